/*
 * TextView that draws its text in the shared icon typeface from FontHelper, so icon glyph
 * characters render as icons.
 */
package ir.elnonor.pishkhan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);

        // In the layout editor the asset font is not loaded and the placeholder "O" is shown
        // instead; the other constructors do the same.
        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getIconTypeface());
        } else {
            setText("O");
        }
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getIconTypeface());
        } else {
            setText("O");
        }
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            setTypeface(FontHelper.getInstance(context).getIconTypeface());
        } else {
            setText("O");
        }
    }
}
