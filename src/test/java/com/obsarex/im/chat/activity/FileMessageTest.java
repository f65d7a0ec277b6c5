/*
 * Drives a signed-in group chat under Robolectric to check file messages from end to end. It
 * covers sending a picked file, downloading it from its detail page with a pause and a resume,
 * opening an XOR-encoded upload as its decoded copy, and refusing a download larger than free
 * storage. Each test starts from the chat opened in openChat. sendFile carries a file through the
 * chat's file menu and the selector activity, and the assertions then read the newest message and
 * its row.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.utils.XORCipherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import cn.obsarex.im.Session;

/**
 * The h2000dp qualifier makes the screen 2000dp tall, so more rows get laid out. lastRow needs a
 * bound view holder at the last position, and RecyclerView returns null for a row that is not laid
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FileMessageTest {
    private GroupChatActivity chat;

    @Before
    public void openChat() throws Exception {
        Session.signIn("u1001");
        chat = Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
    }

    /**
     * Reads the newest entry of the adapter's list; on an empty list the index is -1 and the call
     * throws.
     */
    private MessageModel last() {
        List<MessageModel> data = chat.chatListAdapter.getData();
        return data.get(data.size() - 1);
    }

    private View lastRow() {
        // Running the main looper's queued tasks first lets the adapter and the layout catch up
        // with the newest message, so the lookup below finds its row.
        shadowOf(Looper.getMainLooper()).idle();
        return chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(chat.chatListAdapter.getItemCount() - 1).itemView;
    }

    /** Puts the file in the picker's folder, picks it from the chat's menu and waits until it is sent. */
    private void sendFile(String name, byte[] bytes) throws Exception {
        Files.write(new File(chat.getExternalFilesDir(null), name).toPath(), bytes);
        chat.mBinding.chatBottomBar.mMenuFileView.performClick();
        // Peeking leaves the started intent in place for the next line to take; taking it inside
        // the condition would consume it.
        Session.waitFor(() -> shadowOf(chat).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        FileSelectorActivity selector = Session.open(FileSelectorActivity.class, pick);
        ListView list = (ListView) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        // Picking position 0 means the file written above is expected to be the first entry the
        // selector lists.
        list.performItemClick(null, 0, 0);
        // The selector's result intent goes back with RESULT_OK under the same request intent, the
        // way a picker's reply reaches the chat.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        Session.waitFor(() -> last().getMessageType() == 5 && last().getMsgStatus() == 2);
    }

    private static String label(CommonFileDetailActivity detail) {
        return detail.mBinding.tvDownloadProgress.getText().toString();
    }

    @Test
    public void aPickedFileIsUploadedAndSentWithNameSizeAndIcon() throws Exception {
        // 2048 bytes show as 2048 / 1024 = 2.00KB after the name and a line break in the row text
        // checked below.
        sendFile("notes.txt", new byte[2048]);

        assertTrue(((MsgFileContent) last().getMessageTypeBaseModel()).getUrl().startsWith("file/download/"));
        TextView content = lastRow().findViewById(R.id.tv_content);
        assertEquals("notes.txt\n2.00KB", content.getText().toString());
        assertNotNull(content.getCompoundDrawablesRelative()[0]);
    }

    @Test
    public void aTappedFileDownloadsInItsDetailsPausingAndResumingThenOpensAndOpensAtOnceLater() throws Exception {
        // 8 << 20 is 8,388,608 bytes, that is 8 x 1024 x 1024, shown as 8.00MB. The fixed seed
        // makes the random content repeatable, and the final byte comparison would still catch any
        // misplaced or zeroed region.
        byte[] bytes = new byte[8 << 20];
        new Random(9).nextBytes(bytes);
        sendFile("report.pdf", bytes);
        lastRow().findViewById(R.id.ll_bubble).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(FileDetailActivity.class.getName(), open.getComponent().getClassName());
        FileDetailActivity detail = Session.open(FileDetailActivity.class, open);
        Session.waitFor(() -> "Download".equals(label(detail)));
        assertEquals("Size: 8.00MB", detail.mBinding.tvFileSize.getText().toString());

        detail.mBinding.btDownload.performClick();
        // Pauses as soon as the download thread has a part of the file.
        AbsEntity entity = Aria.download(detail).load(detail.taskId).getEntity();
        // The 10,000 ms deadline ends the wait even if no percent is ever reported, so the test
        // cannot spin forever.
        for (long end = System.currentTimeMillis() + 10_000; entity.getPercent() == 0 && System.currentTimeMillis() < end; ) {
            Thread.onSpinWait();
        }
        detail.mBinding.btDownload.performClick();
        Session.waitFor(() -> "Continue".equals(label(detail)));
        int progress = detail.mBinding.pbDownloadProgress.getProgress();
        assertTrue(progress > 0 && progress < 100);
        assertEquals("/ 8.00MB", detail.mBinding.tvProgressTotal.getText().toString());
        // The partial file on disk must hold exactly the number of bytes the progress reports, so
        // resuming carries on from where the written data ends.
        assertEquals(entity.getCurrentProgress(), new File(((DownloadEntity) entity).getFilePath()).length());
        detail.mBinding.btDownload.performClick();
        Session.waitFor(() -> "Open".equals(label(detail)));
        assertArrayEquals(bytes, Files.readAllBytes(new File(detail.filePath).toPath()));

        detail.mBinding.btDownload.performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A second page for the same message reaches Open without a download click, since the file
        // is already there, and it launches the same data URI.
        FileDetailActivity again = Session.open(FileDetailActivity.class, open);
        Session.waitFor(() -> "Open".equals(label(again)));
        again.mBinding.btDownload.performClick();
        assertEquals(view.getData(), shadowOf(again).getNextStartedActivity().getData());
    }

    @Test
    public void aFileStoredXorEncodedOpensAsItsDecodedCopy() throws Exception {
        byte[] plain = "Minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        // The encoded form is the magic prefix, then the key byte 0x5a, then each plain byte XORed
        // with 0x5a; for example 'M' (0x4d) becomes 0x17.
        encoded.write(XORCipherUtil.MAGIC);
        encoded.write(0x5a);
        for (byte b : plain) {
            encoded.write(b ^ 0x5a);
        }
        sendFile("minutes.txt", encoded.toByteArray());
        lastRow().findViewById(R.id.ll_bubble).performClick();
        FileDetailActivity detail = Session.open(FileDetailActivity.class, shadowOf(chat).getNextStartedActivity());
        Session.waitFor(() -> "Download".equals(label(detail)));
        detail.mBinding.btDownload.performClick();
        Session.waitFor(() -> detail.filePath.contains("/plain/"));
        assertArrayEquals(plain, Files.readAllBytes(new File(detail.filePath).toPath()));
    }

    @Test
    public void tooLittleFreeSpaceForAFileSaysSo() {
        // Long.MAX_VALUE / 2, about 4.6 x 10^18 bytes, is beyond any free space. The click must
        // therefore stop before a download task exists, and taskId keeps -1.
        CommonFileDetailActivity detail = Session.open(CommonFileDetailActivity.class, new Intent()
                .putExtra("name", "huge.zip").putExtra("path", "file/download/x").putExtra("size", Long.MAX_VALUE / 2));
        detail.mBinding.btDownload.performClick();
        assertEquals("Not enough free storage", Session.toast());
        assertEquals(-1, detail.taskId);
    }
}
