/*
 * Shows one image page, chosen by the string extra that MainActivity's buttons send, loading the
 * picture from the app's assets and fitting it to the screen width. It also carries the same
 * options menu, back handling and consent dialog as MainActivity. The consent flag is written to
 * the same preferences file and key, so a choice made here also stops the automatic consent dialog
 * on the start screen.
 */
package com.jalvitor.portal_maps_mod;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;

public class PosterActivity extends AppCompatActivity {
    /**
     * Fixed set id placed between the file prefix and the page number in the asset name.
     */
    String imageSetId = "4";
    String pageNumber;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dqjdd0wuzah6tpven, menu);
        return true;
    }

    /**
     * Same behaviour as MainActivity.saveConsent: the choice goes to the ad SDK, and a synchronous
     * commit sets the shared flag.
     */
    private void saveConsent(boolean canPersonal) {
        StartAppSDK.setUserConsent(PosterActivity.this, "pas", System.currentTimeMillis(), canPersonal);
        SharedPreferences mainPrefs = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE);
        mainPrefs.edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Opens the asset at path and decodes it. Returns null if the asset cannot be opened (the
     * IOException is printed) or if BitmapFactory cannot decode the data.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";

    /**
     * Here it is only opened from the menu with a null callback, so the buttons just save the
     * choice, and cancelling with back saves nothing.
     */
    private void showConsentDialog( Runnable callback) {
        View view = getLayoutInflater().inflate(R.layout.byg6yqq0jn, null);

        final Dialog dialog = new Dialog(PosterActivity.this, android.R.style.Theme_Light_NoTitleBar);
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
    @Override
    public void onBackPressed() {

        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm9xsagyxl);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageView preview = findViewById(R.id.Dbh7kbobbbm);

        // Null when the activity is started without the extra, which turns into the text "null" in
        // the asset name below.
        pageNumber = getIntent().getStringExtra("hzee4kwm");


        // For page "2" the path is "main/wuow7xpm42.jpg". A missing asset makes loadAssetBitmap
        // return null, which leaves the ImageView empty.
        preview.setImageBitmap( loadAssetBitmap(this, "main/"+"wuow7xpm"+ imageSetId + pageNumber +".jpg"));
        preview.setAdjustViewBounds(true);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Handles the same three menu items as MainActivity, with the same swallowed exceptions and
     * the same always-true result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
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
