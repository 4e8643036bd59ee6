package ir.elnonor.pishkhan;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.fragment.UpdateFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = UpdatePromptTest.DownloadManagerWithMediaType.class)
public class UpdatePromptTest extends AppTest {

    /** Robolectric's download cursor has no media type column, which the real one has; unknown here. */
    @Implements(DownloadManager.class)
    public static class DownloadManagerWithMediaType extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return null;
        }
    }

    /** Starts the app as the launcher does; returns it on the update screen's offer, or finished. */
    private FragmentActivity start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        waitFor(() -> activity.isFinishing()
                || activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UpdateFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the screen checks the version 3 s later
        return activity;
    }

    /** The update screen, as the splash opens it, offering the given version instead. */
    private FragmentActivity offer(int code, String name) {
        server.setLatestVersion(3.2f, false);
        FragmentActivity activity = start();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                UpdateFragment.newInstance(new UpdateFragment.VersionInfo.Builder().setInfo(code, name).build())).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpensMainTabs(FragmentActivity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(TabbedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionOffersItsSourcesAndInstallsTheDownloadedApk() throws Exception {
        // as on a device, the public Download folder lies in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        server.setLatestVersion(3.2f, false);
        FragmentActivity activity = start();
        assertEquals("نسخه 3.2", text(activity, R.id.update_version));
        assertEquals("بهبود کارایی و رفع اشکال‌ها", text(activity, R.id.update_message));
        ViewGroup sources = activity.findViewById(R.id.update_sources_container);
        assertEquals(2, sources.getChildCount());
        assertEquals("دریافت مستقیم", ((TextView) sources.getChildAt(0).findViewById(R.id.source_title)).getText().toString());

        sources.getChildAt(1).performClick();   // a web page opens outside the app
        assertEquals("https://www.example.com/pishkhan", shadowOf(activity).getNextStartedActivity().getDataString());

        sources.getChildAt(0).performClick();   // the APK: storage permission first, then the download
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(server.baseUrl() + "files/app/pishkhan.apk", shadowOf(request).getUri().toString());

        // the download manager finishes: the package, signed like this app, goes to the installer
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        PackageInfo archive = new PackageInfo();
        archive.packageName = context.getPackageName();
        archive.signatures = new Signature[]{new Signature("0102")};
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = archive.signatures;
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("ir.elnonor.pishkhan.fileprovider/downloads/" + apk.getName(), install.getData().getAuthority() + install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        sources.getChildAt(0).performClick();   // a second tap installs the finished download, fetching nothing
        assertEquals(1, downloads.getRequestCount());
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void offerNotNewerOrNotANumberStillLeadsToTheMainTabs() {
        assertOpensMainTabs(offer(5, "0.5"));
        FragmentActivity dotted = offer(32, "3.2.0");
        dotted.findViewById(R.id.update_skip).performClick();
        assertOpensMainTabs(dotted);
    }

    @Test
    public void skippedVersionIsNotOfferedAgainUnlessItBecomesMandatory() {
        server.setLatestVersion(3.2f, false);
        FragmentActivity first = start();
        first.findViewById(R.id.update_skip).performClick();
        assertOpensMainTabs(first);

        assertOpensMainTabs(start());

        server.setLatestVersion(3.2f, true);
        FragmentActivity forced = start();
        assertFalse(forced.isFinishing());
        assertEquals("نسخه 3.2", text(forced, R.id.update_version));
        assertFalse(forced.findViewById(R.id.update_skip).isEnabled());
    }
}
