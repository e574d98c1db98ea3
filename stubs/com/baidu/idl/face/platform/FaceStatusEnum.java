/** Stand-in for the Baidu face SDK's FaceStatusEnum (com.baidu.idl.face.platform, not served by any registry): outcome of a liveness check. */
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout, Error_LicenseInvalid
}
