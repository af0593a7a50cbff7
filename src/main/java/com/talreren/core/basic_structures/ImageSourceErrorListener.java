/*
 * Public error listener interface for image sources, declaring no methods.
 */
package com.talreren.core.basic_structures;

public interface ImageSourceErrorListener {
}
