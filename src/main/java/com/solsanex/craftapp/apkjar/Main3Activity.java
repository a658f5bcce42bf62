/*
 * Third screen: shows instruction text in the device language and, on a tap of the floating
 * button, installs bundled data into external storage before moving to Main4Activity. The text
 * comes from the asset "<language>.data" with "en.data" as fallback, split at "#####". A tap runs
 * copyRawResource, which writes the raw zip to the target folder and then calls unzip to extract
 * it there. After extraction the preloaded interstitial is shown if ready, and its onAdClosed
 * opens Main4Activity; otherwise unzip opens it directly. Writing needs WRITE_EXTERNAL_STORAGE,
 * requested in onCreate, and a denial closes the screen.
 */
package com.solsanex.craftapp.apkjar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Main3Activity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private AdRequest requestADS;
    private ImageView StartScreen;
    @Override
    public void onRestart()
    {
        // Returning to this screen relaunches it, which re-runs the permission check and reloads
        // the interstitial.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Same consent rule as the other screens: PolicyUser 1 adds the "npa" = "1" extra, 0 sends
        // a plain request.
        if (GDPRActivity.PolicyUser.intValue() == 1){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestADS = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else{
            requestADS = new AdRequest.Builder().build();
        }
        setContentView(R.layout.activity_main3);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("LOADING...");

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle("INSTALL...");
                // StartScreen is assigned later in onCreate, but a click can only happen after
                // onCreate returns, so it is set by then; copying and extraction run synchronously
                // inside this handler.
                StartScreen.setVisibility(View.VISIBLE);
                copyRawResource(R.raw.zipdata,"zipdata.zip");
            }
        });
        // The language code selects the asset, e.g. "de" gives "de.data"; if it is missing
        // "en.data" is used, and if that is missing too the text stays "".
        String MYLANG = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

        AssetManager assetManager = getAssets();
        String dataText = "";
        try {

            InputStream istr = assetManager.open(MYLANG + ".data");
            dataText = MainActivity.convertStreamToString(istr);

        } catch (IOException e) {

            try {
                InputStream istr = assetManager.open("en.data");
                dataText = MainActivity.convertStreamToString(istr);
            } catch (IOException n) {
            }

        }
        // For "intro#####steps" this gives dataText "intro" and howToText "steps"; an empty string
        // still splits into one element, so dataParts[0] always exists.
        String[] dataParts = dataText.split("#####");
        dataText = dataParts[0];

        String howToText = "";
        try {
            // Without a separator there is no second element, the exception is swallowed and
            // howToText stays "".
            howToText = dataParts[1];
        }catch (Exception e){

        }
        // The how-to section is placed both before and after the main text.
        String pageText = howToText + "<br /><br /><br />" + dataText + "<br /><br /><br />" + howToText + "<br /><br /><br /><br />";
        TextView textApp=findViewById(R.id.textApp);
        textApp.setText( Html.fromHtml( pageText ));
        StartScreen = findViewById(R.id.StartScreen);


        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        // Request code 1 is matched in onRequestPermissionsResult below.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }
    }

    /**
     * An empty result array (a cancelled request) or a denial finishes the activity; only code 1
     * is handled and other codes are ignored.
     */
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }else{
                    finish();
                }
                break;
            }
        }
    }


    private void copyRawResource(int resId,String to){
        String pathMCPE = "/games/com.mojang/minecraftWorlds/";
        // The storage root is turned into its path string and the fixed worlds folder and file
        // name are appended; the folder must already exist, or FileOutputStream throws
        // FileNotFoundException and the catch below restores the title.
        String pathSDCard = Environment.getExternalStorageDirectory() + pathMCPE + to;
        try {
            FileOutputStream out = new FileOutputStream(pathSDCard);
            InputStream in = getResources().openRawResource(resId);
            byte[] buffer = new byte[1024];
            int read = 0;

            try {
                // Copies in 1 KB chunks until read returns -1 at the end of the resource.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
                // Runs in finally after both streams are closed, so extraction is attempted even
                // if copying threw; that IOException is then still passed to the catch below once
                // unzip returns.
                unzip(pathSDCard,Environment.getExternalStorageDirectory() + pathMCPE);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StartScreen.setVisibility(View.INVISIBLE);
            setTitle(getString(R.string.app_name));
        } catch (IOException e) {
            e.printStackTrace();
            StartScreen.setVisibility(View.INVISIBLE);
            setTitle(getString(R.string.app_name));
        }
    }
    private void unzip(String aFile, String sDestination){
        try{
            FileInputStream fileInputStream = new FileInputStream(aFile);
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = zipEntry.getName();
                // The destination ends in a slash, so each entry name is appended directly to it.
                File entryFile = new File(sDestination + zipEntryName);
                // Entries that already exist on disk are skipped, so running the install again
                // keeps earlier files unchanged.
                if(entryFile.exists()){
                }else{
                    if(zipEntry.isDirectory()){
                        entryFile.mkdirs();
                    }else {
                        byte[] buffer = new byte[4096];
                        FileOutputStream fileoutputStream = new FileOutputStream(entryFile);
                        BufferedOutputStream bufferoutputstream = new BufferedOutputStream(fileoutputStream, 4096);
                        int bytes_read;
                        // Reads only the current entry, in 4 KB chunks, until it returns -1 at the
                        // entry's end.
                        while( (bytes_read = zipInputStream.read(buffer,0,4096)) != -1 ) {
                            bufferoutputstream.write(buffer, 0, bytes_read);
                        }
                        bufferoutputstream.flush();
                        bufferoutputstream.close();
                    }
                }
            }
            zipInputStream.close();
            StartScreen.setVisibility(View.INVISIBLE);
            // Same hand-off as the other screens: if the ad is ready it is shown and its
            // onAdClosed opens Main4Activity, otherwise the next screen opens here.
            if (mInterstitialAd != null  && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent intent = new Intent(Main3Activity.this, Main4Activity.class);
                startActivity(intent);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a failure the overlay is hidden and the title restored, but the screen does not
            // advance, so the user can tap again.
            StartScreen.setVisibility(View.INVISIBLE);
            setTitle(getString(R.string.app_name));
        } catch (IOException e) {
            e.printStackTrace();
            StartScreen.setVisibility(View.INVISIBLE);
            setTitle(getString(R.string.app_name));
        }
    }


    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                StartScreen.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.app_name));
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                StartScreen.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.app_name));
            }
            @Override
            public void onAdClosed() {
                StartScreen.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.app_name));
                // This listener opens Main4Activity once the ad closes, completing the path taken
                // after extraction.
                Intent intent = new Intent(Main3Activity.this, Main4Activity.class);
                startActivity(intent);
            }
        });
        return interstitialAd;
    }
    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);
    }
}
