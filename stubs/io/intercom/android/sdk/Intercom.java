/*
 * Stand-in for the Intercom SDK (not served here): the support-chat client keeps its state in
 * memory. The current user and the attributes sent for it are recorded, no conversations exist so
 * the unread count is 0, and the messenger and push messages show nothing. client() throws
 * IllegalStateException until initialize has been called.
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.List;

public class Intercom {

    public enum Visibility {
        GONE,
        VISIBLE
    }

    private static Intercom client;

    private final String apiKey;
    private final String appId;
    private final List<UnreadConversationCountListener> listeners = new ArrayList<>();
    private boolean userRegistered;
    private String userId;
    private UserAttributes userAttributes;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;

    private Intercom(String apiKey, String appId) {
        this.apiKey = apiKey;
        this.appId = appId;
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom(apiKey, appId);
    }

    public static synchronized Intercom client() {
        if (client == null) {
            throw new IllegalStateException("Intercom is not initialized: call Intercom.initialize first");
        }
        return client;
    }

    public void registerUnidentifiedUser() {
        userRegistered = true;
        userId = null;
        userAttributes = null;
    }

    public void registerIdentifiedUser(Registration registration) {
        userRegistered = true;
        userId = registration.getUserId();
        userAttributes = null;
    }

    public void updateUser(UserAttributes attributes) {
        userAttributes = attributes;
    }

    public void logout() {
        userRegistered = false;
        userId = null;
        userAttributes = null;
    }

    public int getUnreadConversationCount() {
        return 0;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.add(listener);
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        listeners.remove(listener);
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        inAppMessageVisibility = visibility;
    }

    public void displayMessenger() {
    }

    public void handlePushMessage() {
    }
}
