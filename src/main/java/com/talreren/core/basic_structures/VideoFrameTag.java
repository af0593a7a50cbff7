/*
 * Extends the image tag with video-frame details: crop state and region, original frame size,
 * quality and clarity. Both constructors pass tag type 1 to the parent, and ImageTag offers no
 * setter for it, so every instance reports type 1. The remaining members are plain getters and
 * setters.
 */
package com.talreren.core.basic_structures;

import android.graphics.Rect;

/**
 * VideoFrameTag information associated with image data
 */
public class VideoFrameTag extends ImageTag {
    private Rect cropRegion;
    private int originalHeight;
    private int originalWidth;
    private boolean isCropped;
    private int quality;
    private int clarity;

    public VideoFrameTag() {
        // The default tag has image id 0 and distance mode 0, with quality 2 set explicitly;
        // clarity and the size fields stay 0, isCropped stays false and cropRegion stays null.
        super(0, 1, 0);
        this.quality = 2;
    }

    /**
     * The argument order is imageId, then distanceMode, while the parent constructor takes
     * imageId, tagType, distanceMode, so the values are reordered in the super call.
     */
    public VideoFrameTag(int imageId, int distanceMode, int quality, boolean isCropped, Rect cropRegion, int originalWidth, int originalHeight) {
        super(imageId, 1, distanceMode);
        this.quality = quality;
        this.isCropped = isCropped;
        // The Rect is kept by reference, and getCropRegion returns the same object, so a change
        // made through either one changes the tag.
        this.cropRegion = cropRegion;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
    }

    /**
     * Neither constructor sets clarity, so it reads 0 until setClarity is called.
     */
    public int getClarity() {
        return this.clarity;
    }

    /**
     * It shows which part of the original frame was cropped.
     *
     * @return crop region
     */
    public Rect getCropRegion() {
        return this.cropRegion;
    }

    public int getOriginalHeight() {
        return this.originalHeight;
    }

    public int getOriginalWidth() {
        return this.originalWidth;
    }

    public int getQuality() {
        return this.quality;
    }

    /**
     * Is this frame cropped from the original frame.
     *
     * @return is cropped or not
     */
    public boolean isCropped() {
        return this.isCropped;
    }

    public void setClarity(int clarity) {
        this.clarity = clarity;
    }

    public void setCropRegion(Rect rect) {
        this.cropRegion = rect;
    }

    /**
     * Changes only the flag; cropRegion is not cleared or checked, so the two fields can disagree.
     */
    public void setCropped(boolean isCropped) {
        this.isCropped = isCropped;
    }


    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        // The inherited id, type and distance mode are read through getters because those fields
        // are private in ImageTag.
        return new StringBuilder().append("VideoFrameTag{quality=").append(quality).append(", isCropped=").append(isCropped).append(", cropRegion=").append(cropRegion).append(", originalWidth=").append(originalWidth).append(", originalHeight=").append(originalHeight).append(", imageId=").append(getImageId()).append(", tagType=").append(getTagType()).append(", distanceMode=").append(getDistanceMode()).append(", clarity=").append(clarity).append('}').toString();
    }
}
