/*
 * Robolectric checks of ad behaviour across screens. Each screen uses the one shared AdsHelper and
 * holds one AdView in its banner holder. Back presses are counted across screens up to a trigger
 * read from resources, and the press that reaches it shows an interstitial and keeps the screen
 * open until that closes. A placement that failed is loaded again, and a native ad fills the
 * native holder with shortened texts while hiding the banner.
 */
package com.example.storyhighlightmaker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.storyhighlightmaker.Activity.EditorActivity;
import com.example.storyhighlightmaker.Activity.FinishActivity;
import com.example.storyhighlightmaker.Activity.MainActivity;
import com.example.storyhighlightmaker.Activity.PredefinedActivity;
import com.example.storyhighlightmaker.Activity.PrivacyPolicyActivity;
import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends Screens {
    @Test
    public void everyScreenSharesOneHelperAndHoldsItsBanner() {
        Class<?>[] screens = {MainActivity.class, EditorActivity.class, PredefinedActivity.class, FinishActivity.class};
        AdsHelper helper = null;
        for (Class<?> screen : screens) {
            // The same two extras the designs screen sends to the finish screen, so each listed
            // screen can start from one intent.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("from", 1).putExtra("image", R.drawable.predefined_0_0);
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
            // The first pass records the singleton; every later screen must get that same object
            // back.
            helper = helper == null ? AdsHelper.getInstance() : helper;
            assertSame(helper, AdsHelper.getInstance());
            ViewGroup banner = activity.findViewById(R.id.BannerHolder);
            assertEquals(1, banner.getChildCount());
            assertTrue(banner.getChildAt(0) instanceof AdView);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void backPressesInTheAppCountToTheTriggerBeforeAnInterstitialShows() {
        InterstitialAd.fillForTest = true;
        // The Ad string picks an index into the trigger array; if Ad were "1", the second entry
        // would be parsed as the number of presses.
        int trigger = Integer.parseInt(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.trigger)[Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.Ad))]);

        // Presses on a paused screen leave it finishing, and the loop below still needs the full
        // count before an interstitial shows.
        ActivityController<PrivacyPolicyActivity> away = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().pause();
        for (int press = 0; press < trigger; press++) {
            away.get().onBackPressed();
        }
        assertTrue(away.get().isFinishing());

        // The count carries across new screens: presses 1 to trigger - 1 each finish their screen.
        for (int press = 1; press < trigger; press++) {
            PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
        PrivacyPolicyActivity shown = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // This press reaches the trigger, so the interstitial shows and the screen is not
        // finishing yet.
        shown.onBackPressed();
        assertFalse(shown.isFinishing());
        // Closing the ad completes the held back press.
        InterstitialAd.closeShownForTest();
        assertTrue(shown.isFinishing());
    }

    /** The app's context with two placements, each of which tries on every call. */
    static Context twoPlacements() {
        // A Resources over the app's assets whose every array lookup is fixed: the trigger array
        // gives 1 and 1, and any other array gives two placement names; the wrapper hands these to
        // whatever calls getResources.
        Context app = RuntimeEnvironment.getApplication();
        final Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                return id == R.array.trigger ? new String[]{"1", "1"} : new String[]{"first", "second"};
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
    }

    @Test
    public void aPlacementThatFailedToLoadIsReloadedAfterAnotherOneLoads() {
        // Fills are switched on only after the helper is made; the first two calls return no ad
        // and the third does, once placement 0 has loaded again.
        AdsHelper helper = new AdsHelper(twoPlacements(), false);
        InterstitialAd.fillForTest = true;
        assertFalse(helper.showAd("1"));
        assertFalse(helper.showAd("0"));
        assertTrue(helper.showAd("0"));
    }

    static UnifiedNativeAd nativeAd(final String headline, final String body, final String action) {
        return new UnifiedNativeAd() {
            public String getHeadline() { return headline; }
            public String getBody() { return body; }
            public String getCallToAction() { return action; }
        };
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aNativeAdFillsTheHolderWithItsTextsCut() {
        // 40 characters, and the body 120; the expected texts cut them to 30 and 90 characters
        // plus an ellipsis, and the 20-character call to action to 15, "Install it righ", plus the
        // ellipsis.
        String headline = "0123456789012345678901234567890123456789";
        String body = headline + headline + headline;
        Activity[] screens = {Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(PredefinedActivity.class).setup().get()};
        for (Activity screen : screens) {
            AdsHelper.AdEventsListener listener = (AdsHelper.AdEventsListener) screen;
            ViewGroup holder = screen.findViewById(R.id.NativeHolder);
            // Two loads in a row still leave one child, showing the second ad's texts.
            listener.isNativeLoaded(nativeAd(headline, body, "Install"));
            listener.isNativeLoaded(nativeAd(headline, body, "Install it right now"));
            assertEquals(View.VISIBLE, holder.getVisibility());
            assertEquals(1, holder.getChildCount());
            View ad = holder.getChildAt(0);
            assertTrue(ad instanceof UnifiedNativeAdView);
            assertEquals(headline.substring(0, 30) + "...", text(ad, R.id.headline_view));
            assertEquals(body.substring(0, 90) + "...", text(ad, R.id.body_view));
            assertEquals("Install it righ...", text(ad, R.id.call_to_action));
            assertEquals(View.GONE, screen.findViewById(R.id.BannerHolder).getVisibility());

            // A null ad hides the holder again.
            listener.isNativeLoaded(null);
            assertEquals(View.GONE, holder.getVisibility());
        }
    }
}
