/*
 * Shows four horizontal lists of ready-made designs and opens FinishActivity with the design that
 * was tapped, while running the same ad flow as the home screen. Each list has its own adapter and
 * layout manager, and every adapter reports taps to itemClicked through the listener set on it.
 * The shared AdsHelper supplies a banner on create and a native ad on each resume. Back, from the
 * system key or the on-screen button, tries an interstitial tagged R.string.Ad; the activity
 * finishes right away when none is shown, or when the interstitial with that tag closes.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.Helper.PredefinedAdapter;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class PredefinedActivity extends AppCompatActivity implements AdsHelper.AdEventsListener, PredefinedAdapter.CustomListener {
    /**
     * The four lists pair by index with adapter0 to adapter3 and manager0 to manager3.
     */
    RecyclerView rw0;
    RecyclerView rw1;
    RecyclerView rw2;
    RecyclerView rw3;
    PredefinedAdapter adapter0,adapter1,adapter2,adapter3;
    LinearLayoutManager manager0, manager1, manager2, manager3;
    ImageView back;
    RelativeLayout bannerLayout;
    ConstraintLayout nativeLayout;
    private boolean isnativeLoaded = false;
    /**
     * Skips one native request on the resume after a native ad click, because isNativeClicked has
     * already requested a replacement.
     */
    private boolean isNativeClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, as on the home screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_predefined);
        rw0 = findViewById(R.id.rw_0);
        rw1 = findViewById(R.id.rw_1);
        rw2 = findViewById(R.id.rw_2);
        rw3 = findViewById(R.id.rw_3);
        // Each adapter gets the index of its list, 0 to 3, and this activity becomes the listener
        // of all four.
        adapter0 = new PredefinedAdapter(this,0);
        adapter1 = new PredefinedAdapter(this,1);
        adapter2 = new PredefinedAdapter(this,2);
        adapter3 = new PredefinedAdapter(this,3);
        adapter0.setCustomListener(this);
        adapter1.setCustomListener(this);
        adapter2.setCustomListener(this);
        adapter3.setCustomListener(this);
        // Each list needs its own manager, because a RecyclerView rejects a LayoutManager already
        // attached to another one; HORIZONTAL with reverse set to false lays items out from left
        // to right.
        manager0 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        manager1 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        manager2 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        manager3 = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rw0.setLayoutManager(manager0);
        rw0.setAdapter(adapter0);
        rw1.setLayoutManager(manager1);
        rw1.setAdapter(adapter1);
        rw2.setLayoutManager(manager2);
        rw2.setAdapter(adapter2);
        rw3.setLayoutManager(manager3);
        rw3.setAdapter(adapter3);
        // This screen can be the one that creates the shared helper, so it repeats the
        // create-if-absent step before registering itself.
        if(AdsHelper.getInstance() == null)
        {
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().setAdListener(this);
            AdsHelper.getInstance().loadUnityAds(this);
        }
        // The holders are looked up before initialiseBanner, which adds the helper's banner into
        // bannerLayout.
        bannerLayout = findViewById(R.id.BannerHolder);
        nativeLayout = findViewById(R.id.NativeHolder);
        initialiseBanner();
        back = findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the on-screen back button through onBackPressed so it gets the same
                // interstitial step as the system back key.
                onBackPressed();
            }
        });
    }
    private void initialiseBanner()
    {
        if (bannerLayout!=null)
        {
            if (AdsHelper.getInstance() != null)
            {
                bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
            }
            else
            {
                bannerLayout = findViewById(R.id.BannerHolder);
                bannerLayout.removeAllViews();
                if (AdsHelper.getInstance() != null)
                {
                    bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
                }
            }
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Shared static flag, true while this screen is resumed and false once it pauses.
        AdsHelper.isInApp = true;
        if(AdsHelper.getInstance() != null)
        {
            // Takes the listener back from whichever activity set it last.
            AdsHelper.getInstance().setAdListener(this);
            // The first resume after a native click only clears the flag; every other resume
            // requests a native ad.
            if (!isNativeClicked)
                AdsHelper.getInstance().getNativeAd();
            else
                isNativeClicked = false;
        }
        if (bannerLayout==null)
        {
            bannerLayout = findViewById(R.id.BannerHolder);
            bannerLayout.removeAllViews();
            if (AdsHelper.getInstance() != null)
            {
                bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
            }
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        AdsHelper.isInApp = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bannerLayout!=null)
        {
            // Destroys the banner AdView at the front of the holder; unlike the home screen, it
            // does not call exit on the helper.
            if (bannerLayout.getChildCount() > 0) {
                ((AdView) bannerLayout.getChildAt(0)).destroy();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if(AdsHelper.getInstance() != null)
        {
            // showAd receives the R.string.Ad tag; a false result finishes the activity at once,
            // and a true result leaves the finishing to isInterstitialClosed.
            if(!AdsHelper.getInstance().showAd(getString(R.string.Ad))) {
                finish();
            }
        }
    }

    @Override
    public void isInterstitialShowed(String s) {

    }

    @Override
    public void isInterstitialClosed(String s) {
        // Only a close event carrying the tag that onBackPressed passed, compared ignoring case,
        // ends the activity; other tags are ignored.
        if(s.equalsIgnoreCase(getString(R.string.Ad)))
        {
            finish();
        }
    }

    @Override
    public void isNativeClicked() {
        if (AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().getNativeAd();
            isNativeClicked = true;
        }
    }
    @Override
    public void isNativeLoaded(UnifiedNativeAd nativeAd)
    {
        // Without an ad or a holder, the native holder is hidden instead.
        if ((nativeAd != null) && (nativeLayout != null))
        {
            isnativeLoaded = true;
            // The banner is hidden while the native ad shows.
            bannerLayout.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView)
                    getLayoutInflater().inflate(R.layout.native_ad_main, null);
            // The views are registered before setNativeAd binds the ad, and the texts are cut to
            // 30, 90 and 15 characters.
            adView.setHeadlineView(adView.findViewById(R.id.headline_view));
            adView.setMediaView(adView.findViewById(R.id.media_image));
            adView.setBodyView(adView.findViewById(R.id.body_view));
            adView.setCallToActionView(adView.findViewById(R.id.call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));
            adView.setNativeAd(nativeAd);
            // Clearing first keeps one native ad view in the holder.
            nativeLayout.removeAllViews();
            nativeLayout.setVisibility(View.VISIBLE);
            nativeLayout.addView(adView);
            Log.v("NATIVE_TEST","object received");
        }
        else
        {
            if (nativeLayout != null)
            {
                nativeLayout.setVisibility(View.GONE);
            }
            Log.v("NATIVE_TEST","object NOT received");
        }
    }
    /**
     * For example, a 95-character body with a limit of 90 returns its first 90 characters plus
     * "..."; null returns "" and shorter text comes back unchanged.
     */
    public CharSequence reformatText(CharSequence text, int maxCharacter)
    {
        if (text == null) {
            return "";
        } else {
            int maxText = text.length();
            CharSequence newText = text;
            if (maxText > maxCharacter) {
                newText = text.subSequence(0, maxCharacter) + "...";
            }
            return newText;
        }
    }
    @Override
    public void isBannerClicked() {

        // A click destroys the current banner and adds a new one from the helper; an empty holder
        // is left alone.
        if (bannerLayout!=null)
        {
            if (bannerLayout.getChildCount() > 0)
            {
                ((AdView) bannerLayout.getChildAt(0)).destroy();
                bannerLayout.removeAllViews();
                if (AdsHelper.getInstance() != null)
                {
                    bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
                }
            }
        }

    }

    @Override
    public void isBannerLoaded() {
        // Shows the holder once a banner has loaded.
        if (bannerLayout != null)
        {
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isBannerFailedToLoad() {
        if (bannerLayout != null)
        {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClicked(int icon) {
        // A tap in any of the four lists opens the finishing screen, and this activity stays on
        // the back stack beneath it.
        Intent intent = new Intent(this,FinishActivity.class);
        // "from" = 1 tells FinishActivity the image came from the predefined list, and "image"
        // carries that design's drawable id.
        intent.putExtra("from",1);
        intent.putExtra("image",icon);
        startActivity(intent);
    }
}
