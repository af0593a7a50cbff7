package com.talreren.utility;

import com.talreren.core.basic_structures.Contour;
import com.talreren.core.basic_structures.CoreException;
import com.talreren.core.basic_structures.Corner;
import com.talreren.core.basic_structures.Edge;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.basic_structures.LineSegment;
import com.talreren.core.basic_structures.Quadrilateral;

import java.io.File;
import java.io.IOException;

/**
 * Wraps one native image manager instance that draws shapes onto images and writes images to
 * files.
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public class ImageManager {
	static {
		// Reading the field forces the native library to be loaded.
		int loadState = NativeController.loadState;
	}

	private long mInstance;

	// Each manager creates its own native instance, and that instance is released only when this
	// object is finalized.
	public ImageManager() {
		mInstance = nativeCreateImageManagerInstance();
	}

	// region Native methods
	private static native long nativeCreateImageManagerInstance();

	private static native void nativeDestroyImageManagerInstance(long instance);

	private static native ImageData nativeDrawContoursOnImage(long instance, ImageData image,
	                                                          Contour[] contours,
	                                                          int color, int thickness);

	private static native ImageData nativeDrawCornersOnImage(long instance, ImageData image,
	                                                         Corner[] corners,
	                                                         int color, int thickness);

	private static native ImageData nativeDrawEdgesOnImage(long instance, ImageData image,
	                                                       Edge[] edges,
	                                                       int color, int thickness);

	private static native ImageData nativeDrawLinesOnImage(long instance, ImageData image,
	                                                       LineSegment[] lineSegments,
	                                                       int color, int thickness);

	private static native ImageData nativeDrawQuadsOnImage(long instance, ImageData image,
	                                                       Quadrilateral[] quads,
	                                                       int color, int thickness);

	private static native void nativeSaveToFile(long instance,
	                                            ImageData image,
	                                            String filePath,
	                                            boolean overwrite) throws UtilityException;
	// endregion

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The native instance is released once the Java object is collected; mInstance must not be
		// used after this point.
		nativeDestroyImageManagerInstance(mInstance);
	}

	/**
	 * Draw a set of Contours on an ImageData.
	 *
	 * @param image     The source image.
	 * @param contours  An array of Contours.
	 * @param color     The drawing color.
	 * @param thickness The drawing line thickness
	 * @return An ImageData of the drawn image.
	 */
	public ImageData drawOnImage(ImageData image,
	                             Contour[] contours,
	                             int color,
	                             int thickness) {
		// The drawOnImage overloads differ only in shape type, and each one forwards to its own
		// native function. Color and thickness are passed through unchanged.
		return nativeDrawContoursOnImage(mInstance, image, contours, color, thickness);
	}

	/**
	 * Draw a set of Corners on an ImageData.
	 *
	 * @param image     The source image.
	 * @param corners   An array of Corners.
	 * @param color     The drawing color.
	 * @param thickness The drawing line thickness
	 * @return An ImageData of the drawn image.
	 */
	public ImageData drawOnImage(ImageData image,
	                             Corner[] corners,
	                             int color,
	                             int thickness) {
		return nativeDrawCornersOnImage(mInstance, image, corners, color, thickness);
	}

	/**
	 * Draw a set of Edges on an ImageData.
	 *
	 * @param image     The source image.
	 * @param edges     An array of Edges.
	 * @param color     The drawing color.
	 * @param thickness The drawing line thickness
	 * @return An ImageData of the drawn image.
	 */
	public ImageData drawOnImage(ImageData image,
	                             Edge[] edges,
	                             int color,
	                             int thickness) {
		return nativeDrawEdgesOnImage(mInstance, image, edges, color, thickness);
	}

	/**
	 * Draw a set of LineSegments on an ImageData.
	 *
	 * @param image        The source image.
	 * @param lineSegments An array of line segments.
	 * @param color        The drawing color.
	 * @param thickness    The drawing line thickness
	 * @return An ImageData of the drawn image.
	 */
	public ImageData drawOnImage(ImageData image,
	                             LineSegment[] lineSegments,
	                             int color,
	                             int thickness) {
		return nativeDrawLinesOnImage(mInstance, image, lineSegments, color, thickness);
	}

	/**
	 * Draw a set of Quadrilaterals on an ImageData.
	 *
	 * @param image     The source image.
	 * @param quads     An array of Quadrilaterals.
	 * @param color     The drawing color.
	 * @param thickness The drawing line thickness
	 * @return An ImageData of the drawn image.
	 */
	public ImageData drawOnImage(ImageData image,
	                             Quadrilateral[] quads,
	                             int color,
	                             int thickness) {
		return nativeDrawQuadsOnImage(mInstance, image, quads, color, thickness);
	}

	// Files ending in ".pdf" or ".PDF" are written by PdfExporter, and all other paths go to the
	// native writer. A mixed-case suffix such as ".Pdf" therefore takes the native path.
	public void saveToFile(ImageData image, String filePath, boolean overwrite)
			throws UtilityException, CoreException, IOException {
		// The overwrite flag is passed to the native writer; on the PDF path it is checked here.
		// A null filePath throws a NullPointerException here, before either writer is called.
		if (filePath.endsWith(".pdf") || filePath.endsWith(".PDF")) {
			if (!overwrite && new File(filePath).exists()) {
				throw new IOException("File already exists: " + filePath);
			}
			PdfExporter.saveAsPdf(image, filePath);
		} else {
			nativeSaveToFile(mInstance, image, filePath, overwrite);
		}
	}
}
