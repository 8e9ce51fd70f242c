/*
 * Robolectric tests of the home screen and the privacy notice. Each tap goes through opened(),
 * which returns the intent the tap started. The tests check the store links, the text share
 * chooser and the tool screens opened from home. One test also checks that tearing down home
 * clears the AdsHelper singleton, which Screens resets to null before each test.
 */
package com.example.storyhighlightmaker;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.storyhighlightmaker.Activity.EditorActivity;
import com.example.storyhighlightmaker.Activity.MainActivity;
import com.example.storyhighlightmaker.Activity.PredefinedActivity;
import com.example.storyhighlightmaker.Activity.PrivacyPolicyActivity;
import com.example.storyhighlightmaker.Ads.AdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {
    /**
     * Returns null when the tap started nothing, so each caller's assertion then fails with a
     * NullPointerException.
     */
    static Intent opened(android.app.Activity activity, int id) {
        tap(activity, id);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theLinksOpenTheStorePagesTheShareChooserAndThePrivacyNotice() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Store links are compared with the app's own string resources, so changing a link in the
        // resources does not break the test.
        Intent more = opened(home, R.id.more_apps);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(home.getString(R.string.account_link), more.getDataString());
        Intent rate = opened(home, R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(home.getString(R.string.rate_app_link), rate.getDataString());

        Intent chooser = opened(home, R.id.share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));

        Intent privacy = opened(home, R.id.privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
    }

    @Test
    public void theToolsOpenAndLeavingHomeEndsTheSharedAdsHelper() {
        // Keeps the controller so the test can later drive pause, stop and destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals(EditorActivity.class.getName(),
                opened(home, R.id.btn_customize).getComponent().getClassName());
        assertEquals(PredefinedActivity.class.getName(),
                opened(home, R.id.btn_predefined).getComponent().getClassName());
        // Opening home creates the shared helper, because Screens left it null.
        assertNotNull(AdsHelper.getInstance());

        // Back only marks home as finishing; the helper is still set until the lifecycle below
        // runs to destroy.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
        // Null after destroy means home's teardown releases the singleton, so the next screen that
        // needs it starts afresh.
        assertNull(AdsHelper.getInstance());
    }

    @Test
    public void thePrivacyNoticeShowsAndItsLinkOpensThePolicy() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView link = privacy.findViewById(R.id.link);
        assertEquals(View.VISIBLE, link.getVisibility());
        // A height above zero shows the link was really laid out, not only marked visible.
        assertTrue(link.getHeight() > 0);
        Intent policy = opened(privacy, R.id.link);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(privacy.getString(R.string.privacy_policy_link_text), policy.getDataString());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
