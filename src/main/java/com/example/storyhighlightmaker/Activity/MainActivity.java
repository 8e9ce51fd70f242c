/*
 * Runs the home screen: four link rows and two buttons share one onClick switch that opens a web
 * page, a share chooser or another activity, and ads come from the shared AdsHelper instance.
 * onCreate creates that helper if none exists, registers this activity as its listener and places
 * a banner. onResume registers the listener again and asks for a native ad. The helper's callbacks
 * then switch the banner and native holders between visible and gone, and a loaded native ad hides
 * the banner.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdsHelper.AdEventsListener {
    ConstraintLayout rateApp, moreApps, shareApp, privacyPolicy;
    ImageView customize, predefined;
    RelativeLayout bannerLayout;
    ConstraintLayout nativeLayout;
    private boolean isnativeLoaded = false;
    /**
     * Set in isNativeClicked so that the next onResume skips one native request, because the click
     * handler has already asked for a replacement.
     */
    private boolean isNativeClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws;
        // the fullscreen flag hides the status bar on this screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        //initialise variables
        moreApps = findViewById(R.id.more_apps);
        rateApp = findViewById(R.id.rate_app);
        shareApp = findViewById(R.id.share_app);
        privacyPolicy = findViewById(R.id.privacy_policy);
        //setActionHandlers
        moreApps.setOnClickListener(this);
        rateApp.setOnClickListener(this);
        shareApp.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        //activities
        customize = findViewById(R.id.btn_customize);
        predefined = findViewById(R.id.btn_predefined);
        customize.setOnClickListener(this);
        predefined.setOnClickListener(this);
        // The helper is one instance shared by these activities, so it is created only when none
        // exists yet; the second check covers the case where getInstance is still null after
        // construction.
        if(AdsHelper.getInstance() == null)
        {
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().setAdListener(this);
            // Makes this activity the target of the helper's ad callbacks and starts loading Unity
            // ads, which onBackPressed later tries to show through showUnityAd.
            AdsHelper.getInstance().loadUnityAds(this);
        }
        bannerLayout = findViewById(R.id.BannerHolder);
        nativeLayout = findViewById(R.id.NativeHolder);
        // Runs only after both holders are found, because initialiseBanner adds the helper's
        // banner view into bannerLayout.
        initialiseBanner();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view id registered in onCreate; any other id falls through and does
        // nothing.
        switch (view.getId())
        {
            case R.id.more_apps:
                // Both link rows turn a string resource into a Uri and open it with ACTION_VIEW,
                // so the system picks the app that handles it.
                Uri uri = Uri.parse(getResources().getString(R.string.account_link));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            case R.id.rate_app:
                Uri rate = Uri.parse(getResources().getString(R.string.rate_app_link));
                Intent i1 = new Intent(Intent.ACTION_VIEW,rate);
                startActivity(i1);
                break;
            case R.id.share_app:
                // A failure to start the chooser is printed and the tap is otherwise ignored, so
                // the activity does not crash.
                try
                {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Change Background Of Your Photo");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.example.Get.Instant.Followers.Booster" + "\n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.privacy_policy:
                Intent intent1 = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_customize:
                startActivity(new Intent(this,EditorActivity.class));
                break;
            case R.id.btn_predefined:
                startActivity(new Intent(this,PredefinedActivity.class));
                break;
        }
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
        // Static flag on AdsHelper that each of these activities sets true on resume and false on
        // pause.
        AdsHelper.isInApp = true;
        if(AdsHelper.getInstance() != null)
        {
            // The listener is set again on every resume because the other activities install
            // themselves as the listener while they are in front.
            AdsHelper.getInstance().setAdListener(this);
            // After a native ad click, isNativeClicked has already requested a new ad, so this
            // resume only clears the flag instead of asking twice; any other resume requests a
            // fresh native ad.
            if (!isNativeClicked)
                AdsHelper.getInstance().getNativeAd();
            else
                isNativeClicked = false;
        }
        // Looks up the holder again and adds a banner only when the reference is null, which
        // happens only if findViewById found nothing in onCreate.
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
        // The cast assumes that the holder's first child is the AdView added from getBanner;
        // destroying it releases that ad along with the activity.
        if (bannerLayout!=null)
        {
            if (bannerLayout.getChildCount() > 0) {
                ((AdView) bannerLayout.getChildAt(0)).destroy();
            }
        }
        if(AdsHelper.getInstance() != null)
        {
            // Unlike PredefinedActivity, the home screen also tells the shared helper to exit when
            // it is destroyed.
            AdsHelper.getInstance().exit();
        }
    }

    @Override
    public void onBackPressed()
    {
        if(AdsHelper.getInstance() != null)
        {
            // finish runs only when showUnityAd returns false; when it returns true the activity
            // stays open behind the ad.
            if(!AdsHelper.getInstance().showUnityAd()) {
                finish();
            }
        }
    }

    @Override
    public void isInterstitialShowed(String s) {

    }

    @Override
    public void isInterstitialClosed(String s) {

    }

    @Override
    public void isNativeClicked() {
        // A clicked native ad is replaced at once, and the flag tells the next onResume not to
        // request another one.
        if (AdsHelper.getInstance() != null)
        {
            AdsHelper.getInstance().getNativeAd();
            isNativeClicked = true;
        }
    }
    @Override
    public void isNativeLoaded(UnifiedNativeAd nativeAd)
    {
        // Both an ad and a holder are needed; otherwise the native holder is hidden so that no
        // earlier ad stays on show.
        if ((nativeAd != null) && (nativeLayout != null))
        {
            isnativeLoaded = true;
            // The banner is hidden while a native ad takes its place.
            bannerLayout.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView)
                    getLayoutInflater().inflate(R.layout.native_ad_main, null);
            // The asset views are registered before setNativeAd binds the ad to them, and the
            // headline, body and call-to-action texts are cut to 30, 90 and 15 characters.
            adView.setHeadlineView(adView.findViewById(R.id.headline_view));
            adView.setMediaView(adView.findViewById(R.id.media_image));
            adView.setBodyView(adView.findViewById(R.id.body_view));
            adView.setCallToActionView(adView.findViewById(R.id.call_to_action));
            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));
            adView.setNativeAd(nativeAd);
            // Clearing the holder first keeps a single native ad view in it when ads arrive
            // repeatedly.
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
     * Returns "" for null, returns the text unchanged up to maxCharacter characters, and otherwise
     * returns the first maxCharacter characters plus "..."; for example, a 35-character headline
     * with a limit of 30 becomes 30 characters and "...", 33 in all, while a 30-character headline
     * stays as it is.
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
        // After a banner click the old AdView is destroyed and a fresh banner from the helper
        // takes its place; an empty holder is left alone.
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
        // The holder is shown once a banner loads and hidden again if loading fails.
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
}
