/*
 * Forwards deep-link URIs from the activity's intents to a JavaScript callback registered through
 * onLink. onLink stores the callback and checks the current activity intent at once. Intents
 * arriving later through onNewIntent reuse that stored callback. Only URIs whose host equals the
 * fixed host string are reported, each as a JSON object with a "link" field.
 */
package com.garvevio.munzeelinks;

import android.content.Intent;
import android.net.Uri;

import by.chemerisuk.cordova.support.CordovaMethod;
import by.chemerisuk.cordova.support.ReflectiveCordovaPlugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class MunzeeLinksPlugin extends ReflectiveCordovaPlugin {
    private static final String TAG = "MunzeeLinks";

    /**
     * Stays null until onLink runs, so respondWithLink sends nothing before then.
     */
    private CallbackContext linkCallback;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        respondWithLink(intent);
    }

    @CordovaMethod
    private void onLink(CallbackContext linkCallback) {
        this.linkCallback = linkCallback;
        Intent intent = cordova.getActivity().getIntent();
        respondWithLink(intent);
    }

    private void respondWithLink(Intent intent) {
        if (linkCallback == null || intent == null) {
            return;
        }
        Uri intentUri = intent.getData();
        if (intentUri == null) {
            return;
        }
        String host = intentUri.getHost();
        if (host == null || !host.equals("app.links.example")) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("link", intentUri.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
        // Keeping the callback open lets each later link be sent through the same callback.
        pluginResult.setKeepCallback(true);
        linkCallback.sendPluginResult(pluginResult);
    }
}
