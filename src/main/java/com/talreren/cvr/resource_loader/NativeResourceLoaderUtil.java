/*
 * Declares the native entry points that receive resource data. Each character and model type has
 * its own append call. Parser specifications are appended together with a map whose name native
 * code derives from the specification.
 */
package com.talreren.cvr.resource_loader;

abstract class NativeResourceLoaderUtil {
  public static native int nativeAppendCaptureModelBuffer(String name, byte[] buffer, int size);

  public static native void nativeAppendResourceBuffer(String specificationName, String specificationData, int size, String mapName, int mapNameSize);

  public static native String nativeGetMapNameBySpecification(String specificationData, int sizeOfSpecificationData);

  public static native void nativeClearCaptureModelBuffers();

  public static native int nativeAppendConfusableCharactersBuffer(String name, byte[] buffer);

  public static native int nativeAppendDictionaryBuffer(String name, byte[] buffer);

  public static native int nativeAppendOverlappingCharactersBuffer(String name, byte[] buffer);
}
