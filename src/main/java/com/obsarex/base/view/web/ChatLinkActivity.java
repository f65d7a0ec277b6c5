package com.obsarex.base.view.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obsarex.base.R;

/**
 * Shows a link of a chat (from the link bar or a message) in a web view, under its title.
 */
public class ChatLinkActivity extends AppCompatActivity {

    /** Opens a link of the chat's link bar. */
    public static void start(Context context, int type, String url, String title, String icon, String linkId) {
        context.startActivity(new Intent(context, ChatLinkActivity.class).putExtra("url", url).putExtra("title", title));
    }

    /** Opens a link tapped in the message with that client sequence. */
    public static void startWithUrl(Context context, int type, String url, String clientSeq) {
        context.startActivity(new Intent(context, ChatLinkActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_link);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? url : title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url.contains("://") ? url : "http://" + url);
    }
}
