/*
 * Loads confusable-character resources from the ConfusableChars asset folder only: the cache path
 * and download address are null, so the wrapper skips the directory and download steps.
 */
package com.talreren.cvr.resource_loader;

import android.app.Application;
import android.util.Log;

import com.talreren.internal.BaseResourceLoader;

public final class ConfusableCharsResourceLoader extends BaseResourceLoader {
    @Override
    public final int appendBuffer(String name, byte[] buffer, int size) {
        // Hands the bytes to native code; size is not passed on.
        return NativeResourceLoaderUtil.nativeAppendConfusableCharactersBuffer(name, buffer);
    }

    @Override
    public final String getAssetFolderName() {
        return "ConfusableChars";
    }

    @Override
    public final boolean downloadResource(Application application, String name, int size) {
        // Logs a warning that the resource is missing from the app, then defers to the base
        // download.
        Log.w("Talreren warning", "Warning!!! The app is downloading the required resource file because it is missing in the APP. Please be sure that you follow the user guide to place the resource file under a correct path before distributing the APP. https://www.talreren.com/capture-vision/docs/mobile/programming/android/user-guide/setup-resources.html");
        return super.downloadResource(application, name, size);
    }

    @Override
    public final String getCacheDirectoryPath(Application application) {
        return null;
    }

    @Override
    public final String getDownloadUrl() {
        return null;
    }

}
