package com.talreren.internal;

/**
 * Router state shared with the result dispatchers, which hand results on only while it is active.
 */
public final class ProcessingState {
    /**
     * Volatile, so flags written on one thread are seen by readers on another.
     */
    public volatile boolean stopped;
    public volatile boolean capturing;
    public volatile boolean paused;

    public boolean isActive() {
        // A synchronous capture is always delivered; otherwise only while not stopped or paused.
        return capturing || (!stopped && !paused);
    }
}
