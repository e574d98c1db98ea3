/*
 * Callbacks for a sent message, a failed send, and the text of a received message.
 */
package sf.com.jnc.listener;

/**
 * 云信消息发送与接收回调
 */
public interface ReciveMessageListener {
    void sendSuccess();

    void reciveMessageListener(String senderMsg);

    void sendFail();
}
