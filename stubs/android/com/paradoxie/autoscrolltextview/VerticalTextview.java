/*
 * Unlike the library's VerticalTextview, which is a TextSwitcher that slides each line up in turn,
 * this stub is a single TextView that fades the next line in and reports the shown index through
 * performClick.
 */
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for AutoScrollTextView's VerticalTextview: shows one line of its text list at a time,
 * moving to the next line every still-time with a fade of anim-time, and reports the index of the
 * line shown when clicked.
 */
public class VerticalTextview extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> texts = new ArrayList<>();
    private long stillTime = 3000;
    private long animTime = 300;
    private int index = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.isEmpty()) {
                return;
            }
            showLine((index + 1) % texts.size());
            handler.postDelayed(this, stillTime);
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setClickable(true);
    }

    /** The shown line reports its index to the item listener, whatever click listener the caller set on the view. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (itemClickListener != null && index >= 0 && index < texts.size()) {
            itemClickListener.onItemClick(index);
            return true;
        }
        return handled;
    }

    /** Text size in sp, padding in px, text colour. */
    public void setText(float textSize, int padding, int color) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        setPadding(padding, padding, padding, padding);
        setTextColor(color);
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTextList(ArrayList<String> list) {
        texts.clear();
        texts.addAll(list);
        index = -1;
        if (texts.isEmpty()) {
            setText("");
        } else {
            showLine(0);
        }
    }

    public void startAutoScroll() {
        stopAutoScroll();
        scrolling = true;
        handler.postDelayed(next, stillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    private void showLine(int i) {
        index = i;
        setText(texts.get(i));
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(animTime);
        startAnimation(fade);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, stillTime);
        }
    }
}
