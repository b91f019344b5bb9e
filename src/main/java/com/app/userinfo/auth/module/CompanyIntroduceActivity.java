/*
 * Shows a fixed company introduction screen. init wires a back button that closes the screen and
 * loads a bundled drawable into the picture view with rounded corners. getDataPage names the
 * screen with the company page constant.
 */
package com.app.userinfo.auth.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.app.userinfo.R;
import com.melritix.wifi.base.BaseActivity;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.lianlian.app.imageloader.loader.ImageLoader;

public class CompanyIntroduceActivity extends BaseActivity implements IDataBehaviorPage{

    private ImageView mIvLeftBack;
    private ImageView mIvIntroducePic;

    public static void  show(Context context){
        // No extras are added, because init reads nothing from the Intent.
        Intent intent = new Intent(context , CompanyIntroduceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_company_introduce;
    }

    @Override
    protected void init() {
        mIvLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mIvIntroducePic = (ImageView) findViewById(R.id.iv_introduce_pic);

        mIvLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The image comes from a packaged resource, so no network fetch is involved; the corner
        // radius passed is 5.
        ImageLoader.with(this).res(R.drawable.icon_company_introduce).rectRoundCorner(5).into(mIvIntroducePic);
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_COMPANY);
    }
}
