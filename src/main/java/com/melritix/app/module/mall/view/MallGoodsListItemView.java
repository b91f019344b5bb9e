/*
 * Displays one goods entry in the list: its image, name, score cost and a struck-through price.
 * Child views are looked up once layout inflation finishes, so loadGoods can only be called after
 * that.
 */
package com.melritix.app.module.mall.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.api.bean.MallGoodsBean;
import com.lianlian.app.imageloader.loader.ImageLoader;

public class MallGoodsListItemView extends RelativeLayout {

    private ImageView mIvImage;
    private TextView mTvName, mTvScore, mTvMoney;
    private MallGoodsBean mMallGoodsBean;

    /**
     * Only the attribute constructor exists, so the view is meant to be created by XML inflation.
     */
    public MallGoodsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        // Setting the flag on the paint makes any text later set on this view appear struck
        // through.
        mTvMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public void loadGoods(MallGoodsBean mallGoodsBean) {
        mMallGoodsBean = mallGoodsBean;
        // The image is drawn with rounded corners of radius 10 and shows the placeholder until the
        // thumbnail loads.
        ImageLoader.with(getContext())
                .url(mMallGoodsBean.getThumbnailImg())
                .placeHolder(R.drawable.mall_goos_list_default_img_bg)
                .rectRoundCorner(10)
                .into(mIvImage);
        mTvName.setText(mMallGoodsBean.getGoodsName());
        mTvScore.setText(getContext().getString(R.string.mall_format_score, String.valueOf(mMallGoodsBean.getGoodsIntegral())));
        mTvMoney.setText(getContext().getString(R.string.mall_format_money, String.valueOf(mMallGoodsBean.getGoodsShowPrice())));
    }
}
