/*
 * Connects a Unity game to in-app billing, Tapjoy offers and banners, ChartBoost interstitials and
 * Flurry analytics from one activity, through public methods that return int status codes.
 * InitConfig stores the keys and then, on the UI thread, creates the billing service and purchase
 * observer and starts each ad and analytics library; the other entry points depend on that setup
 * having run. Results go back to Unity through UnitySendMessage on the notifier object: purchased
 * item ids and earned Tapjoy points. Banner placement is shared state: ShowAds records a corner
 * code, and the later display-ad callback builds a full-screen layout and pads the banner into
 * that corner.
 */
package com.mitevan.usoplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements the Tapjoy notifier interfaces so the activity can pass itself as the callback target
 * to each Tapjoy request it makes.
 */
public class USOPluginActivity extends UnityPlayerActivity implements View.OnClickListener, TapjoyNotifier, TapjoyFeaturedAppNotifier, TapjoySpendPointsNotifier, TapjoyDisplayAdNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier,TapjoyVideoNotifier
{
	private static final String TAG = "USOPlugin";
    private BillingService mBillingService;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private Handler mHandler;

    /**
     * Key in the activity's private preferences that records whether a restore of past
     * transactions has completed, so it is requested only until one succeeds.
     */
    private static final String DB_INITIALIZED = "db_initialized";

    /**
     * Ids of items reported as PURCHASED while this process runs; held in memory only, so it
     * starts empty on each launch.
     */
    private Set<String> mOwnedItems = new HashSet<String>();
    
	/**
	 * Full-screen container built in getDisplayAdResponse to hold the current banner; null until
	 * the first banner arrives, and HideAds empties it but leaves it attached to the window.
	 */
	public LinearLayout adLayout;
	public View adView;

    
    //Config values
    private String noifierObjectName;
    private String kLeaderboardID;
    private String kChartBoostappId;
    private String kChartBoostappSignature;
    private String kFlurryID;
    private String kIsEnableGameCenter;
    private String kMobClixAppId;
    private String kAdMobAppId;
    private String kTapJoyAppID;
    private String kTapJoySecretKey;
    private String adCurrencyID;

    
    /**
     * Corner code set by ShowAds and read when the banner arrives: 0 bottom-left, 1 top-left, 2
     * top-right, 3 bottom-right, any other value top-left.
     */
    private int adPositionType = 0;
    

    /**
     * Copies every key into fields before posting the setup task, so the task reads them. It
     * returns 1 at once, before the posted task has run, so BuyItem, RestorePurchase and the
     * Tapjoy methods need that task to have finished first.
     */
    public int InitConfig (String _noifierObjectName, String _kLeaderboardID, String _kChartBoostappId, String _kChartBoostappSignature, String _kFlurryID, String _kIsEnableGameCenter, String _kMobClixAppId, String _kAdMobAppId, String _kTapJoyAppID, String _kTapJoySecretKey, String _currencyID)
    {
        noifierObjectName = _noifierObjectName;
        kLeaderboardID = _kLeaderboardID;
        kChartBoostappId = _kChartBoostappId;
        kChartBoostappSignature = _kChartBoostappSignature;
        kFlurryID = _kFlurryID;
        kIsEnableGameCenter = _kIsEnableGameCenter;
        kMobClixAppId = _kMobClixAppId;
        kAdMobAppId = _kAdMobAppId;
        kTapJoyAppID = _kTapJoyAppID;
        kTapJoySecretKey = _kTapJoySecretKey;
        adCurrencyID = _currencyID;


        runOnUiThread(new Runnable() {
            public void run() {

                // The handler is created on the UI thread, so observer callbacks that go through
                // it run there too.
                mHandler = new Handler();
                mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
                mBillingService = new BillingService();
                mBillingService.setContext(USOPluginActivity.this);
                ResponseHandler.register(mDungeonsPurchaseObserver);
                // An unsupported result is only logged; setup of the ad and analytics libraries
                // still continues below.
                if (!mBillingService.checkBillingSupported(ITEM_TYPE_INAPP)) {
                    Log.i(TAG, "Billing is not supported");
                }
                
                //Tapjoy init
                TapjoyLog.enableLogging(false);
                // Tapjoy has to be connected here before getTapjoyConnectInstance can be used by
                // the calls below and by every other Tapjoy method in this class.
                TapjoyConnect.requestTapjoyConnect(getApplicationContext(), kTapJoyAppID, kTapJoySecretKey);
                TapjoyConnect.getTapjoyConnectInstance().initVideoAd(USOPluginActivity.this);
                TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(USOPluginActivity.this);
                TapjoyConnect.getTapjoyConnectInstance().getTapPoints(USOPluginActivity.this);
                TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(true);
                


                //Init CB
            	ChartBoost _cb = ChartBoost.getSharedChartBoost(USOPluginActivity.this);
            	Log.i(TAG, "kChartBoostappId: " + kChartBoostappId);
            	_cb.setAppId(kChartBoostappId);
            	_cb.setAppSignature(kChartBoostappSignature);
            	// The delegate decides whether ChartBoost requests and shows its views; install
            	// then starts the library with this id and signature.
            	_cb.setDelegate(chartBoostDelegate); 
            	_cb.install(); 
            	
            	//Initialize Flurry
            	Log.i(TAG, "kFlurryID: " + kFlurryID);
            	FlurryAgent.onStartSession(USOPluginActivity.this, kFlurryID);
            	
            }
        });
    	return 1;
    }
    

    public static final String ITEM_TYPE_INAPP = "inapp";


	public int BuyItem (String prodName)
	{
		Log.i(TAG, "BuyItem() prodName: " + prodName);
		// Sends an empty developer payload; onPurchaseStateChange logs the payload only when it is
		// not null.
		mBillingService.requestPurchase(prodName, ITEM_TYPE_INAPP, "");
		return 1;
	}
	
	
	public int RestorePurchase()
	{
		Log.i(TAG, "RestorePurchase");
		mBillingService.restoreTransactions();
		return 1;	
	}
	
	public int TrackEvent (String eventName)
	{
		Log.i(TAG, "TrackEvent");
		FlurryAgent.logEvent(eventName);
		return 0;
	}
	public int TrackTimedEvent (String eventName, String isEnd)
	{
		Log.i(TAG, "TrackTimedEvent");
		// Only the exact string "1" ends the timed event; any other value, including null, starts
		// one. For example, ("level", "0") starts the "level" timer and ("level", "1") stops it.
		if ("1".equals(isEnd))
		{
			FlurryAgent.endTimedEvent(eventName);
		}
		else
		{
			FlurryAgent.logEvent(eventName, true);
		}
		return 0;
	}

	
    public int SubmitAchivment (String achivmentName, int percentComplete)
    {
    	return 0;
    }
    
    public int SubmitScoresToLeaderBoard (String achivmentName, int score)
    {
		return 0;
    	
    }
    public int ShowLeaderBoard ()
    {
        return 0;
    }
    

    public int ShowAchivment ()
    {
    	return 0;
    }


    
    //ChartBoost 

	private ChartBoostDelegate chartBoostDelegate = new ChartBoostDelegate () 
	{

		// Every should* callback in this delegate answers true, so ChartBoost always requests and
		// displays interstitials and more-apps pages, with a loading view for the latter.
		public boolean shouldRequestInterstitial() 
		{
			Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL?");
			return true;
		}

		public boolean shouldDisplayInterstitial(View interstitialView) 
		{
			Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL?");

			return true;
		}

		public void didFailToLoadInterstitial() 
		{
			// When no interstitial loads, a Tapjoy featured app is requested instead;
			// getFeaturedAppResponse then shows it full screen.
			Log.i(TAG, "INTERSTITIAL REQUEST FAILED");
			//Show Tapjoy Featured App instead
			TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(USOPluginActivity.this);
		}

		public void didDismissInterstitial(View interstitialView) 
		{
			Log.i(TAG, "INTERSTITIAL DISMISSED");
		}

		public void didCloseInterstitial(View interstitialView) 
		{
			Log.i(TAG, "INSTERSTITIAL CLOSED");
		}

		public void didClickInterstitial(View interstitialView) 
		{
			Log.i(TAG, "DID CLICK INTERSTITIAL");
		}

		public boolean shouldDisplayLoadingViewForMoreApps() 
		{
			return true;
		}	

		public boolean shouldRequestMoreApps() 
		{
			return true;
		}

	
		public boolean shouldDisplayMoreApps(View interstitialView)
		{
			Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
			return true;
		}

	
		public void didFailToLoadMoreApps() 
		{
			Log.i(TAG, "MORE APPS REQUEST FAILED");
		}

		
		public void didDismissMoreApps(View moreAppsView) 
		{
			Log.i(TAG, "MORE APPS DISMISSED");
		}
		
		
		public void didCloseMoreApps(View interstitialView) 
		{
			Log.i(TAG, "MORE APPS CLOSED");
		}

	
		public void didClickMoreApps(View moreAppsView) 
		{
			Log.i(TAG, "MORE APPS CLICKED");
		}
	}; 
////////////////////////////////////////////////////////////////////	
//Chartboost

	
	
	public int ShowChartBoost()
	{

		// Shown on the UI thread, so the method returns 1 before the interstitial appears.
		runOnUiThread(new Runnable() {
			public void run() {
	        	ChartBoost.getSharedChartBoost(USOPluginActivity.this).showInterstitial();
			  
	            }

		});
    	return 1;
    }
	
////////////////////////////////////////////////////////////////////	
//Tapjoy
	
	public int ShowAds(int orientType)
	{
		Log.i(TAG,"ShowAds: " + orientType + "; adCurrencyID: " + adCurrencyID); 
		// Stored before the request so getDisplayAdResponse, which runs later, places the banner
		// in the chosen corner.
		adPositionType = orientType;
		runOnUiThread(new Runnable() {
			public void run() {
				// An empty currency id asks for a banner with no currency; any other value is
				// passed on as the currency id.
				if ("".equals(adCurrencyID))
				{
					TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(USOPluginActivity.this);
				}
				else
				{
					TapjoyConnect.getTapjoyConnectInstance().getDisplayAdWithCurrencyID(adCurrencyID, USOPluginActivity.this);
				}
			  
	            }

		});
		
		
    	return 0;
    }	
	public int HideAds()
    {
		
		// Stops banner refresh and removes the banner from the layout; the empty layout stays, so
		// onResume sees zero children and does not turn refresh back on.
		runOnUiThread(new Runnable() {
			public void run() {
		        //Hide banner 
		        TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(false);	
		        if (adLayout != null)
		        {
		        	adLayout.removeAllViews();
		        }
			  
	          }

		});
		
    	return 0;
    }

    public int ScheduleNotification (int year, int month, int day, int hour, int minute, String title, String message, int badgeNumber, String messageID)
	{
    	return 0;
    	
	}
	public int RemoveAllNotifications ()
	{
		return 0;
	}


	public String GetCFBundleVersion () 
    {
    	// Answers with the application's package name.
    	return this.getPackageName();		
    }

    // Tapjoy
    public int TapJoyShowMarketplace()
    {
    	// Opens the Tapjoy offer wall; points earned there come back through earnedTapPoints.
    	TapjoyConnect.getTapjoyConnectInstance().showOffers();
        return 0;
    }
    public int TapJoyRequestPoints()
    {
    	return 0;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    }
    
    
    protected void onDestroy()
    {
      // Shuts down Tapjoy and ends the Flurry session before the activity is torn down.
      TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
      FlurryAgent.onEndSession(USOPluginActivity.this);
      super.onDestroy();
    }
    
    public void tapJoySpendPoints(int pointQty)
    {
    	Log.i(TAG, "tapJoySpendPoints: pointQty="+pointQty);
    	// Unity is told first, then the same amount is spent from the Tapjoy balance, so each
    	// earned point is handed to the game once. For example, earning 25 sends "25" to
    	// TapJoyPointNotification and spends 25.
    	UnityPlayer.UnitySendMessage(noifierObjectName, "TapJoyPointNotification", Integer.toString(pointQty));
        TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointQty, this);
    }
    
    @Override
  	public void onClick(View v)
  	{
    
  	}
    
    @Override
  	public void videoReady() {
  	}
  	
  	@Override
  	public void videoError(int statusCode) {
  	}
  	
  	@Override
  	public void videoComplete() {
  	}
  	
  	@Override
  	public void earnedTapPoints(int amount) {
  		Log.i(TAG, "tapJoySpendPoints: earnedTapPoints");
  		// Every earned amount is passed straight on to the game and spent.
  		tapJoySpendPoints(amount);
  		
  	}
  	
  	@Override
  	public void getAwardPointsResponse(String currencyName, int pointTotal) {
  		// Will be called when an updated user's point total is obtained from your server.
  	}
  	
  	@Override
  	public void getAwardPointsResponseFailed(String error) {
  		// Will be called when an updated user's point total failed to be obtained.
  	}
    
    
    @Override
  	public void getDisplayAdResponse(View view)
  	{
    	Log.i(TAG,"getDisplayAdResponse;");
		 // Kept in a field because the posted task reads it; a newer response replaces it.
		 adView = view;


		runOnUiThread(new Runnable() {
			public void run() {
			    // Banner size comes from the layout params of the returned view and is used below
			    // to offset the right and bottom corners.
			    int ad_width=adView.getLayoutParams().width;
			    int ad_height=adView.getLayoutParams().height;
			    Log.i("EASY_APP", "adView dimensions: "+ad_width+"x"+ad_height);
			    
			    // Clearing the old layout first means each response leaves only one banner layout
			    // in the window.
			    if (adLayout != null)
			    {
			    	// Clears the previous banner and takes its layout out of the window before a new
			    	// one is placed, so repeated responses do not stack full-screen layouts.
			    	adLayout.removeAllViews();
			    	((ViewGroup) adLayout.getParent()).removeView(adLayout);

			    }
			    
			    	
				// The layout spans the full display, and the banner is positioned inside it by
				// padding.
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = windowManager.getDefaultDisplay().getWidth();
				int screenHeight = windowManager.getDefaultDisplay().getHeight();				

				
				adLayout = new LinearLayout(USOPluginActivity.this);	
				adLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
				
				
				int bannerX, bannerY; 
				
				// Worked case: on an 800x480 screen with a 320x50 banner, code 3 gives bannerX
				// 800-320=480 and bannerY 480-50=430, and code 0 gives 0 and 430.
				switch(adPositionType) {
				    case 0: // case for Bottom
				        bannerX = 0;
				        bannerY = screenHeight - ad_height; 
				        break;

				    case 1: // case for Top
				        bannerX = 0;
				        bannerY = 0; 
				        break;

				    case 2: // case for TopRight
				        bannerX = screenWidth - ad_width; 
				        bannerY = 0; 
				        break;
				        
				    case 3: // case for BottomRight
				        bannerX = screenWidth - ad_width; 
				        bannerY = screenHeight - ad_height; 
				        break;

				    default: // case for Top
				        bannerX = 0;
				        bannerY = 0; 
				        break;


				}			
	
				// Left and top padding push the banner to (bannerX, bannerY) inside the
				// full-screen layout.
				adLayout.setPadding(bannerX, bannerY,0,0);
				 
				adLayout.addView(adView);
				// Added as an extra content view, so the banner layer sits over the existing
				// content.
				getWindow().addContentView(adLayout, new ViewGroup.LayoutParams(screenWidth, screenHeight));
			  
	            }

		});
  	}
    
  	@Override
  	public void getDisplayAdResponseFailed(String error)
  	{
  		
  	}
  	@Override
  	public void getSpendPointsResponse(String currencyName, int pointTotal) {
  		// Will be called when an updated user's point total is obtained from your server.
  	}
  	
  	@Override
  	public void getSpendPointsResponseFailed(String error) {
  		// Will be called when an updated user's point total failed to be obtained.
  	}
  	


  	@Override
  	public boolean onCreateOptionsMenu(Menu menu)
  	{
  		return true;
  	}
  	
  	
  	
  	  @Override
  	  public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredAppObject) 
  	  {
  	    Log.i(TAG, "getFeaturedAppResponse");

  	    // The featured-app data is not read; Tapjoy is simply asked to show its full-screen ad.
  	    TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
  	  }

  	  @Override
		public void getFeaturedAppResponseFailed(String error) 
  	  {


  	  }
  		
         @Override
      	public void getUpdatePoints(String currencyName, int pointTotal) 
         {            	
        	       

          }
              
         @Override
         public void getUpdatePointsFailed(String error) 
         {

         }	
  	  
         @Override
		protected void onResume() 
  	  	{
   		  	super.onResume();
   		  	Log.i(TAG, "onResume");   		  	

   		  	ChartBoost.getSharedChartBoost(USOPluginActivity.this);
        	
	        // The instance is null until InitConfig has connected Tapjoy, so the points refresh
	        // only runs after setup.
	        if( TapjoyConnect.getTapjoyConnectInstance()!= null)
	        {
	        	Log.i(TAG, "Tapjoy Connected");
	        	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(USOPluginActivity.this);
	        	// onPause stops banner refresh; it starts again while a banner is shown.
	        	if (adLayout != null && adLayout.getChildCount() > 0)
	        	{
	        		TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(true);
	        	}
		
	        }
	        else
	        {
				Log.i(TAG, "Tapjoy NOT! Connected");
	        }


        }
  	  
  	  protected void onPause() 
  	  {
		  	super.onPause();
	        Log.i(TAG, "onPause");
	        //Hide banner 
	        TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(false);
  	  }



  	
  	/**
  	 * Receives billing callbacks on the handler passed in, updates owned items, notifies Unity of
  	 * purchases and triggers the one-time restore.
  	 */
  	private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
            super(USOPluginActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i(TAG, "supported: " + supported);
            // A null type is handled like in-app items, so the restore is still attempted.
            if (type == null || type.equals(ITEM_TYPE_INAPP)) {
                if (supported) {
                    restoreDatabase();
                }
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            if (developerPayload == null) {
                logProductActivity(itemId, purchaseState.toString());
            } else {
                logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
            }
            
            // Only PURCHASED adds the item; the set ignores duplicates, but Unity is notified each
            // time this callback repeats for the item.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                mOwnedItems.add(itemId);
                UnityPlayer.UnitySendMessage(noifierObjectName, "PurchasedNotifiction", itemId);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else {
                Log.i(TAG, "purchase failed");
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
                // Any response other than OK or user-cancel triggers a full restore of past
                // transactions.
                RestorePurchase();
            }
        }


        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");

                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // The flag is saved only on an OK response, so after a failed restore
                // restoreDatabase tries again on the next billing-supported callback.
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }
    

    /**
     * Requests the restore and shows a toast only while the flag is unset; once it is saved, this
     * does nothing.
     */
    private void restoreDatabase() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
        if (!initialized) {
            mBillingService.restoreTransactions();
            Toast.makeText(this, "Restoring transactions", Toast.LENGTH_LONG).show();
        }
    }
    

    private void logProductActivity(String product, String activity) {
        SpannableStringBuilder contents = new SpannableStringBuilder();
        // The product name is wrapped in bold markup, but prependLogEntry logs only the plain
        // text, giving entries such as "sword: PURCHASED".
        contents.append(Html.fromHtml("<b>" + product + "</b>: "));
        contents.append(activity);
        prependLogEntry(contents);
    }

    
    
    private void prependLogEntry(CharSequence cs) {
        // Entries go to the Android log only; toString drops the bold styling.
        Log.i(TAG, cs.toString());
    }    
    
}
