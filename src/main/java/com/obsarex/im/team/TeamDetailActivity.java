/*
 * Shows one team's details for the id passed in the launching intent, and lets the user rename the
 * team, mark it as top, open its member list, copy its invite code or registration link, and save
 * its QR code to the gallery. loadTeamInfo fills the name, invite counts and invite code. It then
 * calls buildQrCode, which encodes on a worker thread and posts the bitmap and link text back to
 * the UI thread. A successful rename or set-top sets resultChanged, which finish turns into
 * RESULT_OK for the caller. RESULT_OK coming back from the member list reloads the details.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamDetailBinding;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamInfoApi;
import com.obsarex.base.http.api.TeamUpdateApi;
import com.obsarex.base.http.model.TeamInfoModel;
import com.obsarex.base.utils.ClipboardUtils;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.pop.ChangeTeamNamePopup;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.manager.ThreadManager;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.mediapick.ImageSaveUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

public class TeamDetailActivity extends BaseActivity<ActivityTeamDetailBinding> {
    /**
     * Read from the "teamId" extra in initView before the first request. Every team request and
     * the member list screen use it.
     */
    public String teamId;
    /**
     * Set only by a successful rename or set-top and never cleared, so one change is enough for
     * finish to report RESULT_OK.
     */
    public boolean resultChanged = false;
    /**
     * Picks the mirrored or normal background for the set-top button.
     */
    public boolean isRtl;

    /**
     * The launcher should be registered with StartActivityForResult so the caller receives the
     * RESULT_OK that finish sets after a change.
     */
    public static void start(Context context, String teamId, ActivityResultLauncher<Intent> resultLauncher) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("teamId", teamId);
        resultLauncher.launch(intent);
    }

    @Override
    public void finish() {
        // Without a change no result is set, so the caller gets the default RESULT_CANCELED.
        // setResult has to come before super.finish for the caller to see it.
        if (resultChanged) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        isRtl = XPopupUtils.isLayoutRtl(this);
        if (isRtl) {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top_rtl);
        } else {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top);
        }
        loadTeamInfo();
    }


    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.teamDetailsEditNameIv, this::onEditNameClick);
        click(mBinding.teamDetailsSetTopTv, this::onSetTopClick);
        click(mBinding.peopleLayout, this::onMemberListClick);
        // Returning true from onQrLongClick consumes the long press, so no click is delivered
        // afterwards.
        mBinding.teamDetailsQrcodeIv.setOnLongClickListener(this::onQrLongClick);
        click(mBinding.teamDetailsInviteCodeCopyIv, this::onCopyInviteCode);
        click(mBinding.teamDetailsDownloadLinksCopyIv, this::onCopyDownloadLink);
    }

    public final boolean onQrLongClick(View view) {
        showQrMenu();
        return true;
    }

    public final void loadTeamInfo() {
        showLoadingDialog("");
        // Both callbacks call hideDialog to close the dialog opened just above. When the data is
        // null the views keep their previous values and no QR code is built.
        HttpEngine.request(this, new TeamInfoApi().setTeamId(teamId), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> result) {
                hideDialog();
                if (result.getData() != null) {
                    TeamInfoModel teamInfo = result.getData();
                    //team details
                    mBinding.teamDetailsNameTv.setText(teamInfo.getTeamName());
                    //team properties
                    mBinding.teamDetailsTotalTv.setText(String.valueOf(teamInfo.getTotalInviteNum()));
                    mBinding.teamDetailsYesterdayTv.setText(String.valueOf(teamInfo.getYesterdayInviteNum()));
                    mBinding.teamDetailsTodayTv.setText(String.valueOf(teamInfo.getTodayInviteNum()));
                    mBinding.teamDetailsMonthTv.setText(String.valueOf(teamInfo.getMouthInviteCount()));
                    // onCopyInviteCode copies whatever text this view shows.
                    mBinding.teamDetailsInviteCodeTv.setText(teamInfo.getInviteCode());
                    //Generate QR Code
                    buildQrCode(result.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    /**
     * Build Team QrCode
     */
    public final void buildQrCode(TeamInfoModel team) {
        String serverUrl = SpManager.getInstance().getServerUrl();
        // Keeps all but the last four characters and puts four asterisks in their place. For
        // example, "host:8080" becomes "host:****".
        String server = serverUrl.substring(0, serverUrl.length() - 4) + "****";
        // Both values are read here on the UI thread and passed as arguments into the background
        // task.
        LoginModel loginModel = SpManager.getInstance().getLoginModel();
        ThreadManager.getInstance().execute(()->createQrBitmap(team, server, loginModel));
    }

    public final void createQrBitmap(TeamInfoModel team, String server, LoginModel loginModel) {
        // The QR bitmap is a square 200dp wide, converted to pixels.
        int size = DimenUtils.dp2px(200);
        // Takes the registration page (or "" when missing) and appends the invite code, the masked
        // server and the nickname as raw, unencoded query values. For example, page R, code C,
        // server S and nickname N give "R?code=C&server=S&userName=N".
        String code = String.format("%s?code=%s&server=%s&userName=%s", TextUtils.isEmpty(team.getRegisterHtml()) ? "" : team.getRegisterHtml(), team.getInviteCode(), server, loginModel.getNickname());
        // Encoding runs on the worker thread, so the views are only touched through runOnUiThread.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(code, size);
        runOnUiThread(() -> showQrCode(code, bitmap));
    }

    public final void showQrCode(String code, Bitmap bitmap) {
        // The full link is kept in the tag because onCopyDownloadLink reads the tag, not the
        // displayed text.
        mBinding.teamDetailsDownloadLinksTv.setTag(code);
        mBinding.teamDetailsDownloadLinksTv.setText(code);
        mBinding.teamDetailsQrcodeIv.setImageBitmap(bitmap);
    }

    private void onEditNameClick(View view) {
        // The popup is prefilled with the name currently on screen.
        showChangeNamePopup(teamId, mBinding.teamDetailsNameTv.getText().toString());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSetTopClick(View view) {
        setTeamTop();
    }

    private void onMemberListClick(View view) {
        // Shares resultLauncher, so RESULT_OK from the member list reaches onResult and reloads
        // the details.
        TeamMemberListActivity.start(this, teamId, resultLauncher);
    }

    private void onCopyInviteCode(View view) {
        ClipboardUtils.copyText(this, mBinding.teamDetailsInviteCodeTv.getText().toString());
        ToastUtil.show(R.string.copy_success);
    }

    private void onCopyDownloadLink(View view) {
        // The tag is null until the first QR code is shown. TextUtils.isEmpty treats null as
        // empty, so nothing is copied and no toast appears.
        String link = (String) mBinding.teamDetailsDownloadLinksTv.getTag();
        if (!TextUtils.isEmpty(link)) {
            ClipboardUtils.copyText(this, link);
            ToastUtil.show(R.string.copy_success);
        }
    }

    /**
     * Confirming in the popup passes the new name to updateTeamName for the same team id.
     */
    public final void showChangeNamePopup(String teamId, String oldName) {
        new XPopup.Builder(this)
                .hasNavigationBar(false)
                .asCustom(new ChangeTeamNamePopup(this, oldName)
                        .setOnConfirmListener(newName -> updateTeamName(teamId, newName)))
                .show();
    }


    public final void updateTeamName(String teamId, String newName) {
        showLoadingDialog("");
        // On success the result is flagged and the details are reloaded, so both the name and the
        // QR link reflect the change.
        HttpEngine.request(this, new TeamUpdateApi().setTeamId(teamId).setTeamName(newName), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                ToastUtil.showSuccess(R.string.business_code_10000);
                resultChanged = true;
                loadTeamInfo();
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    public final void setTeamTop() {
        showLoadingDialog("");
        // Sends setTop("1") for this team. On success the screen is not reloaded; the change only
        // reaches the caller through resultChanged.
        HttpEngine.request(this, new TeamUpdateApi().setTeamId(teamId).setTop("1"), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                resultChanged = true;
                ToastUtil.show(R.string.team_set_top_success);
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }


    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> onResult(result));

    private void onResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            loadTeamInfo();
        }
    }

    private void showQrMenu() {
        // The menu has a single entry, so position 0 is the only choice that saves.
        String[] data = new String[]{getString(R.string.group_qr_download)};
        new XPopup.Builder(this)
                .isCoverSoftInput(true)
                .asBottomList("", data, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            saveQrCode();
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    private void saveQrCode() {
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                super.onGranted(permissions);
                // Captures what the QR image view currently draws. A success toast appears only
                // when a bitmap was captured and the gallery save returned non-null; otherwise
                // nothing is shown.
                Bitmap bitmap = ImageSaveUtil.getViewBitmap(mBinding.teamDetailsQrcodeIv);
                if (bitmap != null && ImageSaveUtil.saveBitmapToGallery(TeamDetailActivity.this, bitmap, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                    ToastUtil.show(R.string.group_qr_save_success);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume; dark mode selects the dark background variant.
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }
}
