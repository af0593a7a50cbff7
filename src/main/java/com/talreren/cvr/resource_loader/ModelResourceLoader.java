/*
 * Loads capture model resources from the Models asset folder, from a cache subdirectory, or from a
 * download address, passing the bytes and their size to native code.
 */
package com.talreren.cvr.resource_loader;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import com.talreren.internal.BaseResourceLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class ModelResourceLoader extends BaseResourceLoader {
    /**
     * Uses the same Base64-prefixed layout as the dictionaries, ending in /Models/.
     */
    public final String modelsDirectory = Base64.encodeToString("Talreren".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).replace("\r", "").replace("\n", "") + "/Models/";

    public ModelResourceLoader() {
    }

    @Override
    public final int appendBuffer(String name, byte[] buffer, int size) {
        // Unlike the other loaders here, this one also forwards size to native code.
        return NativeResourceLoaderUtil.nativeAppendCaptureModelBuffer(name, buffer, size);
    }

    @Override
    public final String getDownloadUrl() {
        // The only loader here that returns a non-null address, so the wrapper lets its download
        // step run.
        return "https://cdn.jsdelivr.net/npm/talreren-capture-vision-data@1.1.0-beta-202509290103/models/";
    }

    @Override
    public final String getCacheDirectoryPath(Application application) {
        return new File(application.getCacheDir(), modelsDirectory).getAbsolutePath();
    }

    @Override
    public final String getAssetFolderName() {
        return "Models";
    }

    @Override
    public final boolean downloadResource(Application application, String name, int size) {
        // Warns that the file is missing from the app, then defers to the base download.
        Log.w("Talreren warning", "Warning!!! The app is downloading the required resource file because it is missing in the APP. Please be sure that you follow the user guide to place the resource file under a correct path before distributing the APP. https://www.talreren.com/capture-vision/docs/mobile/programming/android/user-guide/setup-resources.html");
        return super.downloadResource(application, name, size);
    }
}
