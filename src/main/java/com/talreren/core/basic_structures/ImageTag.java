package com.talreren.core.basic_structures;

/**
 * Tag information attached to an image.
 */
public class ImageTag {
    private int imageId;
    private int distanceMode;
    private int tagType;

    /**
     * Leaves every field at 0.
     */
    public ImageTag() {
    }


    /**
     * Protected so only subclasses choose the tag type, which has no public setter.
     */
    protected ImageTag(int imageId, int tagType, int distanceMode) {
        this.imageId = imageId;
        this.tagType = tagType;
        this.distanceMode = distanceMode;
    }

    /**
     * The distance mode associated with the image.
     *
     * @return distance mode
     */
    public int getDistanceMode() {
        return this.distanceMode;
    }

    /**
     * The id of the image.
     *
     * @return image id
     */
    public int getImageId() {
        return this.imageId;
    }

    /**
     * The type of this tag.
     *
     * @return tag type
     */
    public int getTagType() {
        return this.tagType;
    }

    public void setDistanceMode(int mode) {
        this.distanceMode = mode;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public String toString() {
        // distanceMode is left out of this text.
        return "ImageTag{" + "imageId=" + imageId + ", tagType=" + tagType + '}';
    }
}
