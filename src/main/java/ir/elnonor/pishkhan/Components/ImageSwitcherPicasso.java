/*
 * The constructor gives the switcher a factory for full-size, center-cropped ImageViews. Each
 * loaded bitmap is then set on the switcher, which swaps to its other view and runs whatever in
 * and out animations it has. Picasso keeps only a weak reference to a Target, so callers must hold
 * this object while a load runs.
 */
package ir.elnonor.pishkhan.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A Picasso target that shows the loaded bitmap in an {@link ImageSwitcher}, so that it fades in.
 */
public class ImageSwitcherPicasso implements Target {
    private final Context mContext;
    private final ImageSwitcher mImageSwitcher;

    public ImageSwitcherPicasso(Context context, ImageSwitcher imageSwitcher) {
        mContext = context;
        mImageSwitcher = imageSwitcher;
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapping the bitmap with the context's resources gives the drawable the display's
        // density.
        mImageSwitcher.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    /**
     * A failed load leaves the current image in place.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
