/*
 * Renders an HTML string in a TextView, fetching each embedded image in the background and making
 * every image tappable. setRichText parses the HTML through asyncImageGetter, which returns an
 * empty URLDrawable for each img source at once and fills it in when ImageLoader reports progress,
 * then re-sets the text so the layout picks up the new size. Each ImageSpan is covered with a
 * ClickableSpan that passes the full list of image URLs and the tapped index to the registered
 * OnImageClickListener. Set the placeholder and error drawables before setRichText, since the
 * loading callbacks read those fields when they fire.
 */
package com.quaralia.mobileoa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.action.FrmAction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/** 功能描述: 一个富文本控件，它可以自动加载HTML中的大图片 */
@SuppressLint("AppCompatCustomView")
public class RichText extends TextView {

    /**
     * ImageLoader requires its global configuration to be initialised before the first loadImage
     * call.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private Drawable placeHolder;
    private Drawable errorImage;

    /**
     * Runs from the constructor while both fields are still null, so each gets a grey
     * ColorDrawable that setPlaceHolder or setErrorImage can replace later.
     */
    private void init(Context context, AttributeSet attrs) {
        if (placeHolder == null) {
            placeHolder = new ColorDrawable(Color.GRAY);
        }
        if (errorImage == null) {
            errorImage = new ColorDrawable(Color.GRAY);
        }
    }

    /**
     * Html.fromHtml calls this once per img tag with its src value. The URLDrawable is returned
     * before the image arrives, so parsing does not wait for the network.
     */
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            Log.i("tracy", "source=" + source);
            imageLoader.loadImage(source, FrmAction.getImageLoaderOptions(0, 0, true, true),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                            // Copies the placeholder's own bounds, so the space it takes depends
                            // on them; a ColorDrawable has empty bounds until setBounds is called,
                            // so the default placeholder has zero size.
                            urlDrawable.setBounds(placeHolder.getBounds());
                            urlDrawable.setDrawable(placeHolder);

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

                            urlDrawable.setBounds(errorImage.getBounds());
                            urlDrawable.setDrawable(errorImage);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {

                            Log.i("tracy", "onLoadingComplete");
                            Drawable drawable = new BitmapDrawable(
                                    getContext().getResources(), loadedImage);
                            // Both drawables get the bitmap's pixel size, so a 640x480 image gives
                            // bounds (0,0,640,480). The wrapper's bounds set the room the
                            // ImageSpan reserves, and the inner bounds set where the picture is
                            // drawn.
                            drawable.setBounds(0, 0, loadedImage.getWidth(), loadedImage.getHeight());

                            // 设置图片的大小
                            urlDrawable.setBounds(0, 0, loadedImage.getWidth(),
                                    loadedImage.getHeight());
                            // Setting the same text again makes TextView lay out with the new
                            // bounds. This goes through setText rather than setRichText, so the
                            // images are not fetched again.
                            urlDrawable.setDrawable(drawable);
                            // 注意刷新
                            setText(getText());
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

            return urlDrawable;
        }
    };

    private OnImageClickListener onImageClickListener;

    /**
     * imageUrls is filled in the order getSpans returns the ImageSpans, and finalI is each image's
     * index in that list. For example, the second image in that order reports position 1.
     * LinkMovementMethod is needed for the ClickableSpans to receive taps.
     */
    public void setRichText(String htmlContent) {
        Spanned span = Html.fromHtml(htmlContent, asyncImageGetter, null);
        SpannableStringBuilder ssb;
        if (span instanceof SpannableStringBuilder) {
            ssb = (SpannableStringBuilder) span;
        } else {
            ssb = new SpannableStringBuilder(span);
        }
        ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        final List<String> imageUrls = new ArrayList<>();
        for (int i = 0, length = spans.length; i < length; i++) {
            ImageSpan span1 = spans[i];
            String imageUrl = span1.getSource();
            final int finalI = i;
            int start = ssb.getSpanStart(span1);
            int end = ssb.getSpanEnd(span1);
            imageUrls.add(imageUrl);
            // 为图片设置点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    if (null != onImageClickListener) {
                        // The loop fills imageUrls before the text is shown, so a tap always
                        // receives every URL.
                        onImageClickListener.imageClicked(imageUrls, finalI);
                    }
                }
            };
            // Removes any ClickableSpan already over the image range, such as the URLSpan of an
            // enclosing link, so a tap on the image reaches only this handler.
            ClickableSpan[] clickableSpans = ssb.getSpans(start, end, ClickableSpan.class);
            if (null != clickableSpans && clickableSpans.length != 0) {
                for (ClickableSpan cs : clickableSpans) {
                    ssb.removeSpan(cs);
                }
            }
            ssb.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        super.setText(span);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setPlaceHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setErrorImage(Drawable errorImage) {
        this.errorImage = errorImage;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {
        /**
         * 图片点击回调
         *
         * @param imageUrls 页面中所有图片的url地址
         * @param position  当前点击的图片的位置
         */
        void imageClicked(List<String> imageUrls, int position);
    }


    /**
     * ImageSpan content that can be swapped after the span exists. It draws whatever drawable it
     * holds: grey until a callback replaces it, and nothing if set to null.
     */
    public static class URLDrawable extends BitmapDrawable {
        private Drawable drawable = new ColorDrawable(Color.GRAY);

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

}
