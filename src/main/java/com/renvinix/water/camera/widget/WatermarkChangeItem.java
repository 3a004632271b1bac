/*
 * One display entry for a watermark item, with code, label, value and group held in public fields
 * set once by the constructor.
 */
package com.renvinix.water.camera.widget;

//用于移动端界面组件渲染
public class WatermarkChangeItem {

    public WatermarkChangeItem(String code, String label, String value, String group) {
        this.code = code;
        this.label = label;
        this.value = value;
        this.group = group;
    }

    public String code;

    //item名称
    public String label;

    //item值
    public String value;

    //水印项分组
    public String group;
}
