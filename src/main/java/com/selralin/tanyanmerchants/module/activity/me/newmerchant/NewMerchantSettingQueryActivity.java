/*
 * Read-only store settings screen: each time it resumes it fetches the merchant record and fills
 * in the open/closed switch, business hours and minimum spend. A successful fetch then starts two
 * independent requests, one for the merchant label dictionary and one for the shop's facilities,
 * and each builds its own RecyclerView. Every request reads the token and merchant id from Hawk at
 * call time. Changes are made only on NewMerchantSettingEditActivity, opened from the title-bar
 * action; since onResume re-fetches, coming back from that screen shows the saved values.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FacilityBean;
import com.selralin.tanyanmerchants.module.bean.FacilityBean2;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 商家管理--设置--查询
 */

public class NewMerchantSettingQueryActivity extends BaseActivity {
    private EditText mActivityNewMerchantSettingEditMin;
    private TextView mActivityNewMerchantSettingEditSelectTime;
    /**
     * Display-only switch: it is enabled just long enough to apply the fetched status, then
     * disabled again, so the user cannot toggle it here.
     */
    private SwitchButton mActivityNewMerchantSettingSwichButton;
    private TextView mActivityNewMerchantSettingMerchantSwichTxt;
    private TextView mActivityNewMerchantSettingMerchantImage;
    private RecyclerView mMerchantInfoRecyclerview;
    /**
     * Replaced with a new adapter on every facility response, so repeated resumes never append to
     * old data.
     */
    private HomeAdapter mHomeAdapter;
    private RecyclerView mMerchantInfoRecyclerviewTag;
    /**
     * Replaced with a new adapter on every label response; the selection flags it shows are set in
     * requst2 before it is built.
     */
    private HomeAdapter2 mHomeAdapter2;
    private String mStringMerchantFlag = "";
    private String mStringMerchantEnvironment = "";

    /**
     * Shows the shared title-bar action as an edit button; the screen itself never writes data
     * back.
     */
    @Override
    protected void initData() {
        setTitle("店铺设置");
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("编辑");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(NewMerchantSettingEditActivity.class);
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_merchant_setting_query;
    }

    /**
     * Binds all widgets before onResume triggers the first request, which writes into them.
     */
    @Override
    protected void initView() {
        super.initView();
        mActivityNewMerchantSettingMerchantSwichTxt = (TextView) findViewById(R.id.activity_new_merchant_setting_swich_buttontxt);
        mActivityNewMerchantSettingEditSelectTime = (TextView) findViewById(R.id.activity_new_merchant_setting_edit_select_time);
        mActivityNewMerchantSettingEditMin = (EditText) findViewById(R.id.activity_new_merchant_setting_edit_min);
        mActivityNewMerchantSettingSwichButton = (SwitchButton) findViewById(R.id.activity_new_merchant_setting_swich_button);
        mActivityNewMerchantSettingMerchantImage = (TextView) findViewById(R.id.activity_new_merchant_setting_merchantImage);
        mMerchantInfoRecyclerview = (RecyclerView) findViewById(R.id.merchant_info_recyclerview);
        mMerchantInfoRecyclerviewTag = (RecyclerView) findViewById(R.id.merchant_info_recyclerview_tag);
        // Tapping the switch does not change the store status; it only tells the user to go
        // through the edit screen.
        mActivityNewMerchantSettingSwichButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToastC("请点击编辑-进行修改");

            }
        });

    }

    /**
     * Reloads on every resume, with the progress dialog, so edits made elsewhere appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDate(1);
    }


    Map<Integer, String> mEnvironment = new HashMap<>();
    Map<Integer, String> mEnvironment2 = new HashMap<>();

    /**
     * 请求数据
     *
     * @param type 为1时显示加载进度
     */
    private void requestDate(int type) {
        // Without a connection nothing is sent and no progress dialog is shown, so there is
        // nothing to dismiss.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> mMap = new HashMap<>();
        mMap.clear();
        String string = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        // The request body is {"id": merchantId}.
        mMap.put("id", (String) Hawk.get("merchantId"));//商户id
        // Posts the JSON body with the Authorization header read from Hawk; both callbacks dismiss
        // the progress dialog only when type is 1, matching when it was shown.
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(mMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean merchantInfo2Bean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Treats anything except code 1 with a data object as "no data", covering
                        // a null bean as well.
                        if (merchantInfo2Bean != null && merchantInfo2Bean.getCode() == 1 && merchantInfo2Bean.getData() != null) {
                            //是否营业中
                            String status = merchantInfo2Bean.getData().getStatus() + "";
                            // The status is turned into a string by concatenation, e.g. status 1
                            // becomes "1", so the text is never empty and the switch is always
                            // disabled again below. "0" shows the store as resting and "1" as
                            // open; any other value leaves the switch and its caption unchanged.
                            mActivityNewMerchantSettingSwichButton.setEnabled(true);
                            if (!TextUtils.isEmpty(status)) {
                                if (status.equals("0")) {
                                    mActivityNewMerchantSettingSwichButton.setChecked(false);
                                    mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在休息中");
                                }
                                if (status.equals("1")) {
                                    mActivityNewMerchantSettingSwichButton.setChecked(true);
                                    mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在营业中");
                                }
                                mActivityNewMerchantSettingSwichButton.setEnabled(false);
                            }


                            //营业时间
                            String openTime = merchantInfo2Bean.getData().getOpenTime();
                            // A null open time only sets the hint; an empty one shows "暂未填写";
                            // otherwise both times are joined, e.g. "09:00" and "22:00" give
                            // "09:00 - 22:00".
                            if (openTime == null) {
                                mActivityNewMerchantSettingEditSelectTime.setHint("您暂未设置营业时间");
                            } else {
                                mActivityNewMerchantSettingEditSelectTime.setText(merchantInfo2Bean.getData().getOpenTime().isEmpty() ? "暂未填写" : (merchantInfo2Bean.getData().getOpenTime() + " - " + merchantInfo2Bean.getData().getCloseTime()));
                            }

                            //最低消费
                            if (merchantInfo2Bean.getData().getConsumeMin() == 0) {
                                mActivityNewMerchantSettingEditMin.setHint("您暂未设置最低消费金额");
                            } else {
                                mActivityNewMerchantSettingEditMin.setText(merchantInfo2Bean.getData().getConsumeMin() != 0 ? (merchantInfo2Bean.getData().getConsumeMin() + "元") : "暂未填写");
                            }

                            //请求店铺标签和设施
                            String labels = merchantInfo2Bean.getData().getLabels();
                            // Both follow-up requests start here and run in parallel; neither
                            // waits for the other, and their responses may arrive in either order.
                            requst2(labels);
                            requst();
                            Log.i("QWEQWEASDASD", "" + new Gson().toJson(merchantInfo2Bean));
                        } else {
                            showToastC("暂未查询到相关信息，请您稍后重试");
                        }
                    }
                });


    }

    /**
     * Loads the facility list for the stored merchant id and passes a non-empty result to initTag;
     * an empty list only shows a toast and leaves the grid as it was.
     */
    private void requst() {
        String string = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant.example/merchant/merFacility/shopFacility")
                .build()
                .execute(new GenericsCallback<FacilityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean facilityBean, int i) {
                        if (facilityBean.getData() != null && facilityBean.getData().size() > 0) {
                            initTag(facilityBean);
                        } else {
                            showToastC("暂未查询到相关信息，请您稍后再试");
                        }

                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(facilityBean));
                    }
                });
    }

    /**
     * Loads the full label dictionary and marks the merchant's chosen labels as selected before
     * building the horizontal tag list. The lables argument is the comma-separated value string
     * from the merchant record.
     */
    private void requst2(String lables) {

        String string = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/upms/dict/type/merchantLabel")
                .build()
                .execute(new GenericsCallback<FacilityBean2>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean2 facilityBean, int i) {
                        if (facilityBean.getData() != null && facilityBean.getData().size() > 0) {//先判断数组，标签是否为空
                            // With no chosen labels, the dictionary is shown using whatever
                            // selection flags it arrived with.
                            if (TextUtils.isEmpty(lables)) {//判断lables，选中的标签是否为空
                                initTag2(facilityBean);
                                return;
                            } else {
                                if (lables != null) {
                                    /*标签判断，如果含有,  就说明含有多个。若无，就说明只有一个*/
                                    if (lables.contains(",")) {
                                        String[] split = lables.split(",");//分组
                                        for (int j = 0; j < split.length; j++) {//循环选中的标签
                                            for (int k = 0; k < facilityBean.getData().size(); k++) {//遍历标签值
                                                if (split[j].equals(facilityBean.getData().get(k).getValue())) {
                                                    facilityBean.getData().get(k).setSelected(true);//选中的进行标识变为true,此时显示选中状态

                                                }

                                            }
                                        }
                                    } else {
                                        // Single label: e.g. "3" marks only the item with value
                                        // "3" and explicitly clears every other item.
                                        for (int i1 = 0; i1 < facilityBean.getData().size(); i1++) {
                                            String value = facilityBean.getData().get(i1).getValue();
                                            if (lables.equals(value)) {
                                                facilityBean.getData().get(i1).setSelected(true);
                                            } else {
                                                facilityBean.getData().get(i1).setSelected(false);
                                            }
                                        }
                                    }
                                    initTag2(facilityBean);
                                } else {
                                    initTag2(facilityBean);
                                    return;
                                }
                            }
                        } else {
                            // An empty dictionary points the user to the edit screen rather than
                            // to a retry.
                            showToastC("暂未查询到相关信息，请您点击编辑-进行上传");
                        }

                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(facilityBean));
                    }
                });
    }

    /**
     * 初始化RecyclerView
     */
    private void initTag(FacilityBean bean) {
        //配置布局管理器，这里用的是网格布局
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        mMerchantInfoRecyclerview.setLayoutManager(gridLayoutManager);
        //设置添加删除动画
        mMerchantInfoRecyclerview.setItemAnimator(new DefaultItemAnimator());
        //设置滑动模式：从来不支持越界滚动
        mMerchantInfoRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //实例化适配器
        mHomeAdapter = new HomeAdapter(R.layout.item_facility_item, bean.getData());
        //通过自定义适配器打开动画
        mHomeAdapter.openLoadAnimation();

        //设置适配器
        mMerchantInfoRecyclerview.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FacilityBean chopItemBean = (FacilityBean) adapter.getData().get(position);
            }
        });
    }

    /**
     * Shows the labels in one horizontal row; the selected or unselected look of each chip comes
     * only from the flags requst2 set.
     */
    private void initTag2(FacilityBean2 bean) {
        //设置水平滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMerchantInfoRecyclerviewTag.setLayoutManager(linearLayoutManager);
        //设置添加删除动画
        mMerchantInfoRecyclerviewTag.setItemAnimator(new DefaultItemAnimator());
        //设置滑动模式，分别有三种
        //OVER_SCROLL_ALWAYS(default) 总是支持越界滚动
        //OVER_SCROLL_IF_CONTENT_SCROLLS  内容超过一屏时才支持越界滚动
        //OVER_SCROLL_NEVER 从来不支持越界滚动
        mMerchantInfoRecyclerviewTag.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //实例化适配器
        mHomeAdapter2 = new HomeAdapter2(R.layout.item_facility_item2, bean.getData());
        //通过自定义适配器打开动画
        mHomeAdapter2.openLoadAnimation();

        //设置适配器
        mMerchantInfoRecyclerviewTag.setAdapter(mHomeAdapter2);
        mHomeAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FacilityBean chopItemBean = (FacilityBean) adapter.getData().get(position);
            }
        });
    }


    /**
     * Binds one facility cell: its label plus an icon and text colour chosen by the item's checked
     * value.
     */
    public class HomeAdapter extends BaseQuickAdapter<FacilityBean.DataBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<FacilityBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final MyHoudle houdle, final FacilityBean.DataBean bean) {
            houdle.setText(R.id.item_facility_item_txt, bean == null ? "暂无数据" : (bean.getLabel()));
            // The checked value is compared as a string, so 1 gives "1" and the cell shows the
            // checked icon URL in red text. Any other value shows the unchecked URL in grey; Glide
            // shows the fan placeholder while loading and the error icon if loading fails.
            String checked = bean.getChecked() + "";
            if (!TextUtils.isEmpty(checked)) {
                if (checked.equals("1")) {
                    //图片，变色处理
                    houdle.textView.setTextColor(getResources().getColor(R.color.red_bag_theme));
                    Glide.with(mContext)
                            .load(bean.getCheckedUrl())
                            .placeholder(R.drawable.ic_eletric_fan)   //占位图
                            .error(R.drawable.ic_app_procaable_icon) //错误图
                            .into(houdle.imageView);

                } else {
                    //图片，变色处理
                    Glide.with(mContext)
                            .load(bean.getUncheckedUrl())
                            .placeholder(R.drawable.ic_eletric_fan)   //占位图
                            .error(R.drawable.ic_app_procaable_icon) //错误图
                            .into(houdle.imageView);
                    houdle.textView.setTextColor(getResources().getColor(R.color.grey_a5a5a5));

                }

            }
        }

        /**
         * Keeps direct references to the cell's text and image views, so convert can recolour the
         * text and load the icon into the image.
         */
        class MyHoudle extends BaseViewHolder {
            TextView textView;
            ImageView imageView;

            public MyHoudle(View view) {
                super(view);
                textView = view.findViewById(R.id.item_facility_item_txt);
                imageView = view.findViewById(R.id.item_facility_item_img);
            }
        }
    }

    /**
     * Binds one label chip; the styling depends only on the selected flag, not on any server
     * field.
     */
    public class HomeAdapter2 extends BaseQuickAdapter<FacilityBean2.DataBean, HomeAdapter2.MyHoudle> {

        public HomeAdapter2(int layoutResId, List<FacilityBean2.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final MyHoudle houdle, final FacilityBean2.DataBean bean) {
            houdle.setText(R.id.item_facility_item_txt, bean == null ? "暂无数据" : (bean.getLabel()));
            boolean checked = bean.isSelected();
            // Selected chips get the selected background with white text and the rest the
            // unselected background with black text; both branches set both properties so reused
            // rows never keep an old style.
            if (checked) {//选中状态
                houdle.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_selected);
                houdle.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#ffffff"));
            } else {//未选中状态
                houdle.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_unselect);
                houdle.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#000000"));
            }
        }

        /**
         * Holds the chip's text view; styling in convert goes through the BaseViewHolder helpers
         * by view id instead.
         */
        class MyHoudle extends BaseViewHolder {
            TextView textView;

            public MyHoudle(View view) {
                super(view);
                textView = view.findViewById(R.id.item_facility_item_txt);
            }
        }
    }
}
