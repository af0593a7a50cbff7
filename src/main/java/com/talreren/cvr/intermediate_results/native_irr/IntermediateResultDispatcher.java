/*
 * Fans intermediate results from a native processing instance out to any number of registered
 * receivers, filtering each delivery by a per-receiver bit mask. addReceiver uses reflection to
 * find which callbacks a receiver overrides and turns them into bits. It ORs those bits into
 * observedTypes and pushes that union to the native side. Each unit callback then walks the
 * receivers map, testing its own bit, the receiver's task filter from shouldDeliverTask and
 * processingState before forwarding. removeReceiver rebuilds the union from the receivers that
 * remain, and the native handle made in the constructor is released in finalize.
 */
package com.talreren.cvr.intermediate_results.native_irr;

import com.talreren.core.intermediate_results.BinaryImageUnit;
import com.talreren.core.intermediate_results.ColourImageUnit;
import com.talreren.core.intermediate_results.ContoursUnit;
import com.talreren.core.intermediate_results.EnhancedGrayscaleImageUnit;
import com.talreren.core.intermediate_results.GrayscaleImageUnit;
import com.talreren.core.intermediate_results.IntermediateResult;
import com.talreren.core.intermediate_results.IntermediateResultExtraInfo;
import com.talreren.core.intermediate_results.LineSegmentsUnit;
import com.talreren.core.intermediate_results.ObservationParameters;
import com.talreren.core.intermediate_results.PredetectedRegionsUnit;
import com.talreren.core.intermediate_results.ScaledColourImageUnit;
import com.talreren.core.intermediate_results.ShortLinesUnit;
import com.talreren.core.intermediate_results.TextRemovedBinaryImageUnit;
import com.talreren.core.intermediate_results.TextZonesUnit;
import com.talreren.core.intermediate_results.TextureDetectionResultUnit;
import com.talreren.core.intermediate_results.TextureRemovedBinaryImageUnit;
import com.talreren.core.intermediate_results.TextureRemovedGrayscaleImageUnit;
import com.talreren.core.intermediate_results.TransformedGrayscaleImageUnit;
import com.talreren.cvr.intermediate_results.IntermediateResultReceiver;
import com.talreren.dbr.intermediate_results.CandidateBarcodeZonesUnit;
import com.talreren.dbr.intermediate_results.ComplementedBarcodeImageUnit;
import com.talreren.dbr.intermediate_results.DecodedBarcodesUnit;
import com.talreren.dbr.intermediate_results.DeformationResistedBarcodeImageUnit;
import com.talreren.dbr.intermediate_results.LocalizedBarcodesUnit;
import com.talreren.dbr.intermediate_results.ScaledBarcodeImageUnit;
import com.talreren.ddn.intermediate_results.CandidateQuadEdgesUnit;
import com.talreren.ddn.intermediate_results.CornersUnit;
import com.talreren.ddn.intermediate_results.DeskewedImageUnit;
import com.talreren.ddn.intermediate_results.DetectedQuadsUnit;
import com.talreren.ddn.intermediate_results.EnhancedImageUnit;
import com.talreren.ddn.intermediate_results.LogicLinesUnit;
import com.talreren.ddn.intermediate_results.LongLinesUnit;
import com.talreren.dlr.intermediate_results.LocalizedTextLinesUnit;
import com.talreren.dlr.intermediate_results.RawTextLinesUnit;
import com.talreren.dlr.intermediate_results.RecognizedTextLinesUnit;
import com.talreren.internal.ProcessingState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the same receiver interface its clients implement, so the native layer calls it
 * through that callback set; the class and its methods are final, so none of the routing can be
 * overridden.
 */
public final class IntermediateResultDispatcher implements IntermediateResultReceiver {
    /**
     * Shared gate for every delivery: a result is forwarded only while isActive() returns true at
     * the moment a given receiver is reached.
     */
    public final ProcessingState processingState;
    /**
     * Handle returned by the native constructor; nativeSetObservedTypes,
     * nativeSetResultUnitTypesOnlyForInput and nativeDestroyInstance all take it, and finalize
     * sets it to 0 after destroying it.
     */
    public long nativeInstance;
    /**
     * Maps each receiver to the mask built for it in addReceiver; a concurrent map so delivery
     * loops can iterate while receivers are added or removed.
     */
    public final ConcurrentHashMap<IntermediateResultReceiver, Long> receivers = new ConcurrentHashMap<>();
    /**
     * Union (bitwise OR) of all receivers' masks as last sent to the native side; 0 means no unit
     * type is observed.
     */
    public long observedTypes = 0;
    public IntermediateResultDispatcher(ProcessingState processingState) {
        this.processingState = processingState;
        // Passes this dispatcher to the native layer before storing the handle, so the native side
        // has the object it reports results to.
        this.nativeInstance = NativeClass.nativeCreateInstance(this);
    }

    /**
     * Must be called after construction, because the computed mask is sent to the native instance
     * through nativeInstance.
     */
    public final void addReceiver(IntermediateResultReceiver receiver) {
        Class<?> clazz = receiver.getClass();
        long requestedUnitTypes = 0;
        // Set the bit of every unit type whose callback the receiver overrides
        for (long i = 1; i <= 1 << 30; i <<= 1) {
            String[] methodNameAndArgsName = NativeClass.nativeGetMethodNameAndArgsName(i);
            // Bits the native side does not describe (null or empty array) simply stay clear in
            // the mask.
            if (methodNameAndArgsName == null || methodNameAndArgsName.length < 1) {
                continue;
            }
            // Element 0 is the method name and the remaining elements are argument type
            // descriptors, hence an array one shorter for the argument classes.
            String name = methodNameAndArgsName[0];
            Class<?>[] argsType = new Class<?>[methodNameAndArgsName.length - 1];
            try {
                for (int j = 1; j < methodNameAndArgsName.length; j++) {
                    String argName = methodNameAndArgsName[j];
                    // Turns a JVM type descriptor of the form Lpkg/Name; into the binary class
                    // name pkg.Name that Class.forName accepts, by swapping slashes for dots,
                    // dropping the semicolon and stripping the leading L.
                    argName = argName.replace("/", ".").replace(";", "");
                    if (argName.startsWith("L")) {
                        argName = argName.substring(1);
                    }
                    argsType[j - 1] = Class.forName(argName);
                }
                // Class.getMethod on the receiver's class returns the most specific public method;
                // if that equals the interface's own method the receiver did not override it and
                // contributes 0, otherwise it contributes bit i.
                requestedUnitTypes |= IntermediateResultReceiver.class.getMethod(name, argsType).equals(clazz.getMethod(name, argsType)) ? 0 : i;
            } catch (ClassNotFoundException | NoSuchMethodException e) {
            }
        }

        try {
            // Task results use bit 63 (1L << 63, the sign bit), set only when the receiver's class
            // overrides onTaskResultsReceived; a missing method leaves the bit clear.
            requestedUnitTypes |= IntermediateResultReceiver.class
                    .getMethod("onTaskResultsReceived", IntermediateResult.class, IntermediateResultExtraInfo.class)
                    .equals(clazz.getMethod("onTaskResultsReceived", IntermediateResult.class, IntermediateResultExtraInfo.class)) ? 0 : (1L << 63);
        } catch (NoSuchMethodException e) {
        }

        try {
            // Target ROI results use bit 62, set by the same override comparison as bit 63.
            requestedUnitTypes |= IntermediateResultReceiver.class
                    .getMethod("onTargetROIResultsReceived", IntermediateResult.class, IntermediateResultExtraInfo.class)
                    .equals(clazz.getMethod("onTargetROIResultsReceived", IntermediateResult.class, IntermediateResultExtraInfo.class)) ? 0 : (1L << 62);
        }catch (NoSuchMethodException e){

        }
        // Registering the same receiver twice replaces its stored mask, while observedTypes below
        // only gains bits, so bits from the earlier mask stay in the union.
        receivers.put(receiver, requestedUnitTypes);
        // OR-ing keeps bits already observed by other receivers; e.g. an existing union of bit 2
        // plus a new mask of bits 2 and 6 gives bits 2 and 6.
        observedTypes |= requestedUnitTypes;
        // Sends the whole union, not just the new receiver's bits, so the native side always holds
        // the full set.
        NativeClass.nativeSetObservedTypes(nativeInstance, observedTypes);

        // Only the receiver being added is consulted here; when it has no parameters nothing is
        // sent, and removeReceiver never sends this setting.
        ObservationParameters parameters = receiver.getObservationParameters();
        if (parameters != null) {
            NativeClass.nativeSetResultUnitTypesOnlyForInput(nativeInstance, parameters.getResultUnitTypesOnlyForInput());
        }
    }

    /**
     * Removing a receiver that is not registered leaves the map unchanged but still recomputes and
     * resends the union.
     */
    public final void removeReceiver(IntermediateResultReceiver receiver) {
        receivers.remove(receiver);
        // The union is rebuilt from scratch because clearing the removed receiver's bits could
        // drop bits others still need: if A has bits 2 and 6 and B has bit 6, removing A must
        // leave bit 6.
        observedTypes = 0;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            observedTypes |= entry.getValue();
        }
        NativeClass.nativeSetObservedTypes(nativeInstance, observedTypes);
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        NativeClass.nativeDestroyInstance(nativeInstance);
        nativeInstance = 0;
    }


    /**
     * Forwards to receivers whose mask has bit 6; a mask with bits 2 and 6 (0b1000100) gets both
     * grayscale and binary units, one with only bit 2 is skipped here.
     */
    @Override
    public final void onBinaryImageUnitReceived(BinaryImageUnit bIU, IntermediateResultExtraInfo info) {
        Long mask;
        // Iterating a ConcurrentHashMap entry set is weakly consistent: receivers added or removed
        // during delivery cause no ConcurrentModificationException and may or may not be visited.
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 6)) != 0) {
                // isActive is tested per receiver, not once before the loop, so if processing
                // stops midway the remaining receivers get nothing.
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onBinaryImageUnitReceived(bIU, info);
                }
            }
        }
    }

    /**
     * Delivered only to receivers holding bit 14, the bit addReceiver sets when this callback is
     * overridden.
     */
    @Override
    public final void onCandidateBarcodeZonesUnitReceived(CandidateBarcodeZonesUnit cBZU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 14)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onCandidateBarcodeZonesUnitReceived(cBZU, info);
                }
            }
        }
    }

    /**
     * Candidate quad edge units go to receivers whose mask has bit 22.
     */
    @Override
    public final void onCandidateQuadEdgesUnitReceived(CandidateQuadEdgesUnit cQEU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 22)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onCandidateQuadEdgesUnitReceived(cQEU, info);
                }
            }
        }
    }

    /**
     * Colour image units use the lowest bit, bit 0 (mask value 1).
     */
    @Override
    public final void onColourImageUnitReceived(ColourImageUnit cIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 0)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onColourImageUnitReceived(cIU, info);
                }
            }
        }
    }

    /**
     * Complemented barcode image units are routed on bit 18.
     */
    @Override
    public final void onComplementedBarcodeImageUnitReceived(ComplementedBarcodeImageUnit cBIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 18)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onComplementedBarcodeImageUnitReceived(cBIU, info);
                }
            }
        }
    }

    /**
     * Contours units go to receivers holding bit 10 (mask value 1024).
     */
    @Override
    public final void onContoursUnitReceived(ContoursUnit cU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 10)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onContoursUnitReceived(cU, info);
                }
            }
        }
    }

    /**
     * Corners units are routed on bit 21.
     */
    @Override
    public final void onCornersUnitReceived(CornersUnit cU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 21)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onCornersUnitReceived(cU, info);
                }
            }
        }
    }

    /**
     * Decoded barcodes units go to receivers holding bit 19.
     */
    @Override
    public final void onDecodedBarcodesReceived(DecodedBarcodesUnit dBU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 19)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onDecodedBarcodesReceived(dBU, info);
                }
            }
        }
    }

    /**
     * Deformation-resisted barcode image units are routed on bit 17.
     */
    @Override
    public final void onDeformationResistedBarcodeImageUnitReceived(DeformationResistedBarcodeImageUnit dRBIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 17)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onDeformationResistedBarcodeImageUnitReceived(dRBIU, info);
                }
            }
        }
    }

    /**
     * Deskewed image units use bit 26.
     */
    @Override
    public final void onDeskewedImageReceived(DeskewedImageUnit dIRU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 26)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onDeskewedImageReceived(dIRU, info);
                }
            }
        }
    }

    /**
     * Detected quads units go to receivers holding bit 23.
     */
    @Override
    public final void onDetectedQuadsReceived(DetectedQuadsUnit dQRU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 23)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onDetectedQuadsReceived(dQRU, info);
                }
            }
        }
    }

    /**
     * Enhanced grayscale image units are routed on bit 4 (mask value 16).
     */
    @Override
    public final void onEnhancedGrayscaleImageUnitReceived(EnhancedGrayscaleImageUnit eGIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 4)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onEnhancedGrayscaleImageUnitReceived(eGIU, info);
                }
            }
        }
    }

    /**
     * Enhanced image units use bit 30, the highest bit the loop in addReceiver probes.
     */
    @Override
    public final void onEnhancedImageReceived(EnhancedImageUnit eIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 30)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onEnhancedImageReceived(eIU, info);
                }
            }
        }
    }

    /**
     * Grayscale image units are routed on bit 2 (mask value 4).
     */
    @Override
    public final void onGrayscaleImageUnitReceived(GrayscaleImageUnit gIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 2)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onGrayscaleImageUnitReceived(gIU, info);
                }
            }
        }
    }

    /**
     * Line segments units go to receivers holding bit 11.
     */
    @Override
    public final void onLineSegmentsUnitReceived(LineSegmentsUnit lSU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 11)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onLineSegmentsUnitReceived(lSU, info);
                }
            }
        }
    }

    /**
     * Localized barcodes units are routed on bit 15.
     */
    @Override
    public final void onLocalizedBarcodesReceived(LocalizedBarcodesUnit lBU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 15)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onLocalizedBarcodesReceived(lBU, info);
                }
            }
        }
    }

    /**
     * Localized text lines units use bit 24.
     */
    @Override
    public final void onLocalizedTextLinesReceived(LocalizedTextLinesUnit lTLU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 24)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onLocalizedTextLinesReceived(lTLU, info);
                }
            }
        }
    }

    /**
     * Logic lines units go to receivers holding bit 29.
     */
    @Override
    public final void onLogicLinesUnitReceived(LogicLinesUnit lU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 29)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onLogicLinesUnitReceived(lU, info);
                }
            }
        }
    }

    /**
     * Long lines units are routed on bit 20.
     */
    @Override
    public final void onLongLinesUnitReceived(LongLinesUnit lLU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 20)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onLongLinesUnitReceived(lLU, info);
                }
            }
        }
    }

    /**
     * Predetected regions units use bit 5 (mask value 32).
     */
    @Override
    public final void onPredetectedRegionsReceived(PredetectedRegionsUnit pRU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 5)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onPredetectedRegionsReceived(pRU, info);
                }
            }
        }
    }

    /**
     * Raw text lines units go to receivers holding bit 28.
     */
    @Override
    public final void onRawTextLinesUnitReceived(RawTextLinesUnit rTLU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 28)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onRawTextLinesUnitReceived(rTLU, info);
                }
            }
        }
    }

    /**
     * Recognized text lines units are routed on bit 25.
     */
    @Override
    public final void onRecognizedTextLinesReceived(RecognizedTextLinesUnit rTLU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 25)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onRecognizedTextLinesReceived(rTLU, info);
                }
            }
        }
    }

    /**
     * Scaled barcode image units use bit 16.
     */
    @Override
    public final void onScaledBarcodeImageUnitReceived(ScaledBarcodeImageUnit sBIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 16)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onScaledBarcodeImageUnitReceived(sBIU, info);
                }
            }
        }
    }

    /**
     * Scaled colour image units are routed on bit 1 (mask value 2).
     */
    @Override
    public final void onScaledColourImageUnitReceived(ScaledColourImageUnit sCIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 1)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onScaledColourImageUnitReceived(sCIU, info);
                }
            }
        }
    }

    /**
     * Short lines units go to receivers holding bit 27.
     */
    @Override
    public final void onShortLinesUnitReceived(ShortLinesUnit sLU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 27)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onShortLinesUnitReceived(sLU, info);
                }
            }
        }
    }

    /**
     * Text-removed binary image units use bit 13.
     */
    @Override
    public final void onTextRemovedBinaryImageUnitReceived(TextRemovedBinaryImageUnit tRBIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 13)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTextRemovedBinaryImageUnitReceived(tRBIU, info);
                }
            }
        }
    }

    /**
     * Text zones units are routed on bit 12.
     */
    @Override
    public final void onTextZonesUnitReceived(TextZonesUnit tZU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 12)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTextZonesUnitReceived(tZU, info);
                }
            }
        }
    }

    /**
     * Texture detection result units go to receivers holding bit 7 (mask value 128).
     */
    @Override
    public final void onTextureDetectionResultUnitReceived(TextureDetectionResultUnit textureDetectionResultUnit, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 7)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTextureDetectionResultUnitReceived(textureDetectionResultUnit, info);
                }
            }
        }
    }

    /**
     * Texture-removed binary image units use bit 9.
     */
    @Override
    public final void onTextureRemovedBinaryImageUnitReceived(TextureRemovedBinaryImageUnit tRBIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 9)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTextureRemovedBinaryImageUnitReceived(tRBIU, info);
                }
            }
        }
    }

    /**
     * Texture-removed grayscale image units are routed on bit 8 (mask value 256).
     */
    @Override
    public final void onTextureRemovedGrayscaleImageUnitReceived(TextureRemovedGrayscaleImageUnit tRGIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 8)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTextureRemovedGrayscaleImageUnitReceived(tRGIU, info);
                }
            }
        }
    }

    /**
     * Transformed grayscale image units use bit 3 (mask value 8).
     */
    @Override
    public final void onTransformedGrayscaleImageUnitReceived(TransformedGrayscaleImageUnit tGIU, IntermediateResultExtraInfo info) {
        Long mask;
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            mask = entry.getValue();
            if ((mask & (1L << 3)) != 0) {
                if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                    entry.getKey().onTransformedGrayscaleImageUnitReceived(tGIU, info);
                }
            }
        }
    }

    /**
     * No mask bit is tested here: every registered receiver that passes the task filter and active
     * check gets task results; bit 63 from addReceiver reaches only the native side through
     * observedTypes.
     */
    @Override
    public final void onTaskResultsReceived(IntermediateResult intermediateResult, IntermediateResultExtraInfo info) {
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                entry.getKey().onTaskResultsReceived(intermediateResult, info);
            }
        }
    }

    /**
     * Like task results, target ROI results skip the mask test, so bit 62 only affects what the
     * native side is told to observe.
     */
    @Override
    public final void onTargetROIResultsReceived(IntermediateResult intermediateResult, IntermediateResultExtraInfo info) {
        for (Map.Entry<IntermediateResultReceiver, Long> entry : receivers.entrySet()) {
            if (shouldDeliverTask(entry.getKey(), info.taskName) && processingState.isActive()) {
                entry.getKey().onTargetROIResultsReceived(intermediateResult, info);
            }
        }
    }

    // Without the receiver's observation parameters every task is delivered
    public final boolean shouldDeliverTask(IntermediateResultReceiver receiver, String taskName) {
        // The parameters are fetched on every delivery rather than cached in addReceiver, so a
        // receiver's current task filter is always the one applied.
        ObservationParameters parameters = receiver.getObservationParameters();
        return parameters == null || parameters.isTaskObserved(taskName);
    }

}
