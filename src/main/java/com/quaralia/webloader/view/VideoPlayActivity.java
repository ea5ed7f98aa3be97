/*
 * Fills the activity with a VideoView created in code and starts playback right away, with a
 * MediaController for play, pause and seeking.
 */
package com.quaralia.webloader.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放页面传来的视频：extra "url"为地址，"title"为标题
 */
public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // The url extra is percent-decoded before parsing, so an address encoded in the intent
        // still plays.
        videoView.setVideoURI(Uri.parse(Uri.decode(getIntent().getStringExtra("url"))));
        videoView.start();
    }
}
