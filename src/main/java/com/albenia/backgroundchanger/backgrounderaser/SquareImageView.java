/*
 * An AppCompatImageView that passes the width measure spec for both dimensions, so the height gets
 * the same limit as the width.
 */
package com.albenia.backgroundchanger.backgrounderaser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView  extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void onMeasure(int width, int height) {
        super.onMeasure(width, width);
    }
}
