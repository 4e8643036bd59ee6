/*
 * Tests the info tab's article screens against the local server. Each entry opens an
 * ArticlesFragment whose WebView loads the server's pages/<name> path. The back button first walks
 * the WebView's history and closes the article only when that history is empty. The page's
 * WebViewClient keeps the server's pages inside the app and hands the listed outside links to an
 * ACTION_VIEW intent.
 */
package ir.elnonor.pishkhan;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.fragment.ArticlesFragment;
import ir.elnonor.pishkhan.fragment.InfoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTest {

    private TabbedActivity openInfoTab() {
        // The activity is built directly, skipping the splash. Tab 4 is the info tab, and the test
        // waits until InfoFragment fills the container.
        TabbedActivity activity = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(4).select();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InfoFragment);
        return activity;
    }

    /** Clicks the entry and returns the article screen's WebView. */
    private WebView openArticle(TabbedActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        // Articles open in the full-screen container, above the info list.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full) instanceof ArticlesFragment);
        return activity.findViewById(R.id.webview);
    }

    @Test
    public void entryOpensItsServerPageAndBackWalksThePageHistoryFirst() throws Exception {
        TabbedActivity activity = openInfoTab();
        ShadowWebView page = shadowOf(openArticle(activity, R.id.info_about_us));
        assertEquals("درباره‌ی ما", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(server.baseUrl() + "pages/about", page.getLastLoadedUrl());
        // The test fetches the same URL itself to check that the server serves the about page.
        try (InputStream in = new URL(page.getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("درباره‌ی پیشخوان"));
        }

        page.setCanGoBack(true);   // the user followed a link in the page
        activity.findViewById(R.id.back_btn).performClick();
        // The condition holds at once, so this only idles the main looper one time, letting the
        // click's work run.
        waitFor(() -> true);
        // Exactly one goBack is expected while the article stays open.
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full) instanceof ArticlesFragment);

        page.setCanGoBack(false);
        activity.findViewById(R.id.back_btn).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full) == null);
        // With no history left, back closes the article and the info list shows again.
        assertTrue(activity.findViewById(R.id.info_terms_of_use).isShown());
    }

    @Test
    public void everyEntryLoadsItsOwnPage() {
        TabbedActivity activity = openInfoTab();
        // Entries and page names pair up by index.
        int[] entries = {R.id.info_contact_us, R.id.info_privacy_policies, R.id.info_terms_of_use};
        String[] pages = {"contact", "privacy", "terms"};
        for (int i = 0; i < entries.length; i++) {
            WebView view = openArticle(activity, entries[i]);
            assertEquals(server.baseUrl() + "pages/" + pages[i], shadowOf(view).getLastLoadedUrl());
            // Closing each article lets the next entry's click reach the info list.
            activity.onBackPressed();
            waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full) == null);
        }
    }

    @Test
    public void onlyPaymentAndNonWebLinksLeaveTheApp() {
        TabbedActivity activity = openInfoTab();
        WebView view = openArticle(activity, R.id.info_terms_of_use);
        android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();

        // A server page returns false, so it loads in the WebView and starts nothing.
        assertFalse(client.shouldOverrideUrlLoading(view, server.baseUrl() + "pages/privacy"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[] leaving = {"https://bpm.shaparak.ir/pgwchannel/startpay.mellat?RefId=1", "tel:+982100000000"};
        for (String link : leaving) {
            // Each of these links returns true and starts an ACTION_VIEW intent carrying the link
            // unchanged.
            assertTrue(client.shouldOverrideUrlLoading(view, link));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link, started.getDataString());
        }

        shadowOf(activity.getApplication()).checkActivities(true);   // no app here opens a mail link: it does nothing
        // The mail link is still claimed with true, even though no activity is started.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:support@example.com"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
