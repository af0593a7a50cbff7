/*
 * Router-package subclass that adds no fields or methods. Both constructors pass straight to the
 * core class, and the six-argument one is protected.
 */
package com.talreren.cvr;

import com.talreren.core.basic_structures.CapturedResultItem;
import com.talreren.core.basic_structures.ImageTag;

/**
 * The router's name for the core CapturedResult, which holds everything.
 */
public class CapturedResult extends com.talreren.core.basic_structures.CapturedResult {
    public CapturedResult() {
    }

    /**
     * The arguments reach the core constructor in the same order, and the rotation matrix arrives
     * as a flat float array.
     */
    @SuppressWarnings("unused")
    protected CapturedResult(String originalImageHashId, ImageTag originalImageTag, CapturedResultItem[] items, float[] rotationTransformMatrixValues, int errorCode, String errorMessage) {
        super(originalImageHashId, originalImageTag, items, rotationTransformMatrixValues, errorCode, errorMessage);
    }
}
