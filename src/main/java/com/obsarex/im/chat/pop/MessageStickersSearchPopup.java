/*
 * Shows a bottom sheet for finding stickers by keyword. Each editor action on the search field
 * posts the trimmed text to the sticker search API, and a successful reply replaces the
 * four-column grid's list. A failed request leaves the grid as it was. Taps, long presses and the
 * mall link go to the listener given at construction.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.StickersRvAdapter;
import com.obsarex.im.chat.api.StickersSearchApi;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * Searches stickers by keyword: a tap sends one, a long press collects it; or opens the sticker
 * mall.
 */
public class MessageStickersSearchPopup extends BottomPopupView {
    private final OnActionListener listener;
    /**
     * One adapter lives as long as the popup, so each search result swaps its list in place.
     */
    private final StickersRvAdapter adapter = new StickersRvAdapter();

    public interface OnActionListener {
        void onCollect(StickersBean bean);

        void onOpenMall();

        void onSend(StickersBean bean);
    }

    public MessageStickersSearchPopup(Context context, String userUid, String chatId, OnActionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_message_stickers_search;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_open_mall).setOnClickListener(v -> {
            dismiss();
            listener.onOpenMall();
        });
        RecyclerView rv = findViewById(R.id.rv_stickers);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv.setAdapter(adapter);
        // Dismisses before handing the sticker on, so the sheet is closing when the caller sends
        // it.
        adapter.setOnItemClickListener((a, v, position) -> {
            dismiss();
            listener.onSend(adapter.getItem(position));
        });
        // Collecting keeps the sheet open, so several stickers can be collected in a row.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            listener.onCollect(adapter.getItem(position));
            return true;
        });
        EditText search = findViewById(R.id.et_search);
        // Any editor action starts a search, even one whose keyword is empty after trimming.
        // Returning true marks the action as handled.
        search.setOnEditorActionListener((v, actionId, event) -> {
            HttpEngine.post(new StickersSearchApi().setKeyword(search.getText().toString().trim()),
                    new SimpleHttpCallback<HttpData<List<StickersBean>>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<List<StickersBean>> result) {
                            adapter.setList(result.getData());
                        }
                    });
            return true;
        });
    }
}
