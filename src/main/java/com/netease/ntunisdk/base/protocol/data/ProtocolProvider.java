/*
 * Loads the agreement text from the protocol.txt asset with blocking I/O. ProtocolManager calls it
 * from a background thread before it posts the dialog.
 */
package com.netease.ntunisdk.base.protocol.data;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProtocolProvider {
    private static final String FILE = "protocol.txt";

    /**
     * The agreement's text from the app's assets; "" when it can't be read.
     */
    public static String getProtocolText(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ProtocolProvider", "can't read " + FILE, e);
            return "";
        }
    }
}
