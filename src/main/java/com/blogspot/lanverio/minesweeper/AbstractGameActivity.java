/*
 * Hosts a game that draws its screens on a GLSurfaceView, and wraps them with ads, in-app
 * purchase, sign-in and leaderboard services. The UI thread and the GL render thread share
 * renderState under frameLock. onPause asks for Paused or Finished and waits until onDrawFrame has
 * paused the current screen (and, on finish, disposed it) and answered with Idle. onSurfaceCreated
 * sets Running again, and setScreen hands swaps asked for on the UI thread to the GL thread.
 * Billing connects in onCreate, then loads product details and owned purchases; a bought no_ads
 * item sets isPremium, which updateAds uses to hide the banner and drop interstitials.
 */
package com.blogspot.lanverio.minesweeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractGameActivity extends Activity implements GLSurfaceView.Renderer, BillingClientStateListener,
        PurchasesUpdatedListener, SkuDetailsResponseListener, ScreenHost, RewardedVideoAdListener {
    /**
     * States of the render loop, shared by the UI and GL threads under frameLock. Initialized
     * lasts until the first surface is created. onPause sets Paused or Finished, which onDrawFrame
     * acts on once and then replaces with Idle. onSurfaceCreated sets Running.
     */
    enum RenderState {
        Initialized,
        Running,
        Paused,
        Finished,
        Idle
    }
    /**
     * Mode of the current game. submitScore and the won and lost dialogs only handle Easy, Medium
     * and Hard, so Special and Network games post no score and show zero statistics.
     */
    enum Difficulty {
        Easy,
        Medium,
        Hard,
        Special,
        Network
    }
    /**
     * Screen that onDrawFrame updates and draws. It is replaced only by setScreen or by the first
     * onSurfaceCreated, and onBackPressed reads it from the UI thread.
     */
    Screen currentScreen;

    GLSurfaceView surfaceView;
    RewardedVideoAd rewardedAd;
    /**
     * Drawing target handed to screens through getGlSurface; it is given the new GL handle each
     * time a surface is created.
     */
    GlSurface glSurface;
    AssetOpener assetLoader;
    AudioLoader audioLoader;
    /**
     * Written by the UI thread in onPause and by the GL thread in onDrawFrame and
     * onSurfaceCreated; each of these reads and writes goes through frameLock.
     */
    RenderState renderState = RenderState.Initialized;
    Difficulty difficulty = Difficulty.Easy;
    /**
     * Monitor that guards renderState and carries the notifyAll by which the GL thread tells a
     * waiting onPause that its request has been handled.
     */
    Object frameLock = new Object();
    /**
     * Nanosecond timestamp of the previous frame, from which onDrawFrame computes the seconds that
     * have passed.
     */
    long lastFrameTime = System.nanoTime();

    private InterstitialAd interstitialAd = null;
    private GoogleSignInClient signInClient = null;
    private LeaderboardsClient gamesClient = null;

    private BillingClient mBillingClient;
    /**
     * Only ever set to true, by processPurchases when a purchased no_ads item is found; updateAds
     * reads it to choose between loading ads and hiding them.
     */
    boolean isPremium = false;

    /**
     * Product details keyed by SKU, filled by onSkuDetailsResponse. onUpgradeClicked looks up
     * no_ads here, so the entry exists only after the asynchronous query has answered.
     */
    private Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private Map<String, Purchase> mPurchases = new HashMap<>();

    private final static String TAG = "GoogleApiClient";

    /**
     * Request codes passed to startActivityForResult; onActivityResult acts only on RC_SIGN_IN.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 5001;

    /**
     * Decides in showInterstitialAd whether a loaded interstitial is shown or the promo activity
     * opens.
     */
    private Random random = new Random();
    private boolean leaderboardPending = false;

    private String playerId;
    private String playerName;

    /**
     * Surface size in pixels, taken under frameLock in onSurfaceCreated; both stay zero until the
     * first surface exists.
     */
    float viewWidth = 0;
    float viewHeight = 0;

    /**
     * Touch input bound to the surface view and returned to screens through getInput.
     */
    InputSource gameInput;

    /**
     * Reads the owned in-app purchases synchronously and passes the list to processPurchases, or
     * passes null when the result or its list is missing. It is called from onBillingSetupFinished
     * after a successful connection; a client that is not ready is only logged, and the query
     * still runs.
     */
    private void queryInAppPurchases() {
        if (!mBillingClient.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient is not ready");
        }
        Log.d(TAG, "queryPurchases: INAPP");
        Purchase.PurchasesResult result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        String message = "queryPurchases: null purchase result";
        if (result == null) {
            Log.i(TAG, message);
            processPurchases(null);
        } else {
            message = "queryPurchases: null purchase list";
            if (result.getPurchasesList() == null) {
                Log.i(TAG, message);
                processPurchases(null);
            } else {
                processPurchases(result.getPurchasesList());
            }
        }
    }

    /**
     * Drops the leaderboards client after a failed sign-in, so submitScore and showLeaderboards
     * stop using it.
     */
    private void clearGamesClient() {
        Log.d(TAG, "onDisconnected()");
        gamesClient = null;
    }

    private void openPromoActivity() {
        startActivity(new Intent(this, MyAppActivity.class));
    }

    /**
     * Returns to the menu for the exit dialog's confirm button. The swap goes through setScreen,
     * which moves it to the GL thread when called on the UI thread.
     */
    private void exitGame() {
        setScreen(new MenuScreen(this));
    }

    /**
     * Opens the purchase UI and returns only the billing response code of the launch; the purchase
     * itself is reported later to onPurchasesUpdated.
     */
    private int launchBillingFlow(BillingFlowParams params) {
        String sku = params.getSku();
        String oldSku = params.getOldSku();
        Log.i(TAG, "launchBillingFlow: sku: " + sku + ", oldSku: " + oldSku);
        if (!mBillingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        BillingResult billingResult = mBillingClient.launchBillingFlow(this, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * Stores the leaderboards client at once, so scores can be submitted right after sign-in. The
     * player id and display name arrive later from an asynchronous task, and a failure there shows
     * an error dialog.
     */
    private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");
        gamesClient = Games.getLeaderboardsClient(this, googleSignInAccount);

        PlayersClient playersClient = Games.getPlayersClient(this, googleSignInAccount);

        Task<Player> playerTask = playersClient.getCurrentPlayer();
        playerTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                playerId = player.getPlayerId();
                playerName = player.getDisplayName();
            }
        }).addOnFailureListener(
                createErrorListener("There was a problem getting the player!"));

        Log.d(TAG, "onConnected(): Connection successful");
    }

    /**
     * Wraps showGamesError so a task's failure listener shows the given message text with the
     * error details.
     */
    private OnFailureListener createErrorListener(final String message) {
        return new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showGamesError(e, message);
            }
        };
    }

    /**
     * Shows a failure in a dialog. The status code stays 0 unless the exception is an
     * ApiException; the message, code and exception are formatted together by the
     * status_exception_error string resource.
     */
    private void showGamesError(Exception e, String message) {
        int statusCode = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            statusCode = apiException.getStatusCode();
        }

        String errorString = getString(R.string.status_exception_error,
                message, statusCode, e);

        new AlertDialog.Builder(this)
                .setMessage(errorString)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Sends the acknowledgement for one purchase token. The answer is only logged;
     * processPurchases sends it again whenever a later list still shows the purchase
     * unacknowledged.
     */
    private void acknowledgePurchase(String purchaseToken) {
        Log.d(TAG, "acknowledgePurchase");
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();

        mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d(TAG, "acknowledgePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        });
    }

    /**
     * Scans the list for a purchased no_ads item, marks the user premium, acknowledges it if
     * needed, and then refreshes the ads. A null list changes nothing here but still reaches
     * updateAds, so ads load for a user not yet marked premium. Example: one no_ads purchase in
     * state PURCHASED sets isPremium and updateAds hides the banner, while a PENDING one is
     * skipped and ads keep loading.
     */
    private void processPurchases(List<Purchase> purchaseList) {
        if (null != purchaseList) {
            Log.d(TAG, "processPurchases: " + purchaseList.size() + " purchase(s)");
            for (int i = 0; i < purchaseList.size(); i++) {
                Purchase purchase = purchaseList.get(i);
                Log.d(TAG, "purchase.getSku() " + purchase.getSku());
                // Only the no_ads SKU counts; other purchases are logged and otherwise ignored.
                if (purchase.getSku().equals("no_ads")
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    isPremium = true;
                    Log.d(TAG, "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));
                    // Purchases that are already acknowledged are skipped.
                    if (!purchaseList.get(i).isAcknowledged()) {
                        acknowledgePurchase(purchaseList.get(i).getPurchaseToken());
                    }
                }
            }
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }
        // purchasesUnchanged always answers false, so every call goes on to updateAds and
        // setWaitScreen.
        if (purchasesUnchanged(purchaseList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }
        if (null != purchaseList) {
            logAcknowledgementStatus(purchaseList);
        }
        updateAds();
        setWaitScreen(false);
    }

    /**
     * Counts acknowledged and unacknowledged purchases, for the debug log only.
     */
    private void logAcknowledgementStatus(List<Purchase> purchaseList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchaseList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    private boolean purchasesUnchanged(List<Purchase> purchases) {
        return false;
    }

    /**
     * Building the client with this activity as listener sends every purchase change to
     * onPurchasesUpdated. startConnection answers in onBillingSetupFinished, where the queries
     * begin.
     */
    private void initBillingClient() {
        mBillingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!mBillingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            mBillingClient.startConnection(this);
        }
    }

    /**
     * Product details and owned purchases are queried only after a successful connection. On any
     * other code nothing is queried and isPremium keeps its value.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
            queryInAppPurchases();
        }
    }

    /**
     * Only an OK result changes state, through processPurchases. Cancellation, already-owned and
     * configuration errors are only logged, so ITEM_ALREADY_OWNED does not set isPremium here;
     * that happens only when a list containing the owned purchase reaches processPurchases.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (null == billingResult) {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (null == purchases) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                break;
            default:
                break;
        }
    }

    /**
     * The loss is only logged; startConnection is called only from initBillingClient.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    /**
     * Asks for the details of the single no_ads product. The answer comes asynchronously to
     * onSkuDetailsResponse, because this activity is passed as the listener.
     */
    private void querySkuDetails() {
        Log.d(TAG, "querySkuDetails");
        List<String> skuList = new ArrayList<>();
        skuList.add("no_ads");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(skuList).build();
        Log.i(TAG, "querySkuDetailsAsync");
        mBillingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Only logs the requested state; onUpgradeClicked sets it and processPurchases clears it.
     */
    void setWaitScreen(boolean value) {
        Log.e(TAG, "**** setWaitScreen: " + value);
    }

    /**
     * Starts buying no_ads with the details cached by onSkuDetailsResponse. The outcome goes to
     * onPurchasesUpdated and from there to processPurchases.
     */
    public void onUpgradeClicked() {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        setWaitScreen(true);
        BillingFlowParams bfParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsMap.get("no_ads")).build();
        launchBillingFlow(bfParams);
    }

    /**
     * Posts a finishing time to the leaderboard of the current difficulty. Nothing is sent when
     * signed out, when the leaderboards client is missing, when the time is 0, or for Special and
     * Network games. Example: Medium with time 95 submits 95 to leaderboard_intermediate.
     */
    void submitScore(int time) {
        if (!isSignedIn()) {
            return;
        }
        if (time == 0 || gamesClient == null)
            return;
        if (difficulty == Difficulty.Easy)
            gamesClient.submitScore(getString(R.string.leaderboard_beginner), time);
        if (difficulty == Difficulty.Medium)
            gamesClient.submitScore(getString(R.string.leaderboard_intermediate), time);
        if (difficulty == Difficulty.Hard)
            gamesClient.submitScore(getString(R.string.leaderboard_expert), time);
    }

    /**
     * Caches each returned SkuDetails under its SKU, replacing an older entry with the same SKU.
     * Every non-OK code is only logged: at error level for the service and configuration failures
     * listed, and at wtf level for any other code.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (null == billingResult) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                if (null == skuDetailsList) {
                    String message = "onSkuDetailsResponse: null SkuDetails list";
                    Log.w(TAG, message);
                } else {
                    for (SkuDetails details : skuDetailsList) {
                        String sku = details.getSku();
                        skuDetailsMap.put(sku, details);
                    }
                    Log.i(TAG, "onSkuDetailsResponse: count " + skuDetailsMap.size());
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Opens the interactive sign-in screen; its result comes back through onActivityResult with
     * RC_SIGN_IN.
     */
    public void startSignIn() {
        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Tries to reuse an earlier sign-in without any UI, and is called on every onResume. Success
     * sets up the leaderboards client through onSignedIn, and failure clears it. The listener is
     * registered with this activity.
     */
    public void signInSilently() {
        Log.d(TAG, "signInSilently()");

        signInClient.silentSignIn().addOnCompleteListener(this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            onSignedIn(task.getResult());
                        } else {
                            Log.d(TAG, "signInSilently(): failure", task.getException());
                            clearGamesClient();
                        }
                    }
                });
    }

    /**
     * With ads enabled, a loaded interstitial is shown on about half of the calls. On the other
     * calls, or while it is still loading, the promo activity opens instead. A premium user has
     * interstitialAd null, so nothing is shown or opened.
     */
    void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd()");
        if (null != interstitialAd) {
            if (interstitialAd.isLoaded() && random.nextBoolean()) {
                interstitialAd.show();
            } else {
                openPromoActivity();
            }
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // intentionally empty
            }
        }); //end of runOnUiThread
    }

    /**
     * On the non-premium path this initialises the ads SDK, loads the banner from the layout, and
     * creates a new interstitial that replaces the previous one. Its close handler loads the next
     * ad at once, so showInterstitialAd can find one ready.
     */
    public void updateAds() {
        Log.d(TAG, "updateUi()");

        if (!isPremium) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.ca_app_pub));

            AdView adView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

            AdRequest adRequest2 = new AdRequest.Builder().build();
            // Load ads into Interstitial Ads
            interstitialAd.loadAd(adRequest2);
            // Reload the interstitial once it has been closed.
            interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            });
        } else {
            final AdView adView = findViewById(R.id.adView);
            // The banner is hidden on the UI thread. interstitialAd is cleared, so
            // showInterstitialAd skips the show branch.
            runOnUiThread(new Runnable() {
                public void run() {
                    adView.setEnabled(false);
                    adView.setVisibility(View.GONE);
                }
            }); //end of runOnUiThread
            interstitialAd = null;
        }
    }

    /**
     * Requests a rewarded video only when none is loaded. It is called at creation and again after
     * each reward and each close, so a later showRewardOrNextScreen can find one.
     */
    void loadRewardAd() {
        if (!rewardedAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            rewardedAd.loadAd(getResources().getString(R.string.interstitial_ad_reward), adRequest);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // do nothing
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // do nothing
    }

    @Override
    public void onRewardedVideoStarted() {
        // do nothing
    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // grant the reward and start a new game
        Settings.rewardGranted = true;
        // The game screen type follows controlByButtons, the same choice showRewardOrNextScreen
        // makes when no video is available.
        setScreen(Settings.controlByButtons ? new ButtonsGameScreen(this) : new GameScreen(this));
        loadRewardAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // do nothing
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // do nothing
    }

    @Override
    public void onRewardedVideoCompleted() {
        // do nothing
    }

    /**
     * The check runs on the UI thread. With a loaded video, the reward flag is cleared and the ad
     * shown; the game starts later in onRewarded only if the video grants its reward. Closing
     * early leaves the flag false and the current screen unchanged. Without a video the game
     * starts at once, and setScreen passes the swap on to the GL thread.
     */
    public void showRewardOrNextScreen() {
        // Inside the Runnable, this would mean the Runnable, so the activity is captured here for
        // the screen constructors.
        final AbstractGameActivity self = this;
        runOnUiThread(new Runnable() {
            public void run() {
                if (rewardedAd.isLoaded()) {
                    Settings.rewardGranted = false; // clear the field
                    rewardedAd.show();
                } else {
                    setScreen(Settings.controlByButtons ? new ButtonsGameScreen(self) : new GameScreen(self));
                }
            }
        }); //end of runOnUiThread
    }

    /**
     * Asks the sign-in library for the last account. It does not check the leaderboards client, so
     * callers also test gamesClient.
     */
    boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Only sign-in results are handled. getResult(ApiException.class) either returns the account
     * or throws. The catch clears the client and shows the message, falling back to
     * signin_other_error when the message is null or empty.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onSignedIn(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                clearGamesClient();

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    /**
     * Chooses by the exact class of the current screen, so subclasses of these screens match no
     * branch. On the menu the default back action runs, and on the options or mode screen the menu
     * returns. In a game, getState() == 1 asks through the exit dialog first, while any other
     * state goes straight to the menu. The cast needs every screen to be a ScreenBase.
     */
    @Override
    public void onBackPressed() {
        ScreenBase screen = (ScreenBase) getCurrentScreen();
        if (screen.getClass() == MenuScreen.class) {
            super.onBackPressed();
        }
        if (screen.getClass() == GameScreen.class || screen.getClass() == ButtonsGameScreen.class) {
            if (((GameStateSource) screen).getState() == 1)
                showExitDialog();
            else
                setScreen(new MenuScreen(this));
        }

        if (screen.getClass() == OptionsScreen.class) {
            setScreen(new MenuScreen(this));
        }
        if (screen.getClass() == ModeSelectScreen.class) {
            setScreen(new MenuScreen(this));
        }
    }

    /**
     * Called when the Activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use the mobile ads SDK to retrieve an instance of a RewardedVideoAd.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        // Loading starts at once, so a video may be ready by the first showRewardOrNextScreen.
        loadRewardAd();

        // Hide the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Create a GLSurfaceView rendered by this activity.
        surfaceView = new GLSurfaceView(this);
        // With this activity as renderer, onSurfaceCreated and onDrawFrame run on the view's own
        // render thread, not the UI thread.
        surfaceView.setRenderer(this);

        // The window feature request above has to come before this call, since Android does not
        // accept feature requests once content is set. The layout must contain scene1Holder and
        // the adView that updateAds uses.
        setContentView(R.layout.activity_ads);
        LinearLayout layout = findViewById(R.id.scene1Holder);
        layout.addView(surfaceView);

        // This call stores in this Activity the created GLSurfaceView
        // and creates a GlSurface object needed to draw on the GLSurfaceView
        glSurface = new GlSurface(surfaceView);
        // Loader for files in the assets folder
        assetLoader = new FileAssetLoader(getAssets());
        // Create a Audio object which will contain all audio data
        audioLoader = new SoundPoolLoader(this);
        // Create input from touches
        gameInput = new TouchInputHandler(this, surfaceView, 1, 1);

        // Client used by signInSilently and startSignIn; it must exist before onResume calls
        // signInSilently.
        signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        // Initiates a connection to Google Billing.
        initBillingClient();
    }

    @Override
    protected void onDestroy() {
        // Releases the rewarded-ad instance before the activity is destroyed.
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    /**
     * This method gets called constantly and this is where you will redraw
     * everything you want on screen.
     */
    @Override
    public void onDrawFrame(GL10 glUnused) {
        RenderState state;
        // The state is copied under the lock, so the screen work below runs without holding
        // frameLock.
        synchronized (frameLock) {
            state = renderState;
        }

        if (state == RenderState.Running) {
            // Calculate the delta time
            float deltaTime = (System.nanoTime() - lastFrameTime) / 1000000000.0f;
            lastFrameTime = System.nanoTime();
            currentScreen.update(deltaTime);
            currentScreen.present(deltaTime);
        }

        // A pause is handled once. The screen is paused, and the state becomes Idle so later
        // frames do nothing. notifyAll then releases the onPause that is waiting.
        if (state == RenderState.Paused) {
            currentScreen.pause();
            synchronized (frameLock) {
                renderState = RenderState.Idle;
                frameLock.notifyAll();
            }
        }

        // On finish the screen is also disposed, because the activity is ending and will not
        // resume it.
        if (state == RenderState.Finished) {
            currentScreen.pause();
            currentScreen.dispose();
            synchronized (frameLock) {
                renderState = RenderState.Idle;
                frameLock.notifyAll();
            }
        }
    }

    @Override
    public void onPause() {
        synchronized (frameLock) {
            if (renderState == RenderState.Initialized) {
                // No surface yet: there is no screen, and no frame would answer the wait.
            } else if (isFinishing())
                renderState = RenderState.Finished;
            else
                renderState = RenderState.Paused;
            // In Initialized there is no wait. Otherwise it waits for the GL thread's notifyAll,
            // and break ends the loop after one wake-up; an interrupt makes it wait again.
            while (renderState != RenderState.Initialized) {
                try {
                    frameLock.wait();
                    break;
                } catch (InterruptedException e) {
                }
            }
        }
        // The GL thread has to handle the request before this call pauses rendering, or no frame
        // would answer the wait above.
        this.surfaceView.onPause();
        rewardedAd.pause(this);
        super.onPause();
    }

    /**
     * Rendering restarts through the surface view, and renderState becomes Running again only in
     * onSurfaceCreated. Silent sign-in is retried each time the activity comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        surfaceView.onResume();
        rewardedAd.resume(this);
        signInSilently();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, not only at launch, so startCounter counts each time the activity
        // becomes visible.
        SharedPreferences preferences = getSharedPreferences("myScore", MODE_PRIVATE);
        // A missing key reads as false.
        Settings.startGoogleApiClient = preferences.getBoolean("startGoogleApiClient", false);
        Settings.startCounter++;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This method is called when the rendering surface has changed.
     */
    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        // Do nothing here.
    }

    /**
     * This method is called when the rendering surface is created.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface brings a new GL context, so the GlSurface gets it before any screen
        // resumes.
        glSurface.setGl(gl);

        synchronized (frameLock) {
            // store view screen size
            viewWidth = surfaceView.getWidth();
            viewHeight = surfaceView.getHeight();
            // Only the first surface asks getScreen for the starting screen; later surfaces keep
            // the screen that onDrawFrame paused and resume it.
            if (this.renderState == RenderState.Initialized)
                this.currentScreen = getScreen();
            this.renderState = RenderState.Running;
            this.currentScreen.resume();
            // Resetting the timestamp keeps the first delta after a pause from covering the whole
            // paused span.
            lastFrameTime = System.nanoTime();
        }
    }

    @Override
    public void setScreen(final Screen screen) {
        // The old screen is paused and disposed before the new one resumes. update(0) gives the
        // new screen one step before it is drawn, and currentScreen is swapped last. A swap asked
        // for on the UI thread is handed to the GL thread, which updates and draws the screens.
        if (screen == null) {
            // A null screen is rejected before anything is paused, so the current screen is never
            // left paused without a replacement.
            throw new IllegalArgumentException("Screen must not be null");
        }
        // On the UI thread the same call is queued to the GL thread and returns at once, so the
        // swap happens later, between frames.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            surfaceView.queueEvent(new Runnable() {
                public void run() {
                    setScreen(screen);
                }
            });
            return;
        }
        this.currentScreen.pause();
        this.currentScreen.dispose();
        screen.resume();
        screen.update(0.0f);
        this.currentScreen = screen;
    }

    /**
     * With a signed-in account and a client, the leaderboards intent is fetched asynchronously and
     * opened. Otherwise interactive sign-in starts and a message dialog is shown on the UI thread,
     * so the user has to ask for the boards again after signing in.
     */
    public void showLeaderboards() {
        if (isSignedIn() && gamesClient != null) {
            gamesClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, RC_LEADERBOARD_UI);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    showGamesError(e, getString(R.string.leaderboards_exception));
                }
            });
        } else {
            startSignIn();
            final AbstractGameActivity activity = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    Dialog dlg = DialogFactory.createMessageDialog(activity, getString(R.string.leaderboards_not_available));
                    dlg.show();
                }
            });

        }
    }

    void showPendingLeaderboards() {
        showLeaderboards();
        leaderboardPending = true;
    }

    public GlSurface getGlSurface() {
        return this.glSurface;
    }

    @Override
    public InputSource getInput() {
        return gameInput;
    }

    public AssetOpener getAssetLoader() {
        return assetLoader;
    }

    public AudioLoader getAudioLoader() {
        return audioLoader;
    }

    public Screen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Built in code as a vertical layout with a message and two buttons. Cancel only closes the
     * dialog; okay returns to the menu through exitGame and then closes it.
     */
    void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.exit_title);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(R.string.exit_msg);
        tv.setGravity(Gravity.CENTER);
        // Padding values are in pixels, while text size is given in scale-independent pixels.
        tv.setPadding(12, 12, 12, 12);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ll.addView(tv);

        Button btn = new Button(this);
        btn.setText(R.string.cancel);
        btn.setPadding(20, 20, 20, 20);
        // set onclick for close
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(btn);

        btn = new Button(this);
        btn.setText(R.string.okay);
        btn.setPadding(20, 20, 20, 20);
        // set onclick for exit and close
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitGame();
                dialog.dismiss();
            }
        });
        ll.addView(btn);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Reads the played and won counts for the given difficulty from Settings and shows them with
     * the win rate; any other difficulty shows zeros.
     */
    void showLostDialog(Difficulty difficulty) {
        int bestTime = 0;
        int totalGames = 0;
        int wonGames = 0;
        if (difficulty == Difficulty.Easy) {
            bestTime = Settings.bestScoreBeginner;
            totalGames = Settings.gamesPlayedBeginner;
            wonGames = Settings.gamesWonBeginner;
        }
        if (difficulty == Difficulty.Medium) {
            bestTime = Settings.bestScoreIntermediate;
            totalGames = Settings.gamesPlayedIntermediate;
            wonGames = Settings.gamesWonIntermediate;
        }
        if (difficulty == Difficulty.Hard) {
            bestTime = Settings.bestScoreExpert;
            totalGames = Settings.gamesPlayedExpert;
            wonGames = Settings.gamesWonExpert;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.game_lost_title);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(R.string.game_lost_msg);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 30, 12, 30);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ll.addView(tv);


        tv = new TextView(this);
        tv.setText("" + getResources().getString(R.string.won_games_played) + " " + totalGames);
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        tv = new TextView(this);
        String str = "";
        // The rate is left out when no games are recorded, which avoids dividing by zero. Example:
        // 3 wins out of 4 games gives 300 / 4 = 75.0, printed as 75%.
        if (totalGames == 0) {
            str = "" + getResources().getString(R.string.won_games_won) + " " + wonGames;
        } else {
            str = "" + getResources().getString(R.string.won_games_won) + " " + wonGames + ",  "
                    + getResources().getString(R.string.won_percentage) + " "
                    + String.format(Locale.getDefault(), "%.0f%%", (float) (wonGames * 100) / totalGames);
        }
        tv.setText(str);
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        Button btn = new Button(this);
        btn.setText(R.string.won_ok);
        btn.setPadding(20, 20, 20, 20);
        // set onclick for close
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(btn);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Shows this game's time and the best time, with the best time's date when one is stored, plus
     * the played and won counts and win rate for the difficulty.
     */
    void showWonDialog(Difficulty difficulty, int timeSeconds) {
        int bestTime = 0;
        long bestDate = 0;
        int totalGames = 0;
        int wonGames = 0;
        if (difficulty == Difficulty.Easy) {
            bestTime = Settings.bestScoreBeginner;
            bestDate = Settings.bestTimeBeginner;
            totalGames = Settings.gamesPlayedBeginner;
            wonGames = Settings.gamesWonBeginner;
        }
        if (difficulty == Difficulty.Medium) {
            bestTime = Settings.bestScoreIntermediate;
            bestDate = Settings.bestTimeIntermediate;
            totalGames = Settings.gamesPlayedIntermediate;
            wonGames = Settings.gamesWonIntermediate;
        }
        if (difficulty == Difficulty.Hard) {
            bestTime = Settings.bestScoreExpert;
            bestDate = Settings.bestTimeExpert;
            totalGames = Settings.gamesPlayedExpert;
            wonGames = Settings.gamesWonExpert;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.won_title);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(this);
        tv.setText(R.string.won_msg);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(12, 12, 12, 12);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        ll.addView(tv);

        tv = new TextView(this);
        tv.setText("" + getResources().getString(R.string.won_time) + " " + timeSeconds + " "
                + getResources().getString(R.string.won_seconds));
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        // A stored best time of 0 is treated as none, so this game's time is shown instead.
        // Example: bestTime 0 and timeSeconds 42 show 42 seconds.
        int actualBestTime = bestTime != 0 ? bestTime : timeSeconds;
        tv = new TextView(this);
        String str = "";
        // A best date of 0 is treated as unknown and left out. Otherwise it is read as
        // milliseconds since the epoch, as java.util.Date takes it, and formatted in the device's
        // date format.
        if (bestDate == 0) {
            str = "" + getResources().getString(R.string.won_best_time) + " " + actualBestTime + " "
                    + getResources().getString(R.string.won_seconds);
        } else {
            Date date = new Date(bestDate);

            String dateString = DateFormat.getDateFormat(this).format(date);
            str = "" + getResources().getString(R.string.won_best_time) + " " + actualBestTime + " "
                    + getResources().getString(R.string.won_seconds) + ",  "
                    + getResources().getString(R.string.won_best_time_date) + " " + dateString;
        }
        tv.setText(str);
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        tv = new TextView(this);
        tv.setText("" + getResources().getString(R.string.won_games_played) + " " + totalGames);
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        tv = new TextView(this);
        // Same rate rule as in showLostDialog: with 0 games only the win count is shown.
        if (totalGames == 0) {
            str = "" + getResources().getString(R.string.won_games_won) + " " + wonGames;
        } else {
            str = "" + getResources().getString(R.string.won_games_won) + " " + wonGames + ",  "
                    + getResources().getString(R.string.won_percentage) + " "
                    + String.format(Locale.getDefault(), "%.0f%%", (float) (wonGames * 100) / totalGames);
        }
        tv.setText(str);
        tv.setPadding(20, 15, 20, 15);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(tv);

        Button btn = new Button(this);
        btn.setText(R.string.won_ok);
        btn.setPadding(20, 20, 20, 20);
        // set onclick for close
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(btn);

        dialog.setContentView(ll);
        dialog.show();
    }
}
