/*
 * A LifecycleOwner whose state is moved by lifecycle events sent to its own LifecycleRegistry.
 */
package com.talreren.dce;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talreren.internal.MainThreadRunner;

public final class LifecycleHelper implements LifecycleOwner {
    public boolean attached;
    public final LifecycleRegistry registry;

    public LifecycleHelper() {
        attached = false;
        registry = new LifecycleRegistry(this);
    }

    /**
     * The event is posted through MainThreadRunner rather than handed to the registry on the
     * caller's thread.
     */
    public final void dispatchLifecycleEvent(Lifecycle.Event event) {
        MainThreadRunner.post(() -> registry.handleLifecycleEvent(event));
    }

    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }
}
