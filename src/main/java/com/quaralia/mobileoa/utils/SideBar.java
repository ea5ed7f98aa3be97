/*
 * Vertical index bar that draws 27 labels in equal slots and maps the height of a touch to one
 * label. While a finger is down, each change of label calls the listener once, shows the label in
 * the attached TextView and redraws with that label highlighted. Lifting or cancelling the touch
 * clears the choice and hides the TextView. Both the listener and the TextView are optional.
 */
package com.quaralia.mobileoa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的 A-Z 索引条：按住或滑过一个字母时回调该字母，并在 textView 中放大显示它
 */
public class SideBar extends View
{
    /**
     * Order matters: onDraw and dispatchTouchEvent both use the array index as the slot number,
     * with "#" in the last slot.
     */
    private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the highlighted label, or -1 when no finger is down.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView textView;

    public SideBar(Context context)
    {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textView)
    {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any remainder is left empty below the last slot; a height of 540 px
        // gives 20 px per slot.
        int singleHeight = height / letters.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(12 * density);
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of slot i: with 20 px slots, "A" is drawn at 20 and
            // "#" at 540.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // 按触点在高度中的比例得到字母位置
        final int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // Resetting to -1 lets the next touch on the same label fire the listener again.
                choose = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#22000000"));
                // With height 540, y = 100 gives c = 5, which is "F"; a y at or below the bottom
                // edge gives 27 and is ignored, and staying on the same label does not call back
                // again.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
                    }
                    if (textView != null) {
                        textView.setText(letters[c]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Consumes every event, so the bar keeps receiving the move and up events of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener)
    {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener
    {
        void onTouchingLetterChanged(String s);
    }
}
