/*
 * Runs an update screen that receives a VersionInfo through its arguments and pulses the app icon
 * for three seconds. It then either closes to TabbedActivity or shows the new version, its
 * description and one tappable cell per update source. A source whose URL ends in ".apk" is
 * downloaded through DownloadManager to a fixed file in the public Downloads folder; storage
 * permission is requested first, and onRequestPermissionsResult resumes the download. A receiver
 * registered for that download installs the file on completion, and any other source opens in
 * whichever app handles its URL. Installation proceeds only for an APK with this app's package
 * name and the installed app's signatures.
 */
package ir.elnonor.pishkhan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.widget.GeneralHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class UpdateFragment extends Fragment {

    private View rootView;
    private Animation mIconAnim;

    private ImageView mAppIcon;
    private TextView mVersion;
    private TextView mMessage;
    private LinearLayout mUpdateSourcesContainer;
    private TextView mStatus;
    private TextView mSkipBtn;

    /**
     * Set from the arguments in onCreate; it stays null when no arguments were passed, and
     * checkVersion then closes the screen.
     */
    private VersionInfo mVersionInfo;
    /**
     * Kept so the download can be restarted once the permission dialog grants storage access.
     */
    private String mDownloadLink;
    /**
     * Non-null only while a download is pending; it is cleared on completion and in onDestroy, so
     * the receiver is unregistered at most once.
     */
    private BroadcastReceiver onComplete;

    private int mResultCode;
    public static final int REQUEST_CODE = 16;
    public static final String EXTRA_VERSION_INFO = "EXTRA_VERSION_INFO";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupAnim();
        if (getArguments() != null) {
            mVersionInfo = getArguments().getParcelable(EXTRA_VERSION_INFO);

            // Prefetch update source images
            for (Source source : mVersionInfo.mSources) {
                // fetch only loads each image into Picasso's cache, so the cells built later in
                // showUpdateSources can show their images without waiting.
                Picasso.with(getContext()).load(source.mImage).fetch();
            }
        }

        // The icon pulses for three seconds before the decision is made. isAdded skips the check
        // if the fragment was removed in the meantime, since the check needs a context and an
        // activity.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded()) checkVersion();
            }
        }, 3000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_update, container, false);
        setupView(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called from onCreate before the view exists; setupView starts this animation on the icon.
     * Reverse mode with infinite repeats makes the icon pop in and back out repeatedly, 1000 ms
     * per pass after a 200 ms offset, until showUpdateInfo sets the repeat count to 0.
     */
    public void setupAnim() {
        mIconAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        mIconAnim.setRepeatMode(Animation.REVERSE);
        mIconAnim.setRepeatCount(Animation.INFINITE);
        mIconAnim.setDuration(1000);
        mIconAnim.setStartOffset(200);
    }

    /**
     * A positive mCode is compared with 10. Otherwise mName is compared as a string with "3.1.0",
     * lexicographically, so "3.2.0" counts as newer. With neither set, the screen closes. For
     * example, mCode 12 shows the update, mCode 7 shows the up-to-date toast and closes, and mCode
     * 0 with mName "3.2.0" shows the update.
     */
    public void checkVersion() {
        if (mVersionInfo == null) {
            dismiss(Activity.RESULT_CANCELED);
            return;
        }
        if (mVersionInfo.mCode > 0) {
            if (mVersionInfo.mCode > 10) {
                showUpdateInfo();
            } else {
                Toast.makeText(getContext(), "App is UpToDate!", Toast.LENGTH_SHORT).show();
                dismiss(Activity.RESULT_CANCELED);
            }
        } else if (!TextUtils.isEmpty(mVersionInfo.mName)) {
            if (mVersionInfo.mName.compareTo("3.1.0") > 0) {
                showUpdateInfo();
            } else {
                Toast.makeText(getContext(), "App is UpToDate!", Toast.LENGTH_SHORT).show();
                dismiss(Activity.RESULT_CANCELED);
            }
        } else {
            Toast.makeText(getContext(), "Version Info not found!", Toast.LENGTH_SHORT).show();
            dismiss(Activity.RESULT_CANCELED);
        }
    }

    public void setupView(View view) {
        mAppIcon = view.findViewById(R.id.app_icon);
        mVersion = view.findViewById(R.id.update_version);
        mMessage = view.findViewById(R.id.update_message);
        mUpdateSourcesContainer = view.findViewById(R.id.update_sources_container);
        mStatus = view.findViewById(R.id.status);
        mSkipBtn = view.findViewById(R.id.update_skip);

        // getColorFromAttribute returns 0, a fully transparent color, when the attribute does not
        // resolve.
        view.setBackgroundColor(getColorFromAttribute(R.attr.colorPrimary));
        mAppIcon.setImageResource(R.mipmap.ic_launcher);
        mAppIcon.startAnimation(mIconAnim);
        mStatus.setText("در حال ارتباط با سرور");
    }

    /**
     * Reads index 0 of a styled attribute array built for the one requested attribute, with a
     * default of 0. The array is recycled after use, as TypedArray requires.
     */
    public int getColorFromAttribute(int attr) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = getContext().obtainStyledAttributes(typedValue.data, new int[]{attr});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public int getBackgroundColor(Context context) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        return value.data;
    }

    /**
     * Replaces the initial status text with the version name and shows the message area. The
     * description is set only when it is non-empty; otherwise the layout's own text stays. For a
     * mandatory update the skip button stays visible but is disabled and drawn at half opacity, so
     * it cannot be tapped.
     */
    public void showUpdateInfo() {
        mIconAnim.setRepeatCount(0);
        mStatus.setVisibility(View.GONE);
        mVersion.setVisibility(View.VISIBLE);
        mVersion.setText("نسخه " + mVersionInfo.mName);
        mMessage.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mVersionInfo.mDescription)) {
            mMessage.setText(mVersionInfo.mDescription);
        }

        mSkipBtn.setVisibility(View.VISIBLE);
        if (mVersionInfo.mIsMandatory) {
            mSkipBtn.setEnabled(false);
            mSkipBtn.setAlpha(0.5f);
        }
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        mSkipBtn.startAnimation(slideIn);
        mSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Float.valueOf throws NumberFormatException for names with two dots such as
                // "3.1.0"; such a version is not stored as skipped, and the screen still closes.
                try {
                    GeneralHelper.skipUpdate(getContext(), Float.valueOf(mVersionInfo.mName));
                } catch (NumberFormatException e) {
                    Logger.instance().w("Version name is not a number: " + mVersionInfo.mName, e);
                }
                dismiss(Activity.RESULT_CANCELED);
            }
        });
        showUpdateSources();
    }

    /**
     * Clears the container before adding cells, so a repeated call does not duplicate them. Each
     * cell pops in with an overshoot, and its start is staggered by index at 1000 + i*250 ms: the
     * first cell starts at 1000 ms and the third at 1500 ms.
     */
    public void showUpdateSources() {
        mUpdateSourcesContainer.setVisibility(View.VISIBLE);
        mUpdateSourcesContainer.removeAllViews();
        for (int i = 0; i < mVersionInfo.mSources.size(); i++)
        {
            final Source source = mVersionInfo.mSources.get(i);
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.cell_update_source, mUpdateSourcesContainer, false);
            ((TextView) cell.findViewById(R.id.source_title)).setText(source.mTitle);
            Picasso.with(getContext()).load(source.mImage).into(((ImageView) cell.findViewById(R.id.source_image)));
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // An APK link that already has a file at the download path is installed
                    // directly instead of being downloaded again. Any other link goes to
                    // openUpdateSource.
                    if (source.mUrl.endsWith(".apk")) {
                        File file = new File(getDownloadFileUri().getPath());
                        if (file.exists()) {
                            installNewVersion(getDownloadFileUri().getPath());
                        } else {
                            downloadNewVersion(source.mUrl);
                        }
                    } else {
                        openUpdateSource(source.mUrl);
                    }
                }
            });
            Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.pop_in);
            anim.setInterpolator(new OvershootInterpolator(3));
            anim.setDuration(500);
            anim.setStartOffset((1000+(i*250)));
            cell.setAnimation(anim);
            anim.start();
            mUpdateSourcesContainer.addView(cell);
        }
    }

    /**
     * The path depends only on the app name and the version name. For example, version "3.2" gives
     * <Downloads>/<app name>-v3.2.apk, so every APK source of one version shares one file.
     */
    private Uri getDownloadFileUri() {
        String path = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DOWNLOADS) + "/";
        String fileName = getString(R.string.app_name) + "-v" + mVersionInfo.mName + ".apk";
        return Uri.parse("file://" + path + fileName);
    }

    /**
     * Hands the link to any activity that handles ACTION_VIEW for that URI; startActivity throws
     * ActivityNotFoundException when none does.
     */
    private void openUpdateSource(String updateLink) {
        Uri uri = Uri.parse(updateLink);
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    /**
     * Stores the link first, so that if the permission dialog is shown instead,
     * onRequestPermissionsResult can call back in with it. With permission granted, the download
     * is queued to the fixed target path and a receiver is registered for completion broadcasts.
     */
    private void downloadNewVersion(String apkLink) {
        mDownloadLink = apkLink;
        if (isStoragePermissionGranted()) {
            File targetFile = new File(getDownloadFileUri().getPath());
            if (targetFile.exists()) {
                // Removes a leftover file at the target path, so the file found on completion
                // belongs to this download.
                targetFile.delete();
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkLink));
            request.setDescription("در حال دریافت نسخه جدید");
            request.setTitle(getActivity().getString(R.string.app_name) + "-v" + mVersionInfo.mName);
            request.setDestinationUri(getDownloadFileUri());

            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = manager.enqueue(request);
            String mimetype = manager.getMimeTypeForDownloadedFile(downloadId);


            // Other downloads' completions are ignored; it unregisters itself when this one
            // completes, or when the screen is destroyed first.
            onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    // Compares the broadcast's download ID with the one enqueue returned.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
                    getActivity().unregisterReceiver(this);
                    // Nulling the field keeps onDestroy from unregistering the receiver a second
                    // time, which would throw IllegalArgumentException.
                    onComplete = null;

                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText("نسخه جدید با موفقیت دانلود شد");
                    File targetFile = new File(getDownloadFileUri().getPath());
                    // The completion broadcast alone does not guarantee the file is at the target
                    // path, so its presence is checked before installing.
                    if (targetFile.exists()) {
                        installNewVersion(getDownloadFileUri().getPath());
                    }
                }
            };
            getActivity().registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void installNewVersion(String apkFilePath) {
        Intent intent = null;
        final File sourceFile = new File(apkFilePath);

        if (sourceFile != null && sourceFile.exists() && hasMatchingSignature(sourceFile)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = android.support.v4.content.FileProvider.getUriForFile(getContext(), getContext()
                        .getApplicationContext().getPackageName() + ".fileprovider", sourceFile);
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(apkUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Uri apkUri = Uri.fromFile(sourceFile);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Accepts the APK only when it parses, declares this app's package name and has a signature
     * array equal to the installed app's, element by element in order. An unparsable file, missing
     * signatures or a failed lookup of the installed package each give false.
     */
    private boolean hasMatchingSignature(File apkFile) {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Below Android M the permission is granted at install time, so true is returned directly.
     * Otherwise, when it is not granted, the system dialog is requested with request code 1 and
     * false is returned; the download resumes in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Leaves the update screen by starting TabbedActivity and finishing the host activity with a
     * fade transition.
     */
    public void dismiss(int result) {
        startActivity(new Intent(getContext(), TabbedActivity.class));
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.splash_out_anim);
        getActivity().finish();
    }

    /**
     * Unregisters the receiver of a download that is still pending, so it does not outlive the
     * activity it was registered on.
     */
    @Override
    public void onDestroy() {
        if (onComplete != null) {
            getActivity().unregisterReceiver(onComplete);
            onComplete = null;
        }
        super.onDestroy();
    }

    /**
     * Only the first result is checked. On a grant, the link stored by downloadNewVersion restarts
     * the download; a denial leaves the screen as it was.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!TextUtils.isEmpty(mDownloadLink)){
                downloadNewVersion(mDownloadLink);
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The VersionInfo travels as a Parcelable argument, so it is restored with the fragment after
     * recreation and read back in onCreate.
     */
    public static UpdateFragment newInstance(VersionInfo info) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_VERSION_INFO, info);

        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Version data for the screen: mCode and mName drive checkVersion, mIsMandatory locks the skip
     * button and mSources become the tappable cells. It is created through Builder or read back
     * from a Parcel.
     */
    public static class VersionInfo implements Parcelable {
        public boolean mIsMandatory;
        public int mCode;
        public String mName;
        public String mDescription;
        public String mDate;
        public ArrayList<Source> mSources;

        private VersionInfo() {
            mSources = new ArrayList<>();
        }

        /**
         * Each setter writes straight into the one VersionInfo created in the constructor, and
         * build returns that same object, so setters called after build also change the built
         * info.
         */
        public static class Builder {
            private VersionInfo info;
            public Builder() {
                info = new VersionInfo();
            }
            public Builder setInfo(int code, String name) {
                info.mCode = code;
                info.mName = name;
                return this;
            }
            public Builder setDescription(String description) {
                info.mDescription = description;
                return this;
            }
            public Builder setMandatory(boolean mandatory) {
                info.mIsMandatory = mandatory;
                return this;
            }
            public Builder addUpdateSource(String title, String image, String link) {
                info.mSources.add(new Source(title, image, link));
                return this;
            }
            public VersionInfo build() {
                return info;
            }
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other shifts every later field. The boolean travels as a byte, with 1 meaning true.
         */
        protected VersionInfo(Parcel in) {
            mIsMandatory = in.readByte() != 0;
            mCode = in.readInt();
            mName = in.readString();
            mDescription = in.readString();
            mDate = in.readString();
            mSources = in.createTypedArrayList(Source.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (mIsMandatory ? 1 : 0));
            dest.writeInt(mCode);
            dest.writeString(mName);
            dest.writeString(mDescription);
            dest.writeString(mDate);
            dest.writeTypedList(mSources);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
            @Override
            public VersionInfo createFromParcel(Parcel in) {
                return new VersionInfo(in);
            }

            @Override
            public VersionInfo[] newArray(int size) {
                return new VersionInfo[size];
            }
        };
    }

    /**
     * One update source: a display title, an image URL loaded by Picasso, and the link whose
     * ".apk" ending decides between downloading and opening.
     */
    protected static class Source implements Parcelable {
        public String mTitle;
        public String mImage;
        public String mUrl;

        private Source() {}

        protected Source(String title, String image, String url) {
            mTitle = title;
            mImage = image;
            mUrl = url;
        }

        /**
         * Field order must match writeToParcel: title, then image, then URL.
         */
        protected Source(Parcel in) {
            mTitle = in.readString();
            mImage = in.readString();
            mUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeString(mImage);
            dest.writeString(mUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<Source>() {
            @Override
            public Source createFromParcel(Parcel in) {
                return new Source(in);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };
    }
}
