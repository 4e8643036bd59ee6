package com.a.a.a;

/**
 * Stand-in for the Answers SignUpEvent: a sign-up attempt.
 */
public class ai extends AnswersEvent<ai> {

    public ai() {
        super("SignUp");
    }

    /**
     * Sets whether the sign-up succeeded.
     */
    public ai a(boolean success) {
        return set("success", success);
    }
}
