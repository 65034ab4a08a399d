package touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger (translation) and scales it with two (pinch).
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private int mode = NONE;
    private float downX, downY, startTranslationX, startTranslationY, startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw (screen) positions, since the view's own coordinates move with it
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startScale = view.getScaleX();
                startDistance = spacing(event) * startScale;
                mode = startDistance > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(startTranslationX + event.getRawX() - downX);
                    view.setTranslationY(startTranslationY + event.getRawY() - downY);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    float scale = startScale * spacing(event) * view.getScaleX() / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Distance between the first two fingers in the view's coordinates, which the view's scale
     * shrinks; times the scale it is the distance on screen.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
