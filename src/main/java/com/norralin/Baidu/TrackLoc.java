/*
 * Holds one tracked location fix: coordinate, time, source type, speed, heading, address and error
 * radius, each with a readable text form where one exists. Setters treat sentinel input (-1,
 * negative values, null or empty strings) as "no data" and keep the previous value. Updating a
 * numeric value also rebuilds its text, so the value and its text stay in step. The constructor
 * runs the setters in turn and falls back to "地址暂无" when no usable address is given.
 */
package com.norralin.Baidu;

import com.baidu.mapapi.model.LatLng;
import com.norralin.Pub.Common;

import java.util.Date;

public class TrackLoc {
    /**
     * _time is parsed by Common.getDate. Passing -1 as the type or speed, or a negative direction,
     * leaves that field at its default.
     */
    public TrackLoc(LatLng _l, String _time, int _type, float _spd, float _dirct, String _ads){
        latlng = _l;
        loctime = Common.getDate(_time);
        setLocType(_type);
        setSpeed(_spd);
        setDirection(_dirct);
        setAddress(_ads);
        if(address == null || address.isEmpty()){
            address = "地址暂无";
        }
    }

    private LatLng latlng = null;
    public LatLng getLatlng(){ return latlng;};
    public void setLatlng(LatLng _l){
        // A null point is ignored, so the previous coordinate is kept.
        if(_l != null) latlng = _l;
        return;
    };

    private Date loctime = null;
    public Date getLocTime(){return loctime;};
    /**
     * Returns null until a time has been set.
     */
    public String getTimeString(){ if(loctime != null) return Common.getDateString(loctime); else return null;};
    public void setTime(String _t){
        // A null or empty string leaves the current time unchanged.
        if(_t == null || _t.isEmpty())
            return;
        loctime = Common.getDate(_t);
    };
    public void setTime(Date _d){ if(_d != null) loctime = _d;};

    private boolean netStatus;
    public boolean getNetStatus(){return netStatus;};
    public void setNetStatus(boolean _status){netStatus = _status;};

    //定位类型
    private int locType = 3;
    /**
     * Stays null until setLocType receives a value other than -1, even though locType starts at 3.
     */
    private String locTypeText = null;
    public int getLocType(){ return locType;};
    public String getLocTypeText(){return locTypeText;};
    public void setLocType(int _type){
        if(_type == -1)
            return; //-1为无效值，直接不处理
        locType = _type;
        setLocTypeText(locType);
    };
    public void setLocTypeText(int _type)
    {
        if(_type == -1)
            return;
        // Codes 0 to 3 map to GPS, WiFi, cell and offline; any other code gets the unknown-type
        // text.
        switch (_type) {
            case 0:
                locTypeText = "GPS定位";
                break;
            case 1:
                locTypeText = "WiFi定位";
                break;
            case 2:
                locTypeText = "基站定位";
                break;
            case 3:
                locTypeText = "离线定位";
                break;
            default:
                locTypeText = "未知的定位类型";
                break;
        }
    };

    //速度
    private float speed = -1;
    private String speedText = null;
    public float getSpeed(){ return speed;};
    public void setSpeed(float _d){
        if(_d == -1)
            return; //-1为无效值，直接不处理
        speed = _d;
        setSpeedText(speed);
    };
    public String getSpeedText(){return speedText;};
    /**
     * Appends the unit to the raw float, e.g. 12.5 becomes "12.5km/h".
     */
    public void setSpeedText(float _d) { if(_d != -1) speedText = _d + "km/h";};

    //方向
    private float direction = -1;
    private String directionText = "无方向";
    public float getDirection(){ return direction;};
    public String getDirectionText(){return directionText;};
    public void setDirectionText(float _d){
        if(_d < 0) return;
        // The cast truncates the fraction; negatives have already returned above, so the modulo
        // only folds 360 and above back into 0..359, e.g. 370.6 → 370 → 10.
        int value = (int)_d;
        value = ((value + 360) % 360);//取正余数
        // Multiples of 45 get a plain compass name. Other angles are measured from the nearest
        // main direction, e.g. 10 → "北偏东10°", 60 → "东偏北30°", 100 → "东偏南10°", 300 → "西偏北30°".
        if(value == 0){
            directionText = "北";
        }else if(value > 0 && value < 45){
            directionText = "北偏东" + value + "°";
        }else if(value == 45){
            directionText = "东北";
        }else if(value > 45 && value < 90){
            directionText = "东偏北" + (90 - value) + "°";
        }else if(value == 90){
            directionText = "东";
        }else if(value > 90 && value < 135){
            directionText = "东偏南" + (value - 90) + "°";
        }else if(value == 135){
            directionText = "东南";
        }else if(value > 135 && value < 180){
            directionText = "南偏东" + (180 - value) + "°";
        }else if(value == 180){
            directionText = "南";
        }else if(value > 180 && value < 225){
            directionText = "南偏西" + (value - 180) + "°";
        }else if(value == 225){
            directionText = "西南";
        }else if(value > 225 && value < 270){
            directionText = "西偏南" + (270 - value) + "°";
        }else if(value == 270){
            directionText = "西";
        }else if(value > 270 && value < 315){
            directionText = "西偏北" + (value - 270) + "°";
        }else if(value == 315){
            directionText = "西北";
        }else if(value > 315 && value < 360){
            directionText = "北偏西" + (360 - value) + "°";
        }else{
            directionText = directionText;
        }
    };
    /**
     * A negative value means no heading, so direction stays -1 and the text stays "无方向".
     */
    public void setDirection(float _d){
        if(_d < 0)
            return; //无方向(负值直接不处理)
        direction = _d;
        setDirectionText(direction);
    };

    //地址
    private String address = null;
    public String getAddress(){ return address;};
    public void setAddress(String _str){
        // The placeholder text itself is rejected, so the constructor's fallback is the only place
        // it gets stored.
        if(_str == null || _str.isEmpty() || _str.equals("地址暂无"))
            return; //默认地址或错误(地址为空值直接不处理)
        address = _str;
        String[] array;
        // Removes every "中国" by splitting on it and joining the pieces, e.g. "中国浙江省中国路" → "浙江省路".
        if(address != null && !address.isEmpty() && address.length() > 2 && address.indexOf("中国") >= 0){
            array = address.split("中国");
            address = "";
            for(int idx = 0; idx < array.length; idx ++){ address += array[idx].toString();}
        }
    };

    //误差半径
    private float radius = -1;
    public float getRadius(){ return radius;};
    /**
     * A negative radius leaves the default -1 in place.
     */
    public void setRadius(float _d){
        if(_d < 0)
            return; //默认或错误值
        radius = _d;
    };

    /**
     * Defaults to -1 and is never set inside this class.
     */
    public int error_code = -1;
}
