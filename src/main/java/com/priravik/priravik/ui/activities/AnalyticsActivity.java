/*
 * Shows the referrer string stored in AppState in a scrolling text view that starts scrolled to
 * the bottom and is refreshed on every resume. On API 21 and later, the status bar takes the root
 * background colour, and the header and footer get gradients of that colour fading between opaque
 * and transparent toward the content.
 */
package com.priravik.priravik.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.priravik.priravik.util.AppState;
import com.xantaxi.android.R;

public class AnalyticsActivity extends AppCompatActivity {
    private ViewGroup rootLayout;
    private ViewGroup headerLayout;
    private ViewGroup footerLayout;
    private ScrollView scrollView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        rootLayout = findViewById(R.id.rootLayout);
        scrollView = findViewById(R.id.scrollView);
        headerLayout = findViewById(R.id.header);
        footerLayout = findViewById(R.id.footer);
        contentView = findViewById(R.id.content);

        // Below API 21 the status bar, header and footer keep what the layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stays transparent unless the root background is a plain ColorDrawable.
            int statusColor = Color.TRANSPARENT;
            Drawable d = rootLayout.getBackground();
            if (d instanceof ColorDrawable) {
                statusColor = ((ColorDrawable) d).getColor();
            }
            window.setStatusBarColor(statusColor);
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);

            // Example: with a root colour of opaque blue, the header runs from alpha 255 at its
            // top to alpha 0 at its bottom in the same RGB, and the footer runs the other way.
            GradientDrawable headerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.argb(255, Color.red(statusColor), Color.green(statusColor), Color.blue(statusColor)), Color.argb(0, Color.red(statusColor), Color.green(statusColor), Color.blue(statusColor))});
            GradientDrawable footerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.argb(0, Color.red(statusColor), Color.green(statusColor), Color.blue(statusColor)), Color.argb(255, Color.red(statusColor), Color.green(statusColor), Color.blue(statusColor))});
            headerGradient.setCornerRadius(0f);
            footerGradient.setCornerRadius(0f);

            headerLayout.setBackground(headerGradient);
            footerLayout.setBackground(footerGradient);
        }

        contentView.setText(AppState.getReferrer());
        // Posted so the scroll runs after layout has measured the text; scrolling earlier would
        // use the old content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the text so a referrer stored while this screen was in the background is shown.
        contentView.setText(AppState.getReferrer());
    }
}
