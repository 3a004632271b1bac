/*
 * A uni-app native component that hosts a camera preview under an HTML watermark overlay, takes
 * watermarked photos and videos, and reports results to JavaScript through callbacks and events.
 * initComponentHostView inflates the layout, sets the picture size rule, loads the overlay page
 * and wires the zoom preset buttons, then start either requests permissions or opens the camera;
 * onRequestPermissionsResult calls start again once all are granted. openCamera registers the
 * listener that syncs the zoom buttons, drives the recording timer and builds the video result.
 * startRecord, stopRecord and onVideoTaken share videoFile, startTime and stopRecordCallback, so
 * stopRecord must follow startRecord. The prop setters store facing, mode and quality in the view
 * model that openCamera and takePhoto read.
 */
package com.renvinix.water.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.VideoCodec;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;
import com.renvinix.water.camera.entity.GLCCameraViewModel;
import com.renvinix.water.camera.utils.AssetsUtil;
import com.renvinix.water.camera.utils.BaseApplication;
import com.renvinix.water.camera.utils.FileUtils;
import com.renvinix.water.camera.utils.ImageUtils;
import com.renvinix.water.camera.utils.StringUtils;
import com.renvinix.water.camera.utils.ToastUtils;
import com.renvinix.water.camera.utils.WatermarkUtils;
import com.renvinix.water.camera.widget.TsCameraView;
import com.renvinix.water.camera.widget.WatermarkContainer;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;
import io.dcloud.feature.uniapp.utils.UniLogUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class TsWaterCameraView  extends UniComponent<FrameLayout> {

    /**
     * Assigned only in initComponentHostView, which is why the prop setters and the pause and
     * resume hooks check it for null.
     */
    private TsCameraView cameraView;


    private WatermarkContainer watermarkContainer;

    /**
     * Holds facing, mode, quality, the maximum video time and the minimum record duration;
     * openCamera, takePhoto, startRecord and stopRecord read it.
     */
    private GLCCameraViewModel viewModel;

    /**
     * Zero until onVideoRecordingStart sets it; startRecord resets it to 0, and stopRecord treats
     * 0 as a recording that has not started yet.
     */
    private long startTime;
    private Chronometer chronometer;
    /**
     * 水印点击事件
     */
    private final View.OnClickListener mWatermarkOnClickListener = v -> {
        fireEvent("onWaterMarkClick");
    };

    private static final long IMAGE_LIMIT_SIZE = 1920 * 1080 * 8;


    /**
     * All three must be granted before the camera opens; one missing entry triggers a request for
     * the whole set.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Lets onRequestPermissionsResult pick out the answer to this component's own request.
     */
    private static final int REQUEST_CODE = 1001;


    /**
     * Kept alive and invoked once a second with the elapsed recording time in milliseconds.
     */
    private UniJSCallback mTakeVideoTimeChangeCallback;
    /**
     * The per-second ticker of the current recording; disposed when recording ends and when the
     * activity is destroyed.
     */
    private Disposable timeDisposable = null;

    public TsWaterCameraView(UniSDKInstance instance, AbsVContainer parent, int ref, AbsComponentData componentData) {
        super(instance, parent, ref, componentData);
    }

    public TsWaterCameraView(UniSDKInstance instance, AbsVContainer parent, AbsComponentData componentData) {
        super(instance, parent, componentData);
    }

    /**
     * Stops a second takePhoto from adding another listener while a capture is pending; cleared
     * when a picture with data arrives or on destroy.
     */
    private boolean isTakingPicture = false;




    private RadioGroup radioGroup;
    /**
     * The hardware maximum cut down to a whole number, or 1 when it can't be read; setRadioToZoom
     * and onZoomChanged scale by maxDigitalZoom - 1.
     */
    private int maxDigitalZoom = 1;

    private void initButton(View view){


        radioGroup = view.findViewById(R.id.radioGroup);

        // Checked before the listener is attached, so this first check sets no zoom.
        radioGroup.check(R.id.radio1);
        // The 1x button is coloured by hand here because the listener that normally colours it
        // isn't attached yet.
        RadioButton button = (RadioButton) radioGroup.getChildAt(0);
        button.setTextColor(0xFFFFAE00);

        button = (RadioButton) radioGroup.getChildAt(radioGroup.getChildCount() - 1);
        // Needs cameraView to be assigned already, because getMaxDigitalZoom reads its facing.
        // The label shows the maximum zoom cut down to a whole number.
        maxDigitalZoom = (int) getMaxDigitalZoom();
        button.setText(String.format("%sx", maxDigitalZoom));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unchecking the old button reports its id too; only a checked button, or none,
                // counts.
                if (checkedId == -1 || ((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    doRadioButtonChanged(group, checkedId);
                }
            }
        });
    }

    /**
     * Colours the checked button amber and the rest white, then maps its child position to a zoom
     * preset, so the layout order of the buttons must be 1x, 2x, max. On clearCheck (id -1) all
     * turn white and the zoom is left as it is.
     */
    private void doRadioButtonChanged(RadioGroup group, int checkedId){
        int index = -1;
        for(int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getId() == checkedId) {
                button.setTextColor(0xFFFFAE00);
                index = i;
            } else {
                button.setTextColor(Color.WHITE);
            }
        }
        if(index > -1){
            setRadioToZoom(index);
        }
    }


    /**
     * Turns each button label by the given angle; the overlay passes 360 - orientation, so an
     * orientation of 90 rotates labels by 270.
     */
    private void buttonOrientationChange(int orientation){
        for(int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setRotation(orientation);
        }
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_fragment, null);
        FrameLayout frameLayout = view.findViewById(R.id.water_camera_layout);
        viewModel = new GLCCameraViewModel();
        cameraView = view.findViewById(R.id.ot_camera);
        // Keeps sizes within 0.3 of a 9:16 ratio and no larger than 1080 by 1920, lets biggest()
        // pick among them, then orders the result largest first.
        cameraView.setPictureSize(new SizeSelector() {
            @NonNull
            @Override
            public List<Size> select(@NonNull List<Size> source) {
                SizeSelector selector = SizeSelectors.and(
                        // 比例
                        SizeSelectors.aspectRatio(AspectRatio.of(9, 16), 0.3f),
                        // 最高分辨率为 1080p
                        SizeSelectors.maxWidth(1080),
                        SizeSelectors.maxHeight(1920),
                        // 选择最大分辨率
                        SizeSelectors.biggest()
                );
                List<Size> results = selector.select(source);
                Collections.sort(results, new Comparator<Size>() {
                    @Override
                    public int compare(Size o1, Size o2) {
                        // Comparing o2 to o1 reverses the natural order, so the largest size comes
                        // first.
                        return o2.compareTo(o1);
                    }
                });
                return results;
            }
        });
        watermarkContainer = view.findViewById(R.id.mc_watermark_container);
        watermarkContainer.loadUrl("file:///android_asset/water/index.html");
        watermarkContainer.setOnActionListener(new WatermarkContainer.OnActionListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                // The orientation is kept in mOrientation, and the buttons turn the opposite way
                // to stay upright.
                buttonOrientationChange(360 - orientation);
                mOrientation = orientation;
            }
        });
        chronometer = view.findViewById(R.id.chronometer);
        zoomTextView = view.findViewById(R.id.zoomText);
        initButton(view);
        // Runs after initButton because the listener openCamera registers touches radioGroup,
        // chronometer and zoomTextView.
        init();
        UniLogUtils.e("initComponentHostView");
        return frameLayout;
    }

    private void init() {
        start();
    }

    @Override
    public void onRenderFinish(int state) {
        super.onRenderFinish(state);
    }

    /**
     * At the first missing permission all three are requested, onReceive fires with code -1 and
     * nothing is opened; the camera opens only when every permission is already granted.
     */
    public void start() {
        Activity activity = (Activity) mUniSDKInstance.getContext();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
                fireEvent("onReceive", getResult(-1, "Permissions requested", null));
                return;
            }
        }
        openCamera();
    }

    /**
     * The code/msg/data map sent with onReceive and onError events.
     */
    private Map<String, Object> getResult(int code, String message, JSONObject data) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("msg", message);
        result.put("data", data);
        return result;
    }




    /**
     * Returns the maximum digital zoom of the first camera in id order that faces the same way as
     * the view. Any exception, including unboxing a missing value, falls through to 1.
     */
    private float getMaxDigitalZoom() {
        try {
            CameraManager cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            String[] cameraIds = cameraManager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                if (Objects.nonNull(characteristics)) {
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    // 判断摄像头是否为前置摄像头
                    if(cameraView.getFacing() == Facing.FRONT && facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        // 获取最大数码变焦倍数
                        return characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    }else if(cameraView.getFacing() == Facing.BACK && facing != null && facing == CameraCharacteristics.LENS_FACING_BACK){
                        return characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    }
                }
            }
        } catch (Exception e) {
        }
        return 1;
    }

    /**
     * Index 0 sets zoom 0, the 1x end; index 2 requests the top of the range and labels it with
     * maxDigitalZoom.
     */
    private void setRadioToZoom(int index){
        if(index == 0){
            cameraView.setZoom(0);
            setZoomText("1x");
        }
        if(index == 1){
            // Zoom for 2x, taking the 1x..maxDigitalZoom range as linear over 0..1. With
            // maxDigitalZoom 5 this is 0.25. It uses the same factor that onZoomChanged divides by.
            float value = 1.0f / (maxDigitalZoom - 1);
            cameraView.setZoom(value);
            setZoomText("2x");
        }
        if(index == 2){
            cameraView.setZoom(100);
            setZoomText(maxDigitalZoom + "x");
        }
    }


    /**
     * Maps a 0..100 bar value to zoom in two straight segments that meet at 50. With zoomValue 2
     * and zoomMax 5, value 50 gives (2-1)/(5-1) = 0.25 and, with K = 3, value 100 gives 0.25 +
     * 0.25 * 3 = 1.0; values above 50 recurse once to find the value at 50.
     */
    private float barToZoom(int value, float zoomValue, float zoomMax){
        float step = (zoomMax - 1.0f) / 100;
        float linear = zoomValue - 1.0f;
        float K = (zoomMax - zoomValue) / linear;
        if(value > 50){
            float zoom = barToZoom(50, zoomValue, zoomMax);
            return  zoom + zoom * K * (value - 50) * 2 / 100;
        }
        else{
            return  linear * value * 2 / step / 100 / 100;
        }

    }

    /**
     * The inverse of barToZoom for the same zoomValue and zoomMax: with 2 and 5, zoom 0.25 gives
     * 50 and zoom 1.0 gives (0.75 / 0.25 / 3 * 50) + 50 = 100. Results are floored.
     */
    private int zoomToBar( float value, float zoomValue, float zoomMax){

        float zoomStart = barToZoom(50,zoomValue, zoomMax);
        float K = (zoomMax - zoomValue) / (zoomValue - 1.0f);

        if(value > zoomStart){
            return (int)Math.floor((value - zoomStart) / zoomStart / K * 50.0f) + 50;
        }
        else{
            return (int)Math.floor(value / zoomStart * 50.0f);
        }
    }

    /**
     * Set while a hider thread is pending, so further calls only refresh lastZoomTextChange
     * instead of starting another thread.
     */
    private boolean zoomThreadRunning = false;
    /**
     * Shows the label and lets a background thread hide it once a full second passes without a new
     * call. Calls at 0 s and 0.5 s: the check at 1 s sees 0.5 s elapsed, sleeps again, and the
     * label hides at 2 s via post on the UI thread.
     */
    private void setZoomText(String text){
        zoomTextView.setText(text);
        zoomTextView.setVisibility(View.VISIBLE);
        lastZoomTextChange = System.currentTimeMillis();
        if(!zoomThreadRunning){
            zoomThreadRunning = true;
            new Thread(()->{
                try{
                    Thread.sleep(1000);
                    while(System.currentTimeMillis() - lastZoomTextChange < 1000){
                        Thread.sleep(1000);
                    }
                    zoomTextView.post(() -> zoomTextView.setVisibility(View.INVISIBLE));
                }catch (Exception e){

                }finally {
                    zoomThreadRunning = false;
                }
            }).start();
        }
    }
    /**
     * Time of the latest setZoomText call, read by the hider thread.
     */
    private long lastZoomTextChange = 0;

    private TextView zoomTextView;

    /**
     * 是否正在录像
     */
    private boolean isTakingVideo = false;


    /**
     * The latest overlay orientation, stored by the orientation listener.
     */
    private int mOrientation = 0;

    /**
     * Facing and mode from the view model are applied before open; the watermark click handler and
     * the camera listener are attached next.
     */
    private void openCamera() {


        if (!Objects.isNull(viewModel.mCameraFacing.get())) {
            cameraView.setFacing(viewModel.mCameraFacing.get());
        }
        if (!Objects.isNull(viewModel.mMode)) {
            cameraView.setMode(viewModel.mMode);
        }
        cameraView.open();
        watermarkContainer.setWatermarkOnClickListener(mWatermarkOnClickListener);

        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onCameraOpened(@NonNull CameraOptions options) {
                // The zoom buttons are made visible only when the camera reports zoom support.
                if(options.isZoomSupported()){
                    radioGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
                // Turns the 0–1 zoom back into extra magnification, so the shown factor is value +
                // 1. With maxDigitalZoom 5, newValue 0.4 gives 1.6 and the label "2.6x".
                float value = newValue / (1.0f / (maxDigitalZoom - 1));
                // Each preset gets a band of 0.05 on either side: below 0.05 checks 1x, within
                // 0.05 of maxDigitalZoom - 1 checks max, 0.95 to 1.05 checks 2x. Any other value
                // clears the check and shows the factor rounded to one decimal.
                if(value < 0.05){
                    radioGroup.check(R.id.radio1);
                }else if(value >= maxDigitalZoom -1 - 0.05){
                    radioGroup.check(R.id.radio3);
                }else if(value >= 1 - 0.05 && value < 1 + 0.05){
                    radioGroup.check(R.id.radio2);
                }else{
                    radioGroup.clearCheck();
                    setZoomText(String.format("%sx",(float)Math.round((value + 1)* 10) / 10));
                }

            }
            @Override
            public void onCameraError(@NonNull CameraException exception) {
                super.onCameraError(exception);
                // Only errors flagged unrecoverable reopen the camera; others are left to the base
                // listener.
                if (exception.isUnrecoverable()) {
                    cameraView.open();
                }
            }
            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                chronometerStart();
                startTime = System.currentTimeMillis();
                // The interval fires at once and then each second. Elapsed time is rounded to
                // whole seconds before it becomes milliseconds, so 2.6 s is reported as 3000.
                timeDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .subscribe(aLong -> {
                            long time = Math.round((System.currentTimeMillis() - startTime) / 1000.0f);

                            time = Math.max(0, time * 1000);
                            mTakeVideoTimeChangeCallback.invokeAndKeepAlive(time);
                        });
                isTakingVideo = true;
            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                chronometerStop();
                isTakingVideo = false;

                // Guarded so that a ticker already disposed, or never created, is skipped.
                if (timeDisposable != null && !timeDisposable.isDisposed()) {
                    timeDisposable.dispose();
                }
            }

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                super.onVideoTaken(result);

                // A recording stopped too short has had its file deleted and gets no result.
                if (stopRecordCallback != null && videoFile != null) {
                    JSONObject resultJson = new JSONObject();

                    // 视频生成截图
                    String absolutePath = videoFile.getAbsolutePath();
                    // 拼接封面路径
                    String thumbPath = absolutePath.substring(absolutePath.lastIndexOf("/")).replace("mp4", "jpg");

                    // Runs on a new thread because Glide's submit().get() blocks until the 200x200
                    // frame is decoded.
                    new Thread(() -> {
                        try {
                            File thumbFile = FileUtils.getTempFile("camera/video", thumbPath);
                            Bitmap bitmap = null;
                            String thumbMsg = null;

                            try {
                                // 同步获取截图
                                bitmap = Glide.with(BaseApplication.getInstance())
                                        .asBitmap()
                                        .load(absolutePath)
                                        .submit(200, 200)
                                        .get();

                                ImageUtils.saveImage(BaseApplication.getInstance(), thumbFile.getAbsolutePath(), bitmap);
                            } catch (Exception e) {
                                thumbMsg = e.getMessage();
                            }

                            // The thumbnail fields are added only when a frame was decoded; a
                            // failure while saving still leaves them in but sets errorCode to 1.
                            if (bitmap != null) {
                                resultJson.put("thumbUrl", thumbFile.getAbsolutePath());
                                resultJson.put("thumbSize", thumbFile.length());
                            }

                            resultJson.put("url", videoFile.getAbsolutePath());
                            resultJson.put("size", videoFile.length());
                            // 200 when thumbnail creation left no message, otherwise 1 with that
                            // message; url and size are sent either way.
                            resultJson.put("errorCode", StringUtils.isBlank(thumbMsg) ? 200 : 1);
                            resultJson.put("errorMessage", thumbMsg);

                            stopRecordCallback.invoke(resultJson);

                        } catch (Exception e) {
                            // Reached if getting the thumbnail file or building the JSON fails;
                            // the callback gets whatever fields were added before the failure.
                            resultJson.put("errorCode", 1);
                            resultJson.put("errorMessage", e.getMessage());
                            stopRecordCallback.invoke(resultJson);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Restarts the count from zero, turns the background red and lets the width wrap the text
     * while recording.
     */
    private void chronometerStart() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        chronometer.setBackgroundColor(Color.parseColor("#FA2A31"));
        ViewGroup.LayoutParams params = chronometer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        chronometer.setLayoutParams(params);
        chronometer.requestLayout();
    }

    /**
     * Resets the base so the next recording also starts from zero, and restores the dim background
     * and full width.
     */
    private void chronometerStop() {
        chronometer.stop();
        chronometer.setBackgroundColor(0x80000000);
        chronometer.setBase(SystemClock.elapsedRealtime());
        ViewGroup.LayoutParams params = chronometer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        chronometer.setLayoutParams(params);
        chronometer.requestLayout();
    }

    /**
     * Set by startRecord, set to null by stopRecord for a recording that is too short, and read by
     * onVideoTaken.
     */
    private File videoFile;
    /**
     * Replaced on every takePhoto call, even while a capture is pending, so the result goes to the
     * latest caller.
     */
    private UniJSCallback takePhotoCallback;

    @UniJSMethod
    public void click() {
    }

    @UniJSMethod
    public void takePhoto(UniJSCallback callback) {
        // Switches to picture mode on every call, which also undoes a video mode left by
        // startRecord.
        cameraView.setMode(Mode.PICTURE);
        takePhotoCallback = callback;


        // 避免重复拍摄
        if (!isTakingPicture) {
            isTakingPicture = true;


            // A one-shot listener: it removes itself on the first picture, so each takePhoto gets
            // one result.
            cameraView.addCameraListener(new CameraListener() {
                @Override
                public void onPictureTaken(@NonNull PictureResult result) {
                    cameraView.removeCameraListener(this);

                    // isTakingPicture is cleared in this branch as soon as decoding is requested,
                    // before the files are written.
                    if (result.getData() != null) {

                        result.toBitmap(bitmap -> {
                            if (bitmap == null) {
                                fireEvent("onError", getResult(-1, AssetsUtil.getString(R.string.base_unkown_error), null));
                                return;
                            }
                            // 裁剪
                            int offsetY = (bitmap.getHeight() - watermarkContainer.getHeight())/2;
                            bitmap = ImageUtils.scaleBitmap(bitmap, offsetY, offsetY);

                            int quality = viewModel.getQualitySize();

                            // 保存原图
                            File sourceFile = FileUtils.getTempFile("camera", System.currentTimeMillis() + "_source.jpg");

                            if (bitmap == null) {
                                fireEvent("onError", getResult(-1, AssetsUtil.getString(R.string.base_unkown_error), null));
                                return;
                            }
                            String filePath = sourceFile.getAbsolutePath();
                            filePath = filePath.replace("_source.jpg", ".jpg");
                            long thumbnailSize = 0;
                            long size = 0;
                            String errorMsg = null;

                            try {
                                // 保存水印压缩图
                                Bitmap waterMarkBitmap = WatermarkUtils.combine(bitmap, watermarkContainer.getWatermarkSnapShot().getSnapshot());
                                // A non-zero overlay orientation rotates both images about the
                                // centre of the watermarked one.
                                if(watermarkContainer.getOrientation() != 0){
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate(watermarkContainer.getOrientation(), waterMarkBitmap.getWidth() / 2F, waterMarkBitmap.getHeight() / 2F);
                                    try{
                                        bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
                                        waterMarkBitmap = Bitmap.createBitmap(waterMarkBitmap,0,0,waterMarkBitmap.getWidth(),waterMarkBitmap.getHeight(),matrix,true);
                                    }
                                    catch (OutOfMemoryError e){

                                    }
                                }
                                // The plain copy's returned value is reported as sourceSize and
                                // the watermarked copy's as size.
                                thumbnailSize = ImageUtils.saveImageToSD(getContext(),sourceFile.getAbsolutePath(), bitmap,quality);
                                size = ImageUtils.saveImageToSD(getContext(), filePath, waterMarkBitmap, quality);

                            } catch (Exception e) {
                                errorMsg = e.getMessage();
                            }

                            JSONObject object = new JSONObject();
                            object.put("sourceUrl", sourceFile.getAbsolutePath());
                            object.put("url", filePath);
                            object.put("sourceSize", thumbnailSize);
                            // The watermarked file also serves as the thumbnail, so thumbUrl
                            // equals url.
                            object.put("thumbUrl", filePath);
                            object.put("size", size);
                            // 错误处理
                            object.put("errorCode", StringUtils.isBlank(errorMsg) ? 200 : 1);
                            object.put("errorMessage", errorMsg);
                            takePhotoCallback.invoke(object);
                        });
                        isTakingPicture = false;
                    }

                }
            });

            cameraView.takePicture();
        }
    }

    // 设置水印
    @UniJSMethod
    public void setWatermark(JSONObject options,UniJSCallback callback){
        // A missing "data" key becomes an empty object; setWatermark passes false where
        // updateWatermark passes true, and answers "success" straight away.
        JSONObject data = (JSONObject) options.getOrDefault("data", new JSONObject());
        watermarkContainer.setWatermark(data,false);
        callback.invoke("success");
    }


    // 更新水印
    @UniJSMethod
    public void updateWatermark(JSONObject options) {
        JSONObject data = (JSONObject) options.getOrDefault("data", new JSONObject());
        watermarkContainer.setWatermark(data,true);
    }

    /**
     * Set by stopRecord and read by onVideoTaken, which skips the result while it is null.
     */
    UniJSCallback stopRecordCallback;

    /**
     * 开始摄像
     */
    @UniJSMethod
    public void startRecord(UniJSCallback callback) {

        // Receives the per-second elapsed time once onVideoRecordingStart starts the ticker.
        mTakeVideoTimeChangeCallback = callback;

        // 模式
        cameraView.setMode(Mode.VIDEO);
        cameraView.setVideoCodec(VideoCodec.H_264);

        videoFile = FileUtils.getTempFile("camera/video", "V" + System.currentTimeMillis() + ".mp4");
        // Set again when this recording starts.
        startTime = 0;
        // Records a snapshot into videoFile, with the view model's maximum video time as the
        // duration limit in milliseconds.
        cameraView.takeVideoSnapshot(videoFile, viewModel.getMaxVideoTime());
    }

    /**
     * 停止摄像
     */
    @UniJSMethod
    public void stopRecord(UniJSCallback callback) {
        stopRecordCallback = callback;

        // A recording still at startTime 0 or shorter than the minimum is discarded: with a 1000
        // ms minimum, stopping at 600 ms shows the toast, deletes the file and nulls videoFile so
        // onVideoTaken sends nothing. stopVideo runs in every case.
        if (startTime == 0 || System.currentTimeMillis() - startTime < viewModel.minRecordDuration.get()) {
            ToastUtils.showShort(R.string.camera_video_time_too_short);
            if (videoFile != null) {
                videoFile.delete();
                videoFile = null;
            }
        } else {
            // A recording long enough but without a file only shows an error toast.
            if (videoFile == null) {
                ToastUtils.showShort(R.string.base_unkown_error);
            }
        }
        cameraView.stopVideo();


    }




    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
    }

    /**
     * The camera is closed on pause and reopened on resume; before the host view exists there is
     * nothing to close or open.
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (cameraView != null) {
            cameraView.close();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (cameraView != null) {
            cameraView.open();
        }
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
    }

    /**
     * Releases the camera and overlay, resets the capture guard and stops the recording ticker
     * before the base cleanup.
     */
    @Override
    public void onActivityDestroy() {
        // The camera is destroyed, releasing a pending capture, the overlay's orientation listener
        // and page released, and the recording timer stopped.
        cameraView.destroy();
        watermarkContainer.destroy();
        isTakingPicture = false;
        if (timeDisposable != null && !timeDisposable.isDisposed()) {
            timeDisposable.dispose();
        }


        super.onActivityDestroy();
    }

    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * The first denied permission fires onReceive with its name and stops; when every entry is
     * granted, start runs again, rechecks and opens the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (REQUEST_CODE == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    fireEvent("onReceive", getResult(-1, String.format("没有权限%s无法正常工作.\n" +
                            "请打开【设置—权限】选项，对应用进行授权", permissions[i]), null));
                    return;
                }
            }
            // 表示全部成功了，继续操作
            start();
        }
    }


    /**
     * Stores the quality string in the view model and echoes it as a prop change.
     */
    @UniComponentProp(name = "quality")
    public void setQuality(String quality) {
        viewModel.mCameraQuality = quality;
        setProps("quality", quality);
    }


    /**
     * "0" selects picture mode and any other value video; device orientation is enabled only
     * outside picture mode.
     */
    @UniComponentProp(name = "mode")
    public void setMode(String mode) {
        setProps("mode", mode);

        Mode m = "0".equals(mode) ? Mode.PICTURE : Mode.VIDEO;
        if (cameraView != null) {
            cameraView.setMode(m);
            cameraView.setUseDeviceOrientation(!"0".equals(mode));
        }
    }

    /**
     * "0" selects the back camera and any other value the front; the choice is stored so
     * openCamera applies it when the view isn't created yet.
     */
    @UniComponentProp(name = "cameraIndex")
    public void setFacing(String facing) {
        setProps("cameraIndex", facing);
        viewModel.mCameraFacing.set("0".equals(facing) ? Facing.BACK : Facing.FRONT);
        if (cameraView != null) {
            cameraView.setFacing(Objects.requireNonNull(viewModel.mCameraFacing.get()));
        }
    }

    /**
     * Fires onPropsChange with {type: "prop", name: value}, but only once cameraView exists, so
     * props set before the host view is created emit nothing.
     */
    private void setProps(String name, Object value) {
        if (cameraView != null) {
            JSONObject object = new JSONObject();
            object.put("type", "prop");
            object.put(name, value);
            fireEvent("onPropsChange", object);
        }
    }
}
