/*
 * Request data of the share bridge methods: the link card (title, content, contentUrl,
 * thumbnailUrl) or, when isOnlyImg, an image (imgType 1 = thumbnailUrl is the image URL,
 * 2 = imageBase64, 3 = a bitmap made by the app); the target (shareType, see ShareType), whether
 * to ask the user with the share menu first (isShowDialog), and the business id and page type the
 * share is reported under. Gson reads and writes the fields.
 */
package com.taltevan.bridge.js.entity;

import android.text.TextUtils;

public class JnShareBean {

    /** Share targets offered by a page; the share menu shows the matching buttons. */
    public enum ShareType {
        ALL(0),
        WX_CHAT(1),
        WX_CIRCLE(2);

        private final int type;

        ShareType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private String title;
    private String content;
    private String contentUrl;
    private String thumbnailUrl;
    private String pageType;
    private String bizId;
    private int imgType;
    private String imageBase64;
    private boolean isOnlyImg;
    private boolean isShowDialog;
    private int shareType = ShareType.ALL.getType();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getPageType() {
        return pageType;
    }

    public String getBizId() {
        return bizId;
    }

    public int getImgType() {
        return imgType;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public boolean isOnlyImg() {
        return isOnlyImg;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Whether the request carries what its kind of share needs: an image share the image of its
     * imgType (URL or Base64); a link share a title, content, link and a thumbnail field.
     */
    public boolean checkShareParam() {
        if (isOnlyImg) {
            if (imgType == 1) {
                return !TextUtils.isEmpty(thumbnailUrl);
            }
            if (imgType == 2) {
                return !TextUtils.isEmpty(imageBase64);
            }
            return false;
        }
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
                && !TextUtils.isEmpty(contentUrl) && thumbnailUrl != null;
    }
}
