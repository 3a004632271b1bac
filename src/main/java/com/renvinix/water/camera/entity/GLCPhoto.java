/*
 * Models one captured or imported media item (image, video or audio) together with the watermark
 * template chosen for it, its file location and size, and a few in-memory caches. A photo is built
 * from a LocalMedia or a File plus a WatermarkEntity, and setWatermarkEntity copies the template
 * and flattens its checked items into values. getSize and hasExifWatermark compute on first use
 * and cache the result in fields, while setExifWatermark writes a small JSON flag into the file's
 * EXIF user comment. Java serialization skips the transient fields, and a Parcel carries only what
 * writeToParcel lists, so bitmaps, the cached size and the drawing flags never travel with the
 * object.
 */
package com.renvinix.water.camera.entity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.renvinix.water.camera.utils.BaseApplication;
import com.renvinix.water.camera.utils.GParcelUtils;
import com.renvinix.water.camera.utils.GPhotoUtils;
import com.renvinix.water.camera.utils.ImageUtils;
import com.renvinix.water.camera.widget.WatermarkContainer;
import com.renvinix.water.camera.widget.WatermarkEntity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GLCPhoto implements Serializable, Parcelable {

    private static final String TAG = "GLCPhoto";
    public transient Bitmap sourceBitmap;
    public transient Bitmap thumbnailBitmap;
    public transient Bitmap bitmap;
    /**
     * Volatile so a flag set on one thread is seen by others; setWatermarkEntity sets drawn to
     * true only when no template is held.
     */
    public transient volatile boolean watermarkCombined;
    public transient volatile boolean drawn;
    /**
     * Cached by getSize as {width, height, third value}: rotation for video, EXIF degree for an
     * image, 0 when the image was measured from its file, and 1 when there is no LocalMedia.
     */
    public transient int[] size;
    public transient boolean saved = false;
    public transient LocalMedia localMedia;
    public transient int combineProgress = 0;
    /**
     * Set through setFile, which also fills fileSize and fileUrl; delete removes only this file.
     */
    public File mFile;
    public transient GLCLocationInfo locationInfo;
    public String remark;
    public String audioTranslate;
    public String fileUrl;
    public String sourceFileUrl;
    public Long fileSize = 0L;
    public String watermark;
    public Long templateId = 0L;
    /**
     * Checked items of the watermark template, rebuilt by setWatermarkEntity; set to null when the
     * template is null.
     */
    public List<WatermarkItemResult> values;
    public WatermarkEntity.WatermarkTemplateStyleDTODTO style;
    public WatermarkContainer.WatermarkLayoutInfo watermarkLayoutInfo;
    public int orientation;
    /**
     * Values of sourceType; isVideo prefers the LocalMedia MIME type over this field when a
     * LocalMedia is present.
     */
    public static final int SOURCE_TYPE_AUDIO = 2;
    public static final int SOURCE_TYPE_VIDEO = 1;
    public static final int SOURCE_TYPE_IMAGE = 0;
    public int sourceType = SOURCE_TYPE_IMAGE;
    private String videoUrl;
    private String audioUrl;
    private transient WatermarkEntity watermarkEntity;
    /**
     * Null until the EXIF flag has been read; see hasExifWatermark.
     */
    private Boolean photoHasWatermark;
    public String thumbUrl;
    public boolean watermarkEnable = true;

    /**
     * Gallery items clear the location info on the held copy of the template.
     */
    public GLCPhoto(LocalMedia media, WatermarkEntity watermarkEntity) {
        this.localMedia = media;
        this.setWatermarkEntity(watermarkEntity, true);
    }

    /**
     * Keeps the template's location info, unlike the LocalMedia constructor.
     */
    public GLCPhoto(File file, WatermarkEntity watermarkEntity) {
        this.setFile(file);
        this.setWatermarkEntity(watermarkEntity, false);
    }

    public void setFile(File file) {
        this.mFile = file;
        if (file != null) {
            this.fileSize = file.length();
            fileUrl = "file://" + file.getAbsolutePath();
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        sourceType = SOURCE_TYPE_VIDEO;
        String filePath = videoUrl.replace("file://", "");
        File file = new File(filePath);
        this.fileSize = file.length();
        File imageFile = new File(filePath + ".png");
        try {
            // Blocks until Glide returns the decoded frame; any load or save failure is printed
            // and leaves thumbUrl unchanged.
            Bitmap bitmap = Glide.with(BaseApplication.getInstance()).asBitmap().load(filePath).submit().get();
            ImageUtils.saveImage(BaseApplication.getInstance(), imageFile.getAbsolutePath(), bitmap);
            thumbUrl = "file://" + imageFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Like setVideoUrl but with no thumbnail; sourceType becomes SOURCE_TYPE_AUDIO.
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
        sourceType = SOURCE_TYPE_AUDIO;
        String filePath = audioUrl.replace("file://", "");
        File file = new File(filePath);
        this.fileSize = file.length();
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public WatermarkEntity getWatermarkEntity() {
        return watermarkEntity;
    }

    /**
     * WatermarkEntity.ERROR is handled like null. The held template is the value returned by
     * GParcelUtils.copy, and clearLocationInfo is called on that value rather than on the
     * argument.
     */
    public void setWatermarkEntity(WatermarkEntity watermarkEntity, boolean clearLocation) {
        if (watermarkEntity != null && watermarkEntity != WatermarkEntity.ERROR) {
            watermarkEntity = (WatermarkEntity) GParcelUtils.copy(watermarkEntity);
            this.watermarkEntity = watermarkEntity;
        } else {
            watermarkEntity = null;
            this.watermarkEntity = null;
        }
        // With a template held, drawn is reset to false; with none it becomes true.
        drawn = watermarkEntity == null;
        if (watermarkEntity != null) {
            if (clearLocation) {
                watermarkEntity.clearLocationInfo();
            }
            watermark = watermarkEntity.code;
            templateId = watermarkEntity.id;
            // If the template has no item list, values keeps whatever it held before.
            if (watermarkEntity.watermarkItemDtoList != null) {
                values = new ArrayList<>();
                for (WatermarkEntity.WatermarkItemDtoListDTO item : watermarkEntity.watermarkItemDtoList) {
                    // Only checked items become WatermarkItemResult entries, in list order.
                    if (item.isChecked) {
                        values.add(new WatermarkItemResult(item.name, item.getItemLabel(), item));
                    }
                }
            }
            if (watermarkEntity.watermarkTemplateStyleDTO != null) {
                style = watermarkEntity.watermarkTemplateStyleDTO;
            }
        } else {
            // Without a template only watermark and values are cleared; templateId and style keep
            // their earlier values.
            watermark = null;
            values = null;
        }
    }

    /**
     * A location in its error state counts as no location.
     */
    public boolean hasLocationInfo() {
        return locationInfo != null && !locationInfo.isError();
    }

    public void setExifWatermark(boolean watermark) {
        JSONObject json = new JSONObject();
        try {
            json.put("watermark", watermark ? 1 : 0);
            ImageUtils.setExifAttribute(mFile == null ? new File(fileUrl.replace("file://", "")) : mFile, ExifInterface.TAG_USER_COMMENT, json.toString());
            // Read again from the rewritten EXIF on the next hasExifWatermark.
            photoHasWatermark = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is cached after the first EXIF read, until setExifWatermark rewrites it. It also
     * survives parcelling as a three-state value, so it is not read again.
     */
    public boolean hasExifWatermark() {
        if (photoHasWatermark == null) {
            // Falls back to the LocalMedia real path when there is no mFile.
            photoHasWatermark = hasExifWatermark(mFile == null ? new File(localMedia.getRealPath()) : mFile);
        }
        return photoHasWatermark;
    }

    /**
     * Returns true only when the user comment is JSON whose watermark key is 1; an empty comment,
     * unparsable JSON, a missing key or any other number gives false.
     */
    public static boolean hasExifWatermark(File file) {
        String userComment = ImageUtils.getExifAttribute(file, ExifInterface.TAG_USER_COMMENT);
        if (!TextUtils.isEmpty(userComment)) {
            try {
                JSONObject json = new JSONObject(userComment);
                return 1 == json.optInt("watermark");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Removes only mFile; no fields are reset afterwards.
     */
    public void delete() {
        if (mFile != null) {
            mFile.delete();
        }
    }

    /**
     * Computes once and caches in size. For video, width and height come from
     * MediaMetadataRetriever and are swapped when rotation is not a multiple of 180, so 1920x1080
     * at 90 gives {1080, 1920, 90}. Unreadable metadata leaves its slot at 0, and a rotation that
     * fails to parse counts as upright.
     */
    public int[] getSize() {
        if (size != null) {
            return size;
        }
        if (localMedia != null) {
            if (isVideo()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(localMedia.getRealPath());
                size = new int[3];
                boolean normalVideo = true;
                try {
                    int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    normalVideo = rotation % 180 == 0;
                    size[2] = rotation;
                } catch (Exception e) {
                }
                try {
                    size[0] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                } catch (Exception e) {
                }
                try {
                    size[1] = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception e) {
                }
                try {
                    retriever.release();
                } catch (Exception e) {
                }
                if (!normalVideo) {
                    int tmp = size[0];
                    size[0] = size[1];
                    size[1] = tmp;
                }
            } else {
                // Images take LocalMedia's size and swap it for EXIF 90 or 270, so 4000x3000 at 90
                // becomes {3000, 4000, 90}.
                int width = localMedia.getWidth();
                int height = localMedia.getHeight();
                int degree = 0;
                try {
                    ExifInterface exifInterface = new ExifInterface(localMedia.getRealPath());
                    int orientation = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        degree = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        degree = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        degree = 270;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A zero dimension means LocalMedia lacks the size, so the file is measured
                // instead and the degree is dropped to 0.
                if (width == 0 || height == 0) {
                    int[] size = GPhotoUtils.getSize(localMedia.getRealPath());
                    this.size = new int[]{size[0], size[1], 0};
                } else {
                    if (degree == 90 || degree == 270) {
                        int tmp = width;
                        width = height;
                        height = tmp;
                    }
                    this.size = new int[]{width, height, degree};
                }
            }
        } else {
            // Without LocalMedia the size is measured from the fileUrl path and the third slot is
            // set to 1.
            int[] size = GPhotoUtils.getSize(fileUrl.replace("file://", ""));
            this.size = new int[]{size[0], size[1], 1};
        }
        return this.size;
    }

    /**
     * LocalMedia's MIME type decides when present, such as video/mp4; otherwise sourceType does.
     */
    public boolean isVideo() {
        if (localMedia != null) {
            return localMedia.getMimeType().startsWith("video");
        }
        return sourceType == SOURCE_TYPE_VIDEO;
    }

    public boolean isAudio() {
        return sourceType == SOURCE_TYPE_AUDIO;
    }

    /**
     * One checked template item: its name as title, its label as value, and a clone of the item in
     * extra, which stays null if cloning is refused.
     */
    public static class WatermarkItemResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String value;
        public WatermarkEntity.WatermarkItemDtoListDTO extra;

        public WatermarkItemResult(String name, String value, WatermarkEntity.WatermarkItemDtoListDTO item) {
            this.title = name;
            this.value = value;
            try {
                this.extra = (WatermarkEntity.WatermarkItemDtoListDTO) item.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match readFromParcel exactly, because a Parcel is read back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.mFile);
        dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sourceType);
        dest.writeString(this.fileUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.audioUrl);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.sourceFileUrl);
        // writeValue keeps the boxed Long, so readValue returns it as an object.
        dest.writeValue(this.fileSize);
        dest.writeString(this.watermark);
        dest.writeLong(this.templateId);
        dest.writeInt(this.orientation);
        dest.writeString(this.audioTranslate);
        dest.writeString(this.remark);
        // Encodes the cached flag as 0 for unknown, 1 for true and 2 for false.
        dest.writeInt(photoHasWatermark == null ? 0 : (photoHasWatermark ? 1 : 2));
        dest.writeList(this.values);
        dest.writeParcelable(this.watermarkLayoutInfo, flags);
        dest.writeParcelable(this.localMedia, flags);
        dest.writeParcelable(this.watermarkEntity, flags);
    }

    /**
     * Fields not read here keep their defaults, so a rebuilt photo has no bitmaps, no cached size
     * or location, drawn false and a null style.
     */
    public void readFromParcel(Parcel source) {
        this.mFile = (File) source.readSerializable();
        this.saved = source.readByte() != 0;
        this.sourceType = source.readInt();
        this.fileUrl = source.readString();
        this.videoUrl = source.readString();
        this.audioUrl = source.readString();
        this.thumbUrl = source.readString();
        this.sourceFileUrl = source.readString();
        this.fileSize = (Long) source.readValue(Long.class.getClassLoader());
        this.watermark = source.readString();
        this.templateId = source.readLong();
        this.orientation = source.readInt();
        this.audioTranslate = source.readString();
        this.remark = source.readString();
        int tempPhotoHasWatermark = source.readInt();
        this.photoHasWatermark = tempPhotoHasWatermark == 0 ? null : (tempPhotoHasWatermark == 1);
        // readList appends into the given list, so a fresh list is created first.
        this.values = new ArrayList<>();
        source.readList(this.values, WatermarkItemResult.class.getClassLoader());
        this.watermarkLayoutInfo = source.readParcelable(WatermarkContainer.WatermarkLayoutInfo.class.getClassLoader());
        this.localMedia = source.readParcelable(LocalMedia.class.getClassLoader());
        this.watermarkEntity = source.readParcelable(WatermarkEntity.class.getClassLoader());
    }

    protected GLCPhoto(Parcel in) {
        this.readFromParcel(in);
    }

    /**
     * Lets Android rebuild photos from a Parcel through the protected constructor.
     */
    public static final Creator<GLCPhoto> CREATOR = new Creator<GLCPhoto>() {
        @Override
        public GLCPhoto createFromParcel(Parcel source) {
            return new GLCPhoto(source);
        }

        @Override
        public GLCPhoto[] newArray(int size) {
            return new GLCPhoto[size];
        }
    };
}
