package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the MuPDF viewer: it renders no PDF, it only shows the title it was given (extra
 * "CONTENT_NAME") and the path of the file it was asked to open (the intent's data).
 */
public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent().getStringExtra("CONTENT_NAME");
        Uri data = getIntent().getData();
        String path = data == null ? "" : data.getPath() != null ? data.getPath() : data.toString();

        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(name);
        TextView file = new TextView(this);
        file.setText(path);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(title);
        layout.addView(file);
        setContentView(layout);

        if (name != null) {
            setTitle(name);
        }
    }
}
