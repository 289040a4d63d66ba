package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A multi-line text of the book detail page (the copyright statement); an ordinary text view with
 * a little extra spacing between lines.
 */
public class MTextView extends AppCompatTextView {

    public MTextView(Context context) {
        this(context, null);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is added to the line spacing; it is multiplied by 1.2, so each line is 20%
        // taller.
        setLineSpacing(0, 1.2f);
    }
}
