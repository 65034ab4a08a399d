package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo being edited on the erase screen, shown at its own pixel size. Touches edit a working
 * copy of baseBitmap: MODE 1 erases along the finger's path, MODE 2 erases the connected region of
 * colours near the touched pixel, MODE 4 paints the original back along the path; MODE 0 leaves
 * touches to the parent. Each finished stroke or fill is one entry of the undo/redo history.
 */
public class EraserView extends ImageView {

    /** Number of entries in historyList; static, so the activity's redo handler can read it. */
    public static int historyCount;
    /**
     * Set by the activity's undo/redo handlers at the ends of the history. A new entry clears
     * isUndoLimit, since the new entry can be undone.
     */
    public static Boolean isUndoLimit = Boolean.FALSE, isRedoLimit = Boolean.FALSE;

    public interface UndoRedoListener {
        void onUndoAvailable(boolean available);

        void onRedoAvailable(boolean available);
    }

    public UndoRedoListener undoRedoListener;
    /** The unedited photo; only copied and used as the restore source, never drawn on. */
    public Bitmap baseBitmap;
    public List<Entry> historyList = new ArrayList<>();
    /** Index of the last applied entry of historyList, -1 for none. */
    public int historyIndex = -1;

    private Bitmap bitmap;
    private Canvas canvas;
    private int mode, offset, brushSize = 30, threshold = 300;
    private boolean drawingEnabled;
    // The stroke under the finger, added to the history when the finger lifts
    private Entry stroke;
    private Paint strokePaint;

    /** One stroke (its points, already shifted by the offset) or one fill (its touched point). */
    static class Entry {
        final int mode, size, threshold;
        final List<PointF> points = new ArrayList<>();

        Entry(int mode, int size, int threshold) {
            this.mode = mode;
            this.size = size;
            this.threshold = threshold;
        }
    }

    public EraserView(Context context, Bitmap photo) {
        super(context);
        baseBitmap = photo;
        // The history of a new screen starts empty
        historyCount = 0;
        isUndoLimit = Boolean.FALSE;
        isRedoLimit = Boolean.FALSE;
        redrawHistory();
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** Rebuilds the shown image from a copy of baseBitmap with entries 0..historyIndex. */
    public void redrawHistory() {
        bitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        for (int i = 0; i <= historyIndex && i < historyList.size(); i++) {
            apply(historyList.get(i));
        }
        setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawingEnabled || (mode != 1 && mode != 2 && mode != 4)) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The undo handler may have left baseBitmap itself on show
            setImageBitmap(bitmap);
            stroke = new Entry(mode, brushSize, threshold);
            strokePaint = paintFor(stroke);
        }
        if (stroke == null) {
            return true;
        }
        if (stroke.mode == 2) {
            // The fill takes the touched pixel itself, without the offset
            stroke.points.add(new PointF(event.getX(), event.getY()));
            apply(stroke);
            addEntry(stroke);
            stroke = null;
        } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            stroke.points.add(new PointF(event.getX(), event.getY() + offset));
            drawSegment(stroke, stroke.points.size() - 1, strokePaint);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            addEntry(stroke);
            stroke = null;
        }
        invalidate();
        return true;
    }

    private void addEntry(Entry entry) {
        // A new entry after undo drops the undone entries
        historyList.subList(historyIndex + 1, historyList.size()).clear();
        historyList.add(entry);
        historyIndex = historyList.size() - 1;
        historyCount = historyList.size();
        isUndoLimit = Boolean.FALSE;
        if (undoRedoListener != null) {
            undoRedoListener.onUndoAvailable(true);
            undoRedoListener.onRedoAvailable(false);
        }
    }

    private void apply(Entry entry) {
        if (entry.mode == 2) {
            PointF point = entry.points.get(0);
            floodErase((int) point.x, (int) point.y, entry.threshold);
            return;
        }
        Paint paint = paintFor(entry);
        for (int i = 0; i < entry.points.size(); i++) {
            drawSegment(entry, i, paint);
        }
    }

    private Paint paintFor(Entry entry) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(entry.size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (entry.mode == 4) {
            // Restore writes the original's pixels in place of what is there
            paint.setShader(new BitmapShader(baseBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        return paint;
    }

    /** Draws point i of the entry: a dot for the first, else the line from the previous point. */
    private void drawSegment(Entry entry, int i, Paint paint) {
        PointF to = entry.points.get(i);
        if (i == 0) {
            canvas.drawPoint(to.x, to.y, paint);
        } else {
            PointF from = entry.points.get(i - 1);
            canvas.drawLine(from.x, from.y, to.x, to.y, paint);
        }
    }

    /** Clears the 4-connected region around (x, y) whose colours lie within limit of its colour. */
    private void floodErase(int x, int y, int limit) {
        int width = bitmap.getWidth(), size = width * bitmap.getHeight();
        if (x < 0 || y < 0 || x >= width || y * width >= size) {
            return;
        }
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
        int target = pixels[y * width + x];
        boolean[] seen = new boolean[size];
        int[] stack = new int[size];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int i = stack[--top];
            if (distance(pixels[i], target) > limit) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            int column = i % width;
            int[] neighbours = {column > 0 ? i - 1 : -1, column < width - 1 ? i + 1 : -1, i - width, i + width};
            for (int n : neighbours) {
                if (n >= 0 && n < size && !seen[n]) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    /** Sum of the channel differences, 0..1020. */
    private static int distance(int a, int b) {
        return Math.abs(Color.alpha(a) - Color.alpha(b)) + Math.abs(Color.red(a) - Color.red(b))
                + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }
}
