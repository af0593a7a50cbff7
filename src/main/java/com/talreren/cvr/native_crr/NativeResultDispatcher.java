/*
 * Routes captured results from a native instance to registered Java receivers, filtering each
 * callback by the result types a receiver overrides. The constructor creates the native instance
 * bound to this object. addReceiver inspects the receiver's class by reflection, stores a bitmask
 * of its overridden callbacks, and sends the union of all masks to native code so only those types
 * are reported. Each typed callback forwards a result to receivers whose mask has the matching
 * bit, and only while the processing state is active.
 */
package com.talreren.cvr.native_crr;

import com.talreren.core.basic_structures.OriginalImageResultItem;
import com.talreren.cvr.CapturedResult;
import com.talreren.cvr.CapturedResultReceiver;
import com.talreren.dbr.DecodedBarcodesResult;
import com.talreren.dcp.ParsedResult;
import com.talreren.ddn.ProcessedDocumentResult;
import com.talreren.dlr.RecognizedTextLinesResult;
import com.talreren.internal.ProcessingState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeResultDispatcher implements CapturedResultReceiver {
    public final ProcessingState processingState;
    /**
     * Maps each receiver to its mask of overridden callbacks; adding the same receiver again
     * replaces its mask.
     */
    public final ConcurrentHashMap<CapturedResultReceiver, Integer> receivers = new ConcurrentHashMap<>();
    /**
     * Handle to the native instance, passed to every native call; set to 0 once finalize destroys
     * the instance.
     */
    public long nativeHandle;
    /**
     * Union of all receivers' masks, which is the value native code is told to observe.
     */
    public int observedTypes = 0;

    public final int processedDocumentFlag;

    public NativeResultDispatcher(ProcessingState processingState) {
        // 0x58 is 8 + 16 + 64, so a receiver with any of those three type bits gets processed
        // document results.
        processedDocumentFlag = 0x58;
        this.processingState = processingState;
        // Binds the native instance to this object; the returned handle is kept for all later
        // native calls.
        nativeHandle = NativeClass.nativeCreateInstance(this);
    }

    public final void addReceiver(CapturedResultReceiver receiver) {
        if (receiver == null) {
            return;
        }
        Class<? extends CapturedResultReceiver> receiverClass = receiver.getClass();
        int receiverTypes = 0;
        // Mark each result type whose callback the receiver overrides
        for (int type = 1; type <= 64; type <<= 1) {
            // Element 0 is the callback name for this type bit, and the remaining elements are its
            // parameter types in descriptor form.
            String[] methodNameAndArgsName = NativeClass.nativeGetMethodNameAndArgsName(type);
            String methodName = methodNameAndArgsName[0];
            Class<?>[] classes = new Class[methodNameAndArgsName.length - 1];
            int j = 1;
            try {
                for (; j < methodNameAndArgsName.length; j++) {
                    // Turns a descriptor into a class name, e.g. "Lcom/foo/Bar;" becomes
                    // "com.foo.Bar"; a name that does not start with L keeps its text.
                    classes[j - 1] = Class.forName(methodNameAndArgsName[j].replace("/", ".").replace(";", "").startsWith("L") ? methodNameAndArgsName[j].replace("/", ".").replace(";", "").substring(1) : methodNameAndArgsName[j].replace("/", ".").replace(";", ""));
                }
                // If the receiver's class resolves to the same method as the interface, the
                // callback is not overridden and the bit stays clear; a class or method that
                // cannot be found also leaves the bit clear.
                receiverTypes |= CapturedResultReceiver.class.getMethod(methodName, classes).equals(receiverClass.getMethod(methodName, classes)) ? 0 : type;
            } catch (ClassNotFoundException | NoSuchMethodException unused) {
            }
        }
        try {
            if (!CapturedResultReceiver.class.getMethod("onCapturedResultReceived", CapturedResult.class).equals(receiverClass.getMethod("onCapturedResultReceived", CapturedResult.class))) {
                // The sign bit marks an override of the general callback and stays apart from the
                // seven type bits 1 to 64.
                receiverTypes |= Integer.MIN_VALUE;
            }
        } catch (NoSuchMethodException unused) {
        }
        this.receivers.put(receiver, receiverTypes);
        // Only adds bits, because a new receiver cannot shrink the union; removal rebuilds it
        // instead.
        this.observedTypes |= receiverTypes;
        NativeClass.nativeSetObservedTypes(this.nativeHandle, this.observedTypes);
    }

    public final void removeReceiver(CapturedResultReceiver receiver) {
        if (receiver == null) {
            return;
        }
        this.receivers.remove(receiver);
        // Rebuilt from the remaining receivers, because the removed mask's bits may still be
        // needed by others.
        this.observedTypes = 0;
        for (Map.Entry<CapturedResultReceiver, Integer> entry : this.receivers.entrySet()) {
            this.observedTypes |= entry.getValue().intValue();
        }
        NativeClass.nativeSetObservedTypes(this.nativeHandle, this.observedTypes);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        // Frees the native instance when this object is collected, after the superclass finalizer
        // has run.
        NativeClass.nativeDestroyInstance(this.nativeHandle);
        this.nativeHandle = 0;
    }


    @Override
    public final void onCapturedResultReceived(CapturedResult capturedResult) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            // Checked per receiver, so a stop during the loop ends the remaining deliveries; this
            // general callback goes to every receiver whatever its mask.
            if (processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onCapturedResultReceived(capturedResult);
            }
        }
    }

    @Override
    public final void onDecodedBarcodesReceived(DecodedBarcodesResult decodedBarcodesResult) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            // Bit 2 is set only for receivers that override this callback.
            if ((receiverEntry.getValue().intValue() & 2) != 0 && processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onDecodedBarcodesReceived(decodedBarcodesResult);
            }
        }
    }

    @Override
    public final void onOriginalImageResultReceived(OriginalImageResultItem originalImageResultItem) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            if ((receiverEntry.getValue().intValue() & 1) != 0 && processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onOriginalImageResultReceived(originalImageResultItem);
            }
        }
    }

    @Override
    public final void onParsedResultsReceived(ParsedResult parsedResult) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            if ((receiverEntry.getValue().intValue() & 0x20) != 0 && processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onParsedResultsReceived(parsedResult);
            }
        }
    }

    @Override
    public final void onProcessedDocumentResultReceived(ProcessedDocumentResult processedDocumentResult) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            if ((receiverEntry.getValue().intValue() & processedDocumentFlag) != 0 && processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onProcessedDocumentResultReceived(processedDocumentResult);
            }
        }
    }

    @Override
    public final void onRecognizedTextLinesReceived(RecognizedTextLinesResult recognizedTextLinesResult) {
        for (Map.Entry<CapturedResultReceiver, Integer> receiverEntry : this.receivers.entrySet()) {
            if ((receiverEntry.getValue().intValue() & 4) != 0 && processingState.isActive()) {
                CapturedResultReceiver receiver = receiverEntry.getKey();
                receiver.onRecognizedTextLinesReceived(recognizedTextLinesResult);
            }
        }
    }

    public final void clearReceivers() {
        // Empties the map and tells native code that no types are observed.
        this.receivers.clear();
        this.observedTypes = 0;
        NativeClass.nativeSetObservedTypes(this.nativeHandle, this.observedTypes);
    }
}
