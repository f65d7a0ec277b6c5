/*
 * Shows the messages packed inside a merged-forward message and opens forwards nested within it,
 * one page per level. Intent extras give the chat, the root message, the nested message being
 * viewed and the depth. initView checks these, sets up the list and loads the content on a
 * background thread; showMergeContent then fills the adapter or closes the page. Row taps go
 * through the callback set in onEvent to link, media, voice, file or nested-forward handling.
 * Voice playback uses the VoicePlayer singleton, and its callbacks redraw the affected row through
 * refreshItem.
 */
package com.obsarex.im.chat.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.audio.VoicePlayListener;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.RecycleViewDivider;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ForwardDetailAdapter;
import com.obsarex.im.chat.databinding.ActivityForwardDetailBinding;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.mediapick.PicturePreviewUtil;
import com.obsarex.mediapick.PreviewModel;
import com.owen.im.OIM;
import com.owen.im.internal.model.message.MergeForwardMessage;

import java.util.Collections;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ForwardDetailActivity extends BaseActivity<ActivityForwardDetailBinding> {
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};


    /**
     * Client sequence of the outermost merged-forward message, passed unchanged to every nested
     * level so the loader can resolve from the root.
     */
    public String msgFp;

    /**
     * Client sequence of the merged message shown on this page. It equals msgFp at the first level
     * and names a nested message deeper down.
     */
    public String curMsgFp;
    public String chatId;
    public boolean isGroup;

    public ForwardDetailAdapter adapter;

    /**
     * Depth of this page, 1 for the first level; each nested open adds one.
     */
    public int layers;
    /**
     * Read once per instance from the boot configuration. Once layers exceeds it, nested forwards
     * no longer open and the adapter is told so. With a limit of 3, pages at depths 1 to 3 open
     * the next level, and the page at depth 4 stops.
     */
    public final int maxLayers = JIMSdk.getInstance().getBootInfo().getConfigInfo().getMaxForwardLayers();

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        // These extra keys must match the ones written by launch and launchNested.
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        curMsgFp = getIntent().getStringExtra("curMsgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        layers = getIntent().getIntExtra("layers", 1);

        // start does not send curMsgFp, so a first-level page views the root message itself.
        if (TextUtils.isEmpty(curMsgFp)) {
            curMsgFp = msgFp;
        }
        // Without both ids nothing can be loaded, so the page closes before the list or loader is
        // set up, and adapter stays null.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.show(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }

        disableItemAnimator();
        initAdapter();

        setCenterTitleStyle();
        loadMergeMessage();
    }


    public MergeForwardMessage mergeMessage = null;

    /**
     * Plays or stops a voice row. If the row's content reports playing, playback stops and the
     * flag clears. Otherwise the flag is set and VoicePlayer starts the second value from
     * MessageExtUtils.getMediaPath, keyed by the client sequence. Its listener updates progress
     * and the flag and redraws the row at start, on each progress tick and at completion.
     */
    public final void toggleVoice(MessageModel model, boolean needPlay) {
        final MsgVoiceContent voiceContent = (MsgVoiceContent) model.getMessageTypeBaseModel();
        if (voiceContent.isPlaying()) {
            VoicePlayer.getInstance().stopPlay();
            voiceContent.setPlaying(false);
        } else {
            Pair<Boolean, String> pair = MessageExtUtils.getMediaPath(model);

            voiceContent.setPlaying(true);
            VoicePlayer.getInstance().play(
                    new VoicePlayListener() {

                        @Override
                        public void onComplete(String currentPlayingPath) {
                            voiceContent.setPlaying(false);
                            //播放结束后将状态复原
                            refreshItem(model);
                        }

                        @Override
                        public void onStart(String path) {
                            model.setProgress(0);
                            voiceContent.setPlaying(true);
                            refreshItem(model);
                        }

                        @Override
                        public void onProgress(String path, int progress) {
                            model.setProgress(progress);
                            refreshItem(model);
                        }
                    },
                    "" + model.getClientSeq(),
                    pair.second,
                    this, needPlay);
        }
        // Redraws at once so the row shows the new state before any player callback arrives.
        refreshItem(model);
    }


    /**
     * Opens a first-level page. curMsgFp is left out and falls back to msgFp.
     */
    public static void start(Context context, String chatId, String msgFp, boolean isTeam) {
        launch(context, chatId, msgFp, isTeam, 1);
    }

    public static void launch(Context context, String chatId, String msgFp, boolean isTeam, int layers) {
        Intent mIntent = new Intent(context, ForwardDetailActivity.class);
        mIntent.putExtra("chatId", chatId);
        mIntent.putExtra("msgFp", msgFp);
        mIntent.putExtra("isGroup", isTeam);
        mIntent.putExtra("layers", layers);
        context.startActivity(mIntent);
    }


    /**
     * Runs after the load whether it succeeded, was cancelled or failed, and always dismisses the
     * loading dialog first. A result with messages sets the title and replaces the list with
     * converted models. Anything else shows a not-found toast and closes the page.
     */
    public final void showMergeContent() {
        hideDialog();
        if (mergeMessage != null && mergeMessage.getMsgBeans() != null) {
            setTitle(mergeMessage.getTitle());
            adapter.replaceMessages(OIMMsgBeanConverterUtils.toMessageModelList(mergeMessage.getMsgBeans()));
            return;
        }
        ToastUtil.show(R.string.chat_file_detail_error_no_such_msg);
        finish();
    }

    @Override
    public void onEvent() {
        adapter.setOnMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onResendClick(MessageModel messageModel) {
            }

            /**
             * item中的点击事件
             *
             * @param msgType 消息类型
             * @param action  事件的子分组
             * @param text    对链接点击传递对应的链接
             */
            @Override
            public void onMsgClick(int position, int msgType, int action, boolean checked, String text) {
                // The callback gives an adapter position, so the row is read from the adapter's
                // current data.
                final MessageModel msg = adapter.getData().get(position);
                if (msg == null) {
                    return;
                }

                // Action 6 carries a link in text. Action 0 is split further by msgType.
                switch (action) {
                    // 链接点击
                    case 6:
                        ChatLinkActivity.startWithUrl(ForwardDetailActivity.this, 1, text, "" + msg.getClientSeq());
                        break;
                    case 0:
                        switch (msgType) {
                            // 图片、视频预览
                            case 1:
                            case 2:
                                if (msg.getMessageTypeBaseModel().getPath() != null) {
                                    previewImage(msg);
                                }
                                break;
                            // 语音播放
                            case 4:
                                toggleVoice(msg, true);
                                break;
                            // 文件详情
                            case 5:
                                if (msg.getMessageTypeBaseModel().getPath() != null) {
                                    openFileDetail(msg);
                                }
                                break;
                            // 嵌套的合并转发
                            case 18:
                                // Past the depth limit the tap is ignored; with a limit of 3, a
                                // page at layers 4 opens nothing further.
                                if (layers > maxLayers) break;
                                forwardNested(msg);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }

        });

    }

    /**
     * Previews a single item at index 0. Both the remote url and the local path go through
     * toFullUrl before the PreviewModel is built.
     */
    public final void previewImage(MessageModel msg) {
        // Only message type 2 is previewed as a video. Types reaching msgType 1 or 2 otherwise
        // preview as images.
        boolean isVideo = msg.getMessageType() == 2;
        PicturePreviewUtil.preview(this, Collections.singletonList(new PreviewModel(toFullUrl(msg.getMessageTypeBaseModel().getUrl()), toFullUrl(msg.getMessageTypeBaseModel().getPath()), isVideo)), 0);
    }

    public final String toFullUrl(String raw) {
        return MessageExtUtils.getFullUrl(raw);
    }

    /**
     * FileDetailActivity receives this row's client sequence under msgFp, together with this
     * page's chat id and group flag.
     */
    public final void openFileDetail(MessageModel msg) {
        Intent intent = new Intent(this, FileDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msg.getClientSeq());
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    /**
     * Opens the tapped nested forward on a new page. The root id is kept, this row's client
     * sequence becomes the current message, and the depth goes up by one.
     */
    public final void forwardNested(MessageModel msg) {
        launchNested(
                this,
                chatId,
                msgFp,
                msg.getClientSeq(),
                isGroup,
                layers + 1 // 使用进入当前页面的总层数+1
        );
    }

    /**
     * Shows the loading dialog, then fetches the merged message on a cached pool thread using the
     * chat, root id, current id and depth. Every callback ends in showMergeContent, and only
     * onSuccess stores a result.
     */
    private void loadMergeMessage() {
        showLoadingDialog("");
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MergeForwardMessage>() {
            @Override
            public MergeForwardMessage doInBackground() throws Throwable {

                // An error goes to onFail. mergeMessage then stays null, so showMergeContent
                // closes the page.
                return OIM.getInstance().getMessageManager().getMergeForwardMessage(chatId, msgFp, curMsgFp, layers);
            }

            @Override
            public void onSuccess(MergeForwardMessage result) {
                mergeMessage = result;
                showMergeContent();
            }

            @Override
            public void onCancel() {
                showMergeContent();
            }

            @Override
            public void onFail(Throwable t) {
                showMergeContent();
            }
        });
    }

    /**
     * Removes the list's item animator so the frequent notifyItemChanged calls from voice progress
     * redraw rows without change animations.
     */
    private void disableItemAnimator() {
        RecyclerView.ItemAnimator animator = mBinding.rv.getItemAnimator();
        if (null == animator) return;
        mBinding.rv.setItemAnimator(null);
    }

    private void initAdapter() {
        // The second argument tells the adapter that the depth limit has been passed.
        adapter = new ForwardDetailAdapter(isGroup, layers > maxLayers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mBinding.rv.setLayoutManager(layoutManager);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        mBinding.rv.setHasFixedSize(true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses voice playback when the page leaves the foreground.
        if (VoicePlayer.getInstance().isPlaying())
            VoicePlayer.getInstance().pause();

    }

    @Override
    public void onDestroy() {
        // Detaches the adapter before releasing it. The try also covers an adapter left null when
        // initView closed the page early.
        try {
            mBinding.rv.setAdapter(null);
            adapter.release();
        } catch (Exception ignored) {
        }
        super.onDestroy();
        // Tears down the shared VoicePlayer after the activity's own teardown.
        VoicePlayer.getInstance().onDestroy();
    }

    /**
     * Finds the row with indexOf on the adapter's data. Nothing is redrawn until both the adapter
     * and a loaded message exist.
     */
    private void refreshItem(MessageModel model) {
        if (adapter != null && mergeMessage != null) {
            adapter.notifyItemChanged(adapter.getData().indexOf(model));
        }
    }

    /**
     * Writes the same extras as launch plus curMsgFp, which names the nested message while msgFp
     * stays the root.
     */
    public static void launchNested(Context context, String chatId, String rootMsgFp, String curMsgFp, boolean isTeam, int layers) {
        Intent mIntent = new Intent(context, ForwardDetailActivity.class);
        mIntent.putExtra("chatId", chatId);
        mIntent.putExtra("msgFp", rootMsgFp);
        mIntent.putExtra("curMsgFp", curMsgFp);
        mIntent.putExtra("isGroup", isTeam);
        mIntent.putExtra("layers", layers);
        context.startActivity(mIntent);
    }

    /**
     * When the base class provides a center title, sets it to 16dp converted to pixels in the
     * default typeface.
     */
    private void setCenterTitleStyle() {
        if (null != mTvCenterTitle) {
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(getApplicationContext(), 16f));
            mTvCenterTitle.setTypeface(Typeface.DEFAULT);
        }
    }
}
