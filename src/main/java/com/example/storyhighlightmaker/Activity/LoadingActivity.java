/*
 * Shows a loading indicator for about eight and a half seconds, then opens MainActivity either at
 * once or after a start interstitial closes. The countdown runs from onCreate, and back presses
 * are ignored while it runs.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingActivity extends AppCompatActivity implements AdsHelper.AdEventsListener {
    AVLoadingIndicatorView avi;
    CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_loading);
        if(AdsHelper.getInstance()==null){
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
        avi = findViewById(R.id.avi);
        avi.show();
        openMain();
    }

    void openMain()
    {
        // Counts down 8500 ms in 500 ms ticks, and the tick within the last half-second hides the
        // indicator before onFinish.
        timer=new CountDownTimer(8500,500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(millisUntilFinished<501){
                    avi.hide();
                }
            }

            @Override
            public void onFinish() {
                // If no helper exists or showStartAd reports nothing shown, MainActivity opens
                // now; otherwise isInterstitialClosed opens it when the ad closes.
                if(AdsHelper.getInstance()==null || !AdsHelper.getInstance().showStartAd()) {
                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    LoadingActivity.this.startActivity(intent);
                    LoadingActivity.this.finish();
                }
            }
        }.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true while resumed and false once paused; the listener is registered again on each
        // resume.
        AdsHelper.isInApp=true;
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsHelper.isInApp=false;
    }

    /**
     * The timer stops with the splash, so a splash made anew, on rotation say, opens MainActivity
     * once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    /**
     * Left empty so the back button cannot leave the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void isNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void isNativeClicked() {

    }

    @Override
    public void isInterstitialShowed(String AdName) {

    }

    @Override
    public void isInterstitialClosed(String AdName) {
        // Any closed interstitial opens MainActivity here, with no check of its name.
        avi.hide();
        startActivity(new Intent(LoadingActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void isBannerLoaded() {

    }

    @Override
    public void isBannerFailedToLoad() {

    }

    @Override
    public void isBannerClicked() {

    }
}
