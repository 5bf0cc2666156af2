// Part of a small working replacement for the local-push client (com.netease.pushclient).
package com.netease.push.utils;

public class NotifyMessage {
    public String mAlarmId;
    public String mTitle;
    public String mText;
    public int mIcon;

    public NotifyMessage(String alarmId, String title, String text) {
        mAlarmId = alarmId;
        mTitle = title;
        mText = text;
    }
}
