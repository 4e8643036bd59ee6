/*
 * Shows one web page in a WebView under a toolbar with its title, with a number progress bar while
 * pages load. newInstance stores the title and address as arguments. onCreate reads them back and
 * logs a content view event, then onCreateView wires the toolbar and the WebView. An address that
 * starts with the built-in server prefix is rewritten to the configured server address before it
 * is loaded. Links clicked in the page are split between the WebView and outside apps by scheme
 * and host, and back presses offered through IBackHandler step back through the page history
 * first.
 */
package ir.elnonor.pishkhan.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.daimajia.numberprogressbar.NumberProgressBar;

import ir.elnonor.pishkhan.Components.IBackHandler;
import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;

public class ArticlesFragment extends Fragment implements IBackHandler {

    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_ADDRESS = "EXTRA_ADDRESS";

    private WebView mWebView;
    private NumberProgressBar progressBar;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mBackBtn;

    private String mTitle, mAddress;

    /**
     * Returning true means the press was used up by going back one page in web history. Returning
     * false lets the host handle it as usual. mWebView is assigned in onCreateView, so this must
     * only be called once the view exists.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Without arguments, both fields stay null; setupWebView then skips the server rewrite and
        // passes the null address straight to loadUrl.
        if (getArguments() != null) {
            mTitle = getArguments().getString(EXTRA_TITLE);
            mAddress = getArguments().getString(EXTRA_ADDRESS);
        }

        // Log the article view only on first creation.
        if (savedInstanceState == null)
            Answers.getInstance().logContentView(new ContentViewEvent().putContentId(mAddress).putContentName(mTitle).putContentType("Article"));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_articles, container, false);

        setupToolbar(rootView);

        setupWebView(rootView);

        return rootView;
    }

    public void setupToolbar(View rootView) {
        mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbarTitle = rootView.findViewById(R.id.toolbar_title);
        mBackBtn = rootView.findViewById(R.id.back_btn);

        mToolbarTitle.setText(mTitle);

        // Routes through the activity's onBackPressed, so the toolbar arrow takes the same path as
        // the system back key instead of closing the fragment directly.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

    }

    public void setupWebView(View rootView) {
        mWebView = rootView.findViewById(R.id.webview);
        progressBar = rootView.findViewById(R.id.number_progress_bar);
        // JavaScript is enabled for every page this WebView loads, including pages reached by
        // following links.
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The WebView reports progress from 0 to 100, which matches the bar's range.
                progressBar.setProgress(progress);

                // At 100 the full bar stays on screen for 400 ms before it is hidden, so the
                // finished state is visible briefly.
                if (progress == 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 400);
                } else {
                    // a later page shows the bar again
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            // isAdded is checked because getContext is null after the fragment is detached; errors
            // that arrive after leaving the screen show no toast.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (isAdded())
                    Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = true;
                if (URLUtil.isNetworkUrl(url)) {
                    // This is a plain substring test, so it matches the host text anywhere in the
                    // URL, including the path or query.
                    if (url.contains("shaparak.ir")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        handled = false;
                    }
                } else {
                    // Non-network schemes such as tel: or intent-style links go to ACTION_VIEW; if
                    // no app can handle one, the link does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.instance().w("No app opens " + url, e);
                    }
                }
                return handled;
            }
        });

        // Pages of the app's own server follow the server address setting.
        String server = getString(R.string.server_address);
        if (mAddress != null && mAddress.startsWith(server)) {
            mAddress = ServiceHelper.getInstance(getContext()).getServerAddress() + mAddress.substring(server.length());
        }
        mWebView.loadUrl(mAddress);
    }

    /**
     * Use this factory rather than the constructor. Arguments survive fragment recreation, so
     * onCreate can read the title and address again after a restore.
     */
    public static ArticlesFragment newInstance(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_ADDRESS, url);
        ArticlesFragment fragment = new ArticlesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
