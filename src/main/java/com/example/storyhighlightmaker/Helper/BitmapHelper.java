/*
 * Loads an image from a content Uri into a bitmap scaled for a target width and height given at
 * construction. returnScaledResource reads only the image bounds first, picks a power-of-two
 * sample size and decodes a reduced RGB_565 bitmap. getImage then sorts the decoded size into a
 * case against the target size and applies one more uniform scale. The result is also kept in
 * newbmp1.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.Toast;

import java.io.InputStream;

public class BitmapHelper {

    public Bitmap newbmp1 = null;
    float scaleFactor;
    SharedPreferences sharedPreferences;
    Context context;

    private Matrix mat = new Matrix();
    private Matrix mat2 = new Matrix();
    int _Case;

    /**
     * Target size used by get_Scrwidth and get_Scrheight; both stay 0 when the one-argument
     * constructor is used.
     */
    public int width,height;

    public BitmapHelper(Context context)
    {
        this.context = context;
    }
    public BitmapHelper(Context context, int width, int height)
    {
        this.context = context;
        this.width = width;
        this.height = height;
    }





    /**
     * Returns null when decoding fails or memory runs out during either bitmap copy.
     */
    public Bitmap getImage(Uri imageURI)
    {
        Bitmap bmp = returnScaledResource(imageURI);
        if(bmp == null)
            return null;
        // Resets mat from mat2, which nothing in this class changes, so the first copy is made
        // without any transform.
        mat.set(mat2);
        float bitmapHeight = bmp.getHeight();
        float bitmapWidth = bmp.getWidth();
        float screenWidth = get_Scrwidth();
        float screenHeight = get_Scrheight();
        float dx = Math.abs((screenWidth - bitmapWidth)/2.0f);
        float dy = Math.abs((screenHeight - bitmapHeight)/2.0f);
        Bitmap newbmp = null;
        try
        {
            newbmp = Bitmap.createBitmap(bmp, 0 , 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            // The checks run in order and a later match overwrites an earlier one; when none
            // matches, _Case keeps whatever it held before.
            if(newbmp.getWidth() == newbmp.getHeight())
                _Case = 1;
            if((newbmp.getWidth() > get_Scrwidth()) && (newbmp.getHeight() == get_Scrheight()))
                _Case = 2;
            if((newbmp.getWidth() <= get_Scrwidth()) && (newbmp.getHeight() == get_Scrheight()))
                _Case = 3;
            if((newbmp.getWidth() == get_Scrwidth()) && (newbmp.getHeight() > get_Scrheight()))
                _Case = 4;
            if((newbmp.getWidth() == get_Scrwidth()) && (newbmp.getHeight() <= get_Scrheight()))
                _Case = 5;

            // Example with a 1080x1920 target: an 800x800 bitmap is case 1, factor 1080/800 =
            // 1.35, giving 1080x1080.
            scaleFactor = calculateFactor(_Case,newbmp);
            mat.reset();
            mat.postScale(scaleFactor, scaleFactor);
            newbmp1 = Bitmap.createBitmap(newbmp, 0 , 0, newbmp.getWidth(), newbmp.getHeight(), mat, true);
            return newbmp1;
        }
        catch(OutOfMemoryError err)
        {
            err.printStackTrace();
        }
        return null;
    }
    /**
     * Cases 3 and 5 leave the factor at 1; the default case takes the smaller of the width and
     * height ratios so both sides fit, e.g. 500x1000 into 1080x1920 gives min(2.16, 1.92) = 1.92.
     */
    private float calculateFactor(int _case, Bitmap imgbm)
    {
        float _scFactor =  1.0f;
        switch(_case){
            case 1:
                _scFactor = ((float)get_Scrwidth() / (float)imgbm.getHeight());
                break;
            case 2:
                _scFactor = ((float)get_Scrwidth() / (float)imgbm.getWidth());
                break;
            case 3:
            case 5:
                break;
            case 4:
                _scFactor = ((float)get_Scrheight() / (float)imgbm.getHeight());
                break;
            default:
                if(imgbm.getWidth() > imgbm.getHeight())
                {
                    _scFactor = Math.min(((float)get_Scrwidth() / (float)imgbm.getWidth()), ((float)get_Scrheight() / (float)imgbm.getHeight()));
                }
                else if(imgbm.getWidth() < imgbm.getHeight())
                {
                    _scFactor = Math.min(((float)get_Scrwidth() / (float)imgbm.getWidth()), ((float)get_Scrheight() / (float)imgbm.getHeight()));
                }
                break;
        }
        return _scFactor;
    }
    /**
     * The first stream decodes bounds only, so outWidth and outHeight are known before any pixels
     * are allocated; a second stream then decodes the pixels.
     */
    private Bitmap returnScaledResource(Uri uripath)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // RGB_565 stores two bytes per pixel and no alpha, halving memory against ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            InputStream bounds = context.getContentResolver().openInputStream(uripath);
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            options.inSampleSize=calculateInSampleSize(options,get_Scrwidth(), get_Scrheight());

            int option = calculateInSampleSize(options,get_Scrwidth(), get_Scrheight());
            // Rounding happens only when a side reaches the target; e.g. a sample size of 3
            // becomes 2^ceil(1.585) = 4.
            if(options.outHeight >= get_Scrheight() || options.outWidth >= get_Scrwidth()){
                if(isPowerOfTwo(option)){

                }else{
                    // round the sample size up to the next power of two
                    option = (int)Math.pow(2,Math.ceil(Math.log(option) / Math.log(2)));
                }
            }

            options.inSampleSize=option;

            options.inJustDecodeBounds = false;
            InputStream image = context.getContentResolver().openInputStream(uripath);
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, options);
            image.close();
            return bitmap;
        }catch (OutOfMemoryError | Exception err){
            Toast.makeText(context,"NO MEMORY RESTART APP",Toast.LENGTH_SHORT).show();
        }
        return null;
    }
    int get_Scrwidth()
    {
        return width;
    }
    int get_Scrheight()
    {
        return height;
    }

    /**
     * Halves n while it is even and above 1, so 8 goes 4, 2, 1 and returns true, 12 stops at 3 and
     * returns false, and 0 or negatives return false.
     */
    public static boolean isPowerOfTwo(int n){
        while(((n % 2)==0) && n > 1){n /= 2;}
        return (n==1);
    }

    /**
     * Both branches give the same result, the larger of the rounded-up height and width ratios;
     * e.g. 4000 wide by 3000 high with a 1080x1920 target gives max(2, 4) = 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
                if(height>width){
                    int first = (int)Math.ceil((float)height/(float)reqHeight);
                    int second = (int)Math.ceil((float)width/(float)reqWidth);
                    if(first>second){
                        inSampleSize = first;
                    }else{
                        inSampleSize = second;
                    }
                }else{
                    int first = (int)Math.ceil((float)height/(float)reqHeight);
                    int second = (int)Math.ceil((float)width/(float)reqWidth);
                    if(first>second){
                        inSampleSize = first;
                    }else{
                        inSampleSize = second;
                    }
                }
        }
        return inSampleSize;
    }

}
