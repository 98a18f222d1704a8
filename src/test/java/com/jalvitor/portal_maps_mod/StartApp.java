package com.jalvitor.portal_maps_mod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here: the config stand-in serves stubs/config.txt (or the
 * file -Dconfig names) on the config URL's port, MainActivity is launched, and what the screen then
 * shows is printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The config system property picks the file, otherwise stubs/config.txt; the finally block
        // frees the port even when launch or print throws.
        HttpServer server = serve(Paths.get(System.getProperty("config", "stubs/config.txt")));
        try {
            MainActivity activity = launch();
            System.out.println("Screen:");
            print(activity.getWindow().getDecorView());
            Dialog dialog = shownDialog();
            if (dialog != null) {
                System.out.println("Dialog on top:");
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop(0);
        }
    }

    static HttpServer serve(Path config) throws IOException {
        // Uri.getPort gives -1 when the URL has no explicit port, and InetSocketAddress rejects
        // that.
        String url = RuntimeEnvironment.getApplication().getString(R.string.knty3owe362tioh);
        return ConfigServer.start(Uri.parse(url).getPort(), config);
    }

    /** Launches MainActivity and runs the main looper until the config reply has been handled. */
    static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 1000 rounds of running queued main-thread work, then a real 10 ms sleep, give the
        // request, which runs outside the paused looper, about ten seconds; on timeout it returns
        // without error.
        for (int i = 0; i < 1000 && activity.adsEnabledFlag == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Advances the looper clock so that work posted with a delay of up to 264 ms also runs
        // before the caller checks anything.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(264));
        return activity;
    }

    /** The latest dialog while it is showing, else null. */
    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void print(View view) {
        // A hidden view hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, indented by two spaces, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
