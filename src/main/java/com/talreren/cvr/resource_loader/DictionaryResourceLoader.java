/*
 * Loads dictionary resources from the Dictionaries asset folder or from a cache subdirectory,
 * handing each .txt file's bytes to native code.
 */
package com.talreren.cvr.resource_loader;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import com.talreren.internal.BaseResourceLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;

public final class DictionaryResourceLoader extends BaseResourceLoader {
    /**
     * Subpath under the cache directory: a fixed word encoded in Base64 with line breaks stripped,
     * followed by /Dictionaries/.
     */
    public final String dictionariesDirectory = Base64.encodeToString("Talreren".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).replace("\r", "").replace("\n", "") + "/Dictionaries/";

    @Override
    public final int appendBuffer(String name, byte[] buffer, int size) {
        // size is not forwarded to native code.
        return NativeResourceLoaderUtil.nativeAppendDictionaryBuffer(name, buffer);
    }

    @Override
    public final String getFileExtension() {
        return ".txt";
    }

    @Override
    public final String getCacheDirectoryPath(Application application) {
        // Non-null, so the wrapper lets the directory step run.
        return new File(application.getCacheDir(), dictionariesDirectory).getAbsolutePath();
    }

    @Override
    public final String getAssetFolderName() {
        return "Dictionaries";
    }

    @Override
    public final boolean downloadResource(Application application, String name, int size) {
        // Logs a warning that the file is missing from the app, then defers to the base download.
        Log.w("Talreren warning", "Warning!!! The app is downloading the required resource file because it is missing in the APP. Please be sure that you follow the user guide to place the resource file under a correct path before distributing the APP. https://www.talreren.com/capture-vision/docs/mobile/programming/android/user-guide/setup-resources.html");
        return super.downloadResource(application, name, size);
    }

    @Override
    public final String getDownloadUrl() {
        // Null, so the wrapper never reaches the download method above.
        return null;
    }
}
