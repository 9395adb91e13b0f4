package com.tool.vector.messenger.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat screen that every activity of the app extends.
 */
public class BaseActivity extends AppCompatActivity {
}
