/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * Entry point of the IM SDK. There is no IM server here: conversations live in memory on this
 * device (created through createSingleConversation or by a received message), sendMessage plays
 * the server's part for a sent message (it keeps it in its conversation, gives it a server id and
 * ends the send as a success), receiveMessage that for a message another user sends to this
 * device; an image message's picture is kept as a file in the SDK's folder. Events go to registered
 * receivers the way the SDK does it, by calling their public onEvent(Type) methods on the calling
 * thread and onEventMainThread(Type) on the main thread.
 */
public final class JMessageClient {
    private static final String TAG = "JMessageClient";
    public static final int FLAG_NOTIFY_SILENCE = 0;

    private static final Map<String, Conversation> CONVERSATIONS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_SERVER_ID = new AtomicLong(1);
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static String ownAppKey;
    private static boolean debugMode;
    private static int notificationFlag;

    private JMessageClient() {
    }

    /** Reads this app's key from the manifest's JPUSH_APPKEY, as the SDK does. */
    public static void init(Context context, boolean msgRoaming) {
        appContext = context == null ? null : context.getApplicationContext();
        try {
            Bundle meta = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            ownAppKey = meta == null ? null : meta.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            ownAppKey = null;
        }
        if (debugMode) {
            Log.d(TAG, "init, roaming=" + msgRoaming);
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setNotificationFlag(int flag) {
        notificationFlag = flag;
    }

    public static int getNotificationFlag() {
        return notificationFlag;
    }

    private static String key(String userName, String appKey) {
        return userName + "@" + (appKey == null ? "" : appKey);
    }

    /** All conversations, the most recent message first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(CONVERSATIONS.values());
        list.sort((a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    public static synchronized Conversation getSingleConversation(String userName) {
        for (Conversation c : CONVERSATIONS.values()) {
            if (c.getType() == ConversationType.single && c.getTargetId().equals(userName)) {
                return c;
            }
        }
        return null;
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return getSingleConversation(userName);
        }
        return CONVERSATIONS.get(key(userName, appKey));
    }

    /** A conversation with a user of the given app, of this app when appKey is empty. */
    public static synchronized Conversation createSingleConversation(String userName, String appKey) {
        Conversation c = getSingleConversation(userName, appKey);
        if (c == null) {
            appKey = appKey == null || appKey.isEmpty() ? ownAppKey : appKey;
            c = new Conversation(ConversationType.single, userName, appKey, new UserInfo(userName, appKey));
            CONVERSATIONS.put(key(userName, appKey), c);
        }
        return c;
    }

    public static synchronized boolean deleteSingleConversation(String userName) {
        boolean removed = false;
        java.util.Iterator<Map.Entry<String, Conversation>> it = CONVERSATIONS.entrySet().iterator();
        while (it.hasNext()) {
            Conversation c = it.next().getValue();
            if (c.getType() == ConversationType.single && c.getTargetId().equals(userName)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Sends a message of a single conversation: it is kept in the conversation with its target
     * (made when new), gets a server id, its send ends as a success and the receivers get a
     * ConversationRefreshEvent.
     */
    public static void sendMessage(Message message) {
        Conversation c;
        synchronized (JMessageClient.class) {
            UserInfo target = (UserInfo) message.getTargetInfo();
            c = createSingleConversation(target.getUserName(), target.getAppKey());
            if (!c.getAllMessage().contains(message)) {
                c.addMessage(message);
            }
        }
        keepMedia(message);
        message.completeSend(0, "", NEXT_SERVER_ID.getAndIncrement());
        dispatchEvent(new ConversationRefreshEvent(c));
    }

    /**
     * The IM server hands this device a message that another user sent it: the message joins the
     * conversation with its sender (made when new) and the receivers get a MessageEvent, then a
     * ConversationRefreshEvent.
     */
    public static Message receiveMessage(String fromUserName, String appKey, MessageContent content) {
        Conversation c;
        Message message;
        synchronized (JMessageClient.class) {
            c = createSingleConversation(fromUserName, appKey);
            UserInfo from = (UserInfo) c.getTargetInfo();
            message = new Message(MessageDirect.receive, content, from, from, ConversationType.single,
                    System.currentTimeMillis());
            c.addMessage(message);
        }
        keepMedia(message);
        dispatchEvent(new MessageEvent(message));
        dispatchEvent(new ConversationRefreshEvent(c));
        return message;
    }

    /** An image message's picture is kept as a file in the SDK's own folder, which the message then shows. */
    private static void keepMedia(Message message) {
        if (appContext == null || !(message.getContent() instanceof ImageContent)) {
            return;
        }
        ImageContent image = (ImageContent) message.getContent();
        if (image.getLocalPath() == null) {
            return;
        }
        File source = new File(image.getLocalPath());
        File kept = new File(new File(appContext.getFilesDir(), "jmessage"), message.getId() + "_" + source.getName());
        try {
            kept.getParentFile().mkdirs();
            Files.copy(source.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            image.setLocalPath(kept.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "image not kept: " + e);
        }
    }

    public static void registerEventReceiver(Object receiver) {
        if (receiver != null && !RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    /** Delivers an SDK event (MessageEvent, OfflineMessageEvent, ...) to the receivers. */
    public static void dispatchEvent(Object event) {
        if (event == null) {
            return;
        }
        for (Object receiver : RECEIVERS) {
            for (Method m : receiver.getClass().getMethods()) {
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                if (m.getName().equals("onEvent")) {
                    invoke(m, receiver, event);
                } else if (m.getName().equals("onEventMainThread")) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        invoke(m, receiver, event);
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> invoke(m, receiver, event));
                    }
                }
            }
        }
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.invoke(receiver, event);
        } catch (Exception e) {
            Log.e(TAG, "event receiver failed: " + e);
        }
    }
}
