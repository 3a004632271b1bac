/*
 * Holds a looked-up place and weather for a photo, plus a shared ERROR sentinel; isValid checks
 * whether the data is usable.
 */
package com.renvinix.water.camera.entity;

import android.text.TextUtils;

import com.renvinix.water.camera.R;
import com.renvinix.water.camera.utils.AssetsUtil;
import com.renvinix.water.camera.utils.PositionResult;

public class GLCLocationInfo {
    public String position;
    public PositionResult.Position mapsite;
    public Long time;
    public String weather;
    /**
     * Shared sentinel; isError and isValid test it by reference, so a new empty instance is not an
     * error.
     */
    public static GLCLocationInfo ERROR = new GLCLocationInfo();
    /**
     * 对象地理定位产生的时间，缺省是System.currentTimeMillis
     */
    public long localTimeStamp = System.currentTimeMillis();

    /**
     * 是否获取了正确的定位信息
     */
    public boolean isValid(boolean checkDetail) {
        String dataGetting = AssetsUtil.getString(R.string.camera_data_getting);
        boolean timeValid = this != ERROR && time != null && time > 0;
        // With checkDetail, the result needs a positive time and a non-ERROR object. Weather must
        // be non-empty and not the data-getting text. It also needs either a mapsite or a usable
        // position string.
        return checkDetail ? !(
                (!timeValid) ||
                        dataGetting.equals(weather) ||
                        TextUtils.isEmpty(weather) ||
                        (mapsite == null && (TextUtils.isEmpty(position) || dataGetting.equals(position)))
        ) : timeValid;
    }

    public boolean isError() {
        return this == ERROR;
    }

}
