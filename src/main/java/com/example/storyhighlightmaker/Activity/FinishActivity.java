/*
 * Shows the finished image and lets the user save it to the gallery, share it, or return to the
 * main screen. The image arrives either as the private file written by EditorActivity (from 0) or
 * as a drawable resource id, and is decoded into bmp, which both save and share use. Saving needs
 * write permission for external storage; when it is missing, the tapped action is recorded in
 * shareimg and carried out after the permission result. A successful save sets alreadySaved and
 * imgpath, which sharing then reuses instead of writing again.
 */
package com.example.storyhighlightmaker.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.storyhighlightmaker.Ads.AdsHelper;
import com.example.storyhighlightmaker.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FinishActivity extends AppCompatActivity implements View.OnClickListener, AdsHelper.AdEventsListener {

    Bitmap bmp;
    ImageView img, back, save, share,moreedit;
    SharedPreferences sp;
    RelativeLayout bannerLayout;
    SharedPreferences.Editor spe;
    /**
     * Becomes true only after insertImage returns a URI; while it is false, both save and share
     * write again.
     */
    boolean alreadySaved=false;
    /**
     * Content URI string returned by the media store for the saved copy; it stays null until a
     * save succeeds.
     */
    String imgpath;
    /**
     * File name suffix that starts at 0 on each new screen and grows with every save attempt,
     * failed ones included.
     */
    int counter=0;
    ImageView image;
    // Write Permission Details
    private static final int WRITE_STORAGE_REQUEST = 8282;
    private static String[] PERMISSION_LIST = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Read once in onCreate and set to true if the permission is granted later; it is never set
     * back to false.
     */
    boolean canWriteStorage;
    /**
     * Records whether the pending permission request came from the share button, so the grant can
     * finish a share as well as a save.
     */
    boolean shareimg=false;

    /* camera & gallery details */
    private static final int GALLERY_REQUEST_CODE = 1192;
    private static final int REQUEST_TAKE_PHOTO = 1728;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_finish);
        img=findViewById(R.id.img);
        back=findViewById(R.id.btn_back);
        save=findViewById(R.id.btn_save);
        share=findViewById(R.id.btn_share);
        moreedit=findViewById(R.id.btn_more);
        back.setOnClickListener(this);save.setOnClickListener(this);share.setOnClickListener(this);
         moreedit.setOnClickListener(this);
        // A missing from extra counts as 0, so the file branch is the default.
        if(getIntent().getIntExtra("from",0)==0)
        {
            String fileName=getIntent().getStringExtra("image");
            try {
                FileInputStream is=openFileInput(fileName);
                bmp=BitmapFactory.decodeStream(is);
                is.close();
                img.setImageBitmap(bmp);
            }
            catch (Exception e){
                // On failure the error is only printed and bmp stays null.
                e.printStackTrace();
            }
        }
        else {
            int id=getIntent().getIntExtra("image",0);
            // Glide shows the resource cropped to a circle, but bmp is decoded from the full
            // resource, so the saved or shared image is not cropped.
            Glide.with(this).load(id).apply(RequestOptions.circleCropTransform()).into(img);
            bmp= BitmapFactory.decodeResource(getResources(),id);
        }

        // check permission for storing files
        if(ContextCompat.checkSelfPermission(
                this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            canWriteStorage = true;
        }
        else{
            canWriteStorage = false;
        }
        if(AdsHelper.getInstance()==null){
            new AdsHelper(getApplicationContext(),false);
        }
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
        bannerLayout = findViewById(R.id.BannerHolder);
        initialiseBanner();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                // Set before either path so that a later permission grant knows which action was
                // tapped.
                shareimg=false;
                if(canWriteStorage){
                    saveImageToExternalStorage(bmp);
                }
                else{
                    requestStoragePermission();
                }
                break;
            case R.id.btn_share:
                shareimg=true;
                if(canWriteStorage){
                    shareImage(bmp);
                }
                else{
                    requestStoragePermission();
                }
                break;
            case R.id.btn_more:
                Intent intent=new Intent(this,MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // screens above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    private void requestStoragePermission(){
        ActivityCompat.requestPermissions(this, PERMISSION_LIST, WRITE_STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is requested, so one granted result is expected; a denial leaves the
        // flags unchanged and nothing else happens. The save runs first, and if it succeeded,
        // shareImage finds alreadySaved true and shares without writing again.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            canWriteStorage = true;
            saveImageToExternalStorage(bmp);
            if(shareimg)
            {
                shareImage(bmp);
                shareimg=false;
            }
        }
    }

    private void saveImageToExternalStorage(Bitmap finalBitmap){
        try {
            if(!alreadySaved){
                // The file goes in the root of external storage, which is why write permission is
                // needed.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root);

                // Example: if the first attempt uses SecretEditor0 and fails, counter is already
                // 1, so the retry uses SecretEditor1.
                String fname = "SecretEditor" + counter;
                counter++;
                File file = new File (myDir, fname);
                OutputStream outputStream=new FileOutputStream(file);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                outputStream.flush();
                outputStream.close();
                // Copies the file into the media store. The returned content URI string is what
                // shareImage sends; without one the save has failed.
                imgpath = MediaStore.Images.Media.insertImage(getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());
                if(imgpath==null){
                    throw new IOException("The gallery did not take " + file.getName());
                }
                Toast.makeText(FinishActivity.this, "Image is saved in gallery!", Toast.LENGTH_LONG).show();
                // Set only after the gallery accepted the file, so a failed save can be retried.
                alreadySaved=true;
            }
            else{
                Toast.makeText(FinishActivity.this, "Image is already saved!", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e) {
            // Any IOException ends here, including the one thrown for a null insertImage result;
            // alreadySaved and imgpath keep their earlier values.
            Toast.makeText(this, "exception", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void shareImage(Bitmap finalBitmap){
        // When nothing is saved yet, sharing saves first.
        if(!alreadySaved){
            saveImageToExternalStorage(finalBitmap);
        }
        // imgpath is set by the first save that succeeds in this screen; while none has, there is
        // nothing to share.
        if(imgpath==null){
            return;
        }
        // imgpath already holds a content URI string from the media store, so it is parsed rather
        // than built from a file path.
        Uri uri= Uri.parse(imgpath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /*
     * Banner ads
     * */
    private void initialiseBanner(){
        // Same banner setup as the editor screen: the helper's banner is added when the helper
        // exists.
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
        // Set true while resumed and false once paused; the listener is registered again on each
        // resume.
        AdsHelper.isInApp=true;
        if(AdsHelper.getInstance()!=null){
            AdsHelper.getInstance().setAdListener(this);
        }
        // Rebuilds the banner only when the holder reference has been lost.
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
        if(AdsHelper.getInstance()!=null) {
            // Finishes at once unless the named interstitial is shown, in which case
            // isInterstitialClosed finishes the screen.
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
        // Only the back-button interstitial closes this screen.
        if (AdName.equalsIgnoreCase(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void isBannerLoaded() {
        // The holder is shown or hidden to match whether the banner loaded.
        if(bannerLayout!=null) {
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
        // A clicked banner is destroyed and replaced by a fresh one from the helper.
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
