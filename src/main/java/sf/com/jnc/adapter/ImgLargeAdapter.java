/*
 * Feeds a ViewPager with full-size images, one page per entry, taken from a list of drawable
 * resource ids or from a list of path strings decoded through BitMapUtil. The resource-id list
 * wins whenever it is non-null. getCount and instantiateItem make the same null check, so the page
 * count and the page contents always come from the same list. Each page is a freshly inflated
 * item_pic view, added to the container on creation and removed on destruction.
 */
package sf.com.jnc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import sf.com.jnc.util.BitMapUtil;
import sf.com.sflib.R;

public class ImgLargeAdapter extends PagerAdapter {

    private Context mContext;
    private List<Integer> mImgUrlsInt;
    private List<String> mImgUrls;
    BitMapUtil bitMapUtil=new BitMapUtil();

    public ImgLargeAdapter(Context context, List<String> imgUrls,List<Integer> imgUrlsInt) {
        mContext =context;
        mImgUrlsInt=imgUrlsInt;
        mImgUrls=imgUrls;
    }

    @Override
    public int getCount() {
        if(mImgUrlsInt==null){
            return mImgUrls.size();
        }else {
            return mImgUrlsInt.size();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is keyed by its own view, because instantiateItem returns the inflated view
        // itself.
        return view==(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic, null);
        ImageView iv = view.findViewById(R.id.img);
        if(mImgUrlsInt==null){
            iv.setImageBitmap(bitMapUtil.getBitmap(mContext,mImgUrls.get(position)));
        }else {
            iv.setImageResource(mImgUrlsInt.get(position));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

}
