/*
 * Robolectric test that starts the app through RunningApp with no launch link. It checks that the
 * WebView has loaded the local index page and that the Cordova plugin manager maps both plugin
 * service names to the scanner and link plugin classes.
 */
package com.garvevio.munzee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvevio.munzeelinks.MunzeeLinksPlugin;
import com.garvevio.munzeescanner.MunzeeScanner;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startLoadsThePageAndRegistersBothPlugins() throws Exception {
        // null launches with a plain MAIN intent, carrying no link.
        RunningApp app = RunningApp.start(null);

        assertEquals("https://localhost/index.html", app.page.webView.getUrl());
        PluginManager plugins = app.page.webView.getPluginManager();
        assertTrue(plugins.getPlugin("MunzeeLinks") instanceof MunzeeLinksPlugin);
        assertTrue(plugins.getPlugin("MunzeeScanner") instanceof MunzeeScanner);
    }
}
