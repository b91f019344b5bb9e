// Stand-in for the in-house image loader com.lianlian.app.imageloader (not served anywhere): a small
// request builder that hands the load to Glide 3 (centre-cropped, optionally with rounded corners).
package com.lianlian.app.imageloader.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class ImageLoader {
    private static Context sAppContext;
    private final Context mContext;
    private Object mModel;
    private int mPlaceHolder;
    private int mCornerDp;

    private ImageLoader(Context context) {
        boolean gone = context == null || (context instanceof Activity && ((Activity) context).isDestroyed());
        mContext = gone ? sAppContext : context;
    }

    /** Keeps the application context for loads whose own context is gone. */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader url(String url) {
        mModel = url;
        return this;
    }

    public ImageLoader res(int resId) {
        mModel = resId;
        return this;
    }

    public ImageLoader placeHolder(int resId) {
        mPlaceHolder = resId;
        return this;
    }

    /** Rounds the corners with this radius in dp. */
    public ImageLoader rectRoundCorner(int radiusDp) {
        mCornerDp = radiusDp;
        return this;
    }

    public void into(View view) {
        DrawableRequestBuilder<Object> request = Glide.with(mContext).load(mModel);
        if (mPlaceHolder != 0) request.placeholder(mPlaceHolder).error(mPlaceHolder);
        float radius = mCornerDp * mContext.getResources().getDisplayMetrics().density;
        if (radius > 0) request.transform(new CenterCrop(mContext), new RoundCorner(mContext, radius));
        else request.centerCrop();
        request.into((ImageView) view);
    }

    private static class RoundCorner extends BitmapTransformation {
        private final float mRadius;

        RoundCorner(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            return "ImageLoader.RoundCorner(" + mRadius + ")";
        }
    }
}
