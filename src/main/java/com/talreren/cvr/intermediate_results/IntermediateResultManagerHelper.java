/*
 * Gives code outside this package static access to an IntermediateResultManager's package-private
 * router-state setter and native receiver teardown, silently ignoring a null manager.
 */
package com.talreren.cvr.intermediate_results;

import com.talreren.internal.ProcessingState;

public abstract class IntermediateResultManagerHelper {
    public static void setRouterState(IntermediateResultManager irm, ProcessingState routerState) {
        if (irm != null) {
            irm.setRouterState(routerState);
        }
    }

    public static void destroyResultReceiverController(IntermediateResultManager irm) {
        if (irm != null) {
            irm.removeResultReceiverController();
        }
    }
}
