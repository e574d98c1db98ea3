/*
 * Shows a list of PicBean rows in which picture type -1 marks an add tile and any other value
 * marks a taken photo. Tapping an add tile starts MyCameraActivity for a result unless the list
 * has reached the size limit for the adapter type. Tapping a photo opens ImageLargeActivity, and
 * deleting removes the bean from the list outright. The static ConstValue.isHistory flag hides the
 * add tile and the delete buttons. When type is 1, the hosting activity must be an AdActivity,
 * because its notFull view is toggled after each delete.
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import sf.com.jnc.activity.AdActivity;
import sf.com.jnc.activity.ImageLargeActivity;
import sf.com.jnc.activity.MyCameraActivity;
import sf.com.jnc.bean.PicBean;
import sf.com.jnc.util.BitMapUtil;
import sf.com.jnc.util.ConstValue;
import sf.com.jnc.util.SFToast;
import sf.com.sflib.R;

public class Ad2Adapter extends BaseAdapter {
    Activity context;
    LayoutInflater inflater;
    List<PicBean> list;
    BitMapUtil bitMapUtil = new BitMapUtil();
    int type;

    public Ad2Adapter(Activity context, List<PicBean> list, int type) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.item_2, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The add tile is recognised by picture type -1, not by an empty path as in Ad1Adapter.
        if (list.get(position).getPicType() == -1) {
            vh.showImg.setImageResource(R.mipmap.add_pic);
            vh.btnDelete.setVisibility(View.GONE);
            if (ConstValue.isHistory) {
                vh.showImg.setEnabled(false);
                // Hiding the tile in history mode is why the other branches set visibility back
                // explicitly.
                vh.showImg.setVisibility(View.INVISIBLE);
            } else {
                vh.showImg.setVisibility(View.VISIBLE);
                vh.showImg.setEnabled(true);
                // The limit counts every entry in the list: with type 1 a list of 9 or more shows
                // the 8-photo toast, and with type 3 a list of 7 or more shows the 6-photo toast;
                // other types do nothing on tap.
                vh.showImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //(position+1)*1000作为请求码 以便返回使用
                        if (type == 1) {
                            if (list.size() >= 9) {
                                SFToast.showMessage(context, "最多拍8张照片");
                            } else {
                                // Position 0 gives request code 1000 and position 2 gives 3000, so
                                // the position can be recovered as code / 1000 - 1.
                                context.startActivityForResult(new Intent(context, MyCameraActivity.class), (position + 1) * 1000);
                            }
                        } else if (type == 3) {
                            if (list.size() >= 7) {
                                SFToast.showMessage(context, "最多拍6张照片");
                            } else {
                                context.startActivityForResult(new Intent(context, MyCameraActivity.class), (position + 1) * 1000);
                            }
                        }
                    }
                });
            }
        } else {
            // A recycled add-tile row may have been hidden in history mode.
            vh.showImg.setVisibility(View.VISIBLE);
            vh.showImg.setEnabled(true);
            // The thumbnail is decoded from the bean's path on every bind.
            vh.showImg.setImageBitmap(bitMapUtil.getBitmapSmall(context, list.get(position).getPath()));
            vh.showImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<String> mArray = new ArrayList<>();
                    // The loop stops one short of the list size, so the last bean's path is not in
                    // the viewer's list; position is passed unchanged as the starting index.
                    for (int i = 0; i < list.size() - 1; i++) {
                        mArray.add(list.get(i).getPath());
                    }
                    Intent intent = new Intent(context, ImageLargeActivity.class);
                    intent.putStringArrayListExtra("imgUrls", (ArrayList<String>) mArray);
                    intent.putIntegerArrayListExtra("imgUrlsInt", null);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });

            if (ConstValue.isHistory) {
                // Unlike Ad1Adapter, history mode removes the delete button with GONE rather than
                // disabling it.
                vh.btnDelete.setVisibility(View.GONE);
            } else {
                vh.btnDelete.setVisibility(View.VISIBLE);
                vh.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removal shifts every later bean down by one and shrinks the list, so the
                        // adapter is redrawn at once.
                        list.remove(position);
                        notifyDataSetChanged();
                        // For type 1 the host's notFull view is hidden when 9 or more entries
                        // remain and shown otherwise; the context must be an AdActivity for this
                        // cast to succeed.
                        if (type == 1) {
                            if (list.size() >= 9) {
                                ((AdActivity) context).notFull.setVisibility(View.GONE);
                            } else {
                                ((AdActivity) context).notFull.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }

        }

        return view;
    }
}
