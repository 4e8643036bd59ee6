/*
 * Shows the user's profile screen: the stored email and credit, and actions for charging credit,
 * opening transaction history or password change, and logging out. On creation it asks the server
 * for fresh user data. The observed response saves name, surname and credit into Profile and
 * redraws the credit line. Charging fetches a link from the server and opens it in an outside app.
 * Logout ends the server session when the user is logged in, then clears the local profile and
 * downloaded-item rows and starts a new FragmentActivity. Every server call is observed with this
 * fragment as lifecycle owner, so its callbacks follow the fragment's lifecycle.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.LinkResponse;
import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {
    private ImageView mImage;
    private TextView mName, mCredit, mManageCredit, mTransactionHistory, mEditProfile,
            mChangePassword, mSetting, mLogout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested in onCreate rather than onCreateView, so rebuilding the view does not trigger
        // the request again.
        getUserData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        setupView(view);
        setupData();
        return view;
    }

    /*
     * Setup view and set Click listeners
     * */
    public void setupView(View view) {
        mImage = view.findViewById(R.id.profile_user_image);
        mName = view.findViewById(R.id.profile_user_name);
        mCredit = view.findViewById(R.id.profile_user_credit);
        mManageCredit = view.findViewById(R.id.profile_manage_credit);
        mTransactionHistory = view.findViewById(R.id.profile_transaction_history);
        mEditProfile = view.findViewById(R.id.profile_edit_profile);
        mChangePassword = view.findViewById(R.id.profile_change_password);
        mSetting = view.findViewById(R.id.profile_setting);
        mLogout = view.findViewById(R.id.profile_logout);

        // The name label shows the stored email, and setupData never rewrites it, so a later
        // user-data refresh leaves it unchanged.
        mName.setText(Profile.getEmail(getContext()));

        mManageCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChargeLink();
            }
        });

        mTransactionHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History and password change both open FragmentActivity, passing the target
                // fragment's id under the extra_fragment_id key.
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_transaction_history);
                startActivity(intent);
            }
        });

        mChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_change_password);
                startActivity(intent);
            }
        });

        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    /*
     * Load data to view
     * */
    public void setupData() {
        // A credit made only of digits, such as "25000", goes through the app_remainedMoney format
        // string. Any other value, such as "-500" or "25,000", is shown exactly as stored.
        String credit = Profile.getCredit(getContext());
        if (TextUtils.isDigitsOnly(credit))
            mCredit.setText(getString(R.string.app_remainedMoney, credit));
        else
            mCredit.setText(credit);
    }


    /*
     *
     * Get Data from server
     *
     * */
    private void getUserData() {
        // On success the stored profile is updated before setupData runs, so the credit label
        // reads the new value. On failure only the error message is toasted and the old credit
        // stays.
        ServiceHelper.getInstance(getContext()).getUserData().observe(this, new Observer<ApiResponse<LoginResponse>>() {
            @Override
            public void onChanged(ApiResponse<LoginResponse> response) {
                if (response.isSuccessful()) {
                    Profile.updateProfile(getContext(), response.body.user_data.first_name, response.body.user_data.surname, response.body.user_data.credit);
                    setupData();
                } else {
                    WidgetHelper.showToast(getContext(), response.errorMessage);
                }
            }
        });
    }

    public void getChargeLink() {
        // The server returns a URL that redirectToAccount opens outside the app. A failed request
        // only shows the error message.
        ServiceHelper.getInstance(getContext()).getAuthenticationLink().observe(this, new Observer<ApiResponse<LinkResponse>>() {
            @Override
            public void onChanged(ApiResponse<LinkResponse> response) {
                if (response.isSuccessful()) {
                    redirectToAccount(response.body.url);
                } else {
                    WidgetHelper.showToast(getContext(), response.errorMessage);
                }
            }
        });
    }

    private void logout() {
        // For a logged-in user, local state is cleared only after the server confirms logout. A
        // failed call shows the error and leaves the user logged in. Without a login, the local
        // clearing runs at once with no request.
        if (Profile.isLogin(getContext())) {
            ServiceHelper.getInstance(getContext()).logout().observe(this, new Observer<ApiResponse<Void>>() {
                @Override
                public void onChanged(ApiResponse<Void> response) {
                    if (response.isSuccessful()) {
                        loggingOut();
                    } else {
                        WidgetHelper.showToast(getContext(), response.errorMessage);
                    }
                }
            });
        } else {
            loggingOut();
        }
    }

    private void redirectToAccount(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Lists every installed activity that can view this URL. Flag 0 adds no extra match
        // filtering.
        List<ResolveInfo> otherApps = getActivity().getPackageManager()
                .queryIntentActivities(intent, 0);

        List<Intent> finalIntents = new ArrayList<>();
        for (final ResolveInfo app : otherApps) {
            String packageName = app.activityInfo.packageName;
            // One fixed package is left out, so it is never offered. Each other handler gets its
            // own intent pinned with setPackage. For example, handlers A, B and the excluded
            // package give finalIntents [A, B].
            if (!packageName.equals("com.jaaar.kiosk")) {
                final Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                otherAppsIntent.setPackage(packageName);
                finalIntents.add(otherAppsIntent);
            }
        }

        // With exactly one remaining handler the chooser is skipped. With several, the chooser
        // offers the first of them plus the other per-package intents; with none, the generic one.
        if (finalIntents.size() == 1) {
            startActivity(finalIntents.get(0));
        } else {
            // remove(0) makes the first pinned intent the chooser target, so it is not listed a
            // second time among the initial intents. The chooser title is an empty string.
            final Intent chooserIntent = Intent.createChooser(finalIntents.isEmpty() ? intent : finalIntents.remove(0), "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, finalIntents.toArray(new Parcelable[0]));
            startActivity(chooserIntent);
        }

    }

    private void loggingOut() {
        // Runs in this order: toast, clear stored profile, delete all downloaded-item rows, finish
        // the host activity, then launch a fresh FragmentActivity without an extra_fragment_id.
        WidgetHelper.showToast(getContext(), R.string.app_loggedOut);
        Profile.logout(getContext());
        ApplicationController.getDb().downloadItemDao().deleteAllItems();
        getActivity().finish();
        startActivity(new Intent(getContext(), FragmentActivity.class));
    }
}
