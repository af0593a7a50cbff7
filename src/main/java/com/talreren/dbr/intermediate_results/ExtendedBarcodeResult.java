/*
 * Exposes native extended barcode result data (deformation, clarity, sampling image and result
 * type) to Java by sending each getter through a nested CppProxy that wraps the native handle.
 * Each public getter casts the inherited cppInstance to this CppProxy, and the proxy calls a
 * native method with its stored handle mInstance.
 */
package com.talreren.dbr.intermediate_results;

import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.intermediate_results.RegionObjectElement;

public class ExtendedBarcodeResult extends DecodedBarcodeElement {
  public ExtendedBarcodeResult(long cppInstance) {
    super(cppInstance);
  }

  /**
   * Supplies a proxy of this subclass's own CppProxy type, so the casts in the getters below
   * succeed instead of throwing ClassCastException.
   */
  @Override
  protected CppProxy getCppProxy(long cppInstance) {
    return CppProxy.getInstance(cppInstance);
  }

  public static class CppProxy extends DecodedBarcodeElement.CppProxy{

    protected CppProxy(long cppInstance) {
      super(cppInstance);
    }

    public int getDeformation() {
      return nativeGetDeformation(this.mInstance);
    }

    public int getClarity() {
      return nativeGetClarity(this.mInstance);
    }

    public ImageData getSamplingImage() {
      return nativeGetSamplingImage(this.mInstance);
    }

    private int getExtendedBarcodeResultType() {
      return nativeGetExtendedBarcodeResultType(this.mInstance);
    }

    /**
     * Passes this proxy class to RegionObjectElement.CppProxy.getInstance and casts the result
     * back to this proxy type.
     */
    private static CppProxy getInstance(long cppInstance){
      return (CppProxy) RegionObjectElement.CppProxy.getInstance(cppInstance,CppProxy.class);
    }

    private native int nativeGetDeformation(long instance);

    private native int nativeGetClarity(long instance);

    private native ImageData nativeGetSamplingImage(long instance);

    private native int nativeGetExtendedBarcodeResultType(long instance);
  }

  public int getDeformation() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.getDeformation();
  }

  public int getClarity() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.getClarity();
  }

  public ImageData getSamplingImage() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.getSamplingImage();
  }

  /**
   * This compiles even though the proxy method is private, because an outer class may call the
   * private members of its nested class.
   */
  public int getExtendedBarcodeResultType() {
    CppProxy cppProxy = (CppProxy) this.cppInstance;
    return cppProxy.getExtendedBarcodeResultType();
  }
}
