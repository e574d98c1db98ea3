/*
 * Shows chat messages held as JSON objects, one row per object, reading the user and content
 * fields. Rows whose user is the string 我 are drawn in white on the bg_chat_me background, and all
 * others in the accent color on bg_chat_ser. Views are found by id once per inflated row and kept
 * in a holder in the view's tag.
 */
package sf.com.jnc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sf.com.sflib.R;

public class ChatAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<JSONObject> list;

    public ChatAdapter(Context context, List<JSONObject> list) {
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.item_chat, null);

            vh.name = view.findViewById(R.id.name);
            vh.content = view.findViewById(R.id.content);
            vh.rl_chat = view.findViewById(R.id.rl_chat);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // A missing user or content key makes getString throw; the exception is only printed, so
        // that row keeps whatever was set before the failure, possibly text from a recycled row.
        try {
            // A full-width colon is appended to the name, e.g. user A is shown as A：.
            vh.name.setText(list.get(position).getString("user") + "：");
            vh.content.setText(list.get(position).getString("content"));
            if (list.get(position).getString("user").equals("我")) {
                vh.name.setTextColor(Color.WHITE);
                vh.content.setTextColor(Color.WHITE);
                vh.rl_chat.setBackgroundResource(R.drawable.bg_chat_me);
            } else {
                // Colors and backgrounds are set on both branches, so a recycled row never keeps
                // the other side's style.
                vh.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
                vh.content.setTextColor(context.getResources().getColor(R.color.colorAccent));
                vh.rl_chat.setBackgroundResource(R.drawable.bg_chat_ser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder {
        TextView name;
        TextView content;
        RelativeLayout rl_chat;
    }
}
