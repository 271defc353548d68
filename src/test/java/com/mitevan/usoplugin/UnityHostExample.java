/*
 * A demo, not a check: it asserts nothing. It streams ShadowLog to standard output so the stubs'
 * log lines show, in order, what a game's calls to the plug-in set off. Each idle lets billing
 * answers posted to the main looper run and print.
 */
package com.mitevan.usoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Unity's part of the start: launches the plug-in's activity as Android would and calls it as a
 * game's scripts do, printing the log. Run with: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void runGame() {
        // Must be set before the activity starts, or its setup log lines are not printed.
        ShadowLog.stream = System.out;
        USOPluginActivity activity = Robolectric.buildActivity(USOPluginActivity.class).setup().get();
        activity.InitConfig("GameNotifier", "leaderboard", "chartboost-app", "chartboost-signature", "flurry-key",
                "0", "", "", "tapjoy-app", "tapjoy-secret", "");
        shadowOf(Looper.getMainLooper()).idle();
        activity.TrackEvent("level_started");
        activity.ShowAds(0);
        // sword is never marked paid here, so the billing stub answers with a user cancel rather
        // than a purchase.
        activity.BuyItem("sword");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GetCFBundleVersion: " + activity.GetCFBundleVersion());
    }
}
