/*
 * Stand-in for the simplecropview library's CropImageView (the library is not served here). It
 * shows the bitmap fitted to the view under a crop frame: a drag inside the frame moves it, a drag
 * near a corner resizes it, held to the custom ratio in CUSTOM mode. The frame is kept in image
 * pixels, so getCroppedBitmap also works before layout.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    public enum CropMode { FREE, CUSTOM }

    public enum ShowMode { SHOW_ON_TOUCH }

    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1, ratioY = 1;
    private float initialFrameScale = 1f;
    private float handleSize;
    private ShowMode guideShowMode;
    /* The crop frame in image pixels. */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /* -1 no drag, 0-3 the dragged corner (left-top, right-top, right-bottom, left-bottom), 4 a move. */
    private int dragging = -1;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setHandleSizeInDp(14);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /* Switches to CUSTOM and holds the frame to x:y. */
    public void setCustomRatio(int x, int y) {
        ratioX = x;
        ratioY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = scale;
        resetFrame();
    }

    public void setHandleSizeInDp(int dp) {
        handleSize = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /* The frame always moves at once here, which is what the app asks for with false. */
    public void setAnimationEnabled(boolean enabled) {
    }

    /* SHOW_ON_TOUCH draws the rule-of-thirds guide while the frame is dragged. */
    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    /* The image's pixels under the frame. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect r = new Rect();
        frame.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
    }

    /* The largest frame of the mode's ratio, scaled by the initial frame scale and centred. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (cropMode == CropMode.CUSTOM) {
            float unit = Math.min(w / ratioX, h / ratioY);
            w = unit * ratioX;
            h = unit * ratioY;
        }
        w *= initialFrameScale;
        h *= initialFrameScale;
        float left = (bitmap.getWidth() - w) / 2, top = (bitmap.getHeight() - h) / 2;
        frame.set(left, top, left + w, top + h);
        invalidate();
    }

    private RectF toView(RectF r) {
        RectF v = new RectF();
        getImageMatrix().mapRect(v, r);
        v.offset(getPaddingLeft(), getPaddingTop());
        return v;
    }

    private float viewScale() {
        float[] m = new float[9];
        getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    private static float[][] corners(RectF f) {
        return new float[][]{{f.left, f.top}, {f.right, f.top}, {f.right, f.bottom}, {f.left, f.bottom}};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = toView(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        RectF f = toView(frame);
        // Dims the image outside the frame.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, f.top, paint);
        canvas.drawRect(image.left, f.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, image.right, f.bottom, paint);
        paint.setColor(Color.WHITE);
        for (float[] c : corners(f)) {
            canvas.drawCircle(c[0], c[1], handleSize, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(f, paint);
        if (dragging >= 0 && guideShowMode == ShowMode.SHOW_ON_TOUCH) {
            for (int i = 1; i < 3; i++) {
                float x = f.left + f.width() * i / 3, y = f.top + f.height() * i / 3;
                canvas.drawLine(x, f.top, x, f.bottom, paint);
                canvas.drawLine(f.left, y, f.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF f = toView(frame);
                float[][] c = corners(f);
                float reach = handleSize + 16 * getResources().getDisplayMetrics().density;
                dragging = f.contains(x, y) ? 4 : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - c[i][0], y - c[i][1]) <= reach) {
                        dragging = i;
                    }
                }
                if (dragging < 0) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float s = viewScale();
                if (dragging == 4) {
                    frame.offset(Math.max(-frame.left, Math.min((x - lastX) / s, bitmap.getWidth() - frame.right)),
                            Math.max(-frame.top, Math.min((y - lastY) / s, bitmap.getHeight() - frame.bottom)));
                } else if (dragging >= 0) {
                    dragCorner((x - lastX) / s, (y - lastY) / s, 3 * handleSize / s);
                }
                break;
            default:
                dragging = -1;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /* Moves the dragged corner by dx, dy image pixels; the opposite corner stays put. */
    private void dragCorner(float dx, float dy, float min) {
        boolean left = dragging == 0 || dragging == 3, top = dragging < 2;
        float ax = left ? frame.right : frame.left, ay = top ? frame.bottom : frame.top;
        float w = Math.max(left ? ax - frame.left - dx : frame.right + dx - ax, min);
        float h = Math.max(top ? ay - frame.top - dy : frame.bottom + dy - ay, min);
        float maxW = left ? ax : bitmap.getWidth() - ax, maxH = top ? ay : bitmap.getHeight() - ay;
        if (cropMode == CropMode.CUSTOM) {
            // The side that changed more leads; the frame then shrinks to fit in the image.
            if (Math.abs(w - frame.width()) * ratioY >= Math.abs(h - frame.height()) * ratioX) {
                h = w * ratioY / ratioX;
            } else {
                w = h * ratioX / ratioY;
            }
            float fit = Math.min(1, Math.min(maxW / w, maxH / h));
            w *= fit;
            h *= fit;
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        frame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
