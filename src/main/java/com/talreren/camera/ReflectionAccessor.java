package com.talreren.camera;

import java.lang.reflect.AccessibleObject;

/**
 * Makes reflective members accessible, using an implementation chosen by the runtime version.
 */
public abstract class ReflectionAccessor {

  // Runtimes below major version 9 get the legacy accessor
  public static final ReflectionAccessor instance = (RuntimeVersion.major < 9)
      ? new LegacyReflectionAccessor()
      : new ModernReflectionAccessor();

  /**
   * Makes an object accessible.
   */
  public abstract void makeAccessible(AccessibleObject ao);

}
