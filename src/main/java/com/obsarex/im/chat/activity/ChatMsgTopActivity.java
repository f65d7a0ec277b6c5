/*
 * Shows the pinned messages of one group or single chat and lets the user jump to a pinned
 * message, open a link inside it, or unpin it. start passes the chat id, the group flag and the
 * group role as intent extras, and initView reads them with the current user uid. onEvent builds
 * the adapter over the shared topList and makes the first load. TopListCallback fills that list.
 * An unpin request reloads the list quietly when it succeeds. onEvent builds the adapter with
 * chatId, so it relies on initView having run first.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatMsgTopAdapter;
import com.obsarex.im.chat.api.GroupMsgTopApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.SingleMsgTopApi;
import com.obsarex.im.chat.api.SingleMsgTopListSuspensionApi;
import com.obsarex.im.chat.databinding.ActivityChatMsgTopBinding;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgTopActivity extends BaseActivity<ActivityChatMsgTopBinding> {

   /**
    * Read from the intent in initView and used for every request that this screen sends.
    */
   public String chatId;
   public boolean isGroup;
   public int groupRole;
   public String userUid;
   public ChatMsgTopAdapter adapter;

   /**
    * The adapter is given this same list object, so loads clear and refill it in place instead of
    * replacing the reference.
    */
   public final List<GroupMsgTopListApi.MsgTopBean> topList = new ArrayList<>();

   @Override
   public void initView() {
      setViewNavigationHeight(mBinding.rv);
      setTitle(getString(R.string.chat_base_msg_top));
      chatId = getIntent().getStringExtra("chatId");
      isGroup = getIntent().getBooleanExtra("isGroup", false);
      groupRole = getIntent().getIntExtra("groupRole", 0);
      UserInfoApi.UserInfo info = SpManager.getInstance().getUserInfo();
      // With no stored user info the uid becomes an empty string, and the requests are still sent
      // with it.
      userUid = info == null ? "" : info.getUserUid();
   }

   @Override
   public void onEvent() {
      this.click(mIvLeftBack, this::onBackClick);
      adapter = new ChatMsgTopAdapter(topList, chatId);
      adapter.setOnLocateClickListener(this::locateMessage);
      adapter.setOnItemClickListener(this::onItemClick);
      adapter.setOnLinkClickListener(this::onMessageLinkClick);
      mBinding.rv.setAdapter(adapter);
      loadTopList(true);
   }

   /**
    * Group and single chats use different list APIs, and the single API is given type 1. Both hand
    * their rows to TopListCallback, which parses them the same way. Reloads after an unpin pass
    * false, since sendTopRequest has already closed its own dialog.
    */
   public final void loadTopList(boolean showLoading) {
      if (showLoading) {
         showLoadingDialog("");
      }
      if (isGroup) {
         HttpEngine.request(new GroupMsgTopListApi().setUserUid(userUid).setChatId(chatId),
                 new TopListCallback(this, new HttpListener<>(), showLoading));
      } else {
         HttpEngine.request(new SingleMsgTopListSuspensionApi().setUserUid(userUid).setChatId(chatId).setType(1),
                 new TopListCallback(this, new HttpListener<>(), showLoading));
      }
   }

   /**
    * Only link type 6 acts. It opens the link content in ChatLinkActivity along with the pinned
    * message's client sequence. The click type and the real-link flag are ignored.
    */
   public final void onMessageLinkClick(int position, int clickLongType, int linkBeanType, boolean isRealLink, String
           content) {
      GroupMsgTopListApi.MsgTopBean msgTopBean = adapter.getItem(position);
      if (msgTopBean != null && msgTopBean.getMessage() != null) {
         if (linkBeanType == 6) {
            ChatLinkActivity.startWithUrl(this, 1, content, msgTopBean.getMessage().getClientSeq());
         }
      }
   }

   /**
    * Looks up the pinned message in the local message store by chat id and client sequence, then
    * hands the result to openMessage. The early return comes before showLoadingDialog, so no
    * dialog is left open when there is no chat id or item.
    */
   public final void locateMessage(int position) {
      GroupMsgTopListApi.MsgTopBean msgBean = adapter.getItem(position);
      if (TextUtils.isEmpty(chatId) || null == msgBean || null == msgBean.getMessage()) {
         return;
      }
      showLoadingDialog("");
      OIM.getInstance().getMessageManager().queryMessageBySeq(chatId, msgBean.getMessage().getClientSeq(), this::openMessage);
   }

   /**
    * Closes the dialog that locateMessage opened. A null result means the message was not found
    * locally and only shows a toast. Otherwise the message is converted and the group or single
    * chat screen opens at that message.
    */
   public final void openMessage(MsgBean messageInfo) {
      hideDialog();
      if (null != messageInfo) {
         if (isGroup) {
            GroupChatActivity.startWithJumpMessage(this, chatId, "", "",
                    OIMMsgBeanConverterUtils.toMessageModel(messageInfo));
         } else {
            SingleChatActivity.startChatAtMessage(this, chatId, "", "",
                    OIMMsgBeanConverterUtils.toMessageModel(messageInfo));
         }
      } else {
         ToastUtil.show(R.string.group_msg_top_nosearch);
      }
   }

   private void onBackClick(final View v) {
      finish();
   }

   public final void onItemClick(int id, final View view, final int position) {
      // The static chat permission flags on SpManager gate the unpin popups. The id and view
      // arguments are not used.
      if (isGroup && !SpManager.hasGroupChatPermission) return;
      if (!isGroup && !SpManager.hasSingleChatPermission) return;
      GroupMsgTopListApi.MsgTopBean msgTopBean = adapter.getItem(position);
      // 展示弹框
      if (null != msgTopBean && msgTopBean.getMessage() != null) {
         showTopPopup(msgTopBean.getTopType(), msgTopBean.getMessage().getsMsgId());
      }
   }

   /**
    * The pin type, and in groups the role, choose the popup. In a group, type 2 or type 3 with
    * role 0 gets the single-cancel popup, which sends type 4. Type 1 or 3 with role 1 or 2 gets
    * the cancel-for-all popup, which sends type 3. For example, a group item with type 3 and role
    * 2 fails the first test, because the role is not 0, and reaches cancel-for-all. Type 1 with
    * role 0 gets no popup.
    */
   private void showTopPopup(Integer topType, String msgId) {
      if (isGroup) {
         if (2 == topType || (3 == topType && this.groupRole == 0)) {
            CustomRightPrimaryPopup deletePopup = new
                    CustomRightPrimaryPopup(this, getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                    getString(R.string.group_msg_top_cancel_content));
            new XPopup.Builder(this).asCustom(deletePopup).show();
            // The confirm listener is attached after show(), which is fine because it only fires
            // on a later user tap.
            deletePopup.setOnConfirmClickListener(() -> cancelGroupTop(msgId));
         } else if (1 == topType || 3 == topType) {
            if (groupRole == 1 || groupRole == 2) {
               CustomRightPrimaryPopup revokePopup = new
                       CustomRightPrimaryPopup(this, getString(R.string.cancel),
                       getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                       getString(R.string.group_msg_top_all_cancel_content));
               new XPopup.Builder(this).asCustom(revokePopup).show();
               revokePopup.setOnConfirmClickListener(() -> cancelAllGroupTop(msgId));
            }
         }
      } else {
         // In a single chat no role is checked. Types 1 and 3 send cancel type 3, type 2 sends
         // type 4, and any other type shows nothing.
         if (3 == topType || 1 == topType) {
            CustomRightPrimaryPopup revokePopup = new
                    CustomRightPrimaryPopup(this, getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm), getString(R.string.group_msg_top_all_cancel),
                    getString(R.string.group_msg_top_all_cancel_content));
            new XPopup.Builder(this).asCustom(revokePopup).show();
            revokePopup.setOnConfirmClickListener(() -> cancelAllSingleTop(msgId));
         } else if (2 == topType) {
            CustomRightPrimaryPopup deletePopup = new
                    CustomRightPrimaryPopup(this, getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm), getString(R.string.chat_message_menu_cancel_top),
                    getString(R.string.group_msg_top_cancel_content));
            new XPopup.Builder(this).asCustom(deletePopup).show();
            deletePopup.setOnConfirmClickListener(() -> cancelSingleTop(msgId));
         }
      }
   }

   /**
    * These four wrappers only choose the cancel code. sendTopRequest picks the group or single API
    * from isGroup, not from which wrapper called it.
    */
   public final void cancelGroupTop(String msgId) {
      sendTopRequest(msgId, 4);
   }

   public final void cancelAllGroupTop(String msgId) {
      sendTopRequest(msgId, 3);
   }

   public final void cancelAllSingleTop(String msgId) {
      sendTopRequest(msgId, 3);
   }

   public final void cancelSingleTop(String msgId) {
      sendTopRequest(msgId, 4);
   }

   /**
    * Sends the unpin request under a loading dialog. Both branches close the dialog on every
    * result and pass failures to HttpExceptionHandler.
    */
   public void sendTopRequest(String msgId, int cancelType) {
      showLoadingDialog("");
      if (isGroup) {
         HttpEngine.request(new GroupMsgTopApi().setUserUid(userUid).setChatId(chatId).setMsgId(msgId).setType(cancelType),
                 new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                       hideDialog();
                       // If the list is already empty there is no reload. Otherwise the list is
                       // fetched again without a second loading dialog.
                       if (topList.isEmpty()) {
                          return;
                       }
                       loadTopList(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                       hideDialog();
                       HttpExceptionHandler.handle(e);
                    }
                 });
      } else {
         HttpEngine.request(new SingleMsgTopApi().setUserUid(userUid).setChatId(chatId).setMsgId(msgId).setType(cancelType),
                 new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                       hideDialog();
                       if (topList.isEmpty()) {
                          return;
                       }
                       loadTopList(false);
                    }

                    @Override
                    public void onFail(Exception e) {
                       hideDialog();
                       HttpExceptionHandler.handle(e);
                    }
                 });
      }
   }

   /**
    * An empty chat id stops here, so the screen never opens without a chat to load.
    */
   public static void start(Context context, String chatId, boolean isGroup, int groupRole) {
      if (TextUtils.isEmpty(chatId)) return;
      Intent intent = new Intent(context, ChatMsgTopActivity.class);
      intent.putExtra("chatId", chatId);
      intent.putExtra("isGroup", isGroup);
      intent.putExtra("groupRole", groupRole);
      context.startActivity(intent);
   }

   /**
    * Handles the pinned list response, of a group or a single chat. The result replaces the shared
    * topList whenever the data is non-null.
    */
   private static class TopListCallback extends SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>> {

      /**
       * A static nested class, so it reaches the screen's chatId, topList and adapter only through
       * this explicit reference.
       */
      public final ChatMsgTopActivity activity;

      public final boolean showLoading;

      public TopListCallback(ChatMsgTopActivity activity, HttpListener listener, boolean showLoading){
         super(listener);
         this.activity = activity;
         this.showLoading = showLoading;
      }

      @Override
      public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> listHttpData) {
         // The dialog is closed only when this load opened it, so a quiet reload does not close a
         // dialog shown by something else.
         if (showLoading) {
            activity.hideDialog();
         }
         // A response with null data leaves the current list and adapter as they were.
         if (null == listHttpData || null == listHttpData.getData()) {
            return;
         }
         // Rows are converted into a new list before the shared list is cleared. Rows that fail to
         // convert are dropped, so the adapter can show fewer items than the server returned.
         List<GroupMsgTopListApi.MsgTopBean> topList = new ArrayList<>();
         listHttpData.getData().forEach(it -> addTopMessage(topList, it));
         activity.topList.clear();
         activity.topList.addAll(topList);
         activity.adapter.notifyDataSetChanged();
      }

      @Override
      public void onFail(Exception e) {
         if (showLoading) {
            activity.hideDialog();
         }
         HttpExceptionHandler.handle(e);
      }

      /**
       * Each row is converted in two steps: first into a stored-message bean for this chat through
       * the message manager, then into a MessageModel. A null at either step skips the row. The
       * row's pin type travels with the model, and showTopPopup later reads it.
       */
      public final void addTopMessage(List<GroupMsgTopListApi.MsgTopBean> topList, FindMessageBean.RowsBean it) {
         MsgBean msgBean = OIM.getInstance().getMessageManager().toMsgBean(activity.chatId, it);
         if (null != msgBean) {
            MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
            if (model != null) {
               topList.add(new GroupMsgTopListApi.MsgTopBean(it.getTopType(), model));
            }
         }
      }
   }

}
