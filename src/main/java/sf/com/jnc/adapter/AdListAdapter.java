/*
 * Lists saved AdBean records, showing each record's BspMailNo and time. A tap opens AdActivity
 * through the host SFActivity, with request code 100 and the row index in a bundle. A long press
 * asks for confirmation before deleting the record both from the KJDB database and from the shown
 * list. The dialog field holds the most recently opened confirmation, so its button listeners can
 * dismiss it.
 */
package sf.com.jnc.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.Serializable;
import java.util.List;

import org.kymjs.kjframe.KJDB;

import sf.com.jnc.activity.AdActivity;
import sf.com.jnc.base.SFActivity;
import sf.com.jnc.bean.AdBean;
import sf.com.sflib.R;

public class AdListAdapter extends BaseAdapter implements Serializable {
    LayoutInflater inflater;
    SFActivity context;
    List<AdBean> list;
    AlertDialog dialog;

    public AdListAdapter(SFActivity context, List<AdBean> list) {
        this.context = context;
        this.list = list;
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
        @InjectView(R.id.time)
        TextView time;
        @InjectView(R.id.ll1)
        LinearLayout ll1;
        @InjectView(R.id.orderId)
        TextView orderId;
        @InjectView(R.id.rootView)
        RelativeLayout rootView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = inflater.inflate(R.layout.item_adlist, null);
            vh = new ViewHolder(view);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Both texts are set on every bind, so a recycled row shows its current record.
        vh.orderId.setText(list.get(position).getBspMailNo());
        vh.time.setText(list.get(position).getTime());

        // The listeners are replaced on every bind, so a recycled row acts on its current
        // position.
        vh.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.mipmap.ic_launcher)
                        .setTitle("提示")
                        .setMessage("确认删除此条记录吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", null);
                dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The buttons exist only after show(), so the listeners are attached afterwards; a
                // listener set this way replaces the default handling, which is why each button
                // dismisses the dialog itself.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // The record is deleted from the database before it leaves the list, since
                        // the bean is looked up through list.get(position).
                        KJDB.create(context).delete(list.get(position));
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return true;
            }
        });

        vh.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The index travels as a string; for example row 3 sends "3", so the receiver must
                // parse it back.
                bundle.putString("index", position + "");
                context.pushActivity(context, 100, AdActivity.class, bundle);
            }
        });

        return view;
    }
}
