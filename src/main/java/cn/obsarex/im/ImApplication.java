/*
 * Boots the app's utilities and stored settings, then starts a session, but only when a sign-in is
 * stored. A session connects the IM SDK to the stored server URL and sends three independent
 * requests. Each request's success handler writes its payload into SpManager, which is the state
 * the screens share. Only success handlers are overridden here, so other outcomes are left to
 * SimpleHttpCallback.
 */
package cn.obsarex.im;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.obsarex.base.http.api.BootInfoApi;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.model.BootInfo;
import com.owen.im.OIM;

/**
 * The app's start: sets the SDKs going and, with a stored sign-in, asks the server for what the
 * screens read from the settings.
 */
public class ImApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // Runs before startSession, so the stored switches are applied before any connection or
        // request starts.
        SpManager.getInstance().applySwitches();
        startSession();
    }

    /** With a stored sign-in: starts the IM SDK and fetches the boot info, the user info and the group activity configuration. */
    public void startSession() {
        LoginModel login = SpManager.getInstance().getLoginModel();
        // Without a stored sign-in the method returns at once: the IM SDK stays uninitialised and
        // no request is sent.
        if (login == null) {
            return;
        }
        // The SDK is given its server URL before connect is called on the same instance.
        OIM.getInstance().init(SpManager.getInstance().getServerUrl());
        OIM.getInstance().getConnectManager().connect();
        HttpEngine.request(new BootInfoApi(), new SimpleHttpCallback<HttpData<BootInfo>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<BootInfo> result) {
                SpManager.getInstance().saveBootInfo(result.getData());
            }
        });
        // Uses the UID from the sign-in read above, so the user info fetched is that of the stored
        // user.
        HttpEngine.request(new UserInfoApi().setUserUid(login.getUserUID()),
                new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.UserInfo> result) {
                        SpManager.getInstance().saveUserInfo(result.getData());
                    }
                });
        HttpEngine.request(new GroupActiveConfigurationApi(),
                new SimpleHttpCallback<HttpData<GroupActiveConfigurationApi.Result>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupActiveConfigurationApi.Result> result) {
                        SpManager.getInstance().saveGroupActiveConfiguration(result.getData());
                    }
                });
    }
}
