/*
 * First content screen after consent: shows the first section of the device-language asset text
 * with a banner, preloads an interstitial and leads to Main2Activity. It builds one ad request
 * from GDPRActivity.PolicyUser in onCreate and uses it for both ads, keeping the StartScreen
 * overlay until the interstitial loads or fails. The Next button shows the interstitial if ready,
 * with onAdClosed then opening Main2Activity, or opens it directly. It also holds the static
 * convertStreamToString that Main3Activity uses to read its assets.
 */
package com.solsanex.craftapp.apkjar;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity {

    String dataText;
    private InterstitialAd mInterstitialAd;
    private AdRequest requestADS;
    private ImageView StartScreen;
    @Override
    public void onRestart()
    {
        // Returning here finishes and relaunches the screen, so ads are requested again from a
        // fresh onCreate.
        super.onRestart();
        finish();
        startActivity(getIntent());

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
        // PolicyUser 1 adds the "npa" = "1" non-personalized extra; 0 sends a plain request.
        if (GDPRActivity.PolicyUser.intValue() == 1){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestADS = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else{
            requestADS = new AdRequest.Builder().build();
        }
    setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    setTitle("LOADING...");
        // The language code picks the asset "<code>.data", falling back to "en.data"; if both are
        // missing dataText stays "".
        String MYLANG = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

        AssetManager assetManager = getAssets();

        dataText = "";
        try {

            InputStream istr = assetManager.open(MYLANG + ".data");
            dataText = convertStreamToString(istr);

        } catch (IOException e) {

            try {
                InputStream istr = assetManager.open("en.data");
                dataText = convertStreamToString(istr);
            } catch (IOException n) {
            }

        }
        String[] dataParts = dataText.split("#####");


        // Only the part before the first "#####" is shown here; Main3Activity also shows the part
        // after it.
        dataText = dataParts[0];


        TextView textApp=findViewById(R.id.textApp);
        textApp.setText( Html.fromHtml( dataText ));
        StartScreen = findViewById(R.id.StartScreen);

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If the ad is ready its onAdClosed opens Main2Activity; otherwise the button
                // opens it now.
                if (mInterstitialAd != null  && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                    startActivity(intent);
                }
            }

        });


        mInterstitialAd = newInterstitialAd();
        loadInterstitial();
        // BANNER
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(GDPRActivity.ADS0);

        mAdView.loadAd(requestADS);
    }
    /**
     * Reads line by line and appends '\n' after each line, so "a\r\nb" becomes "a\nb\n"; the
     * stream is decoded with the platform default charset. A read error is printed and whatever
     * was read so far is returned, and the stream is always closed in finally.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Loading or failing both hide the overlay and restore the app title, so the
                // screen becomes usable even without an ad.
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
                Intent intent = new Intent(MainActivity.this, Main2Activity.class);
                startActivity(intent);
            }
        });
        return interstitialAd;
    }
    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);
    }
}
