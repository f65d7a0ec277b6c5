/*
 * Shows one user's avatar, nickname and id, fetched once in initView for the id in the "userId"
 * extra. The request names both that user and the signed-in user taken from the stored login. The
 * answer fills the bound views, and it is dropped if the screen is already destroyed because the
 * activity is the owner. onEvent registers nothing.
 */
package com.obsarex.imsdk.contact.activity;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.api.FriendDetailApi;
import com.obsarex.imsdk.contact.databinding.ActivityContactDetailBinding;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;

/**
 * A user's details (extra "userId"): avatar, nickname and id. Started by class name from other
 * modules.
 */
public class ContactDetailActivity extends BaseActivity<ActivityContactDetailBinding> {
    @Override
    public void initView() {
        setTitle(getString(R.string.contact_detail_title));
        // The signed-in user's id is read from the stored login model, which must be present when
        // this screen opens.
        FriendDetailApi api = new FriendDetailApi().setFriendUid(getIntent().getStringExtra("userId"))
                .setUserUid(SpManager.getInstance().getLoginModel().getUserUID());
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<UserInfoApi.UserInfo>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<UserInfoApi.UserInfo> result) {
                UserInfoApi.UserInfo contact = result.getData();
                mBinding.tvNickname.setText(contact.getNickname());
                // The id is shown through a format string, so its surrounding wording comes from
                // resources.
                mBinding.tvUserId.setText(getString(R.string.contact_detail_id, contact.getUserUid()));
                // The default avatar is both placeholder and error image, so a missing or failed
                // avatar URL still shows a circle.
                ImageLoader.getInstance().load(contact.getAvatar()).placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar).circle(true).into(mBinding.ivAvatar);
            }
        });
    }

    @Override
    public void onEvent() {
    }
}
