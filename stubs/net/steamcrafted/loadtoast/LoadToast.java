package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small replacement for the LoadToast library: a bar with a spinning progress and a text, shown
 * over the activity's window at the given offset from its top. success() takes it away.
 */
public class LoadToast {
    private final ViewGroup window;
    private final LinearLayout bar;
    private final ProgressBar progress;
    private final TextView text;

    public LoadToast(Context context) {
        window = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        progress = new ProgressBar(context);
        text = new TextView(context);
        bar.addView(progress, new LinearLayout.LayoutParams(64, 64));
        bar.addView(text);
    }

    public LoadToast setText(String message) {
        text.setText(message);
        return this;
    }

    public LoadToast setTranslationY(int pixels) {
        bar.setTranslationY(pixels);
        return this;
    }

    public LoadToast setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        bar.setBackgroundColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public void show() {
        window.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The bar is removed at once, unlike the library, which animates a success check before the
     * toast leaves.
     */
    public void success() {
        window.removeView(bar);
    }
}
