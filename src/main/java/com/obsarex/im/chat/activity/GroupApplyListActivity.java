/*
 * Shows group applications in tabs backed by GroupAidPageAdapter, either for one group when a
 * groupId is passed or without one. Tab titles come from a string array and are bound to the pager
 * by TabLayoutMediator. The selected tab's text is made bold by rebuilding it as a styled span,
 * and the first tab is bolded up front.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupAidPageAdapter;
import com.obsarex.im.chat.databinding.ActivityGroupAidBinding;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 群聊申请列表，群通知
 */
public class GroupApplyListActivity extends BaseActivity<ActivityGroupAidBinding> {
    public String groupId;
    public GroupAidPageAdapter pageAdapter;

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void startWithoutGroup(Context context) {
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.groupAidVp);
        this.groupId = getIntent().getStringExtra("groupId");
        setTitle(getString(R.string.group_notice_title));
        // A null or empty groupId keeps the notice title; a real one switches to the apply-list
        // title.
        if (!TextUtils.isEmpty(groupId)) {
            setTitle(getString(R.string.group_apply_list_title));
        }
        String[] tabTitles = getResources().getStringArray(R.array.group_aid_tab);
        // The pager adapter receives groupId as given, which is null when startWithoutGroup opened
        // the page.
        pageAdapter = new GroupAidPageAdapter(this, tabTitles, groupId);
        mBinding.groupAidVp.setAdapter(pageAdapter);
        // attach creates one tab per page and labels each with the title at its position.
        new TabLayoutMediator(
                mBinding.groupAidTab,
                mBinding.groupAidVp,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        tab.setText(tabTitles[position]);
                    }
                }
        ).attach();

        // Selecting and unselecting toggle bold, while reselecting changes nothing.
        mBinding.groupAidTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                applyTabBold(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTabBold(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The listener only sees later selection changes, so the first tab, selected at start, is
        // bolded here. The title array must not be empty.
        String firstTitle = tabTitles[0];
        SpannableString spannable = new SpannableString(firstTitle);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, firstTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mBinding.groupAidTab.getTabAt(0).setText(spannable);
    }

    private void applyTabBold(TabLayout.Tab tab, boolean isSelected) {
        // Rebuilds from the plain, trimmed text so the new span replaces any earlier style across
        // the whole title.
        String title = tab.getText().toString().trim();
        SpannableString spannableString = new SpannableString(title);
        StyleSpan styleSpan = new StyleSpan(isSelected ? Typeface.BOLD : Typeface.NORMAL);
        spannableString.setSpan(styleSpan, 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tab.setText(spannableString);
    }

    @Override
    public void onEvent() {
    }
}
