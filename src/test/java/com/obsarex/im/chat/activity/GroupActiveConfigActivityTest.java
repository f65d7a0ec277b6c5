/*
 * Opens the group activity-level page with a given activity score and checks the level it shows,
 * the scoring tips, the daily limit and the size of the level table. A score of 300 lands on
 * Regular, while 10 is below every level, so the name and the number both keep the default string.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.obsarex.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
public class GroupActiveConfigActivityTest {

    @Test
    public void showsTheLevelAtOrUnderTheScoreWithTipsLimitAndTable() throws Exception {
        Session.signIn("u1001");
        GroupActiveConfigActivity activity = Session.open(GroupActiveConfigActivity.class,
                new Intent().putExtra("activityScore", 300L));

        assertEquals("Regular", activity.mBinding.tvLevelName.getText().toString());
        assertEquals("Activity score: 300", activity.mBinding.tvLevelNumber.getText().toString());
        assertEquals("Each message sent in the group scores 2", activity.mBinding.tvGroupSpeakTips.getText().toString());
        assertEquals("The first message read each day scores 5", activity.mBinding.tvGroupOnlineTips.getText().toString());
        assertEquals("Daily limit: 50 points", activity.mBinding.tvUpperLimit.getText().toString());
        assertEquals(4, activity.mBinding.rv.getAdapter().getItemCount());
    }

    @Test
    public void aScoreUnderEveryThresholdKeepsTheLevelDefaults() throws Exception {
        Session.signIn("u1001");
        GroupActiveConfigActivity activity = Session.open(GroupActiveConfigActivity.class,
                new Intent().putExtra("activityScore", 10L));

        // The default text is read from resources, so the assertion follows the string resource
        // and not a copy of it.
        String defaults = activity.getString(R.string.chat_group_active_level_default);
        assertEquals(defaults, activity.mBinding.tvLevelName.getText().toString());
        assertEquals(defaults, activity.mBinding.tvLevelNumber.getText().toString());
    }
}
