/*
 * Holds the native router handle it was created for. Only code in this package can make one,
 * through newInstance.
 */
package com.talreren.cvr;

public class BufferedItemsManager {
    private final long mRouterInstance;

    private BufferedItemsManager(long routerInstance) {
        this.mRouterInstance = routerInstance;
    }

    static BufferedItemsManager newInstance(long routerInstance) {
        return new BufferedItemsManager(routerInstance);
    }
}
