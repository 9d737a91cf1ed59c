/*
 * The constructor builds the whole tree once: a vertical layout with the title, the subtitle, and
 * a row holding the negative button and then the positive one. The setters only change text,
 * visibility, typeface or listener on those fixed views.
 */
package com.gdacciaro.iOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the iOSDialog library, which no registry here serves: a plain dialog with a title, a subtitle
 * and a negative and a positive button, each shown once it has a label.
 */
public class iOSDialog extends Dialog {
    private final TextView title, subtitle, negative, positive;

    public iOSDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 32, 48, 32);
        title = add(layout, context);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        subtitle = add(layout, context);
        LinearLayout buttons = new LinearLayout(context);
        layout.addView(buttons);
        negative = add(buttons, context);
        positive = add(buttons, context);
        negative.setVisibility(View.GONE);
        positive.setVisibility(View.GONE);
        setContentView(layout);
    }

    private static TextView add(LinearLayout parent, Context context) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        parent.addView(view);
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setNegativeLabel(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
    }

    public void setPositiveLabel(String text) {
        positive.setText(text);
        positive.setVisibility(View.VISIBLE);
    }

    public void setBoldPositiveLabel(boolean bold) {
        positive.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }
}
