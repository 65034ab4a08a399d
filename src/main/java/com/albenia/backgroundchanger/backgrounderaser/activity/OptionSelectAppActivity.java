package com.albenia.backgroundchanger.backgrounderaser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.albenia.backgroundchanger.backgrounderaser.R;

/**
 * Shows the photo picked on the home screen and opens the eraser on it.
 */
public class OptionSelectAppActivity extends AppCompatActivity {

    /**
     * Static, so EraseImageActivity can read it. Decoded from the "path" extra on every create.
     */
    public static Bitmap selectedBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_select_app);
        selectedBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        ((ImageView) findViewById(R.id.imgSelected)).setImageBitmap(selectedBitmap);
        findViewById(R.id.lyErase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OptionSelectAppActivity.this, EraseImageActivity.class);
                // The screens after this one report code 1 when the share screen goes home, and
                // this screen then closes too, leaving the home screen.
                intent.putExtra("optionselectactivity", new ResultReceiver(null) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        finish();
                    }
                });
                startActivity(intent);
            }
        });
    }
}
