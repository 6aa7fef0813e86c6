/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;

/**
 * One chat message: local id, server id, time (ms), direction, status, content, sender and the
 * conversation's target. Serialises to and from JSON (toJson / fromJsonToCollection) so screens
 * can pass messages in Intents.
 */
public class Message {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id;
    private long serverMessageId;
    private final long createTime;
    private final MessageDirect direct;
    private MessageStatus status;
    private final MessageContent content;
    private final UserInfo fromUser;
    private final Object targetInfo;
    private final ConversationType targetType;
    private boolean haveRead;
    /** How many receivers have not yet sent a read receipt for this (sent) message. */
    private int unreceiptCnt;

    private ProgressUpdateCallback downloadProgressCallback;
    private ProgressUpdateCallback uploadProgressCallback;
    private BasicCallback sendCompleteCallback;

    public Message(MessageDirect direct, MessageContent content, UserInfo fromUser, Object targetInfo,
                   ConversationType targetType, long createTime) {
        this(NEXT_ID.getAndIncrement(), 0L, createTime, direct,
                direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success,
                content, fromUser, targetInfo, targetType);
    }

    private Message(int id, long serverMessageId, long createTime, MessageDirect direct, MessageStatus status,
                    MessageContent content, UserInfo fromUser, Object targetInfo, ConversationType targetType) {
        this.id = id;
        this.serverMessageId = serverMessageId;
        this.createTime = createTime;
        this.direct = direct;
        this.status = status;
        this.content = content;
        this.fromUser = fromUser;
        this.targetInfo = targetInfo;
        this.targetType = targetType;
        this.haveRead = direct == MessageDirect.send;
    }

    public int getId() {
        return id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content == null ? ContentType.unknown : content.getContentType();
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    /**
     * Nothing here plays the receivers, so this stays 0 unless setUnreceiptCnt is called; in the
     * SDK the server keeps this count up to date as receipts arrive.
     */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int unreceiptCnt) {
        this.unreceiptCnt = unreceiptCnt;
    }

    public boolean haveRead() {
        return haveRead;
    }

    /**
     * Only sets the local flag and reports success to the callback at once, unlike the SDK, which
     * also sends a read receipt to the sender and reports that request's result.
     */
    public void setHaveRead(BasicCallback callback) {
        haveRead = true;
        if (callback != null) {
            callback.gotResult(0, "");
        }
    }

    public boolean isContentDownloadProgressCallbackExists() {
        return downloadProgressCallback != null;
    }

    public void setOnContentDownloadProgressCallback(ProgressUpdateCallback callback) {
        downloadProgressCallback = callback;
    }

    public boolean isContentUploadProgressCallbackExists() {
        return uploadProgressCallback != null;
    }

    public void setOnContentUploadProgressCallback(ProgressUpdateCallback callback) {
        uploadProgressCallback = callback;
    }

    public boolean isSendCompleteCallbackExists() {
        return sendCompleteCallback != null;
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        sendCompleteCallback = callback;
    }

    /** Called by content downloads to report progress to the registered callback. */
    public void notifyDownloadProgress(double percent) {
        if (downloadProgressCallback != null) {
            downloadProgressCallback.onProgressUpdate(percent);
        }
    }

    /**
     * Ends a send (JMessageClient.sendMessage): it fails with the given code, or succeeds with the
     * server id when code is 0.
     */
    public void completeSend(int code, String msg, long serverId) {
        status = code == 0 ? MessageStatus.send_success : MessageStatus.send_fail;
        if (code == 0) {
            serverMessageId = serverId;
        }
        if (uploadProgressCallback != null && code == 0) {
            uploadProgressCallback.onProgressUpdate(1.0);
        }
        if (sendCompleteCallback != null) {
            sendCompleteCallback.gotResult(code, msg);
        }
    }

    public String toJson() {
        try {
            return toJsonObject().toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Only text and image content is written, unlike the SDK's JSON, which keeps other content
     * types too. Here a voice or file message read back by fromJson has null content and the type
     * unknown.
     */
    private JSONObject toJsonObject() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("serverMessageId", serverMessageId);
        o.put("createTime", createTime);
        o.put("direct", direct.name());
        o.put("status", status.name());
        o.put("targetType", targetType == null ? ConversationType.single.name() : targetType.name());
        o.put("contentType", getContentType().name());
        if (content instanceof TextContent) {
            o.put("text", ((TextContent) content).getText());
        } else if (content instanceof ImageContent) {
            ImageContent img = (ImageContent) content;
            o.put("mediaID", img.getMediaID());
            o.put("localPath", img.getLocalPath());
            o.put("localThumbnailPath", img.getLocalThumbnailPath());
        }
        if (fromUser != null) {
            o.put("fromUser", fromUser.getUserName());
            o.put("fromAppKey", fromUser.getAppKey());
        }
        if (targetInfo instanceof UserInfo) {
            o.put("targetUser", ((UserInfo) targetInfo).getUserName());
            o.put("targetAppKey", ((UserInfo) targetInfo).getAppKey());
        }
        return o;
    }

    private static Message fromJsonObject(JSONObject o) {
        ContentType type = ContentType.valueOf(o.optString("contentType", ContentType.unknown.name()));
        MessageContent content = null;
        if (type == ContentType.text) {
            content = new TextContent(o.optString("text", ""));
        } else if (type == ContentType.image) {
            content = new ImageContent(optNullable(o, "mediaID"), optNullable(o, "localPath"),
                    optNullable(o, "localThumbnailPath"));
        }
        UserInfo from = o.has("fromUser") ? new UserInfo(o.optString("fromUser"), o.optString("fromAppKey")) : null;
        UserInfo target = o.has("targetUser") ? new UserInfo(o.optString("targetUser"), o.optString("targetAppKey")) : null;
        Message m = new Message(o.optInt("id"), o.optLong("serverMessageId"), o.optLong("createTime"),
                MessageDirect.valueOf(o.optString("direct", MessageDirect.receive.name())),
                MessageStatus.valueOf(o.optString("status", MessageStatus.receive_success.name())),
                content, from, target,
                ConversationType.valueOf(o.optString("targetType", ConversationType.single.name())));
        return m;
    }

    private static String optNullable(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key, null);
    }

    public static Message fromJson(String json) {
        try {
            return fromJsonObject(new JSONObject(json));
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Parses a JSON array of messages written by collectionToJson (bad entries are skipped). */
    public static List<Message> fromJsonToCollection(String json) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                try {
                    list.add(fromJsonObject(o));
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    public static String collectionToJson(List<Message> messages) {
        JSONArray array = new JSONArray();
        if (messages != null) {
            for (Message m : messages) {
                try {
                    array.put(m.toJsonObject());
                } catch (JSONException ignored) {
                }
            }
        }
        return array.toString();
    }
}
