/*
 * Stand-in for the SDK's native capture engine, which cannot be had: a Robolectric shadow of the
 * CaptureVisionRouter natives on the scanner's path. It keeps the templates of the settings JSON
 * it is given, answers and updates their simplified settings, hands out the intermediate result
 * manager and the template's resources, and answers every capture with the engine's licence error
 * and no items, as no licence can be had here (see ShadowLicenseManager). It decodes nothing.
 */
package standin;

import com.talreren.core.basic_structures.CapturedResultItem;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.basic_structures.ImageTag;
import com.talreren.cvr.CaptureVisionRouterException;
import com.talreren.cvr.CapturedResult;
import com.talreren.cvr.DCVResources;
import com.talreren.cvr.ModelParameter;
import com.talreren.cvr.SimplifiedCaptureVisionSettings;
import com.talreren.cvr.intermediate_results.IntermediateResultManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.talreren.cvr.CaptureVisionRouter", isInAndroidSdk = false)
public class ShadowCaptureVisionRouter {
    static final int ERROR_LICENSE = -20000;
    static final int ERROR_JSON = -10030;
    static final int ERROR_TEMPLATE_NOT_FOUND = -10036;
    private static final AtomicLong instances = new AtomicLong();

    private final Map<String, SimplifiedCaptureVisionSettings> templates = new HashMap<>();

    @Implementation
    protected long nativeCreateInstance() {
        return instances.incrementAndGet();
    }

    @Implementation
    protected void nativeInitSettings(long instance, String content) throws CaptureVisionRouterException {
        Map<String, SimplifiedCaptureVisionSettings> parsed = new HashMap<>();
        try {
            JSONArray list = new JSONObject(content).getJSONArray("CaptureVisionTemplates");
            for (int i = 0; i < list.length(); i++) {
                JSONObject template = list.getJSONObject(i);
                SimplifiedCaptureVisionSettings settings = new SimplifiedCaptureVisionSettings();
                settings.barcodeSettings.barcodeFormatIds = template.getLong("BarcodeFormatIds");
                settings.barcodeSettings.expectedBarcodesCount = template.getInt("ExpectedBarcodesCount");
                JSONArray modes = template.getJSONArray("GrayscaleTransformationModes");
                settings.barcodeSettings.grayscaleTransformationModes = new int[modes.length()];
                for (int m = 0; m < modes.length(); m++) {
                    settings.barcodeSettings.grayscaleTransformationModes[m] = modes.getInt(m);
                }
                settings.barcodeSettings.scaleDownThreshold = template.getInt("ScaleDownThreshold");
                parsed.put(template.getString("Name"), settings);
            }
        } catch (JSONException e) {
            throw new CaptureVisionRouterException(ERROR_JSON, "The settings are not valid JSON: " + e.getMessage());
        }
        templates.clear();
        templates.putAll(parsed);
    }

    @Implementation
    protected SimplifiedCaptureVisionSettings nativeGetSimplifiedSettings(long instance, String templateName) throws CaptureVisionRouterException {
        return copy(template(templateName));
    }

    @Implementation
    protected void nativeUpdateSettings(long instance, SimplifiedCaptureVisionSettings settings, String templateName) throws CaptureVisionRouterException {
        template(templateName);
        templates.put(templateName, copy(settings));
    }

    @Implementation
    protected IntermediateResultManager nativeGetIntermediateResultManager(long instance) throws ReflectiveOperationException {
        Constructor<IntermediateResultManager> constructor = IntermediateResultManager.class.getDeclaredConstructor(long.class);
        constructor.setAccessible(true);
        return constructor.newInstance(instance);
    }

    @Implementation
    protected DCVResources nativeGetDCVResources(long instance, String templateName) {
        // The barcode templates need no models, code specifications or text recognition.
        DCVResources resources = new DCVResources();
        resources.modelParameters = new ModelParameter[0];
        return resources;
    }

    @Implementation
    protected CapturedResult nativeCaptureImageData(long instance, ImageData imageData, String templateName) throws ReflectiveOperationException {
        int errorCode = ERROR_LICENSE;
        String message = "No licence: the engine processes no image without one.";
        if (!templates.containsKey(templateName)) {
            errorCode = ERROR_TEMPLATE_NOT_FOUND;
            message = "The template " + templateName + " is not found.";
        }
        Constructor<CapturedResult> constructor = CapturedResult.class.getDeclaredConstructor(String.class,
                ImageTag.class, CapturedResultItem[].class, float[].class, int.class, String.class);
        constructor.setAccessible(true);
        return constructor.newInstance(null, null, new CapturedResultItem[0], new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1}, errorCode, message);
    }

    private SimplifiedCaptureVisionSettings template(String templateName) throws CaptureVisionRouterException {
        SimplifiedCaptureVisionSettings settings = templates.get(templateName);
        if (settings == null) {
            throw new CaptureVisionRouterException(ERROR_TEMPLATE_NOT_FOUND, "The template " + templateName + " is not found.");
        }
        return settings;
    }

    private static SimplifiedCaptureVisionSettings copy(SimplifiedCaptureVisionSettings settings) {
        SimplifiedCaptureVisionSettings copy = new SimplifiedCaptureVisionSettings();
        copy.barcodeSettings.barcodeFormatIds = settings.barcodeSettings.barcodeFormatIds;
        copy.barcodeSettings.expectedBarcodesCount = settings.barcodeSettings.expectedBarcodesCount;
        copy.barcodeSettings.grayscaleTransformationModes = settings.barcodeSettings.grayscaleTransformationModes.clone();
        copy.barcodeSettings.scaleDownThreshold = settings.barcodeSettings.scaleDownThreshold;
        return copy;
    }
}
