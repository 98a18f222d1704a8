/*
 * Runs the start screen: on create it starts the StartApp ad SDK, launches a worker thread that
 * fetches a short line-based config over HTTP, and wires six pairs of buttons that each open
 * PosterActivity with a page number. The worker packs its results into a Bundle and sends it to
 * uiHandler. On the main thread, uiHandler copies the results into fields, asks for ad consent
 * through runWithConsent when needed, and then shows the splash ad and possibly the link dialog.
 * Consent choices go through saveConsent into a preferences file that PosterActivity uses under
 * the same name and key. Without an active network the worker never starts, and showExitDialog
 * only lets the user close the activity.
 */
package com.jalvitor.portal_maps_mod;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned on the main thread in onCreate after the worker has already started, and polled by
     * that worker; volatile makes the assignment visible to the worker thread so its wait loop can
     * end.
     */
    volatile Handler uiHandler;
    /**
     * linkUrl, dialogTitle, message, promoCode and adsEnabledFlag are filled in handleMessage from
     * the worker's Bundle; showLinkDialog reads linkUrl, dialogTitle and message, so it must only
     * run after that message has been handled.
     */
    String linkUrl;
    String dialogTitle;
    String message;
    String promoCode;
    String adsEnabledFlag;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // PosterActivity inflates the same menu, and both activities handle the same three item
        // ids in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.dqjdd0wuzah6tpven, menu);
        return true;
    }
    @Override
    public void onBackPressed() {

        // The back press goes to the ad SDK first, then to the default handling that finishes the
        // activity.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Stores the choice with the ad SDK, stamped with the current time in milliseconds, then sets
     * the preferences flag that runWithConsent checks. commit() writes synchronously, so the flag
     * is on disk before the dialog is dismissed.
     */
    private void saveConsent(boolean canPersonal) {
        StartAppSDK.setUserConsent(MainActivity.this, "pas", System.currentTimeMillis(), canPersonal);
        SharedPreferences mainPrefs = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        mainPrefs.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Same key and file name as in PosterActivity, so a choice saved in either activity stops the
     * automatic dialog in this one.
     */
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";

    /**
     * Full-screen consent dialog. Both buttons run the callback first and only then record the
     * choice, so the splash ad starts before saveConsent runs. Cancelling with back records a
     * refusal only when a callback was given, so opening the dialog from the menu and cancelling
     * it saves nothing.
     */
    private void showConsentDialog( Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.byg6yqq0jn, null);

        final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        Button button_YES = view.findViewById(R.id.Ltwqlq1zwyxhdglq);
        Button button_NO = view.findViewById(R.id.Rbm5pxfi);

        button_YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.run();
                }
                saveConsent(true);
                dialog.dismiss();
            }
        });
        button_NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.run();
                }
                saveConsent(false);
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(callback != null) {
                    callback.run();
                    saveConsent(false);
                }
            }
        });

        dialog.show();
    }

    /**
     * Three cases: if a choice was saved earlier, the callback runs at once. If no choice was
     * saved and canAds is true, the dialog runs the callback when closed. If no choice was saved
     * and canAds is false, the callback runs and nothing is stored. For example, a first launch
     * with flag "0:US" skips the dialog and saves nothing, so the next launch checks again.
     */
    private void runWithConsent(final boolean canAds, final Runnable callback) {
        SharedPreferences mainPrefs = getSharedPreferences(MYPREFS_PRGD_INFO,Context.MODE_PRIVATE);
        boolean shown = mainPrefs.getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false);
        if (shown) {
            callback.run();
        }
        else {
            if(canAds) {
                showConsentDialog(callback);
            }
            else {
                callback.run();
            }
        }
    }

    /**
     * Matched exactly and case-sensitively against Locale.getCountry(), e.g. "FR" yields flag
     * "1:FR" and "US" yields "0:US".
     */
    String[] euCountryCodes ={"NO","DK","EE","IT","LV","LT","MC","AT","ME","YT","RE","MF","BG","FI","HR","CY","IE","CZ","BE","FR","DE","GR","BM","AX","PL","NC","TF","AI","SE","GB","GI","HU","PN","SX","AW","CW","SM","VA","JE","GG","PM","GL","BL","SI","ES","AD","MQ","WF","PF","IO","VG","KY","FK","MS","GF","GP","TC","IS","LI","EU","SK","SH","LU","MT","GS","NL","PT","RO"};
    /**
     * Builds a dialog that back cannot dismiss, using the server's title and message. OK opens
     * linkUrl with ACTION_VIEW. If no app can open the link, or the dialog cannot be built, the
     * error is swallowed and nothing is shown.
     */
    final Runnable showLinkDialog = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder builder;
                // The Material alert theme exists only from API 21; older devices get the default
                // AlertDialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivity.this);
                }
                builder
                        .setTitle(dialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        })
                        .setMessage(message)
                        .show();
            } catch (Exception e) {

            }
        }
    };
    /**
     * A dialog that back cannot dismiss, with text from string resources. OK calls finish(), so it
     * is the only way out of this screen.
     */
    final Runnable showExitDialog = new Runnable() {
        @Override
        public void run() {

            try {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(MainActivity.this);
                }
                builder
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(getString(R.string.Py7hcrt8gz))
                        .setCancelable(false)
                        .setTitle(getString(R.string.rb00jae))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
            catch(Exception e) {

            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this,  getString(R.string.Axhpnnaqkqmao), true);
        StartAppAd.disableSplash();

        // Runs on a background thread because HttpURLConnection may not be used on the main
        // thread. Every path ends by sending exactly one message. Whenever the request or parsing
        // fails, the defaults are sent: status 0, empty strings, and the locale-based flag.
        Runnable remoteConfHandler = new Runnable() {
            public void run() {

                String flag = "0";

                String remoteUrl = getString(R.string.knty3owe362tioh);
                int maxLines = 10;
                int status = 0;
                String configId = getString(R.string.Xkiyw4gslda);
                String remoteLinkUrl = "";
                String remoteMessage = "";
                String remotePromoCode = "";
                String remoteDialogTitle = "";

                String countryCode = "";
                // From API 24 the primary locale comes from getLocales(); older versions only
                // expose the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    countryCode = getResources().getConfiguration().locale.getCountry();
                }
                // "1:<country>" when the device country is in the consent list, else "0:<country>"
                flag = (Arrays.asList(euCountryCodes).contains(countryCode) ? "1" : "0") + ":" + countryCode;

                try {

                    // configId is appended as-is, e.g. configId "abc" gives "<remoteUrl>?i=abc".
                    URL url =new URL(remoteUrl + "?i=" + configId);

                    HttpURLConnection httpUrlConnection = (HttpURLConnection)url.openConnection();
                    httpUrlConnection.connect();

                    // Any response other than 200 leaves every default in place, including the
                    // locale flag.
                    if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try {
                            // Preset to empty strings so that a short body leaves missing fields
                            // as "" instead of null. For example, the body "3\n1:DE" gives status
                            // 3 and an empty link.
                            String lines[] = {"", "", "", "", "", "", "", "", "", ""};
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                            int index = 0;
                            String line = "";
                            // Stores at most maxLines (10) lines. Extra lines are left in the
                            // stream.
                            while ((line = bufferedReader.readLine()) != null & index < maxLines) {
                                lines[index] = line;
                                index += 1;
                            }

                            // A first line that is not an integer throws NumberFormatException.
                            // The outer catch handles it, so status stays 0 and the flag keeps its
                            // locale value.
                            status = Integer.parseInt(lines[0]);

                            // Line layout: 0 status, 1 flag, 2 promo code, 3 dialog title, 4
                            // message, 5 link. A nonzero status takes all of them.
                            if (status != 0) {
                                remoteLinkUrl = lines[5];
                                remoteDialogTitle = lines[3];

                                flag = lines[1];
                                remotePromoCode = lines[2];
                                remoteMessage = lines[4];
                            }
                            else {
                                // With status 0 only the flag is taken, so the server can still
                                // override the locale-based value.
                                flag = lines[1];
                            }

                        } finally {
                            httpUrlConnection.disconnect();

                        }
                    } else {
                        httpUrlConnection.disconnect();

                    }

                }
                catch(Exception e) {

                }
                // Wait until the UI handler has been created
                while (uiHandler == null) {

                }
                // These bundle keys must match the ones read in handleMessage.
                Message msg = uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("N3ge82ezy",remotePromoCode);
                bundle.putInt("J83ou6zs3o", status);
                bundle.putString("qbscoluq1y3m",flag);
                bundle.putString("ihbncvmpl07",remoteMessage);
                bundle.putString("Uw53dquig5s",remoteDialogTitle);
                bundle.putString("Iq8jjxoros9ell",remoteLinkUrl);

                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
        };

        ConnectivityManager conMgr = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. In that case no worker runs, uiHandler never
        // receives a message, and neither consent nor splash happens on this launch.
        if (conMgr.getActiveNetworkInfo() != null) {

            Thread thread = new Thread(remoteConfHandler);
            thread.start();
        }
        else {
            showExitDialog.run();
            }


        // Created on the main thread inside onCreate, so the no-argument Handler is bound to the
        // main looper and handleMessage runs on the UI thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                linkUrl = bundle.getString("Iq8jjxoros9ell");
                dialogTitle = bundle.getString("Uw53dquig5s");
                int status = bundle.getInt("J83ou6zs3o");
                promoCode = bundle.getString("N3ge82ezy");
                adsEnabledFlag = bundle.getString("qbscoluq1y3m");
                message =  bundle.getString("ihbncvmpl07");
                // Only a flag beginning with "1" allows the consent dialog. For example, "1:DE"
                // allows it, while "0:US" or a server value "0" runs the callback directly.
                runWithConsent(adsEnabledFlag.startsWith("1"), new Runnable() {
                    @Override
                    public void run() {

                        AutoInterstitialPreferences preferences =
                                new AutoInterstitialPreferences()
                                        .setSecondsBetweenAds(64);

                        // savedInstanceState is passed through to the splash call, and the SKY
                        // theme is used.
                        StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                new SplashConfig()
                                        .setTheme(SplashConfig.Theme.SKY)
                        );
                        StartAppAd.disableAutoInterstitial();
                        // Automatic interstitials are disabled, then configured with at least 64
                        // seconds between ads.
                        StartAppAd.setAutoInterstitialPreferences(preferences);
                        // The non-short-circuit & evaluates both sides. linkUrl is never null here
                        // because the worker always sends a non-null string. The link dialog
                        // appears only for status 3 with a link starting "mark"; an empty link
                        // never matches.
                        if (status == 3 & linkUrl.startsWith("mark")) {
                            // The new Handler is on the main looper, so showLinkDialog runs on the
                            // UI thread 264 ms later, after the splash call.
                            new Handler().postDelayed(showLinkDialog, 264);
                        }

                    }
                });

            }
        };
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Each of the six numbered buttons and its "b" partner start PosterActivity with the same
        // extra. Only the first button of each pair gets the label text plus its number, e.g.
        // "<label> 1".
        Button pmButton1 = findViewById(R.id.syjn2pwucy);
        pmButton1.setText(getString(R.string.Fvqecjh2tpwifq)+" 1");
        Button pmButton1b = findViewById(R.id.Ivetmtkchcfuggzzp);
        pmButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","1");
                startActivity(intent);
            }
        });
        pmButton1b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","1");
                startActivity(intent);
            }
        });

        Button pmButton2 = findViewById(R.id.Yfvlyrfd6cw9);
        pmButton2.setText(getString(R.string.Fvqecjh2tpwifq)+" 2");
        Button pmButton2b = findViewById(R.id.Osa4d5syb);
        pmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","2");
                startActivity(intent);
            }
        });
        pmButton2b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","2");
                startActivity(intent);
            }
        });

        Button pmButton3 = findViewById(R.id.M3ozmwvr);
        pmButton3.setText(getString(R.string.Fvqecjh2tpwifq)+" 3");
        Button pmButton3b = findViewById(R.id.oj9d6iv9c);
        pmButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","3");
                startActivity(intent);
            }
        });
        pmButton3b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","3");
                startActivity(intent);
            }
        });

        Button pmButton4 = findViewById(R.id.Rczkcmquhb);
        pmButton4.setText(getString(R.string.Fvqecjh2tpwifq)+" 4");
        Button pmButton4b = findViewById(R.id.ihonczz);
        pmButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","4");
                startActivity(intent);
            }
        });
        pmButton4b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","4");
                startActivity(intent);
            }
        });

        Button pmButton5 = findViewById(R.id.t3ta3ggjgq4);
        pmButton5.setText(getString(R.string.Fvqecjh2tpwifq)+" 5");
        Button pmButton5b = findViewById(R.id.vm1dbyk4);
        pmButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","5");
                startActivity(intent);
            }
        });
        pmButton5b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","5");
                startActivity(intent);
            }
        });

        Button pmButton6 = findViewById(R.id.Ztjismxbqhx9kwe);
        pmButton6.setText(getString(R.string.Fvqecjh2tpwifq)+" 6");
        Button pmButton6b = findViewById(R.id.Jdbem2x);
        pmButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","6");
                startActivity(intent);
            }
        });
        pmButton6b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PosterActivity.class);
                intent.putExtra("hzee4kwm","6");
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Two items open links stored in string resources. The third reopens the consent
                // dialog with no callback, so closing it only records the choice. Any exception,
                // such as no app able to open the link, is swallowed, and the method still reports
                // the item as handled.
                case R.id.kry5yh6qn:{
                    Uri uri = Uri.parse(getString(R.string.Tbzpigiq));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;}
                case R.id.Tsajrqnudybjp:{
                    showConsentDialog(null);
                    break;}
                case R.id.Wlinxwu7s0:{
                    Uri uri = Uri.parse(getString(R.string.Bf8mnnxh6ike));
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    break;}
            }
        }
        catch(Exception e) {}
        return true;
    }
}
