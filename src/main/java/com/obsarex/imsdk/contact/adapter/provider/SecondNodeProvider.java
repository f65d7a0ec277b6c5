/*
 * Renders a contact row in a node tree adapter as a checkbox. The box shows the SecondNode name,
 * is checked from its selected flag, and is enabled only when the node is enabled and its status
 * is not disabled. Taps go to the listener, which must be set before any tap.
 */
package com.obsarex.imsdk.contact.adapter.provider;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.imsdk.contact.R;
import com.obsarex.imsdk.contact.bean.SecondNode;

/**
 * A contact row of a contact picker: its name, checked while selected; a tap goes to the listener.
 */
public class SecondNodeProvider extends BaseNodeProvider {
    private onClickListener listener;

    public interface onClickListener {
        void onClick(BaseNode secondNode);
    }

    /** The rows show names only, the same in every language. */
    public SecondNodeProvider(int language) {
    }

    public void setOnClickListener(onClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType() {
        // View type 1 must match the type the adapter gives SecondNode rows; group rows use 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_forward_second_node;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        SecondNode node = (SecondNode) item;
        CheckBox name = helper.getView(R.id.cb_name);
        name.setText(node.getName());
        // The checked state is redrawn from the node on every bind, so selection must be changed
        // on the node, not only on the box.
        name.setChecked(node.isSelected());
        // Enabled in the example is true and false, which gives a greyed box.
        name.setEnabled(node.isEnabled() && !node.isStatusDisabled());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        listener.onClick(data);
    }
}
