/*
 * Builds an image-cache key from the app-version key plus the current night-mode bits, so images
 * cached under day mode and under night mode are kept apart.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Key {
    private final Key delegate;
    private final int uiMode;

    @NonNull
    public static Key create(@NonNull Context context) {
        Key signature = AppVersionSignatures.getSignature(context);
        // Mask 48 is Configuration.UI_MODE_NIGHT_MASK, so only the night bits remain: a uiMode of
        // 0x21 (night yes, normal type) gives 32.
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(nightMode, signature);
    }

    private UiModeSignature(int uiMode, Key delegate) {
        this.uiMode = uiMode;
        this.delegate = delegate;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UiModeSignature)) {
            return false;
        }
        UiModeSignature uiModeSignature = (UiModeSignature) obj;
        return this.uiMode == uiModeSignature.uiMode && this.delegate.equals(uiModeSignature.delegate);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.delegate, this.uiMode);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.delegate.updateDiskCacheKey(messageDigest);
        // The four big-endian bytes of uiMode follow the delegate's bytes, so keys with the same
        // version but a different mode produce different disk digests.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }
}
