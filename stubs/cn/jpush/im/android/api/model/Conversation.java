/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;

/** A conversation with one target: its type, target id and info, and its messages in order. */
public class Conversation {
    /**
     * Messages live only in memory, so they last only as long as this object, unlike the SDK,
     * which keeps a conversation and its messages in its local database.
     */
    private final ConversationType type;
    private final String targetId;
    private final String targetAppKey;
    private final Object targetInfo;
    private final List<Message> messages = new ArrayList<>();
    private int unReadMsgCnt;

    public Conversation(ConversationType type, String targetId, String targetAppKey, Object targetInfo) {
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.targetInfo = targetInfo;
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        return targetInfo instanceof UserInfo ? ((UserInfo) targetInfo).getDisplayName() : targetId;
    }

    public synchronized void addMessage(Message message) {
        messages.add(message);
        if (message.getDirect() == cn.jpush.im.android.api.enums.MessageDirect.receive && !message.haveRead()) {
            unReadMsgCnt++;
        }
    }

    public synchronized List<Message> getAllMessage() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }

    /** Up to limit messages before the offset newest ones, newest first. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> out = new ArrayList<>();
        for (int i = messages.size() - 1 - offset; i >= 0 && out.size() < limit; i--) {
            out.add(messages.get(i));
        }
        return out;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized long getLastMsgDate() {
        Message last = getLatestMessage();
        return last == null ? 0L : last.getCreateTime();
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    public boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }
}
