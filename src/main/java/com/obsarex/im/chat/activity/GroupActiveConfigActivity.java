/*
 * Shows a group's activity level, how its score is earned, and the list of all levels. The score
 * comes from the intent, and the level, action and limit settings come from the configuration
 * cached in SpManager. Without cached settings, only the title is set. findLevelIndex picks the
 * level shown for the score.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.view.custom.xdivider.builder.XLinearBuilder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupActiveConfigAdapter;
import com.obsarex.im.chat.databinding.ActivityGroupActiveConfigBinding;

import java.util.List;

/**
 * 群活跃度配置
 */
public class GroupActiveConfigActivity extends BaseActivity<ActivityGroupActiveConfigBinding> {
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);

        // The score defaults to 0 when the extra is absent.
        long activityScore = getIntent().getLongExtra("activityScore", 0);
        GroupActiveConfigurationApi.Result res = SpManager.getInstance().getGroupActiveConfiguration();
        setTitle(getString(R.string.chat_my_group_active_level));


        if (res != null) {
            List<GroupActiveConfigurationApi.Result.LevelsDTO> levelDTOS = res.getLevels();
            int index = findLevelIndex(levelDTOS, activityScore);
            // With no matching level, the name and score views keep their layout text.
            if (index >= 0) {
                String levelName = levelDTOS.get(index).getLevelName();
                mBinding.tvLevelName.setText(levelName);
                // The score line shows the group's own score, not the threshold of the matched
                // level.
                mBinding.tvLevelNumber.setText(StringUtils.getString(R.string.chat_my_group_active_level_score, activityScore));
            }

            List<GroupActiveConfigurationApi.Result.ActionsDTO> actionDTOs = res.getActions();
            // Only the sendMessage and firstReadMessageOfDay keys fill a tip and other keys are
            // skipped. A repeated key leaves the last entry's score.
            for (GroupActiveConfigurationApi.Result.ActionsDTO dto : actionDTOs) {
                switch (dto.getActionKey()) {
                    case "sendMessage":
                        mBinding.tvGroupSpeakTips.setText(
                                StringUtils.getString(R.string.chat_group_speak_remarks, dto.getScore() + "")
                        );
                        break;
                    case "firstReadMessageOfDay":
                        mBinding.tvGroupOnlineTips.setText(
                                StringUtils.getString(R.string.chat_group_online_remarks, dto.getScore() + "")
                        );
                        break;
                }

            }
            // The daily cap, like each action score, is passed as a string into its format
            // resource.
            mBinding.tvUpperLimit.setText(StringUtils.getString(R.string.chat_daily_limit_score, res.getDailyLimit() + ""));


            mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
            // The adapter shows every level in the cached order, the same order that
            // findLevelIndex depends on.
            GroupActiveConfigAdapter adapter = new GroupActiveConfigAdapter(levelDTOS);
            mBinding.rv.setAdapter(adapter);
            // Separates rows with a drawable line inset by 16 on each side.
            mBinding.rv.addItemDecoration(
                    new XLinearBuilder(this)
                            .setDrawable(ResourceUtils.getDrawable(R.drawable.shape_in_group_activie_line))
                            .setLeftPadding(16)
                            .setRightPadding(16)
                            .build()

            );

        }


    }

    @Override
    public void onEvent() {

    }

    /**
     * Puts the score under the activityScore key that initView reads.
     */
    public static void start(Context context, long activityScore) {
        Intent intent = new Intent(context, GroupActiveConfigActivity.class);
        intent.putExtra("activityScore", activityScore);
        context.startActivity(intent);
    }

    /**
     * Returns the first entry whose getIntegral() is at most the score, or -1 for a null or empty
     * list or no match. The list must run from highest to lowest getIntegral(). For getIntegral()
     * values 500, 200, 0 and a score of 300, the result is 1. In ascending order, the 0 entry would
     * always win.
     */
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> list, long score) {
        if (list == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            // 找到第一个满足条件的区间
            if (list.get(i).getIntegral() <= score) {
                return i; // 返回索引
            }
        }
        return -1; // 如果没有找到，返回 -1
    }
}
