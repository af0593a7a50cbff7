/*
 * Carries the outcome of one capture: the result items, the hash ID and tag of the source image, a
 * rotation transform, and an error code and message. The public no-argument constructor leaves
 * every field null or zero. The protected constructor fills every field, building the Matrix from
 * a float array. Callers get only getters.
 */
package com.talreren.core.basic_structures;

import android.graphics.Matrix;

public class CapturedResult {
	private CapturedResultItem[] items;
	private String originalImageHashId;
	private ImageTag originalImageTag;
	private Matrix rotationTransformMatrix;

	private int errorCode;
	private String errorMessage;

	// region Getters
	public CapturedResult() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public CapturedResultItem[] getItems() {
		return items;
	}

	public String getOriginalImageHashId() {
		return originalImageHashId;
	}

	public ImageTag getOriginalImageTag() {
		return originalImageTag;
	}

	public Matrix getRotationTransformMatrix() {
		// Returns null for an instance made by the no-argument constructor.
		return rotationTransformMatrix;
	}

	// endregion

	@SuppressWarnings("unused")
	protected CapturedResult(String originalImageHashId,
	                         ImageTag originalImageTag,
	                         CapturedResultItem[] items,
	                         float[] rotationTransformMatrixValues,
	                         int errorCode,
	                         String errorMessage) {
		this.originalImageHashId = originalImageHashId;
		this.originalImageTag = originalImageTag;
		this.items = items;
		this.rotationTransformMatrix = new Matrix();
		// setValues copies nine values in row-major order, so the array must hold at least nine
		// floats.
		rotationTransformMatrix.setValues(rotationTransformMatrixValues);
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
