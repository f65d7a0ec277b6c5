package com.obsarex.im.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A file message's details (declared; the files issue fills it).
 */
public class FileDetailActivity extends AppCompatActivity {
}
