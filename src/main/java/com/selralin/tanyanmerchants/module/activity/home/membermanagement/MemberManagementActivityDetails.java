/*
 * Member details screen that only supplies its layout; initData does nothing, so the page shows
 * that layout as inflated.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

//会员管理-会员详情
public class MemberManagementActivityDetails extends BaseActivity {


    @Override
    protected void initData() {

    }

    //当前页面布局
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_details;
    }

}
