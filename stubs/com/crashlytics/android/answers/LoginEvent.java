package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers login event: a login attempt.
 */
public class LoginEvent extends AnswersEvent<LoginEvent> {

    public LoginEvent() {
        super("Login");
    }

    /**
     * Sets whether the login succeeded.
     */
    public LoginEvent putSuccess(boolean success) {
        return set("success", success);
    }
}
