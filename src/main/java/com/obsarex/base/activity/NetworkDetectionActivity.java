/*
 * Builds one row per server from the intent's list and starts each server's check on
 * ThreadManager, off the UI thread. When a check ends, its row is updated on the UI thread. A
 * server counts as reachable when a TCP connection to its host and port opens within three
 * seconds.
 */
package com.obsarex.base.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obsarex.base.R;
import com.obsarex.jimsdk.manager.ThreadManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Checks whether each server can be reached (a connection to its host and port) and shows the
 * answer under its address.
 */
public class NetworkDetectionActivity extends AppCompatActivity {

    /** Opens the check of the servers; autoStart is kept for the caller's form and always checks. */
    public static void start(Context context, ArrayList<String> servers, boolean autoStart) {
        // The list goes under the extra key servers, which onCreate reads back.
        context.startActivity(new Intent(context, NetworkDetectionActivity.class).putStringArrayListExtra("servers", servers));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_detection);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        LinearLayout list = findViewById(R.id.ll_servers);
        // The servers extra must be present: a null list would throw here.
        for (String server : getIntent().getStringArrayListExtra("servers")) {
            TextView row = new TextView(this);
            row.setPadding(32, 24, 32, 24);
            row.setText(getString(R.string.network_detection_checking, server));
            list.addView(row);
            // Each check runs on ThreadManager, since Android does not allow a socket connect on
            // the UI thread.
            ThreadManager.getInstance().execute(() -> {
                boolean reachable = reachable(server);
                // The row is updated through runOnUiThread because views may only change on the UI
                // thread.
                runOnUiThread(() -> row.setText(getString(reachable ? R.string.network_detection_reachable
                        : R.string.network_detection_unreachable, server)));
            });
        }
    }

    private static boolean reachable(String server) {
        Uri uri = Uri.parse(server);
        // The port comes from the URL, else from the scheme. A URL with :8443 gives 8443; an https
        // URL without a port gives 443; any other scheme without a port, such as http, gives 80.
        int port = uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
