/*
 * Stand-in for the Intercom SDK (not served here): told the number of unread conversations when it
 * changes.
 */
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {

    void onCountUpdate(int unreadCount);
}
