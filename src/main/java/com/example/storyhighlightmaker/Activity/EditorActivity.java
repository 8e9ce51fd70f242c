/*
 * Builds a story-highlight image on one editing screen. Four toolbar buttons switch the category
 * and item strips between backgrounds, frames, stickers and fonts. Chosen items go to an
 * EditorView, and typed text becomes a TextSticker placed over it in the same ConstraintLayout.
 * The current mode is kept in content and whether a text sticker exists is kept in textOn, and the
 * delete, font and colour actions all branch on these two. OK and preview snapshot the whole
 * layout into a private file and pass its name to FinishActivity or PreviewActivity, while banner
 * and interstitial ads come from the shared AdsHelper with this screen as its listener.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.Helper.CategoryAdapter;
import com.example.storyhighlightmaker.Helper.ColorPickerDialog;
import com.example.storyhighlightmaker.Helper.EditorView;
import com.example.storyhighlightmaker.Helper.ItemsAdapter;
import com.example.storyhighlightmaker.Helper.TextDialog;
import com.example.storyhighlightmaker.Helper.TextSticker;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.FileOutputStream;
import java.io.IOException;

public class EditorActivity extends AppCompatActivity implements TextDialog.GetText,
        ColorPickerDialog.OnColorSelectedListener, View.OnClickListener,
        CategoryAdapter.CategoryClickedListener,ItemsAdapter.ItemClickedListener, AdsHelper.AdEventsListener{

    ImageView backgrounds, frames, stickers, fonts, back, ok, delete, color, preview;
    /**
     * True only while textSticker is attached to editor. While it is false, font, colour and
     * delete actions do nothing to text, and the next typed text builds a new sticker.
     */
    boolean textOn = false;
    RecyclerView categories, items;
    CategoryAdapter categoryAdapter;
    ItemsAdapter itemsAdapter;
    private LinearLayoutManager categoryManager, itemsManager;
    /**
     * Mode code set by the toolbar: 0 backgrounds, 1 frames, 2 stickers, 3 text. Values 0 to 2 are
     * passed to EditorView.deleteItem, while 3 makes delete act on the text sticker instead.
     */
    int content = 0;
    EditorView editorView;
    ConstraintLayout editor;
    ColorPickerDialog dialog;
    TextDialog textDialog;
    TextSticker textSticker;
    SharedPreferences sp;
    SharedPreferences.Editor spe;
    EditorActivity editorA;
    RelativeLayout bannerLayout;
    /**
     * Set by the preview button just before finishEditing, so that call opens PreviewActivity
     * instead of FinishActivity. It is cleared after the preview launches or after a failed write.
     */
    boolean isPreview=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);
        init();
        // Creates the shared ad helper when none exists yet, then registers this screen for its ad
        // callbacks.
        if(AdsHelper.getInstance()==null){
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
        bannerLayout = findViewById(R.id.BannerHolder);
        // Must run after bannerLayout is found, because initialiseBanner adds nothing while the
        // holder is null.
        initialiseBanner();
    }

    /**
     * Binds every toolbar button to onClick, sets both strips to horizontal lists, adds a
     * full-size EditorView to the editor layout and prepares the colour and text dialogs. The
     * TextSticker is later added to the same layout after the EditorView, so it sits above it.
     */
    void init()
    {
        backgrounds= findViewById(R.id.btn_background);backgrounds.setOnClickListener(this);
        frames = findViewById(R.id.btn_frame);frames.setOnClickListener(this);
        stickers = findViewById(R.id.btn_sticker);stickers.setOnClickListener(this);
        fonts = findViewById(R.id.btn_text);fonts.setOnClickListener(this);
        back = findViewById(R.id.btn_back);back.setOnClickListener(this);
        ok = findViewById(R.id.btn_ok);ok.setOnClickListener(this);
        preview = findViewById(R.id.btn_preview);preview.setOnClickListener(this);
        delete=findViewById(R.id.btn_delete);delete.setOnClickListener(this);
        categories=findViewById(R.id.categories_scroll);
        items=findViewById(R.id.items_scroll);
        categoryManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        itemsManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        categoryAdapter=new CategoryAdapter(this);
        categories.setLayoutManager(categoryManager);
        categories.setAdapter(categoryAdapter);
        categoryAdapter.setCustomListener(this);
        itemsAdapter=new ItemsAdapter(this);
        items.setLayoutManager(itemsManager);
        items.setAdapter(itemsAdapter);
        itemsAdapter.setCustomListener(this);
        editor=findViewById(R.id.layout_for_editor);
        editorView=new EditorView(this);
        editorView.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));
        editor.addView(editorView);
        color = findViewById(R.id.color);color.setOnClickListener(this);
        // The picker starts from the theme's dark primary colour and reports each choice to
        // onColorSelected.
        dialog=new ColorPickerDialog(this,getResources().getColor(R.color.colorPrimaryDark),this);
        textDialog=new TextDialog(this);
        textDialog.setListener(this);
        sp=getSharedPreferences("sharedpref",MODE_PRIVATE);
    }

    @Override
    public void onClick(View view) {
        // Each of the three image modes shows the category strip, loads both adapters with the
        // matching prefix, scrolls items back to the start and records its mode code. Text mode
        // hides the category strip, shows the colour button, lists fonts and opens the text
        // dialog.
        switch (view.getId()){
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_background:
                color.setVisibility(View.GONE);
                categories.setVisibility(View.VISIBLE);
                categoryAdapter.setContent("bg_");
                itemsAdapter.setContent("bg_");
                itemsManager.scrollToPosition(0);
                content=0;
                break;
            case R.id.btn_frame:
                color.setVisibility(View.GONE);
                categories.setVisibility(View.VISIBLE);
                categoryAdapter.setContent("frame_");
                itemsAdapter.setContent("frame_");
                itemsManager.scrollToPosition(0);
                content=1;
                break;
            case R.id.btn_sticker:
                color.setVisibility(View.GONE);
                categories.setVisibility(View.VISIBLE);
                categoryAdapter.setContent("sticker_");
                itemsAdapter.setContent("sticker_");
                itemsManager.scrollToPosition(0);
                content=2;
                break;
            case R.id.btn_text:
                color.setVisibility(View.VISIBLE);
                categories.setVisibility(View.GONE);
                // Only the item adapter changes here, so the category adapter keeps its previous
                // prefix while it is hidden.
                itemsAdapter.setContent("font_");
                itemsManager.scrollToPosition(0);
                content=3;
                textDialog.show();
                break;
            case R.id.color:
                dialog.show();
                break;
            // In text mode this removes the whole sticker; textOn stops a removal of a sticker
            // that was never added or is already gone. Other modes ask EditorView to delete the
            // item for the current mode code.
            case R.id.btn_delete:
                if(content==3){
                    if(textOn)
                    {
                        editor.removeView(textSticker);
                        textOn=false;
                    }
                }
                else{
                    editorView.deleteItem(content);
                }
                break;
            case R.id.btn_ok:
                finishEditing();
                break;
            case R.id.btn_preview:
                isPreview=true;
                finishEditing();
                break;
        }
    }

    /**
     * Snapshots the editor layout, the EditorView and any text sticker together, and writes it as
     * JPEG at quality 100 to the app-private file whose name the next screen reads back. The
     * bitmap is recycled once it is written or once writing fails.
     */
    void finishEditing(){
        try{
            editor.setDrawingCacheEnabled(true);
            // The cache is switched off on the next line, so the bitmap made here is the one that
            // gets written.
            Bitmap bitmap=Bitmap.createBitmap(editor.getDrawingCache());
            editor.setDrawingCacheEnabled(false);
            // Every save reuses this one name, so each new snapshot overwrites the previous one.
            String fileName="bitmap.png";
            try {
                FileOutputStream os=openFileOutput(fileName,MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
                os.close();
                bitmap.recycle();
                if(isPreview){
                    Intent intent=new Intent(this, PreviewActivity.class);
                    intent.putExtra("image",fileName);
                    startActivity(intent);
                    isPreview=false;
                }
                else{
                    Intent intent=new Intent(this, FinishActivity.class);
                    intent.putExtra("image",fileName);
                    // from 0 tells FinishActivity that image is a private file name to open, not a
                    // drawable resource id.
                    intent.putExtra("from",0);
                    startActivity(intent);
                }
            }
            catch (IOException e)
            {
                // Only a failed write lands here. isPreview is reset so the next OK press opens
                // FinishActivity.
                e.printStackTrace();
                bitmap.recycle();
                isPreview=false;
                Toast.makeText(this, "The image could not be saved!", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e){
            // Any other Exception in the capture, write or launch ends here, for example a null
            // drawing cache that makes createBitmap throw.
            Toast.makeText(this, "No memory, please restart the app!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void categoryClicked(String category, int position) {
        // Only the position is used. The item adapter shows that category and the list restarts at
        // its first item.
        itemsAdapter.setCategory(position);
        itemsManager.scrollToPosition(0);
    }

    @Override
    public void itemClicked(String content, int category, int id) {
        // The content prefix, category and item id go straight to EditorView, which applies the
        // chosen background, frame or sticker.
        editorView.setBitmaps(content,category,id);
    }

    @Override
    public void fontClicked(String fontName, String content) {
        // Font choices apply only to an existing text sticker; a font picked before any text is
        // typed is ignored.
        if(textOn)
        {
            textSticker.changeFont(fontName,content);
        }
    }

    @Override
    public void onColorSelected(int color) {
        // Colours, like fonts, only reach an existing text sticker.
        if(textOn)
        {
            textSticker.changeColor(color);
        }
    }

    @Override
    public void onGetText(String text) {
        Toast.makeText(this, "Touch text to scale, rotate and move it around!", Toast.LENGTH_SHORT).show();
        // Text typed after a sticker already exists replaces the words on that sticker rather than
        // adding a second one.
        if(textOn){
            changeText(text);
        }
        else{
            textOn=true;
            setText(text);
        }
    }

    private void changeText(String text){
        textSticker.changeText(text);
    }

    private void setText(String text){
        // The sticker is sized to fill the editor layout, and invalidate requests its first draw.
        textSticker=new TextSticker(this,text);
        textSticker.setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
        ));
        editor.addView(textSticker);
        textSticker.invalidate();
    }

    /*
     * Banner ads
     * */
    private void initialiseBanner(){
        // Adds the helper's banner view to the holder when the helper exists; with a null holder
        // nothing is added.
        if(bannerLayout!=null) {
            if (AdsHelper.getInstance() != null) {
                bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
            } else {
                bannerLayout = findViewById(R.id.BannerHolder);
                bannerLayout.removeAllViews();
                if (AdsHelper.getInstance() != null) {
                    bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Set true while this screen is resumed and false once it is paused.
        AdsHelper.isInApp=true;
        // Registers again on each resume, since each screen here sets itself as the listener when
        // it starts or resumes.
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
        // Rebuilds the banner only when the holder reference has been lost; otherwise the banner
        // added in onCreate stays.
        if(bannerLayout==null) {
            bannerLayout = findViewById(R.id.BannerHolder);
            bannerLayout.removeAllViews();
            if (AdsHelper.getInstance() != null) {
                bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsHelper.isInApp=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Assumes the holder's first child is an AdView; any other view there would make the cast
        // throw.
        if (bannerLayout != null && bannerLayout.getChildCount() > 0) {
            AdView adView = (AdView) bannerLayout.getChildAt(0);
            adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks the helper to show the interstitial named by R.string.Ad. If it is shown, the
        // screen stays until isInterstitialClosed finishes it; otherwise it finishes at once.
        if(AdsHelper.getInstance()!=null) {
            boolean isInterstitialVisible = AdsHelper.getInstance().showAd(getString(R.string.Ad));
            if (!isInterstitialVisible) {
                finish();
            }
        }
    }

    @Override
    public void isNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    public void isNativeClicked() {

    }

    @Override
    public void isInterstitialShowed(String AdName) {

    }

    @Override
    public void isInterstitialClosed(String AdName) {
        // Only the back-button interstitial closes this screen; other ad names are ignored.
        if (AdName.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void isBannerLoaded() {
        if(bannerLayout!=null) {
            // The holder is shown or hidden to match whether the banner loaded.
            bannerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isBannerFailedToLoad() {
        if(bannerLayout!=null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void isBannerClicked() {
        // A clicked banner is destroyed and swapped for a fresh one from the helper, again
        // assuming the first child is an AdView.
        if (bannerLayout != null && bannerLayout.getChildCount() > 0) {
            AdView adView = (AdView) bannerLayout.getChildAt(0);
            adView.destroy();
            bannerLayout.removeAllViews();
            if(AdsHelper.getInstance()!=null) {
                bannerLayout.addView(AdsHelper.getInstance().getBanner(this));
            }
        }
    }
}
