/** Stand-in for the Baidu face SDK's LivenessTypeEnum (com.baidu.idl.face.platform, not served by any registry): liveness actions. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
