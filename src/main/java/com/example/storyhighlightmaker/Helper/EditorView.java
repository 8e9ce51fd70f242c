/*
 * Draws a photo-editor canvas of up to three stacked bitmaps (background, frame and a movable
 * sticker) and lets touch gestures drag, pinch-scale and rotate the sticker. setBitmaps loads a
 * layer through a BitmapHelper created in onSizeChanged, so it only works after the view has been
 * laid out. onTouchEvent feeds the scale and rotate detectors, which update scaleFactor and
 * lastAngle, while drag events shift posX and posY. onDraw applies those four values to the
 * sticker's canvas transform. restoreTouchPolygon rebuilds polygonTemp from the same values on
 * every draw and on finger lift, and ACTION_DOWN hit-tests against it to decide whether a gesture
 * grabs the sticker.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.example.storyhighlightmaker.polygon.Point;
import com.example.storyhighlightmaker.polygon.Polygon;

public class EditorView extends View {
    /**
     * The three drawable layers, drawn bottom to top in onDraw; a null layer is skipped, and touch
     * handling runs only while sticker is non-null.
     */
    Bitmap bg,frame,sticker;
    Bitmap bgOverlay,frameOverlay,stickerOverlay,bmp;
    Canvas bgCanvas,frameCanvas,stickerCanvas;
    int bgX,bgY,frameX,frameY;
    /**
     * Set when an ACTION_DOWN lands inside polygonTemp, and cleared by a later down outside it or
     * by ACTION_UP.
     */
    boolean selected = false;
    /**
     * Sticker zoom, multiplied by each pinch step and clamped to the range 0.5 to 2.0 in
     * ScaleListener.
     */
    float scaleFactor = 1.f;
    /**
     * Sticker rotation in degrees, as canvas.rotate expects; RotateListener subtracts each
     * detector angle from it, and restoreTouchPolygon converts it to radians.
     */
    float lastAngle = 0;
    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    private RotateGestureDetector.OnRotationGestureListener listener;

    /**
     * Canvas translation of the sticker's top-left corner, moved by drag deltas and used as the
     * origin of the touch polygon.
     */
    private float posX = 0.f,posY = 0.f;
    /**
     * Sticker size times scaleFactor, refreshed only when a sticker is loaded and on ACTION_UP, so
     * the touch polygon keeps the earlier size while a pinch is under way.
     */
    private int imageWidthScaled;
    private int imageHeightScaled;
    /**
     * Corner points reused by setBitmaps and restoreTouchPolygon rather than reallocated on each
     * rebuild.
     */
    private Point topLeft = new Point(0,0), topRight = new Point(0,0),
            bottomRight = new Point(0,0), bottomLeft = new Point(0,0);

    /**
     * Id of the finger that drives dragging; it moves to the remaining finger on ACTION_POINTER_UP
     * and is reset on ACTION_UP.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;

    private Paint borderLeftLine = new Paint();
    private Paint borderTopLine = new Paint();
    private Paint borderRightLine = new Paint();
    private Paint borderBottomLine = new Paint();
    BitmapHelper bitmapHelper,bitmapHelperSticker;
    /**
     * View size from onSizeChanged, used to centre a newly loaded sticker.
     */
    int width,height;

    /**
     * polygonTemp is the shape ACTION_DOWN hit-tests; it starts as the sticker's rectangle at the
     * origin and is rebuilt by restoreTouchPolygon.
     */
    Polygon polygon,polygonTemp;
    Context context;

    /**
     * Each constructor creates the gesture detectors through init, so a view inflated from XML
     * scales and rotates too.
     */
    public EditorView(Context context) {
        super(context);
        init(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Both detectors are fed every touch event in onTouchEvent; their callbacks only change
        // scaleFactor and lastAngle, which onDraw then reads.
        scaleDetector = new ScaleGestureDetector(context,new ScaleListener());
        rotateDetector = new RotateGestureDetector(new RotateListener(listener));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // The background and frame helper is built with the full view size and the sticker helper
        // with half of it, e.g. 540 by 960 for a 1080 by 1920 view; both are rebuilt on each size
        // change, and setBitmaps needs them to exist.
        bitmapHelper = new BitmapHelper(context,width,height);
        bitmapHelperSticker = new BitmapHelper(context,width/2,height/2);
    }

    /**
     * Clears one layer: 0 is the background, 1 the frame and 2 the sticker, and any other value
     * only redraws. Clearing the sticker also stops onTouchEvent from handling gestures.
     */
    public void deleteItem(int delete){
        switch(delete){
            case 0:{
                bg = null;
                break;
            }
            case 1:{
                frame = null;
                break;
            }
            case 2:{
                sticker = null;
                break;
            }
        }
        invalidate();
    }

    /**
     * Builds a resource URI such as ".../drawable/bg_3_1" from content "bg_", category 3 and item
     * 1; only the three listed content strings load anything.
     */
    public void setBitmaps(String content,int category,int item){
        String uri = "android.resource://" + context.getPackageName() + "/drawable/" + content+category+"_"+item;
        switch (content){
            case "bg_":{
                bg = bitmapHelper.getImage(Uri.parse(uri));
                break;
            }
            case "frame_":{
                frame = bitmapHelper.getImage(Uri.parse(uri));
                break;
            }
            case "sticker_":{
                // The sticker is loaded through the half-size helper.
                sticker = bitmapHelperSticker.getImage(Uri.parse(uri));
                imageWidthScaled = (int) (sticker.getWidth() * scaleFactor);
                imageHeightScaled = (int) (sticker.getHeight() * scaleFactor);
                // Centres the sticker in the view by its unscaled size: a 400-pixel-wide sticker
                // in a 1080-pixel view gets stickerX = 540 - 200 = 340.
                stickerX = width/2 - sticker.getWidth()/2;
                stickerY = height/2 - sticker.getHeight()/2;
                topLeft.x =0;
                topLeft.y=0;
                topRight.x = sticker.getWidth();
                topRight.y =0;
                bottomRight.x = sticker.getWidth();
                bottomRight.y = sticker.getHeight();
                bottomLeft.x = 0;
                bottomLeft.y = sticker.getHeight();
                // Starting hit shape is the sticker's rectangle at 0,0; restoreTouchPolygon moves
                // it to posX, posY on the next draw.
                polygonTemp = Polygon.Builder()
                        .addVertex(topLeft)
                        .addVertex(topRight)
                        .addVertex(bottomRight)
                        .addVertex(bottomLeft)
                        .build();
                // The drag position starts at the centred spot, so onDraw's translate places the
                // sticker there.
                posX = stickerX;
                posY= stickerY;
                setBorders();
                Toast.makeText(context, "Touch sticker to rotate, resize and to move it around!", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        invalidate();
    }

    int stickerX ,stickerY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
         boolean flag =false;
        // Nothing is consumed while no sticker is loaded, so the method returns false.
        if(sticker != null){
            // Detector errors are printed and swallowed so that dragging still runs for this
            // event.
            try {
                scaleDetector.onTouchEvent(event);
                rotateDetector.onTouchEvent(event);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            final float x = event.getX();
            final float y = event.getY();
            final int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);
                    Point point = new Point((int)lastTouchX,(int)lastTouchY);
                    // Returning true only for a down inside the sticker matters, because a view
                    // that returns false for ACTION_DOWN gets no later events of that gesture; a
                    // drag that starts outside the sticker therefore never moves it.
                    if(polygonTemp.contains(point)){
                        selected = true;
                        flag = true;
                        invalidate();
                    }
                    else {
                        selected = false;
                        invalidate();
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // Follows the tracked finger rather than index 0, so a second finger landing
                    // does not make the sticker jump.
                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float moveX = event.getX(pointerIndex);
                    final float moveY = event.getY(pointerIndex);
                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    if (!scaleDetector.isInProgress()) {
                        // Calculate the distance moved
                        final float dx = moveX - lastTouchX;
                        final float dy = moveY - lastTouchY;
                        posX += dx;
                        posY += dy;
                        invalidate();
                    }
                    // Remember this touch position for the next move event
                    lastTouchX = moveX;
                    lastTouchY = moveY;

                    break;
                }

                case MotionEvent.ACTION_UP: {
                    setFocusable(false);
                    // On lift, the scaled size is committed from scaleFactor and the hit polygon
                    // is rebuilt, so the next ACTION_DOWN tests against the sticker's final size,
                    // position and angle.
                    imageWidthScaled = (int) (sticker.getWidth() * scaleFactor);
                    imageHeightScaled = (int) (sticker.getHeight() * scaleFactor);
                    selected = false;
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    restoreTouchPolygon();
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts the index of the lifted finger from the packed action value.
                    final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // Continuing from the other finger's current spot keeps the next move
                        // delta small instead of jumping.
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
            }

            invalidate();
        }
        return flag;
    }

    public void addText(String text){
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaleFactor *= detector.getScaleFactor();
            // Clamp example: 1.8 times a step of 1.25 gives 2.25, which is stored as 2.0.
            scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 2.0f));
            invalidate();
            return true;
        }
    }

    /**
     * Serves as the rotate detector's callback; each rotation step is subtracted from lastAngle,
     * and the invalidate at the end of onTouchEvent redraws the sticker with it.
     */
    private class RotateListener extends RotateGestureDetector implements RotateGestureDetector.OnRotationGestureListener{

        public RotateListener(OnRotationGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean OnRotation(RotateGestureDetector rotateDetector) {
            lastAngle -=rotateDetector.getAngle();
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background and frame are drawn unscaled at the view's origin, with the frame over the
        // background.
        if(bg!= null){
            canvas.drawBitmap(bg,0,0,null);
        }
        if(frame != null){
            canvas.drawBitmap(frame,0,0,null);
        }
        if(sticker != null){
            canvas.save();
            // The three transforms act on the sticker in reverse order: it is rotated about its
            // own unscaled centre, then scaled, then moved to posX, posY.
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor, scaleFactor);
            canvas.rotate(lastAngle,sticker.getWidth()/2,sticker.getHeight()/2);
            restoreTouchPolygon();
            canvas.drawBitmap(sticker,0,0,null);
            canvas.restore();
        }

    }

    /**
     * Sets the four border paints to black with a stroke width of 2.
     */
    void setBorders(){
        borderLeftLine.setColor(Color.BLACK);
        borderLeftLine.setStrokeWidth(2);
        borderRightLine.setColor(Color.BLACK);
        borderRightLine.setStrokeWidth(2);
        borderTopLine.setColor(Color.BLACK);
        borderTopLine.setStrokeWidth(2);
        borderBottomLine.setColor(Color.BLACK);
        borderBottomLine.setStrokeWidth(2);
    }

    /**
     * For example, 90 degrees gives about 1.5708.
     */
    double DegreesToRadians(float grados)
    {
        return grados * Math.PI / 180;
    }

    /**
     * Returns four corners of a box of the scaled size, turned by radianes around centro. Halving
     * uses integer division, so a width of 201 counts as 100 on each side. With angle 0, size 200
     * by 100 and centre 300,300, the corners are 400,350; 200,350; 200,250; 400,250.
     */
    Point[] RotatedPolygon(Polygon p, Point centro, double radianes) {
        Point results[] = new Point[4];
        for(int i = 0; i < results.length; i++) {
            results[i] = new Point(0, 0);
        }

        results[0].x = (float) (centro.x + (imageWidthScaled / 2) * Math.cos(radianes)
                - (imageHeightScaled / 2) * Math.sin(radianes));
        results[0].y = (float) (centro.y + (imageHeightScaled / 2) * Math.cos(radianes)
                + (imageWidthScaled / 2) * Math.sin(radianes));
        results[1].x = (float) (centro.x - (imageWidthScaled / 2) * Math.cos(radianes)
                - (imageHeightScaled / 2) * Math.sin(radianes));
        results[1].y = (float) (centro.y + (imageHeightScaled / 2) * Math.cos(radianes)
                - (imageWidthScaled / 2) * Math.sin(radianes));
        results[2].x = (float) (centro.x - (imageWidthScaled / 2) * Math.cos(radianes)
                + (imageHeightScaled / 2) * Math.sin(radianes));
        results[2].y = (float) (centro.y - (imageHeightScaled / 2) * Math.cos(radianes)
                - (imageWidthScaled / 2) * Math.sin(radianes));
        results[3].x = (float) (centro.x + (imageWidthScaled / 2) * Math.cos(radianes)
                + (imageHeightScaled / 2) * Math.sin(radianes));
        results[3].y = (float) (centro.y - (imageHeightScaled / 2) * Math.cos(radianes)
                + (imageWidthScaled / 2) * Math.sin(radianes));

        return results;
    }

    /**
     * Rotates one point about offsetX, offsetY and truncates the result to int; turning 10,0 about
     * the origin by pi/2 gives 0,10.
     */
    Point PointAfterRotation(float PosX, float PosY, double radianes,float offsetX,float offsetY) {
        Point results = new Point(0, 0);
        results.x = (int) (offsetX + ((PosX - offsetX) * Math.cos(radianes)) - ((PosY - offsetY) * Math.sin(radianes)));
        results.y = (int) (offsetY + ((PosX - offsetX) * Math.sin(radianes)) + ((PosY - offsetY) * Math.cos(radianes)));
        return results;
    }

    /**
     * Rebuilds polygonTemp from posX, posY, the committed scaled size and lastAngle; it is called
     * from onDraw and ACTION_UP so that hit tests follow the sticker.
     */
    public void restoreTouchPolygon() {

        // Lays out the unrotated rectangle first: posX 340 with a scaled width of 400 puts the
        // right edge at 740.
        topLeft.x = posX;
        topLeft.y = posY;

        topRight.x = posX + imageWidthScaled;
        topRight.y = posY;

        bottomRight.x = posX + imageWidthScaled;
        bottomRight.y = posY + imageHeightScaled;

        bottomLeft.x = posX;
        bottomLeft.y = posY + imageHeightScaled;

        // Centre of that rectangle, used as the pivot for the corner rotation.
        Point centro = new Point(posX + (imageWidthScaled / 2),
                posY + (imageHeightScaled / 2));


        // Each corner field is passed through PointAfterRotation about centro by lastAngle.
        topLeft.x = (int) PointAfterRotation(topLeft.x, topLeft.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).x;
        topLeft.y = (int) PointAfterRotation(topLeft.x, topLeft.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).y;

        topRight.x = (int) PointAfterRotation(topRight.x, topRight.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).x;
        topRight.y = (int) PointAfterRotation(topRight.x, topRight.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).y;

        bottomRight.x = (int) PointAfterRotation(bottomRight.x, bottomRight.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).x;
        bottomRight.y = (int) PointAfterRotation(bottomRight.x, bottomRight.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).y;

        bottomLeft.x = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).x;
        bottomLeft.y = (int) PointAfterRotation(bottomLeft.x, bottomLeft.y,
                DegreesToRadians(lastAngle), centro.x, centro.y).y;


        // The four corners are turned once; onDraw calls this on every frame.
        Point[] corners = RotatedPolygon(polygon, centro, DegreesToRadians(lastAngle));
        polygonTemp = Polygon.Builder()
                .addVertex(corners[0])
                .addVertex(corners[1])
                .addVertex(corners[2])
                .addVertex(corners[3])
                .build();
    }

}
