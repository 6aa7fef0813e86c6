/*
 * One page of the photo/video preview banner: type 1 shows bitmap (a photo, or a placeholder for
 * a video still being saved), type 2 plays the video at url. cover is an optional cover image
 * path for a video page.
 */
package model;

import android.graphics.Bitmap;

public class BannerItem {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public String url;
    public String cover;
    public int type;
    public Bitmap bitmap;

    public BannerItem(String url, String cover, int type, Bitmap bitmap) {
        this.url = url;
        this.cover = cover;
        this.type = type;
        this.bitmap = bitmap;
    }
}
