/*
 * Callback pair: onSuccess when the work completes, or onFailure with a code and message.
 */
package com.talreren.core.basic_structures;

public interface CompletionListener {
    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
