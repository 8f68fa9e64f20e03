/*
 * Stand-in for the simple PDF viewer library, which can't be had: it opens and shows the name of
 * the PDF file it is given, without rendering it.
 */
package com.ralsavia.simplepdfrendering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class PPSimplePDFActivity extends Activity {

    public static final String EXTRA_PATH = "PPSimplePDFActivity.path";

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, PPSimplePDFActivity.class).putExtra(EXTRA_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        name.setText(path == null ? "" : new File(path).getName());
        setContentView(name);
    }
}
