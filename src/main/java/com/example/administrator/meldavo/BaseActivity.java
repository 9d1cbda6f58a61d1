/*
 * Shared parent of the app's activities; it adds nothing to AppCompatActivity.
 */
package com.example.administrator.meldavo;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
