/*
 * An overlay for photo mode that paints a translucent white layer into an offscreen bitmap. The
 * layer has either a soft-edged circular hole or a band polygon shaded by a gradient, placed,
 * sized and rotated from state in the shared BlurTouchPointManager. Each touch event is first
 * passed to the camera's GL surface view. After that, one-finger drags move the centre point, and
 * two-finger moves change the radius and band width and, for the band, its angle. The bitmap is
 * copied to screen with a paint whose alpha comes from the overridden setAlpha, which BlurAnimator
 * fades in on touch down and out on touch up. setCameraManager must be called before any draw or
 * touch, because those paths use the manager without a null check.
 */
package com.ixmefen.widget;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixmefen.filter.ConfigFlags;
import com.ixmefen.utility.BlurTouchPointManager;
import com.ixmefen.utility.CameraControllerManager;
import com.ixmefen.utility.CameraGLFilter;
import com.ixmefen.utility.CameraPhotoController;
import com.ixmefen.utility.IxmeFenLog;

import java.math.BigDecimal;

public class CameraBlurView extends View implements ConfigFlags,
        CameraGLFilter.BitmapRenderFinishedListener {
    private CameraControllerManager manager_ = null;

    /**
     * Last pointer position of a one-finger drag. A value of 0 on either axis is treated as "no
     * position yet" by the move handler.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * The vector from pointer 1 to pointer 0 on the previous two-finger event; it is the baseline
     * for pinch and rotate deltas.
     */
    private float prevDeltaX = 0.0f;
    private float prevDeltaY = 0.0f;

    /**
     * Alpha (0-255) of the white layer painted over the preview.
     */
    private int blurAlpha = 210;

    /**
     * Offscreen mask layer; it and blurCanvas are only created in onSizeChanged, so drawing must
     * come after the first layout.
     */
    private Bitmap blurBitmap;
    private Canvas blurCanvas;
    private Paint bitmapPaint;
    private Paint clearPaint;
    private MaskFilter blurMask;

    private Path touchPath;
    private BlurAnimator blurAnimator;

    /**
     * One-shot flag that the next photo-mode onDraw consumes to start a fade-in.
     */
    private boolean fadeInRequested = false;

    public CameraBlurView(Context context) {
        super(context);

        init(context);
    }

    public CameraBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CameraBlurView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    // Computes the foot of the perpendicular from (x, y) onto the line through
    // (lineA, lineB) and (lineC, lineD).
    private PointF mirrorPoint(float x, float y, float lineA, float lineB, float lineC,
            float lineD) {
        // Writes the line as a*x + b*y + c = 0 and projects the point onto it. For the line
        // through (0,0) and (10,0): a = 0, b = -10, c = 0. The point (3,5) then gives (100*3)/100
        // = 3 and 0, so the result is (3,0). If the two line points coincide, the denominator is
        // 0.
        float a = lineD - lineB;
        float b = lineA - lineC;
        float c = lineC * lineB - lineA * lineD;
        float mirrorX = (b * b * x - a * b * y - a * c) / (a * a + b * b);
        float mirrorY = (-a * b * x + a * a * y - c * b) / (a * a + b * b);
        return new PointF(mirrorX, mirrorY);
    }

    private void drawCircleBlur(Canvas canvas) {
        BlurTouchPointManager blurTouchPointManager = manager_.getBlurTouchPointManager();

        // The hole radius is clamped to at least 40. The clamped value is written back so later
        // pinch changes start from it.
        float minRadius = 40;

        float radius = blurTouchPointManager.getdCriclDistances();
        if (radius < minRadius) {
            radius = minRadius;
            blurTouchPointManager.setdCriclDistances(radius);
        }

        // The outer radius is sqrt(r)*14+10, then clamped so it lies between 40 and 60 beyond the
        // inner radius. For r = 100 this gives 150 (a gap of 50, left as is). For r = 400 it gives
        // 290, which is raised to 440.
        float blurredCircleRadius = (float) Math.sqrt(radius) * 14 + 10;
        if (blurredCircleRadius - minRadius < radius) {
            blurredCircleRadius = radius + minRadius;
        }
        if (blurredCircleRadius - radius > minRadius * 1.5) {
            blurredCircleRadius = radius + minRadius * 1.5f;
        }

        float x = blurTouchPointManager.getCurrentPoint().x;
        float y = blurTouchPointManager.getCurrentPoint().y;
        // Stores the outer-to-inner ratio, for example 150/100 = 1.5.
        blurTouchPointManager.setAdd(blurredCircleRadius / radius);

        // The blur spreads by half the gap, for example 25 for a gap of 50.
        blurMask = new BlurMaskFilter((blurredCircleRadius - radius) / 2, BlurMaskFilter.Blur.NORMAL);

        // The whole layer is erased without a mask and then refilled, so nothing from the previous
        // frame carries over.
        clearPaint.setMaskFilter(null);
        blurCanvas.drawPaint(clearPaint);
        blurCanvas.drawARGB(blurAlpha, 255, 255, 255);

        clearPaint.setMaskFilter(blurMask);
        // Erases a circle whose radius is midway between inner and outer, for example 125, with
        // its edge blurred by the mask. The hole fades from clear near the inner radius to the
        // layer colour near the outer radius.
        blurCanvas.drawCircle(x, y, (blurredCircleRadius + radius) / 2f, clearPaint);
        // bitmapPaint carries the alpha set through setAlpha, so this copy is what the fade
        // animations affect.
        canvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);
    }

    private void drawPolygonBlur(PointF p1, PointF p2, PointF p3, PointF p4) {
        // The points are visited as p1, p2, p4, p3. Since p1-p2 and p3-p4 are the two band edges,
        // this order gives a quadrilateral that does not cross itself.
        touchPath.reset();
        touchPath.moveTo(p1.x, p1.y);
        touchPath.lineTo(p2.x, p2.y);
        touchPath.lineTo(p4.x, p4.y);
        touchPath.lineTo(p3.x, p3.y);
        touchPath.close();

        Paint paint = new Paint();
        paint.setARGB(blurAlpha, 255, 255, 255);
        paint.setXfermode(new AvoidXfermode(Color.argb(blurAlpha, 255, 255, 255), 255,
                AvoidXfermode.Mode.TARGET));
        // mirrorP is the foot of the perpendicular from p1 onto the p3-p4 edge, so the gradient
        // runs straight across the band. With null positions the four stops are evenly spaced:
        // near-opaque at each edge and fully transparent across the middle third.
        PointF mirrorP = mirrorPoint(p1.x, p1.y, p3.x, p3.y, p4.x, p4.y);
        paint.setShader(new LinearGradient(p1.x, p1.y, mirrorP.x, mirrorP.y,
                new int[] {
                    Color.argb(250, 255, 255, 255), Color.argb(0, 255, 255, 255),
                    Color.argb(0, 255, 255, 255), Color.argb(250, 255, 255, 255)
        }, null, Shader.TileMode.CLAMP));
        // This only draws into the offscreen layer; the caller copies the layer to the screen.
        blurCanvas.drawPath(touchPath, paint);
    }

    private void drawLineBlur(Canvas canvas) {
        BlurTouchPointManager blurTouchPointManager = manager_.getBlurTouchPointManager();

        float minWidth = 40;

        float x = blurTouchPointManager.getCurrentPoint().x;
        float y = blurTouchPointManager.getCurrentPoint().y;

        // The band width is clamped to at least 40 and written back, as the circle radius is.
        float lineWidth = blurTouchPointManager.getLineDistances();
        if (lineWidth < minWidth) {
            lineWidth = minWidth;
            blurTouchPointManager.setLineDistances(lineWidth);
        }

        // In band mode the ratio is always (40+20)/40 = 1.5.
        blurTouchPointManager.setAdd((minWidth + 20) / minWidth);
        float angle = blurTouchPointManager.getAngle();

        blurMask = new BlurMaskFilter(lineWidth / 4, BlurMaskFilter.Blur.NORMAL);

        // Resets the layer to the translucent white fill before the band is drawn.
        clearPaint.setMaskFilter(null);
        blurCanvas.drawPaint(clearPaint);
        blurCanvas.drawARGB(blurAlpha, 255, 255, 255);

        // The band edges lie lineWidth*k/2 from the centre line, for example 30 px on each side
        // for a width of 40.
        float k = 1.5f;
        // An angle within 0.01 degrees of 90 is handled separately, because tan would be huge
        // there. The edges become vertical lines at x minus and plus the half-width.
        if (angle > 89.99 && angle < 90.01) {
            PointF p1 = new PointF(x - lineWidth * k / 2f, 0);
            PointF p2 = new PointF(x - lineWidth * k / 2f, canvas.getHeight());
            PointF p3 = new PointF(x + lineWidth * k / 2f, 0);
            PointF p4 = new PointF(x + lineWidth * k / 2f, canvas.getHeight());
            drawPolygonBlur(p1, p2, p3, p4);
            canvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);
        } else {
            float radian = (float) Math.toRadians(angle);
            // top is the y-intercept of the centre line through (x, y) with slope tan(angle).
            // Multiplying the half-width by sqrt(tan²+1) turns a perpendicular distance into a
            // vertical offset. At angle 0, width 40 gives y1 = y+30 and y2 = y-30.
            float top = y - (float) Math.tan(radian) * x;
            float y1 = top + lineWidth * (float) Math.sqrt(Math.tan(radian) * Math.tan(radian) + 1)
                    * k / 2;
            float y2 = top - lineWidth * (float) Math.sqrt(Math.tan(radian) * Math.tan(radian) + 1)
                    * k / 2;

            // Between about 0.785 and 2.536 radians, the edge points are found where the edges
            // cross y = 0 and y = height, by solving x = (Y - intercept)/tan. All other angles,
            // including negative ones, use the crossings at x = 0 and x = width.
            if (radian > 0.785 && radian < 2.536) {
                PointF p1 = new PointF(-y1 / (float) Math.tan(radian), 0);
                PointF p2 = new PointF((canvas.getHeight() - y1) / (float) Math.tan(radian),
                        canvas.getHeight());
                PointF p3 = new PointF(-y2 / (float) Math.tan(radian), 0);
                PointF p4 = new PointF((canvas.getHeight() - y2) / (float) Math.tan(radian),
                        canvas.getHeight());
                drawPolygonBlur(p1, p2, p3, p4);
                canvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);
            } else {
                PointF p1 = new PointF(0, y1);
                PointF p2 = new PointF(canvas.getWidth(), y1 + canvas.getWidth()
                        * (float) Math.tan(radian));
                PointF p3 = new PointF(0, y2);
                PointF p4 = new PointF(canvas.getWidth(), y2 + canvas.getWidth()
                        * (float) Math.tan(radian));
                drawPolygonBlur(p1, p2, p3, p4);
                canvas.drawBitmap(blurBitmap, 0, 0, bitmapPaint);
            }

        }
    }

    private void resetTouchState() {
        // Zeroing downX and downY also makes the next ACTION_MOVE skip moving the centre point
        // until a new position is stored.
        downX = 0.0f;
        downY = 0.0f;
        prevDeltaX = 0.0f;
        prevDeltaY = 0.0f;
    }

    final void setBlurEnabled(boolean blurEnabled) {
        // The listener is registered before the flag changes and the render request, so the filter
        // can report the render. onBitmapRenderFinished then removes it, so it fires once per
        // call.
        manager_.getFilter().setBitmapRenderFinishedListener(this);
        manager_.getFilter().setBlurFlag(blurEnabled);

        // Requests a GL frame so the new blur flag shows up on the preview.
        manager_.getCurrentController().getGLSurfaceView().requestRender();
    }

    public void setCameraManager(CameraControllerManager manager) {
        manager_ = manager;
    }

    public void requestFadeIn() {
        fadeInRequested = true;
    }

    /**
     * Redraws with the current blur shape, fading it in on the next photo-mode draw.
     */
    public void updateBlurShape() {
        // onDraw consumes the flag, so the fade starts with the redraw that invalidate schedules.
        requestFadeIn();
        invalidate();
    }

    protected void init(Context context) {
        // Created first because the overridden setAlpha, called further down in init, writes into
        // it.
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        // CLEAR turns every pixel this paint touches in blurBitmap transparent, which is how the
        // circular hole is cut.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        touchPath = new Path();

        // Set CameraBlurView as transparent
        setAlpha(0.0f);

        blurAnimator = new BlurAnimator(this, this);
    }

    @Override
    public void onBitmapRenderFinished() {
        // Unregistering here makes the callback one-shot for each setBlurEnabled call.
        manager_.getFilter().removeBitmapRenderFinishedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outside photo mode this view draws nothing of its own.
        if (manager_.getCurrentController() instanceof CameraPhotoController) {
            BlurTouchPointManager blurTouchPointManager = manager_.getBlurTouchPointManager();

            final int drawGraph = blurTouchPointManager.getDrawGraph();

            // 2: circular blur, 4: linear blur
            switch (drawGraph) {
                case 2:
                    drawCircleBlur(canvas);
                    break;
                case 4:
                    drawLineBlur(canvas);
                    break;
                // Any other shape value, such as the disabled value 1, leaves the canvas
                // untouched.
                default:
                    break;
            }

            if (fadeInRequested) {
                fadeInRequested = false;
                // fadeOutPending is set before the fade-in starts.
                blurAnimator.fadeOutPending = true;
                blurAnimator.fadeIn(0.0f, 1.0f, blurAnimator.fadeDuration);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The old bitmap's pixel memory is released before a new one is allocated.
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }

        // The layer matches the view size. Bitmap.createBitmap throws IllegalArgumentException if
        // w or h is 0.
        blurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurCanvas = new Canvas(blurBitmap);

        // Adds anti-aliasing and bitmap filtering to every paint used on blurCanvas, including the
        // per-call polygon paint.
        PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        blurCanvas.setDrawFilter(mDrawFilter);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to the GL surface view first, so its gesture handling runs in every
        // mode.
        manager_.getCurrentController().getGLSurfaceView().onTouchEvent(event);

        boolean redraw = false;

        // Touch blur only applies in photo mode
        if (!(manager_.getCurrentController() instanceof CameraPhotoController)) {
            // Returning false here means ACTION_DOWN is not consumed, so later events of that
            // gesture are not delivered to this view.
            invalidate();
            redraw = false;
        } else {
            BlurTouchPointManager blurTouchPointManager = manager_.getBlurTouchPointManager();
            final int count = event.getPointerCount();
            final int drawGraph = blurTouchPointManager.getDrawGraph();
            // 1: touch blur disabled
            if (drawGraph == 1) {
                redraw = false;
            } else {
                // Cancel takes this branch whatever the pointer count, so a cancelled pinch also
                // gets the touch-up cleanup.
                if (count == 1 || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            IxmeFenLog.d("action_down");
                            downX = event.getX();
                            downY = event.getY();

                            // If a fade-out is running, it is cancelled and a fade-in is queued.
                            // If a fade-in is running, its pending fade-out is dropped. If neither
                            // is running, a fade-in from 0 to 1 starts.
                            if (blurAnimator.fadingOut) {
                                // fade-out animation running
                                IxmeFenLog.d("action_down fade out running");
                                blurAnimator.fadeInPending = true;
                                blurAnimator.fadeOutAnimation.cancel();
                            } else {
                                if (blurAnimator.fadingIn) {
                                    // fade-in animation running
                                    IxmeFenLog.d("action_down fade in running");
                                    blurAnimator.fadeOutPending = false;
                                } else {
                                    // no animation running
                                    IxmeFenLog.d("action_down no animation running");
                                    blurAnimator.fadeOutPending = false;
                                    blurAnimator.fadeIn(0.0f, 1.0f, blurAnimator.fadeDuration);
                                }
                            }

                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            // Moves the point by the finger's travel since the last event. For
                            // example, point (100,200), last touch (50,50) and new touch (60,45)
                            // give (110,195).
                            if (downX != 0.0f && downY != 0.0f) {
                                blurTouchPointManager.setCurrentPoint(event.getX() - downX
                                        + blurTouchPointManager.getCurrentPoint().x,
                                        event.getY() - downY
                                                + blurTouchPointManager.getCurrentPoint().y);
                            }

                            float touchX = blurTouchPointManager.getCurrentPoint().x;
                            float touchY = blurTouchPointManager.getCurrentPoint().y;
                            // Each axis is clamped to the view bounds independently, using the
                            // values read before clamping.
                            if (touchX < 0) {
                                blurTouchPointManager.setCurrentX(0);
                            }
                            if (touchX > this.getWidth()) {
                                blurTouchPointManager.setCurrentX(getWidth());
                            }
                            if (touchY < 0) {
                                blurTouchPointManager.setCurrentY(0);
                            }
                            if (touchY > this.getHeight())
                                blurTouchPointManager.setCurrentY(getHeight());

                            // Becomes the baseline for the next move delta.
                            downX = event.getX();
                            downY = event.getY();

                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP: {
                            IxmeFenLog.d("action_up");

                            // Mirrors the down logic. A running fade-out loses its queued fade-in,
                            // a running fade-in is marked to fade out afterwards, and with no
                            // animation a fade-out from 1 to 0 starts.
                            if (blurAnimator.fadingOut) {
                                // fade-out animation running
                                IxmeFenLog.d("action_up fade out running");
                                blurAnimator.fadeInPending = false;
                            } else {
                                if (blurAnimator.fadingIn) {
                                    // fade-in animation running
                                    IxmeFenLog.d("action_up fade in running");

                                    blurAnimator.fadeOutPending = true;
                                    blurAnimator.fadeInPending = false;
                                } else {
                                    // no animation running
                                    IxmeFenLog.d("action_up no animation running");

                                    blurAnimator.fadeInPending = false;
                                    blurAnimator.fadeOut(1.0f, 0.0f, blurAnimator.fadeDuration);
                                }
                            }

                            // Clears drag and pinch baselines so the next gesture starts fresh.
                            resetTouchState();

                            blurTouchPointManager.setDistances(0.0f, 0.0f, 0.0f, 0.0f);

                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // The masked action is needed here, because getAction also encodes the pointer
                    // index for pointer down and up events.
                    switch (event.getActionMasked()) {

                        case MotionEvent.ACTION_POINTER_DOWN: {
                            // First baseline for the pinch, taken when the second finger lands.
                            prevDeltaX = event.getX(0) - event.getX(1);
                            prevDeltaY = event.getY(0) - event.getY(1);

                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            float deltaX = event.getX(0) - event.getX(1);
                            float deltaY = event.getY(0) - event.getY(1);

                            // The floor of a delta is 0 only for values in [0, 1), so only such
                            // values count as "no baseline" and give a zero change.
                            if (Math.floor(prevDeltaX) == 0 || Math.floor(prevDeltaY) == 0) {
                                blurTouchPointManager.setDistances(0, 0, 0, 0);
                                blurTouchPointManager.setChangeDistances(0);
                            } else {
                                blurTouchPointManager.setDistances(deltaX, deltaY, prevDeltaX,
                                        prevDeltaY);
                                // The change is half the change in finger spacing. A spacing that
                                // grows from 100 to 120 gives +10, which is added to the band
                                // width and circle radius below.
                                blurTouchPointManager
                                        .setChangeDistances((float) (Math.sqrt(Math.pow(deltaX, 2)
                                                + Math.pow(deltaY, 2)) - Math.sqrt(Math.pow(
                                                prevDeltaX, 2) + Math.pow(prevDeltaY, 2))) * 0.5f);
                            }

                            float degree = 0;
                            // Only the band rotates. atan(dx/dy) is the finger line's angle from
                            // vertical, and its change is truncated to 4 decimals. Jumps over
                            // 0.5385 rad are dropped, and the rest is converted to degrees.
                            if (drawGraph == 4) {
                                if ((Math.floor(deltaY) != 0 && Math.floor(prevDeltaY) != 0)) {
                                    degree = (float) (Math.atan(deltaX / deltaY) - (float) Math
                                            .atan(prevDeltaX / prevDeltaY));

                                    float thresDegrees = new BigDecimal(degree).setScale(4,
                                            BigDecimal.ROUND_DOWN).floatValue();
                                    degree = Math.abs(thresDegrees) > 0.5385 ? 0 : thresDegrees;
                                    degree = (float) Math.toDegrees(degree);
                                }
                            }
                            // Java's % keeps the sign, so the angle can go negative, for example
                            // -370 % 360 = -10.
                            blurTouchPointManager
                                    .setAngle((blurTouchPointManager.getAngle() - degree) % 360);
                            // Both the width and the radius change on every pinch, whichever shape
                            // is showing.
                            blurTouchPointManager
                                    .setLineDistances(blurTouchPointManager.getLineDistances()
                                            + blurTouchPointManager.getChangeDistances());
                            blurTouchPointManager
                                    .setdCriclDistances(blurTouchPointManager.getdCriclDistances()
                                            + blurTouchPointManager.getChangeDistances());
                            // Stores the baseline for the next move.
                            prevDeltaX = event.getX(0) - event.getX(1);
                            prevDeltaY = event.getY(0) - event.getY(1);

                            break;
                        }
                        case MotionEvent.ACTION_POINTER_UP: {
                            // Zeroing downX and downY means the remaining finger's next move does
                            // not jump by the whole gesture's travel.
                            resetTouchState();

                            blurTouchPointManager.setDistances(0.0f, 0.0f, 0.0f, 0.0f);

                            break;
                        }
                        default:
                            break;
                    }
                }

                // Any event reaching here in an enabled photo mode is consumed and causes a
                // redraw.
                invalidate();
                redraw = true;
            }
        }

        return redraw;
    }

    @Override
    public void setAlpha(float alpha) {
        // The view's own alpha is not changed; only the mask copy's paint alpha is scaled, for
        // example 0.5 becomes 127. postInvalidate also works when called off the UI thread.
        bitmapPaint.setAlpha((int) (alpha * 255));
        postInvalidate();
    }
}
