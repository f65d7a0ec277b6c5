package com.obsarex.im.chat.view.audio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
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
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pointer_width, "4px")
                .addAttribute(R.attr.pointer_padding, "2px")
                .build();
        AudioPlayingView view = new AudioPlayingView(activity, attrs);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.setVoiceLength(1);
        view.measure(unspecified, unspecified);
        assertEquals(3 * 6, view.getMeasuredWidth());

        view.setVoiceLength(15);
        view.measure(unspecified, unspecified);
        assertEquals(12 * 6, view.getMeasuredWidth());

        view.setVoiceLength(90);
        view.measure(unspecified, unspecified);
        assertEquals(25 * 6, view.getMeasuredWidth());
    }
}
