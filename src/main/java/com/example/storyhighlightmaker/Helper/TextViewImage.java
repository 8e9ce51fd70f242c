/*
 * Draws a block of multi-line text that the user can drag with one finger, pinch to scale and
 * twist to rotate. The five-argument constructor measures the text once with the chosen font and
 * builds a first rectangular hit area at the origin. onTouchEvent feeds the scale and rotate
 * detectors, which update _ScaleFactor and _LastAngle. It then moves _PosX and _PosY by finger
 * deltas. onDraw applies offset, scale and angle to the canvas each time it redraws. On ACTION_UP
 * the hit polygon is rebuilt from the current position, size and angle, and the next ACTION_DOWN
 * tests against it.
 */
package com.example.storyhighlightmaker.Helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.example.storyhighlightmaker.Activity.EditorActivity;
import com.example.storyhighlightmaker.R;
import com.example.storyhighlightmaker.polygon.Point;
import com.example.storyhighlightmaker.polygon.Polygon;

public class TextViewImage extends View {

    private RotateGestureDetector.OnRotationGestureListener _Listener;
    private RotateGestureDetector _RotateDetector;

    private ScaleGestureDetector _ScaleDetector;
    /**
     * Current zoom of the whole block, starting at 1 and kept by onScale between 0.6 and 5; onDraw
     * scales the canvas by it and ACTION_UP multiplies the measured size by it.
     */
    private float _ScaleFactor = 1.f;
    private float _ScaleFactor1 = 1.f;
    int max = 0;
    private Paint.Style _Style;
    private int _Color;
    private String _Text;
    /**
     * Canvas offset of the block's unrotated top-left corner; drags add finger deltas to it.
     */
    private float _PosX;
    private float _PosY;
    /**
     * Unscaled width and height of the text block in pixels, measured once in the five-argument
     * constructor; the scaled integer pair below is refreshed from them on ACTION_UP.
     */
    private float _ImageWidth;
    private float _ImageHeight;
    private int _ImageWidthScaled;
    private int _ImageHeightScaled;
    private Drawable _Image;
    Rect _TextRect;
    Typeface tf;
    /**
     * Top of the longest line's bounds relative to its baseline, usually negative; onDraw negates
     * it so the first line's top lands at y = 0.
     */
    int topStart;

    Paint _TestLine;
    private Paint _BorderLeftLine;
    private Paint _BorderRightLine;
    private Paint _BorderBottomLine;
    private Paint _BorderTopLine;

    /**
     * Rotation in degrees, shared by the rotate listener, onDraw and the hit polygon built on
     * ACTION_UP.
     */
    private float _LastAngle = 0.0f;

    private boolean _Selected = false;

    public int _NumberView;
    private EditorActivity mStyle;

    private Polygon polygon;

    private Point topLeft   = new Point(0, 0);
    private Point topRight  = new Point(0, 0);
    private Point bottomRight = new Point(0, 0);
    private Point bottomLeft  = new Point(0, 0);

    /**
     * Holds the same four corner objects used for the first hit polygon.
     */
    private final Point[] points = new Point[4];
    /**
     * Hit-test area checked on ACTION_DOWN; it starts as the unscaled, unrotated rectangle at the
     * origin and is rebuilt on each ACTION_UP.
     */
    private Polygon polygonTemp;

    Display _Display;

    Paint paint = new Paint();
    /**
     * Returns the line with the most characters, keeping the first on a tie; for lines ab, longer
     * and x it returns longer, and empty text gives an empty string. Character count, not pixel
     * width, decides, so the constructor measures every line again for width.
     */
    public String maxLine() {
        String daBest = "";

        String[] tokens = _Text.split("\n");
        for (String t : tokens)
            if (t.length() > daBest.length())
                daBest = t;

        return daBest;
    }

    public TextViewImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Create our ScaleGestureDetector
        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Both detectors get every touch event first in onTouchEvent.
        _RotateDetector = new RotateGestureDetector(new RotateListener(_Listener));
    }
    Context context;
    private float kx;
    private float ky;
    /**
     * Measures the text with the chosen font and size, sets up the corner points and the first hit
     * polygon, then creates the border paints; the display handle is taken last.
     */
    public TextViewImage(Context context, String _Text, int numberView, EditorActivity mStyle, boolean colorChange) {
        this(context, null, 0);

        this.context = context;
        this._Text = _Text;
        // White text is used when colorChange is true, otherwise black; changeColor sets another.
        if(colorChange) _Color = Color.WHITE;
        else _Color = Color.BLACK;
        paint.setColor(_Color);
        _Style = Paint.Style.FILL;

        _TextRect = new Rect();
        Rect bounds = new Rect();

        final float textFontSize = getResources().getDimensionPixelSize(R.dimen.FontSize);

        try
        {
             // If loading the .ttf asset throws, the .otf one is tried; a failure there propagates
             // out of the constructor.
             tf = Typeface.createFromAsset(context.getAssets(),"font_0.ttf");
        }
        catch (Exception  e){
             tf = Typeface.createFromAsset(context.getAssets(),"font_0.otf");
        }
        paint.setTextSize(textFontSize);
        paint.setTypeface(tf);
        // This and the per-line loops after it measure with tf, the typeface the text is drawn in.
        paint.getTextBounds(maxLine(), 0, maxLine().length(), _TextRect);


        String[]arr = _Text.split("\n");
        // Finds the widest line in pixels, since the line with the most characters need not be the
        // widest in a proportional font.
        for(String a: arr){
            paint.getTextBounds(a, 0, a.length(), bounds);
            if(bounds.width() > max)max = bounds.width();
        }
        // The block width becomes the widest line's pixel width measured from the left bound.
        _TextRect.right = _TextRect.left + max;
        max += _TextRect.left + 20;

        topStart = _TextRect.top;

        String[] lines = _Text.split("\n");
        int height = 0;
        for (String line: lines) {
            paint.getTextBounds(line, 0, line.length(), bounds);
            height +=  bounds.height() + 20;
        }

        _ImageWidth  = _TextRect.right;
        _ImageHeight = height;

        // Truncated to int; with _ScaleFactor still 1 these equal the measured size.
        _ImageWidthScaled = (int)(_ImageWidth * _ScaleFactor);
        _ImageHeightScaled = (int)(_ImageHeight * _ScaleFactor);

        this._NumberView = numberView;
        this.mStyle = mStyle;

        // Corners of the unrotated block at the origin; ACTION_UP later overwrites these same
        // objects with screen coordinates.
        topLeft.x   = 0f             ;  topLeft.y     = 0f                ;
        topRight.x  = 0f + _ImageWidth ;  topRight.y    = 0f + ky         ;
        bottomRight.x = 0f + _ImageWidth;  bottomRight.y = 0f + _ImageHeight ;
        bottomLeft.x  = 0f + kx            ;  bottomLeft.y = 0f + _ImageHeight   ;

        points[0] = topLeft ;
        points[1] = topRight;
        points[2] = bottomRight;
        points[3] = bottomLeft;
        polygonTemp = Polygon.Builder()
                .addVertex(topLeft)
                .addVertex(topRight)
                .addVertex(bottomRight)
                .addVertex(bottomLeft)
                .build();

        init(context);

        _Display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }




    public TextViewImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces the scale detector with a new one of the same kind and creates the four border
     * paints in red at 2 pixels wide.
     */
    private void init(Context context) {
        _ScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        _BorderLeftLine = new Paint();
        _BorderRightLine = new Paint();
        _BorderBottomLine = new Paint();
        _BorderTopLine = new Paint();
        _TestLine = new Paint();
        setBorderParams(Color.RED, 2.f);
    }

    /**
     * Only the paint changes; the _Color field keeps the constructor's value.
     */
    public void changeColor(int color) {
        paint.setColor(color);
        this.invalidate();
    }

    /**
     * Tries font, then backUpFont if loading throws; relies on the context field, which only the
     * five-argument constructor sets.
     */
    public void changeFont(String font, String backUpFont) {
        try {
            tf = Typeface.createFromAsset(context.getAssets(), font);
        } catch (Exception e) {
            tf = Typeface.createFromAsset(context.getAssets(), backUpFont);
        }
        paint.setTypeface(tf);
        this.invalidate();
    }

    /**
     * onDraw splits the new string on newlines again at the next redraw.
     */
    public void changeText(String text) {
            _Text = text;
            this.invalidate();
    }

    /**
     * Gives all four border paints the same colour and stroke width.
     */
    private void setBorderParams(int _Color, float _Width) {
        _BorderLeftLine.setColor(_Color);
        _BorderLeftLine.setStrokeWidth(_Width);
        _BorderRightLine.setColor(_Color);
        _BorderRightLine.setStrokeWidth(_Width);
        _BorderBottomLine.setColor(_Color);
        _BorderBottomLine.setStrokeWidth(_Width);
        _BorderTopLine.setColor(_Color);
        _BorderTopLine.setStrokeWidth(_Width);

    }

    /**
     * Hides the borders by making all four paints transparent with zero width.
     */
    private void removeBorderParams() {
        _BorderLeftLine.setColor(Color.TRANSPARENT);
        _BorderLeftLine.setStrokeWidth(0.f);
        _BorderRightLine.setColor(Color.TRANSPARENT);
        _BorderRightLine.setStrokeWidth(0.f);
        _BorderBottomLine.setColor(Color.TRANSPARENT);
        _BorderBottomLine.setStrokeWidth(0.f);
        _BorderTopLine.setColor(Color.TRANSPARENT);
        _BorderTopLine.setStrokeWidth(0.f);

    }

    /**
     * Marks that no finger is being tracked for dragging.
     */
    private static final int INVALID_POINTER_ID = -1;

    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;

    /**
     * Returns true only for an ACTION_DOWN inside the hit polygon. Android sends the rest of a
     * gesture only to a view that accepted its ACTION_DOWN, so dragging, scaling and the ACTION_UP
     * rebuild only happen for touches that start inside the text block.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;

        // If either detector throws, the event is logged and dropped before any drag handling.
        try {
            this._ScaleDetector.onTouchEvent(event);
            this._RotateDetector.onTouchEvent(event);
        }catch (Exception e){
            Log.e("MOTIONEVENT", "TextViewImage");
            return false;
        }

        final int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                mLastTouchX = x;
                mLastTouchY = y;
                // Remembers which finger started the gesture so ACTION_MOVE follows that finger
                // even when others join.
                mActivePointerId = event.getPointerId(0);

                Point point = new Point((int)mLastTouchX, (int)mLastTouchY);
                // Tests the truncated touch point against the polygon built at the last ACTION_UP.
                if(polygonTemp.contains(point)) {
                    Log.v("TAG", "Weeeeee");
                    Log.i("TAG", "My view is here: " + this._NumberView);
                    _Selected = true;
                    this.invalidate();
                    b = true;
                } else {
                    _Selected = false;
                    this.invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Looks up the tracked finger's current index, since indexes can shift as fingers
                // go down and up.
                final int pointerIndex = event.findPointerIndex(mActivePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);


                // No drag while pinching, so a two-finger zoom does not also move the block.
                if(!_ScaleDetector.isInProgress()) {
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    _PosX += dx;
                    _PosY += dy;

                    // Redraw the canvas
                    this.invalidate();
                }

                // Updated even during a pinch so that dragging resumes from the current finger
                // position without a jump.
                mLastTouchX = x;
                mLastTouchY = y;

                break;
            }


            case MotionEvent.ACTION_UP: {
                setFocusable(false);

                // Picks up any zoom done during the gesture; a width of 200 at scale 1.5 gives
                // 300.
                _ImageWidthScaled = (int)(_ImageWidth * _ScaleFactor);
                _ImageHeightScaled = (int)(_ImageHeight * _ScaleFactor);
                _Selected = false;
                mActivePointerId = INVALID_POINTER_ID;

                // Axis-aligned corners of the scaled block at its current position, then each
                // rotated by _LastAngle about its centre.
                topLeft.x = _PosX        ; topLeft.y = _PosY ;
                topRight.x  = _PosX + _ImageWidthScaled     ; topRight.y  = _PosY ;
                bottomRight.x = _PosX + _ImageWidthScaled; bottomRight.y = _PosY + _ImageHeightScaled;
                bottomLeft.x  = _PosX        ; bottomLeft.y = _PosY + _ImageHeightScaled;

                // With _PosX 100 and a scaled width of 300 the centre x is 250, which is where
                // onDraw's pivot lands after the canvas scale, up to integer rounding.
                Point Center = new Point(_PosX + _ImageWidthScaled/2, _PosY + _ImageHeightScaled/2);

                topLeft.x  = (int)PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians(_LastAngle), Center.x, Center.y).x;
                topLeft.y  = (int)PointAfterRotation(topLeft.x, topLeft.y, DegreesToRadians(_LastAngle), Center.x, Center.y).y;
                topRight.x = (int)PointAfterRotation(topRight.x, topRight.y, DegreesToRadians(_LastAngle), Center.x, Center.y).x;
                topRight.y = (int)PointAfterRotation(topRight.x, topRight.y, DegreesToRadians(_LastAngle), Center.x, Center.y).y;

                bottomRight.x = (int)PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians(_LastAngle), Center.x, Center.y).x;
                bottomRight.y = (int)PointAfterRotation(bottomRight.x, bottomRight.y, DegreesToRadians(_LastAngle), Center.x, Center.y).y;
                bottomLeft.x = (int)PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians(_LastAngle), Center.x, Center.y).x;
                bottomLeft.y = (int)PointAfterRotation(bottomLeft.x, bottomLeft.y, DegreesToRadians(_LastAngle), Center.x, Center.y).y;

                // Each RotatedPolygon call computes all four corners, and one is taken from each
                // call.
                polygonTemp = Polygon.Builder()
                        .addVertex(RotatedPolygon(polygon, Center, DegreesToRadians(_LastAngle))[0])
                        .addVertex(RotatedPolygon(polygon, Center, DegreesToRadians(_LastAngle))[1])
                        .addVertex(RotatedPolygon(polygon, Center, DegreesToRadians(_LastAngle))[2])
                        .addVertex(RotatedPolygon(polygon, Center, DegreesToRadians(_LastAngle))[3])
                        .build();

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Stops tracking without moving the block or rebuilding the hit area.
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {

                // The lifted finger's index is packed into the action bits.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Only the first two indexes are considered: index 1 takes over when index 0
                    // lifts, otherwise index 0.
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                    mActivePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return b;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom multiplies, so a pinch factor of 1.5 on a scale of 4 gives 6, which the
            // clamp cuts to 5.
            _ScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            _ScaleFactor = Math.max(0.6f, Math.min(_ScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

    /**
     * Acts as its own rotation callback; its constructor passes the _Listener field on as given.
     */
    private class RotateListener extends RotateGestureDetector
            implements RotateGestureDetector.OnRotationGestureListener
    {
        public RotateListener(OnRotationGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean OnRotation(RotateGestureDetector rotateDetector) {
            // The detector's angle is subtracted into _LastAngle; no invalidate is called here, so
            // the new angle shows at the next redraw, such as one from a move or scale.
            _LastAngle -= rotateDetector.getAngle();
            return false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        paint.setStyle(_Style);

        canvas.translate(_PosX, _PosY);
        canvas.scale(_ScaleFactor, _ScaleFactor);
        // The pivot is the centre of the whole text block, as for the hit polygon.
        canvas.rotate(_LastAngle, _ImageWidth/2, _ImageHeight/2);

        // With a top bound of -30 the first baseline is 30, which puts the line's top at 0.
        int baseline = -topStart;
        String[] lines = _Text.split("\n");
        for (String line: lines) {
            canvas.drawText(line, 0, baseline, paint);
            // The ascent is negative, so -(ascent - descent - 20) equals the line height plus 20.
            // This is the same 20 pixel gap used for _ImageHeight.
            baseline = (int) (baseline - (  paint.ascent() - paint.descent() - 20));
        }
        canvas.restore();
    }


    /**
     * For example, 90 degrees gives PI/2.
     */
    double DegreesToRadians(float degrees)
    {
        return degrees * Math.PI / 180;
    }

    /**
     * Rotates (xp, yp) by theta radians about (x0, y0) and truncates to int; with screen y
     * pointing down, a positive angle turns clockwise, as canvas.rotate does. Rotating (10, 0)
     * about the origin by 90 degrees gives (0, 10).
     */
    Point PointAfterRotation(float xp, float yp, double theta, float x0, float y0)
    {
        Point point = new Point(0, 0);
        point.x = (int) (x0 + Math.cos(theta) * (xp - x0) - Math.sin(theta) * (yp - y0));
        point.y = (int) (y0 + Math.sin(theta) * (xp - x0) + Math.cos(theta) * (yp - y0));
        return point;
    }

    /**
     * Builds the four corners of a rectangle of the scaled size centred on Center and rotated by
     * angle radians; at angle 0 they come out as bottom-right, bottom-left, top-left, top-right.
     */
    Point[] RotatedPolygon(Polygon polygon, Point Center, double angle)
    {

        Point polygon_[] = new Point[4] ;
        for(int i = 0; i < polygon_.length; i++){
            polygon_[i] = new Point(0, 0);
        }



        // Each corner adds a rotated half-size offset to the centre; the halves use integer
        // division, so a width of 101 gives offsets of 50.
        polygon_[0].x = (float) (Center.x + (_ImageWidthScaled/2)*Math.cos(angle) - (_ImageHeightScaled/2)*Math.sin(angle));
        polygon_[0].y = (float) (Center.y + (_ImageHeightScaled/2)*Math.cos(angle) + (_ImageWidthScaled/2)*Math.sin(angle));

        polygon_[1].x = (float) (Center.x - (_ImageWidthScaled/2)*Math.cos(angle) - (_ImageHeightScaled/2)*Math.sin(angle));
        polygon_[1].y = (float) (Center.y + (_ImageHeightScaled/2)*Math.cos(angle) -  (_ImageWidthScaled/2)*Math.sin(angle));

        polygon_[2].x = (float) (Center.x - (_ImageWidthScaled/2)*Math.cos(angle) + (_ImageHeightScaled/2)*Math.sin(angle));
        polygon_[2].y = (float) (Center.y + (-_ImageHeightScaled/2)*Math.cos(angle) - (_ImageWidthScaled/2)*Math.sin(angle));

        polygon_[3].x = (float) (Center.x + (_ImageWidthScaled/2)*Math.cos(angle) + (_ImageHeightScaled/2)*Math.sin(angle));
        polygon_[3].y = (float) (Center.y + (-_ImageHeightScaled/2)*Math.cos(angle) + (_ImageWidthScaled/2)*Math.sin(angle));

        return polygon_;
    }


}
