/*
 * Renders a location-and-time watermark into a Bitmap. getWaterMarkView inflates the watermark
 * layout and fills it from the static BDLocation stored by setTencentLocation or from a PicBean.
 * The two getBitmapFromView methods then measure, lay out and snapshot that view. An empty
 * startTime selects the live location and the current time, while a non-empty one selects the
 * PicBean's stored values. If no location has been set, the address rows are hidden.
 */
package sf.com.jnc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.Date;

import sf.com.jnc.bean.PicBean;
import sf.com.sflib.R;

public class ViewToBitmap {

    /**
     * 百度地图SDK获取的位置对象
     */
    public static BDLocation tencentLocation;

    /**
     * The stored location is read by every later watermark until it is replaced.
     */
    public static void setTencentLocation(BDLocation tencentLocation) {
        ViewToBitmap.tencentLocation = tencentLocation;
    }

    /**
     * 将水印View转为图片
     */
    @SuppressLint("WrongConstant")
    public static Bitmap getBitmapFromView(Context context, boolean isFullScreen, String startTime, PicBean picBean) {
        View view = ViewToBitmap.getWaterMarkView(startTime, picBean, 8, context, isFullScreen);
        view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the detached view take its natural size. Without measure
        // and layout, the view has zero size and nothing to draw into the cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * 将水印View转为图片
     */
    @SuppressLint("WrongConstant")
    public static Bitmap getBitmapFromView2(Context context, boolean isFullScreen) {
        // Passes an empty startTime and no PicBean, so the live location and the current time are
        // used. Text size 20 applies only when isFullScreen is true.
        View view = ViewToBitmap.getWaterMarkView("", null, 20, context, isFullScreen);
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        return bitmap;
    }

    /**
     * 返回水印View
     */
    @SuppressLint("WrongConstant")
    public static View getWaterMarkView(String startTime, PicBean picBean, int textSize, Context context, boolean isFullScreen) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_water_mark, null);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TextView address = view.findViewById(R.id.address);
        TextView lat_and_lon = view.findViewById(R.id.lat_and_lon);
        TextView tv_start_time = view.findViewById(R.id.start_time);
        if (tencentLocation == null) {
            address.setText("地址：未获取到定位信息");
            lat_and_lon.setText("经纬:未获取到定位信息");
            // INVISIBLE hides the placeholder texts but keeps their space in the layout.
            address.setVisibility(View.INVISIBLE);
            lat_and_lon.setVisibility(View.INVISIBLE);
        } else {
            address.setVisibility(View.VISIBLE);
            lat_and_lon.setVisibility(View.VISIBLE);
            // With a non-empty startTime, the PicBean's address and coordinates are shown instead,
            // so picBean must be non-null in that case. Longitude is printed before latitude.
            if (startTime.equals("")) {
                address.setText(tencentLocation.getAddrStr());
                lat_and_lon.setText("经纬:" + tencentLocation.getLongitude() + " / " + tencentLocation.getLatitude());
            } else {
                address.setText(picBean.getAddress());
                lat_and_lon.setText("经纬:" + picBean.getLon() + " / " + picBean.getLat());
            }
        }
        if (startTime.equals("")) {
            tv_start_time.setText("拍摄时间:" + dateFormat.format(new Date(System.currentTimeMillis())));
        } else {
            tv_start_time.setText("拍摄时间:" + startTime);
        }
        // Sizes are overridden only in full screen; otherwise the layout's own sizes stay.
        // setTextSize takes sp units: 8 from getBitmapFromView and 20 from getBitmapFromView2.
        if (isFullScreen) {

            address.setTextSize(textSize);
            lat_and_lon.setTextSize(textSize);
            tv_start_time.setTextSize(textSize);
        }
        return view;
    }
}
