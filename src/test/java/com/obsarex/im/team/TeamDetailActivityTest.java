/*
 * Opens the team detail screen as u1001 against the Session backend and checks what it shows and
 * does. It covers the name, totals and invite code, and a QR code, decoded with ZXing, that must
 * carry the invite link with the server partly masked. It also covers the error toast for an
 * unknown team, renaming through a popup, pinning a team so the home list puts it first, opening
 * the member list, and saving the QR picture through MediaStore. Native graphics mode gives the
 * drawn QR real pixels that can be decoded and saved.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obsarex.base.utils.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import cn.obsarex.im.R;
import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamDetailActivityTest {

    /**
     * The QR drawable appearing is the sign that loading has finished. Tests that do not expect a
     * QR open the screen without this helper.
     */
    private TeamDetailActivity openDetail(String teamId) throws Exception {
        Session.signIn("u1001");
        TeamDetailActivity detail = Session.open(TeamDetailActivity.class, new Intent().putExtra("teamId", teamId));
        Session.waitFor(() -> detail.mBinding.teamDetailsQrcodeIv.getDrawable() != null);
        return detail;
    }

    @Test
    public void showsTheTeamAndAQrCodeOfTheInviteLinkWithTheServerMasked() throws Exception {
        TeamDetailActivity detail = openDetail("t3011");
        assertEquals("Open Road", detail.mBinding.teamDetailsNameTv.getText().toString());
        assertEquals("10", detail.mBinding.teamDetailsTotalTv.getText().toString());
        assertEquals("3", detail.mBinding.teamDetailsTodayTv.getText().toString());
        assertEquals("IC1077", detail.mBinding.teamDetailsInviteCodeTv.getText().toString());

        Bitmap qr = ((BitmapDrawable) detail.mBinding.teamDetailsQrcodeIv.getDrawable()).getBitmap();
        // The pixels are copied into an int array because RGBLuminanceSource expects one.
        // HybridBinarizer then turns them into the black and white grid the reader decodes.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        String server = SpManager.getInstance().getServerUrl();
        // Only the last four characters of the stored server URL are replaced with asterisks. A
        // URL ending in :8080 would appear ending in :****.
        assertEquals("https://invite.example.com/register?code=IC1077&server="
                + server.substring(0, server.length() - 4) + "****&userName=Alice", text);
        // The same decoded link is kept as the tag of the download-links view.
        assertEquals(text, detail.mBinding.teamDetailsDownloadLinksTv.getTag());
    }

    @Test
    public void anUnknownTeamShowsTheErrorAndHasNoLinkToCopy() throws Exception {
        Session.signIn("u1001");
        TeamDetailActivity detail = Session.open(TeamDetailActivity.class, new Intent().putExtra("teamId", "t9999"));
        // An unknown team gets no QR, so the test waits for the error toast instead.
        Session.waitFor(() -> "No such team".equals(Session.toast()));
        detail.mBinding.teamDetailsDownloadLinksCopyIv.performClick();
        // With no link loaded, the copy click leaves the clipboard empty.
        assertNull(((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
    }

    @Test
    public void renameShowsTheNewNameAfterTheReloadAndAnEmptyNameIsNotConfirmed() throws Exception {
        TeamDetailActivity detail = openDetail("t3011");
        detail.mBinding.teamDetailsEditNameIv.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        EditText name = popup.findViewById(R.id.pop_team_name_et);
        assertEquals("Open Road", name.getText().toString());
        // A name of only a space counts as empty, so confirming leaves the popup open.
        name.setText(" ");
        popup.findViewById(R.id.pop_team_name_confirm_tv).performClick();
        assertTrue(popup.isShowing());

        name.setText("Open Sea");
        popup.findViewById(R.id.pop_team_name_confirm_tv).performClick();
        // The new name appears only after the screen reloads, so the test waits on the text.
        Session.waitFor(() -> "Open Sea".equals(detail.mBinding.teamDetailsNameTv.getText().toString()));
        detail.finish();
        // After a change, finishing the screen reports RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void aPinnedTeamListsFirst() throws Exception {
        TeamDetailActivity detail = openDetail("t3005");
        detail.mBinding.teamDetailsSetTopTv.performClick();
        Session.waitFor(() -> detail.getString(R.string.team_set_top_success).equals(Session.toast()));
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        TeamHomeActivity home = Session.open(TeamHomeActivity.class, new Intent());
        // The home list's first page holds 10 teams, and the pinned t3005 must now be first.
        Session.waitFor(() -> home.adapter.getItemCount() == 10);
        assertEquals("t3005", home.adapter.getItem(0).getTeamId());
    }

    @Test
    public void opensTheMemberList() throws Exception {
        TeamDetailActivity detail = openDetail("t3011");
        detail.mBinding.peopleLayout.performClick();
        // The screen only records the started intent for result, so the test opens the member list
        // from that intent itself.
        TeamMemberListActivity members = Session.open(TeamMemberListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent);
        Session.waitFor(() -> members.adapter.getItemCount() == 2);
        assertEquals("Bob", members.adapter.getItem(0).getNickname());
    }

    @Test
    public void savingTheQrCodeStoresAPicture() throws Exception {
        TeamDetailActivity detail = openDetail("t3011");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The bytes written to the first image URI in MediaStore are captured so the saved picture
        // can be decoded.
        shadowOf(detail.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        detail.mBinding.teamDetailsQrcodeIv.performLongClick();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // A long click opens a list dialog, and entry 1 is the save action.
        list.getChildAt(1).performClick();

        Session.waitFor(() -> detail.getString(R.string.group_qr_save_success).equals(Session.toast()));
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertNotNull(picture);
        // The saved file must decode to a picture as wide as the QR view.
        assertEquals(detail.mBinding.teamDetailsQrcodeIv.getWidth(), picture.getWidth());
    }
}
