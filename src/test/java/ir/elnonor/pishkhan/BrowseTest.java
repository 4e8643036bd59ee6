/*
 * Drives the app end to end under Robolectric against the local HTTP server that AppTest starts.
 * Each test launches the splash activity and follows each started intent into the main tabbed
 * screen or a further activity, then clicks views. It asserts on view contents, started intents,
 * toasts and the server's own records. Work answered on other threads is awaited with waitFor,
 * while settle moves the main looper's clock so layout and animations run. Several tests stop the
 * server midway to check how a failure is reported and that data already shown stays.
 */
package ir.elnonor.pishkhan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Adapter.KioskAdapter;
import ir.elnonor.pishkhan.Adapter.SourceAdapter;
import ir.elnonor.pishkhan.Components.DataStore;
import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.fragment.CollectionFragment;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.IssuesSource;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.model.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: kiosk pages, favourites, explore and category, search and the source archive.
 */
public class BrowseTest extends AppTest {

    @Before
    public void forgetCategories() throws Exception {
        // each test has a new database: the category cache must not keep the last one's
        Field singleton = DataStore.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // A static field is set with a null target object.
        singleton.set(null, null);
    }

    /**
     * The kiosk is the home pager's page at position 2. Its first row is a promotion slider and
     * its second is an issue collection.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void kioskShowsStoredCollectionsAndOpensIssuesAndCollections() throws Exception {
        TabbedActivity main = startApp();
        RecyclerView kiosk = (RecyclerView) homePage(main, 2).getView();
        // The rows come from the server on other threads, so the test waits for at least two
        // children.
        waitFor(() -> kiosk.getChildCount() >= 2);
        // The first match of each id lies in the promotion row, whose custom indicator is expected
        // to hold two children.
        assertEquals(2, ((ViewGroup) kiosk.findViewById(R.id.collection_custom_indicator)).getChildCount());
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.collection_background_color).getVisibility());
        ((ViewGroup) kiosk.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        // Clicking the slider's first page starts an activity whose data is the promotion's
        // absolute link.
        assertEquals("https://www.example.com/promo/subscription", shadowOf(main).getNextStartedActivity().getDataString());

        // a relative promotion link, which no app here opens, does nothing
        Field collections = KioskAdapter.class.getDeclaredField("mCollections");
        // The adapter's private list is reached by reflection and edited in place, so the next
        // click reads the changed link.
        collections.setAccessible(true);
        ArrayList<KCollection> shown = (ArrayList<KCollection>) collections.get(kiosk.getAdapter());
        ((Promotion) shown.get(0).items.get(0)).link = "promo/subscription";
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent. The test then expects the click to leave no
        // started intent.
        shadowOf(main.getApplication()).checkActivities(true);
        ((ViewGroup) kiosk.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // This goes back to Robolectric's default of not checking, for the starts that follow.
        shadowOf(main.getApplication()).checkActivities(false);

        // the promotion row bound again to the magazines' promotions shows theirs, not the newspapers'
        RecyclerView.Adapter magazines = ((RecyclerView) homePage(main, 1).getView()).getAdapter();
        // The magazines' page is home page 1, and its adapter fills in from the server.
        waitFor(() -> magazines.getItemCount() > 0);
        // The kiosk's first collection is replaced by the magazines' first collection, and the
        // adapter is told to rebind. The same row then gets bound with other data.
        shown.set(0, ((ArrayList<KCollection>) collections.get(magazines)).get(0));
        kiosk.getAdapter().notifyDataSetChanged();
        settle();
        // The slider's current image URL must be the magazines' promotion image.
        assertTrue(((SliderLayout) kiosk.findViewById(R.id.collection_slider)).getCurrentSlider().getUrl().endsWith("promo-science.png"));
        View row = kiosk.getChildAt(1);
        assertEquals("تازه‌ترین روزنامه‌ها", text(row, R.id.toolbar_title));

        ((RecyclerView) row.findViewById(R.id.collection_recycler_view)).getChildAt(1).performClick();
        // Clicking the second issue (index 1) of the newspaper row starts the overlay viewer. The
        // intent carries position 1, all four issues of the row, and the clicked issue's source
        // name as title.
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(R.id.fragment_overlay, viewer.getIntExtra("extra_fragment_id", 0));
        assertEquals(1, viewer.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<Issue> issues = (ArrayList<Issue>) viewer.getSerializableExtra("EXTRA_ISSUES");
        assertEquals(4, issues.size());
        assertEquals("دنیای اقتصاد", viewer.getStringExtra("EXTRA_TITLE"));

        // "Show more" opens the whole collection as a CollectionFragment in the full-screen
        // container. settle lets the fragment transaction and its layout run.
        row.findViewById(R.id.collection_show_more).performClick();
        settle();
        Fragment collection = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container_full);
        assertTrue(collection instanceof CollectionFragment);
        assertEquals("تازه‌ترین روزنامه‌ها", text(collection.getView(), R.id.toolbar_title));
        RecyclerView grid = collection.getView().findViewById(R.id.recycler_view);
        // Four children matches the four issues that the viewer intent carried.
        waitFor(() -> grid.getChildCount() == 4);
        // a pull asks the server again: with the server gone its failure is told and the issues stay
        SwipeRefreshLayout swipe = collection.getView().findViewById(R.id.swipe_refresh);
        server.stop();
        // This fires the refresh listener directly, because Robolectric does not run the pull
        // animation that would call it.
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        // A non-empty latest toast is the failure message, and the grid must still hold its four
        // issues.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(4, grid.getChildCount());
    }

    /**
     * With the phone in Persian, the app's users' language. Instrumenting the package gives the test a sandbox of its own,
     * so DateUtils is first loaded here, with Persian already the default locale.
     */
    @Test
    @Config(qualifiers = "fa-rIR", instrumentedPackages = "ir.elnonor.pishkhan.Utilities")
    public void exploreOpensACategoryWithTabsSwitcherLayoutToggleAndDateFilter() throws Exception {
        // on a first launch, before any category is stored, a tab's issues are none
        assertTrue(DataStore.getInstance(context).getIssues(DataStore.CATEGORY_ID_NEWSPAPER, 0, false).isEmpty());
        // The getInstance call above created a DataStore whose lookup found no categories.
        // Clearing it again makes startApp's run build a new one instead of reusing that one.
        forgetCategories();
        TabbedActivity main = startApp();
        // Tab 1 holds the category lists. The clicked item is the third newspaper category.
        tab(main, 1);
        RecyclerView newspapers = main.findViewById(R.id.categories_newspapers);
        assertEquals("سیاسی", text(newspapers.getChildAt(2), R.id.category_title));
        newspapers.getChildAt(2).performClick();
        settle();
        // The category screen replaces the content of fragment_container.
        Fragment category = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View screen = category.getView();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // It expects three tabs, with the selected one named after the clicked category and
        // showing two sources.
        assertEquals(3, tabs.getTabCount());
        assertEquals("سیاسی", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertEquals("[همشهری, اطلاعات]", currentPage(screen).toString());

        // The layout toggle switches the page's staggered grid to a single column.
        screen.findViewById(R.id.layout_type).performClick();
        assertEquals(1, spanCount(screen));
        ((Spinner) screen.findViewById(R.id.category_title)).setSelection(1);
        // Choosing the spinner's second group rebuilds the tabs (two now), while the one-column
        // choice carries over.
        settle();
        assertEquals(2, tabs.getTabCount());
        assertEquals("[دانستنیها]", currentPage(screen).toString());
        assertEquals(1, spanCount(screen));

        screen.findViewById(R.id.date_filter).performClick();
        settle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) category.getChildFragmentManager().findFragmentByTag("date_filter")).getDialog();
        // Wheels are collected depth-first in view order, and are taken here as year, month and
        // day.
        ArrayList<NumberPicker> wheels = pickers(picker.getWindow().getDecorView(), new ArrayList<>());
        turn(wheels.get(0), 1405); // year, month, day: 10 Azar 1405 = 2026-12-01
        turn(wheels.get(1), 9);
        turn(wheels.get(2), 10);
        // Confirming sends the date to the server. The page changes only when the answer arrives,
        // so the test waits for the filtered list.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> currentPage(screen).toString().equals("[نجوم]"));
        // The column choice survives the reload of the page.
        assertEquals(1, spanCount(screen));
    }

    /**
     * No search happens until three letters are typed. After two letters the result count stays
     * invisible, and the third letter brings one match.
     */
    @Test
    public void searchListsMatchingSourcesFromThreeLettersAndOpensTheArchive() {
        TabbedActivity main = startApp();
        FragmentActivity search = openSearch(main);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        type(search, "نج");
        settle();
        assertEquals(View.INVISIBLE, search.findViewById(R.id.search_result_count).getVisibility());
        type(search, "و");
        waitFor(() -> results.getChildCount() == 1);
        assertEquals("1 نتیجه", text(search, R.id.search_result_count));
        assertEquals("نجوم", text(results.getChildAt(0), R.id.source_title));

        // Clicking a result starts the archive activity with the source parcelled in; its id is
        // expected to be 6.
        results.getChildAt(0).performClick();
        Intent archive = shadowOf(search).getNextStartedActivity();
        assertEquals(R.id.fragment_archive, archive.getIntExtra("extra_fragment_id", 0));
        assertEquals(6, ((IssuesSource) archive.getParcelableExtra("EXTRA_SOURCE")).id);

        // the row recycled for a source with no title or logo shows neither of the last source's
        IssuesSource blank = new IssuesSource();
        blank.title = "";
        blank.logo = "";
        View row = results.getChildAt(0);
        // A new SourceAdapter binds the blank source into the existing row's view holder, as
        // RecyclerView does when it recycles a holder.
        new SourceAdapter(null, new ArrayList<>(Collections.singletonList(blank))).onBindViewHolder((SourceAdapter.SourceHolder) results.getChildViewHolder(row), 0);
        assertEquals("", text(row, R.id.source_title));
        // getCreatedFromResId tells which resource the drawable was made from, which here is the
        // placeholder.
        assertEquals(R.drawable.ic_source_logo_placeholder, shadowOf(((ImageView) row.findViewById(R.id.source_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void archiveShowsDetailsIssuesByYearAndMonthAndAsksToLogInForFavourites() {
        FragmentActivity archive = openArchive(startApp(), "نجوم");
        RecyclerView issues = archive.findViewById(R.id.recycler_view);
        waitFor(() -> issues.getChildCount() > 0);
        assertEquals("نجوم", text(archive, R.id.source_title));
        // The header shows the newest issue's date, and the list holds six issues in all.
        assertEquals("10 آذر 1405", text(archive, R.id.source_latest_issue_date));
        assertEquals(6, issues.getAdapter().getItemCount());
        // The year header follows the list. At the top it reads 1405, and after scrolling to the
        // last of the six it reads 1404.
        assertEquals("سال 1405", year(archive));
        issues.scrollToPosition(5);
        settle();
        assertEquals("سال 1404", year(archive));

        // the month filter: the last month of 1404 ends on the day before the first of 1405
        filterMonth(archive, 1404, 12);
        // Only one issue falls in the last month of 1404, and its date is the tenth of that month.
        waitFor(() -> issues.getAdapter().getItemCount() == 1);
        settle();
        assertEquals("10 اسفند 1404", text(issues.getChildAt(0), R.id.issue_publish_date));

        // a failed request tells so and keeps the issues shown, which still open
        server.stop();
        // The reset lets the wait below see only the toast raised by this failing request.
        ShadowToast.reset();
        filterMonth(archive, 1404, 11);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The issue kept on screen still opens the overlay viewer.
        issues.getChildAt(0).performClick();
        assertEquals(R.id.fragment_overlay, shadowOf(archive).getNextStartedActivity().getIntExtra("extra_fragment_id", 0));

        // Logged out, the heart is shown. Clicking it gives a toast asking to log in and starts
        // the login screen for a result, with reason FAVORITE.
        assertEquals(View.VISIBLE, archive.findViewById(R.id.favorite_btn).getVisibility());
        archive.findViewById(R.id.favorite_btn).performClick();
        assertTrue(toast().contains("منتخب کردن"));
        ShadowActivity.IntentForResult login = shadowOf(archive).getNextStartedActivityForResult();
        assertEquals(R.id.fragment_login, login.intent.getIntExtra("extra_fragment_id", 0));
        assertEquals("FAVORITE", login.intent.getStringExtra("EXTRA_LOGIN_REASON"));
    }

    @Test
    public void favouritesPageShowsTheIssuesOfTheSourcesTheUserMarked() throws IOException {
        TabbedActivity main = startApp();
        logIn();
        // Child 1 of the favourites page's root is the empty message.
        TextView empty = (TextView) ((ViewGroup) favourites(main)).getChildAt(1);
        assertEquals(context.getString(R.string.empty_favorites), empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());

        FragmentActivity archive = openArchive(main, "همشهری");
        ImageView heart = archive.findViewById(R.id.favorite_btn);
        heart.performClick();
        // The wait ends when the heart is enabled again, which the test treats as the end of the
        // request.
        waitFor(heart::isEnabled);
        // The server's own record confirms the mark, and the reopened favourites page then lists
        // that source.
        assertTrue(call("GET", "sources/1", null).contains("\"favorite\":1"));

        RecyclerView favourites = favourites(main).findViewById(R.id.recycler_view);
        assertEquals(1, favourites.getChildCount());
        assertEquals("همشهری", text(favourites.getChildAt(0), R.id.issue_source_name));
    }

    @Test
    public void favouriteMarkedElsewhereArrivesAtStartUpAndIsUnmarkedOnlyWhenTheServerAgrees() throws IOException {
        // The first launch runs the splash before logIn, whose requests carry the key held by
        // Profile.
        startApp();
        logIn();
        // The mark is made on the server directly. The second launch must pick it up without any
        // click in the app.
        call("POST", "favorites/1", null);
        TabbedActivity main = startApp();
        assertEquals(1, ((RecyclerView) favourites(main).findViewById(R.id.recycler_view)).getChildCount());

        FragmentActivity archive = openArchive(main, "همشهری");
        ImageView heart = archive.findViewById(R.id.favorite_btn);
        // The filled heart shows the source as marked.
        assertEquals(R.drawable.ic_heart_white_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        waitFor(heart::isEnabled);
        // After unmarking, the server reports 0 and the favourites page is empty.
        assertTrue(call("GET", "sources/1", null).contains("\"favorite\":0"));
        assertEquals(0, ((RecyclerView) favourites(main).findViewById(R.id.recycler_view)).getChildCount());

        server.stop();
        // With the server gone, this click would mark the source again. The heart must fall back
        // to its outline and the page must stay empty.
        heart.performClick();
        waitFor(heart::isEnabled);
        assertEquals(R.drawable.ic_heart_outline_white_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, ((RecyclerView) favourites(main).findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void dateFilterShowsTheServersRefusalInWords() {
        TabbedActivity main = startApp();
        tab(main, 1);
        ((RecyclerView) main.findViewById(R.id.categories_newspapers)).getChildAt(2).performClick();
        settle();
        Fragment category = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // An API key the server refuses must produce the invalid-key message, and the page must
        // keep its two sources.
        Profile.setApiKey(context, "a-key-the-server-has-revoked");
        assertEquals(context.getString(R.string.app_invalidApiKey), filterForAToast(category));
        assertEquals("[همشهری, اطلاعات]", currentPage(category.getView()).toString());

        server.stop();   // a server out of reach is worded as a server error
        assertEquals(context.getString(R.string.app_serverError), filterForAToast(category));
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** Runs the launcher through the splash to the main screen, as the user starts the app. */
    private TabbedActivity startApp() {
        // The launcher is a FragmentActivity showing the splash, which finishes itself. Its next
        // started intent is used to build TabbedActivity, so that intent's extras reach the main
        // screen.
        FragmentActivity launcher = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        waitFor(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class, next).setup().get();
        settle();
        return main;
    }

    /** Creates, activates and logs in an account on the server, then stores it as LoginFragment does. */
    private void logIn() throws IOException {
        String email = "reader@example.com";
        call("POST", "users", "{\"email\":\"" + email + "\",\"password\":\"secret1\",\"confirm_password\":\"secret1\"}");
        ((HttpURLConnection) new URL(server.lastMail(email)).openConnection()).getResponseCode();
        // The credentials are Base64 of "email:password" in UTF-8. call sends a body starting with
        // "Basic " as the Authorization header.
        String login = call("POST", "login", "Basic " + Base64.getEncoder().encodeToString((email + ":secret1").getBytes(StandardCharsets.UTF_8)));
        // The login answer is parsed into LoginResponse and stored with the password. Marking the
        // user as logged in lets the screens that follow act as a logged-in user.
        Profile.setProfile(context, new Gson().fromJson(login, LoginResponse.class), "secret1");
        Profile.setIsLogin(context, true);
    }

    /** A request to the server with the app's key; a body starting with "Basic " is sent as the credentials. */
    private String call(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Api-Key", Profile.getApiKey(context));
        if (body != null && body.startsWith("Basic ")) {
            connection.setRequestProperty("Authorization", body);
        } else if (body != null) {
            // Output must be enabled before getOutputStream, and the body is written before
            // getResponseCode sends the request.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws for error codes, so codes of 400 and up are
        // read from the error stream instead.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private FragmentActivity openSearch(TabbedActivity main) {
        tab(main, 1);
        // The search box is on tab 1. Its click starts a FragmentActivity, which is built from the
        // started intent.
        main.findViewById(R.id.search_box).performClick();
        FragmentActivity search = Robolectric.buildActivity(FragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return search;
    }

    /** Types into the search box letter by letter. */
    private static void type(FragmentActivity search, String letters) {
        EditText box = search.findViewById(R.id.search_query);
        for (char letter : letters.toCharArray()) {
            // Appending one letter at a time lets any text watcher see each partial text, as with
            // real typing.
            box.append(String.valueOf(letter));
        }
    }

    /** Finds the source through the search screen and opens its archive. */
    private FragmentActivity openArchive(TabbedActivity main, String title) {
        FragmentActivity search = openSearch(main);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        type(search, title);
        // The title must match exactly one source before the click.
        waitFor(() -> results.getChildCount() == 1);
        results.getChildAt(0).performClick();
        FragmentActivity archive = Robolectric.buildActivity(FragmentActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        // Issues arrive from the server, so the archive is returned only once its list has rows.
        waitFor(() -> ((RecyclerView) archive.findViewById(R.id.recycler_view)).getChildCount() > 0);
        settle();
        return archive;
    }

    /** Picks a month in the archive's date filter. */
    private static void filterMonth(FragmentActivity archive, int year, int month) {
        archive.findViewById(R.id.filter_date).performClick();
        settle();
        Fragment fragment = archive.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The dialog is found by tag in the archive fragment's child manager. Its wheels are set
        // directly without calling any listener, unlike turn.
        View dialog = ((DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("date_dialog")).getDialog().getWindow().getDecorView();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(month);
        // Confirming starts the month's request, and callers wait for its result.
        dialog.findViewById(R.id.confirm_btn).performClick();
    }

    /** The year shown: Robolectric's ViewAnimator keeps the switcher writing each text into its second view. */
    private static String year(FragmentActivity archive) {
        return ((TextView) ((TextSwitcher) archive.findViewById(R.id.archive_display_year)).getChildAt(1)).getText().toString();
    }

    /** Re-opens the Home tab on its favourites page. */
    private static View favourites(TabbedActivity main) {
        tab(main, 0);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        // settle lets the tab and page switch finish before the page's fragment is looked up.
        settle();
        return homePage(main, 0).getView();
    }

    /** Runs the main looper with the clock moving, so layout passes and animations happen. */
    private static void settle() {
        // idleFor moves the clock 300 ms and runs every main-looper task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void tab(TabbedActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(position).select();
        settle();
    }

    private static Fragment homePage(TabbedActivity main, int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the page's fragment without its adapter.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Confirms the category's date filter on the date it offers; returns the toast that follows. */
    private static String filterForAToast(Fragment category) {
        // The reset means the wait below ends only on the toast that this filter raises.
        ShadowToast.reset();
        category.getView().findViewById(R.id.date_filter).performClick();
        settle();
        ((AlertDialog) ((DialogFragment) category.getChildFragmentManager().findFragmentByTag("date_filter")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toast();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** The source names on the category screen's current page. */
    private static ArrayList<String> currentPage(View screen) {
        ViewPager pager = screen.findViewById(R.id.pager);
        ArrayList<String> names = new ArrayList<>();
        // Each child of the current page's list is one shown source, read in order.
        for (int i = 0; i < page(pager).getChildCount(); i++) {
            names.add(text(page(pager).getChildAt(i), R.id.issue_source_name));
        }
        return names;
    }

    private static RecyclerView page(ViewPager pager) {
        // For fragment pager adapters, instantiateItem returns the fragment already added at that
        // position, so this reads the page on screen.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static int spanCount(View screen) {
        // The span count shows the chosen layout, which is 1 after the toggle.
        return ((StaggeredGridLayoutManager) page(screen.findViewById(R.id.pager)).getLayoutManager()).getSpanCount();
    }

    private static ArrayList<NumberPicker> pickers(View view, ArrayList<NumberPicker> found) {
        // Views are searched depth-first, so wheels are found in the order they are laid out.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Turns a number wheel to a value, as a user's swipe does. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values.
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }

    /** What a pull does at the end of its spinner animation, which Robolectric does not run. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The refresh listener is private, so it is read by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first so that isRefreshing stays true until the app clears it, which
        // is what the caller's wait relies on.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
