/*
 * Holds a raw image buffer with its width, height, row stride, format code, orientation and tag.
 * fromBitmap copies a Bitmap's pixels into a new ImageData. toBitmap goes the other way, using
 * native code or ImageBitmapConverter depending on format and orientation, then rotates the result
 * by orientation degrees.
 */
package com.talreren.core.basic_structures;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.talreren.internal.NativeLibraryLoader;
import com.talreren.camera.ImageBitmapConverter;

import java.nio.ByteBuffer;

public class ImageData{

    static{
        // Reading this field runs NativeLibraryLoader's static setup before the native method below
        // is used.
        int loaderState = NativeLibraryLoader.loadStatus;
    }
    public byte[] bytes;
    public int width;
    public int height;
    public int stride;
    public int format;
    public int orientation;
    public ImageTag imageTag;

    public ImageData(){
    }
    ImageData(byte[] bytes, int width, int height, int stride, int format, int orientation, ImageTag imageTag) {
        this.bytes = bytes;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.format = format;
        this.orientation = orientation;
        this.imageTag = imageTag;
    }

    @Override
    public String toString() {
        return "ImageData{" +
                "bytesLen=" + (bytes==null?0:bytes.length) +
                ", width=" + width +
                ", height=" + height +
                ", stride=" + stride +
                ", format=" + format +
                ", orientation=" + orientation +
                ", imageTag=" + imageTag +
                '}';
    }

    public static ImageData fromBitmap(Bitmap bitmap){
        if(bitmap==null)
            return null;

        // The buffer is sized to exactly getByteCount bytes, and array() hands back that same heap
        // array without another copy.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);

        ImageData imageData = new ImageData();
        imageData.bytes = buffer.array();
        imageData.width = bitmap.getWidth();
        imageData.height = bitmap.getHeight();
        // Stride assumes four bytes per pixel, so a 100-pixel-wide bitmap gives 400; orientation
        // stays 0 and imageTag stays null.
        imageData.stride = bitmap.getWidth()*4;
        imageData.format = 10;
        return imageData;
    }

    private native Bitmap nativeToBitmap();
    public Bitmap toBitmap() throws CoreException {
        Bitmap bitmap = null;
        // Format codes 4, 5, 8 and 11 throw CoreException -10007; 2, 3 and 14 take the Java
        // converter only when rotated; every other code goes native.
        switch (format){
            case 4:
            case 5:
            case 8:
            case 11:
                throw new CoreException(-10007, "This Format is not support yet");
            case 2:
            case 3:
            case 14:
                // rotated frames of these formats are converted on the Java side
                if(orientation!=0){
                    bitmap = ImageBitmapConverter.convert(this);
                }else{
                    bitmap = nativeToBitmap();
                }
                break;
            default:
                bitmap = nativeToBitmap();
                break;
        }

        // A nonzero orientation is applied as a rotation in degrees, so 90 on a 640x480 bitmap
        // yields a 480x640 bitmap, while 0 returns the bitmap as converted.
        if(orientation==0){
            return bitmap;
        }else{
            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
    }
}
