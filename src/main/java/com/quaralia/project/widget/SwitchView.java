/*
 * Cycles through a fixed number of slides in a ViewSwitcher, one every three seconds. initView
 * stores the layout, count and ViewBuilder, installs this class as the view factory and starts a
 * Handler loop. Each message lets the builder fill the hidden view for the current position,
 * slides it in and schedules the next message. enable pauses or restarts the loop, and detaching
 * from the window removes all pending messages.
 */
package com.quaralia.project.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewSwitcher;

import com.quaralia.frame.R;

public class SwitchView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private boolean enable = true;
    private ViewBuilder viewInterface;

    private int layoutId;
    private int size = 0;
    /**
     * Index handed to the builder for the next slide; it wraps to 0 when it reaches size.
     */
    private int position = 0;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context) {
        this(context, null);
    }

    /**
     * Resets the position so the next message starts again at slide 0.
     */
    public void initSize(int count) {
        size = count;
        position = 0;
    }

    public int getSize() {
        return size;
    }

    @SuppressLint("InflateParams")
    @Override
    public View makeView() {
        return LayoutInflater.from(getContext()).inflate(layoutId, null);
    }

    public void initView(int mLayout, int size, ViewBuilder viewInterface) {
        this.layoutId = mLayout;
        this.size = size;
        this.viewInterface = viewInterface;
        setFactory(this);
        handler.sendEmptyMessage(0);
    }

    public void enable(boolean enable) {
        this.enable = enable;
        if (enable) {
            // A pending message is removed first, so re-enabling does not start a second loop
            // alongside one already queued.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // While disabled, no new message is scheduled, so the loop stays stopped until
            // enable(true) posts one.
            if (!enable)
                return;
            viewInterface.switchView(getNextView(), position);
            setInAnimation(getContext(), R.anim.slide_in);
            setOutAnimation(getContext(), R.anim.slide_out);

            // With size 3 the builder sees positions 0, 1, 2, 0, 1 and so on.
            position++;
            if (position == size)
                position = 0;
            showNext();
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    public interface ViewBuilder {
        public void switchView(View nextView, int position);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
