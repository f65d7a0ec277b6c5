/*
 * Reads the group id and review type from its arguments, fills the adapter from paged list
 * requests, and sends review requests whose success rewrites the rows' status in place.
 * Pull-to-refresh and load-more both go through load, which commits the page number only once a
 * page arrives. The adapter's displayMode holds select mode: setSelectMode flips it and onRowClick
 * reads it. Single-row and bulk reviews share review, which posts the apply ids with status 4 or
 * 3.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.IntentUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupApplyAdapter;
import com.obsarex.im.chat.api.GroupApplyListApi;
import com.obsarex.im.chat.api.GroupApplyReviewApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tab of the group applications: those of one review type (1 pending, 2 handled) of one group,
 * or of every group the user manages when the group id is empty (then each row names its group).
 * Pending rows are agreed or refused one by one, or in bulk in select mode.
 */
public class GroupApplyListFragment extends Fragment {
    /**
     * Rows asked for per page, so after 40 rows have loaded, load-more requests page 3.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Status sent to the server and then written into each row's beStatus. Pending rows carry 1,
     * which is what onRowClick and reviewSelected test for.
     */
    private static final int AGREED = 4;
    private static final int REFUSED = 3;

    private int reviewType;
    private String groupId;
    /**
     * Last page that loaded successfully; 0 until the first result arrives.
     */
    private int page;
    private GroupApplyAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TextView batchTv;
    private View selectGroup;

    /**
     * The arguments travel in a Bundle so they survive the fragment being recreated. A null or
     * empty groupId selects the all-groups mode.
     */
    public static Fragment newInstance(String groupId, int reviewType) {
        GroupApplyListFragment fragment = new GroupApplyListFragment();
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("reviewType", reviewType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_apply_list, container, false);
        groupId = requireArguments().getString("groupId");
        reviewType = requireArguments().getInt("reviewType");
        // The flag is false when groupId is null or empty; 1 is the same normal displayMode that
        // setSelectMode restores.
        adapter = new GroupApplyAdapter(R.layout.item_group_apply, 1, !TextUtils.isEmpty(groupId));
        adapter.setOnItemChildClickListener((a, v, position) -> onRowClick(v.getId(), position));
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // page only moves on success. If page 3 fails after page 2 loaded, page stays 2
                // and the next pull asks for page 3 again.
                load(page + 1);
            }
        });
        // Only pending applications can be reviewed in bulk.
        view.findViewById(R.id.batch_bar).setVisibility(reviewType == 1 ? View.VISIBLE : View.GONE);
        selectGroup = view.findViewById(R.id.select_group);
        batchTv = view.findViewById(R.id.batch_tv);
        // Any mode other than 2 counts as "off", so a tap from mode 1 turns select mode on.
        batchTv.setOnClickListener(v -> setSelectMode(adapter.displayMode != 2));
        TextView selectAllTv = view.findViewById(R.id.select_all_tv);
        adapter.setSelectModeListener(all -> selectAllTv.setText(all ? R.string.group_apply_deselect_all : R.string.group_apply_select_all));
        selectAllTv.setOnClickListener(v -> {
            // When everything is already selected, a tap clears the selection. Otherwise it
            // selects all and calls notifySelectModeChanged explicitly, so the listener above
            // relabels the button.
            if (adapter.allSelected) {
                adapter.exitSelectMode();
            } else {
                adapter.selectAll();
                adapter.notifySelectModeChanged();
            }
        });
        view.findViewById(R.id.agree_all_tv).setOnClickListener(v -> reviewSelected(AGREED));
        view.findViewById(R.id.refuse_all_tv).setOnClickListener(v -> reviewSelected(REFUSED));
        // The first page is fetched as soon as the view exists, without a pull gesture.
        load(1);
        return view;
    }

    private void load(int pageToLoad) {
        GroupApplyListApi api = new GroupApplyListApi().setGroupId(groupId).setReviewType(reviewType)
                .setPage(pageToLoad).setPageSize(PAGE_SIZE);
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<GroupApplyListApi.Result>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<GroupApplyListApi.Result> result) {
                page = pageToLoad;
                // Page 1 replaces the list, which drops stale rows on refresh; later pages append.
                if (page == 1) {
                    adapter.setList(result.getData().getRecords());
                } else {
                    adapter.addData(result.getData().getRecords());
                }
                // Both finish calls run because the same callback serves refresh and load-more.
                finishLoading();
                // Loading stops once the loaded count reaches the total. With total 45, 40 rows
                // after page 2 still allow more; 45 after page 3 does not.
                refreshLayout.setNoMoreData(adapter.getData().size() >= result.getData().getTotal());
            }

            @Override
            public void onFail(Exception e) {
                // Keeps the default failure handling, then stops the spinner so the layout is not
                // left loading.
                super.onFail(e);
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Agree and refuse review just this row, and the avatar opens the contact detail screen by
     * class name. Any other child click toggles selection, but only in select mode and only for a
     * pending row.
     */
    private void onRowClick(int id, int position) {
        GroupApplyListApi.Result.RecordsBean item = adapter.getItem(position);
        if (id == R.id.agree_btn || id == R.id.refuse_btn) {
            review(Collections.singletonList(item), id == R.id.agree_btn ? AGREED : REFUSED);
        } else if (id == R.id.avatar) {
            startActivity(IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity")
                    .putExtra("userId", item.getUserUid()));
        } else if (adapter.displayMode == 2 && item.getBeStatus() == 1) {
            adapter.toggleSelection(position);
        }
    }

    /** Select mode (displayMode 2) shows check boxes and the bulk buttons; either way it starts with nothing selected. */
    private void setSelectMode(boolean on) {
        adapter.displayMode = on ? 2 : 1;
        batchTv.setText(on ? R.string.cancel : R.string.group_apply_batch);
        selectGroup.setVisibility(on ? View.VISIBLE : View.GONE);
        adapter.exitSelectMode();
    }

    /** Reviews the selected rows that are still pending, then leaves select mode. */
    private void reviewSelected(int status) {
        // A row reviewed singly while selected now has status 3 or 4. The filter drops it, so its
        // apply id is not sent again.
        List<GroupApplyListApi.Result.RecordsBean> pending = new ArrayList<>();
        for (GroupApplyListApi.Result.RecordsBean item : adapter.getSelectedItems()) {
            if (item.getBeStatus() == 1) {
                pending.add(item);
            }
        }
        // An empty result sends no request, but select mode is still left.
        if (!pending.isEmpty()) {
            review(pending, status);
        }
        setSelectMode(false);
    }

    /**
     * Collects the apply ids in item order and sends them in one request. On success it writes the
     * status into the same row objects the adapter holds and redraws, so no reload is needed. On
     * failure the rows keep status 1.
     */
    private void review(List<GroupApplyListApi.Result.RecordsBean> items, int status) {
        List<String> ids = new ArrayList<>();
        for (GroupApplyListApi.Result.RecordsBean item : items) {
            ids.add(item.getApplyId());
        }
        HttpEngine.request(this, new GroupApplyReviewApi().setApplyIds(ids).setStatus(status),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        for (GroupApplyListApi.Result.RecordsBean item : items) {
                            item.setBeStatus(status);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
