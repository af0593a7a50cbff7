package com.talreren.camera;

public interface TypeAdapterFactory {
  /**
   * Builds a ValueAdapter for the given type using the supplied mapper.
   */
  public ValueAdapter create(JsonMapper gson, TypeDescriptor type);
}
