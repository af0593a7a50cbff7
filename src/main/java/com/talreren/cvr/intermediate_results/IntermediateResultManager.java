package com.talreren.cvr.intermediate_results;

import com.talreren.core.basic_structures.ImageData;
import com.talreren.cvr.intermediate_results.native_irr.IntermediateResultDispatcher;
import com.talreren.internal.NativeLibraryLoader;
import com.talreren.internal.ProcessingState;

/**
 * The class <code>IntermediateResultManager</code> is for getting the
 * captured original image and adding {@link IntermediateResultReceiver}s.
 */
public class IntermediateResultManager {

    static {
        // Reading the field forces the loader class to initialize
        int loadStatus = NativeLibraryLoader.loadStatus;
    }

    /**
     * Underlying native callback receiver object
     */
    private IntermediateResultDispatcher nativeIRR = null;

    /**
     * Native handle of the peer object; every native call passes it back, so it is fixed for the
     * life of this manager.
     */
    private final long mInstance;
    /**
     * Handed to the dispatcher only when it is first created, so a state set after the first
     * receiver is added never reaches it.
     */
    private ProcessingState mRouterState;

    private IntermediateResultManager(long instance) {
        this.mInstance = instance;
    }

    private void destroy() {
        //Remove native callback receiver
        removeResultReceiverController();
    }

    /**
     * Add a callback receiver for intermediate results.
     */
    public void addResultReceiver(IntermediateResultReceiver receiver) {
        // The dispatcher and its native registration are created once, on the first receiver;
        // later receivers only join its list.
        if (nativeIRR == null) {
            nativeIRR = new IntermediateResultDispatcher(mRouterState);
            nativeAddResultReceiver(mInstance, nativeIRR.nativeInstance);
        }

        // Always true after the block above; the dispatcher holds the receivers, not this class.
        if (nativeIRR != null) {
            nativeIRR.addReceiver(receiver);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unregisters the native dispatcher when this object is collected, so native code does not
        // keep calling into a dropped Java object.
        destroy();
    }

    /**
     * Get the original captured image data
     *
     * @param taskName The task name.
     */
    public ImageData getOriginalImage(String taskName) {
        // Passes the task name through unchanged; the result comes entirely from native code.
        return nativeGetOriginalImage(mInstance, taskName);
    }


    /**
     * Remove the registered {@link IntermediateResultReceiver}
     */
    public void removeResultReceiver(IntermediateResultReceiver receiver) {
        // Before any receiver is added there is no dispatcher, so removing does nothing.
        if (nativeIRR != null) {
            nativeIRR.removeReceiver(receiver);
        }
    }

    /**
     * Unregisters the dispatcher and drops it, so the next addResultReceiver builds a new one with
     * no receivers. Calling this twice is harmless.
     */
    void removeResultReceiverController() {
        if (nativeIRR != null) {
            nativeRemoveResultReceiver(mInstance, nativeIRR.nativeInstance);
            // Cleared only after native removal so the handle is still valid for that call.
            nativeIRR = null;
        }
    }

    void setRouterState(ProcessingState routerState) {
        mRouterState = routerState;
    }

    private native void nativeAddResultReceiver(long instance, long cppReceiver);

    private native void nativeRemoveResultReceiver(long instance, long cppReceiver);

    private native ImageData nativeGetOriginalImage(long instance, String taskName);

}
