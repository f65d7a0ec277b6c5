/*
 * Binds each pinned message to a row of item_chat_msg_top: sender nickname, content digest, an
 * optional link line and a locate button. The list belongs to the caller, which must call the
 * notify methods after changing it, because getItemCount and binding read it directly. Clicks go
 * to three listeners along with the row's adapter position, read at the moment of the click.
 */
package com.obsarex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.List;

/**
 * The pinned messages of a chat: sender, digest, a button that locates the message in the chat,
 * and the message's first link.
 */
public class ChatMsgTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<GroupMsgTopListApi.MsgTopBean> data;
    private OnLocateClickListener locateListener;
    private OnItemClickListener itemListener;
    private OnLinkClickListener linkListener;

    public interface OnLocateClickListener {
        void onLocate(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int id, View view, int position);
    }

    /** linkBeanType 6 is a web address. */
    public interface OnLinkClickListener {
        void onLinkClick(int position, int clickLongType, int linkBeanType, boolean isRealLink, String content);
    }

    /** Shows the list it is given, which the caller keeps up to date. */
    public ChatMsgTopAdapter(List<GroupMsgTopListApi.MsgTopBean> data, String chatId) {
        this.data = data;
    }

    public void setOnLocateClickListener(OnLocateClickListener listener) {
        locateListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkListener = listener;
    }

    public GroupMsgTopListApi.MsgTopBean getItem(int position) {
        // Returns null for any position outside the list, including the -1 that getAdapterPosition
        // gives for a row already removed.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_msg_top, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each item must carry a message with a type model, since both the digest and the links
        // come from it.
        MessageModel message = data.get(position).getMessage();
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_msg_top_name)).setText(message.getSenderNickName());
        ((TextView) row.findViewById(R.id.tv_msg_top_content)).setText(message.getMessageTypeBaseModel().getDigest());
        TextView link = row.findViewById(R.id.tv_msg_top_link);
        // Only text content has links, so any other content type hides the link line.
        List<String> links = message.getMessageTypeBaseModel() instanceof MsgTextContent
                ? ((MsgTextContent) message.getMessageTypeBaseModel()).getLinks() : null;
        // Rows are reused, so the link line is hidden again whenever this message has no links.
        link.setVisibility(links == null || links.isEmpty() ? View.GONE : View.VISIBLE);
        if (links != null && !links.isEmpty()) {
            link.setText(links.get(0));
            // Only the first link is shown and sent, as click type 0, link type 6 and a real link.
            link.setOnClickListener(v -> linkListener.onLinkClick(holder.getAdapterPosition(), 0, 6, true, links.get(0)));
        }
        // The three listeners are called without a null check, so each must be set before its view
        // can be clicked.
        row.findViewById(R.id.tv_msg_top_locate).setOnClickListener(v -> locateListener.onLocate(holder.getAdapterPosition()));
        row.setOnClickListener(v -> itemListener.onItemClick(v.getId(), v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
