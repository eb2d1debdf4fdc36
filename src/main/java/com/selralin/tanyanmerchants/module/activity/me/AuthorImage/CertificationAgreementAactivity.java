/*
 * Shows the shop-opening certification steps as a one-column list and lets the user either go on
 * to submit merchant details or leave certification. initView binds the views and fills mList
 * through addDate, and initData then builds HomeAdapter from that list, so addDate must have run
 * before initData. The hardware back key and the mBack view open the same confirm dialog. Choosing
 * "稍后" finishes every activity in AppManager and starts MainActivity. "继续认证" has no listener
 * attached.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.author.MerchantInfoCommitActivity;
import com.selralin.tanyanmerchants.module.bean.CertificationAgreementBean;

import java.util.ArrayList;
import java.util.List;

public class CertificationAgreementAactivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView mCertificationAgreementRecyclerview;
    protected TextView mCertificationAgreementTxtBtn;

    /**
     * addDate reads mImage[i] for each title, so the title arrays can hold at most six entries
     * before the index runs past this array.
     */
    private Integer[] mImage = {R.mipmap.app_certification_1, R.mipmap.app_certification_2,R.mipmap.app_certification_3,R.mipmap.app_certification_4,
            R.mipmap.app_certification_5,R.mipmap.app_certification_6};

    private HomeAdapter mHomeAdapter;
    private List<CertificationAgreementBean> mList;

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

        new CommonDialog.Builder(CertificationAgreementAactivity.this)
                .setTitle("提示")
                .setMessage("您的资质认证还未完成,退出认证？")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("稍后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole activity stack is cleared first and MainActivity is then
                        // started, so it becomes the only screen left.
                        AppManager.getInstance().finishAllActivity();
                        ActivityUtils.startActivity(MainActivity.class);
                    }
                })
                .setNegativeButton("继续认证",null)
                .show(true);
    }

    /**
     * Pairs the i-th entries of the two string arrays with the i-th illustration and a 1-based
     * step number. For example, i = 0 gives step 1, which convert shows with R.mipmap.one. The
     * second array must be at least as long as the first.
     */
    private void addDate() {

        // The list is only created when it is null, so a second call appends a duplicate set of
        // steps.
        if (mList == null) {
            mList = new ArrayList<>();
        }

        String[] mTitle2 = getResources().getStringArray(R.array.activity_certification_agreement_txt_group);
        String[] mTitle3 = getResources().getStringArray(R.array.activity_certification_agreement_txt_group2);


        for (int i = 0; i < mTitle2.length; i++) {
            CertificationAgreementBean mCertificationAgreementBean = new CertificationAgreementBean();
            mCertificationAgreementBean.setmTitle2(mTitle2[i]);
            mCertificationAgreementBean.setmTitle3(mTitle3[i]);
            mCertificationAgreementBean.setSelectedIndex(i+1);
            mCertificationAgreementBean.setmImageAddress(mImage[i]);
            mList.add(mCertificationAgreementBean);
        }

    }

    @Override
    protected void initData() {
        setTitle("我要开店");
        // A span count of 1 makes the grid lay out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mCertificationAgreementRecyclerview.setLayoutManager(layoutManager);
        mCertificationAgreementRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mCertificationAgreementRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mHomeAdapter = new HomeAdapter(R.layout.item_adapter_certification_agreement_item, mList);
        mHomeAdapter.openLoadAnimation();
        mCertificationAgreementRecyclerview.setAdapter(mHomeAdapter);

        // mBack comes from BaseActivity. It gets the same confirm dialog as onBackPressed, so the
        // toolbar back and the key back act alike.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CommonDialog.Builder(CertificationAgreementAactivity.this)
                        .setTitle("提示")
                        .setMessage("您的资质认证还未完成,退出认证？")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("稍后", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.getInstance().finishAllActivity();
                                ActivityUtils.startActivity(MainActivity.class);
                            }
                        })
                        .setNegativeButton("继续认证",null)
                        .show(true);

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        mCertificationAgreementRecyclerview = (RecyclerView) findViewById(R.id.certification_agreement_recyclerview);
        mCertificationAgreementTxtBtn = (TextView) findViewById(R.id.certification_agreement_txt_btn);
        // Clicks on the button are routed to this activity's onClick and handled by view id.
        mCertificationAgreementTxtBtn.setOnClickListener(this);
        addDate();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_certification_agreement;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId() ){
            case R.id.certification_agreement_txt_btn:
                // Opens the merchant info form without finishing this screen, so back from the
                // form returns here.
                ActivityUtils.startActivity(MerchantInfoCommitActivity.class);
                break;
            default:
                break;
        }



    }


    public class HomeAdapter extends BaseQuickAdapter<CertificationAgreementBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(int layoutResId, List data) {

            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, CertificationAgreementBean item) {
            // Steps 1 to 6 each get their own number badge. Any other index sets no badge.
            if (item.getSelectedIndex() == 1) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.one));
            } else if (item.getSelectedIndex() == 2) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.two));
            } else if (item.getSelectedIndex() == 3) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.three));
            } else if (item.getSelectedIndex() == 4) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.four));
            } else if (item.getSelectedIndex() == 5) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.five));
            }else if (item.getSelectedIndex() == 6) {
                helper.imageView.setImageDrawable(getResources().getDrawable(R.mipmap.six));
            }


            helper.setText(R.id.item_certification_agreement_txt2, item == null ? "暂无数据" : item.getmTitle2());
            helper.setText(R.id.item_certification_agreement_txt3, item == null ? "暂无数据" : item.getmTitle3());


            // Uses the illustration id that addDate took from mImage.
            helper.setImageResource(R.id.item_certification_agreement_img, item.getmImageAddress());

        }

        /**
         * Holds the badge ImageView, looked up once per holder so convert can set it directly.
         */
        class MyHoudle extends BaseViewHolder {

            ImageView imageView;


            public MyHoudle(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.item_certification_agreement_txt_img);
            }
        }
    }
}
