/*
 * Ties each issue to one stored DownloadItem, found by a search id built from the issue's source
 * id and date. download asks ServiceHelper for a link. enqueue then removes any earlier item for
 * the issue, queues a new download into the app's external Downloads folder, and records it with
 * the download manager's id and the file path. removeDownloadItem undoes all three steps, and
 * readerIntent opens the recorded file in MuPDFActivity.
 */
package ir.elnonor.pishkhan.Utilities;

import android.app.DownloadManager;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.artifex.mupdfdemo.MuPDFActivity;

import java.io.File;

import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.LinkResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import ir.elnonor.pishkhan.widget.WidgetHelper;

/**
 * Downloads issue PDFs with the system's download manager and keeps a {@link DownloadItem} for each;
 * DownloadCompleteChecker marks them done when the download manager reports.
 */
public class IssuePdf {

    /**
     * @return the stored download of the issue, or null
     */
    public static DownloadItem getDownloadItem(Issue issue) {
        // Runs the query on the calling thread; issue.source must be set, because the search id
        // uses its id.
        return ApplicationController.getDb().downloadItemDao()
                .getItemBySearchId(DownloadItem.makeSearchId(issue.source.id, issue.date));
    }

    /**
     * Asks the server for the issue's download link and starts the download.
     *
     * @param onStarted runs once the download is enqueued
     */
    public static void download(final Fragment fragment, final Issue issue, final Runnable onStarted) {
        ServiceHelper.getInstance(fragment.getContext()).getDownloadLink(issue.id)
                .observe(fragment, new Observer<ApiResponse<LinkResponse>>() {
                    @Override
                    public void onChanged(ApiResponse<LinkResponse> response) {
                        // The application context stays valid whatever state the fragment is in
                        // when the reply arrives.
                        Context context = ApplicationController.getContext();
                        if (response.isSuccessful() && response.body != null) {
                            enqueue(context, issue, response.body.url);
                            // onStarted runs only after a successful enqueue, never on failure.
                            onStarted.run();
                        } else {
                            WidgetHelper.showToast(context, response.errorMessage);
                        }
                    }
                });
    }

    private static void enqueue(Context context, Issue issue, String url) {
        // Removing the old item first cancels its download and deletes its file and row, so a
        // repeated download replaces the issue's item rather than duplicating it.
        DownloadItem old = getDownloadItem(issue);
        if (old != null) {
            removeDownloadItem(context, old);
        }
        String name = issue.source.title + " " + DateUtils.convertToPersian(issue.date);
        // A random file name keeps downloads apart on disk, while the notification shows the
        // readable name.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), GeneralHelper.getRandomName() + ".pdf");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(name)
                .setMimeType("application/pdf")
                .setDestinationUri(Uri.fromFile(file))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The download manager's id becomes the item's id, which removeDownloadItem later passes
        // back to remove.
        long enqueueId = downloadManager(context).enqueue(request);

        DownloadItem item = new DownloadItem(enqueueId, DownloadItem.makeSearchId(issue.source.id, issue.date), name, file.getName(), issue);
        // The full path is stored so the file can be deleted and opened by readerIntent.
        item.setLocalPath(file.getPath());
        ApplicationController.getDb().downloadItemDao().insertItem(item);
    }

    /**
     * Cancels the download if it still runs, deletes its file and forgets it.
     */
    public static void removeDownloadItem(Context context, DownloadItem item) {
        downloadManager(context).remove(item.id);
        if (!TextUtils.isEmpty(item.localPath)) {
            new File(item.localPath).delete();
        }
        ApplicationController.getDb().downloadItemDao().deleteItem(item);
    }

    /**
     * @return the intent that opens a downloaded issue in the PDF reader
     */
    public static Intent readerIntent(Context context, DownloadItem item) {
        Intent intent = new Intent(context, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(item.localPath));
        // The search id travels to the reader as the CONTENT_NAME extra, alongside the file.
        intent.putExtra("CONTENT_NAME", item.searchId);
        return intent;
    }

    private static DownloadManager downloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
