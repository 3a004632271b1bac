/*
 * Holds a captured address, time and weather, stamps the creation time, and checks whether the
 * data is usable; the shared ERROR instance marks a failed lookup and never validates.
 */
package com.renvinix.water.camera.utils;

import android.text.TextUtils;

import com.renvinix.water.camera.R;

public class TsLocationInfo {

	public String position;// 地址
	public Long time;// 时间
	public String weather;// 天气

	public PositionResult.Position mapsite;// 地图位置 可能为空; 用position代替

	public long localTimeStamp;

	// 错误时的特殊提示信息

	public static TsLocationInfo ERROR = new TsLocationInfo();

	public TsLocationInfo() {
		localTimeStamp = System.currentTimeMillis();
	}

	/**
	 * 校验天气信息是否合法
	 * 
	 * @param checkDetail 为true时还要求天气和地址都已获取
	 */
	public boolean isValid(boolean checkDetail) {
		String getting = AssetsUtil.getString(R.string.camera_data_getting);
		if (checkDetail) {// 严格校验
			// Strict mode also rejects weather or address that is empty or still shows the
			// "getting" placeholder text, though a non-null map position can stand in for the
			// address.
			return (this != ERROR && time != null && time > 0)
					&& (!getting.equals(weather) && !TextUtils.isEmpty(weather))
					&& (mapsite != null || (!TextUtils.isEmpty(position) && !getting.equals(position)));
		}
		return this != ERROR && time != null && time > 0;
	}

	public boolean isError() {
		return this == ERROR;
	}
}
