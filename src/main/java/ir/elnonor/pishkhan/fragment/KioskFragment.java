/*
 * Shows the kiosk collections of one category as a vertical list of rows, each holding nested
 * items. The category's data is read from a JSON string cached in the default SharedPreferences
 * under "Kiosk" plus the category, parsed on a worker thread, and stripped of collections without
 * items. The result is then posted to the main thread and copied into the same mCollections list
 * the adapter was built over. Tapping a promotion opens its link through ACTION_VIEW. Tapping an
 * issue opens the full-screen viewer over the issues of the collection it belongs to.
 */
package ir.elnonor.pishkhan.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Adapter.KioskAdapter;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.Networking.Responses.KioskResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Promotion;

import java.util.ArrayList;
import java.util.Iterator;

public class KioskFragment extends Fragment {
    private static final String EXTRA_KIOSK_CATEGORY = "EXTRA_KIOSK_CATEGORY";

    private RecyclerView mRecyclerView;
    /**
     * Created once in onCreate and handed to the adapter; getKiosk refills this same instance
     * rather than replacing it, so the adapter sees the new content.
     */
    private ArrayList<KCollection> mCollections;
    private KioskAdapter mAdapter;
    private String category;

    public KioskFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(EXTRA_KIOSK_CATEGORY);
        }
        mCollections = new ArrayList<>();
        // A missing or empty category loads nothing, and the list stays empty.
        if (!TextUtils.isEmpty(category)) {
            // The load starts before the view exists, so its result can arrive either before or
            // after setupList; the posted update handles both cases.
            getKiosk(category);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        setupList(view);
        return view;
    }

    public void setupList(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new KioskAdapter(this, mCollections);
        mAdapter.setOnNestedItemClickListener(new KioskAdapter.OnNestedItemClickListener() {
            @Override
            public void onItemClicked(Object item, int index, int parentIndex) {
                if (item != null && item instanceof Promotion) {
                    Uri promotionLink = Uri.parse(((Promotion) item).link);
                    // The link is handed to whatever app handles it through ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, promotionLink);
                    // getScheme and getHost give null for relative links, which no app opens.
                    if ("jkiosk".equalsIgnoreCase(promotionLink.getScheme()) || (promotionLink.getHost() != null
                            && promotionLink.getHost().endsWith("jaaar.com"))) {
                        // For the custom scheme, or a host ending in the given suffix, the intent
                        // is limited to one package. If that package is not installed,
                        // startActivity throws ActivityNotFoundException, and the catch below logs
                        // it and does nothing more.
                        intent.setPackage("com.jaaar.kiosk");
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.instance().w("No app opens " + promotionLink, e);
                    }
                } else if (item != null && item instanceof Issue) {
                    Intent intent = new Intent(getContext(), FragmentActivity.class);
                    intent.putExtra("extra_fragment_id", R.id.fragment_overlay);
                    intent.putExtra("EXTRA_TITLE", ((Issue) item).source.title);
                    intent.putExtra("EXTRA_POSITION", index);
                    // The issue's index within its parent collection and that collection's items
                    // are sent, so the opened screen pages through that collection only.
                    intent.putExtra("EXTRA_ISSUES", mCollections.get(parentIndex).items);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Loading runs in three steps: read and parse on a new thread, filter, then hand off to the
     * main looper. A parse result of null leaves mCollections untouched.
     */
    public void getKiosk(final String category) {
        // reads the cached kiosk json of the category off the main thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                String json = sharedPref.getString("Kiosk" + category, "");
                final KioskResponse editedResponse = ServiceHelper.getInstance(getContext())
                        .getConverter().fromJson(json, KioskResponse.class);
                if (editedResponse != null && editedResponse.list != null) {
                    // Iterator.remove deletes during the walk; removing from the list inside a
                    // for-each would throw ConcurrentModificationException.
                    for (Iterator<KCollection> iterator = editedResponse.list.iterator(); iterator.hasNext(); ) {
                        KCollection item = iterator.next();
                        if (item.items == null || item.items.size() == 0) {
                            iterator.remove();
                        }
                    }
                }
                if (editedResponse != null) {
                    // mCollections and the adapter are changed only on the main thread, by way of
                    // the application handler.
                    ApplicationController.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Clear then addAll replaces the content in place, keeping the
                            // adapter's reference valid.
                            mCollections.clear();
                            if (editedResponse.list != null) {
                                mCollections.addAll(editedResponse.list);
                            }
                            // If the view is not made yet, the adapter that setupList creates
                            // later reads the filled list directly, so no notify is needed.
                            if (isAdded() && mRecyclerView != null) {
                                // Reports every row as newly inserted; for example, three
                                // collections notify positions 0 to 2.
                                mRecyclerView.getAdapter().notifyItemRangeInserted(0, mCollections.size());
                            }
                        }

                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    public static KioskFragment newInstance(String category) {
        Bundle args = new Bundle();
        args.putString(EXTRA_KIOSK_CATEGORY, category);
        KioskFragment fragment = new KioskFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
