/*
 * Public DetectedQuadElement type, declaring no fields or methods.
 */
package com.talreren.ddn.intermediate_results;

public class DetectedQuadElement {
}
