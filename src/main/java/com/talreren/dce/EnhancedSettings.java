/*
 * Holds camera enhancement settings in three sections, focus, auto zoom and sensor control, each a
 * plain object with public fields that are read from and written to JSON. Every numeric field
 * starts at -1 in its constructor, and mergeNew treats a negative value as "not given", while
 * getDefault fills in concrete values. A typical flow starts from getDefault, parses a JSON string
 * with fromJson, and calls mergeNew so that only fields holding non-negative values replace the
 * current ones. Merging walks down the same tree, with each section merging its own fields and its
 * children.
 */
package com.talreren.dce;

import com.talreren.core.json.DysFieldNamingPolicy;
import com.talreren.core.json.JsonParserProxy;

/**
 * Package-private, so only code in com.talreren.dce can use it directly.
 */
class EnhancedSettings {
    public EnhancedFocus enhancedFocus;
    public AutoZoom autoZoom;
    public SensorControl sensorControl;

    /**
     * Each section starts with all its fields at -1, so an instance made this way changes nothing
     * when passed to mergeNew.
     */
    public EnhancedSettings() {
        this.enhancedFocus = new EnhancedFocus();
        this.autoZoom = new AutoZoom();
        this.sensorControl = new SensorControl();
    }

    /**
     * Any failure while parsing, including malformed JSON, is caught and rethrown as a
     * CameraEnhancerException with a fixed code and message. The original exception is not
     * attached.
     */
    public static EnhancedSettings fromJson(String jsonString) throws CameraEnhancerException {
        try {
            // Uses the same naming policy as toJsonString, so field names map to JSON keys the
            // same way in both directions.
            JsonParserProxy jsonParserProxy = JsonParserProxy.newDefaultProxy(DysFieldNamingPolicy.UPPER_CAMEL_CASE);
            return jsonParserProxy.fromJson(jsonString, EnhancedSettings.class);
        } catch (Exception e) {
            throw new CameraEnhancerException(-10030, "Failed to parse the JSON data.");
        }
    }

    /**
     * Replaces each section with its own defaults rather than keeping the all -1 sections the
     * constructor made.
     */
    public static EnhancedSettings getDefault() {
        EnhancedSettings enhancedSettings = new EnhancedSettings();
        enhancedSettings.enhancedFocus = EnhancedFocus.getDefault();
        enhancedSettings.autoZoom = AutoZoom.getDefault();
        enhancedSettings.sensorControl = SensorControl.getDefault();
        return enhancedSettings;
    }

    /**
     * The argument and each of its three sections must be non-null, since each is dereferenced
     * without a check. This object's fields are changed in place, and the argument is only read.
     */
    public void mergeNew(EnhancedSettings enhancedSettings) {
        enhancedFocus.mergeNew(enhancedSettings.enhancedFocus);
        autoZoom.mergeNew(enhancedSettings.autoZoom);
        sensorControl.mergeNew(enhancedSettings.sensorControl);
    }

    public String toJsonString() {
        JsonParserProxy jsonParserProxy = JsonParserProxy.newDefaultProxy(DysFieldNamingPolicy.UPPER_CAMEL_CASE);
        return jsonParserProxy.toJson(this);
    }

    @Override
    public String toString() {
        // Relies on the nested toString methods, so the output lists every field of every section.
        return "EnhancedSettings{" +
                "enhancedFocus=" + enhancedFocus +
                ", autoZoom=" + autoZoom +
                ", sensorControl=" + sensorControl +
                '}';
    }

    public static class EnhancedFocus {
        public PeriodicalFocus periodicalFocus;
        public SharpnessChangeFocus sharpnessChangeFocus;
        public int minFocusRestTime;

        public EnhancedFocus() {
            periodicalFocus = new PeriodicalFocus();
            sharpnessChangeFocus = new SharpnessChangeFocus();
            minFocusRestTime = -1;
        }

        public static EnhancedFocus getDefault() {
            EnhancedFocus enhancedFocus = new EnhancedFocus();
            enhancedFocus.periodicalFocus = PeriodicalFocus.getDefault();
            enhancedFocus.sharpnessChangeFocus = SharpnessChangeFocus.getDefault();
            enhancedFocus.minFocusRestTime = 500;
            return enhancedFocus;
        }

        public void mergeNew(EnhancedFocus enhancedFocus) {
            periodicalFocus.mergeNew(enhancedFocus.periodicalFocus);
            sharpnessChangeFocus.mergeNew(enhancedFocus.sharpnessChangeFocus);
            // Zero counts as a value, since the test is >= 0. Merging 0 over 500 gives 0, while
            // merging the -1 of a fresh EnhancedFocus keeps 500.
            if (enhancedFocus.minFocusRestTime >= 0) {
                minFocusRestTime = enhancedFocus.minFocusRestTime;
            }
        }

        @Override
        public String toString() {
            return "EnhancedFocus{" +
                    "periodicalFocus=" + periodicalFocus +
                    ", sharpnessChangeFocus=" + sharpnessChangeFocus +
                    ", minFocusRestTime=" + minFocusRestTime +
                    '}';
        }

        public static class PeriodicalFocus {
            public int interval;

            public PeriodicalFocus() {
                interval = -1;
            }

            public static PeriodicalFocus getDefault() {
                PeriodicalFocus periodicalFocus = new PeriodicalFocus();
                periodicalFocus.interval = 3000;
                return periodicalFocus;
            }

            public void mergeNew(PeriodicalFocus periodicalFocus) {
                // Example: with a current interval of 3000, an incoming -1 leaves 3000 and an
                // incoming 1000 sets 1000.
                if (periodicalFocus.interval >= 0) {
                    interval = periodicalFocus.interval;
                }
            }

            @Override
            public String toString() {
                return "PeriodicalFocus{" +
                        "interval=" + interval +
                        '}';
            }
        }

        public static class SharpnessChangeFocus {
            public double sharpnessChangeRateThreshold;

            public SharpnessChangeFocus() {
                sharpnessChangeRateThreshold = -1;
            }

            public static SharpnessChangeFocus getDefault() {
                SharpnessChangeFocus sharpnessChangeFocus = new SharpnessChangeFocus();
                sharpnessChangeFocus.sharpnessChangeRateThreshold = 0.2;
                return sharpnessChangeFocus;
            }

            public void mergeNew(SharpnessChangeFocus sharpnessChangeFocus) {
                // The threshold is a double, so any negative value, not just -1, counts as unset.
                if (sharpnessChangeFocus.sharpnessChangeRateThreshold >= 0) {
                    sharpnessChangeRateThreshold = sharpnessChangeFocus.sharpnessChangeRateThreshold;
                }
            }

            @Override
            public String toString() {
                return "SharpnessChangeFocus{" +
                        "sharpnessChangeRateThreshold=" + sharpnessChangeRateThreshold +
                        '}';
            }
        }
    }

    public static class AutoZoom {
        public double maxAutoZoomFactor;
        public double minAutoZoomFactor;
        public int centerGrayscaleDifferenceThreshold;
        public int neighbouringPixelGrayscaleDifferenceThreshold;

        public AutoZoom() {
            maxAutoZoomFactor = -1;
            minAutoZoomFactor = -1;
            centerGrayscaleDifferenceThreshold = -1;
            neighbouringPixelGrayscaleDifferenceThreshold = -1;
        }

        /**
         * Defaults allow zoom from 1.0 up to 5, with the two grayscale thresholds at 10 and 200.
         */
        public static AutoZoom getDefault() {
            AutoZoom autoZoom = new AutoZoom();
            autoZoom.maxAutoZoomFactor = 5;
            autoZoom.minAutoZoomFactor = 1.0;
            autoZoom.centerGrayscaleDifferenceThreshold = 10;
            autoZoom.neighbouringPixelGrayscaleDifferenceThreshold = 200;
            return autoZoom;
        }

        /**
         * Each of the four fields is merged on its own, so an incoming object can change the max
         * zoom factor and leave the min as it was.
         */
        public void mergeNew(AutoZoom autoZoom) {
            if (autoZoom.maxAutoZoomFactor >= 0) {
                maxAutoZoomFactor = autoZoom.maxAutoZoomFactor;
            }
            if (autoZoom.minAutoZoomFactor >= 0) {
                minAutoZoomFactor = autoZoom.minAutoZoomFactor;
            }
            if (autoZoom.centerGrayscaleDifferenceThreshold >= 0) {
                centerGrayscaleDifferenceThreshold = autoZoom.centerGrayscaleDifferenceThreshold;
            }
            if (autoZoom.neighbouringPixelGrayscaleDifferenceThreshold >= 0) {
                neighbouringPixelGrayscaleDifferenceThreshold = autoZoom.neighbouringPixelGrayscaleDifferenceThreshold;
            }
        }

        @Override
        public String toString() {
            return "AutoZoom{" +
                    "maxAutoZoomFactor=" + maxAutoZoomFactor +
                    ", minAutoZoomFactor=" + minAutoZoomFactor +
                    ", centerGrayscaleDifferenceThreshold=" + centerGrayscaleDifferenceThreshold +
                    ", neighbouringPixelGrayscaleDifferenceThreshold=" + neighbouringPixelGrayscaleDifferenceThreshold +
                    '}';
        }
    }

    public static class SensorControl {
        public int sensorControlSensitivity;

        public SensorControl() {
            sensorControlSensitivity = -1;
        }

        public static SensorControl getDefault() {
            SensorControl sensorControl = new SensorControl();
            sensorControl.sensorControlSensitivity = 50;
            return sensorControl;
        }

        public void mergeNew(SensorControl sensorControl) {
            // Example: the 50 from getDefault stays 50 when merged with -1 and becomes 80 when
            // merged with 80.
            if (sensorControl.sensorControlSensitivity >= 0) {
                sensorControlSensitivity = sensorControl.sensorControlSensitivity;
            }
        }

        @Override
        public String toString() {
            return "SensorControl{" +
                    "sensorControlSensitivity=" + sensorControlSensitivity +
                    '}';
        }
    }
}
