/*
 * Second screen: shows three information strings as HTML with a banner, preloads an interstitial
 * and leads to Main3Activity. One ad request, built in onCreate from GDPRActivity.PolicyUser,
 * serves both the banner and the interstitial. The StartScreen overlay and "LOADING..." title stay
 * until the interstitial either loads or fails. The Next button shows the interstitial if it is
 * ready, and its onAdClosed then opens Main3Activity; otherwise the button opens it directly, so
 * each click takes only one of the two paths.
 */
package com.solsanex.craftapp.apkjar;

import android.content.Intent;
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

public class Main2Activity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private AdRequest requestADS;
    private ImageView StartScreen;
    @Override
    public void onRestart()
    {
        // Coming back to this screen, for example with Back from Main3Activity, finishes it and
        // relaunches it with the same intent, so the ad request is rebuilt and both ads load
        // again.
        super.onRestart();
        finish();
        startActivity(getIntent());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With PolicyUser 1 the request carries the "npa" = "1" extra through AdMobAdapter, the
        // AdMob flag for non-personalized ads; with 0 it is a plain request.
        if (GDPRActivity.PolicyUser.intValue() == 1){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            requestADS = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else{
            requestADS = new AdRequest.Builder().build();
        }
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("LOADING...");
        // Must be assigned before the interstitial is created, because its listener hides this
        // view when loading ends.
        StartScreen = findViewById(R.id.StartScreen);
        TextView textApp=findViewById(R.id.textApp);

        textApp.setText( Html.fromHtml( getString(R.string.Lsatiom_information_1) + "<br /><br />" + getString(R.string.Lsatiom_information_2) + "<br /><br />" + getString(R.string.Lsatiom_information_3) ));

        Button btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (mInterstitialAd != null  && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(Main2Activity.this, Main3Activity.class);
                    startActivity(intent);
                }
            }

        });

        // Created on every onCreate, so a fresh ad is requested each time the screen is rebuilt.
        mInterstitialAd = newInterstitialAd();
        loadInterstitial();

        AdView mAdView = findViewById(R.id.adView);
        // Size and unit id must be set before loadAd; the id comes from the remote config read in
        // GDPRActivity.
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(GDPRActivity.ADS0);

        mAdView.loadAd(requestADS);
    }


    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(GDPRActivity.ADS1);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Both success and failure hide the overlay, so the screen becomes usable even
                // when no ad is available.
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
                // Navigation after the ad lives here, which is why the button's show branch does
                // not start Main3Activity itself.
                StartScreen.setVisibility(View.INVISIBLE);
                setTitle(getString(R.string.app_name));
                Intent intent = new Intent(Main2Activity.this, Main3Activity.class);
                startActivity(intent);
            }
        });
        return interstitialAd;
    }
    private void loadInterstitial() {
        mInterstitialAd.loadAd(requestADS);
    }
}
