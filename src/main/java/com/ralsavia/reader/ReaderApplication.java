package com.ralsavia.reader;

import android.app.Application;

import com.ralsavia.reader.model.UserInfo;

/**
 * Base class of the app's Application; keeps the running instance for the code that has no Context at hand.
 */
public class ReaderApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static ReaderApplication instance;

    public static ReaderApplication getInstance() {
        return instance;
    }

    /**
     * The reader's own user; the app signs users in through its app account (AppAccountList) only and keeps
     * no UserInfo, so there is none.
     */
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
