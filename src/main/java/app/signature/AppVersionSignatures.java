/*
 * Hands out one cache key per package name, built from the app's versionCode. Keys are kept in a
 * static concurrent map for the life of the process unless clearCache empties it. getSignature
 * looks the key up first and builds one from PackageManager data only on a miss.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignatures {
    private static final ConcurrentMap<String, Key> SIGNATURE_CACHE = new ConcurrentHashMap<>();
    private static final String TAG = "AppVersionSignature";

    private AppVersionSignatures() {
    }

    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and returns null, which makes getVersionString fall back
            // to a random value instead of throwing.
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    @NonNull
    private static String getVersionString(@Nullable PackageInfo packageInfo) {
        // A versionCode of 42 becomes "42". Missing package info gives a random UUID, so that key
        // matches no key from an earlier run or from a cleared cache.
        return packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
    }

    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();
        Key cacheKey = SIGNATURE_CACHE.get(packageName);
        if (cacheKey == null) {
            Key newKey = createSignature(context);
            // Two threads may both build a key on a miss. putIfAbsent keeps whichever was stored
            // first, and both callers return that stored key, so every caller sees the same one.
            cacheKey = SIGNATURE_CACHE.putIfAbsent(packageName, newKey);
            return cacheKey == null ? newKey : cacheKey;
        }
        return cacheKey;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        return new ObjectKey(getVersionString(getPackageInfo(context)));
    }

    @VisibleForTesting
    public static void clearCache() {
        SIGNATURE_CACHE.clear();
    }
}
