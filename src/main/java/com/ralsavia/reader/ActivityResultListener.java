package com.ralsavia.reader;

import android.content.Intent;

/**
 * Receives the activity results the home screen passes on.
 */
public interface ActivityResultListener {

    /**
     * data may be null, as for any activity result that comes without an intent.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
