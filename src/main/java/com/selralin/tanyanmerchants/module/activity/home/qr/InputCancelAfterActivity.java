/*
 * Lets the merchant type an order number for manual verification and checks it with the server
 * before handing over to HeXiaoActivity. The button passes the raw text to requestDate, which
 * queries ordOrder/queryInfo. Only a non-empty result list leads on: the text is stored under the
 * Hawk key orderNoLists, where HeXiaoActivity reads it back, and HeXiaoActivity is started with
 * intent_jump_flag "manual".
 */
package com.selralin.tanyanmerchants.module.activity.home.qr;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tabDetailsActivityBean;

import okhttp3.Call;

/**
 * 输入核销页面
 */
public class InputCancelAfterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order number input typed by the merchant.
     */
    private CleanEditText mActivityInputCancelAfterEdit;
    private Button mActivityInputCancelAfterBtn;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_input_cancel_after;
    }

    @Override
    protected void initData() {
        //标题
        setTitle("手动核销");
    }

    /**
     * 控件的初始化
     */
    @Override
    protected void initView() {
        super.initView();
        //输入框
        mActivityInputCancelAfterEdit =findViewById(R.id.activity_input_cancel_after_edit);
        //按钮点击事件
        mActivityInputCancelAfterBtn =findViewById(R.id.activity_input_cancel_after_btn);
        mActivityInputCancelAfterBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_input_cancel_after_btn:
                //确认，按输入的订单号查询
                String content = mActivityInputCancelAfterEdit.getText().toString();
                requestDate(1,content);
                break;
        }
    }


    /**
     * 网络请求订单信息
     *
     * @param type 为 1 时显示加载框
     */
    private void requestDate(final int type,final String content) {
        // Without a connection it returns before showing progress, so nothing is left open.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        String authorization = Hawk.get("Authorization");
        String merchatId = Hawk.get("merchantId");
        String getOrderNo = Hawk.get("getOrderNoList");

        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("orderNoList", content)
                .url("https://api.merchant.example/order/ordOrder/queryInfo")
                .build()
                .execute(new GenericsCallback<FragmentTables_tabDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A network error only shows a toast. The merchant stays on this screen
                        // and can try again.
                        if (type == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(FragmentTables_tabDetailsActivityBean response, int id) {
                        if (type == 1)
                            dismisProgress();
                        // A null or empty list means no match: a toast is shown and no navigation
                        // happens.
                        if (response.getData() != null && response.getData().size() > 0){
                            // Stored before HeXiaoActivity starts, because its manual branch reads
                            // this key to query the order details. This activity stays open
                            // underneath.
                            Hawk.put("orderNoLists", content);
                            startActivity(new Intent(InputCancelAfterActivity.this, HeXiaoActivity.class).putExtra("intent_jump_flag", "manual"));
                            Log.i("ASDFJJFJFJFFJ",""+ new Gson().toJson(response));
                        }else {
                            showToastC("暂未查询到该订单");
                        }
                    }
                });
    }


}
