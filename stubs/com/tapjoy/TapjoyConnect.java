// Stand-in for the Tapjoy SDK (banners, offers, virtual currency): it keeps a points balance in
// one currency on this device, answers ad requests with a placeholder banner, and writes what it
// shows to the log under "Tapjoy".
package com.tapjoy;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TapjoyConnect {
    private static final String TAG = "Tapjoy";
    private static final String CURRENCY = "Points";
    private static TapjoyConnect sInstance;

    private final Context mContext;
    private TapjoyEarnedPointsNotifier mEarnedPointsNotifier;
    private int mBalance;
    private int mLastAnsweredBalance;

    private TapjoyConnect(Context context) {
        mContext = context;
    }

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        // appId and secretKey are ignored here, while the Tapjoy SDK uses them to connect the app
        // to Tapjoy's service.
        sInstance = new TapjoyConnect(context);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return sInstance;
    }

    public void initVideoAd(TapjoyVideoNotifier notifier) {
        Log.i(TAG, "video ads initialised");
    }

    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
        mEarnedPointsNotifier = notifier;
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        int rise = mBalance - mLastAnsweredBalance;
        mLastAnsweredBalance = mBalance;
        if (mEarnedPointsNotifier != null && rise > 0) {
            mEarnedPointsNotifier.earnedTapPoints(rise);
        }
        notifier.getUpdatePoints(CURRENCY, mBalance);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount > mBalance) {
            notifier.getSpendPointsResponseFailed("balance too low");
            return;
        }
        mBalance -= amount;
        mLastAnsweredBalance = mBalance;
        Log.i(TAG, "spent " + amount + " points, balance " + mBalance);
        notifier.getSpendPointsResponse(CURRENCY, mBalance);
    }

    /** Adds points, as completed offers would. */
    public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
        mBalance += amount;
        notifier.getAwardPointsResponse(CURRENCY, mBalance);
    }

    public void enableBannerAdAutoRefresh(boolean enable) {
        Log.i(TAG, "banner auto refresh " + (enable ? "on" : "off"));
    }

    public void getDisplayAd(TapjoyDisplayAdNotifier notifier) {
        Log.i(TAG, "display ad");
        notifier.getDisplayAdResponse(banner());
    }

    public void getDisplayAdWithCurrencyID(String currencyID, TapjoyDisplayAdNotifier notifier) {
        Log.i(TAG, "display ad for currency " + currencyID);
        notifier.getDisplayAdResponse(banner());
    }

    private TextView banner() {
        TextView banner = new TextView(mContext);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(0xFF000000);
        banner.setBackgroundColor(0xFFFFB300);
        banner.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
        return banner;
    }

    public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
        notifier.getFeaturedAppResponse(new TapjoyFeaturedAppObject());
    }

    public void showFeaturedAppFullScreenAd() {
        Log.i(TAG, "featured app shown full screen");
    }

    public void showOffers() {
        Log.i(TAG, "offer wall shown");
    }

    public void sendShutDownEvent() {
        Log.i(TAG, "shut-down event sent");
    }
}
