/*
 * Feeds the emoji panel's pager, where each package becomes one page holding its own grid.
 * onCreateViewHolder makes an empty full-size RecyclerView. onBindViewHolder then gives it a
 * layout manager and a new inner adapter for that package, so rebinding a page replaces its grid.
 * Sticker packages use a four-column image grid, and other packages use an eight-column emoji
 * grid. Clicks go to the listener passed in, which decides what to do with an emoji, a sticker or
 * the delete key.
 */
package com.obsarex.im.chat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

/**
 * The emoji panel's pages, one grid per package: emojis with the delete key, or stickers.
 */
public class EmojiFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final AppCompatActivity activity;
    private final EmojiFragmentAdapterListener listener;
    /**
     * This is the caller's list. refreshAllPages or refreshPage must follow any change to it so
     * the pages rebind.
     */
    private final List<EmojiPackage> packages;

    public EmojiFragmentAdapter(AppCompatActivity activity, EmojiFragmentAdapterListener listener, List<EmojiPackage> packages) {
        this.activity = activity;
        this.listener = listener;
        this.packages = packages;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView page = new RecyclerView(activity);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView page = (RecyclerView) holder.itemView;
        EmojiPackage item = packages.get(position);
        // A BigEmojiPackage is drawn as stickers from its stickers list. Every other package uses
        // its emojis list.
        if (item instanceof BigEmojiPackage) {
            List<StickersBean> stickers = ((BigEmojiPackage) item).stickers;
            BaseQuickAdapter<StickersBean, BaseViewHolder> adapter = new BaseQuickAdapter<StickersBean, BaseViewHolder>(R.layout.item_emoji, stickers) {
                @Override
                protected void convert(@NonNull BaseViewHolder cell, StickersBean sticker) {
                    // Relative image paths are made full before loading. The placeholder depends
                    // on gameType: 1 and 2 each get a game drawable, and any other value gets the
                    // collect icon.
                    ImageLoader.getInstance().load(MessageExtUtils.getFullUrl(sticker.getImageUrl()))
                            .placeholder(sticker.getGameType() == 1 ? R.drawable.ic_game_dice : sticker.getGameType() == 2
                                    ? R.drawable.ic_game_guess : R.drawable.ic_emoji_collect)
                            .into((ImageView) cell.getView(R.id.iv_emoji));
                }
            };
            // The click reads from the same list the grid shows, so index i is the sticker that
            // was tapped.
            adapter.setOnItemClickListener((a, view, i) -> listener.onStickerClick(stickers.get(i)));
            page.setLayoutManager(new GridLayoutManager(activity, 4));
            page.setAdapter(adapter);
        } else {
            QuickEmojiAdapter adapter = new QuickEmojiAdapter(item.emojis);
            adapter.setOnItemClickListener((a, view, i) -> {
                EmojiBean bean = item.emojis.get(i);
                // An entry of itemType 2 is the delete key and calls onDeleteClick. Any other
                // entry is passed with its view to onEmojiClick.
                if (bean.itemType == 2) {
                    listener.onDeleteClick();
                } else {
                    listener.onEmojiClick(view, bean);
                }
            });
            page.setLayoutManager(new GridLayoutManager(activity, 8));
            page.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    public void refreshAllPages() {
        notifyDataSetChanged();
    }

    public void refreshPage(int position) {
        notifyItemChanged(position);
    }

    public interface EmojiFragmentAdapterListener {
        void onDeleteClick();

        void onEmojiClick(View view, EmojiBean bean);

        void onStickerClick(StickersBean bean);
    }
}
