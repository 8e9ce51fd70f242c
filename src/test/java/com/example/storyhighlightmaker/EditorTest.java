/*
 * Robolectric tests of the editor screen, each on a freshly opened editor, where the layer group's
 * first child is the drawing canvas and typed text is added as its second child. They cover the
 * background, frame and sticker layers and what delete clears, and drags that move a sticker or
 * text only when they begin on it. They also cover the pinch scale limit, turning a sticker and
 * its touch area, the text dialog with font and colour, and the snapshot that preview and OK save
 * as bitmap.png.
 */
package com.example.storyhighlightmaker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.storyhighlightmaker.Activity.EditorActivity;
import com.example.storyhighlightmaker.Activity.FinishActivity;
import com.example.storyhighlightmaker.Activity.PreviewActivity;
import com.example.storyhighlightmaker.Helper.EditorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends Screens {
    EditorActivity editor;
    ViewGroup layers;
    View canvas;
    int cx, cy;

    @Before
    public void openEditor() {
        editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // The canvas centre below is taken from its laid-out size, after idle().
        idle();
        layers = editor.findViewById(R.id.layout_for_editor);
        canvas = layers.getChildAt(0);
        cx = canvas.getWidth() / 2;
        cy = canvas.getHeight() / 2;
    }

    static int shownPixel(View item) {
        Bitmap bitmap = shownBitmap(item);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    void addSticker(int category, int item) {
        tap(editor, R.id.btn_sticker);
        tapItem(editor, R.id.categories_scroll, category, R.id.category_item);
        tapItem(editor, R.id.items_scroll, item, R.id.item);
    }

    @Test
    public void anItemTapDrawsThatPictureAndDeleteClearsOnlyItsLayer() {
        tap(editor, R.id.btn_background);
        // The thumbnail of category 1 shows bg_1.
        assertEquals(pixelOf("bg_1", 32, 32), shownPixel(listed(editor, R.id.categories_scroll, 1, R.id.category_item)));
        tapItem(editor, R.id.items_scroll, 1, R.id.item);
        tap(editor, R.id.btn_frame);
        tapItem(editor, R.id.items_scroll, 0, R.id.item);
        addSticker(1, 2);
        assertEquals(pixelOf("sticker_1_2", 32, 32), shownPixel(listed(editor, R.id.items_scroll, 2, R.id.item)));

        // Background item 1 of the first category, frame 0 and sticker 1_2 are all drawn on the
        // one canvas.
        Bitmap picture = snapshot(canvas);
        assertEquals(pixelOf("bg_0_1", 45, 80), picture.getPixel(30, 30));
        assertEquals(pixelOf("frame_0_0", 1, 1), picture.getPixel(2, 2));
        assertEquals(pixelOf("sticker_1_2", 32, 40), picture.getPixel(cx, cy + 20));

        // The first delete clears only the sticker layer, the last one chosen.
        tap(editor, R.id.btn_delete);
        picture = snapshot(canvas);
        assertEquals(0, picture.getPixel(cx, cy + 20));
        assertEquals(pixelOf("bg_0_1", 45, 80), picture.getPixel(30, 30));
        assertEquals(pixelOf("frame_0_0", 1, 1), picture.getPixel(2, 2));

        // A second delete with stickers still chosen leaves the background; after switching to the
        // background tool, delete clears it and the frame remains.
        tap(editor, R.id.btn_delete);
        tap(editor, R.id.btn_background);
        tap(editor, R.id.btn_delete);
        picture = snapshot(canvas);
        // Alpha zero: nothing is painted where the background was.
        assertEquals(0, picture.getPixel(30, 30) >>> 24);
        assertEquals(pixelOf("frame_0_0", 1, 1), picture.getPixel(2, 2));
    }

    @Test
    public void aDragMovesTheStickerOrTextOnlyWhenItStartsOnIt() {
        addSticker(0, 0);
        Rect sticker = drawn(canvas);
        // A touch off the sticker is not taken, so a drag from there moves nothing.
        assertFalse(touch(layers, MotionEvent.ACTION_DOWN, 5, 5));
        touch(layers, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(sticker, drawn(canvas));

        assertTrue(touch(layers, MotionEvent.ACTION_DOWN, cx, cy));
        touch(layers, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(layers, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        sticker.offset(30, 20);
        assertEquals(sticker, drawn(canvas));

        typeText("Hi");
        View text = layers.getChildAt(1);
        Rect words = drawn(text);
        assertTrue(touch(layers, MotionEvent.ACTION_DOWN, words.centerX(), words.centerY()));
        touch(layers, MotionEvent.ACTION_MOVE, words.centerX() + 10, words.centerY() + 40);
        touch(layers, MotionEvent.ACTION_UP, words.centerX() + 10, words.centerY() + 40);
        Rect moved = drawn(text);
        assertEquals(words.left + 10, moved.left);
        assertEquals(words.bottom + 40, moved.bottom);
        assertEquals(sticker, drawn(canvas));
    }

    @Test
    public void aCanvasInflatedFromALayoutMovesItsStickerToo() {
        // Built with the two-argument constructor and null attributes, as layout inflation would
        // call it, then given a sticker directly.
        EditorView inflated = new EditorView(editor, null);
        inflated.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        inflated.setBitmaps("sticker_", 0, 0);
        Rect sticker = drawn(inflated);
        assertTrue(touch(inflated, MotionEvent.ACTION_DOWN, cx, cy));
        touch(inflated, MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(inflated, MotionEvent.ACTION_UP, cx + 30, cy + 20);
        sticker.offset(30, 20);
        assertEquals(sticker, drawn(inflated));
    }

    @Test
    public void aPinchScalesTheStickerNoSmallerThanHalf() {
        addSticker(0, 0);
        int width = drawn(canvas).width();
        // A pinch needs fingers wider apart than the view; it ends when they come closer than
        // the scaling span, by then past the clamp.
        touch(layers, MotionEvent.ACTION_DOWN, cx - 60, cy - 40);
        // The second finger starts 360 x 240 px from the first, about 433 px apart, and closes to
        // 60 x 40, about 72 px; unclamped, the sticker would shrink to about a sixth.
        for (int step = 0; step <= 10; step++) {
            touch(layers, step == 0 ? SECOND_DOWN : MotionEvent.ACTION_MOVE,
                    cx - 60, cy - 40, cx + 300 - 30 * step, cy + 200 - 20 * step);
        }
        touch(layers, SECOND_UP, cx - 60, cy - 40, cx - 10, cy - 10);
        touch(layers, MotionEvent.ACTION_UP, cx - 60, cy - 40);
        // Half the starting width, within 2 px.
        assertEquals(width / 2, drawn(canvas).width(), 2);
    }

    /** Turns the line from a finger held at the sticker's centre to a second finger by degrees. */
    void turn(int from, int to) {
        touch(layers, MotionEvent.ACTION_DOWN, cx, cy);
        // Five-degree steps on a circle of radius 60 around the centre; 0 to 45 is ten positions,
        // the first putting the second finger down.
        for (int angle = from; angle <= to; angle += 5) {
            double a = Math.toRadians(angle);
            float x = (float) (cx + 60 * Math.cos(a)), y = (float) (cy + 60 * Math.sin(a));
            touch(layers, angle == from ? SECOND_DOWN : MotionEvent.ACTION_MOVE, cx, cy, x, y);
        }
        touch(layers, SECOND_UP, cx, cy, cx, cy);
        touch(layers, MotionEvent.ACTION_UP, cx, cy);
    }

    boolean takes(float x, float y) {
        // Whether the layers took the down event, that is, whether it landed on the current
        // sticker or text.
        boolean taken = touch(layers, MotionEvent.ACTION_DOWN, x, y);
        touch(layers, MotionEvent.ACTION_UP, x, y);
        return taken;
    }

    @Test
    public void aTwoFingerTurnRotatesTheStickerAndItsHitBox() {
        addSticker(1, 0);
        int half = drawn(canvas).width() / 2;
        // Unturned, a point 15 px past the right edge misses and one 5 px inside the lower right
        // corner hits; the spot 70% of the way from the centre to the left edge is transparent.
        assertFalse(takes(cx + half + 15, cy));
        assertTrue(takes(cx + half - 5, cy + half - 5));
        assertEquals(0, snapshot(canvas).getPixel(cx - half * 7 / 10, cy));

        turn(0, 45);
        // After 45 degrees a corner points along the x axis, about 1.41 half-widths out, past the
        // point beyond the old edge; the old corner point now lies towards an edge's middle and
        // falls outside.
        assertTrue(takes(cx + half + 15, cy));
        assertFalse(takes(cx + half - 5, cy + half - 5));

        turn(45, 90);
        // After 90 degrees in all, painted content has turned into the spot that was transparent.
        assertNotEquals(0, snapshot(canvas).getPixel(cx - half * 7 / 10, cy));
    }

    void typeText(String words) {
        tap(editor, R.id.btn_text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.text_input)).setText(words);
        dialog.findViewById(R.id.btn_text_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDialogsTextBecomesAStickerThatTakesFontAndColour() {
        // Cancelling the dialog adds nothing: a font pick and delete leave the canvas as the only
        // child.
        tap(editor, R.id.btn_text);
        ShadowDialog.getLatestDialog().dismiss();
        tapItem(editor, R.id.items_scroll, 2, R.id.item);
        tap(editor, R.id.btn_delete);
        assertEquals(1, layers.getChildCount());

        typeText("Hi");
        View text = layers.getChildAt(1);
        int shortWidth = drawn(text).width();
        typeText("Hi there");
        // New text reuses the same view rather than adding a layer.
        assertEquals(2, layers.getChildCount());
        assertSame(text, layers.getChildAt(1));
        int longWidth = drawn(text).width();
        assertTrue(longWidth > shortWidth);

        // Font item 2 changes the measured width.
        tapItem(editor, R.id.items_scroll, 2, R.id.item);
        assertNotEquals(longWidth, drawn(text).width());

        tap(editor, R.id.color);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The content frame's first child is the swatch grid; index 3 is red after the initial
        // colour, white and black.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        swatches.getChildAt(3).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertTrue(hasPixel(snapshot(text), Color.RED));

        typeText("Hi");
        typeText("Hi");
        // After retyping, the touch area follows the text: its centre is taken and a point 30 px
        // past its right edge is not.
        Rect words = drawn(text);
        assertTrue(takes(words.centerX(), words.centerY()));
        assertFalse(takes(words.right + 30, words.centerY()));

        tap(editor, R.id.btn_delete);
        // Delete removes the text view itself.
        assertEquals(1, layers.getChildCount());
    }

    static boolean hasPixel(Bitmap bitmap, int color) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Exact ARGB match, so only fully red pixels count.
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void okAndPreviewSnapshotTheEditorIntoBitmapPng() {
        tap(editor, R.id.btn_background);
        tapItem(editor, R.id.items_scroll, 2, R.id.item);
        typeText("Hi");

        tap(editor, R.id.btn_preview);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("bitmap.png", preview.getStringExtra("image"));
        // Preview has written bitmap.png into the app's files directory at the layer group's full
        // size.
        Bitmap saved = BitmapFactory.decodeFile(new File(editor.getFilesDir(), "bitmap.png").getPath());
        assertEquals(layers.getWidth(), saved.getWidth());
        assertEquals(layers.getHeight(), saved.getHeight());
        int bg = pixelOf("bg_0_2", 45, 80);
        // The ints are widened, so the tolerance applies to the packed ARGB value as one number,
        // up to 0x030303 = 197379, not per channel.
        assertEquals(bg, saved.getPixel(40, 100), 0x030303);
        Rect words = drawn(layers.getChildAt(1));
        boolean textSaved = false;
        // Text counts as saved when any pixel on its middle row differs from the background's blue
        // by more than 80.
        for (int x = words.left; x < words.right; x++) {
            textSaved |= Math.abs(Color.blue(saved.getPixel(x, words.centerY())) - Color.blue(bg)) > 80;
        }
        assertTrue(textSaved);

        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        Bitmap previewed = shownBitmap(shown.findViewById(R.id.img));
        // The preview screen decodes the same file, so a pixel matches the saved one.
        assertEquals(saved.getPixel(40, 100), previewed.getPixel(40, 100));

        tap(editor, R.id.btn_ok);
        Intent finish = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("bitmap.png", finish.getStringExtra("image"));
        assertEquals(0, finish.getIntExtra("from", -1));
        // OK starts only the finish screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
