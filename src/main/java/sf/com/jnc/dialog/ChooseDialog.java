/*
 * Shows a list of options, each with the icon at the same index, in a dialog that closes on a
 * touch outside it. Tapping a row passes that row's text to the listener and then dismisses. The
 * dis view dismisses without calling the listener. items and icons are read only when onCreate
 * builds the ChooseAdapter, so they must be supplied through the constructor before show.
 */
package sf.com.jnc.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import sf.com.jnc.adapter.ChooseAdapter;
import sf.com.jnc.base.SFDialog;
import sf.com.jnc.listener.ChooseDialogClickListener;
import sf.com.sflib.R;

public class ChooseDialog extends SFDialog {

    ListView listView;
    TextView dis;

    String[] items;

    int[] icons;

    ChooseDialogClickListener chooseDialogClickListener;

    public ChooseDialog(Context context, String[] items, int[] icons, ChooseDialogClickListener chooseDialogClickListener) {
        super(context);
        this.items = items;
        this.icons = icons;
        this.chooseDialogClickListener = chooseDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose);

        listView = findViewById(R.id.listView);
        dis = findViewById(R.id.dis);
        ChooseAdapter chooseAdapter = new ChooseAdapter(items, icons, getContext());
        listView.setAdapter(chooseAdapter);
        this.setCanceledOnTouchOutside(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the string at the tapped position from items, not from the
                // adapter, and the dialog closes only after the callback returns.
                chooseDialogClickListener.onCLick(items[position]);
                ChooseDialog.this.dismiss();

            }
        });
        dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Adds nothing to Dialog.show.
        super.show();
    }
}
