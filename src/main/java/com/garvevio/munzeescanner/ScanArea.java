package com.garvevio.munzeescanner;

/**
 * Scan region and the screen size it refers to, kept as given by JS with no range checks.
 */
class ScanArea {
    public long scanAreaLeft;
    public long scanAreaTop;
    public long scanAreaWidth;
    public long scanAreaHeight;
    public long screenWidth;
    public long screenHeight;

    public ScanArea(long screenWidth, long screenHeight,
                    long scanAreaX, long scanAreaY, long w, long h) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scanAreaLeft = scanAreaX;
        this.scanAreaTop = scanAreaY;
        this.scanAreaWidth = w;
        this.scanAreaHeight = h;
    }
}
