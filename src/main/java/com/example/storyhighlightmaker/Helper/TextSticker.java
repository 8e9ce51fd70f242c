/*
 * A custom View that draws a block of multi-line text at a draggable offset, scaled and rotated on
 * the canvas, and hit-tests touches against a rotated rectangle. setPaint loads the typeface and
 * size, and setParams then measures the lines into imageWidth and imageHeight and their scaled
 * copies. onTouchEvent feeds each event to the scale and rotation detectors, moves posX and posY
 * with one pointer, and rebuilds the hit polygon when a finger lifts. onDraw and the hit polygon
 * both read posX, posY, scaleFactor and lastAngle, so the polygon follows the drawn text only
 * after it is rebuilt.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.example.storyhighlightmaker.R;
import com.example.storyhighlightmaker.polygon.Point;
import com.example.storyhighlightmaker.polygon.Polygon;

/**
 * Draws multi-line text that can be dragged, pinch-scaled and rotated; touches are accepted only
 * when they start inside the polygon stored in polygonTemp, which is rebuilt when a gesture ends
 * or the text changes.
 */
public class TextSticker extends View {
    Context context;
    Paint paint=new Paint();
    Typeface tf;
    String text;
    private Paint.Style style;
    /**
     * Widest measured line plus textRect.left plus 20 pixels of padding, recomputed by setParams.
     */
    int max=0;
    /**
     * Unscaled text box size from setParams; the scaled pair below is this size times scaleFactor,
     * truncated to int.
     */
    private float imageWidth;
    private float imageHeight;
    private int imageWidthScaled;
    private int imageHeightScaled;
    /**
     * Top-left offset of the drawn text in view pixels, changed only by dragging.
     */
    private float posX;
    private float posY;
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Pointer whose movement drives dragging; reset to INVALID_POINTER_ID on up and cancel.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    private float scaleFactor = 1.f;
    /**
     * Rotation in degrees, as passed to canvas.rotate and converted by DegreesToRadians.
     */
    private float lastAngle = 0.f;


    private Point topLeft = new Point(0,0);
    private Point topRight = new Point(0,0);
    private Point bottomRight = new Point(0,0);
    private Point bottomLeft = new Point(0,0);
    /**
     * Holds the same four Point objects as the corner fields, so changes made in ACTION_UP show
     * through this array.
     */
    private final Point[] points = new Point[4];
    /**
     * True only while a gesture that began inside the hit polygon is under way.
     */
    private boolean selected=false;

    private ScaleGestureDetector scaleDetector;
    private RotateGestureDetector rotateDetector;
    public TextSticker(Context context, String text){
        super(context,null,0);
        this.context=context;
        this.text=text;
        style=Paint.Style.FILL;
        textRect=new Rect();
        TextRectPom=new Rect();
        // size must be set before setPaint, which applies it as the text size.
        size=getResources().getDimensionPixelSize(R.dimen.FontSize);
        // setPaint must run first, because setParams reads textRect.left and top from the
        // measurement setPaint makes with the loaded typeface.
        setPaint();
        setParams();
        topLeft.x=0;
        topLeft.y=0;
        topRight.x=(int)imageWidth;
        topRight.y=0;
        bottomRight.x=(int)imageWidth;
        bottomRight.y=(int)imageHeight;
        bottomLeft.x=0;
        bottomLeft.y=(int)imageHeight;
        points[0]=topLeft;
        points[1]=topRight;
        points[2]=bottomRight;
        points[3]=bottomLeft;

        // The first hit polygon covers the unscaled box at the view origin, matching posX and posY
        // of zero.
        polygonTemp= Polygon.Builder()
                .addVertex(topLeft)
                .addVertex(topRight)
                .addVertex(bottomRight)
                .addVertex(bottomLeft)
                .build();
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        rotateDetector= new RotateGestureDetector(new RotateListener(listener));

        borderLeftLine=new Paint();
        borderRightLine=new Paint();
        borderBottomLine=new Paint();
        borderTopLine=new Paint();
        this.setBorderParams(Color.RED,2);
    }

    int size;
    private Paint borderLeftLine;
    private Paint borderRightLine;
    private Paint borderBottomLine;
    private Paint borderTopLine;
    /**
     * Gives all four border paints the same colour and stroke width.
     */
    private  void setBorderParams(int color,float width)
    {
        borderLeftLine.setColor(color);
        borderLeftLine.setStrokeWidth(width);

        borderRightLine.setColor(color);
        borderRightLine.setStrokeWidth(width);

        borderBottomLine.setColor(color);
        borderBottomLine.setStrokeWidth(width);


        borderTopLine.setColor(color);
        borderTopLine.setStrokeWidth(width);
    }

    /**
     * Bounds of the line with the most characters; only its left and top are read by setParams and
     * onDraw.
     */
    Rect textRect;
    Rect TextRectPom;

    /**
     * Example: lines "Hi" and "Hello" measuring 40 and 90 pixels wide, 30 tall, with textRect.left
     * 2, give max 112, imageWidth 92 and imageHeight (30+20)+(30+20) = 100; at scaleFactor 1.5 the
     * scaled size is 138 by 150. String.split drops trailing empty strings, so a final newline
     * adds no height.
     */
    private void setParams(){
        // Widest line by measured pixel width, which can differ from the line maxLine picks by
        // character count. max starts again from zero, so after changeText the width follows the
        // new text.
        max=0;
        for (String l : this.text.split("\n")) {
            paint.getTextBounds(l, 0, l.length(), TextRectPom);
            if(TextRectPom.width()>max){
                max=TextRectPom.width();
               }
        }
        textRect.right=max+textRect.left;
        this.max=max+textRect.left+20;

        // Usually negative, since glyph tops lie above the baseline; onDraw negates it to place
        // the first baseline.
        topStart=textRect.top;
        int h=0;
        for (String l : this.text.split("\n")) {
            paint.getTextBounds(l, 0, l.length(), TextRectPom);
            h=h+TextRectPom.height()+20;
        }

        imageWidth = textRect.right;
        imageHeight = h;


        imageWidthScaled = (int) (imageWidth * scaleFactor);
        imageHeightScaled = (int) (imageHeight * scaleFactor);
    }
    int topStart;
    /**
     * Loads the font from assets, falling back to the .otf file if the .ttf one cannot be created.
     */
    private void setPaint(){

        try {
            tf = Typeface.createFromAsset(context.getAssets(), "font_0.ttf");
        }catch (Exception e){
            tf = Typeface.createFromAsset(context.getAssets(), "font_0.otf");
        }
        paint.setTextSize(size);
        paint.setTypeface(tf);
        // textRect is measured here with tf, the typeface the text is drawn in; its top becomes
        // topStart in setParams.
        paint.getTextBounds(maxLine(), 0, maxLine().length(), textRect);

    }
    public void changeColor(int color){
        paint.setColor(color);
        invalidate();
    }
    /**
     * Falls back to backUpFont when fontName cannot be loaded; only the typeface changes, and the
     * stored measurements are left as they were.
     */
    public void changeFont(String fontName,String backUpFont){

        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontName);
        }catch (Exception e){
            tf = Typeface.createFromAsset(context.getAssets(), backUpFont);
        }
        paint.setTypeface(tf);
        invalidate();

    }
    public void changeText(String text){
        this.text=text;
        setParams();
        // The hit polygon takes the new size at once, turned about the box's middle as on
        // ACTION_UP.
        restoreTouchPolygon(new Point(posX + imageWidthScaled / 2, posY + imageHeightScaled / 2));
        invalidate();
    }

    /**
     * Rebuilds the hit polygon from the scaled size and angle, turned about center.
     */
    private void restoreTouchPolygon(Point center){
        Point[] corners = RotatedPolygon(this.polygon, center, DegreesToRadians(lastAngle));
        polygonTemp=Polygon.Builder().addVertex(corners[0]).addVertex(corners[1])
                .addVertex(corners[2]).addVertex(corners[3]).build();
    }
    private  Polygon polygonTemp;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false unless a down lands inside the hit polygon; a view that declines ACTION_DOWN
        // receives no later events of that gesture, so move and up handling only runs for accepted
        // touches.
        boolean retVal = false;
        try {
             // Both detectors see every event before the switch, so a pinch or twist updates
             // scaleFactor or lastAngle whatever the action; any exception here makes the method
             // give up the event.
             scaleDetector.onTouchEvent(ev);
            rotateDetector.onTouchEvent(ev);
        }catch (Exception e){
            Log.e("MOTIONEVENT","TextViewImage");
            return  false;
        }

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                Point testPoint = new Point((int) lastTouchX, (int) lastTouchY);
                // Tested against polygonTemp as last rebuilt, not against the live drawn position.
                if (this.polygonTemp.contains(testPoint)){
                    selected = true;
                    invalidate();
                    retVal = true;
                }else{
                    selected = false;
                    invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Looks up the active pointer's current index, since indices can shift as other
                // fingers go up and down.
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);
                // While pinching, the text is not dragged, but the last touch is still updated
                // below so the drag does not jump once the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    posX += dx;
                    posY += dy;
                    invalidate();
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }


            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted pointer's index is packed into the action bits; for example, a second
                // finger lifting yields index 1.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {

                this.setFocusable(false);
                // Recomputed here so the hit polygon reflects any scaling done during this
                // gesture.
                imageWidthScaled = (int) (imageWidth * scaleFactor);
                imageHeightScaled = (int) (imageHeight * scaleFactor);
                selected = false;
                activePointerId = INVALID_POINTER_ID;
                // Corners of the unrotated scaled box at the current offset.
                topLeft.x = posX;
                topLeft.y = posY;
                topRight.x = posX + imageWidthScaled;
                topRight.y = posY;
                bottomRight.x = posX + imageWidthScaled;
                bottomRight.y = posY + imageHeightScaled;
                bottomLeft.x = posX;
                bottomLeft.y = posY + imageHeightScaled;

                // The box centre, which equals the canvas rotation pivot once the translate and
                // scale in onDraw are applied.
                Point center = new Point(topLeft.x + imageWidthScaled / 2, topLeft.y + imageHeightScaled / 2);
                topLeft.x = (int)PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians(lastAngle), center.x, center.y).x;
                topLeft.y = (int)PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians(lastAngle), center.x, center.y).y;
                topRight.x = (int)PointAfterRotation(topRight.x, topRight.y, DegreesToRadians(lastAngle), center.x, center.y).x;
                topRight.y = (int)PointAfterRotation(topRight.x, topRight.y, DegreesToRadians(lastAngle), center.x, center.y).y;
                bottomRight.x = (int)PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians(lastAngle), center.x, center.y).x;
                bottomRight.y = (int)PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians(lastAngle), center.x, center.y).y;
                bottomLeft.x = (int)PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians(lastAngle), center.x, center.y).x;
                bottomLeft.y = (int)PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians(lastAngle), center.x, center.y).y;

                // polygonTemp is built from RotatedPolygon around this centre, not from the corner
                // fields set above.
                restoreTouchPolygon(center);
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = INVALID_POINTER_ID;
                break;
            }
        }
        return retVal;
    }
    private Polygon polygon;
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Translation comes first, so posX and posY are in unscaled view pixels while the later
        // drawing is scaled.
        canvas.translate(posX, posY);
        // Measures the line with the most characters; setParams reads its left and top.
        paint.getTextBounds(maxLine(), 0, maxLine().length(), textRect);
        canvas.scale(scaleFactor, scaleFactor);
        // The pivot is in scaled canvas space, after the translate and scale above. Rotation
        // therefore turns the text around the middle of the whole text box, as the hit polygon.
        canvas.rotate(lastAngle, imageWidth / 2, imageHeight / 2);
        // Starting at -topStart puts the top of the first line's glyphs at y 0 of the box; for a
        // top of -25 the first baseline is at 25.
        int h=-topStart;
        for (String l : this.text.split("\n")) {
            canvas.drawText(l, 0,h, paint);
            // ascent is negative and descent positive, so each baseline moves down by descent -
            // ascent + 20; with ascent -28 and descent 7 the step is 55.
            h=(int) (h-(paint.ascent() - paint.descent()-20));
        }

         canvas.restore();

    }

    /**
     * Turns (x, y) by ang radians around (cx, cy) and truncates to int; for example, (10, 0)
     * around the origin by PI/2 gives (0, 10).
     */
    Point PointAfterRotation(float x, float y, double ang, float cx, float cy){
        Point p = new Point(0,0);
        p.x = (int)(cx + Math.cos(ang)*(x - cx) - Math.sin(ang)*(y - cy));
        p.y = (int)(cy + Math.sin(ang)*(x - cx) + Math.cos(ang)*(y - cy));
        return p;
    }

    // Corners of the scaled bounds rotated around the given center
    Point[] RotatedPolygon(Polygon p, Point center, double ang){
        Point[] pts = new Point[4];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new Point(0,0);
        }

        // Integer division halves the scaled size first, so 137 becomes 68. At angle 0 with a 138
        // by 150 box centred on (100, 100), the points are (169, 175), (31, 175), (31, 25) and
        // (169, 25), going round the rectangle in order.
        pts[0].x = (float)(center.x + imageWidthScaled/2*Math.cos(ang) - imageHeightScaled/2 * Math.sin(ang));
        pts[0].y = (float)(center.y + imageHeightScaled/2*Math.cos(ang) + imageWidthScaled/2 * Math.sin(ang));

        pts[1].x = (float)(center.x - imageWidthScaled/2*Math.cos(ang) - imageHeightScaled/2 * Math.sin(ang));
        pts[1].y = (float)(center.y + imageHeightScaled/2*Math.cos(ang) - imageWidthScaled/2 * Math.sin(ang));

        pts[2].x = (float)(center.x - imageWidthScaled/2*Math.cos(ang) + imageHeightScaled/2 * Math.sin(ang));
        pts[2].y = (float)(center.y - imageHeightScaled/2*Math.cos(ang) - imageWidthScaled/2 * Math.sin(ang));

        pts[3].x = (float)(center.x + imageWidthScaled/2*Math.cos(ang) + imageHeightScaled/2 * Math.sin(ang));
        pts[3].y = (float)(center.y - imageHeightScaled/2*Math.cos(ang) + imageWidthScaled/2 * Math.sin(ang));

        return pts;
    }

    double DegreesToRadians(float angle){
        // For example, 90 degrees gives PI/2.
        return  angle* Math.PI / 180;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor compounds across scale events; 4.5 times 1.2 gives 5.4, which the clamp
            // below lowers to 5.0.
            scaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            scaleFactor = Math.max(0.6f, Math.min(scaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

    private  RotateGestureDetector.OnRotationGestureListener listener;


    private class RotateListener extends RotateGestureDetector implements RotateGestureDetector.OnRotationGestureListener {
        public RotateListener (OnRotationGestureListener listener){
            super(listener);
        }
        @Override
        public boolean OnRotation(RotateGestureDetector rotationDetector) {
            // Each rotation event adds the negated detector angle to the running total; the method
            // reports the event as not consumed.
            lastAngle -= rotationDetector.getAngle();
            return false;
        }
    }
    /**
     * Picks the line with the most characters, keeping the earlier one on ties, and returns an
     * empty string when every line is empty.
     */
    public String maxLine(){
        String temp="";
        for (String l : this.text.split("\n")) {
            if(l.length()>temp.length()){
                temp=l;
            }
        }
        return  temp;
    }

    /**
     * Inflation constructor that only forwards to View; the text, paint, detectors and hit polygon
     * are set up only by the text constructor.
     */
    public TextSticker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextSticker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
