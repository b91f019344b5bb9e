/*
 * Implemented by tracked pages; DataHelper calls getDataPage at construction and at each onEnd.
 */
package com.melritix.wifi.data;

import com.melritix.wifi.base.api.bean.DataPageBean;

/**
 * desc : 提供打点所需的页面信息
 */
public interface IDataBehaviorPage {

    DataPageBean getDataPage();
}
