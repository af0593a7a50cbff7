/*
 * Extra information for an intermediate result, held in a public, mutable taskName string.
 */
package com.talreren.core.intermediate_results;

public class IntermediateResultExtraInfo {
    public String taskName;
}
