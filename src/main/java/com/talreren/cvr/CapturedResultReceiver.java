/*
 * Callback interface with six methods: one for the whole CapturedResult and one each for the
 * original image, decoded barcodes, recognized text lines, processed document and parsed results.
 * Having no abstract method, it is not a functional interface, so it cannot be supplied as a
 * lambda.
 */
package com.talreren.cvr;

import com.talreren.core.basic_structures.OriginalImageResultItem;
import com.talreren.dbr.DecodedBarcodesResult;
import com.talreren.dcp.ParsedResult;
import com.talreren.ddn.ProcessedDocumentResult;
import com.talreren.dlr.RecognizedTextLinesResult;

/**
 * Every callback is empty by default; a receiver overrides the results it wants.
 */
public interface CapturedResultReceiver {
    default void onCapturedResultReceived(CapturedResult result) {
    }

    default void onOriginalImageResultReceived(OriginalImageResultItem result) {
    }

    default void onDecodedBarcodesReceived(DecodedBarcodesResult result) {
    }

    default void onRecognizedTextLinesReceived(RecognizedTextLinesResult result) {
    }

    default void onProcessedDocumentResultReceived(ProcessedDocumentResult result) {
    }

    default void onParsedResultsReceived(ParsedResult result) {
    }
}
