/*
 * Shows an array of strings as a simple list, one item_choose row per entry, with the row count
 * and the item lookup taken straight from the items array.
 */
package sf.com.jnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sf.com.sflib.R;

public class ChooseAdapter extends BaseAdapter {
    String items[];
    LayoutInflater layoutInflater;
    Context context;
    int icons[];

    public ChooseAdapter(String[] items, int[] icons, Context context) {
        this.items = items;
        this.icons = icons;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is ignored, so nothing
        // carries over between rows, at the cost of one inflation per bind.
        view = layoutInflater.inflate(R.layout.item_choose, null);
        ((TextView) view.findViewById(R.id.item)).setText(items[i]);
        return view;
    }
}
