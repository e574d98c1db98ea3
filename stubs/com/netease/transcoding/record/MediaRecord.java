/**
 * Stand-in for the NetEase short-video SDK (not served by any registry): the camera recorder. No
 * camera or encoder: startRecord writes a real file (a header naming the start time, the camera and
 * the video settings, then one line per frame and one per camera switch while recording, then a
 * trailer) and reports to the
 * MessageHandler, on the caller's thread, with the MSG_* codes below.
 */
package com.netease.transcoding.record;

import android.content.Context;

import com.netease.vcloud.video.render.NeteaseView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaRecord {
    /** Preview started; object is the VideoPara. */
    public static final int MSG_PREVIEW_STARTED = 1;
    /** Recording started; object is the file path. */
    public static final int MSG_RECORD_STARTED = 2;
    /** Recording stopped and the file closed; object is the file path. */
    public static final int MSG_RECORD_STOPPED = 3;
    /** Camera switched; object is Boolean.TRUE for the front camera. */
    public static final int MSG_CAMERA_SWITCHED = 4;
    /** Recording could not start (no preview, already recording, or file error); object is the path. */
    public static final int MSG_RECORD_FAILED = 5;

    public static class MediaRecordPara {
        private String appKey;
        private Context context;
        private MessageHandler messageHandler;

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMessageHandler(MessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }
    }

    public static class VideoPara {
        private int fps;
        private int width;
        private int height;
        private int bitrate;

        public int getFps() {
            return fps;
        }

        public void setFps(int fps) {
            this.fps = fps;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }
    }

    private final MediaRecordPara para;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "MediaRecord-GL");
        t.setDaemon(true);
        return t;
    });
    private NeteaseView view;
    private VideoPara video;
    private boolean previewing;
    private boolean frontCamera;
    private Recording recording;
    private FileDescriptor music;
    private boolean musicPlaying;
    private float musicVolume = 1f;

    public MediaRecord(MediaRecordPara para) {
        this.para = para;
    }

    public void startVideoPreviewEx(NeteaseView view, boolean frontCamera, VideoPara videoPara) {
        this.view = view;
        this.frontCamera = frontCamera;
        this.video = videoPara;
        previewing = true;
        report(MSG_PREVIEW_STARTED, videoPara);
    }

    public void startRecord(String path) {
        if (!previewing || recording != null || path == null) {
            report(MSG_RECORD_FAILED, path);
            return;
        }
        try {
            recording = new Recording(new File(path), video, frontCamera);
        } catch (IOException e) {
            report(MSG_RECORD_FAILED, path);
            return;
        }
        report(MSG_RECORD_STARTED, path);
    }

    public void stopRecord() {
        if (recording != null) {
            Recording r = recording;
            recording = null;
            r.finish();
            report(MSG_RECORD_STOPPED, r.file.getPath());
        }
    }

    public void stopVideoPreview() {
        previewing = false;
    }

    public void destroyVideoPreview() {
        previewing = false;
        view = null;
    }

    public void unInit() {
        stopRecord();
        stopPlayMusic();
        destroyVideoPreview();
        glThread.shutdown();
    }

    /** Runs r on the recorder's own thread (ignored after unInit). */
    public void postOnGLThread(Runnable r) {
        if (!glThread.isShutdown()) {
            glThread.execute(r);
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (recording != null) {
            try {
                recording.write("camera=" + (frontCamera ? "front" : "back") + "\n");
            } catch (IOException ignored) {
                // a write error ends the frames too
            }
        }
        report(MSG_CAMERA_SWITCHED, frontCamera);
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void startPlayMusic(FileDescriptor fd, long offset, long length, boolean loop) {
        music = fd;
        musicPlaying = fd != null;
    }

    public void resumePlayMusic() {
        musicPlaying = music != null;
    }

    public void pausePlayMusic() {
        musicPlaying = false;
    }

    public void stopPlayMusic() {
        musicPlaying = false;
        music = null;
    }

    private void report(int msg, Object object) {
        if (para.messageHandler != null) {
            para.messageHandler.handleMessage(msg, object);
        }
    }

    /** An open recording: a writer thread adds one line per frame until finish(). */
    private static final class Recording implements Runnable {
        final File file;
        private final OutputStream out;
        private final long start = System.currentTimeMillis();
        private final long frameMs;
        private final Thread writer;
        private volatile boolean running = true;

        Recording(File file, VideoPara v, boolean front) throws IOException {
            this.file = file;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new FileOutputStream(file);
            frameMs = 1000 / Math.max(1, v.getFps());
            write("NEREC start=" + start + " camera=" + (front ? "front" : "back") + " size=" + v.getWidth() + "x" + v.getHeight() + " fps=" + v.getFps()
                    + " bitrate=" + v.getBitrate() + "\n");
            writer = new Thread(this, "MediaRecord-writer");
            writer.setDaemon(true);
            writer.start();
        }

        @Override
        public void run() {
            try {
                for (int frame = 0; running; frame++) {
                    Thread.sleep(frameMs);
                    write("frame " + frame + " t=" + (System.currentTimeMillis() - start) + "\n");
                }
            } catch (InterruptedException | IOException ignored) {
                // finish() interrupts the sleep; a write error ends the frames.
            }
        }

        void finish() {
            running = false;
            writer.interrupt();
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            try {
                write("end=" + System.currentTimeMillis() + "\n");
            } catch (IOException ignored) {
                // the header is already on disk
            }
            try {
                out.close();
            } catch (IOException ignored) {
                // nothing left to flush
            }
        }

        private synchronized void write(String s) throws IOException {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
