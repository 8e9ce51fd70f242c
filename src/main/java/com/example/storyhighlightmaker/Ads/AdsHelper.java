/*
 * Manages the app's ads from one shared object. These are Google Mobile Ads interstitials picked
 * by placement index, a start-up interstitial, native and banner ads, and a Unity video ad.
 * Construction stores the first object in the static instance and initialises Mobile Ads. It then
 * either loads the start ad, whose load success or failure builds the placement interstitials, or
 * builds them at once. showAd counts calls per placement and shows that placement's interstitial
 * only when the count reaches its trigger value. Every ad event goes to the single
 * AdEventsListener set through setAdListener.
 */
package com.example.storyhighlightmaker.Ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class AdsHelper {

    /**
     * Set only by the first constructor call and cleared by exit, so getInstance returns null
     * before construction and after exit.
     */
    public static AdsHelper instance;
    Context context;
    public static boolean isInApp;
    /**
     * One flag shared by all placement interstitials: set when showAd or onAdClosed starts a load,
     * cleared by any interstitial's load callback.
     */
    private boolean isLoading = false;
    /**
     * True from the moment an interstitial is shown until its onAdClosed runs; while set, showAd
     * neither counts nor shows.
     */
    private boolean showInterstitial = false;
    private boolean areInitialised = false;
    private InterstitialAd startAd = null;

    private AdRequest request;

    private AdEventsListener adEventsListener;

    private AdView bannerAd;

    private Activity unityAd;
    private UnityAdsListener unityAdsListener;


    private ArrayList<InterstitialAd> interstitialAds;
    private ArrayList<UnifiedNativeAd> nativeAds;
    /**
     * placements, triggers and triggersCounter are indexed alike: entry i is an ad unit id, its
     * trigger count as text, and the calls counted since the last trigger.
     */
    private String[] placements;
    private int[] triggersCounter;
    private String[] triggers;

    public void setAdListener(AdEventsListener adEventsListener){
        this.adEventsListener = adEventsListener;
    }

    public static AdsHelper getInstance(){
        return instance;
    }

    /**
     * p must be the decimal text of a placement index, since it is parsed with Integer.parseInt
     * and used to index triggers, triggersCounter and interstitialAds.
     */
    public boolean showAd(String p){
        Log.v("INTERSTITIAL_AM","SHOW0");
        if(isInApp){
            Log.v("INTERSTITIAL_AM","SHOW1");
            if(areInitialised){
                if(!showInterstitial){
                    // show only once the placement's counter reaches its configured trigger value
                    int index = Integer.parseInt(p);
                    // With a trigger of "3", the first two calls raise the counter to 1 and 2 and
                    // return false; the third reaches 3, resets it to 0 and shows the ad if one is
                    // loaded.
                    triggersCounter[index]++;
                    if(Integer.parseInt(triggers[index])==triggersCounter[index]){
                        triggersCounter[index] = 0;
                        if(interstitialAds.get(index).isLoaded()){
                            showInterstitial = true;
                            interstitialAds.get(index).show();
                            Log.v("INTERSTITIAL_AM","SHOW2");
                            return true;
                        }else{
                            // On a trigger with no loaded ad, the chance is spent, because the
                            // counter is already reset; a load starts only if no other placement
                            // load is in flight.
                            if(!isLoading){
                                isLoading = true;
                                interstitialAds.get(index).loadAd(request);
                            }
                            return false;
                        }
                    }
                }
            }else{
                // When called before the interstitials exist, this call only builds and loads them
                // and returns false.
                initInterstitialArray();
            }
        }
        return false;
    }

    /**
     * Returns true only when the start ad exists and has finished loading; otherwise nothing is
     * shown.
     */
    public boolean showStartAd(){
        if(isInApp){
            if(startAd!=null){
                if(startAd.isLoaded()){
                    startAd.show();
                    return true;
                }
            }
        }else{
            return false;
        }
        return false;
    }


    /**
     * Only the first constructed object does any setup; a later construction returns at once with
     * its fields unset while instance still points to the first object.
     */
    public AdsHelper(Context context,boolean isStart){
        if(instance!=null){
            return;
        }else{
            instance = this;
        }
        this.context = context;
        request = new AdRequest.Builder().build();
        interstitialAds = new ArrayList<>();
        nativeAds = new ArrayList<>();
        placements = this.context.getResources().getStringArray(R.array.interstitialAds);
        triggers = this.context.getResources().getStringArray(R.array.trigger);
        isInApp = true;
        // Any exception from MobileAds.initialize is swallowed, so construction continues and
        // later loads run regardless.
        try {
            MobileAds.initialize(this.context,this.context.getString(R.string.AMAppID));
        }catch (Exception e){}
        if(isStart){
            startAdLoad();
        }else{
            initInterstitialArray();
        }
    }

    /**
     * Builds the start-ad interstitial once, reuses it on later calls, and asks it to load with a
     * fresh request.
     */
    private void startAdLoad(){

        AdRequest request = new AdRequest.Builder().build();

        if(startAd==null){
            startAd = new InterstitialAd(context);
            startAd.setAdUnitId(context.getString(R.string.startAd));
            startAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("INTERSTITIAL_START_AM","Closed");
                    if(adEventsListener!=null)
                        adEventsListener.isInterstitialClosed(context.getResources().getString(R.string.StartAd));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.v("INTERSTITIAL_START_AM", "Error: " + i);
                    initInterstitialArray();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("INTERSTITIAL_START_AM","Loaded");
                    initInterstitialArray();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if(adEventsListener!=null){
                        Log.v("INTERSTITIAL_START_AM","Opened");
                        // The start ad reports its events under the R.string.StartAd text, while
                        // placement ads use their index as text.
                        adEventsListener.isInterstitialShowed(context.getResources().getString(R.string.StartAd));
                    }else{
                        Log.v("INTERSTITIAL_START_AM","Opened = null");
                    }
                }
            });
        }

        if(!(startAd.isLoaded()&&startAd.isLoading())){
            startAd.loadAd(request);
        }
    }

    /**
     * Guarded by areInitialised, so the interstitial list and counters are built only once per
     * helper object however many callbacks reach here.
     */
    private void initInterstitialArray(){
        if(!areInitialised){

            areInitialised = true;

            interstitialAds = new ArrayList<>();
            triggersCounter = new int[placements.length];

            for(int i = 0;i<placements.length;i++){
                interstitialAds.add(interstitialInitialisation(placements[i],i));
                triggersCounter[i] = 0;
            }
            loadAds();
        }
    }

    /**
     * Issues a load for every placement interstitial using the shared request built in the
     * constructor.
     */
    private void loadAds(){
        for(int i = 0;i<placements.length;i++){
            if(!(interstitialAds.get(i).isLoaded()&&interstitialAds.get(i).isLoading())){
                interstitialAds.get(i).loadAd(request);
            }
        }
    }

    /**
     * index is captured so this ad's callbacks report and reload their own slot in
     * interstitialAds.
     */
    private InterstitialAd interstitialInitialisation(final String adId, final int index){
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM","Opened");
                if(adEventsListener!=null)
                    adEventsListener.isInterstitialShowed(String.valueOf(index));
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM","Loaded");
                isLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.v("INTERSTITIAL_AM","Failed");
                isLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM","Closed");
                // Clearing showInterstitial here is what lets showAd count and show again after an
                // ad is dismissed.
                showInterstitial = false;
                if(adEventsListener!=null)
                    adEventsListener.isInterstitialClosed(String.valueOf(index));

                // Reloads the slot just closed, so an ad can be ready by the next time its trigger
                // count is reached.
                if(!(interstitialAds.get(index).isLoading()&&interstitialAds.get(index).isLoaded())){
                    isLoading = true;
                    interstitialAds.get(index).loadAd(request);
                }
            }
        });
        return interstitialAd;
    }


    /**
     * If nativeAds holds an ad, the oldest is removed and handed over at once; otherwise a request
     * is started and the ad arrives later through isNativeLoaded.
     */
    public void getNativeAd(){
        if(nativeAds.isEmpty()){
            Log.v("NATIVE_ADMOB","Empty Array");
            createNativeAd();
        }else{
            Log.v("NATIVE_ADMOB","Get one Native Ad");
            adEventsListener.isNativeLoaded(nativeAds.remove(0));
        }
    }

    /**
     * The loaded ad goes straight to the listener rather than into nativeAds; adEventsListener
     * must be set before the load completes or clicks occur.
     */
    private void createNativeAd(){
        AdLoader.Builder builder = new AdLoader.Builder(context,context.getString(R.string.nativeAd));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                adEventsListener.isNativeLoaded(unifiedNativeAd);
            }
        });
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        builder.withNativeAdOptions(nativeAdOptions);
        builder.withAdListener(new AdListener(){
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                adEventsListener.isNativeClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.v("NATIVE_ADMOB: ",String.valueOf(i));
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each call creates a new AdView and replaces bannerAd; SMART_BANNER picks the banner height
     * from the device and spans the screen width.
     */
    public AdView getBanner(Activity context){
        bannerAd = new AdView(context);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(context.getResources().getString(R.string.bannerAd));
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("BANNER_AM","Opened");
                adEventsListener.isBannerClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adEventsListener.isBannerFailedToLoad();
            }
        });
        if(request!=null){
            bannerAd.loadAd(request);
            // isBannerLoaded is signalled as soon as the load is requested, before the ad itself
            // arrives.
            adEventsListener.isBannerLoaded();
            Log.v("BANNER","Banner loaded");
        }else{
            request = new AdRequest.Builder().build();
            bannerAd.loadAd(request);
            adEventsListener.isBannerLoaded();
            Log.v("BANNER","Banner loaded");
        }
        Log.v("BANNER","Return Banner");
        return bannerAd;
    }

    public interface AdEventsListener{
        void isInterstitialShowed(String index);
        void isInterstitialClosed(String index);
        void isNativeLoaded(UnifiedNativeAd nativeAd);
        void isNativeClicked();
        void isBannerLoaded();
        void isBannerClicked();
        void isBannerFailedToLoad();
    }

    /**
     * Only clears the static reference so a later constructor call sets up a fresh helper; ads
     * already created are left as they are.
     */
    public void exit(){
        instance = null;
    }

    /**
     * Keeps the activity used later by showUnityAd and initialises Unity Ads once, with the game
     * id from R.string.exitUnity.
     */
    public void loadUnityAds(Activity unity){
        unityAd = unity;
        if(unityAdsListener==null){
            unityAdsListener = new UnityAdsListener();
        }
        if(!UnityAds.isInitialized()){
            UnityAds.initialize(unityAd,unityAd.getResources().getString(R.string.exitUnity),unityAdsListener);
        }
    }

    /**
     * Relies on loadUnityAds having stored the activity; returns false when the placement named by
     * R.string.DefaultVideo is not ready.
     */
    public boolean showUnityAd(){
        if(UnityAds.isReady(context.getString(R.string.DefaultVideo))){
            UnityAds.show(unityAd,context.getString(R.string.DefaultVideo));
            return true;
        }
        return false;
    }

    /**
     * Maps Unity start and finish events for the DefaultVideo placement onto the interstitial
     * shown and closed callbacks, using the R.string.ExitAd text as the identifier.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
            Log.v("UNITY_ADS","Ready");
        }

        @Override
        public void onUnityAdsStart(String s) {
            if(adEventsListener!=null){
                if(s.equalsIgnoreCase(context.getResources().getString(R.string.DefaultVideo))){
                    adEventsListener.isInterstitialShowed(context.getResources().getString(R.string.ExitAd));
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            if(adEventsListener!=null){
                if(s.equalsIgnoreCase(context.getResources().getString(R.string.DefaultVideo))){
                    Log.v("UNITY_ADS","Finish DefaultVideo");
                    adEventsListener.isInterstitialClosed(context.getResources().getString(R.string.ExitAd));
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
}
