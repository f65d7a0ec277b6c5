/*
 * Tests for the hold-to-record voice button of a group chat's bottom bar. A fake microphone
 * returns a steady tone at real speed, and every played file reports 5000 ms, so recording,
 * sending, length display, playback and cancelling can all be checked. Before each test, the voice
 * panel is opened as u1001. The recorder reads in real time while the UI's timers run on the
 * paused main looper, so hold advances both clocks together. The screen is 2000dp tall so that
 * lastRow can always find the newest row's holder.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

import cn.obsarex.im.Session;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VoiceMessageTest {
    private GroupChatActivity chat;
    private ChatBottomBar bar;

    @Before
    public void openTheVoicePanel() throws Exception {
        Session.signIn("u1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone hears a steady tone, delivered at its real pace (16 kHz, 16-bit).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // 16 kHz with 2 bytes per sample is 32 bytes per ms. A read of 3200 bytes
                    // therefore sleeps 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The odd bytes are the high bytes of little-endian 16-bit samples. Setting them
                // to 0x20 makes every sample loud enough to count as sound.
                for (int i = 1; i < size; i += 2) {
                    data[offset + i] = 0x20;
                }
                return size;
            }
        });
        // Every media source reports 5000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        chat = Session.openChat(GroupChatActivity.class, "g2001", "Product Team");
        bar = chat.mBinding.chatBottomBar;
        // Switches the bar to voice input. The 300 ms of main-thread time let the panel finish
        // showing.
        bar.sendAudioButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void touch(int action, float x) {
        // Only the action and x change. A fixed y of 10 keeps the finger vertically on the button.
        bar.mAudioButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /** Keeps the finger down for the time, on the clock and in real time. */
    private void hold(long ms) throws InterruptedException {
        // Each 100 ms step sleeps for real so the recorder keeps delivering, then moves the looper
        // clock so timers fire. Holding for 1200 ms takes 12 steps.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Presses the button for the time and lets go over it. */
    private void press(long ms) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 10);
        hold(ms);
        touch(MotionEvent.ACTION_UP, 10);
    }

    private MessageModel last() {
        List<MessageModel> data = chat.chatListAdapter.getData();
        return data.get(data.size() - 1);
    }

    /** The list is tall enough (see the class's screen size) to show every row. */
    private View lastRow() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first completes pending layout, so the last position has a holder.
        return chat.mBinding.rvMsgData.findViewHolderForAdapterPosition(chat.chatListAdapter.getItemCount() - 1).itemView;
    }

    private void tapLast() {
        lastRow().findViewById(R.id.ll_bubble).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A dense screen: the finger stays within the keep area (140dp) at 240 px. */
    @Test
    @Config(qualifiers = "+xhdpi")
    public void holdingRecordsAndReleasingSendsTheVoiceWithItsLength() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10);
        hold(1200);
        // After 1.2 s the timer label shows one whole second.
        assertEquals("• 00:01", bar.voiceLengthView.getText().toString());
        touch(MotionEvent.ACTION_MOVE, 240);
        // A move to 240 px stays inside the keep area, so the tip offers the slide-to-cancel hint
        // and release still sends.
        assertEquals(chat.getString(R.string.audio_slide_cancel_send_right), bar.audiotipsView.getText().toString());
        touch(MotionEvent.ACTION_UP, 240);

        // The tests treat type 4 as a voice message and status 2 as sent.
        Session.waitFor(() -> last().getMessageType() == 4 && last().getMsgStatus() == 2);
        int seconds = ((MsgVoiceContent) last().getMessageTypeBaseModel()).getDuration();
        assertTrue(seconds >= 1);
        TextView length = lastRow().findViewById(R.id.tv_content);
        // The row shows the whole seconds followed by a double quote, laid out left to right.
        assertEquals(seconds + "\"", length.getText().toString());
        assertEquals(Layout.DIR_LEFT_TO_RIGHT, length.getLayout().getParagraphDirection(0));
    }

    @Test
    public void tappingAVoicePlaysItAndASecondTapStopsIt() throws Exception {
        press(1200);
        Session.waitFor(() -> last().getMessageType() == 4 && last().getMsgStatus() == 2);

        tapLast();
        Session.waitFor(() -> VoicePlayer.getInstance().isPlaying());
        assertTrue(((MsgVoiceContent) last().getMessageTypeBaseModel()).isPlaying());
        tapLast();
        // The second tap stops playback at once, and the message's playing flag is cleared with
        // it.
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertFalse(((MsgVoiceContent) last().getMessageTypeBaseModel()).isPlaying());
    }

    @Test
    public void aPressUnderASecondSendsNothingAndSaysSo() throws Exception {
        int count = chat.chatListAdapter.getItemCount();
        press(500);
        // A press of 500 ms is under the one-second minimum.
        assertEquals("Too short to send", Session.toast());
        // Holding another 500 ms shows that no message arrives late either.
        hold(500);
        assertEquals(count, chat.chatListAdapter.getItemCount());
    }

    @Test
    public void slidingOffTheButtonCancels() throws Exception {
        int count = chat.chatListAdapter.getItemCount();
        touch(MotionEvent.ACTION_DOWN, 10);
        hold(1200);
        // At 1000 px the finger is outside the keep area, so releasing there cancels the
        // recording.
        touch(MotionEvent.ACTION_MOVE, 1000);
        assertEquals("Release to cancel", bar.audiotipsView.getText().toString());
        touch(MotionEvent.ACTION_UP, 1000);
        assertEquals("Recording cancelled", Session.toast());
        hold(500);
        assertEquals(count, chat.chatListAdapter.getItemCount());
    }
}
