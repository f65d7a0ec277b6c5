/*
 * Checks the voice bar view from the chat row layout. Its measured width under an unspecified spec
 * must equal the bar count for a given voice length times the bar pitch plus padding. Detaching
 * the row must also end the timer thread it started, counted by the "Timer-" prefix
 * java.util.Timer uses to name its threads.
 */
package com.obsarex.im.chat.view.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.obsarex.im.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayingViewTest {

    @Test
    public void barCountAndWidthFollowTheVoiceLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.item_chat_msg, null);
        AudioPlayingView view = row.findViewById(R.id.apv_voice);
        // The voice row's bars are 3dp wide with 2dp between them.
        float bar = 5 * activity.getResources().getDisplayMetrics().density;
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Each pair holds a voice length and the expected bar count. For example, at density 1 a
        // length of 15 gives 12 bars × 5 = 60 px plus padding.
        int[][] lengthsAndBars = {{1, 3}, {15, 12}, {90, 25}};
        for (int[] lengthAndBars : lengthsAndBars) {
            view.setVoiceLength(lengthAndBars[0]);
            view.measure(unspecified, unspecified);
            assertEquals((int) (lengthAndBars[1] * bar + view.getPaddingStart() + view.getPaddingEnd()),
                    view.getMeasuredWidth());
        }
    }

    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aRowLeavingTheScreenEndsItsTimerThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long before = timers();
        View row = LayoutInflater.from(activity).inflate(R.layout.item_chat_msg, null);
        activity.setContentView(row);
        // Replacing the content view detaches the voice row.
        activity.setContentView(new View(activity));
        // The timer thread exits asynchronously, so the count is polled for up to two seconds
        // before the final check.
        for (long end = System.currentTimeMillis() + 2000; timers() > before && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(before, timers());
    }
}
