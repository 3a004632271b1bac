package com.renvinix.water.camera.widget;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WatermarkJsonParser {

    private static final String TAG = "WatermarkJsonParser";

    /**
     * Layout and style keys are left out when their objects are null, while the item list is
     * always present. On JSONException the partially built JSON is still returned.
     */
    public static String watermarkToRenderInfo(WatermarkEntity changeItem) {
        JSONObject watermarkJSON = new JSONObject();
        try {
            if (changeItem.watermarkLayoutDto != null) {
                watermarkJSON.put("watermarkTemplateConfig", changeItem.watermarkLayoutDto.canvasConfig);
                watermarkJSON.put("watermarkTemplateType", changeItem.watermarkLayoutDto.styleType);
            }
            if (changeItem.watermarkTemplateStyleDTO != null) {
                JSONObject watermarkStyleJSON = new JSONObject();
                watermarkStyleJSON.put("themeColor", changeItem.watermarkTemplateStyleDTO.getColor());
                watermarkStyleJSON.put("opacity", changeItem.watermarkTemplateStyleDTO.getTransparency());
                watermarkStyleJSON.put("width", changeItem.watermarkTemplateStyleDTO.getWidth());
                watermarkStyleJSON.put("iconUrl", changeItem.watermarkTemplateStyleDTO.getIconUrl());
                watermarkJSON.put("watermarkStyle", watermarkStyleJSON);
            }
            // fastjson serializes the public fields, and reparsing nests the list as a real array
            // instead of a quoted string.
            String watermarkItemListString = JSON.toJSONString(changeItem.getWatermarkChangeList());
            JSONArray watermarkItemListJSON = new JSONArray(watermarkItemListString);
            watermarkJSON.put("watermarkItemList", watermarkItemListJSON);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return watermarkJSON.toString();
    }

}
