package com.talreren.core.intermediate_results;

import com.talreren.internal.NativeLibraryLoader;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.cvr.intermediate_results.IntermediateResultReceiver;
import com.talreren.cvr.intermediate_results.native_irr.IntermediateResultDispatcher;
import com.talreren.internal.ProcessingState;

/**
 * Wraps a native manager handle and owns at most one IntermediateResultDispatcher bridge, which
 * forwards intermediate results to all Java receivers added through it.
 */
public class IntermediateResultManager {
	static {
		// Reading the field forces the native library to be loaded.
		int loadState = NativeLibraryLoader.loadStatus;
	}

	// region Native methods
	private native void nativeAddResultReceiver(long handle, long nativeReceiverHandle);

	private native ImageData nativeGetOriginalImage(long handle, String hashID);

	private native void nativeRemoveResultReceiver(long handle, long nativeReceiverHandle);
	// endregion

	private final long mInstance;

	private IntermediateResultDispatcher nativeIRR = null;

	private IntermediateResultManager(long mInstance) {
		this.mInstance = mInstance;
	}

	private void destroy() {
		removeResultReceiverController();
	}

	public void addResultReceiver(IntermediateResultReceiver receiver) {
		// The bridge is created and registered with the native side on the first receiver only;
		// later receivers just join the same bridge.
		if (nativeIRR == null) {
			nativeIRR = new IntermediateResultDispatcher(new ProcessingState());
			nativeAddResultReceiver(mInstance, nativeIRR.nativeInstance);
		}

		if (nativeIRR != null) {
			nativeIRR.addReceiver(receiver);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Unregistering the bridge here keeps the native side from holding a handle to a dispatcher
		// that is about to be dropped.
		destroy();
	}

	public ImageData getOriginalImage(String hashID) {
		return nativeGetOriginalImage(mInstance, hashID);
	}

	/**
	 * Removing a receiver leaves the bridge registered even when no receivers remain; only
	 * removeResultReceiverController unregisters it.
	 */
	public void removeResultReceiver(IntermediateResultReceiver receiver) {
		if (nativeIRR != null) {
			nativeIRR.removeReceiver(receiver);
		}
	}

	public void removeResultReceiverController() {
		if (nativeIRR != null) {
			// The handle is unregistered before the field is cleared, so a later addResultReceiver
			// creates and registers a new bridge.
			nativeRemoveResultReceiver(mInstance, nativeIRR.nativeInstance);
			nativeIRR = null;
		}
	}
}
