/*
 * Creates a team from the trimmed name in the input field. It is started through an
 * ActivityResultLauncher so that the caller's result callback fires. A tap sends the create
 * request with a loading dialog shown. On success it returns RESULT_OK and finishes; on failure it
 * hides the dialog and stays open for another try.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityCreateTeamBinding;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamCreateApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

/**
 * Creates a team with the name typed in. The caller gets RESULT_OK once the server created it.
 */
public class CreateTeamActivity extends BaseActivity<ActivityCreateTeamBinding> {

    /**
     * Launching through the caller's launcher is what delivers RESULT_OK back to that caller's
     * registered callback.
     */
    public static void start(Context context, ActivityResultLauncher<Intent> resultLauncher) {
        resultLauncher.launch(new Intent(context, CreateTeamActivity.class));
    }

    @Override
    public void initView() {
        setTitle(R.string.team_create);
    }

    @Override
    public void onEvent() {
        click(mBinding.createTeamBtn, view -> createTeam());
    }

    private void createTeam() {
        showLoadingDialog("");
        TeamCreateApi api = new TeamCreateApi().setTeamName(mBinding.createTeamNameEt.getText().toString().trim());
        // The activity is the owner, so no answer is delivered after it is destroyed, and the
        // dialog is then never hidden by this callback.
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Exception e) {
                // The dialog is hidden before the base callback handles the error, so the screen
                // is usable again at once.
                hideDialog();
                super.onFail(e);
            }
        });
    }
}
