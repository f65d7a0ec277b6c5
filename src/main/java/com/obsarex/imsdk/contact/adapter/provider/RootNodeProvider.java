/*
 * Renders a group row in a node tree adapter, showing only the FirstNode title. Taps on the row
 * are forwarded to the listener, which must be set before any tap.
 */
package com.obsarex.imsdk.contact.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.bean.FirstNode;

/**
 * A group row of a contact picker: its title; a tap goes to the listener.
 */
public class RootNodeProvider extends BaseNodeProvider {
    private onClickListener listener;

    public interface onClickListener {
        void onClick(FirstNode item);
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * View type 0 must match the type the adapter gives FirstNode rows, or this provider is never
     * used for them.
     */
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_first_node;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        helper.setText(R.id.tv_name, ((FirstNode) item).getTitle());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        listener.onClick((FirstNode) data);
    }
}
