/*
 * Stand-in for the Intercom SDK (not served here): the identity a support-chat user is registered
 * with.
 */
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }
}
