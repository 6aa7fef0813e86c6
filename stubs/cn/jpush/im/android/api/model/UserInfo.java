/* Stand-in for the JMessage IM SDK (cn.jpush.im), which is not served: members the app calls. */
package cn.jpush.im.android.api.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

/** An IM user: name, app key, nickname and the avatar media id / local file. */
public class UserInfo {
    private final String userName;
    private final String appKey;
    private String nickname;
    private String avatar;
    private String avatarPath;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? userName : nickname;
    }

    /** The avatar's media id, or null when the user has none. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar, String localPath) {
        this.avatar = avatar;
        this.avatarPath = localPath;
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        if (callback == null) {
            return;
        }
        Bitmap bitmap = avatarPath == null ? null : BitmapFactory.decodeFile(avatarPath);
        if (bitmap != null) {
            callback.gotResult(0, "", bitmap);
        } else {
            callback.gotResult(871311, "avatar not available", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }
}
