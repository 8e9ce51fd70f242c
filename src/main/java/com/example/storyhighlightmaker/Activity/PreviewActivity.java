/*
 * Shows a bitmap full screen and without a title bar, decoding it from an app-private file whose
 * name comes in the "image" string extra.
 */
package com.example.storyhighlightmaker.Activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.storyhighlightmaker.R;

import java.io.FileInputStream;

/**
 * Shows the editor's snapshot, read from the private file named by the "image" extra.
 */
public class PreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        ImageView img = findViewById(R.id.img);
        try {
            // A missing extra, missing file or read error lands in the catch, leaving the image
            // view empty.
            FileInputStream is = openFileInput(getIntent().getStringExtra("image"));
            img.setImageBitmap(BitmapFactory.decodeStream(is));
            is.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
