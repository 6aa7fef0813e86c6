/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

/** The read-receipt state of sent messages in a conversation changed. */
public class MessageReceiptStatusChangeEvent {
    private final Conversation conversation;

    public MessageReceiptStatusChangeEvent(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
