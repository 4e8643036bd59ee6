/*
 * Runs a four-mode account screen (login, register, password recovery and activation-email
 * request) on one shared set of email, password and confirm fields. The mode lives in
 * functionState. onCreate restores it from the saved bundle, onCreateView applies it through one
 * of the show...Mode methods, and the action button reads it to pick which request to send. Each
 * request method checks the input locally and reports a failure to showMessage as an ErrorHelper
 * code, or observes a ServiceHelper LiveData and passes the response status code on. showMessage
 * then turns the code into text for that mode. A successful login saves the profile, marks the
 * user logged in and restarts the activity stack, and login and sign-up outcomes are sent to
 * Answers with the reason and content name from the arguments.
 */
package ir.elnonor.pishkhan.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;

import ir.elnonor.pishkhan.Activity.FragmentActivity;
import ir.elnonor.pishkhan.Components.ApplicationController;
import ir.elnonor.pishkhan.Logger;
import ir.elnonor.pishkhan.Networking.ApiResponse;
import ir.elnonor.pishkhan.Networking.Responses.LinkResponse;
import ir.elnonor.pishkhan.Networking.Responses.LoginResponse;
import ir.elnonor.pishkhan.Networking.ServiceHelper;
import ir.elnonor.pishkhan.R;
import ir.elnonor.pishkhan.Utilities.ErrorHelper;
import ir.elnonor.pishkhan.Utilities.FontUtils;
import ir.elnonor.pishkhan.model.Profile;
import ir.elnonor.pishkhan.widget.GeneralHelper;
import ir.elnonor.pishkhan.widget.WidgetHelper;

import java.io.UnsupportedEncodingException;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class LoginFragment extends Fragment {
    /**
     * Bundle key under which onSaveInstanceState stores functionState, so onCreate can bring back
     * the same form after re-creation.
     */
    public static final String STATE_FUNCTION = "state_function";

    /**
     * Custom attribute names on the Answers login and sign-up events; their values come from
     * loginReason and contentName.
     */
    private static final String EVENT_ATTRIBUTE_REASON = "Reason";
    private static final String EVENT_ATTRIBUTE_CONTENT_NAME = "Content Name";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_LOGIN_REASON = "EXTRA_LOGIN_REASON";
    public static final String EXTRA_CONTENT_NAME = "EXTRA_CONTENT_NAME";
    /**
     * Reason values a caller may pass in; this class never compares against them and only forwards
     * loginReason to analytics.
     */
    public static final String LOGIN_REASON_LIBRARY = "LIBRARY";
    public static final String LOGIN_REASON_DOWNLOAD = "DOWNLOAD";
    public static final String LOGIN_REASON_PURCHASE = "PURCHASE";
    public static final String LOGIN_REASON_PROFILE = "PROFILE";
    public static final String LOGIN_REASON_FAVORITE = "FAVORITE";

    /**
     * Register is 0 and login is 1 to match tab positions: setupTabs adds the register tab first,
     * and onTabSelected maps position 0 to register and any other position to login.
     */
    public static final int STATE_LOGIN = 1;
    public static final int STATE_REGISTER = 0;
    public static final int STATE_FORGET_PASSWORD = 2;
    public static final int STATE_ACTIVATE_EMAIL = 3;

    private View mEmailContainer;
    /**
     * The password containers are hidden in recovery and activation modes, where only the email is
     * sent.
     */
    private View mPasswordContainer;
    private View mConfirmPasswordContainer;
    private ImageView mCloseBtn;
    private TabLayout mTabs;
    private TextView mTerms;
    private TextView mForgotPassword;
    private TextView mActivateEmail;
    private Button mActionBtn;
    /**
     * A single status line used for the progress text, error messages and success messages; its
     * colour switches between accent and red.
     */
    private TextView mError;
    private TextInputLayout mEmail;
    private TextInputLayout mPassword;
    private TextInputLayout mConfirmPassword;

    /**
     * Filled from the arguments when present, otherwise left null; both are passed unchanged to
     * the analytics events.
     */
    private String loginReason;
    private String contentName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After re-creation the saved mode wins, while a first creation always starts in login.
        if (savedInstanceState != null) {
            functionState = savedInstanceState.getInt(STATE_FUNCTION);
        } else {
            functionState = STATE_LOGIN;
        }
        if (getArguments() != null) {
            loginReason = getArguments().getString(EXTRA_LOGIN_REASON);
            contentName = getArguments().getString(EXTRA_CONTENT_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupView must bind every view before setupTabs and setupListeners touch them, and the
        // mode switch runs last because it toggles those views.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        setupView(view);
        setupTabs();
        setupListeners();

        // There is no default branch; functionState is only ever set to one of the four constants,
        // in onCreate and in the show methods.
        switch (functionState) {
            case STATE_LOGIN:
                showLoginMode();
                break;
            case STATE_REGISTER:
                showRegisterMode();
                break;
            case STATE_FORGET_PASSWORD:
                showForgetPasswordMode();
                break;
            case STATE_ACTIVATE_EMAIL:
                showActivateEmailMode();
                break;
        }

        return view;
    }

    /**
     * The one piece of state shared by the mode methods, the action button, the two toggle links
     * and the saved instance state.
     */
    private int functionState;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving the mode lets a rotation keep the user on the form they had open.
        outState.putInt(STATE_FUNCTION, functionState);
        super.onSaveInstanceState(outState);
    }

    private void setupView(View view) {
        mCloseBtn = view.findViewById(R.id.close_btn);
        mTabs = view.findViewById(R.id.tab_layout);
        mError = view.findViewById(R.id.loginFragment_log);
        mEmailContainer = view.findViewById(R.id.loginFragment_email_container);
        mPasswordContainer = view.findViewById(R.id.loginFragment_password_container);
        mConfirmPasswordContainer = view.findViewById(R.id.loginFragment_confirmPassword_container);
        mEmail = view.findViewById(R.id.loginFragment_email);
        mPassword = view.findViewById(R.id.loginFragment_password);
        mConfirmPassword = view.findViewById(R.id.loginFragment_confirmPassword);
        mTerms = view.findViewById(R.id.loginFragment_terms);
        mForgotPassword = view.findViewById(R.id.loginFragment_getPassword);
        mActivateEmail = view.findViewById(R.id.loginFragment_activateEmail);
        mActionBtn = view.findViewById(R.id.loginFragment_loginButton);
        // When Profile holds a non-empty email, both the email and the password fields are
        // prefilled from it.
        if (!Profile.getEmail(getContext()).equals("")) {
            mEmail.getEditText().setText(Profile.getEmail(getContext()));
            mPassword.getEditText().setText(Profile.getPassword(getContext()));
        }
        // Loads the Vazir font from assets and applies it to the two password layouts, so their
        // labels use it as well.
        Typeface typeface = TypefaceUtils.load(getContext().getAssets(), "fonts/Vazir.ttf");
        mPassword.setTypeface(typeface);
        mConfirmPassword.setTypeface(typeface);
    }

    public void setupTabs() {
        // The selected tab follows the mode, which a re-created screen may restore as register.
        mTabs.addTab(mTabs.newTab().setText(getString(R.string.app_register)), functionState == STATE_REGISTER);
        // The login tab is selected in every mode except register, including recovery and
        // activation.
        TabLayout.Tab login = mTabs.newTab().setText(getString(R.string.app_login));
        mTabs.addTab(login, functionState != STATE_REGISTER);
        FontUtils.setTypeFace(mTabs, FontUtils.FontType.normal);
        // The listener is attached after both tabs are added, so the initial selection made by
        // addTab does not call it; onCreateView applies the mode instead.
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position alone decides the mode; selecting a tab always resets any
                // recovery or activation form.
                if (tab.getPosition() == 0) {
                    showRegisterMode();
                } else {
                    showLoginMode();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupListeners() {
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's normal back handling rather than removing
                // the fragment directly.
                getActivity().onBackPressed();
            }
        });

        mActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, then shows the accent-coloured progress text, which
                // showMessage later replaces with the result.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mError.setVisibility(View.VISIBLE);
                mError.setTextColor(getResources().getColor(R.color.colorAccent));
                mError.setText(getString(R.string.app_onProgress));
                if (GeneralHelper.isOnline(getContext())) {
                    // The mode picks the request; the field text is passed untrimmed, so a value
                    // made only of spaces counts as filled.
                    switch (functionState) {
                        case STATE_LOGIN:
                            login(mEmail.getEditText().getText().toString(), mPassword.getEditText().getText().toString());
                            break;
                        case STATE_REGISTER:
                            createUser(mEmail.getEditText().getText().toString(), mPassword.getEditText().getText().toString(), mConfirmPassword.getEditText().getText().toString());
                            break;
                        case STATE_FORGET_PASSWORD:
                            getPassword(mEmail.getEditText().getText().toString());
                            break;
                        case STATE_ACTIVATE_EMAIL:
                            getActivationEmail(mEmail.getEditText().getText().toString());
                            break;
                    }
                } else {
                    // isOnline has told the user; no request is made, so nothing is in progress
                    mError.setVisibility(View.GONE);
                }
            }
        });

        // Works as a toggle: in recovery mode this link carries the login-form label and returns
        // to login, otherwise it opens recovery.
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionState == STATE_FORGET_PASSWORD) {
                    showLoginMode();
                } else {
                    showForgetPasswordMode();
                }
            }
        });
        // Same toggle for activation: in activation mode the link reads as the login form and goes
        // back to login.
        mActivateEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (functionState == STATE_ACTIVATE_EMAIL) {
                    showLoginMode();
                } else {
                    showActivateEmailMode();
                }
            }
        });
        // Characters 29..50 of the text form the clickable terms-of-use link
        SpannableString spannableTerms = new SpannableString(getString(R.string.app_acceptTerms));
        // Opens the terms article in FragmentActivity, choosing the article fragment and passing
        // its title and address as extras.
        spannableTerms.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), FragmentActivity.class);
                intent.putExtra("extra_fragment_id", R.id.fragment_article);
                intent.putExtra("EXTRA_TITLE", getString(R.string.info_terms_of_use));
                intent.putExtra("EXTRA_ADDRESS", getString(R.string.info_terms_of_use_url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 29, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTerms.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 29, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTerms.setText(spannableTerms);
        // Clears every paint flag on the text view, underline included.
        mTerms.setPaintFlags(0);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        mTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each show method sets functionState first and then sets the full set of views, so any mode
     * can follow any other.
     */
    private void showLoginMode() {
        this.functionState = STATE_LOGIN;
        mError.setVisibility(View.GONE);
        mPasswordContainer.setVisibility(View.VISIBLE);
        mConfirmPasswordContainer.setVisibility(View.GONE);
        mActionBtn.setText(getString(R.string.app_login));
        mForgotPassword.setText(getString(R.string.app_forgotPassword));
        mActivateEmail.setText(getString(R.string.app_activateEmail));
        // Unlike the other modes, which show or hide the two links at once, login mode makes them
        // visible only after 100 ms.
        mForgotPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                mForgotPassword.setVisibility(View.VISIBLE);
                mActivateEmail.setVisibility(View.VISIBLE);
            }
        },100);
        mTerms.setVisibility(View.GONE);
    }

    /**
     * Register shows the confirm field and the terms text and hides both toggle links.
     */
    private void showRegisterMode() {
        this.functionState = STATE_REGISTER;
        mError.setVisibility(View.GONE);
        mPasswordContainer.setVisibility(View.VISIBLE);
        mConfirmPasswordContainer.setVisibility(View.VISIBLE);
        mActionBtn.setText(getString(R.string.app_register));
        mForgotPassword.setText(getString(R.string.app_forgotPassword));
        mForgotPassword.setVisibility(View.GONE);
        mActivateEmail.setText(getString(R.string.app_activateEmail));
        mActivateEmail.setVisibility(View.GONE);
        mTerms.setVisibility(View.VISIBLE);
    }

    /**
     * Recovery needs only the email; the forgot link is relabelled as the way back to the login
     * form.
     */
    private void showForgetPasswordMode() {
        this.functionState = STATE_FORGET_PASSWORD;
        mError.setVisibility(View.GONE);
        mPasswordContainer.setVisibility(View.GONE);
        mConfirmPasswordContainer.setVisibility(View.GONE);
        mActionBtn.setText(getString(R.string.app_getPassword));
        mForgotPassword.setText(getString(R.string.app_loginForm));
        mForgotPassword.setVisibility(View.VISIBLE);
        mActivateEmail.setText(getString(R.string.app_activateEmail));
        mActivateEmail.setVisibility(View.VISIBLE);
        mTerms.setVisibility(View.GONE);
    }

    /**
     * Activation mirrors recovery, with the activation link relabelled instead as the way back to
     * login.
     */
    private void showActivateEmailMode() {
        this.functionState = STATE_ACTIVATE_EMAIL;
        mError.setVisibility(View.GONE);
        mPasswordContainer.setVisibility(View.GONE);
        mConfirmPasswordContainer.setVisibility(View.GONE);
        mActionBtn.setText(getString(R.string.app_activateEmail));
        mForgotPassword.setText(getString(R.string.app_forgotPassword));
        mForgotPassword.setVisibility(View.VISIBLE);
        mActivateEmail.setText(getString(R.string.app_loginForm));
        mActivateEmail.setVisibility(View.VISIBLE);
        mTerms.setVisibility(View.GONE);
    }

    private void createUser(String email, String password, String confirmPassword) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPassword)) {
            // The email check only requires an '@' and a '.' somewhere in the text, in any order.
            if (email.contains("@") && email.contains(".")) {
                if (password.length() < 6) {
                    showMessage(ErrorHelper.ERROR_PASS_LENGTH, STATE_REGISTER);
                } else if (!password.equals(confirmPassword)) {
                    showMessage(ErrorHelper.ERROR_PASS_NOT_EQUAL, STATE_REGISTER);
                } else {
                    // Observed with the fragment as lifecycle owner. Each response is logged as a
                    // sign-up with its success flag, then its status code is shown; a 201 gives
                    // the accent-coloured success text.
                    ServiceHelper.getInstance(getContext()).createUser(email, password, confirmPassword).observe(this, new Observer<ApiResponse<Void>>() {
                        @Override
                        public void onChanged(ApiResponse<Void> response) {
                            Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(response.isSuccessful())
                                .putCustomAttribute(EVENT_ATTRIBUTE_REASON, loginReason)
                                .putCustomAttribute(EVENT_ATTRIBUTE_CONTENT_NAME, contentName));
                            showMessage(response.statusCode, STATE_REGISTER);
                        }
                    });
                }
            } else {
                showMessage(ErrorHelper.ERROR_EMAIL_WRONG, STATE_REGISTER);
            }
        } else {
            showMessage(ErrorHelper.ERROR_NOT_FILLED, STATE_REGISTER);
        }
    }

    private void login(final String email, final String password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
            if (email.contains("@") && email.contains(".")) {
                String credentials = null;
                try {
                    credentials = Base64.encodeToString((email + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    Logger.instance().e(e.toString());
                }
                if (!TextUtils.isEmpty(credentials))
                    ServiceHelper.getInstance(getContext()).login(credentials).observe(this, new Observer<ApiResponse<LoginResponse>>() {
                        @Override
                        public void onChanged(ApiResponse<LoginResponse> response) {
                            Answers.getInstance().logLogin(new LoginEvent().putSuccess(response.isSuccessful())
                                .putCustomAttribute(EVENT_ATTRIBUTE_REASON, loginReason)
                                .putCustomAttribute(EVENT_ATTRIBUTE_CONTENT_NAME, contentName));
                            if (response.isSuccessful()) {
                                WidgetHelper.showToast(getContext(), getString(R.string.youAreLoggedIn));
                                // The stored email is compared before setProfile overwrites it.
                                // When a different account logs in, every downloaded-item row is
                                // deleted so the new user does not inherit the old one's
                                // downloads.
                                if (!Profile.getEmail(getContext()).equals(email))
                                    ApplicationController.getDb().downloadItemDao().deleteAllItems();
                                // The profile is saved from the response body together with the
                                // typed password, and only then is the login flag set.
                                Profile.setProfile(getContext(), response.body, password);
                                Profile.setIsLogin(getContext(), true);
                                // finishAffinity closes this activity and the ones below it in the
                                // task, and then a fresh FragmentActivity is started with no
                                // extras.
                                getActivity().finishAffinity();
                                Intent intent = new Intent(LoginFragment.this.getContext(), FragmentActivity.class);
                                startActivity(intent);
                            } else {
                                // Only failures reach showMessage here, because success is handled
                                // above.
                                showMessage(response.statusCode, STATE_LOGIN);
                            }
                        }
                    });
            } else {
                showMessage(ErrorHelper.ERROR_EMAIL_WRONG, STATE_LOGIN);
            }
        } else {
            showMessage(ErrorHelper.ERROR_NOT_FILLED, STATE_LOGIN);
        }
    }

    /**
     * Checks emptiness, then the email shape, then sends the recovery request; each local failure
     * is reported under the recovery mode.
     */
    public void getPassword(String email) {
        if (TextUtils.isEmpty(email)) {
            showMessage(ErrorHelper.ERROR_NOT_FILLED, STATE_FORGET_PASSWORD);
        } else if (email.contains("@") && email.contains(".")) {
            // Only the response status code is used; the returned link body is ignored.
            ServiceHelper.getInstance(getContext()).recoverPassword(email).observe(this, new Observer<ApiResponse<LinkResponse>>() {
                @Override
                public void onChanged(ApiResponse<LinkResponse> response) {
                    showMessage(response.statusCode, STATE_FORGET_PASSWORD);
                }
            });
        } else {
            showMessage(ErrorHelper.ERROR_EMAIL_WRONG, STATE_FORGET_PASSWORD);
        }
    }

    /**
     * Same shape as getPassword but requests an activation link; the messages are reported under
     * the activation mode.
     */
    public void getActivationEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            showMessage(ErrorHelper.ERROR_NOT_FILLED, STATE_ACTIVATE_EMAIL);
        } else if (email.contains("@") && email.contains(".")) {
            ServiceHelper.getInstance(getContext()).getActivationLink(email).observe(this, new Observer<ApiResponse<LinkResponse>>() {
                @Override
                public void onChanged(ApiResponse<LinkResponse> response) {
                    showMessage(response.statusCode, STATE_ACTIVATE_EMAIL);
                }
            });
        } else {
            showMessage(ErrorHelper.ERROR_EMAIL_WRONG, STATE_ACTIVATE_EMAIL);
        }
    }

    /**
     * Red is set first, so every message stays red unless a 201 success case switches it to
     * accent. A code with no case leaves the current text, such as the progress text, unchanged
     * but red. The type picks the table because a code can mean different things: 405 means "log
     * out first" for register, an inactive user for login, and differs again between recovery and
     * activation.
     */
    public void showMessage(int code, int type) {
        mError.setTextColor(getResources().getColor(R.color.app_red));
        if (type == STATE_REGISTER) {
            switch (code) {
                case 201:
                    mError.setText(getString(R.string.app_register_Ok));
                    mError.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case 400:
                    mError.setText(getString(R.string.app_register_badRequest));
                    break;
                case 403:
                    mError.setText(getString(R.string.app_403));
                    break;
                case 405:
                    mError.setText(getString(R.string.app_register_logoutFirst));
                    break;
                case 409:
                    mError.setText(getString(R.string.app_register_emailExist));
                    break;
                case 500:
                    mError.setText(getString(R.string.app_serverError));
                    break;
                case ErrorHelper.ERROR_NOT_FILLED:
                    mError.setText(getString(R.string.app_pleaseFillAllFields));
                    break;
                case ErrorHelper.ERROR_EMAIL_WRONG:
                    mError.setText(getString(R.string.app_wrongEmail));
                    break;
                case ErrorHelper.ERROR_PASS_NOT_EQUAL:
                    mError.setText(getString(R.string.app_register_notEqaulPass));
                    break;
                case ErrorHelper.ERROR_PASS_LENGTH:
                    mError.setText(getString(R.string.app_register_passLengthWrong));
                    break;
            }
        } else if (type == STATE_LOGIN) {
            // There is no 201 case for login, since a successful login never reaches showMessage.
            switch (code) {
                case 400:
                    mError.setText(getString(R.string.app_login_badRequest));
                    break;
                case 401:
                    mError.setText(getString(R.string.app_login_wrongEmailOrPass));
                    break;
                case 403:
                    mError.setText(getString(R.string.app_403));
                    break;
                case 405:
                    mError.setText(getString(R.string.app_login_userInactive));
                    break;
                case 500:
                    mError.setText(getString(R.string.app_serverError));
                    break;
                // Mapped to the same text as a 401, so both report a wrong email or password.
                case ErrorHelper.ERROR_USER_NOT_EXIST:
                    mError.setText(getString(R.string.app_login_wrongEmailOrPass));
                    break;
                case ErrorHelper.ERROR_NOT_FILLED:
                    mError.setText(getString(R.string.app_pleaseFillAllFields));
                    break;
                case ErrorHelper.ERROR_EMAIL_WRONG:
                    mError.setText(getString(R.string.app_wrongEmail));
                    break;
            }
        } else if (type == STATE_FORGET_PASSWORD || type == STATE_ACTIVATE_EMAIL) {
            // Recovery and activation share one table and differ only in the 201 and 405 texts.
            switch (code) {
                case 201:
                    mError.setText(type == STATE_FORGET_PASSWORD ? getString(R.string.app_forgotPassword_sent) : getString(R.string.app_activateEmail_sent));
                    mError.setTextColor(getResources().getColor(R.color.colorAccent));
                    break;
                case 403:
                    mError.setText(getString(R.string.app_403));
                    break;
                case 500:
                    mError.setText(getString(R.string.app_serverError));
                    break;
                case 400:
                    mError.setText(getString(R.string.app_register_badRequest));
                    break;
                case 404:
                    mError.setText(getString(R.string.app_login_userNotFound));
                    break;
                case 405:
                    mError.setText(type == STATE_FORGET_PASSWORD ? getString(R.string.app_forgotPassword_notActive) : getString(R.string.app_activateEmail_activeUser));
                    break;
                case ErrorHelper.ERROR_NOT_FILLED:
                    mError.setText(getString(R.string.app_pleaseFillAllFields));
                    break;
                case ErrorHelper.ERROR_EMAIL_WRONG:
                    mError.setText(getString(R.string.app_wrongEmail));
                    break;
            }
        }
    }

    /**
     * Factory that stores both strings, nulls included, in the arguments; the framework keeps
     * arguments across re-creation, and onCreate reads them back.
     */
    public static LoginFragment newInstance(String loginReason, String contentName) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_LOGIN_REASON, loginReason);
        bundle.putString(EXTRA_CONTENT_NAME, contentName);
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }
}
