/*
 * Shows the merchant's photos in a two-column grid, with the screen title taken from the
 * intent_jump_flag extra. initData posts the merchantId from Hawk with the saved access token. It
 * then builds one list from the logo followed by every picture URL and binds that list to a quick
 * adapter that loads each URL with Glide. A progress dialog covers the request and is dismissed on
 * both error and reply.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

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
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 商家照片：门脸照片和店内照片（getOne）两列显示；标题取 intent_jump_flag。
 */
public class ImageQueryMerchantInfoActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_image_query_merchant_info;
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView = findViewById(R.id.image_query_merchant_info_recyclerview);
        // Two columns, so the logo and the first picture share the top row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra("intent_jump_flag"));
        showProgress("查询中...");
        Map<String, String> map = new HashMap<>();
        // An absent merchantId is sent as an empty string.
        map.put("id", Hawk.get("merchantId", ""));
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-service.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        dismisProgress();
                        // Null replies and codes other than 1 toast and return before any adapter
                        // is set.
                        if (response == null || response.getCode() != 1) {
                            showToastC("暂未查询到相关信息，请您稍后重试");
                            return;
                        }
                        List<String> images = new ArrayList<>();
                        // The logo goes first only when non-empty, and a null picture list adds
                        // nothing. An empty logo with no pictures therefore gives an empty list.
                        if (!TextUtils.isEmpty(response.getData().getLogo())) images.add(response.getData().getLogo());
                        if (response.getData().getPicturesUrl() != null) images.addAll(response.getData().getPicturesUrl());
                        // An empty list still gets an adapter below, so the grid shows nothing and
                        // the toast explains why.
                        if (images.isEmpty()) showToastC("暂未上传商家照片");
                        mRecyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_adapter_image_query_item, images) {
                            @Override
                            protected void convert(BaseViewHolder helper, String url) {
                                // ic_loading shows while a URL loads, and ic_app_procaable_icon
                                // replaces any image that fails.
                                Glide.with(mContext).load(url).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon)
                                        .into((ImageView) helper.getView(R.id.item_adapter_image_query_item_img));
                            }
                        });
                    }
                });
    }
}
