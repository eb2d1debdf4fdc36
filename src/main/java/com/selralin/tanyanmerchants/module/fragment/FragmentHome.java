/*
 * Builds the home screen, a three-column grid of icon-and-title tiles where tapping a tile opens
 * the screen paired with it. initWidget sets the title bar and refills two parallel lists through
 * addEntry. It then binds them to a HomeAdapter with a child-click listener. mEntries feeds the
 * adapter, and mTargets holds the matching activity class at the same index, so the click handler
 * finds its target by position alone. The two lists must stay in step, and each addEntry call
 * appends to both.
 */
package com.selralin.tanyanmerchants.module.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.cashcoupon.CashcouponActivity;
import com.selralin.tanyanmerchants.module.activity.home.ActivitySettingActivity;
import com.selralin.tanyanmerchants.module.activity.home.NoticeActivity;
import com.selralin.tanyanmerchants.module.activity.home.StatementActivity;
import com.selralin.tanyanmerchants.module.activity.home.TicketSettingActivity;
import com.selralin.tanyanmerchants.module.activity.home.activitymanager.ActivityManagerHome;
import com.selralin.tanyanmerchants.module.activity.home.duizhang.BillActivity;
import com.selralin.tanyanmerchants.module.activity.home.duizhang.ReconciliationActivity;
import com.selralin.tanyanmerchants.module.activity.home.withdraw.WithdrawDepositActivity;
import com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw.NewWithdrawGroupActivity;
import com.selralin.tanyanmerchants.module.activity.home.membermanagement.MemberManagementActivityHome;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoOrderActivity;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoSystemActivity;
import com.selralin.tanyanmerchants.module.activity.home.newtypesof.NewTypesofGroupActivity;
import com.selralin.tanyanmerchants.module.activity.home.qr.InputCancelAfterActivity;
import com.selralin.tanyanmerchants.module.activity.home.staffmanagement.StaffManagementActivity;
import com.selralin.tanyanmerchants.module.activity.home.todayorder.TodayOrderActivity;
import com.selralin.tanyanmerchants.module.activity.home.todayorder.TodayTurnoverActivity;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.CheckCashActivity;
import com.selralin.tanyanmerchants.module.bean.FragmentHomeRecyclyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: a grid of entries, each opening its screen.
 */
public class FragmentHome extends BaseFragment {
    /**
     * Rows drawn by the adapter, index-aligned with mTargets.
     */
    private final List<FragmentHomeRecyclyBean> mEntries = new ArrayList<>();
    /**
     * The activity class for each row, at the same index as its entry in mEntries. The click
     * handler reads this list by position.
     */
    private final List<Class<?>> mTargets = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        ((TextView) root.findViewById(R.id.main_action_bar_title)).setText("首页");
        // Hides the back control on this top-level tab.
        root.findViewById(R.id.main_action_bar_back).setVisibility(View.GONE);
        // Clearing both lists first means a repeated initWidget rebuilds the grid instead of
        // appending a second copy. Without it, a second call would leave 38 tiles, with the 19
        // entries doubled.
        mEntries.clear();
        mTargets.clear();
        // The call order sets the grid order. With three columns, entries 0 to 2 fill the first
        // row and the fourth, 消息, starts row two. Icons repeat freely, since only the title and
        // target tell tiles apart.
        addEntry(R.mipmap.one, "今日订单", TodayOrderActivity.class);
        addEntry(R.mipmap.two, "今日营业额", TodayTurnoverActivity.class);
        addEntry(R.mipmap.three, "公告", NoticeActivity.class);
        addEntry(R.mipmap.four, "消息", MessageInfoOrderActivity.class);
        addEntry(R.mipmap.five, "系统消息", MessageInfoSystemActivity.class);
        addEntry(R.mipmap.one, "扫码核销", CheckCashActivity.class);
        addEntry(R.mipmap.two, "手动核销", InputCancelAfterActivity.class);
        addEntry(R.mipmap.three, "代金券", CashcouponActivity.class);
        addEntry(R.mipmap.four, "优惠券", ActivityManagerHome.class);
        addEntry(R.mipmap.five, "活动设置", ActivitySettingActivity.class);
        addEntry(R.mipmap.six, "券管理", TicketSettingActivity.class);
        addEntry(R.mipmap.one, "账单", BillActivity.class);
        addEntry(R.mipmap.two, "对账", ReconciliationActivity.class);
        addEntry(R.mipmap.three, "报表", StatementActivity.class);
        addEntry(R.mipmap.three, "提现", NewWithdrawGroupActivity.class);
        addEntry(R.mipmap.four, "余额提现", WithdrawDepositActivity.class);
        addEntry(R.mipmap.two, "菜品设置", NewTypesofGroupActivity.class);
        addEntry(R.mipmap.four, "会员管理", MemberManagementActivityHome.class);
        addEntry(R.mipmap.men, "员工管理", StaffManagementActivity.class);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.fragment_home_recyclerview);
        // With three columns, the 19 entries fill six full rows and leave one tile on a seventh.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        HomeAdapter adapter = new HomeAdapter(R.layout.item_fragment_home, mEntries);
        // This is a child-click listener, not an item-click one. Only views registered through
        // addOnClickListener in convert trigger it, here item_fragment_home_group.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mTargets directly, which works because both lists got the same
                // entries in the same order. For example, position 4 opens
                // MessageInfoSystemActivity.
                startActivity(new Intent(mContext, mTargets.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Appends to both lists together, which keeps the index pairing the click handler relies on.
     * image is a mipmap resource id.
     */
    private void addEntry(int image, String title, Class<?> target) {
        FragmentHomeRecyclyBean bean = new FragmentHomeRecyclyBean();
        bean.setmImageAddress(image);
        bean.setmTitle(title);
        mEntries.add(bean);
        mTargets.add(target);
    }

    /**
     * Binds each bean to the item layout; convert sets the text and image and registers the group
     * view for child clicks.
     */
    private class HomeAdapter extends BaseQuickAdapter<FragmentHomeRecyclyBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List<FragmentHomeRecyclyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FragmentHomeRecyclyBean item) {
            // Registering the group view through addOnClickListener is what lets the child-click
            // listener fire for this row; without it, taps on a tile would open nothing.
            helper.setText(R.id.item_fragment_home_txt, item.getmTitle())
                    .setImageResource(R.id.item_fragment_home_img, item.getmImageAddress())
                    .addOnClickListener(R.id.item_fragment_home_group);
        }
    }
}
