/*
 * A plain payload for a survey submission. Gson names the JSON keys after the fields by default,
 * so renaming a field changes the submitted JSON.
 */
package sf.com.jnc.bean;

import java.util.List;

/**
 * 广告调研提交内容，由 Gson 转为提交的 JSON
 */
public class CommitBean {
    private int type;
    /**
     * Note the lowercase n in bspMailno, unlike AdBean.bspMailNo; this field name is the JSON key.
     */
    private String bspMailno;
    private String randomCode;
    private int number;
    private String remark;
    private int failReason;
    /**
     * Unlike AdBean, these fields have no defaults: the strings and picList stay null until set,
     * and Gson leaves null fields out by default.
     */
    private List<PicBean> picList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBspMailno() {
        return bspMailno;
    }

    public void setBspMailno(String bspMailno) {
        this.bspMailno = bspMailno;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFailReason() {
        return failReason;
    }

    public void setFailReason(int failReason) {
        this.failReason = failReason;
    }

    public List<PicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<PicBean> picList) {
        this.picList = picList;
    }
}
