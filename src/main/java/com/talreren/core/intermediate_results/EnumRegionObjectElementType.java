package com.talreren.core.intermediate_results;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Types of regions that can be supported during the processing of images by supporting algorithms.
 */
@SuppressWarnings("all")
@Retention(RetentionPolicy.SOURCE)
public @interface EnumRegionObjectElementType {

    /**
     * Regions supported by RegionDefinitionFilter.
     */
    int ROET_PREDETECTED_REGION =                                              0;
    /**
     * Regions located as barcodes.
     */
    int ROET_LOCALIZED_BARCODE =                                               1;
    /**
     * Regions decoded as barcodes.
     */
    int ROET_DECODED_BARCODE =                                                 2;
    /**
     * Regions located as text lines.
     */
    int ROET_LOCALIZED_TEXT_LINE =                                             3;
    /**
     * Regions recognized as text lines.
     */
    int ROET_RECOGNIZED_TEXT_LINE =                                            4;
    /**
     * Quadrangular regions located.
     */
    int ROET_DETECTED_QUAD =                                                   5;
    /**
     * Deskewed image units corresponding to quadrangular regions.
     */
    int ROET_DESKEWED_IMAGE =                                                  6;
    /**
     * Image units enhanced based on deskewed image units.
     */
    int ROET_ENHANCED_IMAGE =                                                  7;
}
