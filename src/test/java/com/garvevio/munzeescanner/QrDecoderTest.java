/*
 * Tests QrDecoder under Robolectric without the SDK's native library. Two shadows answer the
 * result items' native type and text getters from the static maps, and item() fills those maps and
 * builds an item around a made-up handle, so parseResult can be fed chosen items. The second test
 * builds a camera frame by hand, with a luma plane whose rows are wider than the image, and checks
 * that decodeFromImage consumes all of it. decoder() calls LicenseManager.initLicense before
 * making each QrDecoder.
 */
package com.garvevio.munzeescanner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

import com.talreren.core.basic_structures.CapturedResultItem;
import com.talreren.core.basic_structures.OriginalImageResultItem;
import com.talreren.dbr.BarcodeResultItem;
import com.talreren.license.LicenseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {QrDecoderTest.ItemNatives.class, QrDecoderTest.BarcodeNatives.class})
public class QrDecoderTest {
    /** The result items' natives, answering what each test's item handle was given. */
    private static final Map<Long, Integer> types = new HashMap<>();
    // Both maps are keyed by handle and never cleared, so a handle given to item() twice keeps
    // only its last type and text.
    private static final Map<Long, String> texts = new HashMap<>();

    @Implements(className = "com.talreren.core.basic_structures.CapturedResultItem$CppProxy", isInAndroidSdk = false)
    public static class ItemNatives {
        @Implementation
        protected int nativeGetType(long handle) {
            // A handle that item() never registered gives null here, and unboxing it to int throws
            // a NullPointerException.
            return types.get(handle);
        }
    }

    @Implements(className = "com.talreren.dbr.BarcodeResultItem$CppProxy", isInAndroidSdk = false)
    public static class BarcodeNatives extends ItemNatives {
        @Implementation
        protected String nativeGetText(long handle) {
            return texts.get(handle);
        }
    }

    // Registers the handle's type and text first, then calls the item class's one-long constructor
    // by reflection; setAccessible lets the call succeed even if that constructor is not public.
    // The handle is what the shadows receive.
    private static <T extends CapturedResultItem> T item(Class<T> type, long handle, int itemType, String text) throws Exception {
        types.put(handle, itemType);
        texts.put(handle, text);
        Constructor<T> constructor = type.getDeclaredConstructor(long.class);
        constructor.setAccessible(true);
        return constructor.newInstance(handle);
    }

    private static QrDecoder decoder() {
        Context context = RuntimeEnvironment.getApplication();
        // As the plugin does before its fragment makes the decoder.
        LicenseManager.initLicense("", context, (isSuccessful, error) -> { });
        return new QrDecoder(context);
    }

    @Test
    public void parseResultTakesTheFirstNonEmptyBarcodeText() throws Exception {
        QrDecoder decoder = decoder();
        // Traced in order, the expected answer skips handle 11 (an OriginalImageResultItem) and 12
        // (a barcode with empty text), then takes 13; 14 is never reached.
        CapturedResultItem[] items = {
                item(OriginalImageResultItem.class, 11, 1, "not a barcode"),
                item(BarcodeResultItem.class, 12, 2, ""),
                item(BarcodeResultItem.class, 13, 2, "first"),
                item(BarcodeResultItem.class, 14, 2, "second"),
        };

        assertEquals("first", decoder.parseResult(items));
        // With only the skipped items left, nothing qualifies and the answer is the empty string,
        // as it is for an empty array and for null.
        assertEquals("", decoder.parseResult(new CapturedResultItem[] {items[0], items[1]}));
        assertEquals("", decoder.parseResult(new CapturedResultItem[0]));
        assertEquals("", decoder.parseResult(null));
    }

    @Test
    public void decodeFromImageReadsTheWholePaddedLumaPlane() {
        int width = 64, height = 48, stride = 80;
        // Each row holds 64 pixels plus 16 bytes of padding, so the buffer is 80 × 48 = 3840
        // bytes.
        ByteBuffer luma = ByteBuffer.allocate(stride * height);

        // Without a licence the engine finds nothing, and the frame is still read through.
        assertEquals("", decoder().decodeFromImage(frame(width, height, stride, luma)));
        // Zero remaining means decodeFromImage moved the buffer's position across all 3840 bytes,
        // including the padding after the last row.
        assertEquals(0, luma.remaining());
    }

    // Fakes a YUV_420_888 frame with the given luma plane, one byte per pixel, a crop rectangle
    // covering the whole image and a 90 degree rotation; close and setCropRect do nothing, and
    // getImage gives null.
    private static ImageProxy frame(int width, int height, int stride, ByteBuffer luma) {
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy() {
            public int getRowStride() { return stride; }
            public int getPixelStride() { return 1; }
            public ByteBuffer getBuffer() { return luma; }
        };
        ImageInfo info = new ImageInfo() {
            public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
            public long getTimestamp() { return 0; }
            public int getRotationDegrees() { return 90; }
            public Matrix getSensorToBufferTransformMatrix() { return new Matrix(); }
            public void populateExifData(ExifData.Builder builder) { }
        };
        return new ImageProxy() {
            public void close() { }
            public Rect getCropRect() { return new Rect(0, 0, width, height); }
            public void setCropRect(Rect rect) { }
            public int getFormat() { return ImageFormat.YUV_420_888; }
            public int getHeight() { return height; }
            public int getWidth() { return width; }
            // Only the luma plane is present, so a decoder asking for a chroma plane would get an
            // ArrayIndexOutOfBoundsException.
            public PlaneProxy[] getPlanes() { return new PlaneProxy[] {plane}; }
            public ImageInfo getImageInfo() { return info; }
            public Image getImage() { return null; }
        };
    }
}
