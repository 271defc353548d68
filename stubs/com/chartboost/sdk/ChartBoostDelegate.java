// Stand-in for ChartBoost's delegate: the calls that the stand-in ChartBoost makes.
package com.chartboost.sdk;

import android.view.View;

public interface ChartBoostDelegate {
    boolean shouldRequestInterstitial();

    boolean shouldDisplayInterstitial(View interstitialView);

    void didFailToLoadInterstitial();

    void didDismissInterstitial(View interstitialView);

    void didClickInterstitial(View interstitialView);
}
