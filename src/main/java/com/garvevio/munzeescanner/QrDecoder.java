/*
 * Decodes one QR code from a camera frame with a capture vision router. initWithLicense forwards
 * the license result to a callback, and setScanSettings adjusts the single template used here.
 * decodeFromImage copies the frame's luminance plane into a reused buffer, runs that template, and
 * keeps the first non-empty barcode text via parseResult. Because the buffer is instance state,
 * decodes on one instance must not overlap.
 */
package com.garvevio.munzeescanner;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.ImageProxy;

import com.talreren.core.basic_structures.CapturedResultItem;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.cvr.CaptureVisionRouter;
import com.talreren.cvr.CaptureVisionRouterException;
import com.talreren.cvr.CapturedResult;
import com.talreren.cvr.SimplifiedCaptureVisionSettings;
import com.talreren.dbr.BarcodeResultItem;
import com.talreren.license.LicenseManager;

import java.nio.ByteBuffer;
import java.util.Objects;

public class QrDecoder {
    private CaptureVisionRouter captureVisionRouter;
    private Context context;
    /**
     * Reused frame copy, reallocated only when the plane size changes; e.g. a 307200-byte plane
     * allocates once and later frames of that size reuse it.
     */
    private byte[] mBytes;

    QrDecoder(Context ctx) {
        this.context = ctx;
        this.captureVisionRouter = new CaptureVisionRouter(this.context);
    }

    /**
     * setScanSettings edits this template and decodeFromImage runs it, so both must use the same
     * name for the settings to take effect.
     */
    private final String BarcodeTemplate = "ReadSingleBarcode";

    public void initWithLicense(String licenseKey, QrDecoderLicenseVerificationCallback licenseVerificationCallback) {
        LicenseManager.initLicense(licenseKey, this.context.getApplicationContext(), (isSuccessful, error) -> {
            licenseVerificationCallback.onLicenseVerified(isSuccessful, error);
        });
    }

    public String decodeFromImage(ImageProxy image)
    {
        try {
            // Only plane 0, the luminance plane of a YUV camera frame, is passed; the row stride
            // gives the bytes per row, which may exceed the width.
            ByteBuffer yBuffer = image.getPlanes()[0].getBuffer();

            int stride = image.getPlanes()[0].getRowStride();
            if( mBytes == null || mBytes.length != yBuffer.remaining() ){
                mBytes = new byte[yBuffer.remaining()];
            }
            // Reading advances the buffer's position, so the same proxy cannot be copied twice
            // without rewinding.
            yBuffer.get( mBytes );

            ImageData imageData = new ImageData();
            imageData.bytes = mBytes;
            imageData.width =  image.getWidth();
            imageData.height = image.getHeight();
            imageData.stride = stride;
            imageData.format = 3;
            // The rotation lets the router read codes from frames the sensor delivered turned.
            imageData.orientation = image.getImageInfo().getRotationDegrees();

            CapturedResult result = captureVisionRouter.capture(imageData, BarcodeTemplate);
            // No code found yields an empty string, never null.
            String qrCodeString = "";

            if (Objects.nonNull(result) && result.getItems().length > 0) {
                CapturedResultItem[] resultItems = result.getItems();
                qrCodeString = parseResult(resultItems);
            }
            Log.d("qr code result", qrCodeString);
            return qrCodeString;

        } catch (Exception e) {
            // Any failure, including a router error, reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns the first barcode item with non-empty text, in result order, or an empty string for
     * null, empty or text-free input.
     */
    String parseResult(CapturedResultItem[] resultItems) {
        String result = "";

        if (Objects.nonNull(resultItems)) {
            for (CapturedResultItem resultItem : resultItems) {
                // only barcode result items carry text
                if (resultItem.getType() == 2) {
                    String text = ((BarcodeResultItem) resultItem).getText();
                    if (!Objects.equals(text, "")) {
                        result = text;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Must be called for the changes to apply. It reads the template's simplified settings,
     * overrides four barcode fields, and writes them back, with expectedBarcodesCount limiting the
     * search to one code; router errors are rethrown unchecked.
     */
    public void setScanSettings(){
        try {
            SimplifiedCaptureVisionSettings templateSettings = captureVisionRouter.getSimplifiedSettings(BarcodeTemplate);
            templateSettings.barcodeSettings.barcodeFormatIds = 1140850688L;
            templateSettings.barcodeSettings.expectedBarcodesCount = 1;
            templateSettings.barcodeSettings.grayscaleTransformationModes = new int[] {2, 1};
            templateSettings.barcodeSettings.scaleDownThreshold = 2300;
            captureVisionRouter.updateSettings(BarcodeTemplate, templateSettings);
        } catch (CaptureVisionRouterException e) {
            throw new RuntimeException(e);
        }
    }
}
