/*
 * Reads an asset fully into memory. readAssetAsBytes opens the asset and drains it with readAll,
 * turning any IOException into null, and readAssetAsString decodes those bytes as UTF-8, passing
 * null through.
 */
package com.talreren.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AssetUtil {
    /**
     * Returns null when the asset cannot be read.
     */
    public static byte[] readAssetAsBytes(Context context, String path) {
        // try-with-resources closes the stream on the normal path and on the exception path alike.
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetAsString(Context context, String path) {
        byte[] bytes = readAssetAsBytes(context, path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Loops until read stops returning bytes at end of stream. A 20000-byte asset takes reads
        // of 8192, 8192 and 3616 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
