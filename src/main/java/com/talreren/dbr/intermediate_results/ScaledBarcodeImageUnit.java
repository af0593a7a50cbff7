/*
 * Gives Java get and set access to the image data held by a native scaled barcode image unit,
 * through a nested CppProxy that carries the native handle mInstance.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class ScaledBarcodeImageUnit extends IntermediateResultUnit {
  public ScaledBarcodeImageUnit(long cppInstance) {
    super(cppInstance);
  }

  @Override
  protected CppProxy getCppProxy(long cppInstance) {
    return CppProxy.scaledImageUnitProxy(cppInstance);
  }

  public static class CppProxy extends IntermediateResultUnit.CppProxy {
    protected CppProxy(long cppInstance) {
      super(cppInstance);
    }
    private static  CppProxy scaledImageUnitProxy(long cppInstance){
      return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(cppInstance,CppProxy.class);
    }

    private native ImageData nativeGetImageData(long Instance);

    /**
     * Synchronized on the proxy, so two setImageData calls on the same unit run one after another,
     * while getImageData takes no lock.
     */
    private synchronized native int nativeSetImageData(long Instance, ImageData imageData);
  }

  public ImageData getImageData() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetImageData(cppProxy.mInstance);
  }

  /**
   * Returns the native int result unchanged.
   */
  public int setImageData(ImageData imageData) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeSetImageData(cppProxy.mInstance, imageData);
  }
}
