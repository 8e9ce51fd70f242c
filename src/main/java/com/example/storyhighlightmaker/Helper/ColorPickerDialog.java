/*
 * Builds a dialog entirely in code: a five-column grid of square plain views, one per colour. The
 * caller's initial colour comes first and the nine fixed colours follow it, so ten swatches fill
 * two rows. Each swatch's click listener captures its own colour, passes it to the listener and
 * dismisses the dialog.
 */
package com.example.storyhighlightmaker.Helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

/**
 * A grid of colour swatches, the initial colour first; a tap hands that colour to the listener
 * and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY};

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        // 48 density-independent pixels converted to device pixels and truncated; at density 2.0
        // each swatch is 96 px square.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The initial colour takes index 0 and shifts the fixed colours up by one, so index 3 is
        // red; an initial colour equal to a fixed one simply appears twice.
        int[] colors = new int[COLORS.length + 1];
        colors[0] = initialColor;
        System.arraycopy(COLORS, 0, colors, 1, COLORS.length);
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
        }
        setContentView(grid);
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
