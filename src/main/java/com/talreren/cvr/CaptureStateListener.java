/*
 * Public listener interface for capture state, declaring no methods of its own.
 */
package com.talreren.cvr;

public interface CaptureStateListener {
}
