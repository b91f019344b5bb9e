/*
 * Lets the user create or edit a delivery address from four inputs: receiver name, phone, a region
 * picked in a SelectAddressDialog, and street detail. These inputs are packed into a save request
 * and sent through the presenter. When an id arrives in the arguments, the presenter loads the
 * stored address, which fills the fields and records each original value as that view's tag. One
 * TextWatcher maintains a shared counter and enables the save button only when all four inputs
 * hold text and the phone has 11 characters. On quit, each field's text is compared with its tag
 * to decide whether to confirm discarding changes.
 */
package com.melritix.app.module.mall.address.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;
import com.melritix.app.module.mall.address.select.selector.widget.AddressSelector;
import com.melritix.app.module.mall.address.select.selector.widget.OnAddressSelectedListener;
import com.melritix.app.module.mall.address.select.selector.widget.SelectAddressDialog;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.mall.api.bean.SaveAddressRequest;
import com.melritix.app.module.manager.UserManager;
import com.melritix.wifi.base.manager.ApiManager;

/**
 * @类名描述：编辑地址
 */
public class EditAddressFragment extends Fragment implements OnAddressSelectedListener, AddressSelector
        .OnDialogCloseListener, EditAddressContract.IView {
    /**
     * Number of watched inputs currently holding text; it starts at 0 because the four views begin
     * empty, and MyTextWatcher adjusts it on every change.
     */
    private int mEditTextHaveInputCount = 0;
    /**
     * Equals the number of views wired to mTextWatcher in initListener; the save button needs
     * mEditTextHaveInputCount to reach this value.
     */
    private final int EDITTEXT_AMOUNT = 4;
    private View mView;
    private SelectAddressDialog mDialog;
    private EditText mEtAddresseeMobile;
    private EditText mEtAddresseeName;
    private TextView mTvAddresseeAddress;
    private EditText mEtAddresseeDetail;
    private TextView mTvSaveAddress;
    private TextWatcher mTextWatcher;

    /**
     * Region picked in the selector or rebuilt from a loaded address; it preselects the dialog and
     * is converted into the save request.
     */
    private SelectAddressDialog.DisplaySelectorInfo mDisplaySelectorInfo;

    private EditAddressContract.IPresenter mPresenter;
    /**
     * Absent or empty means a new address; otherwise it is used to load the details and is put
     * into the save request.
     */
    private String mId; // 地址ID

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.mall_fragment_edit_address, container, false);
        // initView must run first because initData and initListener both use the bound views.
        initView();
        initData();
        initListener();
        return mView;
    }

    private void initView() {
        mTvAddresseeAddress = (TextView) mView.findViewById(R.id.tv_addressee_address);
        mEtAddresseeMobile = (EditText) mView.findViewById(R.id.et_addressee_mobile);
        mEtAddresseeName = (EditText) mView.findViewById(R.id.et_addressee_name);
        mEtAddresseeDetail = (EditText) mView.findViewById(R.id.et_addressee_detail);
        mTvSaveAddress = (TextView) mView.findViewById(R.id.tv_save_address);
    }

    private void initData() {
        mDisplaySelectorInfo = new SelectAddressDialog.DisplaySelectorInfo();
        // The presenter's constructor calls setPresenter on this fragment, which assigns
        // mPresenter; this has to happen before queryAddressDetail below, or mPresenter would
        // still be null.
        new EditAddressPresenter(getActivity(), this);
        // The fragment must be created with an arguments Bundle, since a null one would throw
        // here; an absent or empty id skips loading.
        mId = getArguments().getString("id_key");
        if (!TextUtils.isEmpty(mId)){
            mPresenter.queryAddressDetail(mId);
        }

    }

    private void initListener() {

        // One watcher instance serves all four views, so they share the single counter.
        mTextWatcher = new MyTextWatcher();

        mEtAddresseeMobile.addTextChangedListener(mTextWatcher);
        mEtAddresseeName.addTextChangedListener(mTextWatcher);
        mEtAddresseeDetail.addTextChangedListener(mTextWatcher);
        // The region TextView is watched too, so text set by onAddressSelected or
        // onQueryAddressDetail counts as a filled input.
        mTvAddresseeAddress.addTextChangedListener(mTextWatcher);

        mTvAddresseeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertAddrSelector();

            }
        });

        mTvSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the current state: region data from
                // mDisplaySelectorInfo, the user id, trimmed field text and the platform value.
                // The id is set only when editing.
                SaveAddressRequest saveAddressRequest = new SaveAddressRequest();
                // 转换类型
                saveAddressRequest.convertData(mDisplaySelectorInfo);
                saveAddressRequest.setUid(UserManager.getUserId());
                if (!TextUtils.isEmpty(mId)){
                    saveAddressRequest.setId(mId);
                }
                saveAddressRequest.setReceiverName(mEtAddresseeName.getText().toString().trim());
                saveAddressRequest.setPhone(mEtAddresseeMobile.getText().toString().trim());
                saveAddressRequest.setAddressDetail(mEtAddresseeDetail.getText().toString().trim());
                saveAddressRequest.setAddressDept(Integer.valueOf(ApiManager.Platform));
                mPresenter.saveAddress(saveAddressRequest);
            }
        });
    }


    private void alertAddrSelector() {
        mDialog = new SelectAddressDialog(getActivity());
        mDialog.setOnAddressSelectedListener(this);
        mDialog.setDialogDismisListener(this);
        mDialog.setTextSize(14);
        mDialog.setIndicatorBackgroundColor(R.color.rgb_50_217_130);
        mDialog.setTextSelectedColor(R.color.rgb_22_30_35);
        mDialog.setTextUnSelectedColor(R.color.rgb_50_217_130);
        // The previous region is preselected only when one is shown; an empty address opens the
        // dialog without a preselection.
        if (!TextUtils.isEmpty(mTvAddresseeAddress.getText())) {
            mDialog.setDisplaySelectorArea(mDisplaySelectorInfo);
        }
        mDialog.show();
    }

    private boolean isMobileNum(String mobileNum) {
        // Only null, empty and length are checked, so any 11-character string passes and a
        // 10-character one fails.
        return !TextUtils.isEmpty(mobileNum) && mobileNum.length() == 11;
    }


    @Override
    public void onAddressSelected(Province province, City city, County county, Street street) {
        // Levels the user did not reach arrive as null and are stored with code -1.
        mDisplaySelectorInfo.provinceCode = (province == null) ? -1 : province.code;
        mDisplaySelectorInfo.cityCode = (city == null) ? -1 : city.code;
        mDisplaySelectorInfo.countyCode = (county == null) ? -1 : county.code;
        mDisplaySelectorInfo.streetCode = (street == null) ? -1 : street.code;

        mDisplaySelectorInfo.province = province;
        mDisplaySelectorInfo.city = city;
        mDisplaySelectorInfo.county = county;
        mDisplaySelectorInfo.street = street;

        // Names are joined with no separator, so province "X" and city "Y" with no county or
        // street give "XY". Setting this text also fires the watcher.
        StringBuilder addressbuilder = new StringBuilder();
        addressbuilder
                .append(province == null ? "" : province.name).append(city == null ? "" : city.name)
                .append(county == null ? "" : county.name).append(street == null ? "" : street.name);
        mTvAddresseeAddress.setText(addressbuilder.toString());
        // mDialog is still null if this callback arrives before alertAddrSelector has ever run,
        // hence the check.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void dialogclose() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }

    /**
     * Keeps mEditTextHaveInputCount equal to the number of non-empty watched views. Going from
     * empty to text adds 1 in beforeTextChanged and nothing in onTextChanged. Going from text to
     * empty subtracts 1, empty to empty adds 1 then subtracts 1, and text to text changes nothing.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (TextUtils.isEmpty(s)) {
                mEditTextHaveInputCount++;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the new text here, so clearing any watched field disables save at once.
            if (TextUtils.isEmpty(s)) {
                mEditTextHaveInputCount--;
                mTvSaveAddress.setEnabled(false);
            } else {
                // Example: with name, region and detail filled and an 11-character phone, the
                // count is 4 and save is enabled; a 10-character phone keeps it disabled even at
                // count 4.
                if (mEditTextHaveInputCount == EDITTEXT_AMOUNT && isMobileNum(mEtAddresseeMobile.getText().toString())) {
                    mTvSaveAddress.setEnabled(true);
                } else {
                    mTvSaveAddress.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    }

    @Override
    public void onQueryAddressDetail(AddressDetailBean detailBean) {
        // A null bean leaves the form as it was.
        if (detailBean!=null){
            mEtAddresseeName.setText(detailBean.getReceiverName());
            // Each setTag stores the loaded value as the baseline onQuit compares against. Each
            // setText also runs the watcher, so loaded fields count as filled.
            mEtAddresseeName.setTag(detailBean.getReceiverName());
            mEtAddresseeMobile.setText(detailBean.getPhone());
            mEtAddresseeMobile.setTag(detailBean.getPhone());
            // Built the same way as in onAddressSelected, so an unchanged region gives identical
            // text and tag.
            StringBuilder address = new StringBuilder();
            address.append(TextUtils.isEmpty(detailBean.getProvinceName()) ? "" : detailBean.getProvinceName());
            address.append(TextUtils.isEmpty(detailBean.getCityName()) ? "" : detailBean.getCityName());
            address.append(TextUtils.isEmpty(detailBean.getCountyName()) ? "" : detailBean.getCountyName());
            address.append(TextUtils.isEmpty(detailBean.getTownName()) ? "" : detailBean.getTownName());
            mTvAddresseeAddress.setText(address.toString());
            mTvAddresseeAddress.setTag(address.toString());
            mEtAddresseeDetail.setText(detailBean.getAddressDetail());
            mEtAddresseeDetail.setTag(detailBean.getAddressDetail());

            // Region beans are rebuilt from the loaded names and ids so that alertAddrSelector can
            // preselect the stored region.
            mDisplaySelectorInfo.province= new Province(detailBean.getProvinceName(), detailBean.getProvinceId());
            mDisplaySelectorInfo.city= new City(detailBean.getCityName(), detailBean.getCityId());

            mDisplaySelectorInfo.county= new County(detailBean.getCountyName(), detailBean.getCountyId());
            mDisplaySelectorInfo.street= new Street(detailBean.getTownName(), detailBean.getTownId());
        }

    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(getActivity(), R.string.mall_save_success, Toast.LENGTH_SHORT).show();
        // Finishing the host activity ends editing; the presenter posts its event after this
        // returns.
        getActivity().finish();
    }

    @Override
    public void setPresenter(EditAddressContract.IPresenter presenter) {
        // Called from the presenter's constructor during initData.
        mPresenter = presenter;
    }

    /**
     * 退出编辑：内容有改动时先弹框确认
     */
    public void onQuit() {
        // Compares trimmed text with the trimmed tag for all four fields. For a new address the
        // tags are unset and read as "", so untouched empty fields quit without asking.
        if (getViewText(mEtAddresseeName).equals(getViewTag(mEtAddresseeName)) &&
                getViewText(mEtAddresseeMobile).equals(getViewTag(mEtAddresseeMobile)) &&
                getViewText(mTvAddresseeAddress).equals(getViewTag(mTvAddresseeAddress)) &&
                getViewText(mEtAddresseeDetail).equals(getViewTag(mEtAddresseeDetail))) {
            getActivity().finish();
        } else {
            new AlertDialog.Builder(getActivity()).setMessage(R.string.mall_edit_address_modify_prompt)
                    .setPositiveButton(R.string.mall_alert_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.mall_alert_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * A null view reads as "", so the comparisons in onQuit cannot throw.
     */
    public String getViewText(TextView textView) {
        if (textView != null) {
            return textView.getText().toString().trim();
        }
        return "";
    }

    /**
     * A null view or a null tag both give "", matching the text of an empty field.
     */
    public String getViewTag(TextView textView) {
        if (textView != null) {
            if (textView.getTag() != null) {
                return textView.getTag().toString().trim();
            }
            return "";
        }
        return "";
    }
}
