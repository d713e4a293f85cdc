package com.peldaria.qummute.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The current member, as the sign-in screen saves it in the app's default preferences.
 */
public class User {

    public static final String MEMBER_ID_KEY = "User Default Key Member ID";

    private final SharedPreferences savedValues;

    private User(SharedPreferences aSavedValues) {
        savedValues = aSavedValues;
    }

    public static User get(Context aContext) {
        return new User(PreferenceManager.getDefaultSharedPreferences(aContext.getApplicationContext()));
    }

    public boolean isLoggedIn() {
        return savedValues.contains(MEMBER_ID_KEY);
    }
}
