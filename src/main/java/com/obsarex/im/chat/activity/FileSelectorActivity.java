package com.obsarex.im.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks a file of the app to send (declared; the files issue fills it).
 */
public class FileSelectorActivity extends AppCompatActivity {
}
