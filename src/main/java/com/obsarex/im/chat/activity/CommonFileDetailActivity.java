/*
 * Shows a chat file's name, size and type icon from launch extras, and drives one button that
 * either opens the file or downloads it through Aria. initView reads the extras, registers the
 * activity with Aria and calls bindFileInfo. bindFileInfo checks the local file and the Aria
 * record keyed by md5(fileName) to decide whether the file is already downloaded or an existing
 * task can be picked up. The button and the popup then open the file or create, stop or resume the
 * task, and the annotated Aria handlers update progress and buttons for events whose key tag
 * matches. taskId, fileDownloaded and filePath are the shared state, and a taskId of -1 means no
 * task is held.
 */
package com.obsarex.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.utils.FilePathUtil;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityFileDetailBinding;
import com.obsarex.im.chat.pop.FileDetailActionPop;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.jimsdk.utils.XORCipherUtil;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 通用文件详情
 */
public class CommonFileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {

    public TextView titleView;
    public String filePath;
    public String fileName;
    public long fileSize;
    /**
     * -1 marks that no Aria task is held; requestDownload, refreshButtons and isDownloading branch
     * on it, and completion or failure reset it to -1.
     */
    public long taskId = -1;

    /**
     * When true, initView prefixes fileName with collect_, which changes both the md5 key tag and
     * the cache name used for the download.
     */
    public boolean isCollect = false;


    /**
     * initView reads the extras back under the same keys; without isCollect the flag defaults to
     * false.
     */
    public static void launch(Context context, String fileName, String filePath, long fileSize) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", fileName);
        intent.putExtra("path", filePath);
        intent.putExtra("size", fileSize);
        context.startActivity(intent);
    }
    public static void launchCollect(Context context, String fileName, String filePath, long fileSize,boolean isCollect) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", fileName);
        intent.putExtra("path", filePath);
        intent.putExtra("size", fileSize);
        intent.putExtra("isCollect", isCollect);
        context.startActivity(intent);
    }



    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), this::onBackClick);
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), this::onMoreClick);
        click(mBinding.btDownload, this::onDownloadClick);
    }

    private void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onMoreClick(View view) {
        showActionPopup();
    }

    public final void showActionPopup() {
        // The popup's open action follows the same rule as the download button: open when
        // fileDownloaded, otherwise start, stop or resume the download.
        FileDetailActionPop pop = new FileDetailActionPop(this, true).setOnActionListener(new FileDetailActionPop.OnActionListener() {
            @Override
            public void onOpen() {
                if (fileDownloaded) {
                    openFile();
                } else {
                    requestDownload();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        new XPopup.Builder(this)
                .isLightStatusBar(!UiModeUtil.isDarkMode(this))
                .hasNavigationBar(false)
                .isDarkTheme(UiModeUtil.isDarkMode(this))
                .asCustom(pop).show();
    }

    private void onDownloadClick(View view) {
        handleDownloadButton();
    }

    /**
     * Set by bindFileInfo and set true by handleComplete; decides whether the button and popup
     * open the file or download it.
     */
    public boolean fileDownloaded;


    public final void handleDownloadButton(){
        if(fileDownloaded){
            openFile();
        }else{
            requestDownload();
        }
    }

    public final void openFile() {
        File file = FileUtil.getFile(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        // The content URI uses the app's package name plus .fileprovider as its authority;
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with that
        // authority covers the file's location.
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
        intent.setData(contentUri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing viewer for the file type is reported by toast instead of propagating the
            // exception.
            ToastUtil.show(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    public final void requestDownload() {
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> list) {
                // With no task held a new one is created; otherwise the same action toggles the
                // held task between stop and resume.
                if (taskId == -1) {
                    // For a 5 MB file the space check asks for 5,242,880 + 20,971,520 = 26,214,400
                    // bytes free; if that fails, no task is created and taskId stays -1.
                    String url = MessageExtUtils.getFullUrl(filePath);
                    // keep 20 MB of free space beyond the file itself
                    if(StorageUtil.hasFreeSpace(fileSize + 20 * 1024 * 1024)){
                        // The key tag is md5(fileName), the same value bindFileInfo and
                        // isCurrentTask look up, so the task can be recognised after the screen is
                        // reopened.
                        taskId = Aria.download(this)
                                .load(url, md5(fileName))
                                .setFilePath(StorageUtil.getDownloadPath(MessageCacheUtil.getCacheName(fileName),filePath))
                                .create();
                    }else{
                        ToastUtil.show(R.string.device_storage_too_low);
                    }

                } else {
                    // isDownloading is true for Aria states 3 to 6, so those stop the task and any
                    // other state resumes it.
                    if (isDownloading()) {
                        Aria.download(this).load(taskId).stop();
                    } else {
                        Aria.download(this).load(taskId).resume();
                    }
                }
            }
        });
    }

    /**
     * Returns the hex form of the MD5 digest of the string's bytes, or null if MD5 is unavailable;
     * used as the Aria key tag for this file.
     */
    public final String md5(String string) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bs = digest.digest(string.getBytes());
            md5 = ConvertUtils.bytes2HexString(bs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    @Override
    public void initView() {
        fileName = getIntent().getStringExtra("name");
        filePath = getIntent().getStringExtra("path");
        fileSize = getIntent().getLongExtra("size", 0L);
        isCollect = getIntent().getBooleanExtra("isCollect", false);
        // Prefixing happens before any key or path is derived from fileName, so collected copies
        // get their own Aria record and cache file.
        if(isCollect){
            fileName = "collect_"+fileName;
        }
        titleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        // Registering before bindFileInfo lets the annotated handlers receive events for any task
        // restored there.
        Aria.download(this).register();
        bindFileInfo();
    }

    public final void bindFileInfo() {
        String nameWithoutExt = FileUtils.getFileNameNoExtension(fileName);
        String extension = FileUtils.getFileExtension(fileName);

        titleView.setText(nameWithoutExt);
        // Posted so the fitted text is set after the current layout pass; until then only the name
        // without extension shows.
        titleView.post(() -> setTitleWithExtension(nameWithoutExt, extension));

        mBinding.tvFileName.setText(fileName);
        mBinding.tvFileName.post(() -> setFileNameUi(nameWithoutExt, extension));

        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileSize, 2)));
        mBinding.tvFileExtension.setText(MessageFileIcons.getExtension(fileName));
        mBinding.ivThumbFile.setBackgroundResource(MessageFileIcons.getIconRes(fileName));

        boolean hasLocal = new File(StorageUtil.getDownloadPath(MessageCacheUtil.getCacheName(fileName),filePath)).exists();
        DownloadEntity downloadEntity = Aria.download(this).getFirstDownloadEntityByKeyTag(md5(fileName));
        // All three checks must pass. For example, a local file whose Aria record says 1000 bytes,
        // against a fileSize of 1024, leaves fileDownloaded false.
        fileDownloaded = hasLocal && downloadEntity != null && downloadEntity.getFileSize() == fileSize;
        if (fileDownloaded) {
            resolveFilePath(downloadEntity.getFilePath());
        }

        // A record that exists but is not counted as downloaded goes to restoreState, which either
        // cancels it or adopts its id as taskId.
        if (fileDownloaded || downloadEntity == null) {
            refreshButtons();
        } else {
            restoreState(downloadEntity);
        }
    }

    /**
     * Picks among three states: downloaded (open label), no task (download label), or a held task.
     * While the held task is downloading, the label is left to updateProgressUi, which writes the
     * percentage.
     */
    public final void refreshButtons() {
        if (fileDownloaded) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (taskId == -1) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else {
            if (isDownloading()) {
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
            } else {
                mBinding.areaTvProgress.setVisibility(View.VISIBLE);
                mBinding.tvNotSupport.setVisibility(View.GONE);
                mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
            }
        }
        mBinding.btDownload.setEnabled(true);
    }


    public final void setTitleWithExtension(String name, String extension) {
        MessageExtUtils.fitNameWithSuffix(titleView, name, "." + extension,2);
    }

    public final void setFileNameUi(String name, String extension) {
        MessageExtUtils.fitNameWithSuffix(mBinding.tvFileName, name, "." + extension,2);
    }

    @Download.onPre
    public void handlePre(DownloadTask task) {
        // Events for other downloads registered to this activity are ignored by comparing key
        // tags.
        if (!isCurrentTask(task) ) {
            return;
        }
        refreshButtons();
        updateProgressUi(0, 0, 0);
    }

    @Download.onTaskRunning
    public void handleRunning(DownloadTask task) {
        if (!isCurrentTask(task) ) {
            return;
        }
        int progress = task.getPercent();
        long total = task.getFileSize();
        long current = task.getCurrentProgress();
        updateProgressUi(progress, current, total);
    }

    @Download.onTaskComplete
    public void handleComplete(DownloadTask task) {
        if (!isCurrentTask(task) ) {
            return;
        }
        // The task id is cleared so a later tap opens the file instead of toggling the finished
        // task; the path comes from Aria's record, not from the launch extra.
        fileDownloaded = true;
        taskId = -1;
        resolveFilePath(task.getDownloadEntity().getFilePath());
        long total = task.getFileSize();
        updateProgressUi(100, total, total);
        refreshButtons();
    }

    /**
     * filePath takes the candidate at once. When FilePathUtil.isEncrypted holds, it is replaced later by the
     * background task's result, so openFile called in between uses the candidate.
     */
    public final void resolveFilePath(String candidate) {
        filePath = candidate;
        boolean encrypted = FilePathUtil.isEncrypted(candidate);
        if (encrypted) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    return XORCipherUtil.decrypt(filePath);
                }

                @Override
                public void onSuccess(String result) {
                    filePath = result;
                }
            });
        }
    }

    public final void updateProgressUi(int progress, long current, long total) {
        // The bar takes the percentage as given: handleComplete passes 100 with current equal to
        // total, and handlePre passes zeros.
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(current, 2));
        mBinding.tvProgressTotal.setText(StringUtils.getString(R.string.chat_file_detail_tv_progress_total, ConvertUtils.byte2FitMemorySize(total, 2)));
        mBinding.pbDownloadProgress.setProgress(progress);
        // The percentage label is written only while isDownloading holds, so a paused task keeps
        // the continue label set by refreshButtons.
        if (isDownloading()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, progress + "%"));
        }
    }


    /**
     * Returns false when no task is held or Aria has no entity for taskId; otherwise true only for
     * entity states 3, 4, 5 and 6.
     */
    public final boolean isDownloading(){
        AbsEntity downloadEntity = null;

        if (taskId != -1) {
            downloadEntity = Aria.download(this).load(taskId).getEntity();
        }
        int currentStatus = -1;
         if(downloadEntity != null){
             currentStatus = downloadEntity.getState(); 
         }

        return downloadEntity !=null && (currentStatus == 3 || currentStatus == 4
                || currentStatus == 5 || currentStatus == 6);
    }

    @Download.onTaskFail
    public void handleFail(DownloadTask task) {
        if (!isCurrentTask(task) ) {
            return;
        }
        // Clearing taskId makes the next tap create a fresh task rather than resume the failed
        // one.
        taskId = -1;
        ToastUtil.show(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        refreshButtons();
    }

    @Download.onTaskResume
    @Download.onTaskStop
    public void handleStopOrResume(DownloadTask task) {
        if (!isCurrentTask(task) ) {
            return;
        }
        refreshButtons();
    }

    public final void restoreState(DownloadEntity entity) {
        // States -1, 0, 1, 3 and 7 cancel the stored task with cancel(true). States 2, 4, 5 and 6
        // adopt its id and progress, so refreshButtons shows progress for 4 to 6 and the continue
        // label for 2. Other states leave taskId at -1.
        switch (entity.getState()) {
            case -1:
            case 0:
            case 3:
            case 7:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            case 1:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                taskId = entity.getId();
                int progress = entity.getPercent();
                long total = entity.getFileSize();
                updateProgressUi(progress, entity.getCurrentProgress(), total);
                break;
            default:
                break;
        }

        refreshButtons();
    }

    public final boolean isCurrentTask(DownloadTask task) {
        // getDownloadEntity() is dereferenced for any non-null task, and the match uses the
        // current fileName, including any collect_ prefix.
        return task != null && task.getDownloadEntity().getKeyTag().equals(md5(fileName));
    }
}
