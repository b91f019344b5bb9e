// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (not served for the support
// library): a row item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
