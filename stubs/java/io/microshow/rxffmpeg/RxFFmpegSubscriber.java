/*
 * Replacement for RxFFmpeg (not served): what a running command reports to.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    public static final int STATE_PROGRESS = 1;
    public static final int STATE_CANCEL = 2;

    public abstract void onFinish();

    /**
     * @param progress     percent of the input's duration done
     * @param progressTime media time done, in microseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
