/*
 * Shows the merchant's members as a server-paged list, with pull-to-refresh, load-more, an
 * add-member button and a share flow for an invite link. requestDate fetches page 1 and replaces
 * the adapter, while loadMore fetches the next page and appends it. Both send the Authorization
 * token and merchantId from Hawk, then store the server's current page and page count in mPage and
 * mPageNums, which loadMore checks to stop. initData, the retry listener, onResume and
 * pull-to-refresh all go through requestDate. shareMob shares mSheardUrl, which
 * requestDateSharedUrl fills from the invite endpoint.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MemberManagementActivityHomeBean;
import com.selralin.tanyanmerchants.module.bean.SheardUrlBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

//会员管理页面
public class MemberManagementActivityHome extends BaseActivity implements View.OnClickListener {


    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    //分页控制
    private int mPage = 1;
    /**
     * Holds 4 until a response supplies the real page count.
     */
    private int mPageNums = 4;//总页数
    //设置适配器
    private HomeAdapter homeAdapter;
    private Button mActivityMemberManagementHomeBtn;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_home;
    }

    @Override
    protected void initData() {
        setTitle("我的会员");
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);//设置单行列表
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        requestDate(1);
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
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        mActivityMemberManagementHomeBtn = (Button) findViewById(R.id.activity_member_management_home_btn);
        mActivityMemberManagementHomeBtn.setOnClickListener(this);
    }

    /**
     * Requests page 1, as a reload replaces the list, with 10 records per page. On success it replaces the
     * adapter with that page's records.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Only type 1 shows, and later dismisses, the progress dialog. initData and the retry path
        // pass 1; onResume and pull-to-refresh pass 0 and load silently.
        if (1 == type) {
            showProgress("查询中...");
        }
        //获取数据的取值
        String userId = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        //整理将要提交的数据
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        // loadMore uses the same page size of 10, which keeps its page numbers in line with the
        // current and pages values the server returns here.
        params.put("limit", "10");
        params.put("page", "1");
        params.put("merchantId", merchantId);
        // Posts the params map as a JSON body, with the token from Hawk in the Authorization
        // header.
        OkHttpUtils.postString()
                .addHeader("Authorization", userId)
                .url("https://api.shop.example/merchant/merMemberUser/page")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MemberManagementActivityHomeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed request shows the error view even if a list was already on
                        // screen, and stops any running pull-refresh animation.
                        mTestMultipleStatusView.showError();
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        if (1 == type) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MemberManagementActivityHomeBean memberManagementActivityHomeBean, int id) {
                        if (1 == type) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Success needs code 1 and at least one record. A non-1 code, or code 1
                        // with no records, shows the empty view.
                        if (memberManagementActivityHomeBean.getCode() == 1 && memberManagementActivityHomeBean.getRecords().size() > 0) {
                            //配置适配器
                            setAdapter(memberManagementActivityHomeBean);
                            //分页
                            mPage = memberManagementActivityHomeBean.getCurrent();
                            mPageNums = memberManagementActivityHomeBean.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }

                });
    }

    //配置适配器
    private void setAdapter(MemberManagementActivityHomeBean memberManagementActivityHomeBean) {
        //设置适配器
        homeAdapter = new HomeAdapter(R.layout.ia_membermanagement_item, memberManagementActivityHomeBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        // Any tapped item opens the details screen by class alone; the tapped position is not
        // passed on.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityUtils.startActivity(MemberManagementActivityDetails.class);
            }
        });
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
        // If the network is up, requestDate(1) later replaces the loading view with content, empty
        // or error.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Silently reloads page 1 each time the screen comes back to the foreground, so a member
        // added on the add screen shows up on return.
        requestDate(0);
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            //下拉刷新
            //判断网络是否连接
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");

                // Finishing here closes the refresh header even though no request is made.
                refreshLayout.finishRefreshing();
                return;
            }
            requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            //上拉加载
            loadMore(refreshLayout);
        }
    };

    //加载更多数据
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");

            refreshLayout.finishLoadmore();
            return;
        }
        // The page advances before the request and is rolled back on error or on an empty reply,
        // so a failed load-more retries the same page. Example: after page 2 of 3, load-more asks
        // for 3; if that fails, mPage returns to 2 and the next pull asks for 3 again.
        mPage = mPage + 1;
        // Past the last page nothing is requested, but mPage stays advanced. With pages at 3, it
        // becomes 4, then 5 on the next pull, until requestDate resets it from a response.
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        //获取数据的取值
        String userId = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        //整理将要提交的数据
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        params.put("limit", "10");
        params.put("page", mPage + "");
        params.put("merchantId", merchantId);
        OkHttpUtils.postString()
                .addHeader("Authorization", userId)
                .url("https://api.shop.example/merchant/merMemberUser/page")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MemberManagementActivityHomeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MemberManagementActivityHomeBean memberManagementActivityHomeBean, int id) {
                        if (memberManagementActivityHomeBean.getCode() == 1 && memberManagementActivityHomeBean.getRecords().size() > 0) {
                            // With no adapter yet, the appended page becomes the whole list.
                            if (homeAdapter == null) {
                                setAdapter(memberManagementActivityHomeBean);
                            } else {
                                // addData appends the new records after the existing ones, then
                                // notifyDataSetChanged redraws the whole list.
                                homeAdapter.addData(memberManagementActivityHomeBean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                            //分页
                            mPage = memberManagementActivityHomeBean.getCurrent();
                            mPageNums = memberManagementActivityHomeBean.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mPage = mPage - 1;
                        }
                        // Runs after both success and an empty reply, so the footer always closes.
                        refreshLayout.finishLoadmore();
                    }
                });

    }

    //新增会员
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the add-member screen; on return the list reloads through onResume.
            case R.id.activity_member_management_home_btn:
                ActivityUtils.startActivity(MemberManagementActivityAdd.class);
                break;
            default:
                break;
        }
    }

    //设置适配器
    private class HomeAdapter extends BaseQuickAdapter<MemberManagementActivityHomeBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MemberManagementActivityHomeBean.RecordsBean item) {
            // Html.fromHtml renders the surname followed by a red label.
            helper.setText(R.id.ia_membermanagement_item_txt1, Html.fromHtml(item.getSurname() + "<font color='#ec2751'>(普通会员)</font>"));
            // A null or empty phone shows the placeholder.
            helper.setText(R.id.ia_membermanagement_item_txt2,
                    (item.getPhone() == null || (""+item.getPhone()).equals(""))?"暂无数据":""+item.getPhone());
            // group1 is the child view whose clicks reach the details handler set in setAdapter.
            helper.addOnClickListener(R.id.item_staffmanagerment_adapter_group1);
        }
    }




    //-------------------------------分享转发逻辑----------------------
    private void shareMob() {
        // Title and text are fixed, while the title URL, image URL and link all use mSheardUrl,
        // which stays empty until requestDateSharedUrl succeeds.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("" + "会员邀请");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("" + mSheardUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("" + "会员邀请");
        oks.setImageUrl("" + mSheardUrl);
        // url在微信、微博，Facebook等平台中使用
        //这个是点击消息跳转的页面
        oks.setUrl("" + mSheardUrl);
        // Each callback hands its UI work to the main looper, so the toasts run on the main
        // thread.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = platform;
                //发送消息
                new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        platform.getName().equals(Wechat.NAME);
                        showToastC("分享成功");
                        Log.i("OnekeySharess", "分享成功");
                        return false;
                    }
                }).sendMessage(msg);
                // Removes the platform's stored authorisation after each successful share.
                platform.removeAccount(true);//移除授权
            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // An error with no message is taken to mean the target app is not
                        // installed; other errors are only logged.
                        if (throwable.getMessage() == null) {
                            //未安装该程序
                            showToastC("您还没安装该应用");
                        }
                        Log.i("OnekeySharess", " 分享   失败" + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //分享取消
                        showToastC("分享取消");
                    }
                });
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

//会员分享邀请地址----------------------------------------------
    /*region start请求会员的邀请地址*/

    private String mSheardUrl="";
    private void requestDateSharedUrl(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Uses the same type convention as requestDate: only 1 shows and dismisses the progress
        // dialog.
        if (1 == type) {
            showProgress("查询中...");
        }
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        //获取数据的取值
        String userId = (String) Hawk.get("userId");
        String userToken = (String) Hawk.get("Authorization");
        // Only merchantId goes in the body; the token is sent as the Authorization header.
        params.put("merchantId", (String) Hawk.get("merchantId"));
        OkHttpUtils.postString()
                .addHeader("Authorization", userToken)
                .url("https://api.shop.example/merchant/merMemberIntive/info")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<SheardUrlBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (1 == type) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(SheardUrlBean sheardUrlBean, int id) {
                        if (1 == type) {
                            dismisProgress();
                        }
                        // A failure code or missing data clears mSheardUrl to empty instead of
                        // keeping an earlier link.
                        if ( sheardUrlBean.getCode() == 1&&sheardUrlBean.getData()!=null) {

                            mSheardUrl=""+sheardUrlBean.getData().getIntiveUrl();
                        }else
                        {
                            mSheardUrl="";
                        }

                    }
                });
    }
    /*region end请求会员的邀请地址*/
}
