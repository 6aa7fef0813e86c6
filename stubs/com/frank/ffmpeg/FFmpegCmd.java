/*
 * Stand-in for FFmpegAndroid's FFmpegCmd (com.frank.ffmpeg), which is not served. It does the one
 * job the app gives FFmpeg, turning a folder of images into an MP4, with jcodec instead of the
 * native ffmpeg: execute reads the input (-i: a glob such as dir/*.jpg, or a printf sequence such
 * as dir/%d.jpg), the frame rate (-framerate or -r) and the output (last argument), encodes the
 * images in name order on a worker thread, and reports through the listener: onBegin when it
 * begins, onProgress(percent, duration ms) per frame, onMsg with log lines, and onEnd(code, text)
 * when it ends, code 0 meaning success.
 */
package com.frank.ffmpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import callbacks.Listener;

public class FFmpegCmd {
    /** Result codes as ffmpeg reports them. */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    public static void execute(final String[] commands, final Listener listener) {
        Thread worker = new Thread(() -> run(commands, listener), "FFmpegCmd");
        worker.start();
    }

    private static void run(String[] commands, Listener listener) {
        if (listener != null) {
            listener.onBegin();
        }
        int code;
        String message;
        try {
            message = encode(commands, listener);
            code = RESULT_SUCCESS;
        } catch (Exception e) {
            code = RESULT_ERROR;
            message = String.valueOf(e.getMessage());
        }
        if (listener != null) {
            listener.onEnd(code, message);
        }
    }

    private static String encode(String[] args, Listener listener) throws Exception {
        String input = null;
        int fps = 25;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
            } else if ("-framerate".equals(args[i]) || "-r".equals(args[i])) {
                fps = Integer.parseInt(args[i + 1]);
            }
        }
        if (input == null || args.length == 0) {
            throw new IllegalArgumentException("no input");
        }
        File output = new File(args[args.length - 1]);
        List<File> frames = listFrames(input);
        if (frames.isEmpty()) {
            throw new IllegalArgumentException(input + ": no such file");
        }
        File parent = output.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        int total = frames.size();
        int durationMs = total * 1000 / Math.max(fps, 1);
        AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(output, fps);
        int written = 0;
        try {
            for (File frame : frames) {
                Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
                if (bitmap == null) {
                    if (listener != null) {
                        listener.onMsg("skip unreadable frame " + frame.getName());
                    }
                    continue;
                }
                // H.264 needs even dimensions.
                int w = bitmap.getWidth() & ~1;
                int h = bitmap.getHeight() & ~1;
                if (w != bitmap.getWidth() || h != bitmap.getHeight()) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
                }
                encoder.encodeImage(bitmap);
                written++;
                if (listener != null) {
                    listener.onProgress(written * 100 / total, durationMs);
                }
            }
        } finally {
            encoder.finish();
        }
        if (written == 0) {
            output.delete();
            throw new IllegalArgumentException("no decodable frame in " + input);
        }
        return "frames=" + written + " fps=" + fps + " out=" + output.getAbsolutePath();
    }

    /** The input files in name order: a glob (* and ?) or a printf sequence (%d, %05d). */
    private static List<File> listFrames(String input) {
        File pattern = new File(input);
        File dir = pattern.getParentFile();
        String name = pattern.getName();
        List<File> out = new ArrayList<>();
        if (dir == null || !dir.isDirectory()) {
            return out;
        }
        if (name.contains("%")) {
            for (int i = 0; ; i++) {
                File f = new File(dir, String.format(name, i));
                if (!f.isFile()) {
                    if (i == 0) {
                        continue;
                    }
                    break;
                }
                out.add(f);
            }
            return out;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : name.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern p = Pattern.compile(regex.toString());
        File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && p.matcher(f.getName()).matches()) {
                out.add(f);
            }
        }
        return out;
    }
}
