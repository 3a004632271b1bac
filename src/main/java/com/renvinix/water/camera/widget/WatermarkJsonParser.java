/*
 * Builds the JSON text given to the watermark renderer from a WatermarkEntity: layout config and
 * type, effective style values, and the checked items as change entries.
 */
package com.renvinix.water.camera.widget;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkJsonParser {

    private static final String TAG = "WatermarkJsonParser";

    /**
     * Layout and style keys appear only when their DTOs are non-null, and org.json drops a key put
     * with a null value. On JSONException the partly built object is still returned.
     */
    public static String watermarkToRenderInfo(WatermarkEntity watermarkEntity) {
        JSONObject watermarkJSON = new JSONObject();
        try {
            if (watermarkEntity.watermarkLayoutDto != null) {
                watermarkJSON.put("watermarkTemplateConfig", watermarkEntity.watermarkLayoutDto.canvasConfig);
                watermarkJSON.put("watermarkTemplateType", watermarkEntity.watermarkLayoutDto.styleType);
            }
            if (watermarkEntity.watermarkTemplateStyleDTO != null) {
                JSONObject watermarkStyleJSON = new JSONObject();
                watermarkStyleJSON.put("themeColor", watermarkEntity.watermarkTemplateStyleDTO.getColor());
                watermarkStyleJSON.put("opacity", watermarkEntity.watermarkTemplateStyleDTO.getTransparency());
                watermarkStyleJSON.put("width", watermarkEntity.watermarkTemplateStyleDTO.getWidth());
                watermarkStyleJSON.put("iconUrl", watermarkEntity.watermarkTemplateStyleDTO.getIconUrl());
                watermarkJSON.put("watermarkStyle", watermarkStyleJSON);
            }
            // fastjson writes the public fields of each change item; the text is reparsed with
            // org.json so it nests as an array rather than a quoted string.
            String watermarkItemListString = JSON.toJSONString(watermarkEntity.getWatermarkChangeList());
            JSONArray watermarkItemListJSON = new JSONArray(watermarkItemListString);
            watermarkJSON.put("watermarkItemList", watermarkItemListJSON);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return watermarkJSON.toString();
    }

}
