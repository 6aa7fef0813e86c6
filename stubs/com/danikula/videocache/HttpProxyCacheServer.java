/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula.videocache, not served):
 * the real one runs a local HTTP proxy that stores played videos on disk. This one keeps no proxy:
 * getProxyUrl gives the file of a video already stored under the cache folder
 * (<cacheDir>/video-cache/<name hash>) when there is one, else the source URL itself, so the
 * player streams from the source.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HttpProxyCacheServer {
    private final File cacheRoot;

    public HttpProxyCacheServer(Context context) {
        File base = context == null ? null : context.getCacheDir();
        this.cacheRoot = base == null ? null : new File(base, "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null || cacheRoot == null) {
            return url;
        }
        File cached = new File(cacheRoot, Integer.toHexString(url.hashCode()));
        if (cached.isFile() && cached.length() > 0) {
            return Uri.fromFile(cached).toString();
        }
        return url;
    }
}
