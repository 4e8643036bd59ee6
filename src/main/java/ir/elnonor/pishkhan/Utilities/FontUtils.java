package ir.elnonor.pishkhan.Utilities;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Sets the app's Persian font on views built in code, where Calligraphy's default font does not reach.
 */
public class FontUtils {

    public enum FontType {
        /**
         * A path inside the app's assets.
         */
        normal("fonts/Vazir-FD.ttf");

        private final String path;

        FontType(String path) {
            this.path = path;
        }
    }

    /**
     * Sets the font on the view, or on every text view inside it.
     */
    public static void setTypeFace(View view, FontType type) {
        // Recurses into nested groups. Views that are neither groups nor text views are left
        // alone.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeFace(group.getChildAt(i), type);
            }
        } else if (view instanceof TextView) {
            // If the font cannot be loaded, the view keeps its current typeface.
            Typeface typeface = TypefaceUtils.load(view.getContext().getAssets(), type.path);
            if (typeface != null) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
