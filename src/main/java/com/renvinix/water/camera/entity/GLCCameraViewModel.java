/*
 * Keeps the camera screen's settings and captured photos in plain and observable fields, and
 * builds RxJava pipelines that save photos to the album and fill in a photo's location and
 * watermark text. The pipelines are cold Observables placed on the io scheduler, so nothing runs
 * until a caller subscribes. They change the GLCPhoto objects held in mPhotos in place.
 * getQualitySize maps the stored quality code to a number.
 */
package com.renvinix.water.camera.entity;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.renvinix.water.camera.R;
import com.renvinix.water.camera.utils.AssetsUtil;
import com.renvinix.water.camera.utils.BaseApplication;
import com.renvinix.water.camera.utils.GPhotoUtils;
import com.renvinix.water.camera.utils.ImageUtils;
import com.renvinix.water.camera.widget.WatermarkEntity;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class GLCCameraViewModel{
    private static final String TAG = "GLCCameraViewModel";
    public static String TYPE_AUDIO = "audio";
    public static String TYPE_PHOTO = "photo";
    public static String TYPE_VIDEO = "video";
    public static String TYPE_ALBUM_PHOTO = "albumPhoto";
    public static String TYPE_ALBUM_VIDEO = "albumVideo";
    public static final String RATIO_1_1 = "1:1";
    public static final String RATIO_4_3 = "3:4";
    public static final String RATIO_16_9 = "9:16";
    public static String QUALITY_UHD = "1";//高画质
    public static String QUALITY_HD = "2";//中画质
    public static String QUALITY_SD = "3";//低画质
    public ObservableField<Long> minRecordDuration = new ObservableField<Long>(5L); //视频最小录制时长
    public ObservableField<Flash> mCameraFlashMode = new ObservableField<>(Flash.AUTO); // 闪光灯模式

    public Boolean mBtnTransparentMode = false; //取景框水印按钮透明状态 true:透明false:不透明  默认不透明
    public String mCameraRatio = RATIO_4_3;      //拍摄分辨率
    public String mCameraQuality = QUALITY_HD;    //拍摄清晰度
    public ObservableField<Facing> mCameraFacing = new ObservableField<Facing>(Facing.BACK);  //相机选择
    public Mode mMode = Mode.PICTURE;        //拍摄模式
    public ObservableField<Boolean> mCameraEnable = new ObservableField<Boolean>(true); // 相机是否可用
    public ObservableList<GLCPhoto> mPhotos = new ObservableArrayList<>();  //拍摄 或者 手动添加的

    /**
     * Format key with five %s slots; String.format throws MissingFormatArgumentException if given
     * fewer than five arguments and ignores extra ones.
     */
    public static final String WATERMARK_ENABLE_SWITCH = "watermark_enable_switch_%s_%s_%s_%s_%s";

    /**
     * 当前选中的水印
     */
    public WatermarkEntity mSelectWatermark = new WatermarkEntity();
    public MutableLiveData<Boolean> mUpdateWatermarkViewEvent = new MutableLiveData<>();
    /**之前获取的位置信息*/
    private volatile GLCLocationInfo mPreLocationInfo;
    /**
     * Starts false; as an AtomicBoolean it can be tested and set in one step from any thread.
     */
    private final AtomicBoolean isShowSelectCategoryDialog = new AtomicBoolean();

    //图片 存入相册
    public Observable<GLCPhoto> savePhotos() {
        // mPhotos is iterated when subscribed, on the io thread because subscribeOn covers the
        // whole chain. Photos already saved are dropped, and each remaining one is emitted after
        // the save attempt, with saved holding the result.
        return Observable.fromIterable(mPhotos)
                .filter(photo -> !photo.saved)
                .subscribeOn(Schedulers.io())
                .map(photo -> {
                    // Photos without a file pass through unsaved, so they are picked up again on
                    // the next call.
                    if (!photo.saved && photo.mFile != null) {
                        photo.saved = ImageUtils.saveImageToAlbum(BaseApplication.getInstance(), photo.mFile);
                    }
                    return photo;
                });
    }

    /**
     * 根据照片的经纬度补全位置信息,然后在另一个异步中更新水印
     */
    public Observable<GLCPhoto> updateGLCPhotoLocalInfo(GLCPhoto photo) {
        Observable<GLCPhoto> photoWithLocation;
        if (photo.hasLocationInfo()) {
            photoWithLocation = Observable.just(photo);
        } else {
            double[] position = GPhotoUtils.getLocation(photo.localMedia.getRealPath());
            // Coordinates of exactly 0,0 are taken as absent, so the photo skips the lookup and
            // gets the fallback text below.
            if (position[0] == 0 && position[1] == 0) {
                photoWithLocation = Observable.just(photo);
            } else {
                Double[] positions = Coordtransform.WGS84ToGCJ02(position[1], position[0]);
                // Lookup errors become the ERROR sentinel so the stream keeps going; ERROR leaves
                // photo.locationInfo unchanged.
                photoWithLocation = getLocationInfo(positions[0], positions[1])

                        .onErrorReturn(throwable -> GLCLocationInfo.ERROR)
                        .map(info -> {
                            if (!info.isError()) {
                                photo.locationInfo = info;
                            }
                            return photo;
                        });
            }
        }
        // mapsite is preferred over the position string; with no location the text falls back to
        // the cannot-get string. The io scheduler set here also covers the lookup upstream.
        return photoWithLocation.map(updatedPhoto -> {
            if (updatedPhoto.hasLocationInfo()) {
                if (updatedPhoto.locationInfo.mapsite != null) {
                    updatedPhoto.getWatermarkEntity().setLocationItem(updatedPhoto.locationInfo.mapsite);

                } else {
                    updatedPhoto.getWatermarkEntity().setLocationItem(updatedPhoto.locationInfo.position);
                }
            } else {
                updatedPhoto.getWatermarkEntity().setLocationItem(AssetsUtil.getString(R.string.camera_error_cannot_got));
            }
            // Weather is always set to the cannot-get string, even when a location was found.
            updatedPhoto.getWatermarkEntity().setWeatherItem(AssetsUtil.getString(R.string.camera_error_cannot_got));
            return updatedPhoto;
        }).subscribeOn(Schedulers.io());
    }

    public Observable<GLCLocationInfo> getLocationInfo(double latitude, double longitude) {
        return null;
    }

    //最大录像时间
    public int getMaxVideoTime() {
        // 600 * 1000 = 600000, which is ten minutes if read as milliseconds.
        return 600 * 1000;
    }

    private Disposable mUpdateWatermarkRealTimeDisposable;

    //视频拍摄分辨率判断 sd 低画质 ud 高画质 hd 中画质
    public int getQualitySize() {
        // Only UHD gives 100; SD, HD and any other code give 50, null included, since equals is
        // called on the constant.
        if (QUALITY_SD.equals(mCameraQuality)) {
            return 50;
        } else if (QUALITY_UHD.equals(mCameraQuality)) {
            return 100;
        } else {
            return 50;
        }
    }

    public void updateSendTrackInfo() {
        for (GLCPhoto photo : mPhotos) {
            photo.isVideo();
        }
    }
}
