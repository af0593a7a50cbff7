/*
 * Plain data pair naming a model and its integer version.
 */
package com.talreren.cvr;

public class ModelParameter {
    public String name;
    public int version;
}
