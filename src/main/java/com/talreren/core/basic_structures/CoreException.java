package com.talreren.core.basic_structures;

/**
 * This exception can be thrown by the Talreren SDK core module.
 */
public class CoreException extends Exception {
    /**
     * Kept when a constructor without an error code is used.
     */
    int errorCode=-10000;

    /**
     * Get the error code
     */
    public int getErrorCode() {
        return errorCode;
    }
    CoreException() {

    }

    CoreException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errCode;
    }

    CoreException(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreException(int errCode, String message) {
        super(message);
        this.errorCode = errCode;
    }

    CoreException(String message) {
        super(message);
    }
}
