/*
 * Feeds a ViewPager with one ImageView per URL in the list, loading each image through Glide with
 * center-crop and a placeholder drawable that shows during the download. Each page's view is
 * itself the key object returned from instantiateItem, which is why isViewFromObject compares by
 * identity and destroyItem removes the object directly.
 */
package com.melritix.app.module.mall.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melritix.app.module.mall.R;

import java.util.List;

public class MallGoodsDetailImageAdapter extends PagerAdapter{

    private Context mContext;
    /**
     * Stored by reference, not copied; callers that change it must call notifyDataSetChanged.
     */
    private List<String> mList;

    public MallGoodsDetailImageAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never reached with a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String url = mList.get(position);
        ImageView imageView = new ImageView(mContext);
        Glide.with(mContext).load(url).centerCrop().placeholder(R.drawable.mall_goods_detail_default_img_bg).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
