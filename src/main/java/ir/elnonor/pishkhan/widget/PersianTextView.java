/*
 * TextView that uses the shared Persian typeface from FontHelper and passes every text it receives
 * through FormatHelper.toPersianNumber before display.
 */
package ir.elnonor.pishkhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PersianTextView extends TextView {

    public PersianTextView(Context context) {
        super(context);

        // Skipped in the layout editor, where the font asset is not loaded.
        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public PersianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public PersianTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the plain string reaches the super call, so spans or styling on the incoming
        // CharSequence are dropped.
        super.setText(FormatHelper.toPersianNumber(text.toString()), type);
    }
}
