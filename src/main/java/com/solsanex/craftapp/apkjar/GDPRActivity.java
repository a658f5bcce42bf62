/*
 * Runs first to load remote ad settings and settle the user's ad-consent choice before any content
 * screen opens. onCreate starts LoadConfigTask, which downloads a config page off the main thread.
 * Its onPostExecute copies three element texts into the static PUBID, ADS0 and ADS1, then
 * GetLinkPolicy builds the policy URL and CreateDialog asks the Consent SDK for the consent
 * status. Inside the EEA or an unknown region, BuildFormGD loads and shows the consent form. Each
 * finished path ends in StartMainActivity, and the static PolicyUser set here decides how the
 * later screens request ads.
 */
package com.solsanex.craftapp.apkjar;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GDPRActivity extends AppCompatActivity {
    /**
     * Starts at 1, so if loading the config or the consent step fails, later screens still send
     * non-personalized requests; it becomes 0 only outside the EEA or after a personalized choice.
     */
    public static Integer PolicyUser = 1;
    /**
     * Set only in onPostExecute and null until then; other activities read ADS0 as the banner unit
     * id and ADS1 as the interstitial unit id.
     */
    public static String PUBID,ADS0,ADS1;
    private ConsentInformation consentInformation;
    ConsentForm form;
    private String[] publisherIds;
    private URL privacyUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        new LoadConfigTask().execute();
    }

    private void GetLinkPolicy(String pubId){
        consentInformation = ConsentInformation.getInstance(GDPRActivity.this);
        publisherIds = new String[]{ pubId };

        try {
            // Built from the same two string resources as the config address, with a fixed page
            // suffix, so both files must be hosted under the same server.
            privacyUrl = new URL( "http://"+getString(R.string.xml_serv)+"/"+getString(R.string.id_xml)+"_abc_str_poli.html");
            CreateDialog();
        } catch (MalformedURLException e) {
            StartMainActivity("Error URL Policy");
            e.printStackTrace();
        }
    }


    private void CreateDialog(){
        // The update is asynchronous; a failed update still opens MainActivity and leaves
        // PolicyUser at its current value.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentInformation.isRequestLocationInEeaOrUnknown()){
                    BuildFormGD();
                }else{
                    PolicyUser = 0;
                    StartMainActivity("UPDATED NOT EEA");
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                StartMainActivity("FailedToUpdateConsentInfo");
            }
        });
    }
    private void BuildFormGD(){
        // load() is asynchronous, so the form is shown only once onConsentFormLoaded fires; both
        // ad options are offered on the form.
        form = new ConsentForm.Builder(GDPRActivity.this,privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)){
                            PolicyUser = 0;
                            StartMainActivity("UPDATED PERSONALIZED");
                        }

                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)){
                            PolicyUser = 1;
                            StartMainActivity("UPDATED NON_PERSONALIZED");
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        StartMainActivity("ConsentFormError");
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    private void StartMainActivity(String Message){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    class LoadConfigTask extends AsyncTask<Void, Void, Void> {
        Document doc;
        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Runs in the background because it is a network call; an IOException leaves doc
                // null, which onPostExecute treats as a config failure.
                doc = Jsoup.connect("http://"+getString(R.string.xml_serv)+"/"+getString(R.string.id_xml)+"/abc_str.txt").get();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (doc == null) {
                StartMainActivity("Error load config");
                return;
            }
            // Reads the element texts by the ids ADPUB, AD and AD1; the publisher id then drives
            // the consent lookup.
            PUBID = doc.getElementById("ADPUB").text();
            ADS0 = doc.getElementById("AD").text();
            ADS1 = doc.getElementById("AD1").text();
            GetLinkPolicy(PUBID);
        }
    }
}
