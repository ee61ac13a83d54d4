package com.renvitec.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen view of one image; the "imagePath" extra is a local path or an http(s) URL.
 */
public class PreviewImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        getWindow().setStatusBarColor(Color.parseColor("#000000"));

        ImageView photoView = findViewById(R.id.photo_view);
        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
            Picasso.get().load(imagePath).into(photoView);
        } else if (imagePath != null) {
            Picasso.get().load(new File(imagePath)).into(photoView);
        }

        findViewById(R.id.backID_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
