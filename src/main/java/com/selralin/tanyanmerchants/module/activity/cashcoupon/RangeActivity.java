/*
 * Fetches the applicable-range options from a dictionary endpoint and shows them in a list that
 * does not scroll itself. It records the label and value of the option tapped last and hands them
 * back to the caller on submit. initView starts the single load with a progress dialog. setAdapter
 * installs a RangeAdapter whose item clicks update its selection and the two String fields. Submit
 * returns them under "lable" and "value" with result code 32 and finishes; both are null if
 * nothing was tapped.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.cashcoupon.adapter.RangeAdapter;
import com.selralin.tanyanmerchants.module.bean.RangeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 适用范围
 */
public class RangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mSubmit;
    private RecyclerView mTestRecyclerview;;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_range;
    }

    @Override
    protected void initData() {

        setTitle("适用范围");

    }

    @Override
    protected void initView() {
        super.initView();

        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                //列表自身不纵向滚动
                return false;
            }

        };
        mTestRecyclerview.setLayoutManager(linearLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());


        // The only load on this screen runs here with type 1, so a progress dialog covers it.
        requestDate(1);
    }


    private RangeAdapter homeAdapter;

    /**
     * Requests the whole option list in one call, with no paging and no parameters besides the
     * auth header; type 1 adds a progress dialog.
     */
    private void requestDate(int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }

        Map<String, Object> params = new HashMap<>();
        params.clear();
        String token = Hawk.get("Authorization");
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/upms/dict/type/range_application")
                .build()
                .execute(new GenericsCallback<RangeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(RangeBean info, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }


                        // The adapter is built only when the data list is non-empty. Otherwise the
                        // server's msg is shown; concatenating it with "" turns a null msg into
                        // the text "null" instead of throwing.
                        if (info.getData() != null && info.getData().size() > 0) {
                            setAdapter(info);
                        } else {
                            showToastC("" + info.getMsg());
                        }


                    }

                });

    }

    private void setAdapter(RangeBean info) {
        homeAdapter = new RangeAdapter(info.getData(), mContext);
        mTestRecyclerview.setAdapter(homeAdapter);
        // On a tap, passes the position to the adapter's setSelection and copies that option's
        // label and value into reason and value, so the last tap wins.
        homeAdapter.setOnItemClickLitener(new RangeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClickListener(int position, List<RangeBean.DataBean> data) {

                homeAdapter.setSelection(position);

                reason = data.get(position).getLabel();
                value = data.get(position).getValue();

            }
        });
    }

    /**
     * Label and value of the last tapped option; both stay null until an item is tapped.
     */
    private String reason;
    private String value;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:


                Intent intent = new Intent();
                intent.putExtra("lable", reason);
                intent.putExtra("value", value);
                // The caller reads the extras by the keys "lable" and "value", spelled as here,
                // after checking result code 32.
                setResult(32, intent);
                finish();
                break;

            default:
        }
    }
}
