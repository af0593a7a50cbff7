/*
 * Wraps one native capture engine instance, addressed through the handle in mInstance, behind a
 * Java API for single-shot capture, continuous capturing from an image source, template settings,
 * and registration of receivers, filters and listeners. The constructor creates the native
 * instance, loads default templates from assets, and registers one shared result dispatcher with
 * native code; later receiver changes only edit that dispatcher's list. Before a capture, a
 * capture start or a template switch, loadResource asks native code what the template needs and
 * loads it on a temporary thread pool, blocking for up to 60 seconds. Continuous capture runs on a
 * one-thread executor that waits for license initialization before restarting native capture. The
 * flags in mRouterState are shared with the dispatcher and the intermediate result manager, and
 * destroy, reached from finalize, tears down in order before freeing the native instance.
 */
package com.talreren.cvr;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talreren.core.basic_structures.CompletionListener;
import com.talreren.core.basic_structures.ImageData;
import com.talreren.core.basic_structures.ImageSourceAdapter;
import com.talreren.core.log.DmLog;
import com.talreren.cvr.intermediate_results.IntermediateResultManager;
import com.talreren.cvr.intermediate_results.IntermediateResultManagerHelper;
import com.talreren.cvr.native_crr.NativeResultDispatcher;
import com.talreren.cvr.resource_loader.ResourceLoaderWrapper;
import com.talreren.internal.AssetUtil;
import com.talreren.internal.ContextProvider;
import com.talreren.internal.NativeLibraryLoader;
import com.talreren.internal.ProcessingState;
import com.talreren.license.LicenseManager;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class CaptureVisionRouter {
    private static final String TAG = "CaptureVisionRouter";
    private BufferedItemsManager mBIMgr;
    private IntermediateResultManager mIRMgr;
    /**
     * Maps each registered filter to the native address returned when it was added, so removal can
     * hand that address back; a filter gets an entry only when the address was non-zero.
     */
    private final ConcurrentHashMap<CapturedResultFilter, Long> mapCRF = new ConcurrentHashMap<>();
    /**
     * Same address bookkeeping as mapCRF, for capture state listeners.
     */
    private final ConcurrentHashMap<CaptureStateListener, Long> mapCSL = new ConcurrentHashMap<>();
    /**
     * Same address bookkeeping as mapCRF, for image source state listeners.
     */
    private final ConcurrentHashMap<ImageSourceStateListener, Long> mapISSL = new ConcurrentHashMap<>();
    /**
     * One flags object shared by reference with the dispatcher (at construction) and the
     * intermediate result manager (in getIntermediateResultManager), so all three see the same
     * stopped, paused and capturing values.
     */
    private final ProcessingState mRouterState = new ProcessingState();
    /**
     * One worker with a queue of one and DiscardOldestPolicy: if startCapturing is called three
     * times quickly, the first task runs, the second waits, and the third pushes the second out,
     * so at most one start is ever pending.
     */
    private final ExecutorService startCapturingThread = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MICROSECONDS, new ArrayBlockingQueue<>(1), new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Native address of the captured result receiver bound to the image source by setInput; zero
     * until then, passed back into setInput and cleared in destroy.
     */
    private long mAddressCRRForDCE = 0;
    /**
     * Native address of the intermediate result receiver bound by setInput, handled the same way
     * as mAddressCRRForDCE.
     */
    private long mAddressIRRForDCE = 0;
    /**
     * Native handle that every native method here takes; destroy replaces it with whatever
     * nativeDestroyInstance returns.
     */
    private long mInstance = 0;
    /**
     * Field initializers run before the constructor body, so the dispatcher and its native handle
     * already exist when the constructor registers it.
     */
    private NativeResultDispatcher nativeCRR = new NativeResultDispatcher(mRouterState);
    private ImageSourceAdapter mImageSourceAdapter;

    static {
        // Reading the field forces the library initializer's static setup to run.
        int initState = NativeLibraryLoader.loadStatus;
    }

    /**
     * Static native call that takes no instance handle, so it is not tied to any one router.
     */
    public static native void setGlobalIntraOpNumThreads(int numThreads);

    /**
     * The order matters: the native instance must exist first because resetSettings, the
     * intermediate manager lookup and receiver registration all pass mInstance. A settings failure
     * is only logged, so a router can be built with no templates loaded.
     */
    public CaptureVisionRouter() {
        DmLog.i(TAG, "init CaptureVisionRouter: Func start.");
        mInstance = nativeCreateInstance();
        try {
            resetSettings();
        } catch (CaptureVisionRouterException ce) {
            Log.e(TAG, "init CaptureVisionRouter. resetSettings: errorCode: " + ce.errorCode + " errorMessage: " + ce.getMessage());
        }
        DmLog.i(TAG, "init CaptureVisionRouter: after nativeCreateInstance.");
        // Fetches the manager now and links it to mRouterState, so it shares the router's flags
        // from the start.
        mIRMgr = getIntermediateResultManager();
        if (nativeCRR != null) {
            // The dispatcher's native handle is registered only here, once per router;
            // addResultReceiver and removeResultReceiver later change only the Java-side list
            // behind that handle.
            nativeAddResultReceiver(mInstance, nativeCRR.nativeHandle);
        }
        DmLog.i(TAG, "init CaptureVisionRouter: Func end.");
    }

    /** @deprecated*/
    @Deprecated
    public CaptureVisionRouter(Context context) {
        this();
    }

    /**
     * Static, so it clears buffers held by ResourceLoaderWrapper for every router in the process,
     * not for this instance only.
     */
    public static void clearDLModelBuffers() {
        ResourceLoaderWrapper.clearModelBuffers();
    }

    private native long nativeCreateInstance();

    private native long nativeDestroyInstance(long  instance);

    /**
     * Setting stopped first makes a start task that is still waiting in its license loop exit
     * without starting capture. shutdown stops new start tasks from being accepted but lets a
     * running one finish. Receivers and listeners are removed before nativeDestroyInstance, since
     * each removal still needs a valid mInstance.
     */
    private void destroy() {
        DmLog.i(TAG, "destroy: Func start.");
        mRouterState.stopped = true;
        startCapturingThread.shutdown();
        nativeStopCapture(mInstance, true);
        nativeRemoveCapturedResultReceiverForDCE(mInstance, mAddressCRRForDCE);
        mAddressCRRForDCE = 0;
        nativeRemoveIntermediateResultReceiverForDCE(mInstance, mAddressIRRForDCE);
        mAddressIRRForDCE = 0;
        removeAllImageSourceStateListeners();
        removeAllCaptureStateListeners();
        IntermediateResultManagerHelper.destroyResultReceiverController(mIRMgr);
        mIRMgr = null;
        mInstance = nativeDestroyInstance(mInstance);
        DmLog.i(TAG, "destroy: Func end.");
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    private native CapturedResult nativeCaptureImageData(long instance, ImageData imageData, String templateName);

    private native CapturedResult nativeCaptureFile(long instance, String filePath, String templateName);

    private native CapturedResult nativeCaptureFileBytes(long instance, byte[] fileBytes, String templateName);

    @SuppressWarnings("unused")
    public CapturedResult capture(ImageData image, String templateName) {
        return captureObject(image, templateName);
    }

    @SuppressWarnings("unused")
    public CapturedResult capture(Bitmap image, String templateName) {
        return captureObject(image, templateName);
    }

    @SuppressWarnings("unused")
    public CapturedResult capture(String filePath, String templateName) {
        return captureObject(filePath, templateName);
    }

    @SuppressWarnings("unused")
    public CapturedResult capture(byte[] fileBytes, String templateName) {
        return captureObject(fileBytes, templateName);
    }

    /**
     * Dispatches on the runtime type of o. Template resources are loaded first, which can block
     * for up to 60 seconds. A type that is not handled returns an empty CapturedResult instead of
     * throwing.
     */
    private CapturedResult captureObject(Object o, String templateName) {
        DmLog.i(TAG, "capture: Func start. Called with: Object = [" + o + "] templateName = [" + templateName + "]");

        this.loadResource(templateName);

        // Marks the synchronous native call in the state shared with the dispatcher and the
        // intermediate result manager; it is cleared once the native call returns.
        this.mRouterState.capturing = true;

        CapturedResult cr;
        // A null input takes this branch; casting null to ImageData succeeds, so the native method
        // receives null.
        if (o == null || o instanceof ImageData) {
            cr = nativeCaptureImageData(mInstance, (ImageData) o, templateName);
        } else if (o instanceof byte[]) {
            cr = nativeCaptureFileBytes(mInstance, (byte[]) o, templateName);
        } else if (o instanceof String) {
            cr = nativeCaptureFile(mInstance, (String) o, templateName);
        } else if (o instanceof Bitmap) {
            // A Bitmap is converted to ImageData first and then goes through the same native entry
            // point as ImageData input.
            cr = nativeCaptureImageData(mInstance, ImageData.fromBitmap((Bitmap) o), templateName);
        } else {
            DmLog.e(TAG, "captureObject: obj type(" + o.getClass() + ") is not support to be captured.");
            cr = new CapturedResult();
        }

        this.mRouterState.capturing = false;

        DmLog.i(TAG, "capture: Func end. Returned: " + cr);

        return cr;
    }

    private native IntermediateResultManager nativeGetIntermediateResultManager(long instance);

    /**
     * Lazy: the first call fetches the manager from native code and links it to the shared state;
     * later calls return the cached object until destroy sets it to null.
     */
    public IntermediateResultManager getIntermediateResultManager() {
        if (mIRMgr == null) {
            mIRMgr = nativeGetIntermediateResultManager(mInstance);
            IntermediateResultManagerHelper.setRouterState(mIRMgr, mRouterState);
        }
        return mIRMgr;
    }

    private native void  nativePauseCapturing(long  instance);

    /**
     * paused is set before the native pause and, in resumeCapturing, cleared only after the native
     * resume, so the flag reads paused for the whole time native capture may be paused.
     */
    public void pauseCapturing() {
        DmLog.i(TAG, "pauseCapturing: Func start.");
        mRouterState.paused = true;
        nativePauseCapturing(mInstance);
        DmLog.i(TAG, "pauseCapturing: Func start.");
    }

    private native void nativeResumeCapturing(long instance);

    public void resumeCapturing() {
        DmLog.i(TAG, "resumeCapturing: Func start.");
        this.nativeResumeCapturing(mInstance);
        mRouterState.paused = false;
        DmLog.i(TAG, "resumeCapturing: Func start.");
    }

    private native void nativeRemoveResultReceiver(long instance, long pCR);

    /**
     * Only removes the receiver from the dispatcher's Java-side list; it does nothing once
     * nativeCRR is null.
     */
    public void removeResultReceiver(CapturedResultReceiver capturedResultReceiver) {
        DmLog.i(TAG, "removeResultReceiver: Func start. Called with: capturedResultReceiver = [" + capturedResultReceiver + "]");
        if (nativeCRR != null) {
            nativeCRR.removeReceiver(capturedResultReceiver);
        }
    }

    private native void nativeAddResultReceiver(long instance, long pCR);

    /**
     * Adds to the dispatcher's list; no new native registration is made, because the dispatcher
     * itself is already registered in the constructor.
     */
    public void addResultReceiver(CapturedResultReceiver capturedResultReceiver) {
        DmLog.i(TAG, "addResultReceiver: Func start. Called with: capturedResultReceiver = [" + capturedResultReceiver + "]");
        if (nativeCRR != null) {
            nativeCRR.addReceiver(capturedResultReceiver);
        }
    }

    public void removeAllResultReceivers() {
        DmLog.i(TAG, "removeAllResultReceivers: Func start.");
        if (nativeCRR != null) {
            nativeCRR.clearReceivers();
        }
    }

    /**
     * Unregisters the dispatcher from native code and drops it; after this, add, remove and clear
     * receiver calls do nothing.
     */
    private void removeResultReceiverController() {
        if (nativeCRR != null) {
            nativeRemoveResultReceiver(mInstance, nativeCRR.nativeHandle);
            nativeCRR = null;
        }
    }

    private native long nativeAddResultFilter(long instance, CapturedResultFilter crf);

    /**
     * A zero address means native registration failed, so the filter is not tracked and
     * removeResultFilter will not make a native call for it.
     */
    public void addResultFilter(CapturedResultFilter crf) {
        long address = nativeAddResultFilter(mInstance, crf);
        if (address != 0) {
            mapCRF.put(crf, address);
        }
    }

    private native void nativeRemoveResultFilter(long instance, long addressCRF);

    /**
     * A null filter is ignored; a filter that is not in the map is removed from it without any
     * native call.
     */
    public void removeResultFilter(CapturedResultFilter crf) {
        if (crf != null) {
            Long num = mapCRF.get(crf);
            if (num != null) {
                nativeRemoveResultFilter(mInstance, num);
            }
            mapCRF.remove(crf);
        }
    }

    /**
     * Removes each tracked filter from the native side using its stored address, then empties the
     * map.
     */
    public void removeAllResultFilters() {
        for (Map.Entry<CapturedResultFilter, Long> entry : mapCRF.entrySet()) {
            nativeRemoveResultFilter(mInstance, entry.getValue());
        }
        mapCRF.clear();
    }

    private native long nativeAddImageSourceStateListener(long instance, ImageSourceStateListener listener);

    /**
     * Tracks the listener only when the native registration returns a non-zero address.
     */
    public void addImageSourceStateListener(ImageSourceStateListener listener) {
        long address = nativeAddImageSourceStateListener(mInstance, listener);
        if (address != 0) {
            mapISSL.put(listener, address);
        }
    }

    private native void nativeRemoveImageSourceStateListener(long instance, long addressISSL);

    /**
     * A null listener is ignored; a native removal happens only when an address was stored for the
     * listener.
     */
    public void removeImageSourceStateListener(ImageSourceStateListener listener) {
        if (listener != null) {
            Long num = mapISSL.get(listener);
            if (num != null) {
                nativeRemoveImageSourceStateListener(mInstance, num);
            }
            mapISSL.remove(listener);
        }
    }

    public void removeAllImageSourceStateListeners() {
        for (Map.Entry<ImageSourceStateListener, Long> entry : mapISSL.entrySet()) {
            nativeRemoveImageSourceStateListener(mInstance, entry.getValue());
        }
        mapISSL.clear();
    }

    private native long nativeAddCaptureStateListener(long instance, CaptureStateListener listener);

    /**
     * Tracks the listener only when the native registration returns a non-zero address.
     */
    public void addCaptureStateListener(CaptureStateListener listener) {
        long address = nativeAddCaptureStateListener(mInstance, listener);
        if (address != 0) {
            mapCSL.put(listener, address);
        }
    }

    private native void nativeRemoveCaptureStateListener(long instance, long addressCSL);

    /**
     * A null listener is ignored; a native removal happens only when an address was stored for the
     * listener.
     */
    public void removeCaptureStateListener(CaptureStateListener listener) {
        if (listener != null) {
            Long num = mapCSL.get(listener);
            if (num != null) {
                nativeRemoveCaptureStateListener(mInstance, num);
            }
            mapCSL.remove(listener);
        }
    }

    public void removeAllCaptureStateListeners() {
        for (Map.Entry<CaptureStateListener, Long> entry : mapCSL.entrySet()) {
            nativeRemoveCaptureStateListener(mInstance, entry.getValue());
        }
        mapCSL.clear();
    }

    private native DCVResources nativeGetDCVResources(long instance, String templateName);

    /**
     * Asks native code what the template needs, submits the missing loads to a new four-thread
     * pool, and blocks until they finish or 60 seconds pass. What is already loaded is looked up
     * in ResourceLoaderWrapper.loadedResourceNames, keyed by a loader's class name.
     */
    private void loadResource(String templateName) {
        DCVResources resources = nativeGetDCVResources(mInstance, templateName);
        DmLog.d(TAG, "loadResource: after nativeGetDCVResources. resources = " + resources);
        //load model in parallel
        ExecutorService thread = Executors.newFixedThreadPool(4);

        // This loader is shared by every model task submitted in this call.
        ResourceLoaderWrapper loader = ResourceLoaderWrapper.create(0);
        for (int i = 0; i < resources.modelParameters.length; ++i) {
            final ModelParameter model = resources.modelParameters[i];
            final String modelName = model.name;
            final int modelVersion = model.version;
            // The key is the runtime class name of the wrapped loader, so the check matches only
            // names recorded under that loader class.
            String className = loader.loader.getClass().getName();
            CopyOnWriteArrayList<String> loadedResourcesList = ResourceLoaderWrapper.loadedResourceNames.get(className);
            boolean isLoaded = loadedResourcesList != null && loadedResourcesList.contains(modelName);
            if (!isLoaded) {
                thread.execute(() -> loader.loadResource(ContextProvider.applicationContext, modelName, modelVersion));
            }
        }

        if (resources.hasDCP) {
            ResourceLoaderWrapper codeSpecLoader = ResourceLoaderWrapper.create(1);
            boolean isAllLoaded = true;
            // Checks whether every code spec is already recorded; one missing name is enough to
            // submit the batch task below.
            for (String currentResName : resources.codeSpecs) {
                String className = codeSpecLoader.loader.getClass().getName();
                CopyOnWriteArrayList<String> loadedResourcesList = ResourceLoaderWrapper.loadedResourceNames.get(className);
                boolean isLoaded = loadedResourcesList != null && loadedResourcesList.contains(currentResName);
                if (!isLoaded) {
                    isAllLoaded = false;
                }
            }

            if (!isAllLoaded) {
                thread.execute(() -> {
                    // The batch loads every spec in the list, not just the missing ones: for specs
                    // a and b with only a recorded, both a and b are loaded again.
                    for (String code_spec : resources.codeSpecs) {
                        codeSpecLoader.loadResource(ContextProvider.applicationContext, code_spec, 0);
                    }
                });
            }
        }

        if (resources.hasDLR) {
            thread.execute(() -> {
                ResourceLoaderWrapper resourceLoader = ResourceLoaderWrapper.create(2);
                Application app = ContextProvider.applicationContext;
                // computeIfAbsent creates the list under the wrapper's own class name if it is
                // missing; the three tasks below use the same key and so share one list, which is
                // a CopyOnWriteArrayList and accepts concurrent adds.
                CopyOnWriteArrayList<String> loadedNames = ResourceLoaderWrapper.loadedResourceNames.computeIfAbsent(ResourceLoaderWrapper.class.getName(), key -> new CopyOnWriteArrayList<>());
                resourceLoader.loadAllFromAssets(app, loadedNames);
            });
            thread.execute(() -> {
                ResourceLoaderWrapper resourceLoader = ResourceLoaderWrapper.create(4);
                Application app = ContextProvider.applicationContext;
                CopyOnWriteArrayList<String> loadedNames = ResourceLoaderWrapper.loadedResourceNames.computeIfAbsent(ResourceLoaderWrapper.class.getName(), key -> new CopyOnWriteArrayList<>());
                resourceLoader.loadAllFromAssets(app, loadedNames);
            });
            thread.execute(() -> {
                ResourceLoaderWrapper resourceLoader = ResourceLoaderWrapper.create(3);
                Application app = ContextProvider.applicationContext;
                CopyOnWriteArrayList<String> loadedNames = ResourceLoaderWrapper.loadedResourceNames.computeIfAbsent(ResourceLoaderWrapper.class.getName(), key -> new CopyOnWriteArrayList<>());
                resourceLoader.loadAllFromAssets(app, loadedNames);
            });
        }

        // shutdown lets the submitted tasks finish but accepts no more, which is required before
        // awaitTermination can return true.
        thread.shutdown();

        try {
            // A false result means the time ran out; tasks that are still running continue in the
            // background while the caller goes on to capture.
            if (!thread.awaitTermination(60, TimeUnit.SECONDS)) {
                Log.e(TAG, "loadResource: something went wrong in awaitTermination process.");
            }
        } catch (InterruptedException e) {
            Log.e(TAG, "loadResource: something went wrong in awaitTermination process.", e);
        }

        DmLog.i(TAG, "loadResource: Func end.");
    }

    private native long nativeAddCapturedResultReceiverForDCE(long instance, ImageSourceAdapter imageSource, long pCR);

    private native long nativeAddIntermediateResultReceiverForDCE(long instance, ImageSourceAdapter imageSource, long pCR);

    private native void nativeStartCapture(long instance, boolean loop, String templateName) throws CaptureVisionRouterException;

    /**
     * Returns at once; the outcome reaches cl on the executor thread. stopped is cleared
     * synchronously, before the task is queued, so a stop from an earlier session does not cancel
     * this start. If a later call displaces this task while it is still queued, it never runs and
     * cl gets no callback.
     */
    public void startCapturing(String templateName, CompletionListener cl) {
        DmLog.i(TAG, "startCapturing: Func start. Called with: templateName = [" + templateName + "] completionHandler = [" + cl + "]");
        mRouterState.stopped = false;
        startCapturingThread.submit(() -> {
            loadResource(templateName);
            // The timestamp is taken after loadResource, so the 10-second license wait is counted
            // on its own: with 5 seconds of loading and a license that never finishes, the start
            // is attempted about 15 seconds after submission.
            long start_timestamp = System.currentTimeMillis();
            DmLog.i(TAG, "startCapturing: before looper in new Thread.");
            while (true) {
                if (mRouterState.stopped) {
                    break;
                }
                // wait up to 10 seconds for license initialization to finish
                LockSupport.parkNanos((long) (16e6));
                // Once 10 seconds have passed, the start goes ahead even if license initialization
                // has not finished.
                if ((System.currentTimeMillis() - start_timestamp) < 10000 && !LicenseManager.isInitLicenseFinished()) {
                    continue;
                }
                // Stops any capture already running before the new start; a stop requested during
                // this pass ends the task without starting capture.
                if (!mRouterState.stopped) {
                    nativeStopCapture(mInstance, true);
                } else {
                    break;
                }
                try {
                    DmLog.i(TAG, "startCapturing: before nativeStartCapture in new Thread. Time consumed in looper: " + (System.currentTimeMillis() - start_timestamp) + "ms.");
                    // Runs on the executor thread; a success is reported through cl only after the
                    // native start returns without an exception.
                    nativeStartCapture(mInstance, false, templateName);
                    DmLog.i(TAG, "startCapturing: after nativeStartCapture in new Thread.");
                    if (cl != null) {
                        cl.onSuccess();
                    }
                } catch (CaptureVisionRouterException e) {
                    int errorCode = e.errorCode;
                    // For -10062 the router stops and retries the start exactly once, and the
                    // listener gets the retry's outcome. The first error is just logged.
                    if (errorCode == -10062) {
                        nativeStopCapture(mInstance, true);
                        try {
                            DmLog.i(TAG, "startCapturing(restart after stopCapturing): before nativeStartCapture in new Thread.");
                            nativeStartCapture(mInstance, false, templateName);
                            DmLog.i(TAG, "startCapturing(restart after stopCapturing): after nativeStartCapture in new Thread.");
                            if (cl != null) {
                                cl.onSuccess();
                            }
                        } catch (CaptureVisionRouterException ex) {
                            if (cl != null) {
                                cl.onFailure(ex.errorCode, ex.getMessage());
                            }
                        }
                        DmLog.e(TAG, "startCapturing(restart after stopCapturing): errorCode: " + errorCode + ", errorMessage: " + e.getMessage() + ".");
                        break;
                    }
                    if (cl != null) {
                        // For any other error code, the listener gets the original code and
                        // message.
                        cl.onFailure(errorCode, e.getMessage());
                    }
                    DmLog.e(TAG, "startCapturing: errorCode: " + errorCode + ", errorMessage: " + e.getMessage() + ".");
                    break;
                }
                // The loop repeats only through the continue above; every other path leaves after
                // one start attempt.
                break;
            }
        });
    }

    private native void nativeStopCapture(long instance, boolean isAutomatic);

    /**
     * Setting stopped first also makes a start task that is still waiting on the license exit
     * without starting capture.
     */
    public void stopCapturing() {
        DmLog.i(TAG, "stopCapturing: Func start.");
        mRouterState.stopped = true;
        nativeStopCapture(mInstance, true);
        DmLog.i(TAG, "stopCapturing: Func end.");
    }

    /**
     * nativeSetInput receives the old captured receiver address, then both receivers are re-added
     * with their previous addresses and the new addresses are stored. If nativeSetInput throws,
     * the addresses and mImageSourceAdapter keep their earlier values. The log treats a non-zero
     * captured receiver address as success.
     */
    public @SuppressWarnings("unused") void setInput(ImageSourceAdapter imageSourceAdapter) throws CaptureVisionRouterException {
        DmLog.i(TAG, "setInput: Func start. Called with: imageSourceAdapter = [" + imageSourceAdapter + "]");
        nativeSetInput(mInstance, imageSourceAdapter, mAddressCRRForDCE);
        mAddressCRRForDCE = nativeAddCapturedResultReceiverForDCE(mInstance, imageSourceAdapter, mAddressCRRForDCE);
        mAddressIRRForDCE = nativeAddIntermediateResultReceiverForDCE(mInstance, imageSourceAdapter, mAddressIRRForDCE);
        mImageSourceAdapter = imageSourceAdapter;
        DmLog.i(TAG, "setInput: Func end. Is setInput successfully: " + (mAddressCRRForDCE != 0));
    }

    /**
     * Returns the adapter from the last setInput that did not throw, or null before any such call.
     */
    public @SuppressWarnings("unused") ImageSourceAdapter getInput() {
        return mImageSourceAdapter;
    }

    private native void nativeSetInput(long instance, ImageSourceAdapter imageSource, long addressCRRForDCE) throws CaptureVisionRouterException;

    private native void nativeRemoveCapturedResultReceiverForDCE(long instance, long address);

    private native void nativeRemoveIntermediateResultReceiverForDCE(long instance, long address);

    /**
     * Lazy: created once from the handle current at the first call, then reused.
     */
    public BufferedItemsManager getBufferedItemsManager() {
        if (mBIMgr == null) {
            mBIMgr = BufferedItemsManager.newInstance(mInstance);
        }
        return mBIMgr;
    }

    /**
     * Resources are loaded, blocking for up to 60 seconds, before the native switch, so the new
     * template's models are ready when it takes effect.
     */
    public void switchCapturingTemplate(String templateName) throws CaptureVisionRouterException{
        loadResource(templateName);
        nativeSwitchCapturingTemplate(mInstance, templateName);
    }

    private native void nativeSwitchCapturingTemplate(long instance, String templateName) throws CaptureVisionRouterException;

    private native String[] nativeGetTemplateNames(long instance);

    public String[] getTemplateNames() {
        return nativeGetTemplateNames(mInstance);
    }

    private native void nativeInitSettingsFromFile(long instance, String filePath) throws CaptureVisionRouterException;

    /**
     * A name with no slash or backslash is read as the asset Templates/<name> and passed to native
     * code as text; anything else is treated as a file path. For example, a.json reads the asset
     * Templates/a.json, while /data/a.json goes to nativeInitSettingsFromFile. A missing asset
     * throws -10005, the code that resetSettings checks for. A null filePath throws
     * NullPointerException, which the catch does not handle.
     */
    public void initSettingsFromFile(String filePath) throws CaptureVisionRouterException {
        DmLog.i(TAG, "initSettingsFromFile: Func start. Called with: file = [" + filePath + "]");
        try {
            if (!filePath.contains("/") && !filePath.contains("\\")) {
                String content = AssetUtil.readAssetAsString(ContextProvider.applicationContext, "Templates/" + filePath);
                if (null == content) {
                    DmLog.e(TAG, "initSettingsFromFile: errorCode: " + -10005 + " errorMessage: Templates/" + filePath + " in assets directory is not found.");
                    throw new CaptureVisionRouterException(-10005, "Templates/" + filePath + " in assets directory is not found.");
                }
                nativeInitSettings(mInstance, content);
            } else {
                nativeInitSettingsFromFile(mInstance, filePath);
            }
        } catch (CaptureVisionRouterException e) {
            DmLog.e(TAG, "initSettingsFromFile: errorCode: " + e.errorCode + " errorMessage: " + e.getMessage());
            throw e;
        }
        DmLog.i(TAG, "initSettingsFromFile: Func end.");
    }

    /**
     * Passes the template text to native code; errors are logged and rethrown unchanged.
     */
    public void initSettings(String content) throws CaptureVisionRouterException {
        DmLog.i(TAG, "initSettings: Func start. Called with: content = [" + content + "]");
        try {
            nativeInitSettings(mInstance, content);
        }catch (CaptureVisionRouterException e){
            DmLog.e(TAG, "initSettings: errorCode: " + e.errorCode + " errorMessage: " + e.getMessage());
            throw e;
        }
        DmLog.i(TAG, "initSettings: Func end.");
    }

    private native void nativeInitSettings(long instance, String content) throws CaptureVisionRouterException;

    private native void nativeOutputSettingsToFile(long instance, String filePath, String templateName, boolean includeDefaultValues) throws CaptureVisionRouterException;

    /**
     * The native argument order differs from this method's: the file path comes before the
     * template name.
     */
    public void outputSettingsToFile(String templateName, String filePath, boolean includeDefaultValues) throws CaptureVisionRouterException {
        DmLog.i(TAG, "outputSettingsToFile: Func start. Called with: templateName = [" + templateName + "] filePath = [" + filePath + "]" + " includeDefaultValues = ["+ includeDefaultValues + "]");
        try {
            nativeOutputSettingsToFile(mInstance, filePath, templateName, includeDefaultValues);
        }catch (CaptureVisionRouterException e){
            DmLog.e(TAG, "outputSettingsToFile: errorCode: " + e.errorCode + " errorMessage: " + e.getMessage());
            throw e;
        }
        DmLog.i(TAG, "outputSettingsToFile: Func end.");
    }

    private native String nativeOutputSettings(long instance, String templateName, boolean includeDefaultValues) throws CaptureVisionRouterException;

    /**
     * Returns the native output; on error, it logs and rethrows without returning partial text.
     */
    public String outputSettings(String templateName, boolean includeDefaultValues) throws CaptureVisionRouterException {
        DmLog.i(TAG, "outputSettings: Func start. Called with: templateName = [" + templateName + "] includeDefaultValues = [" + includeDefaultValues + "]");
        String content;
        try {
            content = nativeOutputSettings(mInstance, templateName, includeDefaultValues);
        } catch (CaptureVisionRouterException e) {
            DmLog.e(TAG, "outputSettings: errorCode: " + e.errorCode + " ,errorMessage: " + e.getMessage());
            throw e;
        }
        DmLog.i(TAG, "outputSettings: Func end. Returned: " + content);
        return content;
    }

    private native void nativeUpdateSettings(long instance, SimplifiedCaptureVisionSettings settings, String templateName) throws CaptureVisionRouterException;

    /**
     * A null settings object throws NullPointerException from toString in the log line, before any
     * native call.
     */
    public void updateSettings(String templateName, SimplifiedCaptureVisionSettings settings) throws CaptureVisionRouterException {
        DmLog.i(TAG, "updateSettings: Func start. Called with: templateName = [" + templateName + "] settings = [" + settings.toString().replace(",", " ") + "]");
        nativeUpdateSettings(mInstance, settings, templateName);
        DmLog.i(TAG, "updateSettings: Func end.");
    }

    private native SimplifiedCaptureVisionSettings nativeGetSimplifiedSettings(long instance, String templateName) throws CaptureVisionRouterException;

    /**
     * Native errors are logged and rethrown, so a caller never receives a partial settings object.
     */
    public SimplifiedCaptureVisionSettings getSimplifiedSettings(String templateName) throws CaptureVisionRouterException {
        DmLog.i(TAG, "getSimplifiedSettings: Func start. Called with: templateName = [" + templateName + "]");
        SimplifiedCaptureVisionSettings settings;
        try {
            settings = nativeGetSimplifiedSettings(mInstance, templateName);
        } catch (CaptureVisionRouterException e) {
            DmLog.e(TAG, "getSimplifiedSettings: errorCode: " + e.errorCode + " errorMessage: " + e.getMessage());
            throw e;
        }
        DmLog.i(TAG, "getSimplifiedSettings: Func end. Returned: " + settings.toString().replace(",", " "));
        return settings;
    }

    /**
     * Tries the first template asset; only the not-found code -10005 leads to the second asset.
     * Any other error is rethrown, and an error from the fallback propagates as well. The finally
     * block logs the end on every path.
     */
    public void resetSettings() throws CaptureVisionRouterException {
        DmLog.i(TAG, "resetSettings: Func start.");
        try {
            String dbrTemplateFilePath = "dbr-mobile-templates.json";
            initSettingsFromFile(dbrTemplateFilePath);
            DmLog.i(TAG, "resetSettings: init from " + dbrTemplateFilePath);
        } catch (CaptureVisionRouterException ex) {
            int errorCode = ex.errorCode;
            if (errorCode != -10005) {
                DmLog.e(TAG, "resetSettings: errorCode: " + errorCode + " errorMessage: " + ex.getMessage());
                throw ex;
            }
            String dcvTemplateFilePath = "dcv-mobile-templates.json";
            initSettingsFromFile(dcvTemplateFilePath);
            DmLog.i(TAG, "resetSettings: init from " + dcvTemplateFilePath);
        }finally {
            DmLog.i(TAG, "resetSettings: Func end.");
        }
    }
}
