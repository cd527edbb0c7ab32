/*
 * Checks what the game screen shows on opening: without the rom, the download button and progress
 * bar with Play hidden, and a banner that arrives later; with the rom file present, only the blue
 * Play button. An intent without game_info must finish the screen.
 */
package com.zenvidex.mame4droid;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.zenvidex.mame4droid.Screens.openGame;
import static com.zenvidex.mame4droid.Screens.placeRom;
import static com.zenvidex.mame4droid.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Test
    public void pickingAGameWithoutItsRomOffersTheDownload() throws Exception {
        GameDescription screen = openGame(1).get();
        // gamePosition is static, so it keeps the tapped index after the screen is built.
        assertEquals(1, GameDescription.gamePosition);
        assertEquals(View.VISIBLE, screen.downloadButton.getVisibility());
        assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, screen.launchGame.getVisibility());
        ImageView banner = screen.findViewById(R.id.bannerImage);
        // The banner is set later, so waitFor runs the looper until a drawable appears.
        waitFor(() -> banner.getDrawable() != null);
    }

    @Test
    public void aGameWhoseRomIsThereShowsTheBluePlayButton() throws Exception {
        // An empty file is enough, since only its presence is checked.
        placeRom("mslug4.zip");
        GameDescription screen = openGame(3).get();
        assertEquals(View.VISIBLE, screen.launchGame.getVisibility());
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, screen.downloadButton.getVisibility());
        assertEquals(screen.getResources().getColor(R.color.blue_ciel),
                ((ColorDrawable) screen.launchGame.getBackground()).getColor());
    }

    @Test
    public void anIntentWithoutGameInfoClosesTheScreen() {
        Intent intent = new Intent().putExtra("position", 0);
        // Only create() is run, so the screen must finish during onCreate.
        assertTrue(Robolectric.buildActivity(GameDescription.class, intent).create().get().isFinishing());
    }
}
