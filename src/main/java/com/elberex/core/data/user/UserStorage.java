/*
 * Stores the user as Gson JSON under one key in a private preferences file. getUser parses it
 * back, or returns null when nothing is stored. isLoggedIn checks only that the key exists, and
 * clear removes it.
 */
package com.elberex.core.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The signed-in user, kept across starts; the user is signed in while it is kept.
 */
@Singleton
public class UserStorage {

    private static final String KEY = "user";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    @Inject
    public UserStorage(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public User getUser() {
        String json = preferences.getString(KEY, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // apply() updates the in-memory preferences at once and writes to disk later, so getUser
        // and isLoggedIn see the new user right away.
        preferences.edit().putString(KEY, gson.toJson(user)).apply();
    }

    public boolean isLoggedIn() {
        return preferences.contains(KEY);
    }

    public void clear() {
        preferences.edit().remove(KEY).apply();
    }
}
