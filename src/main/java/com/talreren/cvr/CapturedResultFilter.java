/*
 * Public filter interface for captured results, declaring no methods.
 */
package com.talreren.cvr;

public interface CapturedResultFilter {
}
