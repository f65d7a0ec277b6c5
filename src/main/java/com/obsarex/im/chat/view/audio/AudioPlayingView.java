/*
 * Draws a row of rounded bars standing on the bottom padding edge, used as the voice bar of a chat
 * message. setVoiceLength picks how many bars to show from the length, fills them with random
 * heights and requests layout, so onMeasure then sizes the width to fit exactly that many bars.
 * onLayout fixes the baseline that onDraw and the bar heights share. onDraw can paint the first
 * progressCount bars a second time with progressPaint when showProgress is set. A java.util.Timer
 * is held from init until the view is detached, and stopTimers releases it.
 */
package com.obsarex.im.chat.view.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obsarex.im.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天界面语音条
 */

public class AudioPlayingView extends View {

    private Paint barPaint;
    /**
     * One entry per bar, in drawing order from the left; onDraw and the progress pass both index
     * into it.
     */
    private List<Pointer> pointers;
    private float drawX;
    private int bottomColor;
    private int topColor;
    private float pointerWidth;
    private float pointerPadding;
    /**
     * The default of 7 applies only to the one-argument constructor; the others read pointer_num,
     * and setVoiceLength replaces it.
     */
    private int pointerCount = 7;
    private Paint progressPaint;
    private float maxHeight;
    /**
     * Y of the bottom content edge, set in onLayout; every bar is drawn from here upward.
     */
    private float baseY;
    private boolean showProgress = false;
    private int voiceLength = 0;
    private int ticks = 0;
    /**
     * Bars per unit of voice length, set by setVoiceLength; for example, 9 bars for length 7 gives
     * about 1.29.
     */
    private float pointStep = 0;
    /**
     * Number of leading bars covered by the progress pass; it must not exceed pointers.size(), or
     * onDraw indexes past the list.
     */
    private int progressCount = 0;
    private Timer refreshTimer;
    private TimerTask refreshTask;

    private void init() {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(topColor);

        pointers = new ArrayList<>();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);

        refreshTimer = new Timer();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height stays as the parent allowed. Width fits pointerCount bars, each followed by a
        // gap, so 9 bars of 5 px with 5 px gaps give 90 px plus horizontal padding.
        int width = (int) (pointerCount * (pointerWidth + pointerPadding) + getPaddingStart() + getPaddingEnd());
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Reads no attributes, so bar width, gap and both colors stay zero and pointerCount stays 7.
     */
    public AudioPlayingView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        baseY = getHeight() - getPaddingBottom();


    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = t.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = t.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        // The dimension defaults are 5 raw pixels, not scaled by density; a missing pointer_num
        // gives 1 bar.
        pointerWidth = t.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        maxHeight = t.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5);
        pointerPadding = t.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        pointerCount = t.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        t.recycle();
        init();
    }

    public AudioPlayingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same attribute reading as the two-argument constructor; defStyleAttr is passed only to
        // the superclass.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayingView);
        bottomColor = t.getColor(R.styleable.AudioPlayingView_pointer_bottom_color, Color.parseColor("#cccccc"));
        topColor = t.getColor(R.styleable.AudioPlayingView_pointer_top_color, Color.parseColor("#4791FF"));
        pointerWidth = t.getDimension(R.styleable.AudioPlayingView_pointer_width, 5);
        maxHeight = t.getDimension(R.styleable.AudioPlayingView_pointer_max_height, 5);
        pointerPadding = t.getDimension(R.styleable.AudioPlayingView_pointer_padding, 5);
        pointerCount = t.getInt(R.styleable.AudioPlayingView_pointer_num, 1);
        t.recycle();
        init();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawX = getPaddingLeft();
        for (int i = 0; i < pointers.size(); i++) {
            // Each bar spans pointerWidth and rises from baseY by its stored height, with 2.5 px
            // corner radii; x then advances by one bar plus one gap.
            canvas.drawRoundRect(drawX, baseY - pointers.get(i).getHeight(), drawX + pointerWidth, baseY, 2.5F, 2.5F, barPaint);
            drawX += pointerWidth + pointerPadding;
        }

        // The overlay reuses the same bar geometry with square corners, covering bars 0 to
        // progressCount - 1.
        if (showProgress && progressCount > 0) {
            drawX = getPaddingLeft();
            for (int i = 0; i < progressCount; i++) {
                canvas.drawRect(drawX, baseY - pointers.get(i).getHeight(), drawX + pointerWidth, baseY, progressPaint);
                drawX += pointerWidth + pointerPadding;
            }
        }
    }


    /**
     * Maps a length to a bar count by bucket. 0 is treated as 1, so 0 or 1 gives 3 bars, 2 gives
     * 5, 3 or 4 give 7, and so on up to 25 bars for 60 and above. Negative values also land in the
     * 3-bar bucket.
     */
    public void setVoiceLength(int voiceLength) {
        if (voiceLength == 0) {
            voiceLength = 1;
        }
        showProgress = false;
        this.voiceLength = voiceLength;
        // reset runs before the new count is chosen, so the pointStep it clears is recomputed just
        // below, and any progress overlay is cleared.
        reset();
        if (voiceLength <= 1) {
            pointerCount = 3;
        } else if (voiceLength == 2) {
            pointerCount = 5;
        } else if (voiceLength < 5) {
            pointerCount = 7;
        } else if (voiceLength < 10) {
            pointerCount = 9;
        } else if (voiceLength < 20) {
            pointerCount = 12;
        } else if (voiceLength < 30) {
            pointerCount = 15;
        } else if (voiceLength < 40) {
            pointerCount = 18;
        } else if (voiceLength < 50) {
            pointerCount = 20;
        } else if (voiceLength < 60) {
            pointerCount = 23;
        } else {
            pointerCount = 25;
        }

        // Float division: length 1 gives 3.0, and length 30 gives 18 / 30 = 0.6.
        pointStep = (float) pointerCount / voiceLength;

        pointers.clear();
        Random random = new Random();
        for (int i = 0; i < pointerCount; i++) {
            // Each height is a random tenth, from 0.1 to 1.0, of the content height at this
            // moment; before the view has been laid out getHeight() is 0, so every bar gets height
            // 0.
            pointers.add(new Pointer((float) ((random.nextInt(10) + 1) * 0.1 * (getHeight() - getPaddingBottom() - getPaddingTop()))));
        }
        // The bar count changed, so the width from onMeasure must be computed again.
        requestLayout();
    }

    /**
     * Clears the progress counters and restores the bar color to topColor; the bars themselves are
     * kept.
     */
    public void reset() {
        ticks = 0;
        pointStep = 0;
        progressCount = 0;
        barPaint.setColor(topColor);
    }

    /**
     * One bar's height in pixels, measured up from baseY.
     */
    public class Pointer {
        public float height;

        public float getHeight() {
            return height;
        }

        public Pointer(float height) {
            this.height = height;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init already made a Timer, so this only acts after stopTimers has nulled it.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimers();
    }

    /**
     * Each field is nulled after cancel, so later calls do nothing. The view cancels them when it
     * leaves the window and makes a new Timer when it is attached again.
     */
    public void stopTimers(){
        if (refreshTimer!=null){
            refreshTimer.cancel();
            refreshTimer=null;
        }
        if (refreshTask!=null){
            refreshTask.cancel();
            refreshTask=null;
        }
    }


}
