package com.talreren.dce;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Enumeration values for camera resolution.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EnumResolution {

  /**
   * Lets the camera choose the resolution; the other values ask for a fixed size.
   */
  public static final int RESOLUTION_AUTO = 0;

  /** The camera starts a video feed at 480p (640x480). */
  public static final int RESOLUTION_480P = 1;

  /** The camera starts a video feed at 720p (1280x720). */
  public static final int RESOLUTION_720P = 2;

  /** The camera starts a video feed at 1080p (1920x1080). */
  public static final int RESOLUTION_1080P = 3;

  /** The camera starts a video feed at 2K (2560x1440). */
  public static final int RESOLUTION_2K = 4;

  /** The camera starts a video feed at 4K (3840x2160). */
  public static final int RESOLUTION_4K = 5;

}
