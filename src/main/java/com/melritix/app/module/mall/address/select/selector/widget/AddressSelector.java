/*
 * Drives a four-level address picker made of level tabs over one list view, where each choice
 * loads the next level from AddressDictManager and the final choice goes to
 * OnAddressSelectedListener. Provinces load in the constructor, and every level's list arrives
 * through show(), which stores it, may auto-select a preset code and repaints. Replies for lower
 * levels come through Answer objects, which are dropped if the parent choice changed in the
 * meantime. mLists, mSelected and mGrade are the shared state: indexes 0 to 3 per level, and
 * mGrade is the level whose list is showing.
 */
package com.melritix.app.module.mall.address.select.selector.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;
import com.melritix.app.module.mall.address.select.selector.db.manager.AddressDictManager;
import com.melritix.app.module.mall.address.select.selector.utils.Lists;

import java.util.List;

/**
 * 省、市、县、镇四级地址选择：每级从 AddressDictManager 取下一级，选完第四级（或下一级为空）时回调
 */
public class AddressSelector extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        AddressDictManager.OnQueryProvincesSuccess {

    /**
     * Called when the close icon is tapped; the selector itself hides nothing.
     */
    public interface OnDialogCloseListener {
        void dialogclose();
    }

    /**
     * Sets the array sizes and makes 3 the last level index; the four tabs looked up in the
     * constructor match it.
     */
    private static final int GRADES = 4;
    private final AddressDictManager mDictManager;
    private final TextView[] mTabs = new TextView[GRADES];
    private final View mIndicator;
    /** 各级已加载的列表与选中项，下标 0 省 ~ 3 镇 */
    private final List<?>[] mLists = new List[GRADES];
    private final Object[] mSelected = new Object[GRADES];
    /** 需预选的各级 code（setDisplaySelectorArea），逐级加载时自动选中 */
    private int[] mPreset;
    /**
     * Level whose list and tab are active; show() and tab clicks set it, and the adapter and
     * onItemClick read it.
     */
    private int mGrade;
    private int mTextSize = 14;
    private int mTextSelectedColor, mTextUnSelectedColor, mIndicatorColor;
    private final ItemAdapter mAdapter = new ItemAdapter();
    private OnAddressSelectedListener mListener;
    private OnDialogCloseListener mCloseListener;

    public AddressSelector(Context context) {
        super(context);
        inflate(context, R.layout.mall_address_selector, this);
        mTabs[0] = (TextView) findViewById(R.id.tv_province);
        mTabs[1] = (TextView) findViewById(R.id.tv_city);
        mTabs[2] = (TextView) findViewById(R.id.tv_county);
        mTabs[3] = (TextView) findViewById(R.id.tv_street);
        mIndicator = findViewById(R.id.indicator);
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        mTextSelectedColor = getResources().getColor(R.color.rgb_22_30_35);
        mTextUnSelectedColor = getResources().getColor(R.color.rgb_127_137_143);
        mIndicatorColor = getResources().getColor(R.color.rgb_50_217_130);
        mDictManager = new AddressDictManager(context);
        // The reply arrives through onQueryProvincesSuccess, which feeds level 0 into show().
        mDictManager.getProvinceList(this);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        mListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Each setter repaints at once through refresh(); the color setters take resource ids and
     * resolve them immediately.
     */
    public void setTextSize(int sp) {
        mTextSize = sp;
        refresh();
    }

    public void setIndicatorBackgroundColor(int colorRes) {
        mIndicatorColor = getResources().getColor(colorRes);
        refresh();
    }

    public void setTextSelectedColor(int colorRes) {
        mTextSelectedColor = getResources().getColor(colorRes);
        refresh();
    }

    public void setTextUnSelectedColor(int colorRes) {
        mTextUnSelectedColor = getResources().getColor(colorRes);
        refresh();
    }

    /**
     * For each level, a non-null region object's code is used in preference to the plain code
     * field; a code that matches no loaded item ends the preset walk at that level.
     */
    public void setDisplaySelectorArea(SelectAddressDialog.DisplaySelectorInfo info) {
        mPreset = new int[]{info.province != null ? info.province.code : info.provinceCode,
                info.city != null ? info.city.code : info.cityCode,
                info.county != null ? info.county.code : info.countyCode,
                info.street != null ? info.street.code : info.streetCode};
        // Whichever of this call and the province reply comes second starts the walk: when
        // provinces are already loaded, show() runs over them again with the new preset.
        if (mLists[0] != null) {
            show(0, mLists[0]);
        }
    }

    @Override
    public void onQueryProvincesSuccess(List<Province> provinces) {
        show(0, provinces);
    }

    /**
     * Stores a level's list and makes it current. With a preset, it picks the item whose code
     * equals the preset for this level, keeping the last match if codes repeat, and queries the
     * next level from it, so the walk descends one level per reply. Example: preset {11, 1101,
     * 110101, -1} selects 11, asks for cities under 11, selects 1101, and so on; at the street
     * level the preset is cleared whether or not anything matched.
     */
    private void show(int grade, List<?> items) {
        // An empty or null list below level 0 means the parent level is the final one, so the
        // preset is dropped and the listener gets the current selections. An empty province list
        // changes nothing.
        if (Lists.isEmpty(items)) {
            // 没有下一级：地址到上一级为止
            if (grade > 0) {
                mPreset = null;
                select();
            }
            return;
        }
        mLists[grade] = items;
        mGrade = grade;
        if (mPreset != null) {
            for (Object item : items) {
                if (codeOf(item) == mPreset[grade]) {
                    mSelected[grade] = item;
                }
            }
            // The walk stops when no item matched or the last level has been reached.
            if (mSelected[grade] == null || grade == GRADES - 1) {
                mPreset = null;
            } else {
                query(grade + 1, codeOf(mSelected[grade]));
            }
        }
        refresh();
    }

    /**
     * Grade 1 asks for cities, 2 for counties and anything higher for streets; grade is always at
     * least 1 here because both callers pass a level plus one.
     */
    private void query(int grade, int parentCode) {
        // Each request carries its own Answer, which holds the level and parent code the request
        // was made for.
        Answer answer = new Answer(grade, parentCode);
        if (grade == 1) {
            mDictManager.getCityList(parentCode, answer);
        } else if (grade == 2) {
            mDictManager.getCountyList(parentCode, answer);
        } else {
            mDictManager.getStreetList(parentCode, answer);
        }
    }

    /** 下一级的应答：上一级的选中项已不是它的上级时（其间点选了别的）丢弃 */
    private class Answer implements AddressDictManager.OnQueryCitiesSuccess, AddressDictManager.OnQueryCountiesSuccess,
            AddressDictManager.OnQueryStreetsSuccess {
        private final int mAnswerGrade, mParentCode;

        Answer(int grade, int parentCode) {
            mAnswerGrade = grade;
            mParentCode = parentCode;
        }

        /**
         * Example: the user picks province A and then quickly picks B; the city reply for A finds
         * B's code in mSelected[0] and is ignored. A reply that arrives after the parent slot was
         * cleared to null is ignored too.
         */
        private void show(List<?> items) {
            Object parent = mSelected[mAnswerGrade - 1];
            if (parent != null && codeOf(parent) == mParentCode) {
                AddressSelector.this.show(mAnswerGrade, items);
            }
        }

        @Override
        public void onQueryCitiesSuccess(List<City> cities) {
            show(cities);
        }

        @Override
        public void onQueryCountiesSuccess(List<County> counties) {
            show(counties);
        }

        @Override
        public void onQueryStreetsSuccess(List<Street> streets) {
            show(streets);
        }
    }

    /**
     * Casts the four slots to their level types; levels that were not chosen arrive as null.
     */
    private void select() {
        if (mListener != null) {
            mListener.onAddressSelected((Province) mSelected[0], (City) mSelected[1], (County) mSelected[2], (Street) mSelected[3]);
        }
    }

    /**
     * Picks an item at the current level and clears every deeper selection and list, which hides
     * their tabs. At the last level it reports the address; at any other level it queries the
     * children of the picked item's code.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点选即结束预选
        mPreset = null;
        mSelected[mGrade] = mLists[mGrade].get(position);
        for (int i = mGrade + 1; i < GRADES; i++) {
            mSelected[i] = null;
            mLists[i] = null;
        }
        refresh();
        if (mGrade == GRADES - 1) {
            select();
        } else {
            query(mGrade + 1, codeOf(mSelected[mGrade]));
        }
    }

    @Override
    public void onClick(View v) {
        // The close icon only notifies the close listener. A tab click makes that level current
        // without reloading, so the list shows that level's stored items again.
        if (v.getId() == R.id.iv_close) {
            if (mCloseListener != null) {
                mCloseListener.dialogclose();
            }
            return;
        }
        for (int i = 0; i < GRADES; i++) {
            if (v == mTabs[i]) {
                mGrade = i;
                refresh();
            }
        }
    }

    /** 已加载的级显示标签（选中项名或“请选择”），当前级用选中色并在其下显示指示条 */
    private void refresh() {
        for (int i = 0; i < GRADES; i++) {
            TextView tab = mTabs[i];
            tab.setVisibility(mLists[i] != null ? VISIBLE : GONE);
            tab.setText(mSelected[i] != null ? nameOf(mSelected[i]) : getContext().getString(R.string.mall_address_select_prompt));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            tab.setTextColor(i == mGrade ? mTextSelectedColor : mTextUnSelectedColor);
        }
        mIndicator.setBackgroundColor(mIndicatorColor);
        final TextView current = mTabs[mGrade];
        // The indicator is sized and moved in a posted Runnable because the tab's width and left
        // edge are known only after layout; a newly shown tab measured at once could report 0.
        post(new Runnable() {
            @Override
            public void run() {
                mIndicator.getLayoutParams().width = current.getWidth();
                mIndicator.setTranslationX(current.getLeft());
                mIndicator.requestLayout();
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the runtime type; anything that is not a Province, City or County is cast to
     * Street, so any other type throws ClassCastException.
     */
    private static String nameOf(Object item) {
        return item instanceof Province ? ((Province) item).name : item instanceof City ? ((City) item).name
                : item instanceof County ? ((County) item).name : ((Street) item).name;
    }

    /**
     * Uses the same dispatch as nameOf; its results are compared with preset codes and with Answer
     * parent codes.
     */
    private static int codeOf(Object item) {
        return item instanceof Province ? ((Province) item).code : item instanceof City ? ((City) item).code
                : item instanceof County ? ((County) item).code : ((Street) item).code;
    }

    /** 当前级的列表，选中项用指示色 */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows mGrade, so changing mGrade and calling notifyDataSetChanged switches the
            // level shown; a level that is not loaded shows no rows.
            return mLists[mGrade] == null ? 0 : mLists[mGrade].size();
        }

        @Override
        public Object getItem(int position) {
            return mLists[mGrade].get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_address_selector, parent, false));
            Object item = getItem(position);
            view.setText(nameOf(item));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            // The picked item is matched by identity, so only the exact object stored in mSelected
            // is drawn in the indicator color.
            view.setTextColor(item == mSelected[mGrade] ? mIndicatorColor : mTextSelectedColor);
            return view;
        }
    }
}
