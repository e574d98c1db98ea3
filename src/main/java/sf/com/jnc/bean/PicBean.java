/*
 * A Serializable record of one photo, kept in the AdBean and CommitBean lists.
 */
package sf.com.jnc.bean;

import java.io.Serializable;

/**
 * 一张照片：类型、本地路径（未拍摄时为空串）、拍摄位置与时间、上传后的地址
 */
public class PicBean implements Serializable {
    private int picType;
    /**
     * Strings default to empty, so an unset path is an empty string and is null only if a setter
     * passes null.
     */
    private String path = "";
    /**
     * Coordinates default to 0.0, and nothing separates an unset position from a real one at 0,0.
     */
    private double lon;
    private double lat;
    private String time = "";
    private String address = "";
    private String url = "";

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
