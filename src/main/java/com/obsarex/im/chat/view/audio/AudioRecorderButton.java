/*
 * Turns a press-and-hold gesture into an MP3 recording through the shared RecordMp3Manager.
 * Pressing asks for record-audio permission and starts recording once it is granted while the
 * finger is still down. Sliding reports whether the finger is past cancelThreshold, and releasing
 * either cancels or stops the recording, at most once per press. The manager reports back through
 * recordStateListener, which updates the elapsed-time text, drives the VoicePlayingIcon with the
 * volume, stops at maxDurationMillis and forwards the outcome to AudioRecorderListener. Each
 * outcome first calls resetState, which moves state to 5.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.blankj.utilcode.util.LogUtils;
import com.obsarex.base.audio.RecordMp3Manager;
import com.obsarex.base.audio.RecordStateListener;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.permissions.PermissionsUtils;

import java.util.List;
import java.util.Locale;

/**
 * 语音按钮
 */

public class AudioRecorderButton extends AppCompatButton {

    /**
     * Starts at 1, becomes 2 when recording starts, 3 or 4 while sliding, and 5 after any outcome;
     * every change after the initial value goes through changeState.
     */
    private int state = 1; // 当前录音状态，变化时通知 stateListener
    private long maxDurationMillis = 60200L;//超过该时间，自动停止录制
    /**
     * True between press and release; the permission callback checks it, so a grant that arrives
     * after release starts nothing.
     */
    private boolean touchDown = false;
    /**
     * Horizontal position in pixels, read from a dimension resource, beyond which a release
     * cancels instead of keeping the recording.
     */
    private int cancelThreshold;
    /**
     * Set by the latest permission result; move and release handling is skipped while it is false.
     */
    private boolean permissionGranted = false;
    /**
     * Keeps stop or cancel from being called twice in one press, for example after onProgress has
     * already stopped at the time limit; it is cleared on each press.
     */
    private boolean recordStopped = false;


    private ChangeStateListener stateListener;
    private VoicePlayingIcon voiceIcon;
    private TextView timeView;
    private AudioRecorderListener recorderListener;

    public void setChangeStateListener(ChangeStateListener changeStateListener) {
        this.stateListener = changeStateListener;
    }


    public void setVoiceImage(VoicePlayingIcon voiceImage) {
        this.voiceIcon = voiceImage;
    }


    public void setVoiceLength(TextView timeView) {
        this.timeView = timeView;
    }


    /**
     * Formats minutes and seconds: 75000 ms gives 75000 / 60000 = 1 and 75 % 60 = 15, shown as "•
     * 01:15".
     */
    private void showTime(long millis) {
        if (timeView != null) {
            String timeText = String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
            timeView.setText("• " + timeText);
        }
    }

    private RecordStateListener recordStateListener = new RecordStateListener() {
        @Override
        public void onReady() {

        }

        @Override
        public void onProgress(long time) {
            LogUtils.dTag("AudioRecorderButton", "录制时间" + time);
            showTime(time);
            // At 60200 ms or later the recording is stopped from here; recordStopped keeps a later
            // release from also calling stop or cancel.
            if (time >= maxDurationMillis) {
                if (!recordStopped) {
                    recordStopped = true;
                    RecordMp3Manager.getInstance().stopRecord();
                }
            }
        }

        @Override
        public void onCancel() {
            LogUtils.dTag("AudioRecorderButton", "录制取消");
            finishRecord(false);
        }

        @Override
        public void onComplete(String mp3Path) {
            LogUtils.dTag("AudioRecorderButton", "录制完成路径：" + mp3Path);
            resetState();
            if (recorderListener != null) {
                recorderListener.onFileReady(mp3Path);
            }
        }

        @Override
        public void onError() {
            LogUtils.dTag("AudioRecorderButton", "录制错误");
            onRecordError();
        }

        @Override
        public void onTooShort() {
            // Reported as onFinish(true), so a listener tells a too-short recording apart from a
            // manager cancel by this flag alone.
            LogUtils.dTag("AudioRecorderButton", "录制时间太短");
            finishRecord(true);
        }

        @Override
        public void onStart() {
            LogUtils.dTag("AudioRecorderButton", "录制开始");
        }

        /**
         * 音量大小
         */
        @Override
        public void onVolume(int volume) {
            // The raw volume goes to VoicePlayingIcon.animate, which uses it as an angle offset
            // for the bar heights.
            if (voiceIcon != null) {
                voiceIcon.animate(volume);
            }
        }

    };


    private void onRecordError() {
        resetState();

        if (recorderListener != null) {
            recorderListener.onError();
        }
    }

    private void finishRecord(boolean tooShort) {
        resetState();

        if (recorderListener != null) {
            recorderListener.onFinish(tooShort);
        }
    }

    private void onRecordCancel() {
        resetState();

        if (recorderListener != null) {
            recorderListener.onCancel();
        }
    }

    /**
     * First step of every outcome: it marks the finger as up and moves to state 5, so a late
     * permission grant cannot start recording.
     */
    private void resetState() {
        touchDown = false;

        changeState(5);
    }


    /**
     * Sets state and notifies stateListener even when the value is unchanged, so repeated MOVE
     * events report the same state many times.
     */
    private void changeState(int newState) {

        state = newState;

        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }


    public AudioRecorderButton(Context context) {
        // Delegates with null attributes, so both constructors register the listener and read the
        // threshold.
        this(context, null);
    }


    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this button's callbacks with the shared manager instance at construction,
        // before any touch.
        RecordMp3Manager.getInstance().setRecordStateListener(recordStateListener);

        cancelThreshold = getResources().getDimensionPixelSize(R.dimen.dp_140);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button neither asks for permission nor records.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Both flags are set before the permission request, so its callback sees this
                // press as active and a fresh press can stop again.
                touchDown = true;
                recordStopped = false;
                PermissionsUtils.requestRecordAudio(new PermissionsUtils.PermissionsCallback() {
                    @Override
                    public void onDenied() {
                        permissionGranted = false;
                        onRecordCancel();
                    }

                    @Override
                    public void onGranted(@NonNull List<String> grantedPermissions) {
                        permissionGranted = true;
                        if (touchDown) {
                            changeState(2);
                            RecordMp3Manager.getInstance().startRecord();
                        }
                    }
                });
                // Returning true keeps this view receiving the MOVE and UP events of the gesture;
                // super is not called for the press.
                return true;
            case MotionEvent.ACTION_MOVE:

                if (permissionGranted) {
                    if (touchDown) {
                        // A position past cancelThreshold reports state 4; any other position
                        // reports 3.
                        if (event.getX() > cancelThreshold) {
                            if (event.getX() > 0) {
                                changeState(4);
                            } else {
                                changeState(3);
                            }
                        } else {
                            changeState(3);
                        }
                    }
                }


                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Cleared first, so a permission grant still pending after release does not start
                // recording.
                touchDown = false;

                if (permissionGranted) {
                    if (!recordStopped) {
                        recordStopped = true;
                        // x is relative to the view. A release past cancelThreshold cancels the
                        // recording; otherwise it is stopped and kept.
                        if (event.getX() > cancelThreshold) {
                            RecordMp3Manager.getInstance().cancelRecord();
                        } else {
                            RecordMp3Manager.getInstance().stopRecord();
                        }
                    }
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * 录制监听
     */
    public void setAudioFinishRecorderListener(AudioRecorderListener listener) {
        recorderListener = listener;
    }

    /**
     * Receives every value passed to changeState, from 2 to 5.
     */
    public interface ChangeStateListener {
        void onStateChanged(int state);
    }


    /**
     * Each outcome from the manager calls exactly one of these; a permission denial calls
     * onCancel.
     */
    public interface AudioRecorderListener {

        void onFinish(boolean tooShort);

        void onError();

        void onCancel();

        /**
         * 文件生成完毕
         *
         * @param mp3FilePath 文件mp3 的路径
         */
        void onFileReady(String mp3FilePath);
    }

}
