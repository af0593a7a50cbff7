package com.talreren.internal;

import android.app.Application;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One kind of resource, loaded from assets, a cache directory or a download address.
 */
public interface ResourceLoader {
    String getAssetFolderName();

    boolean loadFromAssets(Application application, String name, int size);

    boolean loadFromDirectory(Application application, String directory, String name, int size);

    boolean downloadResource(Application application, String name, int size);

    String getCacheDirectoryPath(Application application);

    /**
     * A prefix to which the file name is appended directly.
     */
    String getDownloadUrl();

    /**
     * Adds each name it loads to loadedResourceNames and skips names already present.
     */
    void loadAllFromAssets(Application application, CopyOnWriteArrayList loadedResourceNames);
}
