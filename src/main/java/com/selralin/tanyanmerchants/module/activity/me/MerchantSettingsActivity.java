/*
 * Lets the merchant view and change the hours and duration for taking orders. initData fetches the
 * current settings for the merchant id stored in Hawk; it fills both selector texts and derives
 * the wheels' starting indexes from the values. Tapping a selector opens a bottom wheel dialog,
 * and its callback updates the text and the field that commit sends. The submit button posts
 * merchant id, begin, end and duration as JSON and silently re-fetches on success. commit sends
 * only values picked in a dialog on this screen, because the fetch fills the texts but not
 * mOrderBegin, mOrderEnd or mDuration.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelDoubleDialog;
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelSingleDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MerchantSettingsBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantSettingsActivity extends BaseActivity implements View.OnClickListener{

    private TextView mMerchantSettingSelect;
    private TextView mMerchantSettingSelect2;

    private Button mMerchantSettingBtn;
    /**
     * Begin and end hours last picked in the double wheel; commit refuses to submit while either
     * is empty.
     */
    private String mOrderBegin="";
    private String mOrderEnd="";
    /**
     * Duration label last picked in the single wheel; commit strips its minutes suffix before
     * sending.
     */
    private String mDuration="";
    private int mStartIndex=0;//->开始选择时间
    private int mEndIndex=0;//->结束选择时间
    private int mMuiltIndex=0;//-->接单时间

    @Override
    protected void initData() {
        setTitle("接单设置");
        requestDate(1);
    }

    @Override
    public void initView() {
        super.initView();
        mMerchantSettingSelect =findViewById(R.id.merchant_setting_select);
        mMerchantSettingSelect2 =findViewById(R.id.merchant_setting_select2);
        mMerchantSettingBtn =findViewById(R.id.merchant_setting_btn);
        mMerchantSettingBtn.setOnClickListener(this);
        mMerchantSettingSelect.setOnClickListener(this);
        mMerchantSettingSelect2.setOnClickListener(this);
    }

    //单选接单时长
    public  void showDialogTimeWheelSingleFragment(int mMuiltIndex) {
        // Opens a single wheel over a fixed option list starting at the given index. The picked
        // text is shown in the second selector and stored as mDuration; num appears only in the
        // toast.
        BottomTimeWheelSingleDialog dialog = BottomTimeWheelSingleDialog.newInstance("选择时间",new String[]{"鲁菜", "相菜", "北京菜", "济南菜"},mMuiltIndex);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomTimeWheelSingleDialog.OnClickListener() {
            @Override
            public void click(String res, String num) {
                showToastC( res+num);
                mMerchantSettingSelect2.setText(res);
                mDuration=res;
            }
        });
    }
    //连选择小时
    public  void showDialogTimeWheelDoubleFragment(int startInDex,int endIndex) {
        // Opens a two-column wheel starting at the given indexes. The picked begin and end are
        // kept for commit, also saved in Hawk under the orderset keys, and shown as "begin - end".
        BottomTimeWheelDoubleDialog dialog = BottomTimeWheelDoubleDialog.newInstance("选择时间",new String[]{"鲁菜", "相菜", "北京菜", "济南菜"},startInDex,endIndex);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomTimeWheelDoubleDialog.OnClickListener() {
            @Override
            public void click(String startTime, String endTime) {
                mOrderBegin=startTime;
                mOrderEnd=endTime;
                Hawk.put("orderset_starttime",""+startTime);
                Hawk.put("orderset_endtime",""+endTime);
                mMerchantSettingSelect.setText(startTime+" - "+endTime);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.merchant_setting_btn://-》提交
                commit();
                break;
            case R.id.merchant_setting_select://-》选择时间
                showDialogTimeWheelDoubleFragment(mStartIndex,mEndIndex);
                break;
            case R.id.merchant_setting_select2://-》接单时间
                   // The duration value minus one is used as the wheel index; for example, a
                   // fetched duration of "3" opens at index 2, and before any fetch it is -1.
                   showDialogTimeWheelSingleFragment(mMuiltIndex-1);
                break;

            default:
                break;

        }
    }
    /**
     * Loads the saved order-taking settings; type 1 shows a progress dialog, type 0 (used after a
     * submit) runs silently.
     */
    private void requestDate(final  int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(type==1){ //--加载时的弹框
            showProgress("查询中...");
        }
        final String Authorization = (String) Hawk.get("Authorization");
        final String mMerchantId=Hawk.get("merchantId");
        // The merchant id from Hawk forms the last path segment of the settings URL.
        String mUrl="https://api.merchant-service.example/merchant/merOrderTake/merchant/"+mMerchantId;
        Log.i("qweqweasdasd","statmerchantIdus:"+mMerchantId);

        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .url(mUrl)
                .build().execute(new GenericsCallback<MerchantSettingsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                if (type == 1) {
                    dismisProgress();
                }
            }

            @Override
            public void onResponse(MerchantSettingsBean response, int id) {
                if (type == 1) {
                    dismisProgress();
                }
                // The fields are filled only when the code is 1 and data is present; otherwise the
                // texts keep what they had.
                if (response.getCode() == 1 && response.getData()!=null) {

                    String orderBegin=response.getData().getOrderBegin();
                    String orderEnd=response.getData().getOrderEnd();
                    String duration=response.getData().getDuration();
                    // Joins begin and end with a bare "-", while the dialog callback uses " - "
                    // with spaces.
                    mMerchantSettingSelect.setText(orderBegin+"-"+orderEnd);
                    mMerchantSettingSelect2.setText(duration+"分钟");
                    if(!TextUtils.isEmpty(orderBegin)){
                        // Keeps the hour before the first colon as the wheel's starting index; for
                        // example, "09:30" splits into "09" and "30" and gives 9. A non-numeric
                        // hour would throw NumberFormatException inside this callback.
                        mStartIndex=Integer.parseInt(orderBegin.split(":")[0].toString());
                    }
                    if(!TextUtils.isEmpty(orderEnd)){
                        mEndIndex=Integer.parseInt(orderEnd.split(":")[0].toString());
                    }
                    if(!TextUtils.isEmpty(duration)){
                        mMuiltIndex=Integer.parseInt(duration);
                    }

                    // The status value is only logged; neither value changes the screen.
                    String status =response.getData().getStatus();
                    if(!TextUtils.isEmpty(status)){
                        if(status.equals("0")){
                        }else  if(status.equals("1")){
                        }
                  }
                    Log.i("qweqweasdasd","status:"+status);

                }
            }
        });
    }
    private void commit() {
        // Only begin and end are required; an unpicked duration is sent as an empty string.
        if(TextUtils.isEmpty(mOrderBegin)||TextUtils.isEmpty(mOrderEnd)){
            showToastC("请设置接单时间");
            return;
        }
        // Removes the minutes suffix so only the number is sent; for example, "30分钟" becomes "30".
        mDuration=mDuration.replace("分钟","");
        Log.i("qweqweasdasd","mOrderBegin="+mOrderBegin+" mOrderEnd="+mOrderEnd+"  mDuration"+mDuration);

        showProgress("提交信息中...");
        final Map<String, String> map = new HashMap<>();
        map.clear();
        showProgress("提交信息中...");
        final String mUserId= (String) Hawk.get("userId");
        final String Authorization= (String) Hawk.get("Authorization");
        // The JSON body carries merchantId, orderBegin, orderEnd and duration, all as strings.
        map.put("merchantId", (String) Hawk.get("merchantId"));
        map.put("orderBegin",mOrderBegin);
        map.put("orderEnd",mOrderEnd);
        map.put("duration",mDuration);

        /*--提交*/
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant-service.example/merchant/merOrderTake")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }


            @Override
            public void onResponse(VerifyCodeBean response, int id) {
                // Success means a non-null response whose data flag is true; anything else shows
                // the slow-network toast, and the dialog is dismissed in both cases.
                if(response!=null&&response.isData()){/* --true->成功*/
                    showToastC("提交成功");

                    // Re-fetches silently so the selector texts show what the server now holds.
                    requestDate(0);
                }else {
                    showToastC("网速缓慢,请您稍后再试");
                }
               dismisProgress();

            }
        }) ;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_settings;
    }
}
