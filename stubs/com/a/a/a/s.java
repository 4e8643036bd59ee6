package com.a.a.a;

/**
 * Stand-in for the Answers LoginEvent: a login attempt.
 */
public class s extends AnswersEvent<s> {

    public s() {
        super("Login");
    }

    /**
     * Sets whether the login succeeded.
     */
    public s a(boolean success) {
        return set("success", success);
    }
}
