/*
 * Test harness that runs Device.install on the Robolectric application and launches MainActivity
 * through an ActivityController, with a MAIN intent, or with a VIEW intent when a link is given.
 * It then wraps the activity in a Page. Plugin results polled from the page are kept in a private
 * queue: take removes every queued result for one callback id, and await retries take, letting
 * Device time pass between tries.
 */
package com.garvevio.munzee;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.Device;
import standin.Page;

/**
 * The app as the program starts it: MainActivity with its page, on the stand-in device.
 */
public class RunningApp {
    public final ActivityController<MainActivity> controller;
    public final Page page;
    private final List<Page.Result> results = new ArrayList<>();

    private RunningApp(String link) throws ReflectiveOperationException {
        // Runs before the activity is built, so whatever it installs is in place during the
        // activity's first onCreate.
        Device.install(RuntimeEnvironment.getApplication());
        Intent launch = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() drives the activity through create, start, resume and visible before the Page
        // wraps it.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        page = new Page(controller.get());
    }

    public static RunningApp start(String link) throws ReflectiveOperationException {
        return new RunningApp(link);
    }

    public MainActivity activity() {
        return controller.get();
    }

    /** Lets up to five seconds pass until the callback's next result arrives. */
    public Page.Result await(String callbackId) throws InterruptedException {
        // A hundred tries, 50 ms apart, make up the five-second limit.
        for (int waited = 0; waited < 5000; waited += 50) {
            List<Page.Result> taken = take(callbackId);
            if (!taken.isEmpty()) {
                // Results after the first go back to the front of the queue in their order, so the
                // next await for the same callback receives them.
                results.addAll(0, taken.subList(1, taken.size()));
                return taken.get(0);
            }
            Device.settle(50);
        }
        throw new AssertionError("no result for " + callbackId);
    }

    /** Every result queued so far for the callback. */
    public List<Page.Result> take(String callbackId) {
        results.addAll(page.poll());
        List<Page.Result> taken = new ArrayList<>();
        // In one pass, each match is moved out of the queue and into taken. add always returns
        // true, so every match is removed and order is kept.
        results.removeIf(result -> result.callbackId.equals(callbackId) && taken.add(result));
        return taken;
    }
}
