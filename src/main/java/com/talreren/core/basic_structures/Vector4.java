/*
 * Public Vector4 type in the core structures package, declaring no members.
 */
package com.talreren.core.basic_structures;

public class Vector4 {
}
