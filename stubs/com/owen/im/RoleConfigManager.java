// Part of the IM SDK stand-in (see OIM): the names of the group roles, as the server sets them.
package com.owen.im;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.owen.im.internal.connect.db.model.RoleConfigEntity;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RoleConfigManager {
    private volatile HashMap<Integer, RoleConfigEntity> roleConfigMap = new HashMap<>();

    /** The role names by role id; empty until the server has answered. */
    public HashMap<Integer, RoleConfigEntity> getRoleConfigMap() {
        return roleConfigMap;
    }

    void load(String serverUrl) {
        Request request = new Request.Builder().url(serverUrl + "role/config").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                List<RoleConfigEntity> roles = new Gson().fromJson(
                        new JsonParser().parse(response.body().string()).getAsJsonObject().get("data"),
                        new TypeToken<List<RoleConfigEntity>>() { }.getType());
                HashMap<Integer, RoleConfigEntity> map = new HashMap<>();
                for (RoleConfigEntity role : roles) {
                    map.put(role.getRoleId(), role);
                }
                roleConfigMap = map;
            }
        });
    }
}
