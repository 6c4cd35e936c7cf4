/*
 * Keeps one shared instance that saves the User as JSON under the key "user" in a private
 * preferences file also named "user" and reads it back on request. The last "lon,lat" text is held
 * in memory only.
 */
package com.norlania.dealer.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the logged-in user across launches (as JSON in the app's preferences) and the last
 * location fix as "lon,lat".
 */
public class UserSingle {
    private static final String PREFS = "user";
    private static final UserSingle instance = new UserSingle();

    /**
     * lonLat lives only in this object, not in preferences, so it is null after the process
     * restarts until setLonLat is called.
     */
    private String lonLat;

    public static UserSingle getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        // Goes through the application context, so every call reaches the same preferences file
        // whichever Context is passed in.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public User getUser(Context context) {
        String json = prefs(context).getString(PREFS, null);
        // Returns null when nothing is saved or after clear. Otherwise it parses the JSON again on
        // each call, so each call returns a new User object.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void setUser(Context context, User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getUser right after this sees the new value.
        prefs(context).edit().putString(PREFS, new Gson().toJson(user)).apply();
    }

    public void clear(Context context) {
        prefs(context).edit().remove(PREFS).apply();
    }

    public String getLonLat() {
        return lonLat;
    }

    public void setLonLat(String lonLat) {
        this.lonLat = lonLat;
    }
}
