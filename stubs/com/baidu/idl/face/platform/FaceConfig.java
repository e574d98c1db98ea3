/** Stand-in for the Baidu face SDK's FaceConfig (com.baidu.idl.face.platform, not served by any registry): liveness thresholds. */
package com.baidu.idl.face.platform;

import java.util.List;

/** The stand-in has no detector, so nothing reads these thresholds; the setters take them and keep nothing. */
public class FaceConfig {

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
    }

    public void setBlurnessValue(float v) {
    }

    public void setBrightnessValue(float v) {
    }

    public void setCropFaceValue(int v) {
    }

    public void setHeadPitchValue(int v) {
    }

    public void setHeadRollValue(int v) {
    }

    public void setHeadYawValue(int v) {
    }

    public void setMinFaceSize(int v) {
    }

    public void setNotFaceValue(float v) {
    }

    public void setOcclusionValue(float v) {
    }

    public void setCheckFaceQuality(boolean v) {
    }

    public void setSound(boolean v) {
    }
}
