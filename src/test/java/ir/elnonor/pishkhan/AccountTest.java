/*
 * Robolectric tests that drive the account screens end to end against the server object from the
 * base class. They check the message each form shows, the stored profile and what the server
 * accepts afterwards. start opens the launcher, waits for it to finish and builds the main tabs
 * from the intent it started. loggedIn repeats that after a login, because login restarts the app.
 * Forms go through fill, press and submit, which waits until the progress text is replaced, and
 * direct server calls go through http, which returns only the status code.
 */
package ir.elnonor.pishkhan;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.fragment.ArticlesFragment;
import ir.elnonor.pishkhan.fragment.LoginFragment;
import ir.elnonor.pishkhan.fragment.ProfileFragment;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from their screens: the login screen (register, activation e-mail, log in, forgotten
 * password, terms link), the profile tab (credit, credit page, log out), transaction history and change password.
 */
public class AccountTest extends AppTest {

    @Test
    public void registerShowsTheLocalChecksThenTheServersAnswers() {
        // Tab 3 of the main tabs is the login screen while logged out, and tab 0 inside it is the
        // register form.
        View login = tab(start(), LoginFragment.class);
        ((TabLayout) login.findViewById(R.id.tab_layout)).getTabAt(0).select();
        // The local checks are hit one by one: a blank confirm fails the fill check, a domain
        // without a dot fails the e-mail check, a five-letter password fails the length check, and
        // two different passwords fail the match check.
        assertEquals(text(R.string.app_pleaseFillAllFields), submit(login, "a@b.com", "secret1", ""));
        assertEquals(text(R.string.app_wrongEmail), submit(login, "a@bcom", "secret1", "secret1"));
        assertEquals(text(R.string.app_register_passLengthWrong), submit(login, "a@b.com", "short", "short"));
        assertEquals(text(R.string.app_register_notEqaulPass), submit(login, "a@b.com", "secret1", "secret2"));
        // a.b@com passes the local check but the server answers with the bad-request message.
        assertEquals(text(R.string.app_register_badRequest), submit(login, "a.b@com", "secret1", "secret1"));
        assertEquals(text(R.string.app_register_Ok), submit(login, "a@b.com", "secret1", "secret1"));
        // The same address with a capital letter already exists on the server, so e-mails are
        // compared without case.
        assertEquals(text(R.string.app_register_emailExist), submit(login, "A@b.com", "secret1", "secret1"));
    }

    @Test
    public void activationMailActivatesTheNewAccount() throws IOException {
        View login = tab(start(), LoginFragment.class);
        // The account stays inactive, so its registration mail is the one recorded in first.
        account("a@b.com", "secret1", false);
        String first = server.lastMail("a@b.com");
        login.findViewById(R.id.loginFragment_activateEmail).performClick();
        // Only the e-mail is filled; the password and confirm fields keep whatever they hold.
        assertEquals(text(R.string.app_activateEmail_sent), submit(login, "a@b.com", null, null));
        // A new mail was sent, so the latest mail differs from the first.
        assertFalse(first.equals(server.lastMail("a@b.com")));
        assertEquals(200, http("GET", server.lastMail("a@b.com"), null));
        // Once the link has been followed, the same request reports the user as already active.
        assertEquals(text(R.string.app_activateEmail_activeUser), submit(login, "a@b.com", null, null));
    }

    @Test
    public void loginStoresTheProfileAndRestartsTheApp() throws IOException {
        start();
        account("a@b.com", "secret1", false);
        // Opened the way another screen asks for a login, with the favourite reason, instead of
        // through the tab.
        Intent asked = new Intent(context, FragmentActivity.class).putExtra("extra_fragment_id", R.id.fragment_login)
                .putExtra(LoginFragment.EXTRA_LOGIN_REASON, LoginFragment.LOGIN_REASON_FAVORITE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, asked).setup().get();
        View login = activity.findViewById(R.id.fragment_container);
        // The wrong password is refused first; with the right one, the inactive account is refused
        // next.
        assertEquals(text(R.string.app_login_wrongEmailOrPass), submit(login, "a@b.com", "secret2", null));
        assertEquals(text(R.string.app_login_userInactive), submit(login, "a@b.com", "secret1", null));
        assertEquals(200, http("GET", server.lastMail("a@b.com"), null));
        press(login, "a@b.com", "secret1", null);
        // A successful login finishes this activity and starts FragmentActivity with no fragment
        // id, the same launcher that start() uses.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("extra_fragment_id"));
        assertTrue(Profile.isLogin(context));
        assertEquals("a@b.com", Profile.getEmail(context));
        assertFalse(Profile.getToken(context).isEmpty());
        // Only the token is kept; the password key is absent from the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(Profile.PASSWORD));
    }

    @Test
    public void forgottenPasswordMailsAResetLinkToActiveAccountsOnly() throws IOException {
        View login = tab(start(), LoginFragment.class);
        login.findViewById(R.id.loginFragment_getPassword).performClick();
        // Three answers in turn: unknown address, known but inactive, and active.
        assertEquals(text(R.string.app_login_userNotFound), submit(login, "a@b.com", null, null));
        account("a@b.com", "secret1", false);
        assertEquals(text(R.string.app_forgotPassword_notActive), submit(login, "a@b.com", null, null));
        http("GET", server.lastMail("a@b.com"), null);
        assertEquals(text(R.string.app_forgotPassword_sent), submit(login, "a@b.com", null, null));
        // The reset mail holds a link under /password/reset/.
        assertTrue(server.lastMail("a@b.com").contains("/password/reset/"));
    }

    @Test
    public void termsLinkOpensTheTermsArticle() {
        TabbedActivity main = start();
        View login = tab(main, LoginFragment.class);
        ((TabLayout) login.findViewById(R.id.tab_layout)).getTabAt(0).select();
        TextView terms = login.findViewById(R.id.loginFragment_terms);
        Spanned text = (Spanned) terms.getText();
        // The terms text carries a clickable span, and its onClick is called directly with the
        // TextView.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(terms);

        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(R.id.fragment_article, article.getIntExtra("extra_fragment_id", 0));
        assertEquals(text(R.string.info_terms_of_use_url), article.getStringExtra(ArticlesFragment.EXTRA_ADDRESS));
        // Building the started intent shows that fragment_article opens ArticlesFragment in the
        // container.
        FragmentActivity shown = Robolectric.buildActivity(FragmentActivity.class, article).setup().get();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ArticlesFragment);
    }

    @Test
    public void profileShowsTheAccountAndTheCreditFromTheServer() throws IOException {
        TabbedActivity main = loggedIn("a@b.com");
        // Credit is given after login and before the profile tab opens, so showing 5000 needs a
        // request made after this point.
        server.giveCredit("a@b.com", 5000);
        View profile = tab(main, ProfileFragment.class);
        TextView credit = profile.findViewById(R.id.profile_user_credit);
        // Waits until the text equals app_remainedMoney formatted with "5000".
        waitFor(() -> credit.getText().toString().equals(context.getString(R.string.app_remainedMoney, "5000")));
        assertEquals("a@b.com", ((TextView) profile.findViewById(R.id.profile_user_name)).getText().toString());
    }

    @Test
    public void creditLinkOpensABrowserChooserWithoutTheKioskApp() throws Exception {
        TabbedActivity main = loggedIn("a@b.com");
        // Three packages that handle http links; the third is the one the chooser must leave out.
        handler("com.android.browser");
        handler("org.mozilla.firefox");
        handler("com.jaaar.kiosk");
        tab(main, ProfileFragment.class).findViewById(R.id.profile_manage_credit).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);   // the chooser's own intent names an app too
        // The first handler becomes the chooser's main intent.
        assertEquals("com.android.browser", first.getPackage());
        String link = first.getDataString();
        assertTrue(link.startsWith(server.baseUrl() + "credit/"));
        Parcelable[] apps = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Only the second handler is among the extra choices, so the third package appears in
        // neither place.
        assertEquals(1, apps.length);
        assertEquals("org.mozilla.firefox", ((Intent) apps[0]).getPackage());
        // The credit link itself is served by the server.
        assertEquals(200, http("GET", link, null));
    }

    @Test
    public void logoutEndsTheSessionClearsTheProfileAndRestartsTheApp() throws IOException {
        TabbedActivity main = loggedIn("a@b.com");
        Issue issue = ApplicationController.getDb().issueDao().getIssuesWithSource().get(0);
        // A stored download item with id 7, tied to the first issue, lets the test check that
        // logout clears downloads.
        ApplicationController.getDb().downloadItemDao().insertItem(new DownloadItem(7, "1|x", "x", "x", issue));
        tab(main, ProfileFragment.class).findViewById(R.id.profile_logout).performClick();
        waitFor(main::isFinishing);

        assertEquals(text(R.string.app_loggedOut), toast());
        assertFalse(Profile.isLogin(context));
        // The three values joined equal "" only if each is the empty string, since a null would
        // add the text "null".
        assertEquals("", Profile.getEmail(context) + Profile.getToken(context) + Profile.getPassword(context));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("extra_fragment_id"));
        // The server now answers 401 for user, with the app's API key header sent as on every http
        // call.
        assertEquals(401, http("GET", "user", null));
        // The download item inserted above is gone.
        assertNull(ApplicationController.getDb().downloadItemDao().getItemById(7));
    }

    @Test
    public void transactionHistoryListsGiftsApartAndRefreshes() throws Exception {
        TabbedActivity main = loggedIn("a@b.com");
        server.giveCredit("a@b.com", 5000);
        View list = open(main, R.id.profile_transaction_history, R.id.fragment_transaction_history);
        RecyclerView records = list.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh);
        // One gift, so one card appears once loading ends.
        waitFor(() -> records.getChildCount() == 1);
        assertFalse(swipe.isRefreshing());
        CardView gift = (CardView) records.getChildAt(0);
        assertEquals("5000", ((TextView) gift.findViewById(R.id.transaction_amount)).getText().toString());
        // Gifts are set apart by a dark blue card background.
        assertEquals(context.getResources().getColor(android.R.color.holo_blue_dark), gift.getCardBackgroundColor().getDefaultColor());

        server.giveCredit("a@b.com", 700);
        // SwipeRefreshLayout keeps its listener in the private field mListener, which is read by
        // reflection to run a refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a pull does, so the check below shows the fragment
        // turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> records.getChildCount() == 2);
        assertFalse(swipe.isRefreshing());
        // Newest record first: the 700 gift sits at index 0.
        assertEquals("700", ((TextView) records.getChildAt(0).findViewById(R.id.transaction_amount)).getText().toString());

        // the screen made again, as when it comes back from the back stack, does not spin anew
        Fragment history = remakeView((FragmentActivity) list.getContext(), R.id.fragment_container);
        assertFalse(((SwipeRefreshLayout) history.getView().findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    @Test
    public void transactionsShowTheServersMessageWhenTheSessionIsGone() throws IOException {
        TabbedActivity main = loggedIn("a@b.com");
        server.giveCredit("a@b.com", 5000);
        // Logs out on the server directly, while the app still holds its profile.
        assertEquals(200, http("POST", "logout", null));
        View list = open(main, R.id.profile_transaction_history, R.id.fragment_transaction_history);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe_refresh);
        waitFor(() -> !swipe.isRefreshing());
        // The toast shows the server's message text exactly as sent.
        assertEquals("ابتدا وارد حساب کاربری شوید", toast());
        // No records are listed.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildCount());
    }

    @Test
    public void changePasswordShowsEachMessageAndChangesIt() throws IOException {
        TabbedActivity main = loggedIn("a@b.com");
        View form = open(main, R.id.profile_change_password, R.id.fragment_change_password);
        // The same local checks as registration, now applied to the new password and its
        // confirmation.
        assertEquals(text(R.string.app_pleaseFillAllFields), change(form, "secret1", "", "secret2"));
        assertEquals(text(R.string.app_register_passLengthWrong), change(form, "secret1", "short", "short"));
        assertEquals(text(R.string.app_register_notEqaulPass), change(form, "secret1", "secret2", "secret3"));
        // A wrong old password passes the local checks and is refused by the server.
        assertEquals(text(R.string.app_changePassword_errorEmailOrPass), change(form, "secret9", "secret2", "secret2"));
        FragmentActivity activity = (FragmentActivity) form.getContext();
        change(form, "secret1", "secret2", "secret2");
        waitFor(activity::isFinishing);
        assertEquals(text(R.string.app_changePasswordSuccessful), toast());
        assertEquals(200, http("POST", "login", null, "a@b.com:secret2"));
    }

    // ---- helpers ----

    /** The launcher, then the main tabs it opens. */
    private TabbedActivity start() {
        // The launcher is FragmentActivity with no fragment id.
        return start(new Intent(context, FragmentActivity.class));
    }

    private TabbedActivity start(Intent intent) {
        FragmentActivity launcher = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        waitFor(launcher::isFinishing);
        // The launcher finishes after starting the main tabs, and that started intent is built
        // into the TabbedActivity returned.
        return Robolectric.buildActivity(TabbedActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** An active account logged in through the login tab; the main tabs of the restarted app. */
    private TabbedActivity loggedIn(String email) throws IOException {
        TabbedActivity main = start();
        // The account is active, so the login succeeds.
        account(email, "secret1", true);
        press(tab(main, LoginFragment.class), email, "secret1", null);
        waitFor(main::isFinishing);
        // Login finishes the main tabs and starts the launcher again, and start follows that
        // intent to fresh main tabs.
        return start(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Selects tab 3, which holds the login screen when logged out and the profile when logged in,
     * and fails unless the shown fragment has the expected type.
     */
    private static View tab(TabbedActivity main, Class<? extends Fragment> type) {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        waitFor(() -> true);
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(type.isInstance(tab));
        return tab.getView();
    }

    /** Clicks a profile entry and shows the screen it starts. */
    private static View open(TabbedActivity main, int entry, int screen) {
        tab(main, ProfileFragment.class).findViewById(entry).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Fails unless the profile entry starts FragmentActivity for the expected screen.
        assertEquals(screen, intent.getIntExtra("extra_fragment_id", 0));
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get().findViewById(R.id.fragment_container);
    }

    private String change(View form, String old, String password, String confirm) {
        // The old password is filled first; submit then leaves the e-mail field alone because its
        // value is null.
        fill(form, R.id.loginFragment_oldPassword, old);
        return submit(form, null, password, confirm);
    }

    private static String toast() {
        // Reads the text view inside the custom toast layout, not Toast's own text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Lets an app of that package handle http links. */
    private void handler(String name) throws Exception {
        // The activity name is the package plus .Main; only the package is checked by the chooser
        // test.
        ComponentName component = new ComponentName(name, name + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // VIEW, DEFAULT and the http scheme make the activity match a plain http link.
        filter.addDataScheme("http");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Fills the visible fields, presses the button and returns the message once the wait is over. */
    private String submit(View screen, String email, String password, String confirm) {
        press(screen, email, password, confirm);
        TextView log = screen.findViewById(R.id.loginFragment_log);
        // The log shows the progress text while a request runs, so the wait ends on the first
        // other message.
        waitFor(() -> !log.getText().toString().equals(text(R.string.app_onProgress)));
        return log.getText().toString();
    }

    private static void press(View screen, String email, String password, String confirm) {
        fill(screen, R.id.loginFragment_email, email);
        fill(screen, R.id.loginFragment_password, password);
        fill(screen, R.id.loginFragment_confirmPassword, confirm);
        screen.findViewById(R.id.loginFragment_loginButton).performClick();
    }

    private static void fill(View screen, int id, String value) {
        // A null value leaves the field as it is, so earlier text stays for the next submit.
        if (value != null) {
            ((TextInputLayout) screen.findViewById(id)).getEditText().setText(value);
        }
    }

    private String text(int id) {
        return context.getString(id);
    }

    /** Creates an account through the server's API, activated through the mailed link when asked. */
    private void account(String email, String password, boolean active) throws IOException {
        // Values are pasted into the JSON unescaped, so they must hold no quote or backslash; 201
        // means the account was created.
        assertEquals(201, http("POST", "users", "{\"email\":\"" + email + "\",\"password\":\"" + password
                + "\",\"confirm_password\":\"" + password + "\"}"));
        if (active) {
            // The latest mail to the address is followed as the activation link.
            assertEquals(200, http("GET", server.lastMail(email), null));
        }
    }

    private int http(String method, String address, String json) throws IOException {
        return http(method, address, json, null);
    }

    private int http(String method, String address, String json, String login) throws IOException {
        // Mailed links are absolute and used as they are; other addresses are paths under the
        // server's base URL.
        URL url = new URL(address.startsWith("http") ? address : server.baseUrl() + address);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        // Every call carries the app's API key.
        connection.setRequestProperty("X-Api-Key", Profile.getApiKey(context));
        if (login != null) {
            // login is "email:password", sent as HTTP Basic auth, UTF-8 encoded and then Base64.
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
        }
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Only the status code is returned; the body is never read.
        return connection.getResponseCode();
    }
}
