/*
 * Text view whose constructor loads a typeface from the asset path in the font_name string
 * resource and applies it, creating a new Typeface for every inflated view; only the XML-inflation
 * constructor exists.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.storyhighlightmaker.R;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        Typeface type = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_name));
        this.setTypeface(type);
    }
}
