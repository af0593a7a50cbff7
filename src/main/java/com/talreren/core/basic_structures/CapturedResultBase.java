/*
 * Holds the metadata shared by captured results: the source image's hash id and tag, a rotation
 * transform matrix, and an error code and message. The protected constructor sets every field
 * once, and the getters only read them back.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;

public class CapturedResultBase {
    private String originalImageHashId;
    private ImageTag originalImageTag;
    private Matrix rotationTransformMatrix;
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOriginalImageHashId() {
        return originalImageHashId;
    }

    public ImageTag getOriginalImageTag() {
        return originalImageTag;
    }

    public Matrix getRotationTransformMatrix() {
        return rotationTransformMatrix;
    }

    protected CapturedResultBase(String originalImageHashId, ImageTag originalImageTag, float[] m, int errorCode, String errorMessage) {
        this.originalImageHashId = originalImageHashId;
        this.originalImageTag = originalImageTag;
        // The matrix is always created and starts as identity. It takes the nine row-major values
        // only when exactly nine are given, so a null or six-element array leaves it as identity.
        this.rotationTransformMatrix = new Matrix();
        if (m != null && m.length == 9) {
            this.rotationTransformMatrix.setValues(m);
        }
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The no-argument constructor sets nothing, so every getter returns null or 0, including
     * getRotationTransformMatrix.
     */
    public CapturedResultBase() {
    }
}
