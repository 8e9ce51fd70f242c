/*
 * Opens the predefined designs screen and checks its four lists of ten items and the picture and
 * transparent corner of each first item. It also checks that tapping a design starts the finish
 * screen with its source and drawable id, and that back closes the screen.
 */
package com.example.storyhighlightmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.example.storyhighlightmaker.Activity.FinishActivity;
import com.example.storyhighlightmaker.Activity.PredefinedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesignsTest extends Screens {
    @Test
    public void fourRowsOfTenCircledDesignsOpenTheFinishScreen() {
        PredefinedActivity designs = Robolectric.buildActivity(PredefinedActivity.class).setup().get();
        idle();
        int[] rows = {R.id.rw_0, R.id.rw_1, R.id.rw_2, R.id.rw_3};
        for (int row = 0; row < 4; row++) {
            RecyclerView list = designs.findViewById(rows[row]);
            assertEquals(10, list.getAdapter().getItemCount());
            Bitmap shown = shownBitmap(listed(designs, rows[row], 0, R.id.item));
            // The centre pixel of the shown item matches pixel (48, 48) of that row's first
            // drawable.
            assertEquals(pixelOf("predefined_" + row + "_0", 48, 48), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            // The top eight bits are alpha; zero there means the corner is left see-through around
            // the picture.
            assertEquals(0, shown.getPixel(0, 0) >>> 24);
        }

        tapItem(designs, R.id.rw_2, 1, R.id.item);
        Intent finish = shadowOf(designs).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(1, finish.getIntExtra("from", 0));
        // The image extra is the resource id of the tapped design: row 2, item 1.
        assertEquals(designs.getResources().getIdentifier("predefined_2_1", "drawable", designs.getPackageName()),
                finish.getIntExtra("image", 0));

        tap(designs, R.id.btn_back);
        assertTrue(designs.isFinishing());
    }
}
