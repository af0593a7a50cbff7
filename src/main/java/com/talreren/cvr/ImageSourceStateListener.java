/*
 * Public listener interface for image source state, declaring no methods.
 */
package com.talreren.cvr;

public interface ImageSourceStateListener {
}
