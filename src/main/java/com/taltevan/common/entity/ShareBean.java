/*
 * What UmengShareHelper shares: either an image only (imgType 1 a network URL in shareImgUrl,
 * 2 a Base64 string in imageBase64, 3 a Bitmap), or a web link card with title, text, link and
 * thumbnail URL. Setting an image type makes it an image-only share. Written as a bean with
 * getters and setters, so callers may use either form.
 */
package com.taltevan.common.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.taltevan.common.AppConfig;

public class ShareBean {
    private int imgType;
    private String shareImgUrl;
    private String imageBase64;
    private Bitmap bitmap;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String pageType;

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    /** An image type (1 URL, 2 Base64, 3 Bitmap) makes this an image-only share. */
    public boolean isOnlyImg() {
        return imgType == 1 || imgType == 2 || imgType == 3;
    }

    /** Thumbnail of a link card without an image: the app's own icon. */
    public int getDefDrawableIc(Context context) {
        return AppConfig.Settings.getAppIconResId(context);
    }
}
