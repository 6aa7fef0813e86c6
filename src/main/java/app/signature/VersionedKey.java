/*
 * Cache key made of an identifier, a timestamp and a version code; all three decide equality, the
 * hash code and the disk digest.
 */
package app.signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class VersionedKey implements Key {
    @NonNull
    private final String identifier;
    private final long timestamp;
    private final int versionCode;

    public VersionedKey(@Nullable String identifier, long timestamp, int versionCode) {
        // A null identifier is stored as the empty string, so null and "" produce equal keys.
        this.identifier = identifier == null ? "" : identifier;
        this.timestamp = timestamp;
        this.versionCode = versionCode;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Twelve bytes go in first, the 8-byte timestamp and then the 4-byte version code,
        // followed by the identifier encoded in Key.CHARSET.
        messageDigest.update(ByteBuffer.allocate(12).putLong(this.timestamp).putInt(this.versionCode).array());
        messageDigest.update(this.identifier.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses getClass instead of instanceof, so an instance of a subclass never equals a plain
        // VersionedKey.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VersionedKey versionedKey = (VersionedKey) obj;
        if (this.timestamp != versionedKey.timestamp || this.versionCode != versionedKey.versionCode) {
            return false;
        }
        return this.identifier.equals(versionedKey.identifier);
    }

    @Override
    public int hashCode() {
        long j = this.timestamp;
        // Combines the fields in the usual 31-based way, folding the long timestamp to an int by
        // XOR of its high and low halves. For an identifier hashing to 0 with timestamp 0 and
        // version 3, the result is 3.
        return (((this.identifier.hashCode() * 31) + ((int) (j ^ (j >>> 32)))) * 31) + this.versionCode;
    }
}
