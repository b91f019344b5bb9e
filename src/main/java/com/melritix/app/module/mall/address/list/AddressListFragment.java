/*
 * Shows the user's addresses and lets them pick, edit, delete or add one. On creation it reads a
 * preselected id, builds a presenter that registers itself back here, and requests the list.
 * Results arrive in onQueryAddressList, which marks the preselected row before binding. A long
 * press reveals one row's edit panel, and a tap selects that row, broadcasts it and closes the
 * screen. A confirmed delete or a modify event on the bus reloads the whole list.
 */
package com.melritix.app.module.mall.address.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melritix.app.module.event.MallModifyAddrEvent;
import com.melritix.app.module.event.MallSelectAddressEvent;
import com.melritix.app.module.mall.R;
import com.melritix.app.module.mall.address.edit.EditAddressActivity;
import com.melritix.app.module.mall.address.select.selector.utils.Lists;
import com.melritix.app.module.mall.api.bean.AddressDetailBean;
import com.melritix.app.module.view.MallCommonEmptyView;
import com.melritix.wifi.base.manager.EventBusManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AddressListFragment extends Fragment implements AddressListContract.IView {

    /**
     * Set only through setPresenter, which the presenter's constructor calls, so it is null until
     * initData builds the presenter.
     */
    private AddressListContract.IPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private AddressListAdapter mAddressListAdapter;
    private View mView;
    private TextView mTvCreateAddress;
    private LinearLayout mLlOperatePrompt;
    private String mAddressId; // 当前选择的地址ID

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mall_fragment_address_list, container, false);
        initView();
        initData();
        initListener();
        return mView;
    }

    private void initView() {
        mRecyclerView = mView.findViewById(R.id.recycler_view);
        mTvCreateAddress = mView.findViewById(R.id.tv_create_address);
        mLlOperatePrompt = mView.findViewById(R.id.ll_operate_prompt);
    }

    private void initData() {
        EventBusManager.register(this);
        // These are the arguments the activity passed on. "id_key" is null when the screen was
        // opened without an id, and then no row is preselected.
        mAddressId = getArguments().getString("id_key");
        // The result is not kept: the constructor calls setPresenter, which assigns mPresenter, so
        // the next line depends on this order.
        new AddressListPresenter(getActivity(), AddressListFragment.this);
        // onQueryAddressList uses mAddressListAdapter and mLlOperatePrompt, so the list result
        // must arrive only after the adapter below has been created.
        mPresenter.queryAddressList();

        mAddressListAdapter = new AddressListAdapter(R.layout.mall_item_address);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MallCommonEmptyView emptyView = (MallCommonEmptyView) LayoutInflater.from(getActivity()).inflate(R.layout.mall_common_list_empty_view, mRecyclerView, false);
        emptyView.setEmptyPrompt(R.string.mall_address_list_empty_prompt);
        mAddressListAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(mAddressListAdapter);
    }

    private void initListener() {
        mAddressListAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List<AddressDetailBean> datas = adapter.getData();
                for (int i = 0; i < datas.size(); i++) {
                    // At most one row shows its edit panel: the pressed row gets true and every
                    // other row gets false.
                    datas.get(i).setShowEdit(i == position);
                }
                adapter.notifyDataSetChanged();
                // Consumed, so the release after the long press selects nothing.
                return true;
            }
        });
        mAddressListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<AddressDetailBean> datas = adapter.getData();
                AddressDetailBean selectBean;
                for (int i = 0; i < datas.size(); i++) {
                    selectBean = datas.get(i);
                    selectBean.setSelected(i == position);
                    selectBean.setShowEdit(false);
                }
                adapter.notifyDataSetChanged();
                // The chosen bean is posted as a MallSelectAddressEvent, and then the host
                // activity finishes, so the screen closes as soon as a choice is made.
                EventBusManager.postEvent(new MallSelectAddressEvent(datas.get(position)));
                getActivity().finish();
            }
        });
        mAddressListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                int id = view.getId();
                final AddressDetailBean item = (AddressDetailBean) adapter.getItem(position);
                if (id == R.id.tv_edit) {
                    EditAddressActivity.show(getContext(), item.getId());
                } else if (id == R.id.tv_delete) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.mall_address_delete_prompt).setMessage(R.string.mall_address_delete_prompt_desc)
                            .setPositiveButton(R.string.mall_alert_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // item is captured as final so the dialog callback deletes the
                                    // row that was tapped. On success the presenter calls
                                    // onDeleteAddressSuccess, which reloads the list.
                                    mPresenter.deleteAddress(item.getId());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.mall_alert_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else if (id == R.id.rl_edit) {
                    // Hides only this view. The bean's showEdit flag stays true, and convert()
                    // sets the panel's visibility from that flag whenever the row is bound again.
                    view.setVisibility(View.GONE);
                }
            }
        });
        mTvCreateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditAddressActivity.show(getContext());
            }
        });
    }

    @Override
    public void setPresenter(AddressListContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onQueryAddressList(List<AddressDetailBean> detailBeanList) {
        // 选择地址的id不为空时，修改当前选择地址
        if (!TextUtils.isEmpty(mAddressId) && Lists.notEmpty(detailBeanList)) {
            for (int i = 0; i < detailBeanList.size(); i++) {
                // Selects only the first row whose id matches. For example, with mAddressId "7"
                // and ids "3","7","7", only the second row is marked. getId() must be non-null for
                // every row checked before a match.
                if (detailBeanList.get(i).getId().equals(mAddressId)) {
                    detailBeanList.get(i).setSelected(true);
                    break;
                }
            }
        }
        mAddressListAdapter.setNewData(detailBeanList);
        mLlOperatePrompt.setVisibility(Lists.isEmpty(detailBeanList) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDeleteAddressSuccess() {
        // Reloads from the server instead of removing the row locally, so selection flags are
        // rebuilt only from mAddressId.
        mPresenter.queryAddressList();
    }

    @Subscribe
    public void onEventMainThread(MallModifyAddrEvent event) {
        mPresenter.queryAddressList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; without it the bus would keep delivering
        // events to this fragment after it is destroyed.
        EventBusManager.unregister(this);
    }
}
