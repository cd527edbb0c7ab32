/*
 * Tests what Play does under remote settings kept in a Firebase Realtime Database. The
 * isConfirmDialogue setting adds a confirmation sheet, and the isHumainVerif setting adds a check
 * where the shown number must be typed back; a user not yet marked in MyPref as isRegistred who
 * passes the check gets a sign-up form. Each test starts from an empty database and a placed
 * dino.zip, so game 0 shows Play. The static helpers are shared with MenuAndAdsTest.
 */
package com.zenvidex.mame4droid;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zenvidex.mame4droid.Screens.nextStarted;
import static com.zenvidex.mame4droid.Screens.openGame;
import static com.zenvidex.mame4droid.Screens.placeRom;
import static com.zenvidex.mame4droid.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * The application whose SharedPreferences the screen reads and writes.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Setting the root to null removes every setting and stored user left by an earlier test.
        root().setValue(null);
        placeRom("dino.zip");
    }

    static DatabaseReference root() {
        // Every setting and every stored user lives under this root.
        return FirebaseDatabase.getInstance().getReference();
    }

    /* The operator switches a remote setting on or off, as the console would. */
    static void setting(String name, long value) {
        // A value of 1L turns the feature on and 0L turns it off.
        root().child("settings").child(name).setValue(value);
    }

    /* Closes the sheet left open, taps Play and waits out the splash, until a sheet shows or a screen starts. */
    static void play(GameDescription screen) throws InterruptedException {
        // Without this, the wait below could end at once on a sheet from an earlier Play.
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        screen.launchGame.performClick();
        // peek leaves the started intent in place, so started() can still read it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    static String started() {
        // Gives a short name such as .MAME4droid, relative to the package.
        return nextStarted().getComponent().getShortClassName();
    }

    static Dialog sheetWith(int viewId) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tells the confirmation sheet, the human check and the sign-up form apart by a view only
        // that sheet has.
        assertNotNull(sheet.findViewById(viewId));
        return sheet;
    }

    static Dialog humanCheckPassed() {
        Dialog sheet = sheetWith(R.id.tvNumber);
        // The right answer is the number shown, copied into the input.
        String number = ((TextView) sheet.findViewById(R.id.tvNumber)).getText().toString();
        ((EditText) sheet.findViewById(R.id.customEditText)).setText(number);
        sheet.findViewById(R.id.customButton).performClick();
        return sheet;
    }

    @Test
    public void remoteSettingsAreReadAtStartAndWheneverTheyChange() throws Exception {
        setting("isConfirmDialogue", 1L);
        GameDescription screen = openGame(0).get();
        play(screen);
        // The setting was written before the screen opened, so this shows it is read at start.
        sheetWith(R.id.btnConfirm);
        // Changed while the screen is open, so the next Play shows the screen followed the change.
        setting("isConfirmDialogue", 0L);
        setting("isHumainVerif", 1L);
        play(screen);
        sheetWith(R.id.tvNumber);
    }

    @Test
    public void playOpensTheEmulatorOrTheConfirmationFirst() throws Exception {
        GameDescription screen = openGame(0).get();
        play(screen);
        // With no setting on, Play goes straight to the emulator.
        assertEquals(".MAME4droid", started());
        setting("isConfirmDialogue", 1L);
        play(screen);
        sheetWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        assertEquals(".MAME4droid", started());
        setting("isHumainVerif", 1L);
        play(screen);
        // With both settings on, confirmation comes first and the human check after it.
        sheetWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        sheetWith(R.id.tvNumber);
    }

    /* With the human check on, a user who has not signed up plays and passes it: the sign-up sheet shows. */
    static Dialog signUpSheet() throws InterruptedException {
        // Only the human check is turned on, so no confirmation sheet comes before it.
        setting("isHumainVerif", 1L);
        play(openGame(0).get());
        humanCheckPassed();
        return sheetWith(R.id.confirmEmail);
    }

    @Test
    public void theHumanCheckLetsTheRightNumberThrough() throws Exception {
        signUpSheet();
        // Marking the user registered lets a passed check go straight to the emulator instead of
        // the form.
        app.getSharedPreferences("MyPref", 0).edit().putString("isRegistred", "1").commit();
        play(openGame(0).get());
        humanCheckPassed();
        assertEquals(".MAME4droid", started());

        play(openGame(0).get());
        Dialog sheet = sheetWith(R.id.tvNumber);
        ((EditText) sheet.findViewById(R.id.customEditText)).setText("-1");
        sheet.findViewById(R.id.customButton).performClick();
        assertEquals("Wrong ! please try again .. ", ShadowToast.getTextOfLatestToast());
        // A wrong answer sends the user back to the game list.
        assertEquals(".ActivityMainDinio", started());
    }

    @Test
    public void signUpChecksTheFormThenStoresTheUser() throws Exception {
        Dialog form = signUpSheet();
        // Each row holds name, age, email and confirmation, followed by the toast expected; each
        // row breaks exactly one rule of the form.
        String[][] cases = {
                {"Ana", "", "ana@mail.org", "ana@mail.org", "Empty Field !"},
                {"Ana", "30", "ana@mail", "ana@mail", "Email not valid !"},
                {"Ana", "30", "ana@mail.org", "ana@mail.com", "Email not the same !"}};
        for (String[] c : cases) {
            fill(form, c);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // No rejected form may start anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        fill(form, new String[] {"Ana M.", "30", "ana@mail.org", "ana@mail.org"});
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(".MAME4droid", started());
        assertEquals("1", app.getSharedPreferences("MyPref", 0).getString("isRegistred", null));
        Object[] stored = new Object[1];
        root().child("DataSaved").child("useAQrs").child("NaZSme : Ana M_ ; AgEe : 30 ; EmoIOl : anaPIPOmailDOTSorg")
                .addValueEventListener(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        stored[0] = snapshot.getValue();
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The assertion follows at once, so the value must already have been delivered when the
        // listener was added; it is stored as an empty string.
        assertEquals("", stored[0]);

        // Clearing MyPref makes the user unregistered again, so the sign-up form shows once more.
        app.getSharedPreferences("MyPref", 0).edit().clear().commit();
        form = signUpSheet();
        // No active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fill(form, new String[] {"Bo", "20", "bo@mail.org", "bo@mail.org"});
        assertEquals("No internet connection ! please try again ...", ShadowToast.getTextOfLatestToast());
        assertEquals(".ActivityMainDinio", started());
    }

    private static void fill(Dialog form, String[] fields) {
        int[] ids = {R.id.name, R.id.age, R.id.email, R.id.confirmEmail};
        // ids follow the order of the fields, and any fifth element such as an expected toast is
        // ignored.
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(fields[i]);
        form.findViewById(R.id.customButton).performClick();
    }
}
