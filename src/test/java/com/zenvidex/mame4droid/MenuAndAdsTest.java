/*
 * Drives the game screen's buttons and options menu. More games must open the list, share must
 * offer a plain text ACTION_SEND inside a chooser, and rate must open the market page or close its
 * dialog. With personalised ads turned off, both ad requests must carry npa set to "1", the banner
 * stays gone because no ad is served, and Play still reaches the emulator.
 */
package com.zenvidex.mame4droid;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.zenvidex.mame4droid.Screens.nextStarted;
import static com.zenvidex.mame4droid.Screens.openGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuAndAdsTest {
    @Test
    public void moreGamesOpensTheGameList() {
        openGame(0).get().otherGames.performClick();
        // nextStarted takes the next intent the app started, here the one from the button.
        assertEquals(ActivityMainDinio.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheInvitationText() {
        shadowOf(openGame(0).get()).clickMenuItem(R.id.share);
        Intent chooser = nextStarted();
        // The chooser carries its title in EXTRA_TITLE and wraps the real send intent in
        // EXTRA_INTENT.
        assertEquals("Option", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("TKF 2002 EMU", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Let's play together com.zenvidex.mame4droid", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOrCloses() {
        GameDescription screen = openGame(0).get();
        shadowOf(screen).clickMenuItem(R.id.menu_rate_app);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must run
        // before the result can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zenvidex.mame4droid", nextStarted().getDataString());
        // The same menu item is opened a second time, this time to check the negative button.
        shadowOf(screen).clickMenuItem(R.id.menu_rate_app);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withNoAdServedTheBannerStaysHiddenAndNonPersonalisedRequestsSayNpa() throws Exception {
        // Clears the remote settings, so that Play opens the emulator directly.
        PlayTest.root().setValue(null);
        // The rom must be present for Play to be shown.
        Screens.placeRom("dino.zip");
        // commit writes at once, so the screen reads false when it opens just after.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_setting", 0).edit()
                .putBoolean("need_personal_ads", false).commit();
        GameDescription screen = openGame(0).get();
        assertEquals(View.GONE, screen.adView.getVisibility());
        for (Object ad : new Object[] {screen.adView, screen.mInterstitialAd}) {
            // Reads, by reflection, the field named request on the banner and on the interstitial.
            AdRequest request = ReflectionHelpers.getField(ad, "request");
            // npa set to "1" in the AdMobAdapter extras marks a non-personalised request.
            assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
        screen.otherGames.performClick();
        assertEquals(ActivityMainDinio.class.getName(), nextStarted().getComponent().getClassName());
        PlayTest.play(screen);
        assertEquals(".MAME4droid", PlayTest.started());
    }
}
