/*
 * Lists the coupon codes returned for a scanned cash code and lets the merchant redeem a chosen
 * subset of them. initView reads the scanned value and fetches the codes through requestDate. Each
 * returned string becomes an unselected CodeListBean in mList, which HomeAdapter renders. The
 * check-all box and row taps only flip selection flags in mList and then refresh the adapter.
 * Submit joins the selected codes, asks for confirmation, and checkCode posts them; on success the
 * screen moves to CheckSuccessActivity and closes. Both requests send the Authorization header and
 * merchantId read from Hawk.
 */
package com.selralin.tanyanmerchants.module.activity.order.cashorder;

import android.annotation.SuppressLint;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.Validate;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CodeListBean;
import com.selralin.tanyanmerchants.module.bean.ScanCodeListBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.commons.lang3.StringUtils;

public class ScanCodeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list shared by the adapter, the check-all box and submit; selection state lives on
     * each CodeListBean rather than in the views.
     */
    private RecyclerView mActivityScanCodeList;
    private CheckBox mActivityScanCodeCheckall;
    private List<CodeListBean> mList = new ArrayList<>();
    private HomeAdapter homeAdapter;
    private TextView mSubmit;
    /**
     * Comma-joined selected codes from the last submit, e.g. "A1,B2".
     */
    private String code;
    /**
     * Scanned value from the launching intent, sent unchanged as encryptedData in the lookup
     * request.
     */
    private String cashcode;

    @Override
    protected void initView() {
        super.initView();
        cashcode = getIntent().getStringExtra("cashcode");
        mActivityScanCodeList = (RecyclerView) findViewById(R.id.activity_scan_code_list);
        mActivityScanCodeList.setLayoutManager(new LinearLayoutManager(mContext));
        mActivityScanCodeList.setItemAnimator(new DefaultItemAnimator());
        mActivityScanCodeCheckall = (CheckBox) findViewById(R.id.activity_scan_code_checkall);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);

        // Only ever called with type 1, so the lookup always shows a progress dialog.
        requestDate(1);

        // Sets every item's flag to match the box, e.g. checking it with three codes marks all
        // three. Before the first response arrives homeAdapter is still null, so only the flags
        // change and the list appears later with them.
        mActivityScanCodeCheckall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(true);
                    }
                    if (homeAdapter != null) {
                        homeAdapter.notifyDataSetChanged();
                    }
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSelected(false);
                    }
                    if (homeAdapter != null) {
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * type 1 means a progress dialog is shown and dismissed around the request; any other value
     * runs the request silently.
     */
    private void requestDate(final int type) {
        // 检查网络是否可用
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/market/quickMark/voucherInfo")
                .addParams("merchantId", merchantId)
                .addParams("encryptedData", cashcode)
                .build()
                .execute(new GenericsCallback<ScanCodeListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ScanCodeListBean response, int id) {

                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only response code 1 fills the list; any other code, or empty data,
                        // leaves the screen unchanged with no message.
                        if (response.getCode() == 1) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                // New beans are appended to whatever mList already holds.
                                for (int i = 0; i < response.getData().size(); i++) {
                                    CodeListBean bean = new CodeListBean();
                                    bean.setCode(response.getData().get(i));
                                    bean.setSelected(false);
                                    mList.add(bean);
                                }
                                // A fresh adapter is built over mList after each successful
                                // response.
                                setAdapter();

                            }

                        }
                    }
                });
    }

    private void setAdapter() {
        homeAdapter = new HomeAdapter(R.layout.items_scan_code_list_layout, mList);
        homeAdapter.openLoadAnimation();
        mActivityScanCodeList.setAdapter(homeAdapter);
        // Fires for the child registered in convert via addOnClickListener(R.id.layout), toggling
        // that row's flag and redrawing the whole list.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (!mList.get(position).isSelected()) {
                    mList.get(position).setSelected(true);
                    homeAdapter.notifyDataSetChanged();
                } else {
                    mList.get(position).setSelected(false);
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scan_code_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            List<String> mCode = new ArrayList<>();

            // Keeps list order, so if rows "A1", "B2" and "C3" have the first and third selected,
            // the join gives "A1,C3".
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isSelected()) {
                    mCode.add(mList.get(i).getCode());
                }
            }
            code = StringUtils.join(mCode.toArray(), ",");
            // With nothing selected the join of an empty array gives an empty string, and this
            // check stops before the dialog is shown.
            if (Validate.isNull(code)) {
                showToastC("请至少选择一个券码");
                return;
            }
            showDialog("是否核销所选中的券码？", code);

        }
    }

    /**
     * Only the positive button triggers redemption; the negative button just closes the dialog.
     */
    private void showDialog(String message, final String code) {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        checkCode(1, code);
                    }
                })
                .setNegativeButton("取消", null)
                .show(true);
    }


    private void checkCode(final int type, String code) {
        // 检查网络是否可用
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("核销中...");
        }

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Serialized by Gson into a JSON body such as {"merchantId":"…","couponCodes":"A1,C3"}.
        Map<String, Object> mMap = new HashMap<>();
        mMap.clear();
        mMap.put("merchantId", merchantId);
        mMap.put("couponCodes", code);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/market/mktVoucher/scanRemove")
                .content(new Gson().toJson(mMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Code 1 moves on to CheckSuccessActivity and finishes this screen so back
                        // does not return to redeemed codes; other codes leave the list as it was.
                        if (response.getCode() == 1) {
                            ActivityUtils.startActivity(CheckSuccessActivity.class);
                            finish();
                        }
                    }
                });
    }


    /**
     * Renders each CodeListBean as a row whose check image and selected state follow the bean's
     * flag.
     */
    private class HomeAdapter extends BaseQuickAdapter<CodeListBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, CodeListBean item) {

            // Both branches set the image and selection explicitly, because recycled rows keep the
            // state of the item they showed before.
            if (item.isSelected()) {
                helper.check.setImageResource(R.drawable.xz);
                helper.itemView.setSelected(true);
            } else {
                helper.check.setImageResource(R.drawable.qqq);
                helper.itemView.setSelected(false);
            }
            helper.setText(R.id.cancle_name, item.getCode() + "");
            helper.addOnClickListener(R.id.layout);
        }

        /**
         * Caches the check ImageView once per row so convert does not look it up on every bind.
         */
        class MyHoudle extends BaseViewHolder {

            ImageView check;

            public MyHoudle(View view) {
                super(view);
                check = (ImageView) view.findViewById(R.id.cancle_collect);
            }
        }

    }
}
