/*
 * Fills the local database and preferences at startup before the main screen opens. When online,
 * it first makes sure an API key exists for the current app version, may load user data, and then
 * fires five requests in parallel: issues, version info, categories and two kiosk lists. Each
 * callback, success or failure, calls raiseSemaphore once. The fifth call opens either the update
 * screen or TabbedActivity, depending on launchUpdateActivity, which the version response sets.
 * Offline, it goes straight to TabbedActivity. A failed key request raises the counter five times
 * at once to reach the same exit.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnonor.pishkhan.Activity.TabbedActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.ApiKeyResponse;
import ir.elnonor.pishkhan.Networking.Responses.CategoriesResponse;
import ir.elnonor.pishkhan.Networking.Responses.IssuesResponse;
import ir.elnonor.pishkhan.Networking.Responses.KioskResponse;
import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.Networking.Responses.VersionInfoResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import ir.elnonor.pishkhan.widget.WidgetHelper;

public class SplashFragment extends Fragment {
    /**
     * Must equal the number of requests getData starts: getPishkhan, getVersionInfo, getCategories
     * and getKiosk twice, five in all. With any other count the splash would either keep waiting
     * or leave before every request finished.
     */
    public static final int NUMBER_OF_SEMAPHORES = 5;
    TextView mAppVersion;

    boolean launchUpdateActivity;
    /**
     * Number of startup callbacks finished so far. It is compared with NUMBER_OF_SEMAPHORES after
     * each increment.
     */
    int semaphore = 0;


    /**
     * Set only from a successful version response. openUpdateActivity reads them only when
     * launchUpdateActivity is true, and that flag is set only in the same branch, so both are
     * non-null there.
     */
    VersionInfoResponse.Version required, last;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        mAppVersion = view.findViewById(R.id.app_version);
        // Shows the app name followed by a fixed version label.
        mAppVersion.setText(getString(R.string.app_name) + " 3.1.0");
        if (GeneralHelper.isOnline(ApplicationController.getContext())) {
            // The key is fetched again when none is stored or when its stored version differs from
            // the running version name, for example a stored "3.0.0" against a running "3.1.0".
            // Otherwise startup goes straight to user data.
            if (TextUtils.isEmpty(Profile.getApiKey(ApplicationController.getContext())) || !Profile.getApiKeyVersion(ApplicationController.getContext()).equals(GeneralHelper.getCurrentApplicationVersionName())) {
                getApiKey();
            } else {
                getUserData();
            }
        } else {
            openMainActivity();
        }

        return view;
    }

    /*
     * Counts finished startup requests and leaves the splash once all of them are done
     * */
    private synchronized void raiseSemaphore(String message) {
        // Increment and check happen under one lock. For example, the fifth call takes the count
        // from 4 to 5 and triggers the exit once. Any further call goes past 5 and no longer
        // matches.
        this.semaphore++;
        Log.d("JAAAR", "Raise semaphore message: " + message + " count:" + semaphore);
        if (this.semaphore == NUMBER_OF_SEMAPHORES) {
            if (launchUpdateActivity)
                openUpdateActivity();
            else
                openMainActivity();
        }
    }

    private void getApiKey() {
        ServiceHelper.getInstance(getContext()).getApiKey(ApplicationController.getContext()).observe(this, new Observer<ApiResponse<ApiKeyResponse>>() {
            @Override
            public void onChanged(ApiResponse<ApiKeyResponse> response) {
                // A null response is ignored here.
                if (response != null) {
                    if (response.isSuccessful()) {
                        Profile.setApiKey(ApplicationController.getContext(), response.body.api_key);
                        getUserData();
                        Log.d("JAAAR", "Get app key successfully!");
                    } else {
                        String message = !TextUtils.isEmpty(response.errorMessage) ? response.errorMessage : getString(R.string.app_failToGetKey);
                        WidgetHelper.showToast(ApplicationController.getContext(), message);
                        // These five raises take the counter straight to NUMBER_OF_SEMAPHORES,
                        // because getData never runs on this path. launchUpdateActivity is still
                        // false, so the main screen opens.
                        raiseSemaphore("Fail to get app key!");
                        raiseSemaphore("Fail to get app key!");
                        raiseSemaphore("Fail to get app key!");
                        raiseSemaphore("Fail to get app key!");
                        raiseSemaphore("Fail to get app key!");
                    }
                }
            }
        });
    }

    private void openUpdateActivity() {
        // The last callback can arrive after the fragment is detached, when getActivity would
        // return null, so nothing runs then.
        if (isAdded()) {
            float currentAppVersion = GeneralHelper.getCurrentApplicationVersionNameInFloat();

            // The numeric version is the last version times ten, truncated, so 2.5 gives 25. The
            // label is the version's plain string form. Mandatory uses the same comparison against
            // the required version as getData.
            UpdateFragment.VersionInfo.Builder builder = new UpdateFragment.VersionInfo.Builder()
                    .setInfo((int) (last.app_version * 10), String.valueOf(last.app_version))
                    .setDescription(last.change_log)
                    .setMandatory(currentAppVersion < required.app_version);
            for (VersionInfoResponse.DownloadLink link : last.download_links)
                builder.addUpdateSource(link.title, link.logo, link.url);
            UpdateFragment fragment = UpdateFragment.newInstance(builder.build());
            // Swaps this splash for the update screen inside the same activity instead of starting
            // a new one.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    private void openMainActivity() {
        if (isAdded()) {
            startActivity(new Intent(ApplicationController.getContext(), TabbedActivity.class));
            // Applies the fade-in and splash-out animations, then finishes the host so the splash
            // is gone from the back stack.
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.splash_out_anim);
            getActivity().finish();
        }
    }


    /*
     * get user data and store it with profile
     * */
    private void getUserData() {
        // User data is requested only when Profile is not marked as logged in. On success it
        // stores name, surname and credit and sets the login flag. getData runs either way, so a
        // failure here does not block startup.
        if (!Profile.isLogin(ApplicationController.getContext())) {
            ServiceHelper.getInstance(getContext()).getUserData().observe(this, new Observer<ApiResponse<LoginResponse>>() {
                @Override
                public void onChanged(ApiResponse<LoginResponse> response) {
                    if (response.isSuccessful()) {
                        Profile.updateProfile(getContext(), response.body.user_data.first_name, response.body.user_data.surname, response.body.user_data.credit);
                        Profile.setIsLogin(ApplicationController.getContext(), true);
                    }
                    getData();
                }
            });
        } else {
            getData();
        }
    }

    private void getData() {

        ServiceHelper.getInstance(getContext()).getPishkhan(null).observe(this, new Observer<ApiResponse<IssuesResponse>>() {
            @Override
            public void onChanged(ApiResponse<IssuesResponse> response) {
				if (response.isSuccessful()) {
					// Old issues are deleted before the new set is inserted, so the table holds
					// only the latest response. On failure the stored issues stay as they were.
					ApplicationController.getDb().issueDao().deleteAllIssues();
					ApplicationController.getDb().issueDao().insertIssuesWithSource(response.body.issues);
					raiseSemaphore("Got Pishkhan!");
				} else {
					WidgetHelper.showToast(getContext(), response.errorMessage);
					raiseSemaphore("Failed to get Pishkhan: " + response.errorMessage);
				}
            }
        });

        ServiceHelper.getInstance(getContext()).getVersionInfo().observe(this, new Observer<ApiResponse<VersionInfoResponse>>() {
            @Override
            public void onChanged(ApiResponse<VersionInfoResponse> response) {
                boolean success = false;
                if (response.isSuccessful()) {
                    success = true;
                    required = response.body.general_info.application.require;
                    last = response.body.general_info.application.last;
                    float currentVersion = GeneralHelper.getCurrentApplicationVersionNameInFloat();
                    // The update screen is considered only when the running version is below the
                    // last one. Below the required version it is forced; otherwise it is shown
                    // unless that version was skipped. For example, running 3.1 with last 3.3 and
                    // required 3.0 is not mandatory, so the screen appears unless 3.3 was skipped.
                    if (currentVersion < last.app_version) {
                        boolean mandatory = currentVersion < required.app_version;
                        boolean notSkipped = !GeneralHelper.isUpdateSkipped(ApplicationController.getContext(), last.app_version);
                        launchUpdateActivity = mandatory || notSkipped;
                    }
                }
                // A failed version lookup still counts, so the splash is not blocked, and
                // launchUpdateActivity stays false.
                if (success)
                    raiseSemaphore("Got Version Info!");
                else
                    raiseSemaphore("Failed to get Version Info: " + response.errorMessage);
            }
        });

        ServiceHelper.getInstance(getContext()).getCategories().observe(this, new Observer<ApiResponse<CategoriesResponse>>() {
            @Override
            public void onChanged(ApiResponse<CategoriesResponse> response) {
				if (response.isSuccessful()) {
					// Same replace-all pattern as issues: categories and their subcategories are
					// rewritten only on success.
					ApplicationController.getDb().categoryDao().deleteAllCategories();
					ApplicationController.getDb().categoryDao().insertCategoriesWithSubs(response.body.categories);
					raiseSemaphore("Got Categories!");
				} else {
					raiseSemaphore("Failed to get Categories: " + response.errorMessage);
				}
			}
        });

        // These two kiosk requests are the last two of the five counted callbacks.
        getKiosk("newspapers");
        getKiosk("magazines");
    }

    private void getKiosk(final String category) {
        ServiceHelper.getInstance(getContext()).getKiosk(category).observe(this, new Observer<ApiResponse<KioskResponse>>() {
            @Override
            public void onChanged(ApiResponse<KioskResponse> response) {
                if (response.isSuccessful()) {
                    // The response body is saved as JSON in the default preferences under "Kiosk"
                    // plus the category, such as "Kiosknewspapers". A failure leaves any earlier
                    // value in place.
                    PreferenceManager.getDefaultSharedPreferences(ApplicationController.getContext()).edit().putString("Kiosk" + category, ServiceHelper.getInstance(getContext()).getConverter().toJson(response.body)).apply();
                    raiseSemaphore("Got Kiosk!");
                } else {
                    raiseSemaphore("Failed to get Kiosk: " + response.errorMessage);
                }
            }
        });
    }

}
