/*
 * Supplies the pages of a tabbed sticker-mall pager. There is one page per title, and each page is
 * a StickersMallFragment built with the same sticker type. The title list sets both the page count
 * and the tab labels.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsarex.im.chat.fragment.StickersMallFragment;

import java.util.List;

public class AcStickersMallPageAdapter extends FragmentPagerAdapter {
    /**
     * 标题
     */
    public final List<String> titles;
    public String stickerType;

    public AcStickersMallPageAdapter(@NonNull FragmentManager fm, List<String> titles, String stickerType) {
        super(fm);
        this.titles = titles;
        this.stickerType = stickerType;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gets index 0 and every other position gets index 1. A third title would
        // therefore still get an index-1 fragment.
        if (position == 0)
            return StickersMallFragment.newInstance(0, stickerType);
        else
            return StickersMallFragment.newInstance(1, stickerType);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
