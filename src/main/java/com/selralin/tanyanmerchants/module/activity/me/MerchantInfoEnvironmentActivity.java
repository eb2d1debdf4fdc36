/*
 * Shows the shop's facility tags as a horizontal list that the user can toggle. initData calls
 * requst, which GETs the facilities for the stored merchantId with the stored token. On a
 * response, initTag builds the layout manager and HomeAdapter over the returned list. Tapping a
 * tag's image or text flips its checked flag, updates mEnvironment and redraws the list.
 * HomeAdapter's convert picks the text colour and the checked or unchecked icon from each item's
 * flag.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FacilityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 商家信息-店内设施
 */

public class MerchantInfoEnvironmentActivity extends BaseActivity {



    private RecyclerView mMerchantInfoRecyclerview;
    /**
     * 设施Adapter
     */
    private HomeAdapter mHomeAdapter;
    /**
     * Maps list position to the facility id followed by a comma, e.g. tapping unchecked id 7 at
     * position 2 adds {2: "7,"}. It changes only on taps, so items that arrive already checked are
     * not in it until they are toggled.
     */
    Map<Integer, String> mEnvironment = new HashMap<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info_environment;
    }

    @Override
    protected void initData() {
        requst();

    }


    @Override
    protected void initView() {
        super.initView();
        mMerchantInfoRecyclerview = (RecyclerView) findViewById(R.id.merchant_info_recyclerview);
    }
        //请求-商家设施标签
    private void requst() {
        final String userId = Hawk.get("userId");
        final String Authorization = Hawk.get("Authorization");
        final String merchantId = Hawk.get("merchantId");
        // Errors only show a toast; no progress indicator is shown and the list stays empty.
        OkHttpUtils.get().addHeader("Authorization", Authorization).addParams("merchantId", merchantId).url("https://api.merchant-app.example/merchant/merFacility/shopFacility").build().execute(new GenericsCallback<FacilityBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(FacilityBean response, int id) {
                // Each response builds a new layout manager and adapter, so a repeated request
                // replaces the whole list.
                initTag(response);
                Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(response));
            }
        });
    }
    //初始化商家设施标签
    private void initTag(final FacilityBean bean) {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMerchantInfoRecyclerview.setLayoutManager(manager);
        mMerchantInfoRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mMerchantInfoRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter wraps the returned list, and the click handler changes the checked flag on
        // those same items in place.
        mHomeAdapter = new HomeAdapter(R.layout.item_facility_item, bean.getData());
        mHomeAdapter.openLoadAnimation();
        mMerchantInfoRecyclerview.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A checked value of "1" unchecks the item and removes this position's entry, any
                // other value checks it and adds it; the map is keyed by position, not by id.
                FacilityBean.DataBean dataBean = mHomeAdapter.getData().get(position);
                String checked = dataBean.getChecked() + "";
                if (!TextUtils.isEmpty(checked)) {
                    if (checked.equals("1")) {
                        // 2 is written for unchecked, but any value other than "1" is treated as
                        // unchecked, both here and in convert.
                        dataBean.setChecked(2);
                        mEnvironment.remove(position);
                    } else {
                        // The map entry is added before the flag is set; removing a position that
                        // was never added, such as a tag that arrived checked, does nothing.
                        mEnvironment.put(position, dataBean.getId() + ",");
                        dataBean.setChecked(1);
                    }
                }
                // A full refresh makes convert redraw every item's colour and icon from the
                // updated flags.
                mHomeAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 店家设施adapter
     */
    public class HomeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<com.selralin.tanyanmerchants.module.bean.FacilityBean.DataBean, HomeAdapter.MyHoudle> {



        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle houdle, com.selralin.tanyanmerchants.module.bean.FacilityBean.DataBean bean) {
            houdle.setText(R.id.item_facility_item_txt, bean == null ? "暂无数据" : bean.getLabel());//标头
            // Registering both views as child-click targets means a tap on either the icon or the
            // label reaches onItemChildClick.
            houdle.addOnClickListener(R.id.item_facility_item_img).addOnClickListener(R.id.item_facility_item_txt);
            // The flag is compared as text, so only a value that prints exactly as "1" counts as
            // checked.
            String checked = bean.getChecked() + "";
            if (!TextUtils.isEmpty(checked)) {//设施选中状态
                if (checked.equals("1")) {//选中状态
                    // Checked items get red text and the checked image; the fan icon shows while
                    // the image loads and the fallback icon shows if loading fails.
                    houdle.textView.setTextColor(getResources().getColor(R.color.red_bag_theme));//文字颜色-选中
                    Glide.with(mContext).load(bean.getCheckedUrl()).placeholder(R.drawable.ic_eletric_fan).error(R.drawable.ic_app_procaable_icon).into(houdle.imageView);//选中时加载的图片
                } else {//未选中状态
                    // Unchecked items load the unchecked image with the same placeholder and error
                    // icons, and get grey text.
                    Glide.with(mContext).load(bean.getUncheckedUrl()).placeholder(R.drawable.ic_eletric_fan).error(R.drawable.ic_app_procaable_icon).into(houdle.imageView);//未选中时加载的图片
                    houdle.textView.setTextColor(getResources().getColor(R.color.grey_a5a5a5));//文字颜色-未选中
                }
            }
        }

        /**
         * 自定义ViewHolder类来持有列表中的view
         */
        class MyHoudle extends BaseViewHolder {
            /** 设施图标 */
            ImageView imageView;
            /** 设施名称 */
            TextView textView;

            /**
             * Looks up the icon and label once per holder, so convert can set the colour and image
             * directly on these fields.
             */
            public MyHoudle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_facility_item_txt);
                imageView = (ImageView) view.findViewById(R.id.item_facility_item_img);
            }


        }
    }
}
