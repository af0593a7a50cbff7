/*
 * Wraps one resource loader, chosen by an integer type, and loads a named resource at most once
 * per loader class by trying assets, then the cache directory, then a download. Each delegating
 * method first checks that the loader supplies the folder, path or address it needs, and returns
 * false or does nothing when it does not. A static map of loaded names, keyed by loader class
 * name, is shared by all wrappers, so repeated requests are skipped until clearModelBuffers
 * empties the model list.
 */
package com.talreren.cvr.resource_loader;

import android.app.Application;

import com.talreren.internal.ResourceLoader;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ResourceLoaderWrapper implements ResourceLoader {
    public final ResourceLoader loader;
    /**
     * Keyed by class name rather than by wrapper, so separate wrappers of one loader type see the
     * same list.
     */
    public static final ConcurrentHashMap<String, CopyOnWriteArrayList> loadedResourceNames = new ConcurrentHashMap<>();

    @Override
    public final String getAssetFolderName() {
        return loader.getAssetFolderName();
    }

    @Override
    public final boolean loadFromAssets(Application application, String name, int size) {
        if (loader.getAssetFolderName() == null) {
            return false;
        }
        return loader.loadFromAssets(application, name, size);
    }

    @Override
    public final boolean downloadResource(Application application, String name, int size) {
        // A null address means the loader cannot download, so its downloadResource is not called.
        if (loader.getDownloadUrl() == null) {
            return false;
        }
        return loader.downloadResource(application, name, size);
    }

    @Override
    public final boolean loadFromDirectory(Application application, String directory, String name, int size) {
        // The cache path is only tested here; the directory actually used is the argument.
        if (loader.getCacheDirectoryPath(application) == null) {
            return false;
        }
        return loader.loadFromDirectory(application, directory, name, size);
    }

    @Override
    public final String getCacheDirectoryPath(Application application) {
        return loader.getCacheDirectoryPath(application);
    }

    @Override
    public final String getDownloadUrl() {
        return loader.getDownloadUrl();
    }

    @Override
    public final void loadAllFromAssets(Application application, CopyOnWriteArrayList loadedResourceNames) {
        if (loader.getAssetFolderName() == null) {
            return;
        }
        loader.loadAllFromAssets(application, loadedResourceNames);
    }

    public ResourceLoaderWrapper(ResourceLoader loader) {
        this.loader = loader;
    }

    public static ResourceLoaderWrapper create(int loaderType) {
        // 0 is models, 1 parser, 2 confusable chars, 3 dictionaries and 4 overlapping chars; any
        // other value gives a wrapper with a null loader.
        if (loaderType == 0) {
            return new ResourceLoaderWrapper(new ModelResourceLoader());
        }
        if (loaderType == 1) {
            return new ResourceLoaderWrapper(new ParserResourceLoader());
        }
        if (loaderType == 2) {
            return new ResourceLoaderWrapper(new ConfusableCharsResourceLoader());
        }
        if (loaderType == 3) {
            return new ResourceLoaderWrapper(new DictionaryResourceLoader());
        }
        if (loaderType == 4) {
            return new ResourceLoaderWrapper(new OverlappingCharsResourceLoader());
        }
        return new ResourceLoaderWrapper(null);
    }

    public final void loadResource(Application application, String name, int size) {
        String loaderClassName = loader.getClass().getName();
        // computeIfAbsent creates the list atomically, so concurrent callers for one loader type
        // share a single list.
        CopyOnWriteArrayList resourceNameList = loadedResourceNames.computeIfAbsent(loaderClassName, key -> new CopyOnWriteArrayList());
        // Recorded before loading, in the same step as the check, so a name is loaded once and a
        // name that fails every source is never tried again until cleared.
        if (!resourceNameList.addIfAbsent(name)) {
            return;
        }
        // Try the app assets first, then the cache directory, and download as a last resort
        if (!loadFromAssets(application, name, size) && !loadFromDirectory(application, loader.getCacheDirectoryPath(application), name, size)) {
            downloadResource(application, name, size);
        }
    }

    public static void clearModelBuffers() {
        NativeResourceLoaderUtil.nativeClearCaptureModelBuffers();
        // A new model wrapper is built only to get the loader class name that keys the model list.
        ResourceLoaderWrapper modelLoaderWrapper = create(0);
        CopyOnWriteArrayList modelResourceNames = loadedResourceNames.get(modelLoaderWrapper.loader.getClass().getName());
        if (modelResourceNames != null) {
            // Emptying the list lets models be loaded again now that the native buffers are
            // cleared.
            modelResourceNames.clear();
        }
    }
}
