package com.jalvitor.portal_maps_mod;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Buttons come in pairs, two for each of six pages: index i opens page i / 2 + 1, so index 5
     * opens page 3 and index 11 opens page 6.
     */
    private static final int[] PAGE_BUTTONS = {R.id.syjn2pwucy, R.id.Ivetmtkchcfuggzzp, R.id.Yfvlyrfd6cw9,
            R.id.Osa4d5syb, R.id.M3ozmwvr, R.id.oj9d6iv9c, R.id.Rczkcmquhb, R.id.ihonczz, R.id.t3ta3ggjgq4,
            R.id.vm1dbyk4, R.id.Ztjismxbqhx9kwe, R.id.Jdbem2x};

    /**
     * Created by the first serve call of a test and reused by later calls; it stays null in tests
     * that never serve.
     */
    private HttpServer server;

    @Before
    public void resetAdSdk() {
        // The stubs keep everything in static fields, so without this reset a value left by an
        // earlier test could satisfy a later assertion.
        StartAppSDK.appId = null;
        StartAppSDK.personalisedAdsConsent = null;
        StartAppAd.splashDisabled = false;
        StartAppAd.splashShown = null;
        StartAppAd.autoInterstitialDisabled = false;
        StartAppAd.autoInterstitialPreferences = null;
        StartAppAd.backPresses = 0;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves the given config blocks, each "[id]" followed by its lines. */
    private void serve(String config) throws Exception {
        // A fixed path, overwritten on each call; the running server picks up the new content on
        // its next request.
        Path file = Paths.get("target/test-config.txt");
        Files.write(file, config.getBytes());
        // Only the first call binds the port; a second start on the same port would fail while the
        // first server still holds it.
        if (server == null) {
            server = StartApp.serve(file);
        }
    }

    private void serveLines(String... lines) throws Exception {
        // Wraps the lines under the portal_maps_mod block, the one the app's request is answered
        // from; serveLines("0") writes "[portal_maps_mod]\n0\n".
        serve("[portal_maps_mod]\n" + String.join("\n", lines) + "\n");
    }

    private static SharedPreferences consentPrefs() {
        // The file where the consent answer is saved; tests clear it so that the consent dialog
        // appears again.
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
    }

    private static Intent nextStarted(Activity activity) {
        // Each call takes the next recorded intent off the queue, so every click must start
        // exactly one activity for the checks that follow to line up.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsSixLabelledPagesAndStartsAdSdk() throws Exception {
        MainActivity activity = StartApp.launch();

        for (int page = 1; page <= 6; page++) {
            // Only the first button of each pair is checked: page 1 uses index 0, page 6 uses
            // index 10.
            Button button = activity.findViewById(PAGE_BUTTONS[2 * page - 2]);
            assertEquals("Map " + page, button.getText().toString());
        }
        assertEquals("200000000", StartAppSDK.appId);
        assertTrue(StartAppAd.splashDisabled);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void configLinesReachTheHandler() throws Exception {
        // The lines are status, flag, promo code, title, message and link; status 2 itself isn't
        // asserted, and each later line must land in the field checked below in the same order.
        serveLines("2", "0:XX", "PROMO", "Title", "Message", "market://details?id=x");

        MainActivity activity = StartApp.launch();

        assertEquals("0:XX", activity.adsEnabledFlag);
        assertEquals("PROMO", activity.promoCode);
        assertEquals("Title", activity.dialogTitle);
        assertEquals("Message", activity.message);
        assertEquals("market://details?id=x", activity.linkUrl);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void failedRequestKeepsStatusZeroAndLocaleFlag() throws Exception {
        // Two requests that fail: an unknown id gets a 404, and a non-numeric status can't be read
        // as a number.
        for (String config : new String[] {"[other_app]\n3\n0\n", "[portal_maps_mod]\nthree\n0\nP\nT\nM\nmarket://x\n"}) {
            serve(config);

            MainActivity activity = StartApp.launch();

            // With no usable reply, the flag comes from the locale qualifier, "1:" plus the
            // country DE, and that flag asks for consent.
            assertEquals("1:DE", activity.adsEnabledFlag);
            assertEquals("", activity.linkUrl);
            assertTrue(StartApp.shownDialog().findViewById(R.id.Ltwqlq1zwyxhdglq) != null);
            // Without dismissing, this dialog would still be the latest one showing and could pass
            // the next round's check even if that launch showed nothing.
            StartApp.shownDialog().dismiss();
        }
    }

    @Test
    public void statusZeroWithoutFlagSkipsConsent() throws Exception {
        // Status 0 with no flag line gives an empty flag, no consent dialog, and a splash straight
        // away.
        serveLines("0");

        MainActivity activity = StartApp.launch();

        assertEquals("", activity.adsEnabledFlag);
        assertNull(StartApp.shownDialog());
        assertTrue(StartAppAd.splashShown != null);
    }

    @Test
    public void consentIsAskedOnceAndEachAnswerSaved() throws Exception {
        // A flag starting with "1:" makes the consent dialog appear.
        serveLines("1", "1:GB");
        String[] answers = {"yes", "no", "back"};
        for (String answer : answers) {
            // commit writes synchronously, so the launch below already sees cleared prefs and asks
            // again.
            consentPrefs().edit().clear().commit();
            // Cleared here so that the check after launch proves the splash waits for the answer.
            StartAppAd.splashShown = null;
            StartApp.launch();
            Dialog dialog = StartApp.shownDialog();
            assertNull(StartAppAd.splashShown);

            if (answer.equals("back")) {
                // Back counts as an answer; like "no", it leaves consent false, because the check
                // below expects true only for "yes".
                dialog.onBackPressed();
            } else {
                dialog.findViewById(answer.equals("yes") ? R.id.Ltwqlq1zwyxhdglq : R.id.Rbm5pxfi).performClick();
            }
            // Runs the work the click posted before the results are checked.
            shadowOf(getMainLooper()).idle();

            assertEquals(answer.equals("yes"), StartAppSDK.personalisedAdsConsent);
            assertTrue(consentPrefs().getBoolean("prgd_delegshown", false));
            assertTrue(StartAppAd.splashShown != null);
            assertNull(StartApp.shownDialog());
            // A second launch with the saved prefs must not ask again.
            StartApp.launch();
            assertNull(StartApp.shownDialog());
        }
    }

    @Test
    public void adSetupRunsAfterConsentStep() throws Exception {
        // A flag starting with "0:" lets ad setup run at once, with no answer needed.
        serveLines("1", "0:US");

        StartApp.launch();

        assertEquals(SplashConfig.Theme.SKY, StartAppAd.splashShown.getTheme());
        assertTrue(StartAppAd.autoInterstitialDisabled);
        assertEquals(64, StartAppAd.autoInterstitialPreferences.getSecondsBetweenAds());
    }

    @Test
    public void linkDialogForStatusThreeAndMarketLink() throws Exception {
        // A dialog needs both status 3 and a market link; the loop below shows that either one
        // alone gives none.
        serveLines("3", "0", "P", "New maps", "Open the store?", "market://details?id=x");

        MainActivity activity = StartApp.launch();

        AlertDialog dialog = (AlertDialog) StartApp.shownDialog();
        assertEquals("New maps", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals("Open the store?", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The positive button opens the link as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent intent = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=x", intent.getDataString());

        for (String[] other : new String[][] {{"2", "market://details?id=x"}, {"3", "https://example.org"}}) {
            serveLines(other[0], "0", "P", "New maps", "Open the store?", other[1]);
            // Clears the earlier dialog so that only a dialog from this launch could be found.
            ShadowDialog.reset();
            StartApp.launch();
            assertNull(StartApp.shownDialog());
        }
    }

    @Test
    public void noNetworkShowsExitDialog() {
        // A null active network makes the app see no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);

        // Built directly rather than through StartApp.launch, which would keep polling until
        // adsEnabledFlag is set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = (AlertDialog) StartApp.shownDialog();
        assertEquals("No network", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        assertEquals(activity.getString(R.string.Py7hcrt8gz), ((TextView) dialog.findViewById(android.R.id.message)).getText());
        // The positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPageButtonOpensItsPage() throws Exception {
        MainActivity activity = StartApp.launch();

        for (int i = 0; i < PAGE_BUTTONS.length; i++) {
            activity.findViewById(PAGE_BUTTONS[i]).performClick();
            Intent intent = nextStarted(activity);
            assertEquals(PosterActivity.class.getName(), intent.getComponent().getClassName());
            // The page goes as a string extra: buttons 0 and 1 send "1", and button 11 sends "6".
            assertEquals(String.valueOf(i / 2 + 1), intent.getStringExtra("hzee4kwm"));
        }
    }

    @Test
    public void posterShowsItsPageImageOrNone() throws Exception {
        // Page "3" maps to the asset main/wuow7xpm43.jpg that is compared below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class).putExtra("hzee4kwm", "3");
        ImageView image = Robolectric.buildActivity(PosterActivity.class, intent).setup().get().findViewById(R.id.Dbh7kbobbbm);

        Bitmap page3 = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("main/wuow7xpm43.jpg"));
        // sameAs compares size and pixels, not object identity.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(page3));
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());

        // Without the extra, the view holds a drawable whose bitmap is null.
        image = Robolectric.buildActivity(PosterActivity.class).setup().get().findViewById(R.id.Dbh7kbobbbm);
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void optionsMenuOnBothScreens() throws Exception {
        String[] links = {"market://details?id=com.jalvitor.portal_maps_mod", "market://search?q=pub:jalvitor"};
        // Both screens build the same menu: item 0 opens the app's store page and item 2 opens the
        // publisher search.
        Activity[] screens = {StartApp.launch(), Robolectric.buildActivity(PosterActivity.class).setup().get()};
        for (Activity screen : screens) {
            RoboMenu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            screen.onOptionsItemSelected(menu.getItem(0));
            assertEquals(links[0], nextStarted(screen).getDataString());
            screen.onOptionsItemSelected(menu.getItem(2));
            assertEquals(links[1], nextStarted(screen).getDataString());
        }

        RoboMenu menu = new RoboMenu(screens[1]);
        screens[1].onCreateOptionsMenu(menu);
        // This poster menu item opens the consent dialog even though the answer was never cleared.
        screens[1].onOptionsItemSelected(menu.findItem(R.id.Tsajrqnudybjp));
        StartApp.shownDialog().findViewById(R.id.Rbm5pxfi).performClick();
        assertEquals(false, StartAppSDK.personalisedAdsConsent);
        // The "no" saved above keeps this flag, which would otherwise ask, from showing the
        // dialog.
        serveLines("1", "1:GB");
        StartApp.launch();
        assertNull(StartApp.shownDialog());
    }

    @Test
    public void backGoesThroughAdSdkOnBothScreens() throws Exception {
        Activity[] screens = {StartApp.launch(), Robolectric.buildActivity(PosterActivity.class).setup().get()};
        for (Activity screen : screens) {
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        // Each screen hands back once to StartAppAd.onBackPressed, giving two, and still finishes.
        assertEquals(2, StartAppAd.backPresses);
    }
}
