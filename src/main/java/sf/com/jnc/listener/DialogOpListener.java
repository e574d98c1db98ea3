/*
 * Callback for a yes/no dialog; isOk is true for the confirming choice.
 */
package sf.com.jnc.listener;

/**
 * 是/否弹窗回调
 */
public interface DialogOpListener {
    void onClick(boolean isOk);
}
