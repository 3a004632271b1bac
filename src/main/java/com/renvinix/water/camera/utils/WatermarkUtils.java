/*
 * Overlays a watermark bitmap on a photo, or on a video through FFmpeg. combine crops the photo
 * around its center to the watermark's aspect ratio and draws both into a new bitmap. rxCombine
 * saves the watermark as a temporary PNG and builds an FFmpeg overlay command. runCommandRxJava
 * then runs that command and relays its callbacks as an Observable of progress events.
 */
package com.renvinix.water.camera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.renvinix.water.camera.R;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;

public class WatermarkUtils {

    private static final String TAG = "WatermarkUtils";

    /**
     * 根据背景长宽比适配水印
     *
     * @param background
     * @param watermark
     */
    public static Bitmap combine(Bitmap background, Bitmap watermark) throws Exception {
        if (watermark != null && background != null) {
            int width = background.getWidth();
            int height = background.getHeight();
            int w = watermark.getWidth();
            int h = watermark.getHeight();

            int newWidth;
            int newHeight;

            float bl = (width * 1.0f / height); // 背景长宽比
            float wl = (w * 1.0f / h); // 水印长宽比

            // 精度为0.003
            if (Math.abs(bl - wl) < 0.003) { // 长宽比相同
                newWidth = width;
                newHeight = height;
            } else if (bl < wl) { // 高先达到顶点
                newWidth = width;
                newHeight = (int) ((float) newWidth / wl);
            } else { // 宽先达到顶点
                newHeight = height;
                newWidth = (int) ((float) newHeight * wl);
            }

            Bitmap newb;
            try {
                newb = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError oe) {
                throw new Exception(AssetsUtil.getString(R.string.camera_photo_too_big));
            }

            // 背景放大缩小居中显示
            int rl = (width - newWidth) / 2;
            int rt = (height - newHeight) / 2;
            // The source rectangle is the centered newWidth x newHeight part of the background, so
            // the excess is cropped equally from both sides; in the example rl=(4000-1687)/2=1156
            // and rt=0.
            Rect rect = new Rect(rl, rt, rl + newWidth, rt + newHeight);

            // 水印顶，底，左对齐填充
            RectF oRect = new RectF(0, 0, newWidth, newHeight);

            // Both bitmaps are drawn into the same full-size destination, so the watermark is
            // stretched over the cropped background.
            Canvas cv = new Canvas(newb);
            // 绘制background
            cv.drawBitmap(background, rect, oRect, null);
            // 绘制watermark
            cv.drawBitmap(watermark, new Rect(0, 0, watermark.getWidth(), watermark.getHeight()), oRect, null);

            // The watermark is recycled here, so callers cannot draw it again afterwards; if
            // either input is null, nothing is drawn and background is returned unchanged.
            watermark.recycle();
            return newb;
        }
        return background;
    }


    /**
     * 使用ffmpeg的命令给视频叠加水印
     */
    public static Observable<RxFFmpegProgress> rxCombine(String videoPath, String output, Bitmap watermark, int width, int height) throws Exception {

        String waterMarkPath = FileUtils
                .getTempFile("camera/watermark", FileUtils.getFileNameNoFormat(output) + ".png")
                .getAbsolutePath();
        ImageUtils.saveBackgroundImage(BaseApplication.getInstance(), waterMarkPath, watermark, 100);

        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        // Half the processor count is passed as the FFmpeg thread count; for example, 8 cores
        // gives "-threads 4".
        cmdList.append("-threads").append(Runtime.getRuntime().availableProcessors() / 2 + "");
        cmdList.append("-i").append(videoPath);
        // The filter loads the saved PNG, scales it to width x height and overlays it at the
        // top-left; audio is copied without re-encoding.
        cmdList.append("-vf").append("movie=" + waterMarkPath + ",scale=" + width + ":" + height + "[watermark];[in][watermark] overlay=0:0[out]");
        cmdList.append("-codec:a").append("copy");
        cmdList.append("-preset").append("ultrafast");
        cmdList.append(output);
        String[] commands = cmdList.build();
        return runCommandRxJava(commands);
    }

    private static Observable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Observable.create(new ObservableOnSubscribe<RxFFmpegProgress>() {
            @Override
            public void subscribe(final ObservableEmitter<RxFFmpegProgress> emitter) throws Exception {
                // Locking on the class keeps two subscriptions from entering this block at once,
                // and a disposed subscriber starts no command.
                synchronized (WatermarkUtils.class) {
                    Log.e(TAG, "runCommandRxJava: " + Arrays.toString(command));
                    if (!emitter.isDisposed()) {
                        //异步执行FFmpeg命令
                        RxFFmpegInvoke.getInstance().runCommand(command, new RxFFmpegSubscriber() {
                            @Override
                            public void onFinish() {
                                emitter.onComplete();
                            }

                            @Override
                            public void onProgress(int progress, long progressTime) {
                                Log.e(TAG, "onProgress: " + Arrays.toString(command) + " " + progress);
                                // Progress becomes onNext, and cancel is also sent as onNext with
                                // a cancel state instead of ending the stream; finish completes
                                // the stream and an error carries FFmpeg's message.
                                emitter.onNext(new RxFFmpegProgress(STATE_PROGRESS, progress, progressTime));
                            }

                            @Override
                            public void onCancel() {
                                emitter.onNext(new RxFFmpegProgress(STATE_CANCEL));
                            }

                            @Override
                            public void onError(String message) {
                                emitter.onError(new Throwable(message));
                            }
                        });
                    }
                }
            }
        });
    }
}
