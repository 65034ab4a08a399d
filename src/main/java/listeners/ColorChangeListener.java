package listeners;

import com.skydoves.colorpickerview.listeners.ColorListener;

/**
 * The colour picker's listener. The picked colour is read only on confirm (ColorConfirmListener),
 * so a change does nothing here.
 */
public final class ColorChangeListener implements ColorListener {

    public static final ColorChangeListener INSTANCE = new ColorChangeListener();

    @Override
    public void onColorSelected(int color, boolean fromUser) {
    }
}
