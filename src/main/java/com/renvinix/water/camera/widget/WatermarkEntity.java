/*
 * Holds one watermark template: identifying fields, a style, a layout and an ordered list of
 * items, each tagged with a data source type code. The camera side fills live items through
 * updateLocationInfo, setTimeItem, setLocationItem, setWeatherItem or setLocationInfoUnknown, and
 * asks hasRealTimeInfo and getRealTimeInfoInterval whether and how often to refresh. Each item
 * keeps a base value in nameInfo and an override in nameInfoModified, and getWatermarkChangeList
 * turns the checked items into display entries through getItemLabel. A null item list means the
 * details are not loaded yet, and every method here that walks the list does nothing then.
 */
package com.renvinix.water.camera.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvinix.water.camera.R;
import com.renvinix.water.camera.utils.AssetsUtil;
import com.renvinix.water.camera.utils.PositionResult;
import com.renvinix.water.camera.utils.StringUtils;
import com.renvinix.water.camera.utils.TsLocationInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//水印数据
public class WatermarkEntity implements Serializable, Parcelable {

    /**
     * Corner codes; RIGHT_TOP is 3 and RIGHT_BOTTOM is 4, so the numbers do not follow left/right
     * order.
     */
    public static final int POSITION_LEFT_BOTTOM = 1;
    public static final int POSITION_LEFT_TOP = 2;
    public static final int POSITION_RIGHT_BOTTOM = 4;
    public static final int POSITION_RIGHT_TOP = 3;

    private static final long serialVersionUID = 1L;

    /**
     * Starts as NET_ALL; it is parcelled as its ordinal, or -1 when null, so it can come back as
     * null.
     */
    private DataSourceType dataFromType = DataSourceType.NET_ALL;

    //是否为缓存中最新数据
    public transient boolean cacheIsNewestVersion = false;

    /**
     * Parcelled with writeValue, so a null id survives the round trip.
     */
    public Long id;

    public String name;

    public String thumbnailUrl;

    public String productCode;

    //水印编码
    public String code;

    public long modifyTime;

    /**
     * Boxed and parcelled with writeValue, so null is kept as null.
     */
    public Boolean position;

    /**
     * One shared empty instance; its item list is null, so needQueryDetailInfo returns true for
     * it.
     */
    public static WatermarkEntity ERROR = new WatermarkEntity();

    public String categoryId;

    public WatermarkTemplateStyleDTODTO watermarkTemplateStyleDTO;

    public WatermarkLayoutDtoDTO watermarkLayoutDto;

    //为 null 时需要查询详情
    public List<WatermarkItemDtoListDTO> watermarkItemDtoList;

    /**
     * Used by CREATOR; all reading is left to readFromParcel, which must follow the field order of
     * writeToParcel.
     */
    protected WatermarkEntity(Parcel in) {
        readFromParcel(in);
    }

    public WatermarkEntity() {
    }

    /**
     * Parcelled by ordinal, so reordering these constants changes what already written parcels
     * decode to.
     */
    public enum DataSourceType {
        //所有数据全是网络加载回来的，不存在缓存数据
        NET_ALL,
        //模板为缓存数据
        CACHE,
    }

    public DataSourceType getDataFromType() {
        return dataFromType;
    }

    public void setDataFromType(DataSourceType dataFromType) {
        this.dataFromType = dataFromType;
    }

    /**
     * An empty list counts as loaded; only null asks for a detail query.
     */
    public boolean needQueryDetailInfo() {
        return this.watermarkItemDtoList == null;
    }

    /**
     * Assigns references, so after this call both entities share the same item list and DTO
     * objects, and edits to an item show in both. Id, name, code and dataFromType are left as they
     * were.
     */
    public void copyDetailInfo(WatermarkEntity watermarkEntity) {
        this.watermarkLayoutDto = watermarkEntity.watermarkLayoutDto;
        this.watermarkTemplateStyleDTO = watermarkEntity.watermarkTemplateStyleDTO;
        this.watermarkItemDtoList = watermarkEntity.watermarkItemDtoList;
        this.modifyTime = watermarkEntity.modifyTime;
    }

    /**
     * Same answer as hasLocationInfo: true only when a checked weather or position item exists.
     */
    public boolean needPosition() {
        return hasLocationInfo();
    }

    /**
     * Returns this for chaining and does nothing when the list is null, or the info is null or the
     * TsLocationInfo.ERROR sentinel. Values go to nameInfo, so any override in nameInfoModified
     * still wins in getItemLabel, and isChecked is not consulted.
     */
    public WatermarkEntity updateLocationInfo(TsLocationInfo locationInfo) {
        if (watermarkItemDtoList == null) {
            return this;
        }
        if (locationInfo == null || locationInfo == TsLocationInfo.ERROR) {
            return this;
        }
        for (WatermarkItemDtoListDTO dtoListDTO : watermarkItemDtoList) {
            // Current time is server time plus time passed locally: with time 1000000 captured at
            // localTimeStamp 500000 and now 503000, the item gets "1003000". A null server time
            // gives "", which getTimeValue cannot parse and shows as the cannot-get text.
            if (WatermarkItemDtoListDTO.TYPE_TIME.equals(dtoListDTO.dataSourceType)) {
                // 以服务端时间加上本地流逝的时间作为当前时间
                dtoListDTO.nameInfo = locationInfo.time != null ? String.valueOf(System.currentTimeMillis() - locationInfo.localTimeStamp + locationInfo.time) : "";
            } else if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(dtoListDTO.dataSourceType)) {
                dtoListDTO.nameInfo = locationInfo.weather;
            } else if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(dtoListDTO.dataSourceType)) {
                // A structured site goes through the item's setLocation; without one the plain
                // position text is stored as is.
                if (locationInfo.mapsite != null) {
                    dtoListDTO.setLocation(locationInfo.mapsite);
                } else {
                    dtoListDTO.nameInfo = locationInfo.position;
                }
            }
        }
        return this;
    }

    /**
     * Writes the cannot-get text to time, weather and position items, checked or not, and clears
     * their overrides so that text is what shows. For a time item getTimeValue then fails to parse
     * the text as a number and returns the same cannot-get string.
     */
    public void setLocationInfoUnknown() {
        if (watermarkItemDtoList == null) {
            return;
        }
        String string = AssetsUtil.getString(R.string.camera_error_cannot_got);
        for (WatermarkItemDtoListDTO dtoListDTO : watermarkItemDtoList) {
            if (WatermarkItemDtoListDTO.TYPE_TIME.equals(dtoListDTO.dataSourceType)) {
                dtoListDTO.nameInfo = string;
                dtoListDTO.nameInfoModified = null;
            } else if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(dtoListDTO.dataSourceType)) {
                dtoListDTO.nameInfo = string;
                dtoListDTO.nameInfoModified = null;
            } else if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(dtoListDTO.dataSourceType)) {
                dtoListDTO.nameInfo = string;
                dtoListDTO.nameInfoModified = null;
            }
        }
    }

    /**
     * Counts only checked weather or position items; time is left out, unlike hasRealTimeInfo.
     */
    public boolean hasLocationInfo() {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (itemDtoListDTO.isChecked && (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(itemDtoListDTO.dataSourceType)
                        || WatermarkItemDtoListDTO.TYPE_POSITION.equals(itemDtoListDTO.dataSourceType))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True on the first checked time, weather or position item; needUpdateInfo tests the same
     * condition.
     */
    public boolean hasRealTimeInfo() {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (itemDtoListDTO.isChecked) {
                    if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    } else if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    } else if (WatermarkItemDtoListDTO.TYPE_TIME.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 实时信息的刷新间隔（秒）
    public int getRealTimeInfoInterval() {
        // Starts at Integer.MAX_VALUE, which is returned unchanged when the list is null or no
        // live item is checked; otherwise the smallest interval found wins.
        int interval = Integer.MAX_VALUE;
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (itemDtoListDTO.isChecked) {
                    if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(itemDtoListDTO.dataSourceType)) {
                        interval = Math.min(interval, 60);
                    }
                    if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(itemDtoListDTO.dataSourceType)) {
                        interval = Math.min(interval, 60);
                    }
                    if (WatermarkItemDtoListDTO.TYPE_TIME.equals(itemDtoListDTO.dataSourceType)) {
                        // A null format counts as showing seconds, giving 1. "mm" is matched
                        // case-sensitively, so a month-only "MM" does not hit it, while "hh" is
                        // matched after lowercasing, so "HH" hits. Example: "yyyy/MM/dd HH" gives
                        // min(MAX, 3600) = 3600; "yyyy/MM/dd" matches none and leaves the interval
                        // alone.
                        if (itemDtoListDTO.dataSourceTypeValue == null || itemDtoListDTO.dataSourceTypeValue.contains("ss")) {
                            interval = 1;
                        } else if (itemDtoListDTO.dataSourceTypeValue.contains("mm")) {
                            interval = Math.min(interval, 60);
                        } else if (itemDtoListDTO.dataSourceTypeValue.toLowerCase().contains("hh")) {
                            interval = Math.min(interval, 3600);
                        }
                    }
                }
            }
        }
        return interval;
    }

    public boolean needUpdateInfo() {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (itemDtoListDTO.isChecked) {
                    if (WatermarkItemDtoListDTO.TYPE_TIME.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    } else if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    } else if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(itemDtoListDTO.dataSourceType)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs a non-empty template code; unlike the other checks, isChecked is not consulted.
     */
    public boolean needBusinessValues() {
        if (TextUtils.isEmpty(code)) return false;
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (WatermarkItemDtoListDTO.TYPE_BUSINESS_VALUE.equals(itemDtoListDTO.dataSourceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each business item gets the sub-object stored under its own code; a null JSON, a missing key
     * or a non-object value clears it to null.
     */
    public void setBusinessValues(JSONObject businessJSON) {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO itemDtoListDTO : watermarkItemDtoList) {
                if (WatermarkItemDtoListDTO.TYPE_BUSINESS_VALUE.equals(itemDtoListDTO.dataSourceType)) {
                    itemDtoListDTO.setBusinessValue(businessJSON == null ? null : businessJSON.optJSONObject(itemDtoListDTO.code));
                }
            }
        }
    }

    /**
     * Only the first checked time item is set. -1 marks an unknown time and stores the cannot-get
     * text; any other value is stored as a millisecond string for getTimeValue to format.
     */
    public void setTimeItem(long time) {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (listDTO.isChecked && WatermarkItemDtoListDTO.TYPE_TIME.equals(listDTO.dataSourceType)) {
                    if (time == -1) {
                        listDTO.nameInfoModified = AssetsUtil.getString(R.string.camera_error_cannot_got);
                    } else {
                        listDTO.nameInfoModified = String.valueOf(time);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Every checked position item gets the raw text as nameInfo; there is no break here, unlike
     * setTimeItem and setWeatherItem.
     */
    public void setLocationItem(String location) {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (listDTO.isChecked && WatermarkItemDtoListDTO.TYPE_POSITION.equals(listDTO.dataSourceType)) {
                    listDTO.setLocation(location);
                }
            }
        }
    }

    /**
     * Every checked position item is formatted from the structured position into nameInfo, not the
     * override.
     */
    public void setLocationItem(PositionResult.Position position) {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (listDTO.isChecked && WatermarkItemDtoListDTO.TYPE_POSITION.equals(listDTO.dataSourceType)) {
                    listDTO.setLocation(position);
                }
            }
        }
    }

    /**
     * Writes the override of the first checked weather item only, so it shows in place of
     * nameInfo.
     */
    public void setWeatherItem(String weatherInfo) {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (listDTO.isChecked && WatermarkItemDtoListDTO.TYPE_WEATHER.equals(listDTO.dataSourceType)) {
                    listDTO.nameInfoModified = weatherInfo;
                    break;
                }
            }
        }
    }

    /**
     * Checked position items only, whereas hasLocationInfo also counts weather.
     */
    public boolean hasLocationItem() {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (listDTO.isChecked && WatermarkItemDtoListDTO.TYPE_POSITION.equals(listDTO.dataSourceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears both values of position and weather items, checked or not, so getItemLabel then
     * yields ""; time items are not touched.
     */
    public void clearLocationInfo() {
        if (watermarkItemDtoList != null) {
            for (WatermarkItemDtoListDTO listDTO : watermarkItemDtoList) {
                if (WatermarkItemDtoListDTO.TYPE_POSITION.equals(listDTO.dataSourceType)) {
                    listDTO.nameInfo = null;
                    listDTO.nameInfoModified = null;
                } else if (WatermarkItemDtoListDTO.TYPE_WEATHER.equals(listDTO.dataSourceType)) {
                    listDTO.nameInfo = null;
                    listDTO.nameInfoModified = null;
                }
            }
        }
    }

    /**
     * Always returns a new list, empty for a null or empty item list, holding checked items in
     * list order with their values from getItemLabel.
     */
    public List<WatermarkChangeItem> getWatermarkChangeList() {
        List<WatermarkChangeItem> changeItemList = new ArrayList<>();
        if (watermarkItemDtoList == null || watermarkItemDtoList.size() <= 0) {
            return changeItemList;
        }
        for (WatermarkEntity.WatermarkItemDtoListDTO watermarkItemDtoListDTO : watermarkItemDtoList) {
            if (watermarkItemDtoListDTO.isChecked) {
                changeItemList.add(watermarkItemDtoListDTO.getWatermarkChangeItem());
            }
        }
        return changeItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match readFromParcel exactly. The style and layout DTOs go in as
     * Serializable, and the item list via writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.productCode);
        dest.writeString(this.code);
        dest.writeLong(this.modifyTime);
        dest.writeValue(this.position);
        dest.writeInt(this.dataFromType == null ? -1 : this.dataFromType.ordinal());
        dest.writeSerializable(this.watermarkTemplateStyleDTO);
        dest.writeSerializable(this.watermarkLayoutDto);
        dest.writeList(this.watermarkItemDtoList);
    }

    public void readFromParcel(Parcel source) {
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.name = source.readString();
        this.thumbnailUrl = source.readString();
        this.productCode = source.readString();
        this.code = source.readString();
        this.modifyTime = source.readLong();
        this.position = (Boolean) source.readValue(Boolean.class.getClassLoader());
        int tmpDataFromType = source.readInt();
        // An ordinal indexes DataSourceType.values(); -1 restores null.
        this.dataFromType = tmpDataFromType == -1 ? null : DataSourceType.values()[tmpDataFromType];
        this.watermarkTemplateStyleDTO = (WatermarkTemplateStyleDTODTO) source.readSerializable();
        this.watermarkLayoutDto = (WatermarkLayoutDtoDTO) source.readSerializable();
        // A fresh list is always created, so an entity parcelled with a null list returns with an
        // empty one and needQueryDetailInfo then reports false.
        this.watermarkItemDtoList = new ArrayList<WatermarkItemDtoListDTO>();
        source.readList(this.watermarkItemDtoList, WatermarkItemDtoListDTO.class.getClassLoader());
    }

    public static final Creator<WatermarkEntity> CREATOR = new Creator<WatermarkEntity>() {
        @Override
        public WatermarkEntity createFromParcel(Parcel source) {
            return new WatermarkEntity(source);
        }

        @Override
        public WatermarkEntity[] newArray(int size) {
            return new WatermarkEntity[size];
        }
    };

    /**
     * Style with base values and user overrides; each getter returns the override when it is
     * non-null, otherwise the base value.
     */
    public static class WatermarkTemplateStyleDTODTO implements Serializable {

        public Float widthModified;

        public String colorModified;

        public Float transModified;

        //水印宽度
        public Float width;

        //水印颜色
        public String color;

        public String id;

        //水印透明度
        public float transparency = 0.7f;

        //网络地址
        public String iconUrl;

        //本地缓存地址
        public String localIconUrl;

        public float scale = 1f;

        //停靠方向
        public int gravity = 1;

        public Float getWidth() {
            if (widthModified != null) return widthModified;
            return width;
        }

        public String getColor() {
            if (colorModified != null) return colorModified;
            return color;
        }

        /**
         * The base transparency is a primitive defaulting to 0.7, so this never returns null.
         */
        public Float getTransparency() {
            if (transModified != null) return transModified;
            return transparency;
        }

        /**
         * A non-empty local cached path is preferred over the network address.
         */
        public String getIconUrl() {
            if (!TextUtils.isEmpty(localIconUrl)) {
                return localIconUrl;
            }
            return iconUrl;
        }
    }

    public static class WatermarkLayoutDtoDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        //画布配置 json
        public String canvasConfig;

        //模板类型
        public int styleType;

        public String creatorId;
        public String deleted;
        public String id;
        public String modifierId;
        public String name;
        public String ownerType;
        public String status;
        public String tenantId;
    }

    /**
     * One watermark line whose shown text depends on dataSourceType; nameInfo holds the fetched or
     * template value, nameInfoModified the override.
     */
    public static class WatermarkItemDtoListDTO implements Serializable, Cloneable {

        /**
         * Codes compared with equals against dataSourceType.
         */
        public static final String TYPE_TIME = "0";
        public static final String TYPE_WEATHER = "1";
        public static final String TYPE_POSITION = "2";
        public static final String TYPE_USER = "3";
        public static final String TYPE_TENANT = "4";
        public static final String TYPE_PROJECT = "5";
        public static final String TYPE_USER_INPUT = "6";
        public static final String TYPE_ORG = "8";
        public static final String TYPE_BUSINESS_VALUE = "9";
        public static final String TYPE_ENUM = "11";
        public static final String TYPE_TEXT = "24";

        private static final long serialVersionUID = 1L;

        //用户修改后的值
        public String nameInfoModified;

        /**
         * Kept as text rather than a JSONObject, which keeps the item serializable, since
         * org.json's JSONObject is not.
         */
        private String businessValueJSON;

        public String name;

        //水印编码
        public String code;

        //数据来源类型，见 TYPE_* 常量
        public String dataSourceType;
        //时间格式或地址格式
        public String dataSourceTypeValue;
        //是否勾选
        public boolean isChecked = true;

        public String nameInfo;

        //水印项分组
        public String group;
        /**
         * Non-zero means allowed; userCanHide and userCanModify unbox these, so each needs a value
         * before those calls.
         */
        public Integer userHide;
        public Integer userModify;

        public void setBusinessValue(JSONObject businessJSON) {
            if (businessJSON != null) {
                this.businessValueJSON = businessJSON.toString();
            } else {
                this.businessValueJSON = null;
            }
        }

        /**
         * name becomes the label and getItemLabel the value.
         */
        public WatermarkChangeItem getWatermarkChangeItem() {
            return new WatermarkChangeItem(code, name, getItemLabel(), group);
        }

        /**
         * Time items are formatted, enum items take the override or first option, and business
         * items take the override or the "name" field. Other types take the override even when it
         * is "", else a non-empty nameInfo, else "": with override "" and nameInfo "A" the result
         * is "".
         */
        public String getItemLabel() {
            if (WatermarkItemDtoListDTO.TYPE_TIME.equals(dataSourceType)) {
                return getTimeValue();
            } else if (WatermarkItemDtoListDTO.TYPE_ENUM.equals(dataSourceType)) {
                return getEnumData();
            } else if (WatermarkItemDtoListDTO.TYPE_BUSINESS_VALUE.equals(dataSourceType)) {
                return nameInfoModified == null ? getBusinessValue() : nameInfoModified;
            }
            if (nameInfoModified != null) {
                return nameInfoModified;
            } else if (!TextUtils.isEmpty(nameInfo)) {
                return nameInfo;
            }
            return "";
        }

        /**
         * Here an empty override falls back to nameInfo. The value must be a millisecond number; a
         * null or non-numeric value or a bad pattern throws, and the catch returns the cannot-get
         * text.
         */
        private String getTimeValue() {
            try {
                String time = TextUtils.isEmpty(nameInfoModified) ? nameInfo : nameInfoModified;
                SimpleDateFormat timeFormat = new SimpleDateFormat(TextUtils.isEmpty(dataSourceTypeValue) ? "yyyy/MM/dd HH:mm:ss" : dataSourceTypeValue);
                return timeFormat.format(new Date(Long.parseLong(time)));
            } catch (Exception e) {
                return AssetsUtil.getString(R.string.camera_error_cannot_got);
            }
        }

        /**
         * optString gives "" when "name" is absent; unparsable text also yields "".
         */
        private String getBusinessValue() {
            if (businessValueJSON != null) {
                try {
                    return new JSONObject(businessValueJSON).optString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        private String getEnumData() {
            if (nameInfoModified != null) {
                return nameInfoModified;
            } else {
                List<String> enumList = getEnumList();
                if (enumList.size() > 0) {
                    return enumList.get(0);
                }
                return "";
            }
        }

        /**
         * nameInfo is read as a JSON array, each entry taking the value of the first key its
         * keys() yields. Non-object or empty entries add "" so positions stay aligned:
         * [{"a":"X"},{},"s"] gives ["X","",""]. Only the array parse can throw, so bad text yields
         * an empty list.
         */
        public List<String> getEnumList() {
            List<String> enumList = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(nameInfo)) {
                    JSONArray jsonArray = new JSONArray(nameInfo);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // 取每个对象第一个键的值
                            if (jsonObject != null && jsonObject.keys().hasNext()) {
                                enumList.add(jsonObject.optString(jsonObject.keys().next()));
                            } else {
                                enumList.add("");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return enumList;
        }

        public void setLocation(String location) {
            nameInfo = location;
        }

        public void setLocation(PositionResult.Position location) {
            setLocation(location, false);
        }

        /**
         * An empty format is replaced by "${cityname}·${name}" and saved back on the item.
         * Placeholders are quoted so they match literally: cityname "Hangzhou" and name "West
         * Lake" give "Hangzhou·West Lake". modified picks the override field; the one-argument
         * overload writes nameInfo.
         */
        public void setLocation(PositionResult.Position location, boolean modified) {
            if (TextUtils.isEmpty(dataSourceTypeValue)) {
                dataSourceTypeValue = "${cityname}·${name}";
            }
            String locationValue = dataSourceTypeValue
                    .replaceAll(Pattern.quote("${pname}"), StringUtils.returnEmptyWhenNull(location.pname))
                    .replaceAll(Pattern.quote("${cityname}"), StringUtils.returnEmptyWhenNull(location.cityname))
                    .replaceAll(Pattern.quote("${adname}"), StringUtils.returnEmptyWhenNull(location.adname))
                    .replaceAll(Pattern.quote("${townname}"), StringUtils.returnEmptyWhenNull(location.townname))
                    .replaceAll(Pattern.quote("${name}"), StringUtils.returnEmptyWhenNull(location.name));
            if (modified) {
                nameInfoModified = locationValue;
            } else {
                nameInfo = locationValue;
            }
        }

        /**
         * Codes 3, 4, 5, 6, 8 and 9.
         */
        public boolean isTextType() {
            return Arrays.asList(TYPE_USER, TYPE_TENANT, TYPE_PROJECT, TYPE_USER_INPUT, TYPE_ORG, TYPE_BUSINESS_VALUE).contains(dataSourceType);
        }

        public boolean isPosition() {
            return WatermarkItemDtoListDTO.TYPE_POSITION.equals(dataSourceType);
        }

        public boolean isEnum() {
            return WatermarkItemDtoListDTO.TYPE_ENUM.equals(dataSourceType);
        }

        public boolean userCanModify() {
            return userModify != 0;
        }

        public boolean userCanHide() {
            return userHide != 0;
        }

        /**
         * Sets the override; null makes getItemLabel fall back to the base value.
         */
        public void modify(String modifyInfo) {
            nameInfoModified = modifyInfo;
        }

        /**
         * Object's shallow copy, made public.
         */
        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

}
