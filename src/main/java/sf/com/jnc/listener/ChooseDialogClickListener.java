/*
 * Callback carrying the text of the item picked in a selection dialog.
 */
package sf.com.jnc.listener;

/**
 * 选择弹窗点击回调，返回所选条目的文字
 */
public interface ChooseDialogClickListener {
    void onCLick(String str);
}
