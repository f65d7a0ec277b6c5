package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.AcStickersMallPageAdapter;
import com.obsarex.im.chat.databinding.ActivityStickersMallBinding;

import java.util.Arrays;

/**
 * The sticker mall of a chat: all packages and the user's added ones, in two tabs.
 */
public class StickersMallActivity extends BaseActivity<ActivityStickersMallBinding> {

    public static void start(Context context, String chatId) {
        context.startActivity(new Intent(context, StickersMallActivity.class).putExtra("chatId", chatId));
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.chat_stickers_mall));
        // The mall sells stickers of type "1".
        mBinding.vp.setAdapter(new AcStickersMallPageAdapter(getSupportFragmentManager(), Arrays.asList(
                getString(R.string.chat_stickers_mall_all), getString(R.string.chat_stickers_mall_added)), "1"));
        mBinding.tab.setupWithViewPager(mBinding.vp);
    }

    @Override
    public void onEvent() {
    }
}
