/*
 * Pages group application lists in a ViewPager2, one GroupApplyListFragment per title for the same
 * groupId. Page 0 uses review type 1 and every other page uses review type 2.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obsarex.im.chat.fragment.GroupApplyListFragment;

public class GroupAidPageAdapter extends FragmentStateAdapter {

    public String groupId;

    public Fragment[] fragments;

    public GroupAidPageAdapter(@NonNull final FragmentActivity fragmentActivity, String[] titles, String groupId) {
        super(fragmentActivity);
        // Only the number of titles is used; it fixes the page count.
        this.fragments = new Fragment[titles.length];
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Each position's fragment is built on first request and then returned from this array.
        if (fragments[position] == null) {
            int reviewType = 1;
            if (position != 0) {
                reviewType = 2;
            }
            fragments[position] = GroupApplyListFragment.newInstance(groupId, reviewType);
        }
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.length;
    }
}
