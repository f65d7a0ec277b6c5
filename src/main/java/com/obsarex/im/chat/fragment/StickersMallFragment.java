/*
 * Shows one kind of sticker package list in a RecyclerView built in code, loaded with the kind and
 * sticker type from its arguments. Each package bean is wrapped in a view object whose status the
 * add button reflects. Adding sets status 1 and posts the add request. Success sets 2, reloads
 * each fragment in the parent fragment manager and notifies EmojiManage; failure returns the
 * status to 0.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.activity.StickersPackageActivity;
import com.obsarex.im.chat.adapter.FrgStickersMallPackageRvAdapter;
import com.obsarex.im.chat.api.StickersPackageAddApi;
import com.obsarex.im.chat.api.StickersPackageListApi;
import com.obsarex.im.chat.bean.StickersPackageBean;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the sticker mall: the packages of a sticker type, all of them (kind 0) or the added
 * ones (kind 1). "Add" adds a package (status 0, 1 while adding, 2 added) and reloads the tabs; a tap opens it.
 */
public class StickersMallFragment extends Fragment {
    /**
     * One adapter per fragment instance; each onCreateView attaches it to a fresh RecyclerView.
     */
    private final FrgStickersMallPackageRvAdapter adapter = new FrgStickersMallPackageRvAdapter();

    public static Fragment newInstance(int kind, String stickerType) {
        StickersMallFragment fragment = new StickersMallFragment();
        Bundle args = new Bundle();
        args.putInt("kind", kind);
        args.putString("stickerType", stickerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rv = new RecyclerView(requireContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        // Only bt_add is registered, so the child-click listener fires only for the add button.
        adapter.addChildClickViewIds(R.id.bt_add);
        adapter.setOnItemChildClickListener((a, v, position) -> add(adapter.getItem(position)));
        // Passes the host activity's chatId extra (null when the intent has none) and the tapped
        // package's id.
        adapter.setOnItemClickListener((a, v, position) -> StickersPackageActivity.start(requireContext(),
                requireActivity().getIntent().getStringExtra("chatId"),
                adapter.getItem(position).getPackageBean().getPackageId()));
        // Runs on every view creation, so each time the view is rebuilt the list is fetched again.
        load();
        return rv;
    }

    private void load() {
        HttpEngine.post(this, new StickersPackageListApi().setKind(requireArguments().getInt("kind"))
                        .setStickerType(requireArguments().getString("stickerType")),
                new SimpleHttpCallback<HttpData<List<StickersPackageBean>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<StickersPackageBean>> result) {
                        List<FrgStickersMallPackageRvAdapter.MallPackageVO> list = new ArrayList<>();
                        // The server flag maps to 2 when added and 0 otherwise. Status 1 never
                        // comes from the server; it exists only while an add is in flight.
                        for (StickersPackageBean bean : result.getData()) {
                            FrgStickersMallPackageRvAdapter.MallPackageVO vo = new FrgStickersMallPackageRvAdapter.MallPackageVO(bean);
                            vo.setStatus(bean.isAdded() ? 2 : 0);
                            list.add(vo);
                        }
                        // setList replaces all rows, so a reload after an add shows the new
                        // statuses.
                        adapter.setList(list);
                    }
                });
    }

    private void add(FrgStickersMallPackageRvAdapter.MallPackageVO vo) {
        // Marks the row as adding before the request goes out.
        setStatus(vo, 1);
        HttpEngine.post(this, new StickersPackageAddApi().setPackageId(vo.getPackageBean().getPackageId()),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        setStatus(vo, 2);
                        // Reloading every tab lets the added-packages list gain the package and
                        // the full list show it as added.
                        for (Fragment tab : getParentFragmentManager().getFragments()) {
                            ((StickersMallFragment) tab).load();
                        }
                        EmojiManage.getInstance().notifyPackagesChanged();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Resets to 0 before the default failure handling, so the package can be
                        // added again.
                        setStatus(vo, 0);
                        super.onFail(e);
                    }
                });
    }

    /**
     * Updates the view object, then redraws only its row, found by its position in the adapter.
     */
    private void setStatus(FrgStickersMallPackageRvAdapter.MallPackageVO vo, int status) {
        vo.setStatus(status);
        adapter.notifyItemChanged(adapter.getItemPosition(vo));
    }
}
