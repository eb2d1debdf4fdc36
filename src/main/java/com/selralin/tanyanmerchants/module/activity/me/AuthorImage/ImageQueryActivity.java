/*
 * Shows one merchant certificate's images, fetched from the aptitude endpoint, first as a
 * two-column grid and then, on tap, as a single zoomable view. initView binds the views and sets
 * up the refresh and status widgets; initData then sets up the grid, starts requestDate and reads
 * the intent_jump_flag extra that selects which certificate's URLs are listed. requestDate posts
 * the stored merchantId with the stored Authorization header, and its callback fills mImageBean
 * and passes it to setAdapter, which builds HomeAdapter. Whether the large view is open is tracked
 * only by the close button's visibility: the item click sets it, and the back button, system back
 * and close button clear it.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.ImageQueryBean;
import com.selralin.tanyanmerchants.module.bean.MerchantAptitudeInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能描述：证件查看
 */
public class ImageQueryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grid of thumbnails inside mActivityImageQueryGroupRcl; it is hidden while the large image is
     * shown.
     */
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;

    private TwinklingRefreshLayout mTestRefreshLayout;
    private int mPage = 1;
    private int mPageNums = 4;

    /*大图*/
    private PhotoView mActivityImageQueryPhotoview;
    private Button mActivityImageQueryPhotoviewChacl;
    private RelativeLayout mActivityImageQueryGroup;
    private  TextView mActivityImageQueryTxt;
    /**
     * Backing list for the grid. The response handler clears and refills it only when mJumpFlag is
     * non-empty, so with no flag the grid gets whatever the list already holds (empty at first).
     */
    private List<ImageQueryBean> mImageBean=new ArrayList<>();
    /**
     * Chooses which certificate images are listed; it must equal one of the four labels tested in
     * requestDate's callback, or nothing is added.
     */
    private String mJumpFlag="";
    private FrameLayout mActivityImageQueryGroupRcl;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_image_query;
    }
    /**
     * Retry button of the status view; it goes through loading(), so the retried request runs with
     * type 1 and drives the status view.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loading();
        }
    };

    @Override
    protected void initData() {
        setTitle("图片查看");

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 0 is the silent path: no progress dialog and no status-view change when it finishes
        // or fails.
        requestDate(0);
        Intent intent = getIntent();
        if (intent != null) {
            mJumpFlag=intent.getStringExtra("intent_jump_flag");
        }
        // Same toggle as onBackPressed: the toolbar back closes the large image first and finishes
        // the activity only when the grid is already showing.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button's visibility is the only record of whether the large view is
                // open.
                if (mActivityImageQueryPhotoviewChacl.getVisibility()==View.VISIBLE){
                    mActivityImageQueryGroupRcl.setVisibility(View.VISIBLE);
                    mActivityImageQueryGroup.setVisibility(View.GONE);
                    mActivityImageQueryPhotoviewChacl.setVisibility(View.GONE);
                }else {
                    finish();
                }

            }
        });
    }

    /**
     * Must run before initData, which uses mTestRecyclerview found here.
     */
    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);


        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        mTestRefreshLayout.setEnableLoadmore(false);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // Only sets the no-network page; no request is started from here.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        mTestRefreshLayout.setEnableLoadmore(false);
        // Pull-to-refresh and load-more are both disabled, so refreshListenerAdapter is registered
        // but the layout is set not to trigger it.
        mTestRefreshLayout.setEnableRefresh(false);
        /*大图*/
        mActivityImageQueryPhotoview = (PhotoView)findViewById(R.id.activity_image_query_photoview);
        mActivityImageQueryPhotoviewChacl = (Button)findViewById(R.id.activity_image_query_photoview_chacl);
        mActivityImageQueryPhotoviewChacl.setOnClickListener(this);
        mActivityImageQueryGroup = (RelativeLayout)findViewById(R.id.activity_image_query_group);
        mActivityImageQueryTxt = (TextView)findViewById(R.id.activity_image_query_txt);
        mActivityImageQueryTxt.setOnClickListener(this);
        mActivityImageQueryGroupRcl = (FrameLayout)findViewById(R.id.activity_image_query_group_rcl);
    }

    @Override
    public void onBackPressed() {
        // If the large image is open, swap back to the grid instead of leaving the screen.
        if (mActivityImageQueryPhotoviewChacl.getVisibility()==View.VISIBLE){
            mActivityImageQueryGroupRcl.setVisibility(View.VISIBLE);
            mActivityImageQueryGroup.setVisibility(View.GONE);
            mActivityImageQueryPhotoviewChacl.setVisibility(View.GONE);
        }else {
            finish();
        }

    }

    /**
     * On refresh, without a connection the spinner is stopped at once. Otherwise it keeps spinning
     * for 2000 ms, then stops and re-requests silently (type 0).
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                        requestDate(0);
                    }
                }, 2000);
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout layout) {
        }
    };

    /**
     * type 1 shows a progress dialog and switches the status view to content or error; any other
     * value skips both. With no connection it only shows a toast, and the callback never runs.
     */
    private void requestDate(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");

        } else {
            if (type == 1) {
                showProgress("查询中...");
            }

            Map<String, Object> m = new HashMap<String, Object>();


            m.clear();
            // Token and merchant id come from Hawk storage; the id is sent as the JSON body
            // {"merchantId": ...}.
            String authorization = Hawk.get("Authorization");
            m.put("merchantId", (String) Hawk.get("merchantId"));
            OkHttpUtils.postString()
                    .addHeader("Authorization", authorization)
                    .url("https://api.shop-backend.example/merchant/merAptitude/about")
                    .content(new Gson().toJson(m))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new GenericsCallback<MerchantAptitudeInfoBean>(new JsonGenericsSerializator()) {
                        // On failure the status view shows the error page only for type 1; a type
                        // 0 failure leaves the grid as it was.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            if (type == 1) {
                                dismisProgress();
                                mTestMultipleStatusView.showError();
                            }
                        }


                        @Override
                        public void onResponse(MerchantAptitudeInfoBean response, int id) {
                            if (type == 1) {
                                dismisProgress();
                                mTestMultipleStatusView.showContent();
                            }

                            // Only code 1 counts as success. Any other code or a null response
                            // leaves the list and the grid untouched.
                            if (response != null && response.getCode() == 1) {
                                Log.i("asdasdasdasd", "" + new Gson().toJson(response));

                                // Each branch compares the whole string, so at most one matches;
                                // the list is cleared first so results from earlier requests don't
                                // pile up.
                                if (!TextUtils.isEmpty(mJumpFlag)) {
                                    mImageBean.clear();
                                    if (mJumpFlag.equals("商家资质")) {//商家资质
                                        ImageQueryBean imageQueryBean = new ImageQueryBean();
                                        // Concatenating with "" turns a null field into the text
                                        // "null", which is then used as the URL.
                                        imageQueryBean.setmUrl("" + response.getData().getBusinessLicense());
                                        mImageBean.add(imageQueryBean);
                                        mActivityImageQueryTxt.setText("商家资质");
                                    }
                                    if (mJumpFlag.equals("许可证")) {//许可证

                                        ImageQueryBean imageQueryBean = new ImageQueryBean();
                                        imageQueryBean.setmUrl("" + response.getData().getServicePermit());
                                        mImageBean.add(imageQueryBean);
                                        mActivityImageQueryTxt.setText("许可证");
                                    }
                                    // Two entries, getCorporationCardPros first and then
                                    // getCorporationCardCons, fill one row of the two-column grid;
                                    // the 经办人 branch below does the same with the operator fields.
                                    if (mJumpFlag.equals("法人")) {//法人

                                        for (int i = 0; i < 2; i++) {
                                            ImageQueryBean imageQueryBean = new ImageQueryBean();
                                            if (i == 0) {
                                                imageQueryBean.setmUrl("" + response.getData().getCorporationCardPros());
                                                mImageBean.add(imageQueryBean);
                                            } else {
                                                imageQueryBean.setmUrl("" + response.getData().getCorporationCardCons());
                                                mImageBean.add(imageQueryBean);
                                            }
                                        }
                                        mActivityImageQueryTxt.setText("法人");
                                    }

                                    if (mJumpFlag.equals("经办人")) {//经办人
                                        for (int i = 0; i < 2; i++) {
                                            ImageQueryBean imageQueryBean = new ImageQueryBean();
                                            if (i == 0) {
                                                imageQueryBean.setmUrl("" + response.getData().getOperatorCardPros());
                                                mImageBean.add(imageQueryBean);
                                            } else {
                                                imageQueryBean.setmUrl("" + response.getData().getOperatorCardCons());
                                                mImageBean.add(imageQueryBean);
                                            }
                                        }

                                        mActivityImageQueryTxt.setText("经办人");
                                    }
                                }
                                    // Hides the close button, so a refresh while the large image
                                    // is open leaves the open state flag false.
                                    mActivityImageQueryPhotoviewChacl.setVisibility(View.GONE);
                                    setAdapter(mImageBean);

                            }
                            // Runs for every response, including type 0, in addition to the type 1
                            // dismissal above.
                            dismisProgress();
                        }
                    });
        }
    }

    /**
     * Points to the newest adapter; the item click listener reads its data by position, so it must
     * be reassigned on every setAdapter call.
     */
    private HomeAdapter homeAdapter;

    /**
     * Builds a new adapter on each call instead of updating the old one, so each successful
     * response replaces the whole grid.
     */
    private void setAdapter(List<ImageQueryBean> mImageBean) {
            Log.i("asdasdasdasd", "" + mImageBean.size());
            homeAdapter = new HomeAdapter(R.layout.item_adapter_image_query_item, mImageBean);
            homeAdapter.openLoadAnimation();
            mTestRecyclerview.setAdapter(homeAdapter);
            // Fires for the child view that convert registers with addOnClickListener, not for a
            // tap anywhere on the row.
            homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Hides the grid and shows the large-image group plus the close button; the
                    // close button's visibility becomes the open state flag.
                    mActivityImageQueryGroupRcl.setVisibility(View.GONE);
                    mActivityImageQueryGroup.setVisibility(View.VISIBLE);
                    mActivityImageQueryPhotoviewChacl.setVisibility(View.VISIBLE);
                    // Loads the tapped item's URL into the zoomable PhotoView, with the same
                    // placeholder and error images as the thumbnails.
                    Glide.with(mContext)
                            .load(homeAdapter.getData().get(position).getmUrl())
                            .placeholder(R.drawable.ic_eletric_fan)
                            .error(R.drawable.ic_app_procaable_icon)
                            .into(mActivityImageQueryPhotoview);
                }
            });
    }
       /**
        * Binds each ImageQueryBean to one grid cell of item_adapter_image_query_item.
        */
       private class HomeAdapter extends BaseQuickAdapter<ImageQueryBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<ImageQueryBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ImageQueryBean strings) {

            Log.i("asdasdasdasd", "" + strings.getmUrl());
            // Glide shows the placeholder until the URL loads and the error drawable if loading
            // fails, for example when the URL is the text "null".
            Glide.with(mContext)
                    .load(strings.getmUrl())
                    .placeholder(R.drawable.ic_eletric_fan)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into((ImageView) baseViewHolder.convertView.findViewById(R.id.item_adapter_image_query_item_img));
            // Registers the image as a child click target; without it onItemChildClick in
            // setAdapter would never fire.
            baseViewHolder.addOnClickListener(R.id.item_adapter_image_query_item_img);
        }
    }


    /**
     * 出错后重试加载
     */
    void loading() {
        // The loading page is shown first; the no-network page replaces it when offline, and
        // otherwise requestDate(1) switches it to content or error.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        } else {
            requestDate(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button's id is handled; the title text is also registered with this
        // listener but falls through and does nothing.
        switch (v.getId()){
            case R.id.activity_image_query_photoview_chacl:
                mActivityImageQueryGroupRcl.setVisibility(View.VISIBLE);
                mActivityImageQueryGroup.setVisibility(View.GONE);
                mActivityImageQueryPhotoviewChacl.setVisibility(View.GONE);
                break;
        }
    }
}
