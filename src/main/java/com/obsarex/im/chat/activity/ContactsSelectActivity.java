package com.obsarex.im.chat.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks the chats to forward messages to (declared; the forward issue fills it).
 */
public class ContactsSelectActivity extends AppCompatActivity {
}
