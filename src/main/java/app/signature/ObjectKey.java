/*
 * Wraps any non-null object as a cache key whose equality and hash code are those of the object,
 * and whose disk digest is the bytes of its toString.
 */
package app.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object key;

    public ObjectKey(@NonNull Object obj) {
        // The null check here means key is never null later, so equals, hashCode and toString can
        // use it without a guard.
        this.key = Preconditions.checkNotNull(obj);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Objects that are unequal but print the same text get the same disk digest, so toString
        // has to tell distinct keys apart.
        messageDigest.update(this.key.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.key.equals(((ObjectKey) obj).key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.key + '}';
    }
}
