/*
 * Callback that hands a channel's extendFunc result over as a JSON string.
 */
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void extendFuncCall(String json);
}
