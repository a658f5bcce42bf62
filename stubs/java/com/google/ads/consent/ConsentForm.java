// Stand-in for the ad consent SDK's form (the consent service can't be had here): it loads the
// privacy page, then a plain dialog names it and offers the options that the builder asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConsentForm {
    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    public void load() {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error = null;
            try {
                // This only checks that the privacy page answers HTTP 200, whereas the SDK loads
                // its own form page into a WebView.
                HttpURLConnection connection = (HttpURLConnection) builder.privacyUrl.openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    error = "Privacy page: HTTP " + connection.getResponseCode();
                }
                connection.disconnect();
            } catch (IOException e) {
                error = e.toString();
            }
            String failure = error;
            main.post(() -> {
                if (failure == null) {
                    builder.listener.onConsentFormLoaded();
                } else {
                    builder.listener.onConsentFormError(failure);
                }
            });
        }).start();
    }

    public void show() {
        // A non-cancelable AlertDialog with one button per requested option replaces the SDK's
        // WebView form.
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
                .setTitle("Ads and your data")
                .setMessage("Privacy policy: " + builder.privacyUrl)
                .setCancelable(false);
        if (builder.personalized) {
            dialog.setPositiveButton("Personalized ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
        }
        if (builder.nonPersonalized) {
            dialog.setNegativeButton("Non-personalized ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status) {
        builder.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
