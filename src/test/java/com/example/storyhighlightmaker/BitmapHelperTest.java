/*
 * Checks BitmapHelper's decode sample size and the size getImage scales drawables to for a
 * requested area.
 */
package com.example.storyhighlightmaker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.storyhighlightmaker.Helper.BitmapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BitmapHelperTest {
    @Test
    public void theSampleSizeIsTheLargerRoundedUpRatioAndOneForSmallImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000 / 1080 rounds up to 4 and 3000 / 1920 to 2; the larger, 4, wins.
        assertEquals(4, BitmapHelper.calculateInSampleSize(options, 1080, 1920));
        options.outWidth = 3000;
        options.outHeight = 4000;
        // 3000 / 1080 rounds up to 3 and 4000 / 1920 also to 3.
        assertEquals(3, BitmapHelper.calculateInSampleSize(options, 1080, 1920));
        options.outWidth = 500;
        options.outHeight = 500;
        assertEquals(1, BitmapHelper.calculateInSampleSize(options, 1080, 1920));
    }

    static Bitmap fit(String drawable, int width, int height) {
        // Addresses a drawable by name inside the app package.
        Uri uri = Uri.parse("android.resource://com.example.storyhighlightmaker/drawable/" + drawable);
        return new BitmapHelper(RuntimeEnvironment.getApplication(), width, height).getImage(uri);
    }

    static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    /** bg_0_0 is 90 x 160 and sticker_0_0 64 x 64. */
    @Test
    public void getImageScalesEachCaseToTheTargetArea() {
        // A 64 x 64 sticker fills the 128-wide area, so it is scaled up to 128 x 128.
        assertSize(128, 128, fit("sticker_0_0", 128, 300));
        // Width-bound: 90 x 160 shrunk to 60 wide gives 106.67 high, rounded to 107.
        assertSize(60, 107, fit("bg_0_0", 60, 160));
        assertSize(90, 160, fit("bg_0_0", 100, 160));
        // Height-bound: 100 / 160 of 90 is 56.25, giving 56 x 100.
        assertSize(56, 100, fit("bg_0_0", 90, 100));
        assertSize(90, 160, fit("bg_0_0", 90, 200));
        assertSize(135, 240, fit("bg_0_0", 180, 240));
        // Decoded a quarter size, 90 / 4 leaves 22 whole columns; the full image would scale to 23.
        assertSize(22, 40, fit("bg_0_0", 30, 40));
    }
}
