/*
 * A Serializable survey record holding a mail number, time, type, failure reason, remark, count
 * and two photo lists. All strings start empty and both lists start as empty ArrayLists, so a new
 * instance holds no nulls there. The setters still accept null.
 */
package sf.com.jnc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条广告调研记录。数据库行只保存简单字段，完整对象（含照片列表）另存于 SharedPreferences，以运单号为键
 */
public class AdBean implements Serializable {
    /**
     * The id is 0 until it is set.
     */
    private int id;
    private String bspMailNo = "";
    private String time = "";
    private int type;
    /**
     * This starts at -1 rather than 0, so an unset reason differs from reason 0.
     */
    private int failReason = -1;
    private String remark = "";
    private int numbers;
    /**
     * The photo lists hold PicBean, which is also Serializable, so the whole record serializes.
     */
    private List<PicBean> evmList = new ArrayList<>();
    /**
     * Setters store the given list itself, so later changes to the caller's list show up here.
     */
    private List<PicBean> smallPicList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBspMailNo() {
        return bspMailNo;
    }

    public void setBspMailNo(String bspMailNo) {
        this.bspMailNo = bspMailNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public List<PicBean> getEvmList() {
        return evmList;
    }

    public void setEvmList(List<PicBean> evmList) {
        this.evmList = evmList;
    }

    public List<PicBean> getSmallPicList() {
        return smallPicList;
    }

    public void setSmallPicList(List<PicBean> smallPicList) {
        this.smallPicList = smallPicList;
    }
}
