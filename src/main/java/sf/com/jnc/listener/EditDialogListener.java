/*
 * Callbacks for an input dialog: confirm passes the entered text, and cancel passes nothing.
 */
package sf.com.jnc.listener;

/**
 * 输入弹窗回调
 */
public interface EditDialogListener {
    void confirmClick(String str);

    void cancelClick();
}
