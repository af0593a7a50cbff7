/*
 * Defines the callbacks through which intermediate result units are delivered. Receivers are
 * registered through IntermediateResultManager.addResultReceiver, which passes them to the single
 * dispatcher that manager creates. Every callback here is a default method with an empty body, so
 * an implementation overrides only the unit types it needs. Each callback takes a typed unit plus
 * an IntermediateResultExtraInfo, and getObservationParameters returns null unless overridden.
 */
package com.talreren.cvr.intermediate_results;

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

/**
 * The class <code>IntermediateResultReceiver</code> is for receiving
 * intermediate result units.
 */
public interface IntermediateResultReceiver {
    //task unit
    default void onTaskResultsReceived(IntermediateResult unit, IntermediateResultExtraInfo info) {
    }

    /**
     * Like onTaskResultsReceived, this takes the base IntermediateResult type rather than a
     * specific unit class, so an override must test or cast it before using unit-specific members.
     */
    default void onTargetROIResultsReceived(IntermediateResult unit, IntermediateResultExtraInfo info) {
    }

    /**
     * The transformed, enhanced and texture-removed grayscale units each have a separate callback
     * further down, with their own parameter types.
     */
    default void onGrayscaleImageUnitReceived(GrayscaleImageUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * Called when receiving results of contours detection.
     *
     * @param unit The detected contours unit.
     * @param info Structure to return extra information for result unit.
     */
    default void onContoursUnitReceived(ContoursUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * LongLinesUnit is imported from the ddn package, while ShortLinesUnit and LineSegmentsUnit
     * come from core, so these adjacent line callbacks carry types from different modules.
     */
    default void onLongLinesUnitReceived(LongLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onShortLinesUnitReceived(ShortLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onLineSegmentsUnitReceived(LineSegmentsUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onPredetectedRegionsReceived(PredetectedRegionsUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onTextZonesUnitReceived(TextZonesUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onTextRemovedBinaryImageUnitReceived(TextRemovedBinaryImageUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onScaledColourImageUnitReceived(ScaledColourImageUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onColourImageUnitReceived(ColourImageUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * RawTextLinesUnit is a dlr type, even though it sits among core callbacks rather than in the
     * dlr group below.
     */
    default void onRawTextLinesUnitReceived(RawTextLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * LogicLinesUnit and DetectedQuadsUnit are ddn types placed in this first group, apart from
     * the ddn block further down.
     */
    default void onLogicLinesUnitReceived(LogicLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onDetectedQuadsReceived(DetectedQuadsUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onBinaryImageUnitReceived(BinaryImageUnit unit, IntermediateResultExtraInfo info) {
    }

    //dlr unit
    default void onLocalizedTextLinesReceived(LocalizedTextLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * Text lines have two callbacks, localized and recognized, each with its own unit type.
     */
    default void onRecognizedTextLinesReceived(RecognizedTextLinesUnit unit, IntermediateResultExtraInfo info) {
    }

    //ddn unit
    default void onCornersUnitReceived(CornersUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onCandidateQuadEdgesUnitReceived(CandidateQuadEdgesUnit unit, IntermediateResultExtraInfo info) {
    }

    default void onDeskewedImageReceived(DeskewedImageUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * This takes a ddn EnhancedImageUnit and is distinct from
     * onEnhancedGrayscaleImageUnitReceived, which takes a core type.
     */
    default void onEnhancedImageReceived(EnhancedImageUnit unit, IntermediateResultExtraInfo info) {
    }

    /**
     * One of six callbacks taking dbr barcode unit types, which are interleaved below with core
     * image callbacks rather than grouped.
     */
    default void onLocalizedBarcodesReceived(LocalizedBarcodesUnit unit
            , IntermediateResultExtraInfo info) {
    }

    /**
     * Receive the decoded barcodes unit.
     *
     * @param unit The decoded barcodes unit.
     * @param info Structure to return extra information for result unit.
     */
    default void onDecodedBarcodesReceived(DecodedBarcodesUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onCandidateBarcodeZonesUnitReceived(CandidateBarcodeZonesUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onTransformedGrayscaleImageUnitReceived(TransformedGrayscaleImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onEnhancedGrayscaleImageUnitReceived(EnhancedGrayscaleImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    /**
     * Texture handling has three separate units: the detection result here, then the grayscale and
     * binary images with texture removed.
     */
    default void onTextureDetectionResultUnitReceived(TextureDetectionResultUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onTextureRemovedGrayscaleImageUnitReceived(TextureRemovedGrayscaleImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onTextureRemovedBinaryImageUnitReceived(TextureRemovedBinaryImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onScaledBarcodeImageUnitReceived(ScaledBarcodeImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onDeformationResistedBarcodeImageUnitReceived(DeformationResistedBarcodeImageUnit unit
            , IntermediateResultExtraInfo info) {
    }

    default void onComplementedBarcodeImageUnitReceived(ComplementedBarcodeImageUnit unit
            , IntermediateResultExtraInfo info) {
    }


    /**
     * The only member that returns a value. A receiver that does not override it supplies null.
     */
    default ObservationParameters getObservationParameters() {
        return null;
    }
}
