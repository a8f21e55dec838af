/*
 * Checks the menu jobs that leave the game: Leaderboards sign-in and its error dialogs, Remove Ads
 * and the premium state it produces, the Share and Rate intents, and the promo activity's store
 * link and close button. Each test starts its own Host, or builds the promo activity directly.
 */
package com.blogspot.lanverio.minesweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The menu's other jobs and the promo activity. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Kind 33 is RemoveAds in Play's name table, so this tells whether the menu still offers the
     * upgrade.
     */
    private boolean hasUpgradeButton(Host host) {
        for (ButtonUI button : host.buttons()) if (button.kind == 33) return true;
        return false;
    }

    @Test
    public void leaderboardsStartSignInAndAFailedSignInShowsItsError() {
        // Kind 32 is Leaderboards. Without a signed-in player it shows the not-available text and
        // starts Google sign-in for a result. A cancelled result then shows the other-error text.
        Host host = new Host().start();
        host.press(32);
        assertTrue(Host.dialogTexts().contains(host.activity.getString(R.string.leaderboards_not_available)));
        ShadowActivity.IntentForResult signIn = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());

        shadowOf(host.activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertTrue(Host.dialogTexts().contains(host.activity.getString(R.string.signin_other_error)));
    }

    @Test
    public void removeAdsEndsUnpaidAndAnOwnedPurchaseMakesThePlayerPremium() {
        Host host = new Host().start();
        // Pressing RemoveAds with nothing owned leaves the player unpaid, with the upgrade button
        // and the ad still visible.
        host.press(33);
        assertFalse(host.activity.isPremium);
        assertTrue(hasUpgradeButton(host));
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.adView).getVisibility());

        // setOwnedSkus is static, so the activity built next finds "no_ads" already owned and
        // starts as premium without the button or the ad. The finally block clears it so later
        // tests start unpaid.
        BillingClient.setOwnedSkus("no_ads");
        try {
            Host premium = new Host().start();
            assertTrue(premium.activity.isPremium);
            assertFalse(hasUpgradeButton(premium));
            assertEquals(View.GONE, premium.activity.findViewById(R.id.adView).getVisibility());
        } finally {
            BillingClient.setOwnedSkus();
        }
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        Host host = new Host().start();
        // Kind 26 is Share, which sends the share_body text with ACTION_SEND. Kind 23 is Rate,
        // which views the game's own market page.
        host.press(26);
        Intent share = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(host.activity.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
        host.press(23);
        Intent rate = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.blogspot.lanverio.minesweeper", rate.getDataString());
    }

    @Test
    public void thePromoShowsAnImageOpensItsStorePageAndCloses() {
        // Clicking the promo image opens a market page and finishes the activity. A second
        // instance shows that the close button also finishes it.
        MyAppActivity promo = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        ImageButton image = promo.findViewById(R.id.imageView1);
        assertNotNull(image.getDrawable());
        image.performClick();
        Intent store = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.promo."));
        assertTrue(promo.isFinishing());

        MyAppActivity closed = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        closed.findViewById(R.id.btnClose).performClick();
        assertTrue(closed.isFinishing());
    }
}
