/*
 * Builds a screen as a vertical list of collections, each shown either as a promotion slider or as
 * a horizontal strip of issue covers, chosen by the collection's type. The type enum's ordinal
 * serves as the RecyclerView view type and is turned back into the enum when holders are created
 * and bound. Taps inside either kind of row go through one OnNestedItemClickListener with the
 * item, its index in the row and the row's position. An issue row's show-more link opens a
 * CollectionFragment. Scroll states of issue strips are saved when rows are recycled and restored
 * on the next bind at the same adapter position.
 */
package ir.elnonor.pishkhan.Adapter;

import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.fragment.CollectionFragment;
import ir.elnonor.pishkhan.model.BackgroundImage;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Promotion;

import java.util.ArrayList;

public class KioskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment mFragment;
    private ArrayList<KCollection> mCollections;
    private RecyclerView.RecycledViewPool mViewPool;
    /**
     * Saved layout manager states of issue strips, keyed by the row's adapter position.
     */
    private SparseArray<Parcelable> mListStates;

    private OnNestedItemClickListener onNestedItemClickListener;

    public KioskAdapter(Fragment fragment, ArrayList<KCollection> collections) {
        mFragment = fragment;
        mCollections = collections;
        mViewPool = new RecyclerView.RecycledViewPool();
        mListStates = new SparseArray<>();
    }

    /**
     * Holders copy this listener when they are created, so it must be set before the list first
     * lays out; rows built earlier keep the old value.
     */
    public void setOnNestedItemClickListener(OnNestedItemClickListener l) {
        onNestedItemClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the ordinal from getItemViewType back to the enum; only issue and promotion get a
        // holder here.
        KCollection.Type type = KCollection.Type.values()[viewType];
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case issue:
                View issue_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_kiosk_issues, parent, false);
                holder = new IssueCollectionHolder(issue_view);
                ((IssueCollectionHolder) holder).setOnNestedItemClickListener(onNestedItemClickListener);
                break;

            case promotion:
                View promotion_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_kiosk_promotions, parent, false);
                holder = new PromotionCollectionHolder(promotion_view);
                ((PromotionCollectionHolder) holder).setOnNestedItemClickListener(onNestedItemClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type rather than the position's, so each cast matches the
        // class built for that type in onCreateViewHolder.
        KCollection.Type type = KCollection.Type.values()[holder.getItemViewType()];
        switch (type) {
            case issue:
                ((IssueCollectionHolder) holder).setupView(mCollections.get(position));
                break;

            case promotion:
                ((PromotionCollectionHolder) holder).setupView(mCollections.get(position));
                break;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Remember the nested list's scroll state so it can be restored on rebind
        if (holder instanceof IssueCollectionHolder) {
            IssueCollectionHolder issueHolder = (IssueCollectionHolder) holder;
            // The state is stored under the position the holder had at the moment it was recycled.
            if (mListStates.get(issueHolder.getAdapterPosition()) == null) {
                mListStates.append(issueHolder.getAdapterPosition(), issueHolder.mRecyclerView.getLayoutManager().onSaveInstanceState());
            } else {
                mListStates.put(issueHolder.getAdapterPosition(), issueHolder.mRecyclerView.getLayoutManager().onSaveInstanceState());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCollections == null ? 0 : mCollections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each collection's type ordinal is its view type, so rows of the same type share recycled
        // holders.
        return mCollections.get(position).mType.ordinal();
    }

    public interface OnNestedItemClickListener {
        /**
         * item is the tapped entry of the collection, itemPosition its index within the row, and
         * parentPosition the row's adapter position.
         */
        void onItemClicked(Object item, int itemPosition, int parentPosition);
    }

    public class PromotionCollectionHolder extends RecyclerView.ViewHolder {

        public View mBackgroundColor;
        public ImageView mBackgroundImage;
        public SliderLayout mSlider;
        public PagerIndicator mIndicator;
        /**
         * isSet and mShownCollection let setupView skip rebuilding slides when the same collection
         * is bound again.
         */
        public boolean isSet;
        private KCollection<Promotion> mShownCollection;

        private BaseSliderView.OnSliderClickListener onSliderClickListener;
        private OnNestedItemClickListener onNestedItemClickListener;

        public PromotionCollectionHolder(View v) {
            super(v);
            mBackgroundColor = v.findViewById(R.id.collection_background_color);
            mBackgroundImage = v.findViewById(R.id.collection_background_image);
            mSlider = v.findViewById(R.id.collection_slider);
            mIndicator = v.findViewById(R.id.collection_custom_indicator);
            mSlider.setCustomIndicator(mIndicator);
            // Auto-cycling is stopped, so the slider does not advance on a timer.
            mSlider.stopAutoCycle();

            onSliderClickListener = new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The clicked slide is taken as the slider's current page, which indexes the
                    // collection's items in the order the slides were added.
                    int itemPosition = mSlider.getCurrentPosition();
                    int parentPosition = getAdapterPosition();
                    Object item = mCollections.get(parentPosition).items.get(itemPosition);
                    if (onNestedItemClickListener != null) {
                        onNestedItemClickListener.onItemClicked(item, itemPosition, parentPosition);
                    }
                }
            };

            mSlider.addOnPageChangeListener(new ViewPagerEx.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Each page change redraws the row's background from the newly shown
                    // promotion; a null or non-Promotion item leaves it unchanged.
                    Object item = mCollections.get(getAdapterPosition()).items.get(position);
                    if (item != null && item instanceof Promotion) {
                        setBackground(((Promotion) item).backgroundImage);
                    }
                }
            });
        }

        public void setOnNestedItemClickListener(OnNestedItemClickListener l) {
            onNestedItemClickListener = l;
        }

        public void setupView(KCollection<Promotion> collection) {
            // Slides are added on the first bind, and again when a recycled holder is bound to a
            // different collection, whose slides replace the old ones.
            if (isSet && mShownCollection == collection) return;
            mSlider.removeAllSliders();
            if (collection != null && collection.items != null) {
                for (Promotion promotion : collection.items) {
                    DefaultSliderView slide = new DefaultSliderView(itemView.getContext());
                    // Each promotion becomes one slide showing its foreground image, and all
                    // slides share the same click listener.
                    slide.image(promotion.foregroundImage.path);
                    slide.setOnSliderClickListener(onSliderClickListener);
                    mSlider.addSlider(slide);
                }
                if (collection.items.size() > 0) {
                    // The background starts from the first promotion; later pages update it
                    // through onPageSelected.
                    setBackground(collection.items.get(0).backgroundImage);
                }
            }
            mShownCollection = collection;
            isSet = true;
        }

        public void setBackground(BackgroundImage image) {
            // A null background leaves the current one in place; each type shows one of the two
            // background views and hides the other with INVISIBLE, which keeps its space.
            if (image == null) return;
            switch (image.type) {
                case Solid:
                    mBackgroundImage.setVisibility(View.INVISIBLE);
                    mBackgroundColor.setVisibility(View.VISIBLE);
                    // Solid values go through Color.parseColor, which accepts forms such as
                    // #RRGGBB and throws IllegalArgumentException on anything it cannot parse.
                    mBackgroundColor.setBackgroundColor(Color.parseColor(image.value));
                    break;

                case Pattern:
                    mBackgroundColor.setVisibility(View.INVISIBLE);
                    mBackgroundImage.setVisibility(View.VISIBLE);
                    // Pattern values are loaded as an image URL, scaled to fill and cropped at the
                    // centre.
                    Picasso.with(itemView.getContext()).load(image.value).fit().centerCrop().into(mBackgroundImage);
                    break;
            }
        }
    }

    public class IssueCollectionHolder extends RecyclerView.ViewHolder {

        public TextView mTitle;
        public TextView showMore;
        public RecyclerView mRecyclerView;
        public IssueAdapter mAdapter;

        private OnNestedItemClickListener onNestedItemClickListener;

        public IssueCollectionHolder(View v) {
            super(v);
            mTitle = v.findViewById(R.id.toolbar_title);
            showMore = v.findViewById(R.id.collection_show_more);
            mRecyclerView = v.findViewById(R.id.collection_recycler_view);

            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Opens the whole collection by id and title, replacing
                    // fragment_container_full and adding to the back stack so Back returns to this
                    // screen.
                    CollectionFragment fragment = CollectionFragment.newInstance(mCollections.get(position).mId, mCollections.get(position).mTitle);
                    mFragment.getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container_full, fragment)
                            .addToBackStack(fragment.getClass().getCanonicalName())
                            .commit();
                }
            });

            // Nested scrolling is off so the inner strip does not pass scrolls on to the outer
            // list; fixed size means item changes do not resize the strip.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(true);
            // One inner adapter per holder, reused across binds: horizontal cells with names
            // shown, dates hidden and no flexible ratios.
            mAdapter = new IssueAdapter(mFragment, LinearLayout.HORIZONTAL, null, true, false, false);
            mAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell's position in the inner list indexes the collection's items,
                    // because setItems fills the inner adapter with those items in the same order.
                    int itemPosition = mRecyclerView.getChildAdapterPosition(v);
                    int parentPosition = getAdapterPosition();
                    Object item = mCollections.get(parentPosition).items.get(itemPosition);
                    if (onNestedItemClickListener != null) {
                        onNestedItemClickListener.onItemClicked(item, itemPosition, parentPosition);
                    }
                }
            });

            mRecyclerView.setAdapter(mAdapter);
            // One span laid out horizontally with reverse layout, so the strip starts from the
            // opposite edge to a normal horizontal list.
            mRecyclerView.setLayoutManager(new GridLayoutManager(v.getContext(), 1, LinearLayout.HORIZONTAL, true));
        }

        public void setOnNestedItemClickListener(OnNestedItemClickListener l) {
            onNestedItemClickListener = l;
        }

        public void setupView(KCollection collection) {
            mTitle.setText(collection.mTitle);
            if (collection.items != null) {
                mAdapter.setItems(collection.items);
            }
            // Restores the scroll state saved for this position in onViewRecycled; a position with
            // none saved leaves the strip where its layout manager already is.
            Parcelable state = mListStates.get(getAdapterPosition());
            if (state != null) {
                mRecyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
        }
    }
}
