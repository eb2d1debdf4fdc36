/*
 * Lists the device's contacts with their phone numbers and lets the user send any of them an SMS
 * carrying a stored share link. getContractDate reads the contacts through the ContentResolver
 * into a ContractDateBean. initData, the retry path in loading, and onResume each rebuild that
 * bean, then either install a fresh HomeAdapter or show the empty state. The pull-to-refresh
 * layout gets its header and footer views, but load-more is switched off, so the list only changes
 * when the screen resumes or retry is tapped.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.ContractDateBean;

import java.util.ArrayList;
import java.util.List;

//会员管理-联系人列表
public class MemberManagementActivityContractList extends BaseActivity {


    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    //设置适配器
    private HomeAdapter homeAdapter;
    /**
     * Reassigned from getContentResolver at the start of every getContractDate call, before either
     * query runs.
     */
    private ContentResolver contentResolver;

    @Override
    protected void initData() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);//设置单行列表
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Each getContractDate call reads the contacts afresh, so the size check and the list
        // handed to setAdapter come from two separate reads.
        if(getContractDate().getRecords().size()>0)
        {
            setAdapter(getContractDate());
            mTestMultipleStatusView.showContent();
        }else
        {
            mTestMultipleStatusView.showEmpty();
        }
        setTitle("联系人列表");
    }


    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView costomRefreshView = new CostomRefreshView(mContext);
        costomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        costomRefreshView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(costomRefreshView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        //提示框的点击监听事件
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // The contact list itself comes from the device rather than the network; only the status
        // view reacts to being offline here.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setEnableLoadmore(false);
        //上拉加载更多
        mTestRefreshLayout.setEnableLoadmore(false);

    }

//---------------------------------------------获取联系人的信息------------------------------------------
    private ContractDateBean getContractDate()
    {
        // Gets one child per raw contact row, in the order the contacts cursor returns them.
        List<ContractDateBean.ContractDateBeanChild> mList=new ArrayList<>();

        //内容解析者（接收查询到的数据）
        contentResolver = getContentResolver();
        //联系人的Uri
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        //内容接收类
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        ContractDateBean contractDateBean=new ContractDateBean();
        // For each raw contact, the display name comes from the raw_contacts row and the phone
        // from that contact's own data rows, using one nested query per contact.
        while (cursor.moveToNext()) {
            ContractDateBean.ContractDateBeanChild contractDateBeanChild=new ContractDateBean.ContractDateBeanChild();
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("display_name"));
            Log.i("testxxxx", id + "\t\t\t" + name);//联系人的id：显示名（name）
            contractDateBeanChild.setName(name);
            //联系人查询的条件
            Uri uri1 = Uri.parse("content://com.android.contacts/raw_contacts/" + id + "/data");
            //匹配联系人id产生的String,结果存储在bean中
            Cursor cursor1 = contentResolver.query(uri1, null, null, null, null);
            // Data rows of every mimetype come back and only phone rows are kept. When a contact
            // has several phones, each overwrites the last, so the final one read wins: rows for
            // an email, phone A and phone B leave phone B.
            while (cursor1.moveToNext()) {
                String data = cursor1.getString(cursor1.getColumnIndex("mimetype"));
                String number = cursor1.getString(cursor1.getColumnIndex("data1"));
                if ("vnd.android.cursor.item/phone_v2".equals(data)) {//匹配电话号码
                    Log.i("testxxxx", data + "\t\t\t" + number);//显示电话号码是更具“电话”一列获取
                    //存储到类中
                    contractDateBeanChild.setPhone(number);
                }
            }
            // Closing the inner cursor inside the loop keeps at most one data cursor open at a
            // time.
            cursor1.close();
            //存储到类中
            mList.add(contractDateBeanChild);
        }
        cursor.close();
        contractDateBean.setRecords(mList);
        return contractDateBean;

    }

    //配置适配器
    private void setAdapter(ContractDateBean contractDateBean) {
        //设置适配器
        homeAdapter = new HomeAdapter(R.layout.item_contract_item, contractDateBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        //发送邀请短信按钮监听
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The SMS body is whatever string is stored under "ShearedUrl" in Hawk. The number
                // is the phone of the tapped row, looked up by its adapter position.
                String mSheardUrl= (String) Hawk.get("ShearedUrl");
                ContractDateBean.ContractDateBeanChild contractDateBeanChild=  homeAdapter.getData().get(position);
                PhoneUtils.sendSms(contractDateBeanChild.getPhone(),mSheardUrl);
            }
        });
    }

    //设置适配器
    private class HomeAdapter extends BaseQuickAdapter<ContractDateBean.ContractDateBeanChild, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContractDateBean.ContractDateBeanChild item) {
            // A null item shows the placeholder in both text views; otherwise the name and phone
            // appear as read from the contacts.
            helper.setText(R.id.item_contract_txt1, item == null ? "暂无数据" : item.getName());
            helper.setText(R.id.item_contract_txt2,   item != null ? ""+ item.getPhone(): "暂无数据");
            // txt3 is the child view whose clicks reach the SMS listener set in setAdapter.
            helper.addOnClickListener(R.id.item_contract_txt3);
        }
    }

    //提示框的点击监听事件
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };
    //加载和显示数据
    void loading() {
        // The loading view shows first; offline ends on the no-network view, otherwise the
        // contacts are re-read exactly as in initData.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        if(getContractDate().getRecords().size()>0)
        {
            setAdapter(getContractDate());
            mTestMultipleStatusView.showContent();
        }else
        {
            mTestMultipleStatusView.showEmpty();
        }

    }
//在页面可见时执行
    @Override
    protected void onResume() {
        super.onResume();
        //重新查询联系人
        if(getContractDate().getRecords().size()>0)
        {
            setAdapter(getContractDate());
            mTestMultipleStatusView.showContent();
        }else
        {
            mTestMultipleStatusView.showEmpty();
        }
    }

    //当前页面布局
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_contract_list;
    }

}
