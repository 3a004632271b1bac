/*
 * Contract for a watermark view: size, alpha, template id, item values and style settings.
 */
package com.renvinix.water.camera.widget;

import java.util.List;

public interface IWatermark {

    void setSize(int width, int height);

    void setAlpha(float alpha);

    void setTemplateId(Long id);

    void changeItem(List<WatermarkChangeItem> changeItemList);

    void setStyle(Float width, Float transparency, String color);

}
