/*
 * Loads parser specification files (.dcpres) from the ParserResources asset folder. Each one is
 * paired with a map file whose name native code reads out of the specification, and both texts are
 * passed together to native code. It works only from assets: the directory and download methods
 * return false and the cache path and address are null, so the wrapper skips those steps.
 */
package com.talreren.cvr.resource_loader;

import android.app.Application;

import com.talreren.internal.AssetUtil;
import com.talreren.internal.ResourceLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ParserResourceLoader implements ResourceLoader {
    public ParserResourceLoader() {
    }

    @Override
    public final boolean loadFromAssets(Application application, String name, int size) {
        // name comes without the suffix, e.g. "abc" reads ParserResources/abc.dcpres.
        String specificationNameWithSuffix = name + ".dcpres";
        String specificationContent = AssetUtil.readAssetAsString(application, "ParserResources/" + specificationNameWithSuffix);
        if (specificationContent == null) {
            return false;
        }
        // Sizes passed to native code are string lengths in chars, not byte counts.
        String mapName = NativeResourceLoaderUtil.nativeGetMapNameBySpecification(specificationContent, specificationContent.length());
        // A specification with no map name, or an empty one, is not loaded and the method returns
        // false.
        if (mapName != null && !mapName.isEmpty()) {
            String mapContent = AssetUtil.readAssetAsString(application, "ParserResources/" + mapName);
            if (mapContent == null) {
                return false;
            }
            // The specification and its map are appended in one call, so neither is loaded without
            // the other.
            NativeResourceLoaderUtil.nativeAppendResourceBuffer(name + ".dcpres", specificationContent, specificationContent.length(), mapContent, mapContent.length());
            return true;
        }
        return false;
    }

    @Override
    public final String getAssetFolderName() {
        return "ParserResources";
    }

    @Override
    public final void loadAllFromAssets(Application application, CopyOnWriteArrayList loadedResourceNames) {
        String[] specificationFileNames;
        try {
            // If listing fails, the stack trace is printed and nothing is loaded.
            specificationFileNames = application.getAssets().list("ParserResources");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (specificationFileNames == null) {
            return;
        }
        HashMap mapNameToContentMap = new HashMap();
        for (String specificationFileName : specificationFileNames) {
            if (specificationFileName.endsWith(".dcpres")) {
                // Strips the 7-char suffix, e.g. "abc.dcpres" gives "abc", the same form of name
                // that loadFromAssets takes.
                String baseName = specificationFileName.substring(0, specificationFileName.length() - 7);
                if (!loadedResourceNames.contains(baseName)) {
                    // Recorded before loading, so the name is skipped on later passes over the
                    // same list even if its map is missing.
                    loadedResourceNames.add(baseName);
                    String specificationContent = AssetUtil.readAssetAsString(application, "ParserResources/" + specificationFileName);
                    String mapName = NativeResourceLoaderUtil.nativeGetMapNameBySpecification(specificationContent, specificationContent.length());
                    // Each map is read once per pass and shared by every specification that names
                    // it; a missing or empty map is stored as null, so it is not read again and
                    // its specifications are skipped.
                    if (!mapNameToContentMap.containsKey(mapName)) {
                        String mapContent = AssetUtil.readAssetAsString(application, "ParserResources/" + mapName);
                        if (mapContent == null || mapContent.isEmpty()) {
                            mapContent = null;
                        }
                        mapNameToContentMap.put(mapName, mapContent);
                    }
                    String mapContent = (String) mapNameToContentMap.get(mapName);
                    if (mapContent != null) {
                        // Passes the full file name, matching the name + ".dcpres" that
                        // loadFromAssets uses.
                        NativeResourceLoaderUtil.nativeAppendResourceBuffer(specificationFileName, specificationContent, specificationContent.length(), mapContent, mapContent.length());
                    }
                }
            }
        }
    }

    @Override
    public final String getCacheDirectoryPath(Application application) {
        return null;
    }

    @Override
    public final boolean downloadResource(Application application, String name, int size) {
        return false;
    }

    @Override
    public final boolean loadFromDirectory(Application application, String directory, String name, int size) {
        return false;
    }

    @Override
    public final String getDownloadUrl() {
        return null;
    }

}
