/*
 * Replacement for RxFFmpeg (not served): runs the command with Debian's ffmpeg program on a thread of its
 * own, reads the progress ffmpeg prints and reports it, then the finish or the error, to the subscriber.
 */
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Callbacks come on a new thread after runCommand returns. Percent is media time over the first
 * Duration line's length, capped at 100, or 0 before any Duration. Exit code zero gives onFinish;
 * otherwise onError gets the last output line. Nothing here calls onCancel.
 */
public class RxFFmpegInvoke {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void runCommand(String[] command, RxFFmpegSubscriber subscriber) {
        new Thread(() -> {
            String last = "";
            long duration = 0;
            try {
                Process process = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true).start();
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // ffmpeg ends its progress lines with \r, so the stream is split on both.
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    last = line.toString();
                    line.setLength(0);
                    Matcher d = DURATION.matcher(last);
                    if (duration == 0 && d.find()) {
                        duration = micros(d);
                    }
                    Matcher t = TIME.matcher(last);
                    if (t.find()) {
                        long time = micros(t);
                        subscriber.onProgress(duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0, time);
                    }
                }
                if (process.waitFor() == 0) {
                    subscriber.onFinish();
                } else {
                    subscriber.onError(last);
                }
            } catch (Exception e) {
                subscriber.onError(e.getMessage());
            }
        }).start();
    }

    private static long micros(Matcher m) {
        double seconds = Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Double.parseDouble(m.group(3));
        return (long) (seconds * 1000000);
    }
}
