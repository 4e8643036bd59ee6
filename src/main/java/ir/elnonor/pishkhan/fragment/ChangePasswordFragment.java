/*
 * Changes the password of the account whose email is stored in Profile, using a form with old, new
 * and confirmation fields. The action button hides the keyboard, shows an in-progress message and
 * hands the three texts to changePassword. That method checks them locally and calls the server
 * only if every check passes. Every outcome, local or from the server, appears through showMessage
 * in one status text view. A successful change also shows a toast and leaves through the
 * activity's back handling.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.ErrorHelper;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class ChangePasswordFragment extends Fragment {

    private ImageView mCloseBtn;
    private TextInputLayout mOldPassword, mPassword, mConfirmPassword;
    private TextView mForgotPassword, mTerms, mError;
    private Button mActionBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        setupView(rootView);

        return rootView;
    }

    private void setupView(View rootView) {
        mCloseBtn = rootView.findViewById(R.id.close_btn);
        mError = rootView.findViewById(R.id.loginFragment_log);
        mOldPassword = rootView.findViewById(R.id.loginFragment_oldPassword);
        mPassword = rootView.findViewById(R.id.loginFragment_password);
        mConfirmPassword = rootView.findViewById(R.id.loginFragment_confirmPassword);
        mTerms = rootView.findViewById(R.id.loginFragment_terms);
        mForgotPassword = rootView.findViewById(R.id.loginFragment_getPassword);
        mActionBtn = rootView.findViewById(R.id.loginFragment_loginButton);

        // The font is loaded from assets and set on the three TextInputLayouts, so their floating
        // hints use it too.
        final Typeface typeface = TypefaceUtils.load(getContext().getAssets(), "fonts/Vazir.ttf");
        mOldPassword.setTypeface(typeface);
        mPassword.setTypeface(typeface);
        mConfirmPassword.setTypeface(typeface);

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden so the status line can be seen. The accent-coloured
                // in-progress text stays until a validation result or the server's answer replaces
                // it. getEditText must return the layouts' inner fields.
                final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mError.setVisibility(View.VISIBLE);
                mError.setTextColor(getResources().getColor(R.color.colorAccent));
                mError.setText(getString(R.string.app_onProgress));
                changePassword(
                        mOldPassword.getEditText().getText().toString(),
                        mPassword.getEditText().getText().toString(),
                        mConfirmPassword.getEditText().getText().toString());
            }
        });

    }

    /**
     * Checks run in order: empty fields give ERROR_NOT_FILLED, a length under 6 for the old or new
     * password gives ERROR_PASS_LENGTH, and a mismatched confirmation gives ERROR_PASS_NOT_EQUAL. The confirmation length is not checked on
     * its own; it must equal the new password.
     */
    private void changePassword(String oldPassword, String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            // Not Filled
            showMessage(ErrorHelper.ERROR_NOT_FILLED);
        } else {
            if (oldPassword.length() < 6 || newPassword.length() < 6) {
                // PasswordSizeNotEnough
                showMessage(ErrorHelper.ERROR_PASS_LENGTH);
            } else {
                if (!newPassword.equals(confirmPassword)) {
                    // PasswordNotEquals
                    showMessage(ErrorHelper.ERROR_PASS_NOT_EQUAL);
                } else {
                    // The arguments are passed as email, new password, confirmation and old
                    // password, in the order this ServiceHelper method takes them.
                    ServiceHelper.getInstance(getContext()).changeUserPassword(
                            Profile.getEmail(getContext()),
                            newPassword,
                            confirmPassword,
                            oldPassword
                    ).observe(this, new Observer<ApiResponse<Void>>() {
                        @Override
                        public void onChanged(ApiResponse<Void> response) {

                            // isAdded is checked because getContext and getActivity are null once
                            // detached. A success that arrives after leaving the screen does
                            // nothing.
                            if (response.isSuccessful()) {
                                // Change Password Success
                                if (isAdded()) {
                                    WidgetHelper.showToast(getContext(), R.string.app_changePasswordSuccessful);
                                    showMessage(ErrorHelper.CHANGE_PASS_SUCCESS);
                                    getActivity().onBackPressed();
                                }
                            } else {
                                // The server's status code is passed straight to showMessage;
                                // codes it does not list blank the status line.
                                showMessage(response.statusCode);
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Codes below 200 are local validation or result codes and 200 and above are HTTP statuses.
     * Red is the default colour, and only CHANGE_PASS_SUCCESS and 200 switch to green.
     */
    public void showMessage(int code) {
        // Red is set again on every call, so green from an earlier success does not carry over to
        // a later error.
        mError.setTextColor(getResources().getColor(R.color.app_red));
        switch (code) {
            case ErrorHelper.ERROR_NOT_FILLED:
                mError.setText(getString(R.string.app_pleaseFillAllFields));
                break;
            case ErrorHelper.ERROR_PASS_NOT_EQUAL:
                mError.setText(getString(R.string.app_register_notEqaulPass));
                break;
            case ErrorHelper.ERROR_PASS_LENGTH:
                mError.setText(getString(R.string.app_register_passLengthWrong));
                break;
            case ErrorHelper.CHANGE_PASS_SUCCESS:
                mError.setText(getString(R.string.app_changePasswordSuccessful));
                mError.setTextColor(getResources().getColor(R.color.app_holo_green));
                break;
            case ErrorHelper.ERROR_CHANGE_PASS_FAILED:
                mError.setText(getString(R.string.app_changePasswordFailed));
                break;
            // The 200 case reuses the registration screen's OK text, in a different green resource
            // from CHANGE_PASS_SUCCESS.
            case 200:
                mError.setText(getString(R.string.app_register_Ok));
                mError.setTextColor(getResources().getColor(R.color.app_green));
                break;
            case 400:
                mError.setText(getString(R.string.app_changePassword_badRequest));
                break;
            case 401:
                mError.setText(getString(R.string.app_changePassword_errorEmailOrPass));
                break;
            case 403:
                mError.setText(getString(R.string.app_403));
                break;
            case 500:
                mError.setText(getString(R.string.app_serverError));
                break;

            // Any unlisted code, such as 404, clears the text, which also removes the in-progress
            // message.
            default:
                mError.setText("");
                break;
        }

    }

}
