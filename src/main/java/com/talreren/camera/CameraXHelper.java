/*
 * Wraps CameraX for one lifecycle owner. The constructor blocks until the process camera provider
 * is available, builds preview, still-capture and analysis use cases, and binds only analysis on
 * the main thread, falling back from the back camera to the front and then to an external one.
 * Each analysis frame sets resolution to its upright size and then goes to the wrapped analyzer or
 * is closed. The rebinding methods rebuild the analysis use case, bind it first, refresh
 * resolution through updateResolution, and only then build viewports from that size, so this order
 * must be kept. Zoom is clamped against the bound camera's maximum and passed to the listener when
 * one is set.
 */
package com.talreren.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.WindowManager;

import androidx.camera.camera2.interop.Camera2Interop;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.ResolutionInfo;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.talreren.dce.CameraEnhancer;
import com.talreren.dce.LifecycleHelper;
import com.talreren.internal.ContextProvider;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraXHelper implements ImageAnalysis.Analyzer {
  public final LifecycleHelper lifecycleOwner;
  public final ImageAnalysis.Analyzer analyzer;
  public Preview preview;
  public final ImageCapture imageCapture;
  public ImageAnalysis imageAnalysis;
  public ProcessCameraProvider cameraProvider;
  public CameraSelector cameraSelector;
  /**
   * Surface rotation constant read from the default display; it is applied to all three use cases
   * and to every viewport built here.
   */
  public int targetRotation;
  /**
   * Upright size of analysis frames: width and height are swapped when the rotation is 90 or 270,
   * so it matches the displayed orientation. It stays 0x0 until a bind or a frame reports a size.
   */
  public Size resolution;
  /**
   * Level handed to ResolutionSelectors.forLevel for the analysis use case; it starts at 0, and
   * setResolutionLevel stores 3 in place of 0.
   */
  public int resolutionLevel;
  public Camera camera;
  public long frameTimestamp;
  public int frameIndex;
  /**
   * Last requested zoom, already rounded to hundredths and clamped to the range from 1 to
   * getMaxZoomRatio2().
   */
  public float zoomRatio;
  public CameraEnhancer.ZoomFactorChangeListener zoomFactorListener;
  public int orientation;
  public final CameraIdResolver cameraIdResolver;
  /**
   * One thread serves every ImageAnalysis instance this class creates, so analyze calls never
   * overlap, even across rebinds.
   */
  public final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();

  public CameraXHelper(LifecycleHelper lifecycleHelper, ImageAnalysis.Analyzer analyzer) {
    // Rotation is read before the use cases are built and read again at the end, because setup
    // blocks and the display may turn in the meantime.
    targetRotation = ((WindowManager) ContextProvider.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    resolution = new Size(0, 0);
    resolutionLevel = 0;
    frameTimestamp = -1L;
    frameIndex = -1;
    zoomRatio = 1f;
    lifecycleOwner = lifecycleHelper;
    this.analyzer = analyzer;
    ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(ContextProvider.context);
    CountDownLatch latch = new CountDownLatch(1);
    // The listener gets its own thread so it can fire while this thread, which may be the main
    // thread, is parked in await.
    ExecutorService listenerExecutor = Executors.newSingleThreadExecutor();
    cameraProviderFuture.addListener(() -> {
      try {
        cameraProvider = cameraProviderFuture.get();
      } catch (ExecutionException | InterruptedException e) {
        throw new RuntimeException(e);
      } finally {
        // Counting down in finally ends the wait even when get fails; cameraProvider then stays
        // null.
        latch.countDown();
      }
    }, listenerExecutor);
    try {
      latch.await();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    } finally {
      // The executor has served its one callback, so it is shut down whether the wait succeeded or
      // was interrupted.
      listenerExecutor.shutdown();
    }
    cameraIdResolver = new CameraIdResolver(cameraProvider);
    final long[] captureCallbackCount = {0};
    Preview.Builder previewBuilder = new Preview.Builder();
    Camera2Interop.Extender<Preview> cameraInterop = new Camera2Interop.Extender<>(previewBuilder);
    // The capture callback is attached to the preview's Camera2 session through interop; its
    // counter array starts at 0.
    cameraInterop.setSessionCaptureCallback(new FrameCaptureCallback(this, captureCallbackCount));
    // Preview and capture use the fixed levels 3 and 5, while analysis follows resolutionLevel,
    // which is 0 at this point.
    preview = previewBuilder
        .setResolutionSelector(ResolutionSelectors.forLevel(3))
        .setTargetRotation(targetRotation)
        .build();
    imageCapture = new ImageCapture.Builder()
        .setResolutionSelector(ResolutionSelectors.forLevel(5))
        .setTargetRotation(targetRotation)
        .build();
    imageAnalysis = new ImageAnalysis.Builder()
        .setResolutionSelector(ResolutionSelectors.forLevel(resolutionLevel))
        .setTargetRotation(targetRotation)
        .build();
    // Frames from this use case arrive in analyze below, on analysisExecutor.
    imageAnalysis.setAnalyzer(analysisExecutor, this);
    // Only the analysis use case is bound now; preview and capture stay unbound. Binding directly
    // when already on the main looper avoids posting to that same thread and then blocking it in
    // await, which would deadlock.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      bindWithSelectorFallback();
    } else {
      // Binding has to happen on the main thread; wait until it is done.
      CountDownLatch statusWaitLatch = new CountDownLatch(1);
      MainThreadRunner.post(() -> {
        try {
          bindWithSelectorFallback();
        } finally {
          // The latch is released in finally so the constructor does not hang if all three
          // selectors fail; that exception is thrown inside the posted task, not here.
          statusWaitLatch.countDown();
        }
      });
      try {
        // An interrupt is only logged, and construction goes on with whatever bind state exists.
        statusWaitLatch.await();
      } catch (InterruptedException e) {
        Log.e("CameraXUtil", "Initializing CameraXUtil causes InterruptedException. ", e);
      }
    }
    // Seeds resolution from the bound analysis stream before any frame arrives; a null
    // ResolutionInfo leaves it at 0x0.
    updateResolution(imageAnalysis.getResolutionInfo());
    int newRotation = ((WindowManager) ContextProvider.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    // If the display turned during setup, all three use cases take the new rotation so that their
    // output stays aligned with it.
    if (newRotation != targetRotation) {
      targetRotation = newRotation;
      preview.setTargetRotation(targetRotation);
      imageAnalysis.setTargetRotation(targetRotation);
      imageCapture.setTargetRotation(targetRotation);
    }
  }

  @Override
  public void updateTransform(Matrix matrix) {
    // ignore
  }

  /**
   * Runs on analysisExecutor for each frame. Example: a 640x480 buffer with rotation 90 gives a
   * resolution of 480x640, while with rotation 180 it stays 640x480. The wrapped analyzer takes
   * ownership of the image and must close it; with no analyzer the image is closed here, because
   * ImageAnalysis delivers no further frames while one is held.
   */
  @Override
  public void analyze(ImageProxy image) {
    int rotationDegrees = image.getImageInfo().getRotationDegrees();
    if (rotationDegrees % 180 == 0) {
      resolution = new Size(image.getWidth(), image.getHeight());
    } else {
      // Swap width and height if needed.
      resolution = new Size(image.getHeight(), image.getWidth());
    }
    if (analyzer != null) {
      analyzer.analyze(image);
    } else {
      image.close();
    }
  }

  @Override
  public Size getDefaultTargetResolution() {
    return null;
  }

  @Override
  public int getTargetCoordinateSystem() {
    return 0;
  }

  /**
   * Unbinds the three use cases and detaches the analyzer and the preview surface; it needs a
   * non-null cameraProvider, so the constructor's provider fetch must have succeeded.
   */
  public void release() {
    cameraProvider.unbind(preview);
    cameraProvider.unbind(imageAnalysis);
    cameraProvider.unbind(imageCapture);
    imageAnalysis.clearAnalyzer();
    preview.setSurfaceProvider(null);
  }

  /**
   * Returns 1 for a front-facing camera, otherwise 0.
   */
  public int getLensFacing() {
    // A selector built with a lens-facing requirement, as every selector in this class is, answers
    // directly: FRONT gives 1, while BACK or EXTERNAL gives 0. Only a selector without one, set
    // from outside through the public field, falls through to the camera id's description text; an
    // unknown id or description gives 0.
    Integer lensFacing = cameraSelector.getLensFacing();
    if (lensFacing != null) {
      if (lensFacing.intValue() == CameraSelector.LENS_FACING_FRONT) {
        return 1;
      }
      return 0;
    }
    String cameraId = cameraIdResolver.getCameraId(cameraSelector);
    String description;
    if (cameraId != null) {
      description = (String) cameraIdResolver.cameraDescriptions.get(cameraId);
    } else {
      description = null;
    }
    if (description != null && description.contains("FACING_FRONT_CAMERA_")) {
      return 1;
    }
    return 0;
  }

  public float getMaxZoomRatio2() {
    // Zoom state is LiveData whose value is null until the camera posts one; without a bound
    // camera or a value, the fallback maximum is 10, which then caps setZoomRatio2.
    if (camera != null && camera.getCameraInfo().getZoomState().getValue() != null) {
      return camera.getCameraInfo().getZoomState().getValue().getMaxZoomRatio();
    } else {
      return 10;
    }
  }

  public void rebindUseCases() {
    // Rebinds only analysis to the current selector. Capture is unbound and left off, and preview
    // keeps whatever binding it had; the analyzer carries over because the same instance is
    // reused.
    cameraProvider.unbind(imageCapture);
    cameraProvider.unbind(imageAnalysis);
    camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
  }

  public void rebindWithViewPort() {
    // Clearing the analyzer before unbinding stops the discarded instance from calling analyze. A
    // new instance is needed so that the new resolutionLevel takes effect.
    imageAnalysis.clearAnalyzer();
    cameraProvider.unbind(imageAnalysis);
    imageAnalysis = new ImageAnalysis.Builder()
        .setResolutionSelector(ResolutionSelectors.forLevel(resolutionLevel))
        .setTargetRotation(targetRotation)
        .build();
    // The viewport is first sized from the previous resolution, because the new stream size is
    // only known after binding.
    Rational displayAspectRatio = new Rational(resolution.getWidth(), resolution.getHeight());
    UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
        .addUseCase(imageAnalysis)
        .setViewPort(new ViewPort.Builder(
            new Rational(resolution.getWidth(), resolution.getHeight()),
            targetRotation
        ).build())
        .build();
    camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup);
    // The analyzer is set after binding, and updateResolution then reads the size that was
    // actually chosen.
    imageAnalysis.setAnalyzer(analysisExecutor, this);
    updateResolution(imageAnalysis.getResolutionInfo());
    Rational actualDisplayAspectRatio = new Rational(resolution.getWidth(), resolution.getHeight());
    // Assume the resolution will possibly be adjusted.
    if (!displayAspectRatio.equals(actualDisplayAspectRatio)) {
      // Example: the previous size was 640x480 (4:3) but the new level yields 1280x720 (16:9). The
      // ratios differ, so analysis is rebound with a 16:9 viewport; the same instance is reused,
      // so its analyzer stays attached.
      cameraProvider.unbind(imageAnalysis);
      useCaseGroup = new UseCaseGroup.Builder()
          .addUseCase(imageAnalysis)
          .setViewPort(new ViewPort.Builder(
              new Rational(resolution.getWidth(), resolution.getHeight()),
              targetRotation
          ).build())
          .build();
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup);
    }
  }

  public void bindWithFallbackResolution() {
    // Tears down all three use cases, binds a fresh analysis stream first to learn its size, then
    // adds the existing preview in a group whose viewport matches that size; capture is not
    // rebound. If binding the preview fails, control drops into the lower-resolution path.
    imageAnalysis.clearAnalyzer();
    cameraProvider.unbind(imageAnalysis);
    cameraProvider.unbind(preview);
    cameraProvider.unbind(imageCapture);
    imageAnalysis = new ImageAnalysis.Builder()
        .setResolutionSelector(ResolutionSelectors.forLevel(resolutionLevel))
        .setTargetRotation(targetRotation)
        .build();
    camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
    imageAnalysis.setAnalyzer(analysisExecutor, this);
    updateResolution(imageAnalysis.getResolutionInfo());
    try {
      UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
          .addUseCase(preview)
          .setViewPort(new ViewPort.Builder(
              new Rational(resolution.getWidth(), resolution.getHeight()),
              targetRotation
          ).build())
          .build();
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup);
    } catch (Exception e) {
      imageAnalysis.clearAnalyzer();
      cameraProvider.unbind(imageAnalysis);
      cameraProvider.unbind(preview);
      cameraProvider.unbind(imageCapture);
      Log.i("CameraXUtil", "Bind 1080P Preview failed. Try to bind lower resolution preview and lower resolution imageAnalysis.", e);
      // The static size table is filled only while it is empty, so the camera scan runs once per
      // process unless it stored nothing; a partial fill counts as done.
      if (CameraGuaranteedConfig.configs.isEmpty()) {
        // Collect the largest surface, recording and JPEG sizes of every camera once.
        long start = System.currentTimeMillis();
        CameraManager cameraManager = (CameraManager) ContextProvider.context.getSystemService(Context.CAMERA_SERVICE);
        try {
          // For each camera the largest size by pixel area wins, and the strict comparison keeps
          // the first of several equal-area sizes. Example: 1920x1080 (2,073,600 pixels) replaces
          // 1280x960 (1,228,800).
          for (String cameraId : cameraManager.getCameraIdList()) {
            CameraSizeConfig guaranteedConfig = new CameraSizeConfig();
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            guaranteedConfig.hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            StreamConfigurationMap configs = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // A camera without a stream configuration map is skipped and gets no table entry.
            if (configs == null) {
              continue;
            }
            Size[] configOfSurface = configs.getOutputSizes(SurfaceTexture.class);
            for (Size size : configOfSurface) {
              if (guaranteedConfig.maxPreviewSize == null ||
                  guaranteedConfig.maxPreviewSize.getWidth() * guaranteedConfig.maxPreviewSize.getHeight() < size.getWidth() * size.getHeight()) {
                guaranteedConfig.maxPreviewSize = size;
              }
            }
            int[] qualities = new int[]{
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_1080P,
                CamcorderProfile.QUALITY_2160P
            };
            for (int quality : qualities) {
              // CamcorderProfile takes the camera id as an int, so a non-numeric id throws; the
              // outer catch then ends the scan, keeping only the cameras already stored.
              if (CamcorderProfile.hasProfile(Integer.parseInt(cameraId), quality)) {
                CamcorderProfile camcorderProfile = CamcorderProfile.get(Integer.parseInt(cameraId), quality);
                if (guaranteedConfig.maxRecordSize == null ||
                    guaranteedConfig.maxRecordSize.getWidth() * guaranteedConfig.maxRecordSize.getHeight() < camcorderProfile.videoFrameWidth * camcorderProfile.videoFrameHeight) {
                  guaranteedConfig.maxRecordSize = new Size(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
                }
              }
            }
            configOfSurface = configs.getOutputSizes(ImageFormat.JPEG);
            for (Size size : configOfSurface) {
              if (guaranteedConfig.maxJpegSize == null ||
                  guaranteedConfig.maxJpegSize.getWidth() * guaranteedConfig.maxJpegSize.getHeight() < size.getWidth() * size.getHeight()) {
                guaranteedConfig.maxJpegSize = size;
              }
            }
            CameraGuaranteedConfig.configs.put(cameraId, guaranteedConfig);
          }
          long end = System.currentTimeMillis();
          Log.i("CameraGuaranteedConfig", "init: " + CameraGuaranteedConfig.configs + " " + (end - start));
        } catch (Exception ignored) {
        }
      }
      // Preview asks for level 2 with hint 0.
      int resolutionForPreview = CameraGuaranteedConfig.resolveResolutionLevel(2, 0);
      // The analysis request is capped at 2, and 0 is read as 2. Example: resolutionLevel 3 gives
      // 2, 1 stays 1, and 0 gives 2.
      int minResolutionLevelOfIA = resolutionLevel == 0 ? 2 : Math.min(resolutionLevel, 2);
      int resolutionForImageAnalysis = CameraGuaranteedConfig.resolveResolutionLevel(minResolutionLevelOfIA, CameraGuaranteedConfig.analysisHint);
      Log.i("CameraXUtil", "before build new Preview and ImageAnalysis. resolutionForPreview: " + resolutionForPreview + ", resolutionForImageAnalysis: " + resolutionForImageAnalysis);
      Preview.Builder previewBuilder = new Preview.Builder();
      // A new preview is built so that the chosen level applies; it gets its own capture callback
      // with a fresh counter.
      new Camera2Interop.Extender<>(previewBuilder).setSessionCaptureCallback(new FrameCaptureCallback(this, new long[]{0}));
      preview = previewBuilder
          .setResolutionSelector(ResolutionSelectors.forLevel(resolutionForPreview))
          .setTargetRotation(targetRotation)
          .build();
      imageAnalysis = new ImageAnalysis.Builder()
          .setResolutionSelector(ResolutionSelectors.forLevel(resolutionForImageAnalysis))
          .setTargetRotation(targetRotation)
          .build();
      // Analysis is again bound first, so resolution is known when the preview viewport is built.
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
      imageAnalysis.setAnalyzer(analysisExecutor, this);
      updateResolution(imageAnalysis.getResolutionInfo());
      UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
          .addUseCase(preview)
          .setViewPort(new ViewPort.Builder(new Rational(resolution.getWidth(), resolution.getHeight()), targetRotation).build())
          .build();
      try {
        // If even the smaller preview fails, only analysis stays bound; the failure is logged and
        // not rethrown.
        camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup);
      } catch (Exception exception) {
        Log.i("CameraXUtil", "Bind lower resolution Preview failed. Only bind lower resolution ImageAnalysis now.", exception);
      }
    }
  }

  /**
   * Binds the analysis use case, falling back from the back camera to the front and then to an external one.
   */
  public void bindWithSelectorFallback() {
    try {
      // Each failure overwrites cameraSelector, so a fallback selector persists and every later
      // bind and getLensFacing uses it. Only when the external camera also fails is a
      // RuntimeException thrown, wrapping that last error.
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
      return;
    } catch (Exception e) {
      Log.e("CameraXUtil", "Init CameraXUtil error: after bindToLifecycle. Change default selector to front camera. ", e);
      cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA;
    }
    try {
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
      return;
    } catch (Exception e) {
      Log.e("CameraXUtil", "Init CameraXUtil error: after bindToLifecycle. Change default selector to EXTERNAL camera. ", e);
      cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_EXTERNAL).build();
    }
    try {
      camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis);
    } catch (Exception e) {
      Log.e("CameraXUtil", "Init CameraXUtil error: after bindToLifecycle. ", e);
      throw new RuntimeException(e);
    }
  }

  public void setResolutionLevel(int resolutionLevel) {
    // 0 stands for level 3. Because the field starts at 0, setResolutionLevel(0) stores 3 and
    // rebinds, while a level equal to the stored one does nothing.
    if (resolutionLevel == 0) {
      resolutionLevel = 3;
    }
    if (resolutionLevel == this.resolutionLevel) {
      // NOOP
      return;
    }
    this.resolutionLevel = resolutionLevel;
    // The rebind is posted to the main thread and runs later; resolution changes only after it has
    // run.
    MainThreadRunner.post(this::rebindWithViewPort);
  }

  public void updateResolution(ResolutionInfo resolutionInfo) {
    // A null ResolutionInfo leaves resolution unchanged. Example: 1920x1080 with rotation 90
    // becomes 1080x1920.
    if (resolutionInfo != null) {
      Size size = resolutionInfo.getResolution();
      int rotation = resolutionInfo.getRotationDegrees();
      if (rotation % 180 != 0) {
        // Swap width and height if needed.
        size = new Size(size.getHeight(), size.getWidth());
      }
      resolution = size;
    }
  }

  public void setZoomRatio2(float zoomRatio) {
    // Rounds to hundredths, then clamps between 1 and the camera maximum. Example with a maximum
    // of 8: 2.346 gives round(234.6)=235, so 2.35; 0.5 gives 1; 12 gives 8.
    this.zoomRatio = Math.min(Math.max(Math.round(zoomRatio * 100) / 100.f, 1), getMaxZoomRatio2());
    // The clamped value is stored even when no camera is bound, but the camera and the listener
    // are told only when one is.
    if (camera != null && this.zoomRatio >= 1) {
      camera.getCameraControl().setZoomRatio(this.zoomRatio);
      if (zoomFactorListener != null) {
        zoomFactorListener.onZoomFactorChange(this.zoomRatio);
      }
    }
  }
}
