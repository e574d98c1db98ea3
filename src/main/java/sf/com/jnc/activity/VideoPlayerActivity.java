/*
 * Plays the video at the uri extra in a VideoView with standard playback controls, starting as
 * soon as the activity is created.
 */
package sf.com.jnc.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.MediaController;
import android.widget.VideoView;

import sf.com.jnc.base.SFActivity;
import sf.com.sflib.R;

/**
 * 播放 extra "uri" 指定的教程视频
 */
public class VideoPlayerActivity extends SFActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        // Uri.parse throws on a null string, so callers have to supply the uri extra.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("uri")));
        videoView.start();
    }
}
