/*
 * Loads the four levels of the address hierarchy (provinces, cities, counties and streets) from
 * the mall service, one level per call, and keeps the latest list of each level in memory. Each
 * getXList call sends an asynchronous request with a parent code and that level's GRADE constant.
 * On success it stores the list in the matching field and then hands it to the caller's listener.
 * The getXBean lookups search only those stored lists, so a level must load before its beans can
 * be found, and each load replaces the earlier list for that level.
 */
package com.melritix.app.module.mall.address.select.selector.db.manager;

import android.content.Context;

import com.melritix.app.module.api.CustomCallback;
import com.melritix.app.module.mall.address.select.selector.bean.AdressBean;
import com.melritix.app.module.mall.address.select.selector.bean.City;
import com.melritix.app.module.mall.address.select.selector.bean.County;
import com.melritix.app.module.mall.address.select.selector.bean.Province;
import com.melritix.app.module.mall.address.select.selector.bean.Street;
import com.melritix.app.module.mall.api.MallService;
import com.melritix.app.module.mall.api.bean.BaseMallBean;
import com.melritix.wifi.base.manager.ApiManager;

import java.util.List;

import retrofit2.Response;

public class AddressDictManager {
    private static final String TAG = "AddressDictManager";
    private Context mContext;

    /**
     * These fields hold the lists from each level's last successful response. They stay null until
     * the first response arrives, and each later load replaces them rather than adding to them.
     */
    private List<Province> mCurrentProvinces;
    private List<City> mCurrentCities;
    private List<County> mCurrentCounties;
    private List<Street> mCurrentStreets;

    public AddressDictManager(Context context) {
        this.mContext = context;
    }

    public void getProvinceList(final OnQueryProvincesSuccess onQueryProvincesSuccess) {
        // The first argument here is 0, where the other levels pass the parent's code.
        ApiManager.getInitialize(MallService.class).getProvinces(0, Province.GRADE).enqueue(new CustomCallback<BaseMallBean<List<Province>>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<Province>>> response) {
                List<Province> provinces = response.body().getBizContent();
                // The field is set before the listener runs, so the listener can already look up
                // beans from this list through getProvinceBean.
                mCurrentProvinces = provinces;
                if (onQueryProvincesSuccess != null)
                    onQueryProvincesSuccess.onQueryProvincesSuccess(provinces);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Scans the list in order and returns the first bean whose code equals the given id. It
     * returns null when nothing has loaded, the list is empty, or no code matches. For example,
     * after provinces with codes 11 and 12 load, getProvinceBean(12) returns the second and
     * getProvinceBean(13) returns null.
     */
    public Province getProvinceBean(int provinceId) {
        if (mCurrentProvinces != null && mCurrentProvinces.size() > 0) {
            for (int i = 0; i < mCurrentProvinces.size(); i++) {
                if (mCurrentProvinces.get(i).code == provinceId) {
                    return mCurrentProvinces.get(i);
                }
            }
        }
        return null;
    }

    public void getCityList(int provinceId, final OnQueryCitiesSuccess onQueryCitiesSuccess) {
        // The province code passed in becomes the parent filter for the city request.
        ApiManager.getInitialize(MallService.class).getCities(provinceId, City.GRADE).enqueue(new CustomCallback<BaseMallBean<List<City>>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<City>>> response) {
                List<City> cities = response.body().getBizContent();
                mCurrentCities = cities;
                if (onQueryCitiesSuccess != null)
                    onQueryCitiesSuccess.onQueryCitiesSuccess(cities);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Searches only the cities of the province loaded most recently, so a city from an earlier
     * province is no longer found.
     */
    public City getCityBean(int cityId) {
        if (mCurrentCities != null && mCurrentCities.size() > 0) {
            for (int i = 0; i < mCurrentCities.size(); i++) {
                if (mCurrentCities.get(i).code == cityId) {
                    return mCurrentCities.get(i);
                }
            }
        }
        return null;
    }

    public void getCountyList(int cityId, final OnQueryCountiesSuccess onQueryCountiesSuccess) {
        ApiManager.getInitialize(MallService.class).getCounties(cityId, County.GRADE).enqueue(new CustomCallback<BaseMallBean<List<County>>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<County>>> response) {
                List<County> counties = response.body().getBizContent();
                mCurrentCounties = counties;
                if (onQueryCountiesSuccess != null)
                    onQueryCountiesSuccess.onQueryCountiesSuccess(counties);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Matches against the counties of the city loaded most recently.
     */
    public County getCountyBean(int countyId) {
        if (mCurrentCounties != null && mCurrentCounties.size() > 0) {
            for (int i = 0; i < mCurrentCounties.size(); i++) {
                if (mCurrentCounties.get(i).code == countyId) {
                    return mCurrentCounties.get(i);
                }
            }
        }
        return null;
    }

    public void getStreetList(int countyId, final OnQueryStreetsSuccess onQueryStreetsSuccess) {
        // The county code is the parent filter, as with the levels above.
        ApiManager.getInitialize(MallService.class).getStreets(countyId, Street.GRADE).enqueue(new CustomCallback<BaseMallBean<List<Street>>>(mContext, true) {
            @Override
            public void onSuccess(Response<BaseMallBean<List<Street>>> response) {
                List<Street> streets = response.body().getBizContent();
                mCurrentStreets = streets;
                if (onQueryStreetsSuccess != null)
                    onQueryStreetsSuccess.onQueryStreetsSuccess(streets);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Matches against the streets of the county loaded most recently.
     */
    public Street getStreetBean(int streetId) {
        if (mCurrentStreets != null && mCurrentStreets.size() > 0) {
            for (int i = 0; i < mCurrentStreets.size(); i++) {
                if (mCurrentStreets.get(i).code == streetId) {
                    return mCurrentStreets.get(i);
                }
            }
        }
        return null;
    }

    public void insertAddress(final List<AdressBean.ChangeRecordsBean> list) {
    }

    /**
     * These listeners are called only from onSuccess; on failure no listener method runs.
     */
    public interface OnQueryProvincesSuccess {
        void onQueryProvincesSuccess(List<Province> provinces);
    }

    public interface OnQueryCitiesSuccess {
        void onQueryCitiesSuccess(List<City> cities);
    }

    public interface OnQueryCountiesSuccess {
        void onQueryCountiesSuccess(List<County> counties);
    }

    public interface OnQueryStreetsSuccess {
        void onQueryStreetsSuccess(List<Street> streets);
    }
}
