/*
 * Shows and edits the signed-in user's profile: avatar, nickname, bind status, gender, birthday
 * and province/city. A local UserBean copy is loaded at init and edited in memory by three bottom
 * pickers and by bind results that arrive over EventBus. It is then sent through the presenter,
 * and only when the server call succeeds is it written back to UserInfoSp and the screen closed.
 * Area choices arrive asynchronously from the presenter, so the area picker exists only after
 * initAreaInfo runs. Leaving with the back button compares the copy with the stored profile and
 * asks before discarding edits.
 */
package com.app.userinfo.auth.module.userinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.userinfo.R;
import com.app.userinfo.auth.api.bean.Area;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melritix.wifi.base.BaseEventFragment;
import com.melritix.wifi.base.api.bean.DataPageBean;
import com.melritix.wifi.base.manager.EventBusManager;
import com.melritix.wifi.bean.BindResultInfo;
import com.melritix.wifi.bean.UserBean;
import com.melritix.wifi.bean.UserInfoSp;
import com.melritix.wifi.data.DataHelper;
import com.melritix.wifi.data.IDataBehaviorPage;
import com.melritix.wifi.utils.ToastUtil;
import com.lianlian.app.imageloader.loader.ImageLoader;

import event.LogoutEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class UserInfoFragment extends BaseEventFragment
        implements UserInfoContract.View,View.OnClickListener,IDataBehaviorPage {

    private RelativeLayout mRlBind;
    private TextView mTitle;
    private ImageView mIvBack;
    private TextView mRightTxt;
    private RelativeLayout mRlGender;
    private TextView mQuit;
    private TextView mTvSex;
    private RelativeLayout mRlBirthday;
    private RelativeLayout mRlLocation;
    private ImageView mIvHead;
    private TextView mTvLocation;
    private TextView mTvNick;
    private TextView mTvBind;
    private TextView mTvBirthday;
    private SimpleDateFormat dateFormat;
    /**
     * Working copy of the profile: every picker and bind result writes here, the back button
     * compares it with the stored profile, and quit persists it.
     */
    private UserBean userBean;
    /**
     * Stays null until initAreaInfo builds it from server data, which is why the location click
     * checks for null first.
     */
    private OptionsPickerView<Area> pvArea;
    private OptionsPickerView<String> pvGender;
    private TimePickerView pvTime;
    /**
     * Parallel to citys: citys.get(i) holds the cities of provinces.get(i), so a picker index pair
     * (i, j) maps to provinces.get(i) and citys.get(i).get(j).
     */
    private List<Area> provinces = new ArrayList<>();
    private List<List<Area>> citys = new ArrayList<>();
    private UserInfoContract.Presenter mPresenter;
    /**
     * Returns a bare fragment; setPresenter must be called before init runs, since init calls
     * mPresenter.queryArea(). The UserInfoPresenter constructor makes that call.
     */
    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }
    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info_layout;
    }

    @Override
    protected void init() {
        // Created first because initUsrInfoLocal and the time picker both format with it; dates
        // show as a four-digit year, a two-digit month and a two-digit day.
        dateFormat =  new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mRlGender = (RelativeLayout) mView.findViewById(R.id.gender);
        mQuit = (TextView) mView.findViewById(R.id.quit);
        mTitle =mView.findViewById(R.id.title);
        mIvBack = mView.findViewById(R.id.back);
        mRightTxt = mView.findViewById(R.id.right_txt);
        mTvSex = (TextView) mView.findViewById(R.id.sex);
        mRlBind = (RelativeLayout) mView.findViewById(R.id.rl_bind);
        mRlBirthday = (RelativeLayout) mView.findViewById(R.id.rl_birthday);
        mRlLocation = (RelativeLayout) mView.findViewById(R.id.rl_location);
        mIvHead = (ImageView) mView.findViewById(R.id.head_img_url);
        mTvLocation = (TextView) mView.findViewById(R.id.location);
        mTvNick = (TextView) mView.findViewById(R.id.nick_name);
        mTvBind = (TextView) mView.findViewById(R.id.bind);
        mTvBirthday = (TextView) mView.findViewById(R.id.birthday);
        mRlGender.setOnClickListener(this);
        mQuit.setOnClickListener(this);
        mRlBind.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
        mRlGender.setOnClickListener(this);
        mRlLocation.setOnClickListener(this);
        // The back button checks for unsaved edits, while the right-hand text logs out instead of
        // saving.
        getDefaultTitleBar().setmTvTitle(R.string.user_info_user_info)
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChange compares the stored profile with the in-memory copy, so any
                        // edit routes through the confirm dialog, which can discard it.
                        if(UserInfoSp.read().isChange(userBean)){
                            showQuitConfirmDialog();
                        } else {
                            mDataHelper.clickData(getContext(),DataHelper.CLICK_PAGE_CLOSE);
                            finishActivity();
                        }
                    }
                }).setRightTxtClick(R.string.quit_login, mContext.getResources().getColor(R.color.text_gray),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDataHelper.clickData(getContext(),DataHelper.CLICK_QUIT_LOGIN);
                            ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.user_info_quit_success));
                            // Stored login is cleared before the LogoutEvent is posted and the
                            // activity closes; edits made on this screen are not saved on this
                            // path.
                            UserInfoSp.quit();
                            EventBusManager.postEvent(new LogoutEvent());
                            finishActivity();
                        }
                    });
        // Order matters here. userBean must be loaded before the time and gender pickers read it
        // for their initial selection, and area data is requested last because its callback also
        // reads userBean.
        initUsrInfoLocal();
        initTimePicker();
        initGenderPicker();
        mPresenter.queryArea();
    }

    /**
     * Fills the views from UserInfoSp.readLocal() and keeps that same bean as the working copy.
     */
    private void initUsrInfoLocal() {
        userBean = UserInfoSp.readLocal();
        // An empty avatar URL falls back to the bundled default icon; both cases use rounded
        // corners of 10.
        if(!TextUtils.isEmpty(userBean.getHeadImgUrl())){
            ImageLoader.with(mContext).rectRoundCorner(10).url(userBean.getHeadImgUrl()).into(mIvHead);
        } else {
            ImageLoader.with(mContext).rectRoundCorner(10).res(R.drawable.icon_about_avator).into(mIvHead);
        }
        // A non-empty nickname is treated as bound. The bind label then prefers the WX nickname
        // and falls back to the nickname. With no nickname, the name field shows the safe phone
        // instead and the bind label keeps its layout text.
        if(!TextUtils.isEmpty(userBean.getNickname())) {
            mTvBind.setText(String.format("已绑定(%s)",TextUtils.isEmpty(userBean.getWxNickname())?userBean.getNickname():userBean.getWxNickname()));
            mTvNick.setText(userBean.getNickname());
        } else {
            mTvNick.setText(userBean.getSafePhone());
        }
        // A birthday of 0 means unset and leaves the layout text in place.
        if (userBean.getBirthday()!=0){
            mTvBirthday.setText(dateFormat.format(new Date(userBean.getBirthday())));
        }
        // The location text needs both descriptions; if only codes are stored, initAreaInfo fills
        // it in later by code lookup.
        if (!TextUtils.isEmpty(userBean.getCityDec())&&!TextUtils.isEmpty(userBean.getProvinceDec())) {
            mTvLocation.setText(String.format("%s%s",userBean.getProvinceDec(),userBean.getCityDec()));
        }
        mTvSex.setText(userBean.getSexDec());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Note that the quit view saves the profile rather than logging
        // out.
        int id =v.getId();
        if(id == R.id.gender){
            pvGender.show();
        } else if(id == R.id.quit){
            // Sends the working copy to the server; the screen closes only through quit() after
            // the call succeeds.
            mPresenter.updateUserInfo(userBean);
        }else if(id == R.id.rl_bind){
            // If a nickname is already present, the user must confirm a rebind (state "2");
            // otherwise binding starts directly with state "0".
            if(!TextUtils.isEmpty(userBean.getNickname())){
                showExchangeBindDialog();
            } else {
                mPresenter.bindWX("0");

            }
        }else if(id == R.id.rl_birthday){

            pvTime.show(v);
        } else if(id == R.id.rl_location){
            // Taps that come before the area data has arrived are ignored.
            if(pvArea!=null) {
                pvArea.show();
            }
        }
    }







    /**
     * Builds a year-month-day picker seeded from the stored birthday; a birthday of 0 seeds it at
     * the Unix epoch.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date(userBean.getBirthday()));
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A selection updates only the label and the working copy; nothing is saved until
                // the quit view is tapped.
                mTvBirthday.setText(dateFormat.format(date));
                userBean.setBirthday(date.getTime());
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitColor(getResources().getColor(R.color.rgb_26_188_129))
                .setDate(selectedDate)
                .setCancelColor(getResources().getColor(R.color.text_dec))
                .isDialog(true)
                .build();
        // When the builder has produced a dialog, the picker is stretched to full width and pinned
        // to the bottom, with a slide animation and a light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    /**
     * Must run after provinces and citys are filled, since both the initial selection and the
     * picker data come from them.
     */
    private void initAreaPicker() {
        int index[] = findSelectIndex();
        pvArea = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the province and options2 indexes that province's city list. Both
                // names and codes are copied, so the label and the saved codes agree.
                mTvLocation.setText(String.format("%s%s",provinces.get(options1).getV_name(),citys.get(options1).get(options2).getV_name()));
                userBean.setProvinceDec(provinces.get(options1).getV_name());
                userBean.setCityDec(citys.get(options1).get(options2).getV_name());
                userBean.setCity(citys.get(options1).get(options2).getV_code());
                userBean.setProvince(provinces.get(options1).getV_code());
            }
        }).setSelectOptions(index[0], index[1])//默认选中
                .setSubmitColor(getResources().getColor(R.color.rgb_26_188_129))
                .setCancelColor(getResources().getColor(R.color.text_dec))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        pvArea.setPicker(provinces, citys);
    }

    /**
     * Finds the picker indices of the stored province and city by name. The last matching entry
     * wins, and no match leaves 0, so the picker falls back to the first entry. Expects at least
     * one province to be loaded, since citys.get(index[0]) is read unconditionally.
     */
    private int[] findSelectIndex(){
        int index[] = new int[2];
        for(int i=0;i<provinces.size();i++){
            if(provinces.get(i).getV_name().equals(userBean.getProvinceDec())){
                index[0] = i;
            }
        }
        // Cities are searched only under the province found above, or under the first province
        // when none matched.
        List<Area> cityList = citys.get(index[0]);
        for (int i=0;i<cityList.size();i++){
            if(cityList.get(i).getV_name().equals(userBean.getCityDec()))
                index[1] =i;
        }
        return index;
    }

    /**
     * Rebuilds the location label from codes. For a province whose code matches, it appends the
     * province name, then the name of any child city whose code matches. For example, province "A"
     * with city "B" gives "AB", matching the "%s%s" label format. Returns an empty string when no
     * province code matches.
     */
    private String findSelectName(){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<provinces.size();i++){
            Area area = provinces.get(i);
            if(area.getV_code().equals(userBean.getProvince())){
                sb.append(area.getV_name());
                List<Area> cityList = area.getChild();
                for (int j=0;j<cityList.size();j++){
                    Area city = cityList.get(j);
                    if(city.getV_code().equals(userBean.getCity())) {
                        sb.append(city.getV_name());
                    }
                }
            }
        }
        return sb.toString();
    }

    private void initGenderPicker(){
        // The list index is the stored sex value: 0 is "女" and 1 is "男".
        final List<String> genders = Arrays.asList("女","男");
        pvGender = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvSex.setText(genders.get(options1));
                // Sex is stored as the picker index, so the order of genders fixes the meaning of
                // 0 and 1.
                userBean.setSex(options1);
                // Analytics reporting is wrapped so that an exception there cannot undo or block
                // the selection above.
                try {
                    DataHelper mDataHelper = DataHelper.newInstance(mContext);
                    if(mDataHelper.getDataBehavior()!=null) {
                        // Maps the stored value for analytics: sex 0 reports "2", and any other
                        // value reports "1".
                        mDataHelper.getDataBehavior().setSex_status(userBean.getSex()==0?"2":"1");
                        mDataHelper.clickData(getContext(),DataHelper.CLICK_SELECT_GENDER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setSelectOptions(userBean.getSexDec().equals("男")?1:0)//默认选中
                .setSubmitColor(getResources().getColor(R.color.rgb_26_188_129))
                .setCancelColor(getResources().getColor(R.color.text_dec))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        pvGender.setPicker(genders);
    }


    /**
     * Called by the presenter after a successful save. Only then is the working copy written to
     * UserInfoSp, so a failed request leaves the stored data unchanged.
     */
    @Override
    public void quit() {
        ToastUtil.showToast(mContext,"保存成功");
        UserInfoSp.write(userBean);
        finishActivity();
    }

    /**
     * Runs on the main thread for each BindResultInfo posted on EventBus; a result whose isResult
     * is false changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinInfo(BindResultInfo   info){
        if(info.isResult()){
            ImageLoader.with(mContext).rectRoundCorner(10).url(info.getHeadimgurl()).into(mIvHead);
            mTvBind.setText(String.format("已绑定(%s)",info.getNickname()));
            mTvNick.setText(info.getNickname());
            // The new avatar and nickname live only in the working copy until the profile is
            // saved.
            userBean.setHeadImgUrl(info.getHeadimgurl());
            userBean.setNickname(info.getNickname());
            userBean.setWxNickname(info.getNickname());
        }

    }

    /**
     * Appends each province and its children to the parallel lists, then builds the area picker
     * from them.
     */
    @Override
    public void initAreaInfo(List<Area> bizContent) {
        for(Area area :bizContent){
            provinces.add(area);
            citys.add(area.getChild());
        }
        initAreaPicker();
        // A stored city code with no description gets its label by code lookup; the label is empty
        // if the province code isn't in the list.
        if(!TextUtils.isEmpty(userBean.getCity())&&TextUtils.isEmpty(userBean.getCityDec())){
            mTvLocation.setText(findSelectName());
        }
    }

    /**
     * The dialog can't be cancelled, so the user must pick a button: the positive button closes
     * without saving, and cancel returns to editing.
     */
    @Override
    public void showQuitConfirmDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.user_info_confirm_quit)
                .setMessage(R.string.user_info_exit_tips)
                .setPositiveButton(R.string.user_info_quit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finishActivity();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * The positive button restarts binding with state "2"; cancel leaves the current binding as it
     * is.
     */
    @Override
    public void showExchangeBindDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.user_info_exchange_bind_2)
                .setMessage(R.string.user_info_exchange_bind_content)
                .setPositiveButton(R.string.user_info_exchange_bind, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mPresenter.bindWX("2");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Identifies this screen to DataHelper as the user-info page.
     */
    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(DataHelper.PAGE_USER_INFO);
    }


    public interface OnUserInfoFragmentInteractionListener{
        void onUserInfoFragmentInteraction();
    }
}
