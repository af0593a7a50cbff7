/*
 * Holds the screen size and a scan rectangle (left, top, width, height) as plain public longs, in
 * whatever units JavaScript passed to startCamera; the constructor takes the screen size first.
 */
package com.garvevio.munzeescanner;

class ScanArea {
    public long scanAreaLeft;
    public long scanAreaTop;
    public long scanAreaWidth;
    public long scanAreaHeight;
    public long screenWidth;
    public long screenHeight;

    public ScanArea(long screenWidth, long screenHeight,
                    long scanAreaLeft, long scanAreaTop, long scanAreaWidth, long scanAreaHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.scanAreaLeft = scanAreaLeft;
        this.scanAreaTop = scanAreaTop;
        this.scanAreaWidth = scanAreaWidth;
        this.scanAreaHeight = scanAreaHeight;
    }
}
