package com.crashlytics.android.answers;

/**
 * Stand-in for the Answers sign-up event: a sign-up attempt.
 */
public class SignUpEvent extends AnswersEvent<SignUpEvent> {

    public SignUpEvent() {
        super("SignUp");
    }

    /**
     * Sets whether the sign-up succeeded.
     */
    public SignUpEvent putSuccess(boolean success) {
        return set("success", success);
    }
}
