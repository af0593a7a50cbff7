/*
 * Public TextZone type among the intermediate results, declaring no fields or methods.
 */
package com.talreren.core.intermediate_results;

public class TextZone {
}
