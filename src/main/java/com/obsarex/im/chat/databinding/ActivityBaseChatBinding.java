/*
 * Binds the views of the activity_base_chat layout to typed fields, so callers reach each child
 * without their own lookups. Either inflate overload builds the view tree from the layout and
 * hands its root to bind. bind casts the root to LinearLayout and passes it to the private
 * constructor. The constructor finds each child once by id and keeps it in a public final field.
 * The fields are never reassigned, so a binding always describes the one tree it was built from;
 * inflating again gives a new tree and needs a new binding.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.view.CallPanelView;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/** View binding of activity_base_chat. */
public final class ActivityBaseChatBinding implements ViewBinding {
    /**
     * Root of the inflated tree; getRoot returns it, and every child field below was found by
     * searching inside it.
     */
    private final LinearLayout rootView;
    public final ImageView headerLeftBackIv;
    public final TextView tvNickname;
    public final ImageView ivOnline;
    public final TextView tvIp;
    public final ImageView ivChatSchedule;
    public final ImageView ivChatSetting;
    public final FrameLayout flMultiple;
    public final TextView tvCancel;
    public final TextView tvMultiple;
    public final TextView tvTips;
    public final CallPanelView areaCallPanel;
    public final LinearLayout areaGroupNotice;
    public final TextView tvGroupNotice;
    public final ImageView btGroupNoticeClose;
    public final LinearLayout llChatMsgTop;
    public final RecyclerView rvChatMsgTopIndicator;
    public final RecyclerView rvChatMsgTop;
    public final TextView tvChatMsgTopUp;
    public final ImageView ivBaseChatMsgTop;
    public final View vLine2;
    public final LinearLayout areaLink;
    public final RecyclerView rvLink;
    public final View viewLinkHolder;
    public final ImageView btLinkAdd;
    public final ImageView btLinkSetting;
    public final ImageView btNetworkDetection;
    public final RelativeLayout rlChatContentListRoot;
    /**
     * The refresh layout and the message list inside it are both looked up from the root, because
     * findViewById searches the root's whole subtree and not only its direct children.
     */
    public final SmartRefreshLayout srlMsg;
    public final RecyclerView rvMsgData;
    public final ProgressBar loadingView;
    public final ImageView scrollBottomIv;
    public final ChatBottomBar chatBottomBar;
    public final LinearLayout bottomMultiLl;
    public final TextView singleForwardTv;
    public final TextView mergeForwardTv;
    public final TextView deleteTv;

    /**
     * Runs every lookup exactly once, in field order. findViewById returns null when the tree
     * holds no view with that id, so such a field stays null. When the view at an id is of a
     * different class, the implicit cast to the field's type throws ClassCastException here.
     */
    private ActivityBaseChatBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.headerLeftBackIv = rootView.findViewById(R.id.header_left_back_iv);
        this.tvNickname = rootView.findViewById(R.id.tv_nickname);
        this.ivOnline = rootView.findViewById(R.id.iv_online);
        this.tvIp = rootView.findViewById(R.id.tv_ip);
        this.ivChatSchedule = rootView.findViewById(R.id.iv_chat_schedule);
        this.ivChatSetting = rootView.findViewById(R.id.iv_chat_setting);
        this.flMultiple = rootView.findViewById(R.id.fl_multiple);
        this.tvCancel = rootView.findViewById(R.id.tv_cancel);
        this.tvMultiple = rootView.findViewById(R.id.tv_multiple);
        this.tvTips = rootView.findViewById(R.id.tv_tips);
        this.areaCallPanel = rootView.findViewById(R.id.area_call_panel);
        this.areaGroupNotice = rootView.findViewById(R.id.area_group_notice);
        this.tvGroupNotice = rootView.findViewById(R.id.tv_group_notice);
        this.btGroupNoticeClose = rootView.findViewById(R.id.bt_group_notice_close);
        this.llChatMsgTop = rootView.findViewById(R.id.ll_chat_msg_top);
        this.rvChatMsgTopIndicator = rootView.findViewById(R.id.rv_chat_msg_top_indicator);
        this.rvChatMsgTop = rootView.findViewById(R.id.rv_chat_msg_top);
        this.tvChatMsgTopUp = rootView.findViewById(R.id.tv_chat_msg_top_up);
        this.ivBaseChatMsgTop = rootView.findViewById(R.id.iv_base_chat_msg_top);
        this.vLine2 = rootView.findViewById(R.id.v_line2);
        this.areaLink = rootView.findViewById(R.id.area_link);
        this.rvLink = rootView.findViewById(R.id.rv_link);
        this.viewLinkHolder = rootView.findViewById(R.id.view_link_holder);
        this.btLinkAdd = rootView.findViewById(R.id.bt_link_add);
        this.btLinkSetting = rootView.findViewById(R.id.bt_link_setting);
        this.btNetworkDetection = rootView.findViewById(R.id.bt_network_detection);
        this.rlChatContentListRoot = rootView.findViewById(R.id.rl_chat_content_list_root);
        this.srlMsg = rootView.findViewById(R.id.srl_msg);
        this.rvMsgData = rootView.findViewById(R.id.rv_msg_data);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.scrollBottomIv = rootView.findViewById(R.id.scroll_bottom_iv);
        this.chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
        this.bottomMultiLl = rootView.findViewById(R.id.bottom_multi_ll);
        this.singleForwardTv = rootView.findViewById(R.id.single_forward_tv);
        this.mergeForwardTv = rootView.findViewById(R.id.merge_forward_tv);
        this.deleteTv = rootView.findViewById(R.id.delete_tv);
    }

    /**
     * Narrows the View return type of ViewBinding to LinearLayout, so callers need no cast to use
     * the root.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes produce no layout params until
     * some parent adds it.
     */
    public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false and adds the root by hand afterwards, so a
     * non-null parent still supplies the root's layout params during inflation. Passing true with
     * a null parent throws NullPointerException at addView.
     */
    public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_base_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a tree that is already inflated. It casts without a check, so a root that is not a
     * LinearLayout throws ClassCastException.
     */
    public static ActivityBaseChatBinding bind(@NonNull View rootView) {
        return new ActivityBaseChatBinding((LinearLayout) rootView);
    }
}
