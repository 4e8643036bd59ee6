package ir.elnonor.pishkhan.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

/**
 * This class helps to create fonts once.
 */
public class FontHelper {
    /**
     * The typefaces are static and loaded once, by the first getInstance call, and are then shared
     * by every view.
     */
    private static FontHelper instance;
    private static Typeface iconTypeface;
    private static Typeface persianTypeface;

    private FontHelper(@NonNull Context context) {
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        persianTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Dinar.ttf");
    }

    /**
     * Synchronized so that two threads can't both load the font assets at the same time.
     */
    public synchronized static FontHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            // The context is used only in the constructor, so no Context is kept after the fonts
            // are loaded.
            instance = new FontHelper(context);
        }
        return instance;
    }

    /**
     * @return the shared {@link Typeface} to display Icons.
     */
    public Typeface getIconTypeface() {
        return iconTypeface;
    }

    /**
     * @return the shared {@link Typeface} to display Persian texts.
     */
    public Typeface getPersianTextTypeface() {
        return persianTypeface;
    }
}
