/*
 * Drives USOPluginActivity under Robolectric with the stub SDKs and checks what reaches the game
 * and the services. The checks read the log lines the stubs write under "Unity", "Flurry" and
 * "Tapjoy", the activity's own "USOPlugin" lines, toasts, preferences and the view tree. start
 * builds and sets up the activity, requires InitConfig to return 1, then idles the main looper.
 * Idling makes billing answers posted there run before any assertion. Billing state is set up with
 * MarketBillingService.markPaid before the call that should see it.
 */
package com.mitevan.usoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class USOPluginActivityTest {
    private static final String PACKAGE = "com.mitevan.usoplugin";

    private static USOPluginActivity start(String chartBoostAppId, String currencyId) {
        USOPluginActivity activity = Robolectric.buildActivity(USOPluginActivity.class).setup().get();
        assertEquals(1, activity.InitConfig("GameNotifier", "board", chartBoostAppId, "cbSignature", "flurryKey",
                "0", "", "", "tjAppId", "tjSecret", currencyId));
        // Without this, Runnables posted to the main looper, such as the first-start restore's
        // notifications, would not have run yet.
        idle();
        return activity;
    }

    private static USOPluginActivity start() {
        return start("cbAppId", "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        // Each message gets a trailing newline, so startsWith and endsWith checks match whole
        // lines, e.g. "banner auto refresh off\n".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    private static int count(String text, String part) {
        // Quoting makes parentheses in "PurchasedNotifiction(gem)" literal. Limit -1 keeps
        // trailing empty pieces, so pieces minus one is the number of occurrences: "a x b x" split
        // on "x" gives three pieces, so 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void startsOnUnityViewAndResumesPausesAndDestroysAroundTapjoy() throws Exception {
        // Clears the stub's static instance so setup runs with Tapjoy not connected, which the
        // activity logs as "Tapjoy NOT! Connected".
        Field tapjoy = TapjoyConnect.class.getDeclaredField("sInstance");
        tapjoy.setAccessible(true);
        tapjoy.set(null, null);
        ActivityController<USOPluginActivity> controller = Robolectric.buildActivity(USOPluginActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(log("USOPlugin").contains("Tapjoy NOT! Connected"));

        // Connects Tapjoy, so that pause and destroy then reach it and log their calls.
        controller.get().InitConfig("GameNotifier", "", "", "", "", "", "", "", "tjAppId", "tjSecret", "");
        controller.pause();
        assertTrue(log("Tapjoy").endsWith("banner auto refresh off\n"));
        controller.stop().destroy();
        assertTrue(log("Tapjoy").endsWith("shut-down event sent\n"));
    }

    @Test
    public void initConfigConnectsTapjoyAndStartsFlurry() {
        start();
        assertTrue(log("Tapjoy").startsWith("video ads initialised\nbanner auto refresh on\n"));
        assertTrue(log("Flurry").contains("session started with key flurryKey"));
    }

    @Test
    public void firstStartRestoresPaidItemsOnce() {
        // Marked paid before start, so the first-run restore inside start finds gem.
        MarketBillingService.markPaid(PACKAGE, "gem");
        USOPluginActivity activity = start();
        assertEquals("Restoring transactions", ShadowToast.getTextOfLatestToast());
        assertTrue(log("Unity").contains("GameNotifier.PurchasedNotifiction(gem)"));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));

        // The second activity finds db_initialized already set, so no second restore toast and no
        // second gem notification appear.
        start();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, count(log("Unity"), "PurchasedNotifiction(gem)"));
    }

    @Test
    public void buyItemSendsPaidItemToGame() {
        USOPluginActivity activity = start();
        MarketBillingService.markPaid(PACKAGE, "sword");
        activity.BuyItem("sword");
        idle();
        assertTrue(log("Unity").contains("GameNotifier.PurchasedNotifiction(sword)"));
    }

    @Test
    public void buyItemLogsCancelAndRestoresOnOtherErrors() {
        USOPluginActivity activity = start();
        // The stub answers an unpaid product with RESULT_USER_CANCELED, which the activity is
        // expected to log as dismissed, without restoring.
        activity.BuyItem("unpaid_shield");
        idle();
        assertFalse(log("Unity").contains("unpaid_shield"));
        assertTrue(log("USOPlugin").contains("unpaid_shield: dismissed purchase dialog"));
        assertFalse(log("USOPlugin").contains("RestorePurchase"));

        // An empty product id makes the stub answer RESULT_DEVELOPER_ERROR, which the activity is
        // expected to answer with RestorePurchase.
        activity.BuyItem("");
        idle();
        assertTrue(log("USOPlugin").contains("RestorePurchase"));
    }

    @Test
    public void restorePurchaseSendsEachPaidItem() {
        USOPluginActivity activity = start();
        MarketBillingService.markPaid(PACKAGE, "bow");
        MarketBillingService.markPaid(PACKAGE, "arrows");
        activity.RestorePurchase();
        idle();
        assertTrue(log("Unity").contains("GameNotifier.PurchasedNotifiction(bow)"));
        assertTrue(log("Unity").contains("GameNotifier.PurchasedNotifiction(arrows)"));
    }

    @Test
    public void trackEventLogsFlurryEvent() {
        start().TrackEvent("level_up");
        assertTrue(log("Flurry").contains("event level_up\n"));
    }

    @Test
    public void trackTimedEventStartsThenEnds() {
        USOPluginActivity activity = start();
        // Separate String objects, so the activity has to compare the flag by content, not by
        // identity, to tell start from end.
        activity.TrackTimedEvent("boss", new String("0"));
        activity.TrackTimedEvent("boss", new String("1"));
        assertTrue(log("Flurry").contains("timed event boss started\ntimed event boss ended after "));
    }

    @Test
    public void showChartBoostShowsInterstitialElseTapjoyFeaturedApp() {
        USOPluginActivity activity = start();
        activity.ShowChartBoost();
        ViewGroup content = activity.findViewById(android.R.id.content);
        TextView interstitial = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("Interstitial", interstitial.getText().toString());

        // An empty ChartBoost app id leaves the stub uninstalled, so showInterstitial reports a
        // failed load and the activity is expected to fall back to Tapjoy's featured app.
        start("", "").ShowChartBoost();
        assertTrue(log("Tapjoy").contains("featured app shown full screen"));
    }

    @Test
    public void showAdsPlacesBannerByPosition() {
        USOPluginActivity activity = start();
        // With the 800 by 480 screen and the stub's 320 by 50 banner, right alignment pads
        // 800-320=480 and bottom alignment pads 480-50=430. Positions 0 to 3 are bottom-left,
        // top-left, top-right and bottom-right, and an unknown 7 is expected to fall back to
        // top-left.
        int[][] paddings = {{0, 430}, {0, 0}, {480, 0}, {480, 430}, {0, 0}};
        int[] positions = {0, 1, 2, 3, 7};
        for (int i = 0; i < positions.length; i++) {
            activity.ShowAds(positions[i]);
            assertEquals(paddings[i][0], activity.adLayout.getPaddingLeft());
            assertEquals(paddings[i][1], activity.adLayout.getPaddingTop());
            assertEquals(activity.adView, activity.adLayout.getChildAt(0));
        }
        assertTrue(log("Tapjoy").contains("display ad\n"));
    }

    @Test
    public void showAdsAsksWithCurrencyIdWhenSet() {
        // A non-empty currency id is expected to route the request through
        // getDisplayAdWithCurrencyID.
        start("cbAppId", "gold").ShowAds(1);
        assertTrue(log("Tapjoy").contains("display ad for currency gold"));
    }

    @Test
    public void hideAdsRemovesBanner() {
        USOPluginActivity activity = start();
        activity.ShowAds(0);
        activity.HideAds();
        assertEquals(0, activity.adLayout.getChildCount());
        // Turning auto refresh off must be the last Tapjoy call that hiding makes.
        assertTrue(log("Tapjoy").endsWith("banner auto refresh off\n"));
    }

    @Test
    public void tapJoyShowMarketplaceShowsOffers() {
        start().TapJoyShowMarketplace();
        assertTrue(log("Tapjoy").contains("offer wall shown"));
    }

    @Test
    public void getCFBundleVersionAnswersPackage() {
        assertEquals(PACKAGE, start().GetCFBundleVersion());
    }

    @Test
    public void awardedPointsReachGameOnResumeAndAreSpent() {
        ActivityController<USOPluginActivity> controller = Robolectric.buildActivity(USOPluginActivity.class).setup();
        controller.get().InitConfig("GameNotifier", "", "", "", "", "", "", "", "tjAppId", "tjSecret", "");
        // The stub balance becomes 30 while the last answered balance is 0. On resume,
        // getTapPoints reports the rise of 30 once through the earned-points notifier. The
        // activity is expected to send it to the game and spend it, leaving 0.
        TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(30, controller.get());
        controller.pause().resume();
        assertEquals(1, count(log("Unity"), "GameNotifier.TapJoyPointNotification(30)"));
        assertTrue(log("Tapjoy").contains("spent 30 points, balance 0"));
    }
}
