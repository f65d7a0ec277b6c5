/*
 * Draws pointerCount white bars standing on the bottom padding edge, spread evenly across the
 * width. Each layout pass gives the bars new random heights and recomputes the gap. animate then
 * replaces every height with a sine-based fraction of the content height and redraws.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 录制时语音图标
 */

public class VoicePlayingIcon extends View {
    private Paint paint;
    private List<Pointer> pointers;
    private float drawX;
    private float barWidth = 5;
    private float barSpacing;
    private int pointerCount = 7;
    private float baseY;

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        pointers = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseY = getHeight() - getPaddingBottom();

        Random random = new Random();

        if (pointers != null) {
            pointers.clear();
        }
        for (int i = 0; i < pointerCount; i++) {
            // Heights are random tenths, from 0.1 to 1.0, of the content height, drawn anew on
            // every layout pass.
            pointers.add(new Pointer((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
        }

        // The leftover width is split into pointerCount - 1 gaps, so the last bar ends at the
        // right padding; a 100 px width with no padding and 7 bars of 5 px gives (100 - 35) / 6 ≈
        // 10.8 px.
        barSpacing = (getWidth() - getPaddingLeft() - getPaddingRight() - barWidth * pointerCount) / (pointerCount - 1);
    }

    public VoicePlayingIcon(Context context) {
        super(context);
        init();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoicePlayingIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawX = getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            canvas.drawRect(drawX, baseY - pointers.get(i).getHeight(), drawX + barWidth, baseY, paint);
            drawX += barSpacing + barWidth;
        }
    }

    //角度
    public void animate(double angle) {
        for (int i = 0; i < pointers.size(); i++) {
            // Bar i gets |sin(i + angle)| of the content height: angle 0 makes bar 0 flat and bar
            // 1 about 0.84 high. Neighbours are offset by one radian, so the row forms a wave that
            // shifts with angle.
            float yRate = (float) Math.abs(Math.sin(i + angle));
            // baseY minus the top padding is the content height, so a rate of 1.0 fills it.
            pointers.get(i).setHeight((baseY - getPaddingTop()) * yRate);
        }
        invalidate();
    }

    public class Pointer {
        public float height;

        public float getHeight() {
            return height;
        }

        public Pointer(float height) {
            this.height = height;
        }

        public void setHeight(float height) {
            this.height = height;
        }
    }
}
