/*
 * Stand-in for Umeng Share's UMWeb (com.umeng.socialize.media, not served): a link card with
 * title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    private final String url;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
