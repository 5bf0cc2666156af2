/*
 * Keeps the state that every channel shares and routes its results back to the game. Subclasses
 * implement the abstract calls and report through loginDone, checkOrderDone and extendFuncCall.
 * Each of these forwards to the one listener set for its kind and drops the result when none is
 * set. Props are a string map, features a set of names, and the login status an int in which any
 * nonzero value counts as logged in.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The channel's common part: props, features and login state, and the listeners that hear the
 * channel's results.
 */
public abstract class SdkBase {
    protected Context myCtx;
    // Cleared by a channel whose init fails.
    protected boolean hasInit = true;
    /**
     * A key that is absent or mapped to null reads as "" through getPropStr.
     */
    private final Map<String, String> props = new HashMap<String, String>();
    private final Set<String> features = new HashSet<String>();
    private int loginStat;
    private OnLoginDoneListener loginListener;
    private OnOrderCheckListener orderListener;
    private OnExtendFuncListener extendFuncListener;

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public abstract void init(OnFinishInitListener initListener);

    public abstract void login();

    public abstract void guestBind();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void checkOrder(OrderInfo order);

    public abstract void logout();

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getChannel();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public abstract void switchAccount();

    public abstract void share(ShareInfo shareInfo);

    public abstract void ntGameLoginSuccess();

    public abstract int getAuthType();

    public abstract void extendFunc(String json);

    /**
     * Works as a set: adding a name twice or removing an absent one changes nothing.
     */
    public void setFeature(String name, boolean on) {
        if (on) {
            features.add(name);
        } else {
            features.remove(name);
        }
    }

    public boolean hasFeature(String name) {
        return features.contains(name);
    }

    public String getPropStr(String name) {
        String value = props.get(name);
        return value == null ? "" : value;
    }

    public void setPropStr(String name, String value) {
        props.put(name, value);
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    public boolean hasLogin() {
        return loginStat != 0;
    }

    /**
     * Only UIN, SESSION and the login status are cleared; other props such as APP_KEY survive.
     * SdkefunfunTest expects UIN to read "" after a failed login.
     */
    public void resetCommonProp() {
        props.remove("UIN");
        props.remove("SESSION");
        loginStat = 0;
    }

    /**
     * Each setter replaces the previous listener, so only one of each kind is kept.
     */
    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setOrderListener(OnOrderCheckListener listener) {
        orderListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    protected void loginDone(int code) {
        if (loginListener != null) {
            loginListener.loginDone(code);
        }
    }

    protected void checkOrderDone(OrderInfo order) {
        if (orderListener != null) {
            orderListener.orderCheckDone(order);
        }
    }

    protected void extendFuncCall(String json) {
        if (extendFuncListener != null) {
            extendFuncListener.extendFuncCall(json);
        }
    }
}
