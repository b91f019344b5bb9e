/*
 * Supplies a fixed page name for tracking; each getDataPage call builds a new DataPageBean from
 * the name given at construction.
 */
package com.melritix.wifi.data;

import com.melritix.wifi.base.api.bean.DataPageBean;

public class CustomDataPageBean implements IDataBehaviorPage {
    private String mPageName;

    public CustomDataPageBean(String pageName) {
        mPageName = pageName;
    }

    @Override
    public DataPageBean getDataPage() {
        return new DataPageBean(mPageName);
    }
}
