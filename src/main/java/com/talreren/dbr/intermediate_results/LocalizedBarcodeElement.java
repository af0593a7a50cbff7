/*
 * Wraps a native localized barcode element. The no-argument constructor creates a new native
 * instance, while the protected one wraps an existing handle. Every accessor casts the inherited
 * cppInstance to the nested CppProxy and calls a native method with that proxy's mInstance handle.
 * The reads cover angle, module size, confidence and possible formats, and the writes cover
 * formats and location.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.basic_structures.Quadrilateral;
import com.talreren.core.intermediate_results.RegionObjectElement;

public class LocalizedBarcodeElement extends RegionObjectElement {
  public LocalizedBarcodeElement() {
    // nativeCreateInstance is evaluated before the superclass constructor runs, so this element
    // always starts with a newly created native handle.
    super(nativeCreateInstance());
  }

  protected LocalizedBarcodeElement(long cppInstance) {
    super(cppInstance);
  }

  /**
   * Returns this class's own CppProxy type so that the cast in every accessor below matches.
   */
  @Override
  protected CppProxy getCppProxy(long cppInstance) {
    return CppProxy.barcodeElementProxy(cppInstance);
  }

  public static class CppProxy extends RegionObjectElement.CppProxy{
    protected CppProxy(long cppInstance) {
      super(cppInstance);
    }
    private static CppProxy barcodeElementProxy(long cppInstance){
      return (CppProxy) RegionObjectElement.CppProxy.getInstance(cppInstance,CppProxy.class);
    }

    private native int nativeGetModuleSize(long Instance);

    private native int nativeGetAngle(long Instance);

    private native int nativeGetConfidence(long Instance);

    /**
     * Synchronized on the proxy, so concurrent setPossibleFormats calls on the same element run
     * one at a time, while the getters take no lock.
     */
    private synchronized native void nativeSetPossibleFormats(long Instance,long formats);

    private native long nativeGetPossibleFormats(long Instance);

    private native String nativeGetPossibleFormatsString(long Instance);

    private native int nativeSetLocation(long Instance,Quadrilateral quad);
  }

  public int getAngle() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetAngle(cppProxy.mInstance);
  }

  public int getModuleSize() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetModuleSize(cppProxy.mInstance);
  }

  public int getConfidence() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetConfidence(cppProxy.mInstance);
  }

  /**
   * formats goes to native code unchanged as a 64-bit value.
   */
  public void setPossibleFormats(long formats) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    cppProxy.nativeSetPossibleFormats(cppProxy.mInstance,formats);
  }

  public long getPossibleFormats() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetPossibleFormats(cppProxy.mInstance);
  }

  public String getPossibleFormatsString() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeGetPossibleFormatsString(cppProxy.mInstance);
  }

  /**
   * Returns the native call's int result unchanged.
   */
  public int setLocation(Quadrilateral quad) {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.nativeSetLocation(cppProxy.mInstance,quad);
  }

  private static native long nativeCreateInstance();
}
