/*
 * Builds full-screen, zoomable pages for a list of issues, loading each issue's full image into a
 * PhotoView. A progress spinner shows until the image arrives, and a small broken-image view
 * appears if loading fails. Each page watches its own zoomed width: zooming in past the first
 * width it recorded turns immersive mode on, and shrinking back while still above that width turns
 * it off. Mode changes and taps are reported through OnInteractListener. The width arrays and the
 * mode flag live on the adapter and are shared by all pages, and setImmerseMode lets the host keep
 * that flag in line with its own UI.
 */
package ir.elnonor.pishkhan.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoViewAttacher.OnMatrixChangedListener;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import uk.co.senab.photoview.PhotoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.elnonor.pishkhan.ImageLoaderHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.AndroidUtilities;
import ir.elnonor.pishkhan.model.Issue;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter
{

    private List<Issue> issues;
    private Context context;
    private OnInteractListener onInteractListener;

    /**
     * Both arrays are indexed by page position and sized once in the constructor. originalSizes
     * holds the first nonzero width seen (0 means none yet); previousSizes holds the width at the
     * last step that passed the threshold.
     */
    private int[] previousSizes;
    private int[] originalSizes;
    private boolean inImmerseMode;
    /**
     * This is the minimum width change in pixels (32dp) before a zoom step counts.
     */
    private int threshold;

    public interface OnInteractListener
    {
        void onTapListener(View v, float x, float y);

        void onImmerseModeChanged(boolean immerseModeOn);
    }

    public void setOnInteractListener(OnInteractListener onInteractListener)
    {
        this.onInteractListener = onInteractListener;
    }

    /**
     * Only the stored flag changes and the listener is not called, so the host can record a mode
     * change it made itself without being notified back.
     */
    public void setImmerseMode(boolean immerseMode)
    {
        inImmerseMode = immerseMode;
    }

    public PhotoPagerAdapter(Context context, List<Issue> issues)
    {
        this.issues = issues;
        this.context = context;

        // A null list gives zero-length arrays, and getCount then returns zero.
        originalSizes = new int[issues != null ? issues.size() : 0];
        previousSizes = new int[issues != null ? issues.size() : 0];
        threshold = AndroidUtilities.dp(32);
    }

    @Override
    public int getCount()
    {
        return issues != null ? issues.size() : 0;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position)
    {
        Issue issue = issues.get(position);
        final RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams base = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                           ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(base);

        final ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(progressBar, progressParams);

        final PhotoView photoView = new PhotoView(context);
        // The 64dp top and bottom padding leaves space around the fitted image, and with
        // cropToPadding off a zoomed image can still draw over that padding.
        photoView.setPadding(0, AndroidUtilities.dp(64), 0, AndroidUtilities.dp(64));
        photoView.setCropToPadding(false);
        // This view is created for every page but is added to the layout only when loading fails.
        final PhotoView photoViewFail = new PhotoView(context);
        photoView.setOnMatrixChangeListener(new OnMatrixChangedListener()
        {
            @Override
            public void onMatrixChanged(RectF rect)
            {
                int currentWidth = (int) (rect.right - rect.left);
                // The first matrix update records the starting width. A width of 0 leaves it
                // unrecorded, so the next nonzero width becomes the original.
                if (originalSizes[position] == 0)
                {
                    originalSizes[position] = currentWidth;
                    previousSizes[position] = currentWidth;
                }
                float lastDiff = currentWidth - previousSizes[position];

                // Example with a threshold of 64px and an original width of 1000: zooming to 1100
                // gives a diff of 100 and turns the mode on; shrinking to 1020 gives -80 and turns
                // it off. Widths at or below the original, or steps within the threshold, change
                // nothing, not even the previous width, so small steps add up until together they
                // pass the threshold.
                if (currentWidth > originalSizes[position] && Math.abs(lastDiff) > threshold)
                {
                    Log.d("Jaaar", "Width: " + currentWidth + " / diff: " + lastDiff);
                    boolean immerseModeFlag = lastDiff > 0;
                    // The listener fires only when the mode actually flips, not on each large step
                    // in the same direction.
                    if (inImmerseMode != immerseModeFlag)
                    {
                        inImmerseMode = immerseModeFlag;
                        Log.d("Jaaar", "immerseMode: " + Boolean.toString(immerseModeFlag));
                        if (onInteractListener != null)
                        {
                            onInteractListener.onImmerseModeChanged(inImmerseMode);
                        }
                    }

                    previousSizes[position] = currentWidth;
                }
            }
        });
        photoView.setOnViewTapListener(new OnViewTapListener()
        {
            @Override
            public void onViewTap(View view, float x, float y)
            {
                if (onInteractListener != null)
                {
                    onInteractListener.onTapListener(view, x, y);
                }
            }
        });
        // Loads the full-size image into the photo view; both the success and failure callbacks
        // hide the spinner.
        ImageLoaderHelper.configureCacheableImage(
                context,
                photoView,
                issue.image.full,
                null,
                new SimpleImageLoadingListener()
                {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        progressBar.setVisibility(View.GONE);
                        photoViewFail.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        super.onLoadingFailed(imageUri, view, failReason);

                        // The fallback image is added above the photo view at a fixed size of 90
                        // by 92 pixels, not dp.
                        photoViewFail.setImageResource(R.drawable.broken_item);
                        progressBar.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(90, 92);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        layout.addView(photoViewFail, params);
                    }
                },
                true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The photo view is added after the spinner, so it draws above the spinner once the image
        // loads.
        layout.addView(photoView, params);

        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object is the layout returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Each page's layout is both its view and its key object.
        return view == object;
    }
}
