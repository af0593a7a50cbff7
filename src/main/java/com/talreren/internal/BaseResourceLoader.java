/*
 * Shared loading for resource kinds. A subclass supplies appendBuffer, the asset folder, the cache
 * directory and the download address, and every path below reads one whole file into memory before
 * passing it to append. Assets, a directory and a download are the three sources, and
 * downloadResource also leaves a copy in the cache directory. loadAllFromAssets walks the asset
 * folder and loads each matching file under its name without the extension.
 */
package com.talreren.internal;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads a resource file named name + getFileExtension() from each source and hands its bytes to
 * appendBuffer.
 */
public abstract class BaseResourceLoader implements ResourceLoader {
    public abstract int appendBuffer(String name, byte[] buffer, int size);

    /**
     * Empty by default, so a resource name is the file name itself. If a subclass returns ".data",
     * the name "m" reads the file m.data.
     */
    public String getFileExtension() {
        return "";
    }

    @Override
    public boolean loadFromAssets(Application application, String name, int size) {
        // A missing or unreadable asset gives null bytes, which append turns into false.
        return append(name, AssetUtil.readAssetAsBytes(application, getAssetFolderName() + "/" + name + getFileExtension()));
    }

    @Override
    public boolean loadFromDirectory(Application application, String directory, String name, int size) {
        // Any IOException, a missing file included, ends in false, and the stream is closed either
        // way.
        try (InputStream in = new FileInputStream(new File(directory, name + getFileExtension()))) {
            return append(name, AssetUtil.readAll(in));
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean downloadResource(Application application, String name, int size) {
        // Kept in the cache directory, where loadFromDirectory finds it next time.
        File file = new File(getCacheDirectoryPath(application), name + getFileExtension());
        // The address is getDownloadUrl() with the file name added directly after it, so the
        // download address must end with its own separator.
        try (InputStream in = new URL(getDownloadUrl() + name + getFileExtension()).openStream()) {
            byte[] buffer = AssetUtil.readAll(in);
            // Creates the cache directory if needed. Its result is not checked, so a failure
            // surfaces as an IOException from the FileOutputStream and the method returns false.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(buffer);
            }
            // The bytes are appended only after the cache file is written. An exception while
            // downloading or writing returns false, and nothing is appended.
            return append(name, buffer);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void loadAllFromAssets(Application application, CopyOnWriteArrayList loadedResourceNames) {
        String[] fileNames;
        try {
            fileNames = application.getAssets().list(getAssetFolderName());
        } catch (IOException e) {
            return;
        }
        // A failed or null listing returns before loadedResourceNames is touched.
        if (fileNames == null) {
            return;
        }
        String extension = getFileExtension();
        for (String fileName : fileNames) {
            // With the default empty extension, every file in the folder matches and its whole
            // name is used.
            if (!fileName.endsWith(extension)) {
                continue;
            }
            // For the file "m.data" and the extension ".data", the name is "m".
            String name = fileName.substring(0, fileName.length() - extension.length());
            // Names already in the list are skipped, so a second call does not load a resource
            // twice. A name is recorded before its load, even if that load then fails.
            if (!loadedResourceNames.contains(name)) {
                loadedResourceNames.add(name);
                loadFromAssets(application, name, 0);
            }
        }
    }

    /**
     * appendBuffer's return value is not consulted, so true means only that the bytes were read
     * and handed on.
     */
    private boolean append(String name, byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        appendBuffer(name, buffer, buffer.length);
        return true;
    }
}
