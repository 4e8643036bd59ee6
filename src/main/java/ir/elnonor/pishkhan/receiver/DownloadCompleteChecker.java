/*
 * Handles the download-complete broadcast by checking every download item the database still lists
 * as uncompleted against DownloadManager, not only the download that just finished. A successful
 * download with a PDF media type gets its local file path stored through setSuccessful and
 * updateItem, followed by a toast or a notification. A failed download, or a successful one of
 * another type, shows an error toast and is removed through IssuePdf. Items still pending or
 * running are left for a later broadcast, and the DownloadManager field is read again from the
 * context on each broadcast.
 */
package ir.elnonor.pishkhan.receiver;

import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.IssuePdf;
import ir.elnonor.pishkhan.model.DownloadItem;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.io.File;

public class DownloadCompleteChecker extends BroadcastReceiver {
    public static final String SEARCH_ID = "searchId";
    private static final String CHANNEL_ID = "downloads";
    private DownloadManager downloadManager;

    @Override
    public void onReceive(final Context context, Intent intent) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager.Query query = new DownloadManager.Query();
            for (DownloadItem downloadItem : ApplicationController.getDb().downloadItemDao().getUncompletedItems()) {
                // One Query object is reused, and each setFilterById call replaces the previous id
                // filter, so each query returns at most the row for this item.
                query.setFilterById(downloadItem.id);
                Cursor c = downloadManager.query(query);
                if (c != null) {
                    // No row means DownloadManager no longer knows this id, and the item is left
                    // unchanged; statuses other than failed and successful also fall through
                    // untouched.
                    if (c.moveToFirst()) {
                        final int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_FAILED) {
                            Logger.instance().i("STATUS_FAILED");
                            handleDownloadFail(context, downloadItem, c);
                        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String mediaType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                            // A finished download is accepted only when its media type is one of
                            // the two PDF types; anything else takes the failure path below.
                            if (checkPdfType(mediaType)) {
                                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                Uri uri = Uri.parse(uriString);
                                // Only the path part of the local URI is kept, so the item stores
                                // a plain file path rather than the URI string.
                                File file = new File(uri.getPath());
                                downloadItem.setSuccessful(file.getPath());
                                ApplicationController.getDb().downloadItemDao().updateItem(downloadItem);
                                completeNotification(context, downloadItem);
                            } else {
                                Logger.instance().i("STATUS_FAILED, Invalid media type:" + mediaType);
                                handleDownloadFail(context, downloadItem, c);
                            }
                        }
                    }
                    // Closed whether or not a row was found, and only after the handlers above,
                    // which still read from it.
                    c.close();
                }
            }
        }
    }

    /**
     * Reads COLUMN_REASON from the cursor's current row, so it must be called before the cursor is
     * closed; with a null context nothing happens, not even removal of the item.
     */
    protected void handleDownloadFail(Context context, DownloadItem downloadItem, Cursor c) {
        if (context != null) {
            int error = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            WidgetHelper.showToast(context, getDownloadManagerHttpErrorReason(error));
            IssuePdf.removeDownloadItem(context, downloadItem);
        }
    }

    private boolean checkPdfType(String mediaType) {
        return "application/x-pdf".equals(mediaType) || "application/pdf".equals(mediaType);
    }

    /**
     * Turns a DownloadManager reason code into a Persian toast message: five codes get their own
     * text, and every other code, including HTTP status codes, keeps the generic message set
     * first.
     */
    private String getDownloadManagerHttpErrorReason(int downloadManagerError) {
        String errorString = "خطا در دانلود";
        switch (downloadManagerError) {
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                errorString = "خطا ، کمبود فضا برای دانلود";
                break;
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                errorString = "خطا ، عدم دسترسی به کارت حافظه";
                break;
            case DownloadManager.ERROR_CANNOT_RESUME:
                errorString = "خطا ، عدم توانایی درادامه دانلود";
                break;
            case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                errorString = "خطا ، تعداد درخواست ها زیاد می باشد.";
                break;
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                errorString = "خطا، فایل موجود است";
                break;
        }
        return errorString;
    }

    /**
     * While TabbedActivity reports the app alive a toast is enough; otherwise a system
     * notification is posted that opens the reader for this item.
     */
    private void completeNotification(final Context context, DownloadItem item) {
        if (TabbedActivity.isApplicationAlive)
            WidgetHelper.showToast(context, "نشریه " + item.name + " دریافت شد");
        else
            showNotification(context, "جار", "نشریه " + item.name + " دریافت شد", item);
    }

    private void showNotification(Context context, String notiTitle, String notiBody, DownloadItem item) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String uriStr = item.localPath;
        Logger.instance().i("Path Address: " + uriStr);
        Intent readerIntent = IssuePdf.readerIntent(context, item);
        readerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, readerIntent, 0);
        // From Android 8 a notification is shown only on a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed, so calling this before every notification does not add
            // further channels.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, notiTitle, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(notiTitle)
                .setContentText(notiBody)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The download id, cast to int, is the notification id, so each item gets its own
        // notification and a repeat for the same item replaces it.
        notificationManager.notify((int) item.id, builder.build());
    }
}
