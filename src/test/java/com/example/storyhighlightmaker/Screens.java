package com.example.storyhighlightmaker;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: each starts with no ads helper and no-fill ads, as a new process
 * would, and drives views as a person would.
 */
public abstract class Screens {
    @Before
    public void newProcess() {
        // Static state is reset here, because tests share a process.
        AdsHelper.instance = null;
        // Interstitials fail to load unless a test sets the flag after this.
        InterstitialAd.fillForTest = false;
    }

    /** Lets Glide's background loads and the main looper's messages finish. */
    static void idle() {
        // Five rounds each advance the looper by 100 ms and sleep 30 ms of real time. That lets
        // Glide's background threads post their results, and the final idle runs them.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps the view imageId of the item at position in the list rowId. */
    static void tapItem(Activity activity, int rowId, int position, int imageId) {
        listed(activity, rowId, position, imageId).performClick();
        idle();
    }

    /** The view imageId of the item at position in the list rowId. */
    static View listed(Activity activity, int rowId, int position, int imageId) {
        RecyclerView row = activity.findViewById(rowId);
        // This gives null, and so throws, if the item has not been laid out yet.
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(imageId);
    }

    /** The picture Glide puts into an image view, once its background load has arrived. */
    static Bitmap shownBitmap(View image) {
        // Up to 50 rounds of at least 150 ms of real sleep each, about 7.5 s in all. If no bitmap
        // has arrived by then, the cast below throws.
        for (int i = 0; i < 50 && !(((ImageView) image).getDrawable() instanceof BitmapDrawable); i++) {
            idle();
        }
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    static Bitmap snapshot(View view) {
        // The view must be laid out. A zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The box around every pixel that the view draws, or an empty box. */
    static Rect drawn(View view) {
        Bitmap bitmap = snapshot(view);
        Rect box = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // The top byte is alpha, and any pixel that is not fully transparent counts as
                // drawn.
                if (bitmap.getPixel(x, y) >>> 24 != 0) {
                    // A union with an empty box becomes the given pixel, so the first hit starts
                    // the box.
                    box.union(x, y, x + 1, y + 1);
                }
            }
        }
        return box;
    }

    static int pixelOf(String drawable, int x, int y) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(drawable, "drawable", RuntimeEnvironment.getApplication().getPackageName());
        // Coordinates are in the decoded bitmap, which decodeResource may have scaled for density.
        return BitmapFactory.decodeResource(res, id).getPixel(x, y);
    }

    /**
     * A touch event of one or more fingers at the given x, y pairs; pointer ids count from 0.
     * Returns whether the view took it.
     */
    static boolean touch(View view, int action, float... xy) {
        // With an odd number of values, the last one is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // A new gesture comes well after the last, so that no two taps make a double tap.
        eventTime += action == MotionEvent.ACTION_DOWN ? 1000 : 20;
        // downTime stays 0 for every event. Precision is 1, and device, edge flags, source and
        // flags are all 0.
        MotionEvent event = MotionEvent.obtain(0, eventTime, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        boolean taken = view.dispatchTouchEvent(event);
        // The event is reused after this, so the view must not keep it.
        event.recycle();
        return taken;
    }

    /**
     * Static and never reset, so it only grows across tests, which keeps every gap.
     */
    static long eventTime = 1000;

    /** The second finger's down and up, as the action of a two-finger event. */
    static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    /**
     * Pointer index 1 goes in the index bits: ACTION_POINTER_UP is 6, and 6 | (1 << 8) = 262.
     * SECOND_DOWN is 5 | 256 = 261.
     */
    static final int SECOND_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
}
