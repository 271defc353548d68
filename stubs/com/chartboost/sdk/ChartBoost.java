// Stand-in for the ChartBoost SDK (interstitial ads): the interstitial is a placeholder of one solid
// colour, loaded only when install() was given an app id and signature.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ChartBoost {
    private static ChartBoost sShared;

    private Context mContext;
    private String mAppId;
    private String mAppSignature;
    private ChartBoostDelegate mDelegate;
    private boolean mInstalled;

    public static ChartBoost getSharedChartBoost(Context context) {
        if (sShared == null) {
            sShared = new ChartBoost();
        }
        sShared.mContext = context;
        return sShared;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppSignature(String appSignature) {
        mAppSignature = appSignature;
    }

    public void setDelegate(ChartBoostDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The real SDK uses the app id and signature to register the app with ChartBoost's servers;
     * this stub only checks that both are non-empty, and showInterstitial then reports a failure
     * to the delegate when either one is missing.
     */
    public void install() {
        mInstalled = !TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppSignature);
    }

    public void showInterstitial() {
        if (!mDelegate.shouldRequestInterstitial()) {
            return;
        }
        if (!mInstalled) {
            mDelegate.didFailToLoadInterstitial();
            return;
        }
        final TextView interstitial = new TextView(mContext);
        interstitial.setText("Interstitial");
        interstitial.setGravity(Gravity.CENTER);
        interstitial.setTextColor(0xFFFFFFFF);
        interstitial.setBackgroundColor(0xFF0D47A1);
        if (!mDelegate.shouldDisplayInterstitial(interstitial)) {
            return;
        }
        interstitial.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDelegate.didClickInterstitial(interstitial);
                ((ViewGroup) interstitial.getParent()).removeView(interstitial);
                mDelegate.didDismissInterstitial(interstitial);
            }
        });
        ((Activity) mContext).addContentView(interstitial,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
