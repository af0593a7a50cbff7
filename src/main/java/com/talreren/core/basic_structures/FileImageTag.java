package com.talreren.core.basic_structures;

/**
 * Image tag that contains document file related info.
 */
public class FileImageTag extends ImageTag {
    private String filePath ;
    private int pageNumber ;
    private int totalPages ;

    /**
     * Constructor
     * @param filePath The path
     * @param pageNumber The page index
     * @param totalPages The total pages
     */
    public FileImageTag(String filePath, int pageNumber, int totalPages) {
        // All three base values start at 0; only the package-private constructor below sets an
        // image id afterwards.
        super(0, 0, 0);
        this.filePath = filePath;
        this.pageNumber = pageNumber;
        this.totalPages = totalPages;
    }

    /**
     * The source file path
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * The page index
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Total pages
     */
    public int getTotalPages() {
        return totalPages;
    }

    @Override
    public String toString() {
        return "FileImageTag{" +
                "filePath='" + filePath + '\'' +
                ", pageNumber=" + pageNumber +
                ", totalPages=" + totalPages +
                ", imageId=" + getImageId() +
                ", tagType=" + getTagType() +
                '}';
    }
    /**
     * setImageId runs after delegation, so the id given here replaces the 0 passed to the base
     * constructor.
     */
    FileImageTag(int imageId, String filePath, int pageNumber, int totalPages) {
        this(filePath, pageNumber, totalPages);
        super.setImageId(imageId);
    }
}
