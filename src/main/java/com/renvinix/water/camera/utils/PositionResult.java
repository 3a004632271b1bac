/*
 * Wraps Position, a Serializable set of public string fields naming one place, all null until set.
 */
package com.renvinix.water.camera.utils;

import java.io.Serializable;

public class PositionResult {

    /**
     * 地图位置: 省、市、区、镇和地点名
     */
    public static class Position implements Serializable {
        public String pname;
        public String cityname;
        public String adname;
        public String townname;
        public String name;
    }
}
