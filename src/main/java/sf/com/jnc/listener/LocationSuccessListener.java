/*
 * Outcome of a Baidu location request: a BDLocation on success or a message on failure.
 */
package sf.com.jnc.listener;

import com.baidu.location.BDLocation;

/**
 * 定位回调
 */
public interface LocationSuccessListener {
    void locationSuccessListener(BDLocation bdLocation);

    void locationFailListener(String failMessage);
}
