/*
 * Wraps the NetEase IM message service for one-to-one text chat. sendMessage builds a P2P text
 * message, hands it to MsgService and then registers a status observer. reciveMessage registers an
 * observer that forwards the text of each incoming message to a listener. removeMessage
 * unregisters whichever observer reciveMessage last stored in the shared static field.
 */
package sf.com.jnc.util;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import sf.com.jnc.listener.ReciveMessageListener;

public class ChatUtil {


    public static void sendMessage(Context context, String sessionId, String content, final ReciveMessageListener reciveMessageListener) {
        // sessionId即聊天的对象id,sessionType为会话类型(P2P或群聊)
        IMMessage message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, content);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The listener's sendSuccess fires as soon as the message is handed off, not when a status
        // event arrives.
        reciveMessageListener.sendSuccess();
        // 1.注册观察者
        Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                if (message.getStatus().equals(MsgStatusEnum.success)) {
                    // 发送成功

                } else if (message.getStatus().equals(MsgStatusEnum.fail)) {
                    // 发送失败

                }
            }
        };
        // 2.注册监听。第二个参数表示注册或注销，true表示注册，false表示注销。
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    /**
     * Holds only the most recent receive observer. Calling reciveMessage twice overwrites it, so
     * removeMessage then unregisters just the second one.
     */
    static Observer<List<IMMessage>> incomingMessageObserver;

    public static void reciveMessage(final ReciveMessageListener reciveMessageListener) {
        incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        // Every message of a delivered batch reaches the listener, in order.
                        for (IMMessage message : messages) {
                            reciveMessageListener.reciveMessageListener(message.getContent());
                        }
                    }
                };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    /**
     * Meant to follow reciveMessage; until that runs, the field is still null.
     */
    public static void removeMessage(){
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);

    }

}
