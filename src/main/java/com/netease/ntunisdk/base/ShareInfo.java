/*
 * Immutable share request fixed at construction: an int channel code plus title, text,
 * description, link and image strings, none checked for null. SdkefunfunTest shows codes 108 and 1
 * leading to different platform share calls.
 */
package com.netease.ntunisdk.base;

public class ShareInfo {
    private final int shareChannel;
    private final String title;
    private final String text;
    private final String desc;
    private final String link;
    private final String image;

    public ShareInfo(int shareChannel, String title, String text, String desc, String link, String image) {
        this.shareChannel = shareChannel;
        this.title = title;
        this.text = text;
        this.desc = desc;
        this.link = link;
        this.image = image;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
