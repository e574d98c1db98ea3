/*
 * Feeds a list of photo slots to a list view, one row per PicBean; each slot is either an empty
 * add tile or a taken photo. The adapter type given at construction, together with each bean's
 * picture type, picks the row titles and the sample image. The static ConstValue.isHistory flag
 * switches rows to read-only. Tapping an empty slot starts MyCameraActivity for a result keyed by
 * the row position, and tapping a photo or a sample opens ImageLargeActivity. Deleting clears the
 * bean's path, so the next redraw shows the add tile again.
 */
package sf.com.jnc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import sf.com.jnc.activity.ImageLargeActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.bean.PicBean;
import sf.com.jnc.util.BitMapUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.sflib.R;

public class Ad1Adapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    /**
     * The reference is shared with the caller, so the delete button writes straight into the
     * caller's beans and the image viewer reads every path from this same list.
     */
    List<PicBean> list;
    /**
     * Selects titles and sample images; only the values 1, 2 and 3 have branches in getView, so
     * any other value matches none of them.
     */
    int type = -1;
    BitMapUtil bitMapUtil = new BitMapUtil();

    public Ad1Adapter(Activity context, List<PicBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        @InjectView(R.id.title1)
        TextView title1;
        @InjectView(R.id.title2)
        TextView title2;
        @InjectView(R.id.shili_pic)
        ImageView shiliPic;
        @InjectView(R.id.showImg)
        ImageView showImg;
        @InjectView(R.id.btn_delete)
        ImageView btnDelete;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A row is inflated only when the list view offers no recycled view; a recycled view
        // carries its holder in the tag, so the id lookups run once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.item_1, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Titles come from the bean's picture type, refined by the adapter type: for example
        // picture type 3 with adapter type 1 gets the elevator-hall titles, while with type 2 or 3
        // it gets the advertising-machine titles.
        if (list.get(position).getPicType() == 1) {
            if (type == 2) {
                vh.title1.setText("广告机全景照");
                vh.title2.setText("请拍广告机全景照片");
            } else {
                vh.title1.setText("大厅全景照");
                vh.title2.setText("请拍摄所在地全景照片");
            }
        } else if (list.get(position).getPicType() == 2) {
            vh.title1.setText("电梯间全景照");
            vh.title2.setText("请拍摄电梯间全景照片");

        } else if (list.get(position).getPicType() == 3) {
            if (type == 3) {
                vh.title1.setText("广告机全景照");
                vh.title2.setText("请拍广告机全景照片");
            } else if (type == 1) {
                vh.title1.setText("电梯间全景照");
                vh.title2.setText("请拍摄电梯间全景照片");
            } else if (type == 2) {
                vh.title1.setText("广告机全景照");
                vh.title2.setText("请拍广告机全景照片");
            }
        }

        // An empty path marks a slot with no photo yet; the path must not be null, since equals is
        // called on it.
        if (list.get(position).getPath().equals("")) {
            vh.showImg.setImageResource(R.mipmap.add_pic);
            vh.btnDelete.setVisibility(View.GONE);
            // In history mode the add tile cannot be tapped, so no new photo can be taken.
            if (ConstValue.isHistory) {
                vh.showImg.setEnabled(false);
            } else {
                vh.showImg.setEnabled(true);
                // For example the third row (position 2) starts the camera with request code 2,
                // which the activity's result handling has to map back to list index 2.
                vh.showImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //position作为请求码 以便返回使用
                        context.startActivityForResult(new Intent(context, MyCameraActivity.class), position);
                    }
                });
            }
        } else {
            // Re-enabling is needed because a recycled view may come from an add tile that was
            // disabled in history mode.
            vh.showImg.setEnabled(true);
            // The thumbnail is decoded from the file path on every bind through
            // BitMapUtil.getBitmapSmall.
            vh.showImg.setImageBitmap(bitMapUtil.getBitmapSmall(context, list.get(position).getPath()));
            vh.showImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewer receives every bean's path in list order and this row's position,
                    // so the position indexes straight into imgUrls, while imgUrlsInt is sent as
                    // null.
                    List<String> mArray = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        mArray.add(list.get(i).getPath());
                    }
                    Intent intent = new Intent(context, ImageLargeActivity.class);
                    intent.putStringArrayListExtra("imgUrls", (ArrayList<String>) mArray);
                    intent.putIntegerArrayListExtra("imgUrlsInt", null);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
            // History mode hides the delete button with INVISIBLE, keeping its space, unlike the
            // GONE used on add tiles.
            if (ConstValue.isHistory) {
                vh.btnDelete.setEnabled(false);
                vh.btnDelete.setVisibility(View.INVISIBLE);
            } else {
                vh.btnDelete.setEnabled(true);
                vh.btnDelete.setVisibility(View.VISIBLE);
                vh.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting only clears the path, so the slot stays in the list and the
                        // redraw turns it back into an add tile; the list size never changes here.
                        list.get(position).setPath("");
                        notifyDataSetChanged();
                    }
                });
            }
        }

        // The sample picture depends on type and position: type 1 always shows one picture, while
        // types 2 and 3 show one picture for row 0 and another for every later row.
        if (type == 1) {
            vh.shiliPic.setImageResource(R.mipmap.suozaidi);
        } else if (type == 2) {
            if (position == 0) {
                vh.shiliPic.setImageResource(R.mipmap.dianti);
            } else {
                vh.shiliPic.setImageResource(R.mipmap.guanggaoji);
            }
        } else if (type == 3) {
            if (position == 0) {
                vh.shiliPic.setImageResource(R.mipmap.dating);
            } else {
                vh.shiliPic.setImageResource(R.mipmap.dianti);
            }
        }

        //示例图片
        vh.shiliPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //传入本地资源图片
                List<Integer> mArray1 = new ArrayList<>();
                // The resource list mirrors the choice above, so the row position selects the same
                // picture in the viewer: with type 2, row 0 opens dianti and row 1 opens
                // guanggaoji.
                if (type == 1) {
                    mArray1.add(R.mipmap.suozaidi);
                } else if (type == 2) {
                    mArray1.add(R.mipmap.dianti);
                    mArray1.add(R.mipmap.guanggaoji);
                } else if (type == 3) {
                    mArray1.add(R.mipmap.dating);
                    mArray1.add(R.mipmap.dianti);
                }
                Intent intent = new Intent(context, ImageLargeActivity.class);
                // imgUrls is null here, so the viewer gets only resource ids.
                intent.putStringArrayListExtra("imgUrls", null);
                intent.putIntegerArrayListExtra("imgUrlsInt", (ArrayList<Integer>) mArray1);
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

        return view;
    }
}
