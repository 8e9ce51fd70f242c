/*
 * Shows the privacy policy screen, whose link opens the policy address from a string resource, and
 * offers an interstitial when the user goes back. Like the other screens, it creates the shared
 * AdsHelper if none exists and makes itself the listener on create and on resume, but it ignores
 * banner and native ad events.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicyActivity extends AppCompatActivity implements AdsHelper.AdEventsListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);
        // ACTION_VIEW on the resource Uri lets the system choose the app that opens the policy
        // page.
        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy_link_text));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });
        if(AdsHelper.getInstance() == null)
        {
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().setAdListener(this);
        }
    }

    @Override
    public void onBackPressed()
    {
        if(AdsHelper.getInstance() != null)
        {
            // Finishes at once when showAd returns false; otherwise isInterstitialClosed finishes
            // the screen when the ad tagged R.string.Ad closes.
            if(!AdsHelper.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Shared static flag, set true here and false in onPause.
        AdsHelper.isInApp = true;
        if(AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().setAdListener(this);
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        AdsHelper.isInApp = false;
    }

    @Override
    public void isInterstitialShowed(String s) {

    }

    @Override
    public void isInterstitialClosed(String s) {
        // Compares the tag ignoring case, so only the interstitial started from onBackPressed
        // closes this screen.
        if(s.equalsIgnoreCase(getString(R.string.Ad)))
        {
            finish();
        }
    }

    @Override
    public void isNativeClicked() {

    }

    @Override
    public void isNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void isBannerClicked() {

    }

    @Override
    public void isBannerLoaded() {

    }

    @Override
    public void isBannerFailedToLoad() {

    }
}
