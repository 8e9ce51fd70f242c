/*
 * Robolectric tests of the finish screen, which is opened either with the name of an image file
 * the editor wrote privately ("from" 0) or with a drawable id ("from" 1). Save and share first ask
 * for storage permission; the answer helper grants or refuses it and feeds the result back. The
 * tests then check the picture at the one external path in saved, the toasts, and the share
 * chooser. Each test starts from the reset in Screens, so no ads helper carries over and
 * interstitials do not fill.
 */
package com.example.storyhighlightmaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.example.storyhighlightmaker.Activity.FinishActivity;
import com.example.storyhighlightmaker.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishTest extends Screens {
    /**
     * Fully opaque, because the file is written as JPEG, which keeps no alpha channel; assertColor
     * then compares only the red, green and blue values.
     */
    static final int PICTURE = 0xFF3366CC;
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The single external file that both save and share are expected to produce, so a second save
     * or share must not add another.
     */
    final File saved = new File(Environment.getExternalStorageDirectory(), "SecretEditor0");

    /** The finish screen as the editor opens it, after writing its snapshot to bitmap.png. */
    static FinishActivity openFromEditor() throws IOException {
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        // Writes into the app's private files directory, where the activity looks for the name
        // given in "image". Try-with-resources closes the stream before the activity is built.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("bitmap.png", Context.MODE_PRIVATE)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class)
                .putExtra("image", "bitmap.png").putExtra("from", 0);
        // setup() takes the activity through create, start and resume, so its buttons are laid out
        // and can be tapped.
        return Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
    }

    /**
     * Grants the permission in the shadow application before delivering a granted result, so that
     * a later permission check in the activity also passes. A refusal grants nothing. The request
     * code is read back from the last request rather than fixed, and idle() lets the save
     * triggered by the result finish.
     */
    static void answer(FinishActivity finish, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        assertArrayEquals(STORAGE, shadowOf(finish).getLastRequestedPermission().requestedPermissions);
        finish.onRequestPermissionsResult(shadowOf(finish).getLastRequestedPermission().requestCode,
                STORAGE, new int[]{result});
        idle();
    }

    /**
     * A tolerance of 4 per channel absorbs JPEG rounding even at quality 100; alpha is not
     * compared.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 4);
        assertEquals(Color.green(expected), Color.green(actual), 4);
        assertEquals(Color.blue(expected), Color.blue(actual), 4);
    }

    @Test
    public void saveAsksForStorageThenWritesTheShownPictureOnce() throws IOException {
        FinishActivity finish = openFromEditor();
        tap(finish, R.id.btn_save);
        // Nothing has been written yet, because the save waits for the permission answer.
        assertFalse(saved.exists());
        answer(finish, PackageManager.PERMISSION_GRANTED);

        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(60, written.getWidth());
        assertColor(PICTURE, written.getPixel(30, 40));
        assertEquals("Image is saved in gallery!", ShadowToast.getTextOfLatestToast());

        // A second tap must not write again; only the toast changes.
        tap(finish, R.id.btn_save);
        assertEquals("Image is already saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingIsSavedWhenStorageIsRefused() throws IOException {
        FinishActivity finish = openFromEditor();
        tap(finish, R.id.btn_save);
        answer(finish, PackageManager.PERMISSION_DENIED);
        assertFalse(saved.exists());
        // Null means no toast was shown at all after the refusal.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReadyMadeDesignIsSavedWholeFromItsDrawable() {
        // Granted before the activity starts, so the tap saves at once and no answer is needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Context app = RuntimeEnvironment.getApplication();
        int design = app.getResources().getIdentifier("predefined_1_3", "drawable", app.getPackageName());
        Intent intent = new Intent(app, FinishActivity.class).putExtra("from", 1).putExtra("image", design);
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class, intent).setup().get();
        tap(finish, R.id.btn_save);
        // Both pixels come from the same drawable, so this checks that the saved file is the
        // design itself.
        assertColor(pixelOf("predefined_1_3", 0, 0), BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0));
    }

    @Test
    public void shareSavesFirstThenSendsTheGalleryPicture() throws IOException {
        FinishActivity finish = openFromEditor();
        tap(finish, R.id.btn_share);
        answer(finish, PackageManager.PERMISSION_GRANTED);
        assertTrue(saved.exists());

        Intent chooser = shadowOf(finish).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority "media" is MediaStore's, so the shared Uri points at the gallery entry,
        // not at the private file.
        assertEquals("media", picture.getAuthority());

        tap(finish, R.id.btn_share);
        Intent again = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The repeat share reuses the first gallery Uri instead of saving a second copy.
        assertEquals(picture, again.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aShareWhoseSaveFailsSendsNothing() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        FinishActivity finish = openFromEditor();
        // A directory at the file's path makes writing the file fail; mkdir returns false if the
        // path already exists, so this also checks that the test starts clean.
        assertTrue(saved.mkdir());
        tap(finish, R.id.btn_share);
        assertEquals("exception", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(finish).getNextStartedActivity());
    }

    @Test
    public void moreOpensHomeOnTopAndBackFinishes() throws IOException {
        FinishActivity finish = openFromEditor();
        tap(finish, R.id.btn_more);
        Intent home = shadowOf(finish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tap(finish, R.id.btn_back);
        assertTrue(finish.isFinishing());
    }
}
