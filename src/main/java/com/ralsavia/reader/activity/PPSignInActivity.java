package com.ralsavia.reader.activity;

/**
 * The sign-in screen's names shared with the rest of the app: the preferences key of the signed-in
 * user's id.
 */
public class PPSignInActivity {

    /**
     * Changing this string loses the user id already stored on existing installs.
     */
    public static final String USER_ID_KEY = "PPSignInActivity.userId";
}
