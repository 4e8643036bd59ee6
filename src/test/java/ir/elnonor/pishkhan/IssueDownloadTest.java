package ir.elnonor.pishkhan;

import android.app.DownloadManager;
import android.arch.lifecycle.LiveData;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.fragment.LoginFragment;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = IssueDownloadTest.PdfDownloadManager.class)
public class IssueDownloadTest extends AppTest {

    /** Robolectric's download manager, whose cursor also tells the media type, as the device's does. */
    @Implements(DownloadManager.class)
    public static class PdfDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getColumnIndex(String name) {
                    return DownloadManager.COLUMN_MEDIA_TYPE.equals(name) ? 99 : super.getColumnIndex(name);
                }

                @Override
                public String getString(int column) {
                    return column != 99 ? super.getString(column)
                            : shadowOf(getRequest(getLong(getColumnIndex(DownloadManager.COLUMN_ID)))).getMimeType().toString();
                }
            };
        }
    }

    @Test
    public void viewerOpensAtThePositionWithItsTitleAndATapTogglesItsBars() {
        FragmentActivity viewer = openViewer(1, 1, 5);
        assertEquals("همشهری", this.<TextView>view(viewer, R.id.toolbar_title).getText().toString());
        ViewPager pager = view(viewer, R.id.viewer_pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);   // to another source's issue, and back
        assertEquals("دانستنیها", this.<TextView>view(viewer, R.id.toolbar_title).getText().toString());
        pager.setCurrentItem(1);
        assertEquals(viewer.getString(R.string.viewer_download), action(viewer).getText().toString());

        PhotoView page = (PhotoView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1);
        page.getOnViewTapListener().onViewTap(page, 10, 10);
        assertEquals(View.GONE, view(viewer, R.id.viewer_top_bar).getVisibility());
        assertEquals(View.GONE, view(viewer, R.id.viewer_bottom_bar).getVisibility());
        page.getOnViewTapListener().onViewTap(page, 10, 10);
        assertEquals(View.VISIBLE, view(viewer, R.id.viewer_top_bar).getVisibility());
        page.setImageBitmap(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
        page.setScale(3);
        assertEquals(View.GONE, view(viewer, R.id.viewer_top_bar).getVisibility());
    }

    @Test
    public void freeIssueIsDownloadedCompletedListedInTheLibraryAndRead() throws Exception {
        logIn("reader@example.com");
        FragmentActivity viewer = openViewer(1, 0);
        action(viewer).performClick();
        long id = enqueued();
        DownloadItem item = ApplicationController.getDb().downloadItemDao().getItemById(id);
        assertEquals(DownloadItem.STATUS_PENDING, item.status);
        assertEquals(viewer.getString(R.string.viewer_cancel), action(viewer).getText().toString());

        finish(id, DownloadManager.STATUS_SUCCESSFUL);
        item = ApplicationController.getDb().downloadItemDao().getItemById(id);
        assertEquals(DownloadItem.STATUS_SUCCESSFUL, item.status);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(viewer.getString(R.string.viewer_read), action(viewer).getText().toString());
        action(viewer).performClick();
        Intent reader = started();
        assertEquals("com.artifex.mupdfdemo.MuPDFActivity", reader.getComponent().getClassName());
        assertEquals(item.localPath, reader.getData().getPath());

        RecyclerView library = libraryList();
        waitFor(() -> library.getAdapter() != null && library.getAdapter().getItemCount() == 1);

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(ServiceHelper.SERVER_ADDRESS, "http://127.0.0.1:1/").commit();
        RecyclerView downloads = libraryList();
        waitFor(() -> downloads.getAdapter() != null && downloads.getAdapter().getItemCount() == 1);
        downloads.getChildAt(0).performClick();
        assertEquals(item.localPath, started().getData().getPath());
        // made again, as when the tab comes back from the back stack, the view still lists the downloads
        View again = remakeView((TabbedActivity) downloads.getContext(), R.id.fragment_container).getView();
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void downloadProgressIsAnAngleOfTheWholeFile() throws Exception {
        DownloadManager manager = context.getSystemService(DownloadManager.class);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(server.baseUrl() + "files/issue.pdf")));
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
        shadowOf(shadow().getRequest(id)).setBytesSoFar(10_000_000);
        shadowOf(shadow().getRequest(id)).setTotalSize(-1);   // not known yet
        assertEquals(0, GeneralHelper.calculateDownloadDegree(context, manager, query));
        shadowOf(shadow().getRequest(id)).setTotalSize(20_000_000);
        assertEquals(180, GeneralHelper.calculateDownloadDegree(context, manager, query));
    }

    @Test
    public void pricedIssueAsksToLogInIsRefusedForWantOfCreditAndIsBoughtWithIt() throws Exception {
        FragmentActivity viewer = openViewer(2, 0);
        assertEquals(viewer.getString(R.string.viewer_buy, "5000"), action(viewer).getText().toString());
        action(viewer).performClick();
        Intent login = started();
        assertEquals(R.id.fragment_login, login.getIntExtra("extra_fragment_id", 0));
        assertEquals(LoginFragment.LOGIN_REASON_PURCHASE, login.getStringExtra(LoginFragment.EXTRA_LOGIN_REASON));

        logIn("buyer@example.com");
        action(viewer).performClick();
        waitFor(() -> toast().equals("اعتبار شما کافی نیست"));
        assertEquals(0, shadow().getRequestCount());

        server.giveCredit("buyer@example.com", 7000);
        action(viewer).performClick();
        enqueued();
        assertEquals("2000", Profile.getCredit(context));
    }

    @Test
    public void cancelledOrFailedDownloadIsRemoved() throws Exception {
        logIn("unlucky@example.com");
        FragmentActivity viewer = openViewer(3, 0);
        action(viewer).performClick();
        long id = enqueued();
        action(viewer).performClick();
        assertEquals(0, shadow().getRequestCount());
        assertNull(ApplicationController.getDb().downloadItemDao().getItemById(id));
        assertEquals(viewer.getString(R.string.viewer_download), action(viewer).getText().toString());

        action(viewer).performClick();
        id = enqueued();
        finish(id, DownloadManager.STATUS_FAILED);
        assertNull(ApplicationController.getDb().downloadItemDao().getItemById(id));
        assertEquals(0, shadow().getRequestCount());
        assertEquals("خطا در دانلود", toast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(viewer.getString(R.string.viewer_download), action(viewer).getText().toString());
    }

    @Test
    public void libraryTabAsksToLogInThenShowsTheEmptyLibrary() throws Exception {
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        this.<TabLayout>view(main, R.id.main_tabs).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginFragment);

        logIn("new@example.com");
        RecyclerView library = libraryList();
        View empty = ((View) library.getParent()).findViewById(R.id.empty_state);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }

    // ---- helpers -----------------------------------------------------------------------------------------

    /** Opens the viewer on the archive of a source, followed by the archives of any further sources, as a mixed list. */
    private FragmentActivity openViewer(int sourceId, int position, int... furtherSourceIds) {
        if (Profile.getApiKey(context).isEmpty()) {
            Profile.setApiKey(context, answer(ServiceHelper.getInstance(context).getApiKey(context)).api_key);
        }
        ArrayList<Issue> issues = (ArrayList<Issue>) answer(ServiceHelper.getInstance(context).getArchive(sourceId, null, null)).issues;
        for (int further : furtherSourceIds) {
            issues.addAll(answer(ServiceHelper.getInstance(context).getArchive(further, null, null)).issues);
        }
        Intent intent = new Intent(context, FragmentActivity.class)
                .putExtra("extra_fragment_id", R.id.fragment_overlay)
                .putExtra("EXTRA_TITLE", issues.get(position).source.title)
                .putExtra("EXTRA_POSITION", position)
                .putExtra("EXTRA_ISSUES", issues);
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    private RecyclerView libraryList() {
        TabbedActivity main = Robolectric.buildActivity(TabbedActivity.class).setup().get();
        this.<TabLayout>view(main, R.id.main_tabs).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        return view(main, R.id.recycler_view);
    }

    private long enqueued() {
        waitFor(() -> shadow().getRequestCount() == 1);
        return ApplicationController.getDb().downloadItemDao().getUncompletedItems().get(0).id;
    }

    private void finish(long id, int status) {
        shadowOf(shadow().getRequest(id)).setStatus(status);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private PdfDownloadManager shadow() {
        return (PdfDownloadManager) shadowOf(context.getSystemService(DownloadManager.class));
    }

    private static Button action(FragmentActivity viewer) {
        return viewer.findViewById(R.id.viewer_action);
    }

    private <V extends View> V view(android.app.Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Creates and activates an account through the server and logs in as LoginFragment does. */
    private void logIn(String email) throws Exception {
        ServiceHelper api = ServiceHelper.getInstance(context);
        if (Profile.getApiKey(context).isEmpty()) {
            Profile.setApiKey(context, answer(api.getApiKey(context)).api_key);
        }
        answer(api.createUser(email, "secret1", "secret1"));
        new URL(server.lastMail(email)).openStream().close();
        Profile.setProfile(context, answer(api.login(Base64.encodeToString((email + ":secret1").getBytes("UTF-8"), Base64.NO_WRAP))), "secret1");
        Profile.setIsLogin(context, true);
    }

    private static <T> T answer(LiveData<ApiResponse<T>> call) {
        AtomicReference<ApiResponse<T>> reply = new AtomicReference<>();
        call.observeForever(reply::set);
        waitFor(() -> reply.get() != null);
        return reply.get().body;
    }
}
