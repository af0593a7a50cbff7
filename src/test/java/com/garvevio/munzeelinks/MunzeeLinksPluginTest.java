/*
 * Drives the MunzeeLinks plugin from the page. The first test launches with a link on the app's
 * host and registers onLink, then expects that link as a kept OK result. A later link arriving by
 * new intent must reach the same callback, and links on other hosts, or a MAIN intent, must
 * deliver nothing. The second test expects an unknown action to be answered INVALID_ACTION.
 */
package com.garvevio.munzeelinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.garvevio.munzee.RunningApp;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.Page;

@RunWith(RobolectricTestRunner.class)
public class MunzeeLinksPluginTest {
    @Test
    public void linksOfTheAppHostReachTheCallbackAtLaunchAndLater() throws Exception {
        RunningApp app = RunningApp.start("https://app.links.example/m/launch");

        String callback = app.page.exec("MunzeeLinks", "onLink", "[]");
        Page.Result atLaunch = app.await(callback);
        assertEquals(PluginResult.Status.OK, atLaunch.status);
        // keepCallback must stay true so that this one callback can go on receiving later links.
        assertTrue(atLaunch.keepCallback);
        assertEquals("https://app.links.example/m/launch", new JSONObject(atLaunch.message).getString("link"));

        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.links.example/m/later")));
        // A link sent while the activity is running reaches the callback registered at launch.
        assertEquals("https://app.links.example/m/later", new JSONObject(app.await(callback).message).getString("link"));

        // One host is only a suffix of the app's host and the other extends it with another label.
        // Both must be ignored.
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/m/other")));
        app.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.links.example.org/m/other")));
        app.controller.newIntent(new Intent(Intent.ACTION_MAIN));
        // Gives any wrongly delivered result time to arrive before the test checks that none did.
        Device.settle(100);
        assertTrue(app.take(callback).isEmpty());
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        RunningApp app = RunningApp.start(null);

        assertEquals(PluginResult.Status.INVALID_ACTION, app.await(app.page.exec("MunzeeLinks", "offLink", "[]")).status);
    }
}
