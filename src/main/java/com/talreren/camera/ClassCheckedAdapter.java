/*
 * Wraps the adapter held by a HierarchyAdapterFactory: writes pass straight through, while reads
 * return the delegate's result only when it is null or an instance of valueClass, and otherwise
 * throw JsonTypeMismatchException.
 */
package com.talreren.camera;

public final class ClassCheckedAdapter extends ValueAdapter {
  public final HierarchyAdapterFactory delegate;
  public final Class valueClass;

  public ClassCheckedAdapter(HierarchyAdapterFactory delegate,
      Class valueClass) {
    this.delegate = delegate;
    this.valueClass = valueClass;
  }

  @Override public void write(JsonOutput out, Object value) {
    delegate.adapter.write(out, value);
  }

  @Override public Object read(JsonInput in) {
    Object result = delegate.adapter.read(in);
    if (result != null && !valueClass.isInstance(result)) {
      throw new JsonTypeMismatchException("Expected a " + valueClass.getName() + " but was " + result.getClass().getName());
    }
    return result;
  }
}
