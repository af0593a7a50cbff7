package com.talreren.camera;

import android.graphics.Bitmap;

import com.talreren.core.basic_structures.ImageData;

/**
 * Builds an unrotated grey bitmap from the first (luma) plane, stride bytes per row; the caller
 * rotates it.
 */
public final class ImageBitmapConverter {
    public static Bitmap convert(ImageData imageData) {
        int width = imageData.width;
        int height = imageData.height;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows start stride bytes apart and only the first width bytes are read; with
                // width 640 and stride 704, row 1 starts at byte 704.
                int v = imageData.bytes[y * imageData.stride + x] & 0xff;
                // Copies the luma into red, green and blue at full alpha, so 0x80 becomes
                // 0xff808080.
                pixels[y * width + x] = 0xff000000 | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
