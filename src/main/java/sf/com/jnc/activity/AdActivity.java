/*
 * Runs the screen where one advertisement-check order is filled in: the user picks a type, takes
 * required pictures and extra small pictures, enters or scans an order number, then uploads or
 * saves the order for later. An empty "index" bundle value starts a new record, and any other
 * value reopens a saved one from KJDB and SharedPreferences. Submitting goes through checkOrder,
 * then check (a server check call), then commit (local save and OSS picture upload), then
 * commitService (submit call). The handler finally deletes the photo files and shows the success
 * dialog. adBean is the shared state that onClick, onActivityResult and the initView methods all
 * change. commitBean carries the upload result into the handler.
 */
package sf.com.jnc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;

import sf.com.jnc.adapter.Ad1Adapter;
import sf.com.jnc.adapter.Ad2Adapter;
import sf.com.jnc.base.SFActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.jnc.bean.CommitBean;
import sf.com.jnc.bean.PicBean;
import sf.com.jnc.dialog.ChooseDialog;
import sf.com.jnc.dialog.EditDialog;
import sf.com.jnc.dialog.InfoDialog;
import sf.com.jnc.listener.ChooseDialogClickListener;
import sf.com.jnc.listener.EditDialogListener;
import sf.com.jnc.listener.HttpListener;
import sf.com.jnc.listener.ImgUploadSuccessListener;
import sf.com.jnc.listener.LocationSuccessListener;
import sf.com.jnc.util.AliyunUtil;
import sf.com.jnc.util.BaiduLocationUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.HttpUtil;
import sf.com.jnc.util.NetUtil;
import sf.com.jnc.util.SFToast;
import sf.com.jnc.util.SharedPreferenceUtil;
import sf.com.jnc.util.ViewToBitmap;
import sf.com.sflib.R;

/**
 * Handles its own clicks through onClick. The static ConstValue.isHistory flag set in onCreate
 * tells back() whether it needs to ask before leaving.
 */
public class AdActivity extends SFActivity implements OnClickListener {

    /**
     * The fields from here through countTextView are filled by ButterKnife.inject in onCreate.
     * They are null before that call and after the injector's reset.
     */
    @InjectView(R.id.statuBar)
    RelativeLayout statuBar;
    @InjectView(R.id.btn_back)
    ImageView btnBack;
    @InjectView(R.id.text_title)
    TextView textTitle;
    @InjectView(R.id.topBar)
    RelativeLayout topBar;
    @InjectView(R.id.rlTop)
    RelativeLayout rlTop;
    @InjectView(R.id.text_yundanbianhao)
    TextView textYundanbianhao;
    @InjectView(R.id.orderIdEt)
    EditText orderIdEt;
    @InjectView(R.id.scannRl)
    RelativeLayout scannRl;
    @InjectView(R.id.evmListView)
    ListView evmListView;
    @InjectView(R.id.smallPic_title1)
    TextView smallPicTitle1;
    @InjectView(R.id.countdownView)
    LinearLayout countdownView;
    @InjectView(R.id.smallPic_title2)
    TextView smallPicTitle2;
    @InjectView(R.id.picGirdView)
    GridView picGirdView;
    @InjectView(R.id.remind)
    LinearLayout remind;
    @InjectView(R.id.notFull)
    public RelativeLayout notFull;
    @InjectView(R.id.chooseType)
    TextView chooseType;
    @InjectView(R.id.chooseReson)
    TextView chooseReson;
    @InjectView(R.id.smallLL)
    LinearLayout smallLL;
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.btn_submit)
    TextView btnSubmit;
    @InjectView(R.id.idOp)
    TextView idOp;
    @InjectView(R.id.countTextView)
    TextView countTextView;


    /**
     * Local store for saved orders. It is opened in onCreate, and commit, the save-later button
     * and commitService all read it back with findAll and add or delete entries.
     */
    KJDB kjdb;
    Ad1Adapter ad1Adapter;
    Ad2Adapter ad2Adapter;
    /**
     * The order being edited. A new screen starts with an empty bean. In history mode it is
     * replaced by the copy stored in SharedPreferences under the order number.
     */
    AdBean adBean = new AdBean();

    /**
     * The KJDB entry chosen by index in history mode, and null for a new order. onClick uses null
     * to choose the new-order path with its timer and confirm dialog.
     */
    AdBean data;
    /**
     * Built by commit and read later by the handler to find the photo files to delete.
     */
    CommitBean commitBean;
    ChooseDialog chooseDialog1;
    EditDialog realTimesEditDialog;
    EditDialog editDialog;
    InfoDialog infoDialog;
    AlertDialog dialog;

    /**
     * Last known position, written by the location callback and stamped onto each new picture.
     * Until the callback fires, pictures get 0, 0 and an empty address.
     */
    private double lon = 0;
    private double lat = 0;
    private String address = "";
    /**
     * Zero means the 10-minute timer for normal-play orders has not started. The first small
     * picture sets it, and each initView1/2/3 call resets it.
     */
    private long startTime = 0;
    private ProgressDialog progressDialog;
    /**
     * Uploads the pictures in commit. Its resultUrls list is read and cleared in the upload
     * success callback.
     */
    AliyunUtil aliyunUtil = new AliyunUtil();

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.inject, because the injector looks the views
        // up by id in it.
        setContentView(R.layout.activity_ad);
        ButterKnife.inject(this);
        kjdb = KJDB.create(this);
        // An empty string means a new order. Any other value is parsed as a position in the KJDB
        // list of saved orders.
        String index = getBundleParams().getString("index");
        countdownView.setVisibility(View.INVISIBLE);
        notFull.setVisibility(View.GONE);
        btnBack.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // The location arrives asynchronously, so pictures taken before it arrives carry the zero
        // defaults. A failed lookup is ignored and those defaults stay.
        BaiduLocationUtil.getLocation(this, new LocationSuccessListener() {
            @Override
            public void locationSuccessListener(BDLocation bdLocation) {
                lon = bdLocation.getLongitude();
                lat = bdLocation.getLatitude();
                address = bdLocation.getAddrStr();
                ViewToBitmap.setTencentLocation(bdLocation);
            }

            @Override
            public void locationFailListener(String msg) {
            }
        });


        // New order: every control is live, and confirming the success dialog only closes the
        // screen.
        if (index.equals("")) {
            ConstValue.isHistory = false;
            chooseType.setOnClickListener(this);
            chooseReson.setOnClickListener(this);
            scannRl.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            idOp.setOnClickListener(this);
            // Shown by the handler after a successful submit.
            infoDialog = new InfoDialog(this, R.mipmap.success, "提示", "此单上传成功", true, new EditDialogListener() {
                @Override
                public void confirmClick(String str) {
                    finish();
                }

                @Override
                public void cancelClick() {

                }
            });
        } else { // 转入历史记录
            ConstValue.isHistory = true;
            // Reopens a saved order. The list position picks the KJDB entry, and its order number
            // keys the full bean that commit or the save-later button stored in SharedPreferences.
            List<AdBean> list = kjdb.findAll(AdBean.class);
            data = list.get(Integer.parseInt(index));
            adBean = (AdBean) SharedPreferenceUtil.getSharedObjectData(this, data.getBspMailNo()); //运单号
            // Without the stored bean there is nothing to rebuild the screen from, so the screen
            // closes.
            if (adBean == null) {
                SFToast.showMessage(this, "无法查询此记录的详情信息");
                finish();
                return;
            }

            // On a reopened order, confirming success also removes both stored copies of it, so it
            // leaves the unfinished list.
            infoDialog = new InfoDialog(this, R.mipmap.success, "提示", "此单上传成功", true, new EditDialogListener() {
                @Override
                public void confirmClick(String str) {
                    kjdb.delete(data);
                    SharedPreferenceUtil.remove(AdActivity.this, data.getBspMailNo());
                    finish();
                }

                @Override
                public void cancelClick() {

                }
            });
            // Type codes 1 to 3 map to these labels in order. Any other code leaves the label as
            // it is in the layout.
            String[] item = {"正常播放", "广告机有故障", "无广告机"};
            if (adBean.getType() == 1) {
                chooseType.setText(item[0]);
            } else if (adBean.getType() == 2) {
                chooseType.setText(item[1]);
            } else if (adBean.getType() == 3) {
                chooseType.setText(item[2]);
            }

            // The type and reason choosers get no click listeners here, so a reopened order keeps
            // its type. Only the scan and submit buttons work.
            idOp.setVisibility(View.GONE);
            orderIdEt.setText(adBean.getBspMailNo());
            scannRl.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            // Uses the type on the KJDB entry to pick the rebuild method. The initView1x methods
            // keep the stored picture lists instead of resetting them.
            if (data.getType() == 1) {
                notFull.setVisibility(View.VISIBLE);
                // Reason 4 is the free-text reason, so its remark is shown. Codes 1 to 3 index the
                // labels as code minus 1, for example 2 gives "广告实际未播满8次". Codes below 1, such as
                // -1 or 0, leave the label blank.
                if (adBean.getFailReason() == 4) {
                    chooseReson.setText(adBean.getRemark());
                } else {
                    String[] item1 = {"中途接电话遗漏", "广告实际未播满8次", "广告播放0次", "其他原因"};
                    if (adBean.getFailReason() >= 1) {
                        chooseReson.setText(item1[adBean.getFailReason() - 1]);
                    }
                }
                initView11();
            } else if (data.getType() == 2) {
                notFull.setVisibility(View.GONE);
                initView22();
            } else if (data.getType() == 3) {
                notFull.setVisibility(View.GONE);
                initView33();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. Only views given this listener in onCreate can
        // arrive here.
        switch (view.getId()) {
            case R.id.btn_back:
                back();

                break;
            case R.id.btn_submit:
                // An empty order number stops submit before any other check.
                if (orderIdEt.getText().toString().equals("")) {
                    SFToast.showMessage(this, "请输入运单号");
                    return;
                }

                // A new order gets the timer check and a choice between uploading now and saving.
                // A reopened order goes straight to the checks and upload.
                if (data == null) {
                    // Elapsed time is in whole minutes through integer division. For example, 3
                    // min 50 s since the first photo gives 3, so the message says 7 minutes
                    // remain. If no photo was taken, startTime is 0, the elapsed value is huge,
                    // and this check passes. checkOrder then catches the missing photos.
                    if (adBean.getType() == 1 && ((System.currentTimeMillis() - startTime) / (1000 * 60)) < 10) {
                        SFToast.showMessage(this, "未达到拍摄时长(剩余" + (10 - ((System.currentTimeMillis() - startTime) / (1000 * 60))) + "分钟)");
                        return;
                    }
                    if (checkOrder()) {
                        // The buttons get null listeners here and real ones after show(), because
                        // getButton only returns them once the dialog is shown. Replacing the
                        // button listeners means the dialog closes only where dismiss or finish is
                        // called.
                        dialog = new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("提示")
                                .setMessage("确认此刻上此图片吗？")
                                .setNegativeButton("稍后手动上传", null).setPositiveButton("立即上传", null).create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                check();
                            }
                        });
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "稍后手动上传" saves without uploading. If the newest KJDB entry has
                                // the same order number it is replaced, so saving twice in a row
                                // keeps one entry. Only the last entry is compared.
                                adBean.setTime(getTime());
                                adBean.setBspMailNo(orderIdEt.getText().toString());//运单号
                                List<AdBean> list = kjdb.findAll(AdBean.class);
                                if (list.size() > 0) {
                                    if (list.get(list.size() - 1).getBspMailNo().equals(adBean.getBspMailNo())) {
                                        kjdb.delete(list.get(list.size() - 1));
                                        kjdb.save(adBean);
                                    } else {
                                        kjdb.save(adBean);
                                    }
                                } else {
                                    kjdb.save(adBean);
                                }

                                // The full bean is stored under the order number, which is the key
                                // onCreate uses to reopen it.
                                SharedPreferenceUtil.setSharedObjectData(AdActivity.this, adBean.getBspMailNo(), adBean);
                                SFToast.showMessage(AdActivity.this, "信息已保存，可从未完成记录里继续提交");
                                finish();
                            }
                        });
                    }
                } else {
                    // Reopened orders skip the timer and the confirm dialog.
                    if (checkOrder()) {
                        check();
                    }
                }

                break;

            case R.id.idOp:
                pushActivity(this, AdListActivity.class);
                break;

            case R.id.chooseType: {   //选择类型
                String[] item = {"正常播放", "广告机有故障", "无广告机"};
                // Picking a type rebuilds the picture lists through the matching initView method,
                // so pictures already taken for another type are discarded.
                new ChooseDialog(this, item, new int[]{}, new ChooseDialogClickListener() {
                    @Override
                    public void onCLick(String str) {
                        if (str == item[0]) {
                            adBean.setType(1);
                            initView1();
                        } else if (str == item[1]) {
                            adBean.setType(2);
                            initView2();
                        } else if (str == item[2]) {
                            adBean.setType(3);
                            initView3();
                        }
                        chooseType.setText(str);
                    }
                }).show();
            }
            break;
            case R.id.chooseReson: {  //选择原因
                final String[] item = {"中途接电话遗漏", "广告实际未播满8次", "广告播放0次", "其他原因"};
                // Kept in a field so its own listener can dismiss it. It is dismissed only for the
                // three fixed reasons.
                chooseDialog1 = new ChooseDialog(this, item, new int[]{}, new ChooseDialogClickListener() {
                    @Override
                    public void onCLick(String str) {
                        // "其他原因" needs a typed reason. The reason code becomes 4 only after a text
                        // of at least 5 characters is confirmed.
                        if (str.equals("其他原因")) {
                            editDialog = new EditDialog(AdActivity.this, "填写原因", "请填写其他原因", new EditDialogListener() {
                                @Override
                                public void confirmClick(String str) {
                                    // A short entry keeps the edit dialog open with a hint, and
                                    // adBean is left unchanged.
                                    if (str.length() < 5) {
                                        SFToast.showMessage(AdActivity.this, "请输入至少5个字");
                                    } else {
                                        editDialog.dismiss();
                                        adBean.setRemark(str);//选择其他原因时备注不少于5个字
                                        chooseReson.setText(str);
                                        adBean.setFailReason(4);

                                    }
                                }

                                @Override
                                public void cancelClick() {
                                }
                            });
                            editDialog.show();
                        } else {
                            // Fixed reasons 1 to 3 clear any earlier free-text remark, so a stale
                            // remark is not submitted.
                            chooseDialog1.dismiss();
                            chooseReson.setText(str);
                            if (str.equals(item[0])) {
                                adBean.setRemark("");
                                adBean.setFailReason(1);
                            } else if (str.equals(item[1])) {
                                adBean.setRemark("");
                                adBean.setFailReason(2);
                            } else if (str.equals(item[2])) {
                                adBean.setRemark("");
                                adBean.setFailReason(3);
                            }

                            // Only the first reason asks for the actual play count. The dialog
                            // stays open until the entry is a whole number.
                            if (str.equals(item[0])) {
                                realTimesEditDialog = new EditDialog(AdActivity.this, "提示", "请输入广告实际播放次数", new EditDialogListener() {
                                    @Override
                                    public void confirmClick(String str) {
                                        try {
                                            adBean.setNumbers(Integer.parseInt(str));
                                            realTimesEditDialog.dismiss();
                                        } catch (NumberFormatException e) {
                                            SFToast.showMessage(AdActivity.this, "请输入正确的播放次数");
                                        }
                                    }

                                    @Override
                                    public void cancelClick() {
                                    }
                                });
                                realTimesEditDialog.show();
                            }
                        }
                    }
                });


                chooseDialog1.show();
            }
            break;


            case R.id.scannRl:
                // Request code 500 is the one onActivityResult treats as a scan result.
                Intent intent = new Intent(this, CustomCaptureActivity.class);
                startActivityForResult(intent, 500);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 500 is the scanner, below 100 is an index into the EVM list, and above
        // 900 adds a small picture; each acts only on RESULT_OK. The picture path comes from
        // ConstValue.addPicPath, not from the returned intent.
        if (requestCode == 500 && resultCode == RESULT_OK) {
            // A missing intent or extra becomes an empty order number instead of null, so later
            // equals("") checks still work.
            String barcode = "";
            if (data != null) {
                barcode = data.getStringExtra("SCAN_RESULT");
            }
            if (barcode == null) {
                barcode = "";
            }
            // The field is cleared first so the scanned number replaces any typed text.
            orderIdEt.setText("");
            orderIdEt.setText(barcode);
            adBean.setBspMailNo(barcode);
        } else if (requestCode < 100 && resultCode == RESULT_OK) {  //evm
            // adBean is only null in history mode, and onCreate finishes the screen in that case,
            // so nothing is done here.
            if (adBean == null) {
            } else {
                // The request code is used as the slot index, so a code outside the list is
                // ignored. The new PicBean keeps the slot's picType. For example, in type 2, code
                // 1 replaces the picType 3 slot.
                if (adBean.getEvmList().size() > requestCode) {
                    String str = ConstValue.addPicPath;
                    PicBean picBean = new PicBean();
                    picBean.setPicType(adBean.getEvmList().get(requestCode).getPicType());
                    picBean.setPath(str);
                    picBean.setLon(lon);
                    picBean.setLat(lat);
                    picBean.setTime(getTime());
                    picBean.setAddress(address);
                    List<PicBean> pathList = adBean.getEvmList();
                    pathList.set(requestCode, picBean);
                    adBean.setEvmList(pathList);
                    ad1Adapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode > 900 && resultCode == RESULT_OK) {   //小图
            String str = ConstValue.addPicPath;
            PicBean picBean = new PicBean();
            // Normal-play small pictures get picType 3 and all other types get 4.
            if (adBean.getType() == 1) {
                picBean.setPicType(3);
            } else {
                picBean.setPicType(4);
            }
            picBean.setPath(str);
            picBean.setLon(lon);
            picBean.setLat(lat);
            picBean.setTime(getTime());
            picBean.setAddress(address);
            List<PicBean> pathList = adBean.getSmallPicList();
            // Inserting at index 0 keeps the placeholder entry last, which is the entry checkOrder
            // and commit drop.
            pathList.add(0, picBean);
            adBean.setSmallPicList(pathList);
            if (adBean.getType() == 1) {
                // Only the first picture starts the timer. If that picture is taken at 14:05:00,
                // the text reads "14:15:00过后才可提交".
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                    countdownView.setVisibility(View.VISIBLE);
                    countTextView.setText(getTime2(startTime + 10 * 60 * 1000) + "过后才可提交");
                }
                // The list holds the placeholder too, so 9 entries means 8 real photos and no
                // shortfall reason. Below that, the shortfall-reason row is shown.
                if (adBean.getSmallPicList().size() >= 9) {
                    notFull.setVisibility(View.GONE);
                    // Reaching 9 entries sets the reason code back to -1, which checkOrder accepts
                    // only because the list is now full.
                    adBean.setRemark("");
                    adBean.setFailReason(-1);
                } else {
                    // Below 9 entries the remark is cleared but the reason code stays. A free-text
                    // reason 4 then fails checkOrder until it is typed again.
                    notFull.setVisibility(View.VISIBLE);
                    adBean.setRemark("");
                }
            }
            // ad2Adapter stays null until a type is chosen, so a picture result before that only
            // updates adBean.
            if (ad2Adapter != null) {
                ad2Adapter.notifyDataSetChanged();
                setGridViewHeightByChildren(picGirdView);
            }
        }
    }


    /**
     * 初始化界面--选择了播放正常显示   这个界面可选择未满8张
     */
    @SuppressLint("WrongConstant")
    public void initView1() {
        // Starts a normal-play order from scratch: no reason, no timer, one EVM slot of picType 1,
        // and a small list holding only the placeholder (picType -1).
        adBean.setFailReason(-1);
        startTime=0;
        btnSubmit.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        smallLL.setVisibility(View.VISIBLE);
        remind.setVisibility(View.VISIBLE);
        smallPicTitle1.setText("云岭泉广告照片");
        smallPicTitle2.setText("请在20分钟内每播一次15秒云岭泉广告就拍摄上传一张图片");
        remind.setVisibility(View.VISIBLE);

        // New lists are built here, so anything from an earlier type choice is dropped.
        List<PicBean> pathList = new ArrayList<>();
        PicBean picBean = new PicBean();
        picBean.setPicType(1);
        pathList.add(picBean);
        adBean.setEvmList(pathList);
        List<PicBean> picBeanList = new ArrayList<>();
        PicBean picBean2 = new PicBean();
        picBean2.setPicType(-1);
        picBeanList.add(picBean2);
        adBean.setSmallPicList(picBeanList);


        // The adapters receive the bean's own lists, so later changes to those lists appear after
        // notifyDataSetChanged.
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        picGirdView.setAdapter(ad2Adapter);
        // Both lists are sized to their content, since the heights are set by hand rather than by
        // scrolling.
        setGridViewHeightByChildren(evmListView);
        setGridViewHeightByChildren(picGirdView);
    }

    /**
     * 初始化界面--选择了广告机有故障
     */
    @SuppressLint("WrongConstant")
    public void initView2() {
        // Faulty-machine order: two EVM slots (picType 2 and 3) and an empty small list with its
        // section hidden.
        adBean.setFailReason(-1);
        startTime=0;
        countdownView.setVisibility(View.INVISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        smallLL.setVisibility(View.GONE);
        remind.setVisibility(View.GONE);
        List<PicBean> pathList = new ArrayList<>();
        PicBean picBean = new PicBean();
        picBean.setPicType(2);
        pathList.add(picBean);
        PicBean picBean2 = new PicBean();
        picBean2.setPicType(3);
        pathList.add(picBean2);
        adBean.setEvmList(pathList);
        // An empty small list makes checkOrder skip the placeholder-only check and the removal of
        // the last entry.
        adBean.setSmallPicList(new ArrayList<PicBean>());
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        // ad2Adapter is created but not attached here, so picGirdView keeps whatever adapter it
        // had before.
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        setGridViewHeightByChildren(evmListView);
        setGridViewHeightByChildren(picGirdView);
    }

    /**
     * 初始化界面--选择无广告机
     */
    @SuppressLint("WrongConstant")
    public void initView3() {
        // No-machine order: EVM slots of picType 1 and 2 plus a placeholder-only small list for
        // elevator photos. It has no reason row.
        adBean.setFailReason(-1);
        startTime=0;
        btnSubmit.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.INVISIBLE);
        notFull.setVisibility(View.GONE);
        smallPicTitle1.setText("电梯内部照片（每梯一张）");
        smallPicTitle2.setText("请拍照上传电梯内部照片");
        smallLL.setVisibility(View.VISIBLE);
        remind.setVisibility(View.GONE);
        List<PicBean> pathList = new ArrayList<>();
        PicBean picBean = new PicBean();
        picBean.setPicType(1);
        pathList.add(picBean);
        PicBean picBean2 = new PicBean();
        picBean2.setPicType(2);
        pathList.add(picBean2);
        adBean.setEvmList(pathList);
        List<PicBean> picBeanList = new ArrayList<>();
        PicBean picBean1 = new PicBean();
        picBean1.setPicType(-1);
        picBeanList.add(picBean1);
        adBean.setSmallPicList(picBeanList);
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        picGirdView.setAdapter(ad2Adapter);
        setGridViewHeightByChildren(evmListView);
        setGridViewHeightByChildren(picGirdView);
    }

    /**
     * Rebuilds a reopened normal-play order from its stored lists. The saved reason code is kept,
     * unlike initView1.
     */
    @SuppressLint("WrongConstant")
    public void initView11() {
        btnSubmit.setVisibility(View.VISIBLE);
        smallLL.setVisibility(View.VISIBLE);
        remind.setVisibility(View.VISIBLE);
        smallPicTitle1.setText("云岭泉广告照片");
        smallPicTitle2.setText("请在20分钟内每播一次15秒云岭泉广告就拍摄上传一张图片");
        remind.setVisibility(View.VISIBLE);
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        setGridViewHeightByChildren(evmListView);

        picGirdView.setAdapter(ad2Adapter);
        setGridViewHeightByChildren(picGirdView);

        // Hides the reason row, which onCreate showed, once 8 photos plus the placeholder are
        // present.
        if (adBean.getSmallPicList().size() >= 9) {
            notFull.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds a reopened faulty-machine order. Any stored small pictures are dropped, and the
     * reason code is set back to -1.
     */
    @SuppressLint("WrongConstant")
    public void initView22() {
        adBean.setFailReason(-1);
        btnSubmit.setVisibility(View.VISIBLE);
        smallLL.setVisibility(View.GONE);
        remind.setVisibility(View.GONE);
        adBean.setSmallPicList(new ArrayList<PicBean>());
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        setGridViewHeightByChildren(evmListView);
        setGridViewHeightByChildren(picGirdView);
    }

    /**
     * Rebuilds a reopened no-machine order from its stored lists, with the reason code set to -1.
     */
    @SuppressLint("WrongConstant")
    public void initView33() {
        adBean.setFailReason(-1);
        btnSubmit.setVisibility(View.VISIBLE);
        smallPicTitle1.setText("电梯内部照片（每梯一张）");
        smallPicTitle2.setText("请拍照上传电梯内部照片");
        smallLL.setVisibility(View.VISIBLE);
        remind.setVisibility(View.GONE);
        ad1Adapter = new Ad1Adapter(this, adBean.getEvmList(), adBean.getType());
        ad2Adapter = new Ad2Adapter(this, adBean.getSmallPicList(), adBean.getType());
        evmListView.setAdapter(ad1Adapter);
        picGirdView.setAdapter(ad2Adapter);
        setGridViewHeightByChildren(evmListView);
        setGridViewHeightByChildren(picGirdView);
    }


    /**
     * Measures items 0, 3, 6 and so on and adds their heights, which takes the grid to be three
     * columns wide with one sample item per row. For example, 7 items measure items 0, 3 and 6,
     * which gives three rows.
     */
    public static void setGridViewHeightByChildren(GridView gridview) {
        ListAdapter listAdapter = gridview.getAdapter();
        // A grid with no adapter yet, as in initView2, keeps its current size.
        if (listAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i += 3) {
            View listItem = listAdapter.getView(i, null, gridview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        // The height is set in pixels, and the cast that sets 10-pixel margins needs the parent's
        // layout params to be MarginLayoutParams.
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        gridview.setLayoutParams(params);
    }


    /**
     * Height is the first row's height times the item count, so all rows are assumed to be the
     * same height.
     */
    public static void setGridViewHeightByChildren(ListView listview) {
        // A list with no adapter keeps its current size.
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null)
            return;
        View listItem = listAdapter.getView(0, null, listview);
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount();
        // Uses the same 10-pixel margins as the grid version. The cast has the same
        // MarginLayoutParams requirement.
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listview.setLayoutParams(params);
    }


    /**
     * Returns the current time as "yyyy-MM-dd HH:mm:ss" in the device time zone. It is used to
     * stamp pictures and saved orders.
     */
    public String getTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Formats an epoch-millisecond time as "HH:mm:ss". It is used for the time when submitting
     * opens up.
     */
    public String getTime2(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(date);
    }


    /**
     * 检查单子的完整性
     */
    @SuppressLint("WrongConstant")
    public boolean checkOrder() {

        // Normal-play orders first need either 8 photos or a reason for the shortfall. The reason
        // row is shown again so the user can pick one.
        if (adBean.getType() == 1) {
            // For example, 5 photos plus the placeholder is 6 entries, and with reason -1 the
            // order is rejected.
            if (adBean.getSmallPicList().size() < 9 && adBean.getFailReason() == -1) {
                SFToast.showMessage(this, "照片未满8张，请选择原因");
                notFull.setVisibility(View.VISIBLE);
                return false;
            } else if (adBean.getFailReason() == 4 && adBean.getRemark().equals("")) {
                SFToast.showMessage(this, "请输入未满8张图片的备注原因");
                return false;
            }
        }
        // No toast appears for an empty order number, because the Toast is created but show() is
        // never called. onClick already checks this first.
        if (orderIdEt.getText().toString().equals("")) {
            Toast.makeText(this, "请输入运单号", Toast.LENGTH_SHORT);
            return false;
        } else {
            //检查照片的完整性
            List<PicBean> list = new ArrayList<>();
            // Works on a copy, so removing the placeholder below leaves adBean's list unchanged.
            for (int i = 0; i < adBean.getSmallPicList().size(); i++) {
                list.add(adBean.getSmallPicList().get(i));
            }
            // For types 1 and 3, a single entry is just the placeholder, so no small picture has
            // been taken.
            if (adBean.getType() == 1 || adBean.getType() == 3) {
                if (list.size() == 1) {
                    SFToast.showMessage(this, "请完成照片拍摄");
                    return false;
                }
            }
            // Drops the last entry, which is the placeholder that onActivityResult keeps at the
            // end. Type 2 has an empty list and skips this.
            if (list.size() > 0) {
                list.remove(list.size() - 1);
            }
            CommitBean commitBean = new CommitBean();
            // Adds the required EVM slots, so an untaken required picture also blocks submitting.
            list.addAll(adBean.getEvmList());
            commitBean.setPicList(list);
            List<String> pathList = new ArrayList<>();
            for (int i = 0; i < commitBean.getPicList().size(); i++) {
                pathList.add(commitBean.getPicList().get(i).getPath());
            }
            boolean result = false;
            // A slot whose path is still the empty string counts as not taken.
            for (int i = 0; i < pathList.size(); i++) {
                if (pathList.get(i).equals("")) {
                    result = true;
                }
            }
            if (result) {
                SFToast.showMessage(this, "请完成照片拍摄");
                return false;
            } else {

                return true;
            }
        }
    }

    /**
     * 提交数据
     */
    @SuppressLint("WrongConstant")
    public void commit() {
        // The order number is read from the field again, so an edit made after scanning is what
        // gets saved and sent.
        adBean.setBspMailNo(orderIdEt.getText().toString());//运单号
        commitBean = new CommitBean();

        commitBean.setType(adBean.getType());
        commitBean.setBspMailno(adBean.getBspMailNo());
        // The random code is always sent empty. Count, remark and reason are sent only for
        // normal-play orders.
        commitBean.setRandomCode("");
        if (commitBean.getType() == 1) {
            commitBean.setNumber(adBean.getNumbers());
            commitBean.setRemark(adBean.getRemark());
            commitBean.setFailReason(adBean.getFailReason());
        }
        // The picture list is built the same way as in checkOrder: the small pictures minus the
        // placeholder, then the EVM slots. This order is what the URL assignment after upload
        // depends on.
        List<PicBean> list = new ArrayList<>();
        for (int i = 0; i < adBean.getSmallPicList().size(); i++) {
            list.add(adBean.getSmallPicList().get(i));
        }
        if (list.size() > 0) {
            list.remove(list.size() - 1);
        }
        list.addAll(adBean.getEvmList());
        commitBean.setPicList(list);
        // pathList and timeList run in parallel with the picture list, index for index, for the
        // uploader.
        List<String> pathList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        for (int i = 0; i < commitBean.getPicList().size(); i++) {
            pathList.add(commitBean.getPicList().get(i).getPath());
            timeList.add(commitBean.getPicList().get(i).getTime());
        }
        adBean.setTime(getTime());
        // With at least 9 small-list entries (8 photos and the placeholder), the shortfall fields
        // are sent and stored as 0 and empty.
        if (adBean.getType() == 1) {
            // For example, 8 photos plus the placeholder is 9 entries. The order then sends reason
            // 0 and count 0 even if a reason was picked earlier.
            if (adBean.getSmallPicList().size() >= 9) {
                commitBean.setFailReason(0);
                commitBean.setRemark("");
                commitBean.setNumber(0);
                adBean.setFailReason(0);
                adBean.setRemark("");
                adBean.setNumbers(0);
            }
        }
        // Saves the order before uploading, so a failed upload leaves it in the unfinished list.
        // An entry with the same order number is replaced only when it is the newest one.
        List<AdBean> list1 = kjdb.findAll(AdBean.class);
        if (list1.size() > 0) {
            if (list1.get(list1.size() - 1).getBspMailNo().equals(adBean.getBspMailNo())) {
                kjdb.delete(list1.get(list1.size() - 1));
                kjdb.save(adBean);  //存储广告
            } else {
                kjdb.save(adBean);  //存储广告
            }
        } else {
            kjdb.save(adBean);  //存储广告
        }
        SharedPreferenceUtil.setSharedObjectData(AdActivity.this, adBean.getBspMailNo(), adBean);
        // Snapshot taken after the save, so its last element is the entry just stored.
        // commitService deletes that element on success.
        final List<AdBean> list2 = kjdb.findAll(AdBean.class);
        // check() has usually shown the dialog already. The check avoids showing it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        aliyunUtil.initOssClient(this, progressDialog, pathList, timeList, commitBean.getPicList(), adBean.getBspMailNo(), "ad",
                new ImgUploadSuccessListener() {
                    @Override
                    public void imgUploadSuccessListener(List<String> pathList) throws UnsupportedEncodingException {
                        //所有图片上传完成，开始提交数据
                        for (int i = aliyunUtil.resultUrls.size() - 1; i >= 0; i--) {
                            commitBean.getPicList().get(aliyunUtil.resultUrls.size() - 1 - i).setUrl(aliyunUtil.resultUrls.get(i));
                        }
                        // Cleared so the next upload on this utility starts with an empty URL
                        // list.
                        aliyunUtil.resultUrls.clear();
                        commitService(commitBean, list2);
                    }


                    @Override
                    @SuppressLint("WrongConstant")
                    public void imgUploadFailListener() {

                    }
                });

    }

    /**
     * Runs on the thread that created the activity. Message 520, sent after a successful submit,
     * deletes each picture file that still exists and then shows the success dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 520) {
                for (int i = 0; i < commitBean.getPicList().size(); i++) {
                    File file = new File(commitBean.getPicList().get(i).getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }
                infoDialog.show();
            }

        }
    };

    /**
     * Serializes the bean with Gson and posts it, using the order number as the request key. Every
     * callback dismisses the progress dialog.
     */
    public void commitService(final CommitBean commitBean, final List<AdBean> list) {
        Gson gson = new Gson();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(gson.toJson(commitBean));
            HttpUtil.getInstance().post(commitBean.getBspMailno(), this, ConstValue.ad + "/jnc/advertisement/api/Order/submit", jsonObj, new HttpListener() {
                @Override
                public void onSuccess(JSONObject object, String key) {
                    progressDialog.dismiss();
                    try {
                        // On success both stored copies of the order are removed and the handler
                        // is asked to delete the photos. On refusal the server's msg text is shown
                        // and the local copies stay.
                        if (object.getBoolean("success")) {
                            SFToast.showMessage(AdActivity.this, "上传成功");
                            kjdb.delete(list.get(list.size() - 1));
                            SharedPreferenceUtil.remove(AdActivity.this, adBean.getBspMailNo());
                            Message message = Message.obtain();
                            message.what = 520;
                            handler.sendMessage(message);  //删除拍摄的图片
                        } else {
                            SFToast.showMessage(AdActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFail(String key) {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(String key) {
                    progressDialog.dismiss();
                }
            });

        } catch (JSONException e) {

            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查
     */
    @SuppressLint("WrongConstant")
    public void check() {
        // Confirms with the server that the order number is accepted before anything is saved or
        // uploaded.
        if (!NetUtil.isNetworkConnected(this)) {
            SFToast.showMessage(this, "暂无网络，请稍后再试");
            return;
        }
        if (orderIdEt.getText().toString().equals("")) {
            // As in checkOrder, this Toast is never shown.
            Toast.makeText(this, "请输入运单号", Toast.LENGTH_SHORT);
            return;
        }
        // The dialog stays up on success, because commit continues the same flow. It is dismissed
        // on refusal, on parse errors and on network failure.
        progressDialog.show();
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("bspMailno", orderIdEt.getText().toString());
            HttpUtil.getInstance().post(orderIdEt.getText().toString(), this, ConstValue.ad + "/jnc/advertisement/api/Order/check", jsonObj, new HttpListener() {
                @Override
                public void onSuccess(JSONObject object, String key) {

                    try {
                        if (object.getBoolean("success")) {
                            commit();
                        } else {
                            progressDialog.dismiss();
                            SFToast.showMessage(AdActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String key) {
                    progressDialog.dismiss();
                    SFToast.showMessage(AdActivity.this, "网络错误，请重新尝试");
                }

                @Override
                public void onError(String key) {
                    progressDialog.dismiss();
                    SFToast.showMessage(AdActivity.this, "网络错误，请重新尝试");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按键处理
     *
     * @param keyCode 键码
     * @param event   事件
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same confirmation as the back button. Returning false after back()
        // passes the event on without calling the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reopened orders close at once. A new order asks first, because leaving discards unsaved
     * changes.
     */
    public void back() {
        if (ConstValue.isHistory) {
            finish();
        } else {
            // The negative button "确认退出" closes the screen, and the positive button "继续编辑" only
            // closes the dialog.
            final AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("提示")
                    .setMessage("没有提交或保存数据，退出页面后编辑的数据将会丢失，确定退出吗？")
                    .setNegativeButton("确认退出", null).setPositiveButton("继续编辑", null).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
