/**
 * Stand-in for the NetEase short-video SDK (not served by any registry): the transcoder. There is no
 * codec: VODProcess joins the source files, in order, into the output file (watermarks are kept but
 * not drawn), reporting progress in bytes. Results: 0 success, 5 an input is missing or empty (or
 * there is none), 6 the output cannot be created or written, 7 a process is already running, 8
 * cancelled by stopVODProcess.
 */
package com.netease.transcoding;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.vcloud.video.effect.VideoEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class TranscodingAPI {
    private static final TranscodingAPI INSTANCE = new TranscodingAPI();
    private final AtomicBoolean running = new AtomicBoolean();
    private volatile boolean cancelled;
    private Context context;
    private String appKey;

    public static class TranWaterMark {
        private Bitmap bitmap;
        private VideoEffect.Rect rect;
        private int x;
        private int y;
        private long start;
        private long duration;

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setRect(VideoEffect.Rect rect) {
            this.rect = rect;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setStart(long start) {
            this.start = start;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }
    }

    public static class TranSource {
        private String[] filePaths;
        private float audioVolume = 1f;

        public void setFilePaths(String[] filePaths) {
            this.filePaths = filePaths;
        }

        /**
         * The volume is stored but never applied: the joined output keeps each source's audio
         * bytes unchanged, unlike the SDK's transcoder, which mixes the audio at this level.
         */
        public void setAudioVolume(float audioVolume) {
            this.audioVolume = audioVolume;
        }
    }

    public static class TranOut {
        private String filePath;
        private TranscodingNative.NativeCallBack callBack;

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setCallBack(TranscodingNative.NativeCallBack callBack) {
            this.callBack = callBack;
        }
    }

    public static class TranscodePara {
        private TranSource source;
        private TranOut out;
        private TranWaterMark[] waterMarks;

        public void setSource(TranSource source) {
            this.source = source;
        }

        public void setOut(TranOut out) {
            this.out = out;
        }

        public TranOut getOut() {
            return out;
        }

        public void setWaterMarks(TranWaterMark[] waterMarks) {
            this.waterMarks = waterMarks;
        }
    }

    private TranscodingAPI() {
    }

    public static TranscodingAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** Blocks until done; call it off the main thread. */
    public int VODProcess(TranscodePara para) {
        if (!running.compareAndSet(false, true)) {
            return 7;
        }
        // a stop that raced with the end of the previous process must not cancel this one
        cancelled = false;
        try {
            return join(para);
        } finally {
            running.set(false);
        }
    }

    /** Cancels the running process, which then answers 8; no effect when none runs. */
    public void stopVODProcess() {
        if (running.get()) {
            cancelled = true;
        }
    }

    private int join(TranscodePara para) {
        String[] paths = para == null || para.source == null ? null : para.source.filePaths;
        if (paths == null || paths.length == 0) {
            return 5;
        }
        long total = 0;
        for (String p : paths) {
            File f = p == null ? null : new File(p);
            if (f == null || !f.isFile() || f.length() == 0) {
                return 5;
            }
            total += f.length();
        }
        if (para.out == null || para.out.filePath == null) {
            return 6;
        }
        File dst = new File(para.out.filePath).getAbsoluteFile();
        File dir = dst.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        TranscodingNative.NativeCallBack cb = para.out.callBack;
        long unit = total / Integer.MAX_VALUE + 1;
        boolean done = false;
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            long copied = 0;
            if (cb != null) {
                cb.progress(0, (int) (total / unit));
            }
            for (String p : paths) {
                try (InputStream in = new FileInputStream(p)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (cancelled) {
                            return 8;
                        }
                        out.write(buf, 0, n);
                        copied += n;
                        if (cb != null) {
                            cb.progress((int) (copied / unit), (int) (total / unit));
                        }
                    }
                }
            }
            done = true;
            return 0;
        } catch (IOException e) {
            return 6;
        } finally {
            if (!done) {
                dst.delete();
            }
        }
    }
}
