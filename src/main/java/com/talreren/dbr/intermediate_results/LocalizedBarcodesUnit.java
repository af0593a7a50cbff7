/*
 * Keeps a list of localized barcode elements inside a native intermediate result unit and lets
 * Java count, read, add, replace and remove them by index. Each call casts the inherited
 * cppInstance to the nested CppProxy and forwards that proxy's native handle mInstance. Add and
 * set first flatten an Android Matrix into nine floats, which are passed along with the element.
 * The mutating native methods are synchronized on the proxy, so they run one after another rather
 * than at the same time.
 */
package com.talreren.dbr.intermediate_results;

import android.graphics.Matrix;

import com.talreren.core.intermediate_results.IntermediateResultUnit;

public class LocalizedBarcodesUnit extends IntermediateResultUnit {
  public LocalizedBarcodesUnit(long cppInstance) {
    super(cppInstance);
  }

  @Override
  protected CppProxy getCppProxy(long cppInstance) {
    return CppProxy.barcodesUnitProxy(cppInstance);
  }

  public static class CppProxy extends IntermediateResultUnit.CppProxy {
    protected CppProxy(long cppInstance) {
      super(cppInstance);
    }

    private static CppProxy barcodesUnitProxy(long cppInstance) {
      return (CppProxy) IntermediateResultUnit.CppProxy.getInstance(cppInstance, CppProxy.class);
    }
    /**
     * getCount pairs with getLocalizedBarcode, whose index is passed to native code as given, with
     * no range check on the Java side.
     */
    private native int nativeGetCount(long Instance);

    private native LocalizedBarcodeElement nativeGetLocalizedBarcode(long Instance,int index);

    private synchronized native int nativeAddLocalizedBarcode(long Instance,LocalizedBarcodeElement localizedBarcode, float[] matrixTransformToOriginal);

    private synchronized native int nativeSetLocalizedBarcode(long Instance,int index, LocalizedBarcodeElement localizedBarcode, float[] matrixTransformToOriginal);

    private synchronized native int nativeRemoveLocalizedBarcode(long Instance,int index);

    private native LocalizedBarcodeElement[] nativeGetLocalizedBarcodes(long Instance);

    private synchronized native void nativeRemoveAllLocalizedBarcodes(long Instance);
  }

  public int getCount() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetCount(cppProxy.mInstance);
  }

  public LocalizedBarcodeElement getLocalizedBarcode(int index) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetLocalizedBarcode(cppProxy.mInstance,index);
  }

  /**
   * A null matrix is replaced by new Matrix(), which is the identity, so getValues yields
   * {1,0,0,0,1,0,0,0,1}. Values are copied in row-major order into the nine-element array.
   */
  public int addLocalizedBarcode(LocalizedBarcodeElement localizedBarcode, Matrix transformMatrix) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    if (transformMatrix == null) transformMatrix = new Matrix();
    float[] m = new float[9];
    transformMatrix.getValues(m);
    return cppProxy.nativeAddLocalizedBarcode(cppProxy.mInstance,localizedBarcode, m);
  }

  /**
   * Handles the matrix the same way as addLocalizedBarcode, with index choosing the slot to
   * replace.
   */
  public int setLocalizedBarcode(int index, LocalizedBarcodeElement localizedBarcode, Matrix transformMatrix) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    if (transformMatrix == null) transformMatrix = new Matrix();
    float[] m = new float[9];
    transformMatrix.getValues(m);
    return cppProxy.nativeSetLocalizedBarcode(cppProxy.mInstance,index, localizedBarcode, m);
  }

  public int removeLocalizedBarcode(int index) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeRemoveLocalizedBarcode(cppProxy.mInstance,index);
  }

  public LocalizedBarcodeElement[] getLocalizedBarcodes(){
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetLocalizedBarcodes(cppProxy.mInstance);
  }

  public void removeAllLocalizedBarcodes() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    cppProxy.nativeRemoveAllLocalizedBarcodes(cppProxy.mInstance);
  }
}
