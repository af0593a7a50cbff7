/*
 * Checked exception that carries a numeric errorCode beside its message, both fixed when it is
 * built.
 */
package com.talreren.cvr;

public class CaptureVisionRouterException extends Exception {
    public final int errorCode;

    public CaptureVisionRouterException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
