/*
 * Replacement for RxFFmpeg (not served): one state report of a running command.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {

    public int state;
    public int progress;
    public long progressTime;

    public RxFFmpegProgress(int state) {
        this.state = state;
    }

    public RxFFmpegProgress(int state, int progress, long progressTime) {
        this.state = state;
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
