package com.talreren.cvr;

/**
 * Resources a template needs, as the native router lists them.
 */
public class DCVResources {
    /**
     * Fields start null or false until something fills them in.
     */
    public ModelParameter[] modelParameters;
    public boolean hasDCP;
    public String[] codeSpecs;
    public boolean hasDLR;
}
