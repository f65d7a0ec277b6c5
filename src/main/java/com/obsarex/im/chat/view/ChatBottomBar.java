package com.obsarex.im.chat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.EmojiFragmentAdapter;
import com.obsarex.im.chat.adapter.EmojiPackageAdapter;
import com.obsarex.im.chat.adapter.QuickEmojiAdapter;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.utils.KeyBoardUtils;
import com.obsarex.im.chat.view.audio.AudioRecorderButton;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.im.chat.view.emoji.EmojiLargeInputFilter;
import com.obsarex.im.chat.view.listener.KeyboardChangeListener;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatBottomBar extends LinearLayout {

    public List<EmojiPackage> emojiPackages;
    public AppCompatActivity activity;
    public EmojiPackageAdapter mAdapter;
    public View mContentView;
    public LinearLayout mEmojiHolder;

    public LinearLayout mQuoteLayout;
    public TextView mQuoteNameLable;
    public TextView mQuoteContent;
    public ImageView mQuoteClear;


    public TextView voiceLengthView;
    public TextView audiotipsView;
    public ImageView audioCancel;

    public ChatInputEditText mInputEdit;
    public ImageView mLeftMenuButton;
    public View mAnchorView;
    public LinearLayout chatLayout;
    public ImageView mEmojiButton;
    public ImageView mSendButton;
    public ImageView sendAudioButton;

    public boolean mEnableQuote = false;

    public InputMethodManager inputMethodManager;
    public KeyboardChangeListener keyboardChangeListener;
    public int softInputHeight;

    public boolean mEnableKeyboardChange = true;
    public boolean mEnabledRecyclerViewTouch = true;

    public SharedPreferences prefs;
    public String prefsName = "softInputHeight";

    public TextView mPrivateChat;

    public RecyclerView mRecyclerView;
    public View mChatArea;

    public AudioRecorderButton mAudioButton;
    public ConstraintLayout mAudioLayout;

    public View rootView;

    public ChatBottomBarCallback callback;

    // Menu buttons
    public ImageView mMenuImageView;
    public ImageView mMenuFileView;
    public ImageView mMenuVideoCallView;
    public ImageView mMenuVoiceCallView;
    public ImageView mMenuCollectView;
    public ImageView mMenuGeoView;
    public ImageView mMenuTranslateView;
    public OnChatBottomMenuClickListener menuClickListener;

    public RecyclerView mQuickEmojis;
    public RecyclerView mEmojiPackageRecyclerView;
    public ImageView mEmojiSearchIv;
    public ViewPager2 mViewPager2;
    public List<Integer> emojiCodeList;


    public ArrayList<HashMap<String,Object>> getAtInfo(){
        if(mInputEdit != null ){
            ArrayList<HashMap<String,Object>> mentions=mInputEdit.getMentionList();
            Collections.sort(mentions, (hashmap,hashmap1)->{

                int i=(int)hashmap.get("start");
                int j=(int)hashmap1.get("start");
                return i<j?-1:1;
            });
            return mentions;
        }
        return null;
    }

    public void setContentView(View view) {
        this.mContentView = view;
        this.keyboardChangeListener = new KeyboardChangeListener(activity, this.mContentView);
        this.keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {

            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (!mEnableKeyboardChange) {
                    return;
                }
                if (isShow) {
                    RecyclerView recyclerView = getRecyclerView();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    Objects.requireNonNull(layoutManager);
                    layoutManager.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                }

                int savedHeight = prefs.getInt("soft_input_height", 0);
                if (savedHeight <= 0) {
                    prefs.edit().putInt("soft_input_height", keyboardHeight).apply();
                    softInputHeight = keyboardHeight;
                }
            }


            @Override
            public int getBottomOffset() {
                return 0;
            }
        });
        this.getRecyclerView().setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!mEnabledRecyclerViewTouch) {
                    return false;
                }
                hideEmotionLayout(false);
                hideKeyboardLayout();

                hideAudioHolder();
                if (getInput() != null) {
                    if (getInput().getText().length() == 0 && !mEnableQuote) {
                        toggleMenu(false);
                    } else {
                        toggleMenu(true);
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManage.getInstance().removeOnEmojiModifyListener(emojiModifyListener);
        if (keyboardChangeListener != null) {
            keyboardChangeListener.release();
        }
    }

    private RecyclerView getRecyclerView() {
        if (mRecyclerView == null) {
            return mContentView.findViewById(R.id.rv_msg_data);
        }
        return mRecyclerView;
    }


    public void setMentionAndShowKeyboard(String uid, String name){
        if(mChatArea.getVisibility()==View.GONE){
            return;
        }
        if(mInputEdit == null) {
            return;
        }
        setMention(uid,name,true);
    }

    public void addLeftMenuClick(View.OnClickListener listener) {
        mLeftMenuButton.setOnClickListener(listener);
    }

    public void setPrivateChatHint(String privateChatHint) {
        if (mPrivateChat.getVisibility() == View.VISIBLE) {
            mPrivateChat.setText(privateChatHint);
        }
    }

    public void resetToChatArea(){
        setPrivateChatHint("");
        mPrivateChat.setVisibility(View.GONE);
        mChatArea.setVisibility(View.VISIBLE);
    }

    public void showPrivateChat(String message) {

        mChatArea.setVisibility(View.GONE);
        mPrivateChat.setVisibility(View.VISIBLE);
        mQuickEmojis.setVisibility(View.GONE);
        clearQuote();
        clearInput();
        setPrivateChatHint(message);
    }

    public void removeCharThenMention(String uid,String name,boolean showKeyboard){
        if(mChatArea.getVisibility()==View.GONE){
            return;
        }
        if(!showKeyboard){
            int end = mInputEdit.getSelectionEnd();
            if (end > 0) {
                Editable editable = mInputEdit.getText();
                editable.delete(end - 1, end);
            }
        }
        setMention(uid,name,false);

    }

    public final void setMention(String uid, String name, boolean showKeyboard){
        if(mChatArea.getVisibility()==View.GONE){
            return;
        }
        if(mInputEdit == null) {
            return;
        }

        if (uid == null || uid.isEmpty()) {
            return;
        }
        if (mInputEdit.getText().length() + name.length() + 2 > 512) {
            return;
        }

        buildAtText(new ArrayList<String>() {{
            add(name);
        }}, new ArrayList<String>() {{
            add(uid);
        }});
        Map<String, String> mentionData = new HashMap<>();
        mentionData.put( "@" + atText, uid);

        mInputEdit.setMentionMap(mentionData);

        int index = mInputEdit.getSelectionEnd();
        if (index != -1) {
            String showText = "@" + atText;

            SpannableStringBuilder ssb = new SpannableStringBuilder(showText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary));

            ssb.setSpan
                    (colorSpan,
                            0, showText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mInputEdit.getText().insert(index, ssb);
            int selection = index + showText.length();
            mInputEdit.setSelection(selection);
        }


        if (!showKeyboard || KeyBoardUtils.isSoftInputVisible(this.activity)) {
            return;
        }

        boolean hasOtherPanelShown = false;
        if (mEmojiHolder != null && mEmojiHolder.isShown() || mAudioLayout != null && mAudioLayout.isShown()) {
            hasOtherPanelShown = true;
        }
        if (hasOtherPanelShown) {
            fixLayoutHeight();
        }
        hideAudioHolder();
        toggleMenu(true);
        hideEmotionLayout(false);

        if (hasOtherPanelShown) {
            correctLayoutSizeDelayed();
        }
        mEnabledRecyclerViewTouch = false;
        mInputEdit.requestFocus();
        this.inputMethodManager.showSoftInput(mInputEdit, 0);
        mInputEdit.postDelayed(new Runnable() {
            public void run() {
                mEnabledRecyclerViewTouch = true;

            }
        }, 1000);
    }

    public String atText;

    public final void buildAtText(ArrayList<String> names, ArrayList<String> uids) {
        atText = "";
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < uids.size(); i++) {
            if (TextUtils.isEmpty(names.get(i))) {
                sb.append(uids.get(i));
                sb.append(" ");
                sb.append("@");
            } else {
                sb.append(names.get(i));
                sb.append(" ");
                sb.append("@");
            }
        }
        //删除多余的@符号
        atText = sb.toString();
        if (!atText.isEmpty()) {
            atText = atText.substring(0, atText.length() - 1);
        }
    }

    public void setQuote(String name, String details) {
        if (mChatArea.getVisibility() == View.GONE) {
            clearQuote();
            return;
        }

        mEnableQuote = true;
        mQuoteLayout.setVisibility(View.VISIBLE);
        mQuoteNameLable.setText(name);
        mQuoteContent.setText(":" + details);
        if (mEmojiHolder != null && mEmojiHolder.isShown()) {
            fixLayoutHeight();
            hideEmotionLayout(true);
            correctLayoutSizeDelayed();
        } else {
            setEditableState();
        }
    }

    public void clearQuote() {
        mQuoteLayout.setVisibility(View.GONE);
        mQuoteNameLable.setText("");
        mQuoteContent.setText("");
        if (callback != null) {
            callback.clearMsgQuote();
        }
        mEnableQuote = false;
    }

    public final void setEditableState() {
        if (this.mInputEdit == null) {
            return;
        }
        this.mInputEdit.requestFocus();
        this.mInputEdit.post(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(mInputEdit, 0);
                RecyclerView recyclerView = getRecyclerView();
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                Objects.requireNonNull(layoutManager);
                layoutManager.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        });
    }

    public final void hideKeyboardLayout() {
        if (this.mInputEdit == null) {
            return;
        }
        this.mInputEdit.clearFocus();
        this.inputMethodManager.hideSoftInputFromWindow(this.mInputEdit.getWindowToken(), 0);
    }

    public final void correctLayoutSize() {
        if (mEmojiHolder != null && mEmojiHolder.isShown()) {
            mEmojiHolder.requestLayout();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.weight = 1;
    }

    public final void fixLayoutHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0f;
    }


    public boolean isKeyboardChangeEnabled() {
        return mEnableKeyboardChange;
    }

    /** Closes the keyboard, the emoji panel and the voice panel. */
    public void hideInputPanel() {
        hideKeyboardLayout();
        hideEmotionLayout(false);
        hideAudioHolder();
    }

    /** Neither the emoji panel nor the voice panel shows. */
    public boolean isPanelHidden() {
        return (mEmojiHolder == null || !mEmojiHolder.isShown()) && (mAudioLayout == null || !mAudioLayout.isShown());
    }

    /** The keyboard went away: with no text, quote or panel, the bar goes back to the mic button. */
    public void onKeyboardHidden() {
        clearInputFocus();
    }

    public void setmEnableKeyboardChange(boolean mEnableKeyboardChange) {
        this.mEnableKeyboardChange = mEnableKeyboardChange;
    }

    public void setmEnabledRecyclerViewTouch(boolean mEnabledRecyclerViewTouch) {
        this.mEnabledRecyclerViewTouch = mEnabledRecyclerViewTouch;
    }

    public final void showEmotionLayout() {
        int softInputHeight = this.softInputHeight;
        if (softInputHeight <= 0) {
            softInputHeight = dpToPx(300);
        }
        hideKeyboardLayout();
        int actualSoftInputHeight = Math.max(softInputHeight, dpToPx(300));
        mEmojiHolder.getLayoutParams().height = actualSoftInputHeight;
        mEmojiButton.setImageResource(R.drawable.ic_chat_emoji_checked);
        mEmojiHolder.setVisibility(View.VISIBLE);
        mEmojiHolder.requestLayout();
        RecyclerView recyclerView = getRecyclerView();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
    }

    public final void hideEmotionLayout(boolean showInput) {
        if (mEmojiHolder != null && mEmojiHolder.isShown()) {
            mEmojiHolder.setVisibility(View.GONE);
            mEmojiButton.setImageResource(R.drawable.ic_chat_emoji);
            if (showInput) {
                setEditableState();
            }
        }
    }

    public final void correctLayoutSizeDelayed() {
        mInputEdit.postDelayed(new Runnable() {
            public void run() {
                correctLayoutSize();
            }
        }, 200);
    }

    public final void hideAudioHolder() {
        if (mAudioLayout != null && mAudioLayout.isShown()) {
            mAudioLayout.setVisibility(View.GONE);
        }
    }

    public final void toggleMenu(boolean toggle) {
        if (toggle) {
            sendAudioButton.setVisibility(View.GONE);
            mSendButton.setVisibility(View.VISIBLE);
        } else {
            sendAudioButton.setVisibility(View.VISIBLE);
            mSendButton.setVisibility(View.GONE);
        }
    }

    public ImageView getGeoMenuWidget() {
        return mMenuGeoView;
    }

    public ImageView getTranslateMenuWidget() {
        return mMenuTranslateView;
    }

    public ImageView getImageMenuWidget() {
        return mMenuImageView;
    }

    public ImageView getFileMenuWidget() {
        return mMenuFileView;
    }

    public ImageView getVideoCallMenuWidget() {
        return mMenuVideoCallView;
    }

    public ImageView getVoiceCallMenuWidget() {
        return mMenuVoiceCallView;
    }

    public ImageView getCollectMenuWidget() { return mMenuCollectView; }

    public void setOnChatBottomMenuClickListener(OnChatBottomMenuClickListener listener) {
        menuClickListener = listener;
    }

    /**
     * Sets the visibility of a menu by its action ID.
     * @param actionId the menu action id, from 1000 to 1006
     * @param visible Whether the menu should be visible
     */
    public void setMenuItemVisible(int actionId, boolean visible) {
        switch (actionId) {
            case 1000: mMenuImageView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1001: mMenuVideoCallView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1002: mMenuVoiceCallView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1003: mMenuFileView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1004: mMenuCollectView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1005: mMenuGeoView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
            case 1006: mMenuTranslateView.setVisibility(visible ? View.VISIBLE : View.GONE); break;
        }
    }

    /**
     * Updates the visibility of the file and image menu items from SpManager.
     */
    public void updateMenuVisibility() {
        //文件
        if(SpManager.getInstance().isFileMenuEnabled()){
            mMenuFileView.setVisibility(View.VISIBLE);
        }else{
            mMenuFileView.setVisibility(View.GONE);
        }
        //图片
        if(SpManager.getInstance().isImageMenuEnabled()){
            mMenuImageView.setVisibility(View.VISIBLE);
        }else{
            mMenuImageView.setVisibility(View.GONE);
        }
    }

    public void setTranslateImg(int resId) {
        mMenuTranslateView.setImageResource(resId);
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    public EditText getInput() {
        if (rootView != null) {
            if (mInputEdit == null) {
                mInputEdit = rootView.findViewById(R.id.bottom_input_edt);
            }
            return mInputEdit;
        }
        return null;
    }

    public TextView getQuoteContent() {
        if (rootView != null) {
            return mQuoteContent;
        }
        return null;
    }

    public void clearInputFocus() {
        if ((mEmojiHolder == null || !mEmojiHolder.isShown())
                && (getInput() == null || getInput().getText().length() <= 0)
                && !mEnableQuote
        ) {
            mInputEdit.clearFocus();
            toggleMenu(false);
        }
    }

    public void reloadEmojiPackages() {
        EmojiManage.getInstance().refreshBigEmojiPackages(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int oldIndex = mViewPager2.getCurrentItem();
                            String oldSelectId = emojiPackages.get(oldIndex).id;

                            // 添加默认表情包
                            List<EmojiPackage> defaultPackages = useDefaultEmoji ? EmojiManage.getDefaultEmojiPackages()
                                    : EmojiManage.getBasicEmojiPackages();
                            // 获取大表情包数据
                            List<BigEmojiPackage> bigEmojiPackages = EmojiManage.getInstance().getBigEmojiPackages();

                            emojiPackages.clear();
                            emojiPackages.addAll(defaultPackages);
                            emojiPackages.addAll(bigEmojiPackages);
                            boolean scrollToIndex = false;
                            if (oldIndex < emojiPackages.size()) {
                                if (emojiPackages.get(oldIndex).id.equals(oldSelectId)) {
                                    emojiPackages.get(oldIndex).isSelect = true;
                                    scrollToIndex = true;
                                }
                            }
                            mEmojiAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();
                            if (!scrollToIndex && mViewPager2 != null) {
                                mViewPager2.setCurrentItem(0);
                            }

                            mEmojiAdapter.refreshAllPages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    public void refreshCurrentEmojiPage() {
        try {
            if (mViewPager2 != null) {
                int index = mViewPager2.getCurrentItem();
                mEmojiAdapter.refreshPage(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int maxLength;
    public boolean useDefaultEmoji = true;

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        mInputEdit.setFilters(new InputFilter[]{
                new EmojiLargeInputFilter(
                        getContext(),
                        16.0f,
                        maxLength > 0 ? maxLength : 512),
                new InputFilter.LengthFilter(maxLength <= 0 ? 512 : maxLength)
        });
    }

    public interface OnChatBottomMenuClickListener{
        void onMenuItemClick(int action);
    }

    public interface ChatBottomBarCallback {
        void onStickerSelected(StickersBean bean);
        void sendMessage(String content, ArrayList<HashMap<String,Object>> postTo);

        void clearMsgQuote();

        void sendAudio(String audioPath);

        void inputMentionUid();

        void onEmojiSearchRequested();
    }

    public final int dpToPx(int dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);

        UserInfoApi.UserInfo currentUser = SpManager.getInstance().getUserInfo();
        String userId = currentUser == null ? "" : currentUser.getUserUid();
        EmojiManage.getInstance().init(context, userId);
    }

    public ChatBottomBar(Context context) {
        super(context);
        initViews(context, null);

    }


    public void setMessageContent(TextMsgContent textContent) {
        List<AtUser> atUsers = textContent.getAtUsers();

        String content = textContent.getContent();
        String[] split = content.split("\\u000b");

        if (split.length > 1) {

            for (int i = 0; i < split.length; i++) {
                String substring = split[i];
                int index = atUsers.indexOf(new AtUser(substring));
                if (index >= 0) {
                    removeCharThenMention(substring, atUsers.get(index).getName(), true);
                } else {
                    if (i != 0) {
                        if (substring.length() > 1) {
                            substring = substring.substring(1);
                        }
                    }
                    mInputEdit.append(substring);
                }
            }
        } else {
            mInputEdit.setText(content);
        }
    }

    public final void initEmojiHolder(int softInputHeight) {
        if (mEmojiHolder == null) {
            ViewStub emojiStub = rootView.findViewById(R.id.bottom_emoji_stub);
            View emojiView = emojiStub.inflate();
            mEmojiHolder = emojiView.findViewById(R.id.emoji_panel_ll);
            mEmojiSearchIv = emojiView.findViewById(R.id.emoji_search_iv);
            mEmojiPackageRecyclerView = emojiView.findViewById(R.id.rv_emoji_nav);
            ViewGroup.LayoutParams layoutParams = mEmojiHolder.getLayoutParams();
            layoutParams.height = Math.max(softInputHeight, dpToPx(300));
            mEmojiHolder.setLayoutParams(layoutParams);

            mViewPager2 = emojiView.findViewById(R.id.vp);
            initEmojiPanel(activity, mEmojiSearchIv, mEmojiPackageRecyclerView);
        }
    }

    public final void setListeners() {
        mQuoteClear.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                clearQuote();
            }
        });
        this.mEmojiButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                initEmojiHolder(softInputHeight);
                if (mEmojiHolder == null || !mEmojiHolder.isShown()) {
                    if (KeyBoardUtils.isSoftInputVisible(activity)) {
                        fixLayoutHeight();
                        showEmotionLayout();
                        correctLayoutSizeDelayed();
                    } else {
                        showEmotionLayout();
                    }
                    reloadEmojiPackages();
                    refreshCurrentEmojiPage();
                    hideAudioHolder();
                    toggleMenu(true);
                    return;
                }
                fixLayoutHeight();
                hideEmotionLayout(true);
                correctLayoutSizeDelayed();
            }
        });
        this.mSendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                String content = mInputEdit.getText().toString();
                if (!(callback == null || TextUtils.isEmpty(content))) {
                    callback.sendMessage(content, getAtInfo());
                    mInputEdit.setText("");
                }
            }
        });

        this.sendAudioButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // 初始化语音面板
                hideKeyboardLayout();
                hideEmotionLayout(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initAudioRecorder();
                    }
                }, 200);

            }
        });

        ClickUtils.applySingleDebouncing(mMenuImageView, v -> onImageMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuCollectView, v -> onCollectMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuFileView,v -> onFileMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuVideoCallView,v -> onVideoCallMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuVoiceCallView,v -> onVoiceCallMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuGeoView,v -> onGeoMenuClick(v));
        ClickUtils.applySingleDebouncing(mMenuTranslateView,v -> onTranslateMenuClick(v));

    }

    private void onImageMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1000);
        }
    }

    private void onFileMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1003);
        }
    }

    private void onCollectMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1004);
        }
    }

    private void onVideoCallMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1001);
        }
    }

    private void onVoiceCallMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1002);
        }
    }

    private void onGeoMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1005);
        }
    }

    private void onTranslateMenuClick(View v) {
        if (menuClickListener != null) {
            menuClickListener.onMenuItemClick(1006);
        }
    }

    public final void initAudioRecorder() {
        initAudioPanel();
        showAudioPanel();
        if (mAudioButton != null) {
            mAudioButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioRecorderListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFileReady(String mp3FilePath) {
                    if (callback != null) {
                        callback.sendAudio(mp3FilePath);
                    }
                }

                @Override
                public void onFinish(boolean isShort) {
                    if(isShort){
                        ToastUtil.show(getResources().getString(R.string.audio_toast_too_short));
                    }else{
                        ToastUtil.show(getResources().getString(R.string.audio_toast_cancel));
                    }
                }

                @Override
                public void onError() {
                    // 无权限或者录音异常
                    ToastUtil.show(getResources().getString(R.string.audio_toast_error));
                }
            });

            mAudioButton.setChangeStateListener(new AudioRecorderButton.ChangeStateListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 2) {
                        mAudioButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audiotipsView.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        audioCancel.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));

                    } else if (state == 3) {
                        mAudioButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audiotipsView.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        audioCancel.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));

                    } else if (state == 4) {
                        mAudioButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audiotipsView.setText(getResources().getString(R.string.audio_up_cancel_send));
                        audioCancel.setImageResource(R.drawable.iv_record_cancel_press);
                        voiceLengthView.setTextColor(ColorUtils.getColor(R.color.colorPrimary));

                    } else if (state == 5) {
                        mAudioButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        audiotipsView.setText(getResources().getString(R.string.audio_press_tips));
                        audioCancel.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthView.setTextColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
                        voiceLengthView.setText("• 00:00");
                    }
                }
            });
        }

    }

    public final void showAudioPanel() {
        mAudioLayout.setVisibility(View.VISIBLE);
        mAudioLayout.requestLayout();
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        Objects.requireNonNull(layoutManager);
        layoutManager.scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }


    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    }

    public void setCallback(ChatBottomBarCallback chatBottomBarCallback) {
        this.callback = chatBottomBarCallback;
    }

    public ChatBottomBar setMsgRecycler(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        return this;
    }

    public EmojiFragmentAdapter mEmojiAdapter;

    public final void initViews(Context context, AttributeSet attrs) {
        setActivity((AppCompatActivity) context);
        this.softInputHeight = prefs.getInt("soft_input_height", 0);

        this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.bottom_chat_layout, this, true);
        this.chatLayout = rootView.findViewById(R.id.chat_layout);


        this.mQuoteLayout = rootView.findViewById(R.id.bottom_quote_layout);
        this.mQuoteNameLable = rootView.findViewById(R.id.bottom_quote_name_tv);
        this.mQuoteContent = rootView.findViewById(R.id.bottom_quote_content_tv);
        this.mQuoteClear = rootView.findViewById(R.id.bottom_quote_delete_iv);

        this.mPrivateChat = rootView.findViewById(R.id.tv_private_chat);

        this.mInputEdit = rootView.findViewById(R.id.bottom_input_edt);


        this.mLeftMenuButton = rootView.findViewById(R.id.bottom_left_menu_iv);
        this.mAnchorView = rootView.findViewById(R.id.bottom_chat_pop_anchor_view);

        this.mChatArea = rootView.findViewById(R.id.area_chat);

        this.mEmojiButton = rootView.findViewById(R.id.bottom_emoji_iv);
        this.mSendButton = rootView.findViewById(R.id.bottom_send_iv);
        this.sendAudioButton = rootView.findViewById(R.id.bottom_send_audio);

        // Initialize menu buttons
        this.mMenuImageView = rootView.findViewById(R.id.bottom_menu_image_iv);
        this.mMenuFileView = rootView.findViewById(R.id.bottom_menu_file_iv);
        this.mMenuVideoCallView = rootView.findViewById(R.id.bottom_menu_video_iv);
        this.mMenuVoiceCallView = rootView.findViewById(R.id.bottom_menu_voice_iv);
        this.mMenuCollectView = rootView.findViewById(R.id.bottom_menu_collect_iv);
        this.mMenuGeoView = rootView.findViewById(R.id.bottom_menu_geo_iv);
        this.mMenuTranslateView = rootView.findViewById(R.id.bottom_menu_translate_iv);


        mQuoteContent.setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 18.0f)});
        setMaxLength(512);
        emojiCodeList = new ArrayList<>();
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            emojiCodeList.add(EmojiInputFilter.emojiResIds[i]);
        }
        // 监听
        setListeners();
        setInputListeners();

        // 快捷表情
        mQuickEmojis = rootView.findViewById(R.id.chat_quick_emoji_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 7);
        mQuickEmojis.setLayoutManager(layoutManager);
        List<EmojiBean> datas = new ArrayList<>();
        datas.add(new EmojiBean(R.drawable.e_02_joy, 1, emojiCodeList.indexOf(R.drawable.e_02_joy)));
        datas.add(new EmojiBean(R.drawable.e_04_sweat_smile, 1, emojiCodeList.indexOf(R.drawable.e_04_sweat_smile)));
        datas.add(new EmojiBean(R.drawable.e_23_sob, 1, emojiCodeList.indexOf(R.drawable.e_23_sob)));
        datas.add(new EmojiBean(R.drawable.e_03_heart_eyes, 1, emojiCodeList.indexOf(R.drawable.e_03_heart_eyes)));
        datas.add(new EmojiBean(R.drawable.e_07_yum, 1, emojiCodeList.indexOf(R.drawable.e_07_yum)));
        datas.add(new EmojiBean(R.drawable.e_12_scream, 1, emojiCodeList.indexOf(R.drawable.e_12_scream)));
        datas.add(new EmojiBean(R.drawable.e_14_smirk, 1, emojiCodeList.indexOf(R.drawable.e_14_smirk)));
        BaseQuickAdapter adapter = new QuickEmojiAdapter(datas);
        mQuickEmojis.setAdapter(adapter);
        adapter.setOnItemClickListener(((adapter1, view, position) -> {
            EmojiBean bean = datas.get(position);
            if (bean.getItemType() == 2) {
                return;
            }
            toggleMenu(true);
            if (emojiFragmentAdapterListener != null) {
                emojiFragmentAdapterListener.onEmojiClick(view, bean);
            }

        }));

        // 监听表情包数据修改
        EmojiManage.getInstance().addOnEmojiModifyListener(emojiModifyListener);
        updateMenuVisibility();
    }

    public final void initAudioPanel() {
        if (mAudioLayout == null) {
            PermissionsUtils.requestRecordAudio(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissions) {
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(getResources().getString(R.string.audio_toast_permission_denied));
                }
            });
            ViewStub audioLayoutStub = rootView.findViewById(R.id.bottom_audio_stub);
            View audioView = audioLayoutStub.inflate();
            mAudioLayout = audioView.findViewById(R.id.audio_panel_ll);
            mAudioButton = audioView.findViewById(R.id.record_button);
            voiceLengthView = audioView.findViewById(R.id.tv_voice_length);
            audioCancel = audioView.findViewById(R.id.iv_cancel);
            mAudioButton.setVoiceLength(voiceLengthView);
            audiotipsView = audioView.findViewById(R.id.tv_tips);
            mAudioButton.setVoiceImage(null);
            voiceLengthView.setText("• 00:00");
        }
    }

    public final void setInputListeners() {
        this.mInputEdit.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (mEmojiHolder == null || !mEmojiHolder.isShown()) {
                    return false;
                }
                fixLayoutHeight();
                hideEmotionLayout(true);
                hideAudioHolder();
                correctLayoutSizeDelayed();
                return false;
            }
        });

        this.mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return false;
            }
        });
        this.mInputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideAudioHolder();
                    toggleMenu(true);
                }
            }
        });

        this.mInputEdit.setOnMentionInputListener(new ChatInputEditText.OnMentionInputListener() {

            @Override
            public void onMentionInput(String input) {
                if (input.equals("@") || input.equals("＠")) {
                    if (callback != null) {
                        callback.inputMentionUid();
                    }
                }
            }
        });
    }


    public final void initEmojiPanel(AppCompatActivity appCompatActivity, ImageView searchIv, RecyclerView rv) {
        // 添加默认表情包
        if (useDefaultEmoji) {
            emojiPackages = EmojiManage.getDefaultEmojiPackages();
        }else{
            emojiPackages = EmojiManage.getBasicEmojiPackages();
            //隐藏头
            searchIv.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            //隐藏尾
            rootView.findViewById(R.id.ll_emoji_bottom).setVisibility(View.GONE);
        }
        // 获取大表情包数据
        List<BigEmojiPackage> bigEmojiPackages = EmojiManage.getInstance().getBigEmojiPackages();

        emojiPackages.addAll(bigEmojiPackages);
        mEmojiAdapter = new EmojiFragmentAdapter(appCompatActivity, emojiFragmentAdapterListener, emojiPackages);
        mViewPager2.setOffscreenPageLimit(20);
        mViewPager2.setAdapter(mEmojiAdapter);
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (emojiPackages != null) {
                    for (int i = 0; i < emojiPackages.size(); i++) {
                        emojiPackages.get(i).isSelect = false;
                    }
                    if (position < emojiPackages.size()) {
                        emojiPackages.get(position).isSelect = true;
                        if (rv != null) {
                            rv.smoothScrollToPosition(position);
                        }
                    }
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        searchIv.setOnClickListener(this::onEmojiSearchClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        int position = mViewPager2.getCurrentItem();
        if (position < emojiPackages.size()) {
            emojiPackages.get(position).isSelect = true;
        }
        mAdapter = new EmojiPackageAdapter(emojiPackages);
        mAdapter.setOnItemClickListener(((adapter, view, position1) -> onEmojiPackageClick(adapter, view, position1)));
        rv.setAdapter(mAdapter);
    }

    private void onEmojiPackageClick(BaseQuickAdapter adapter, View view, int position) {
        if (emojiPackages != null) {
            for (int i = 0; i < emojiPackages.size(); i++) {
                emojiPackages.get(i).isSelect = false;
            }
            if (position < emojiPackages.size()) {
                emojiPackages.get(position).isSelect = true;
            }
        }
        if (mViewPager2 != null) {
            mViewPager2.setCurrentItem(position);
        }
    }


    public void clearInput() {
        mInputEdit.setText("");
    }

    public EmojiFragmentAdapter.EmojiFragmentAdapterListener emojiFragmentAdapterListener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
        @Override
        public void onDeleteClick() {
            mInputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }


        @Override
        public void onEmojiClick(View view, EmojiBean bean) {
            if (bean.itemType == 2) {
                return;
            }

            String content = EmojiInputFilter.emojiTexts[bean.index];
            if (mInputEdit.getText().length() + content.length() > 512) {
                return;
            }
            int index = Selection.getSelectionEnd(getInput().getText());
            if (mInputEdit.getText() == null) {
                mInputEdit.append(content);
            } else if (index == -1) {
                mInputEdit.append(content);
            } else {
                mInputEdit.getText().insert(index, content);
            }
        }

        @Override
        public void onStickerClick(StickersBean bean) {
            if (callback != null) {
                callback.onStickerSelected(bean);
            }

        }
    };

    public EmojiManage.OnEmojiModifyListener emojiModifyListener = new EmojiManage.OnEmojiModifyListener() {
        @Override
        public void onPackagesChanged() {
            reloadEmojiPackages();
        }

        @Override
        public void onPackageContentChanged() {
            refreshCurrentEmojiPage();
        }
    };

    //搜索视图
    public void onEmojiSearchClick(View v) {
        if (callback != null) {
            callback.onEmojiSearchRequested();
        }

    }
}
