/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.content;

import java.io.File;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;

/**
 * An image message's content: the server media id and the local copies of the original and the
 * thumbnail. With no IM server here, a download succeeds only when the file is already on the
 * device; otherwise it reports an error.
 */
public class ImageContent extends MessageContent {
    public static final int ERROR_NOT_AVAILABLE = 871310;

    private String mediaID;
    private String localPath;
    private String localThumbnailPath;

    public ImageContent(File image) {
        this.localPath = image == null ? null : image.getAbsolutePath();
        this.localThumbnailPath = localPath;
        this.mediaID = image == null ? null : "local/" + image.getName();
    }

    public ImageContent(String mediaID, String localPath, String localThumbnailPath) {
        this.mediaID = mediaID;
        this.localPath = localPath;
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getMediaID() {
        return mediaID;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    /** The picture now kept at this path serves as the original and the thumbnail. */
    public void setLocalPath(String path) {
        localPath = path;
        localThumbnailPath = path;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    public void downloadThumbnailImage(Message message, DownloadCompletionCallback callback) {
        deliver(localThumbnailPath != null ? localThumbnailPath : localPath, message, callback, false);
    }

    public void downloadOriginImage(Message message, DownloadCompletionCallback callback) {
        deliver(localPath, message, callback, true);
    }

    private void deliver(String path, Message message, DownloadCompletionCallback callback, boolean original) {
        if (callback == null) {
            return;
        }
        File file = new File(path == null ? "" : path);
        if (path != null && file.isFile()) {
            if (message != null && original) {
                message.notifyDownloadProgress(1.0);
            }
            callback.onComplete(0, "", file);
        } else {
            callback.onComplete(ERROR_NOT_AVAILABLE, "image not available: no IM server", file);
        }
    }
}
