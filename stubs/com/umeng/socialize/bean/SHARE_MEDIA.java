/*
 * Stand-in for Umeng Share's SHARE_MEDIA (com.umeng.socialize, not served): the share targets
 * the app offers (WeChat chat, WeChat moments, and MORE = save / system share).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    WEIXIN_FAVORITE,
    MORE
}
