/*
 * Edits a merchant's shop settings: opening hours, minimum spend, open or closed status, merchant
 * labels and facilities. Each onResume fetches the merchant record, and its response fills the
 * time text, the minimum-spend field and the switch, caches the open and close times in Hawk, then
 * starts two more requests that rebuild the label row and the facility grid. Two position-keyed
 * maps hold the selected labels and facility ids, each value ending in a comma, and taps toggle
 * entries in them. Saving validates the inputs, joins both maps into comma-separated strings and
 * posts them with the cached times.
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
import android.widget.Button;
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
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelDoubleDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FacilityBean;
import com.selralin.tanyanmerchants.module.bean.FacilityBean2;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * The screen shows two lists: mRecyclerview2 is a horizontal row of label chips and mRecyclerview
 * is a seven-column facility grid.
 */
public class NewMerchantSettingEditActivity extends BaseActivity implements View.OnClickListener {
    private TextView mActivityNewMerchantSettingEditSelectTime;
    private EditText mActivityNewMerchantSettingEditMin;
    private SwitchButton mActivityNewMerchantSettingSwichButton;
    private TextView mActivityNewMerchantSettingMerchantImage;
    private TextView mActivityNewMerchantSettingMerchantSwichTxt;
    private Button mActivityMerchantAddInfoSave;
    private RecyclerView mRecyclerview, mRecyclerview2;
    private HomeAdapter mHomeAdapter;
    /**
     * Selected facility ids keyed by position in the facility grid, each with a trailing comma,
     * for example {3:"12,"}; requst and the grid's tap handler fill it, and chenckInput joins it
     * into serviceIds.
     */
    Map<Integer, String> mEnvironment = new HashMap<>();
    /**
     * Selected label values keyed by position in the label dictionary, each with a trailing comma;
     * requst2 and the chip tap handler fill it, and chenckInput joins it into labels.
     */
    Map<Integer, String> mEnvironment2 = new HashMap<>();
    /**
     * Joined strings built by chenckInput; each is reset to empty before it is rebuilt, so a value
     * from an earlier save attempt cannot pass validation.
     */
    private String mStringMerchantFlag = "", mStringMerchantEnvironment = "";
    private HomeAdapter2 mHomeAdapter2;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_merchant_setting_edit;
    }

    @Override
    protected void initData() {
        setTitle("店铺设置");
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityNewMerchantSettingEditSelectTime = (TextView) findViewById(R.id.activity_new_merchant_setting_edit_select_time);
        mActivityNewMerchantSettingEditSelectTime.setOnClickListener(this);
        mActivityNewMerchantSettingEditMin = (EditText) findViewById(R.id.activity_new_merchant_setting_edit_min);
        mActivityNewMerchantSettingSwichButton = (SwitchButton) findViewById(R.id.activity_new_merchant_setting_swich_button);
        mActivityNewMerchantSettingMerchantImage = (TextView) findViewById(R.id.activity_new_merchant_setting_merchantImage);
        mActivityNewMerchantSettingMerchantSwichTxt = (TextView) findViewById(R.id.activity_new_merchant_setting_swich_buttontxt);
        mActivityNewMerchantSettingMerchantImage.setOnClickListener(this);
        mRecyclerview2 = findViewById(R.id.merchant_info_layout);
        mRecyclerview = findViewById(R.id.merchant_info_recyclerview4);
        // The switch only changes its caption here; commit reads isChecked at submit time to send
        // status "1" or "0".
        mActivityNewMerchantSettingSwichButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在营业中");
                } else {
                    mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在休息中");

                }
            }
        });
        mActivityMerchantAddInfoSave = (Button) findViewById(R.id.activity_merchant_add_info_save);
        mActivityMerchantAddInfoSave.setOnClickListener(this);
    }

    /**
     * The merchant-image case has no action, so tapping that text does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_merchant_add_info_save:
                //保存
                chenckInput();
                break;
            case R.id.activity_new_merchant_setting_edit_select_time:
                //选择营业时间
                showDialogTimeWheelFragment();
                break;
            case R.id.activity_new_merchant_setting_merchantImage:
                //商家环境
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 re-fetches without a progress dialog, and the callbacks then skip dismissal as
        // well; when the response arrives, it overwrites the time and minimum-spend fields with
        // server values.
        requestDate(0);
    }

    /**
     * A type of 1 shows a progress dialog, and the same flag gates dismisProgress in both
     * callbacks, so the dialog is dismissed only when it was shown.
     */
    private void requestDate(final int type) {
        // When offline, this returns before any request, and the form keeps whatever it already
        // shows.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        } else {
            if (type == 1) {
                showProgress("查询中...");
            }
        }
        Map<String, String> mStringStringHashMap = new HashMap<>();
        mStringStringHashMap.clear();

        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        // The request body is the JSON object {"id": merchantId}, posted with the stored
        // Authorization token.
        mStringStringHashMap.put("id", Hawk.get("merchantId"));
        OkHttpUtils.postString().addHeader("Authorization", token)
                .url("https://api.merchant-portal.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(mStringStringHashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The form is updated only for a non-null response with code 1 and
                        // non-null data; any other reply leaves the screen unchanged without a
                        // message.
                        if (null != response) {
                            if (response.getCode() == 1) {
                                if (response.getData() != null) {
                                    // Concatenating with an empty string turns the status into
                                    // text, so 0 becomes "0"; any value other than "0" or "1"
                                    // leaves the switch and caption as they were.
                                    String status = "" + response.getData().getStatus();
                                    if (!TextUtils.isEmpty(status)) {
                                        if (status.equals("0")) {
                                            mActivityNewMerchantSettingSwichButton.setChecked(false);
                                            mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在休息中");
                                        }
                                        if (status.equals("1")) {
                                            mActivityNewMerchantSettingSwichButton.setChecked(true);
                                            mActivityNewMerchantSettingMerchantSwichTxt.setText("店铺正在营业中");
                                        }
                                    }

                                    // A null open time keeps the hint. An empty one shows the
                                    // not-filled text, and any other value shows the open and
                                    // close times joined by " - ", for example "09:00 - 22:00".
                                    if (null == response.getData().getOpenTime()) {
                                        mActivityNewMerchantSettingEditSelectTime.setHint("添加店铺的营业时间");
                                    } else {
                                        mActivityNewMerchantSettingEditSelectTime.setText("".equals(response.getData().getOpenTime()) ? "暂未填写" : response.getData().getOpenTime() + " - " + response.getData().getCloseTime());

                                    }
                                    // Zero keeps the hint; a minimum spend of 50 becomes the text
                                    // "50元", which chenckInput strips back to "50" before parsing.
                                    if (response.getData().getConsumeMin() == 0) {
                                        mActivityNewMerchantSettingEditMin.setHint("输入人均消费金额");
                                    } else {
                                        mActivityNewMerchantSettingEditMin.setText(response.getData().getConsumeMin() == 0 ? "暂未填写" : response.getData().getConsumeMin() + "元");
                                    }


                                    String openTime = response.getData().getOpenTime();
                                    String closeTime = response.getData().getCloseTime();

                                    // chenckInput and commit read the times from Hawk, not from
                                    // the text view, so these cached values are what gets
                                    // submitted unless the picker replaces them. An empty value
                                    // from the server leaves the previous cache in place.
                                    if (!TextUtils.isEmpty(openTime)) {
                                        Hawk.put("startTime", "" + openTime);
                                    }
                                    if (!TextUtils.isEmpty(closeTime)) {
                                        Hawk.put("endTime", "" + closeTime);
                                    }
                                    String lables = response.getData().getLabels();
                                    // The stored label string goes to requst2 so matching
                                    // dictionary entries can start selected. requst then loads the
                                    // facilities, and the two requests run independently, each
                                    // filling its own map.
                                    requst2(lables);
                                    requst();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * Checks run in this order: time text, cached times, minimum spend, labels, facilities. The
     * first failure shows a toast and returns, so commit runs only after every check passes.
     */
    private void chenckInput() {
        String editSelectTime = mActivityNewMerchantSettingEditSelectTime.getText().toString();
        String string = mActivityNewMerchantSettingEditSelectTime.getHint().toString();
        String editMin = mActivityNewMerchantSettingEditMin.getText().toString();

        // Every branch under an empty time text ends with the same toast and return, so an empty
        // text blocks saving whatever the hint says.
        if (TextUtils.isEmpty(editSelectTime)) {
            if (string.equals("添加店铺的营业时间")) {
                showToastC("请选择营业时间");
                return;
            } else {
                if (!editSelectTime.equals("请选择")) {
                    showToastC("请选择营业时间");
                    return;
                }
                showToastC("请选择营业时间");
                return;
            }
        }


        // Hawk is persistent storage, so these values can come from this screen's last fetch, from
        // the picker, or from an earlier session.
        Object startTime = Hawk.get("startTime");
        Object endTime = Hawk.get("endTime");
        if (startTime == null || endTime == null) {
            showToastC("请选择营业时间");
            return;
        }
        // Takes the hour before the colon, so "09:30" gives 9. A cached value whose part before
        // the colon is not an integer throws NumberFormatException.
        int parseInt = Integer.parseInt(startTime.toString().split(":")[0]);
        int parseInt2 = Integer.parseInt(endTime.toString().split(":")[0]);
        // The not-filled placeholder text counts as no input.
        if (TextUtils.isEmpty(editMin) || editMin.equals("暂未填写")) {
            showToastC("请输入最低消费");
            return;
        } else {
            // Drops the last character whenever the text contains 元, so "50元" becomes "50".
            if (editMin.contains("元")) {
                editMin = editMin.substring(0, editMin.length() - 1);
            }
            // Integer.parseInt accepts only whole numbers, so input like "12.5" throws
            // NumberFormatException. commit later receives the value as a double, for example 50
            // becomes 50.0.
            if (Integer.parseInt(editMin) <= 0) {
                showToastC("最低消费金额必须大于0元");
                return;
            }


            // Values already end in commas, so joining {2:"A,", 5:"B,"} gives "A,B,", and the
            // substring drops the final comma to give "A,B". The order follows the map's iteration
            // order.
            mStringMerchantFlag = "";
            StringBuilder stringBuilder2 = new StringBuilder();
            Map<Integer, String> map2 = mEnvironment2;
            if (map2 != null && map2.size() > 0) {
                Iterator<Map.Entry<Integer, String>> iterator2 = map2.entrySet().iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<Integer, String> next2 = iterator2.next();
                    next2.getKey().intValue();
                    stringBuilder2.append(next2.getValue());
                }
                // drop the trailing comma
                String sb = stringBuilder2.toString();
                mStringMerchantFlag = sb.substring(0, sb.length() - 1);

            }
            // An empty map leaves the flag empty, which stops the save here.
            if (TextUtils.isEmpty(mStringMerchantFlag)) {
                showToastC("请选择商家标签");
                return;
            }
            // This is built the same way as the labels: it joins facility ids such as "12,7," into
            // "12,7" for serviceIds.
            mStringMerchantEnvironment = "";
            StringBuilder stringBuilder = new StringBuilder();
            Map<Integer, String> map = mEnvironment;
            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> next = iterator.next();
                    next.getKey().intValue();
                    stringBuilder.append(next.getValue());
                }
                String sb = stringBuilder.toString();
                mStringMerchantEnvironment = sb.substring(0, sb.length() - 1);
            }
            if (TextUtils.isEmpty(mStringMerchantEnvironment)) {
                showToastC("请选择商家环境");
                return;
            }

            // The times come from the Hawk cache, with an empty string as the default; the labels
            // and facility ids are the joined strings built above.
            commit(Hawk.get("startTime", ""), Hawk.get("endTime", ""), Double.parseDouble(editMin), mStringMerchantFlag, mStringMerchantEnvironment);
        }
    }


    /**
     * Opens a bottom time-wheel dialog. The chosen times update the displayed text and the Hawk
     * cache, and the cache is what a later save submits.
     */
    public void showDialogTimeWheelFragment() {
        BottomTimeWheelDoubleDialog mBottomListMenuDialogFragment = BottomTimeWheelDoubleDialog.newInstance("选择时间", new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, 9, 22);

        mBottomListMenuDialogFragment.show(getSupportFragmentManager(), "dialog");
        // The listener is attached right after show, before any selection can be made; it formats
        // the text as "start - end", the same way the fetch callback does.
        mBottomListMenuDialogFragment.setListener(new BottomTimeWheelDoubleDialog.OnClickListener() {
            @Override
            public void click(String startTime, String endTime) {
                mActivityNewMerchantSettingEditSelectTime.setText(startTime + " - " + endTime);
                Hawk.put("startTime", "" + startTime);
                Hawk.put("endTime", "" + endTime);
            }
        });
    }


    /**
     * The parameters are the open time, close time, minimum spend, joined labels and joined
     * facility ids, in that order.
     */
    private void commit(String s, String s2, double v, String s1, String s3) {
        final ArrayList<Integer> arrayList = new ArrayList<>();

        showProgress("提交信息中...");
        // The map holds Object values, so Gson writes consumeMin as a JSON number while status is
        // the string "1" or "0".
        Map<String, Object> mStringStringHashMap = new HashMap<>();
        mStringStringHashMap.clear();

        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        mStringStringHashMap.put("id", (String) Hawk.get("merchantId"));
        mStringStringHashMap.put("openTime", s);
        mStringStringHashMap.put("closeTime", s2);
        // The status comes from the switch at submit time, so toggling it and saving changes the
        // shop's open state.
        mStringStringHashMap.put("status", mActivityNewMerchantSettingSwichButton.isChecked() ? "1" : "0");
        mStringStringHashMap.put("consumeMin", v);
        mStringStringHashMap.put("labels", s1);
        mStringStringHashMap.put("serviceIds", s3);
        Log.i("testUrl", "" + new Gson().toJson(mStringStringHashMap));

        OkHttpUtils.postString().addHeader("Authorization", token)
                .url("https://api.merchant-portal.example/merchant/merMerchant/edit")
                .content(new Gson().toJson(mStringStringHashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {
                        // Only code 1 counts as success, and then the activity finishes. Any other
                        // reply, including null, keeps the screen and logs the server message when
                        // there is one.
                        if (response != null && response.getCode() == 1) {
                            showToastC("提交成功");
                            finish();
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd", "response.getMsg() " + (response != null ? response.getMsg() : null));
                        }
                        // Dismissal runs after both branches, including after finish() has been
                        // called.
                        dismisProgress();
                    }
                });
    }

    /**
     * A GET with merchantId as a query parameter returns every facility, each with a checked flag
     * and icon URLs for both states.
     */
    private void requst() {
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-portal.example/merchant/merFacility/shopFacility")
                .build()
                .execute(new GenericsCallback<FacilityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean response, int id) {
                        // Clearing first stops selections from an earlier resume from staying
                        // behind. Each item with checked "1" is stored under its list index, so an
                        // item at index 3 with id 12 gives {3:"12,"}.
                        mEnvironment.clear();
                        for (int i = 0; i < response.getData().size(); i++) {
                            String checked = "" + response.getData().get(i).getChecked();
                            if (checked.equals("1")) {
                                mEnvironment.put(i, response.getData().get(i).getId() + ",");
                            }
                        }
                        // Each response creates a new adapter over the freshly returned list.
                        initTag(response);
                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(response));
                    }
                });
    }

    /**
     * Loads the label dictionary, then marks the entries whose value appears in the merchant's
     * stored label string.
     */
    private void requst2(String lables) {
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .url("https://api.merchant-portal.example/upms/dict/type/merchantLabel")
                .build()
                .execute(new GenericsCallback<FacilityBean2>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean2 response, int id) {
                        mEnvironment2.clear();
                        // A comma-separated string is split and each part is compared with every
                        // dictionary value, so "A,C" against [A, B, C] selects indexes 0 and 2 and
                        // stores {0:"A,", 2:"C,"}. Only the single-label path explicitly deselects
                        // entries that do not match.
                        if (!TextUtils.isEmpty(lables) && null != lables) {
                            if (lables.contains(",")) {
                                String[] split = lables.split(",");
                                for (int i = 0; i < split.length; i++) {
                                    for (int j = 0; j < response.getData().size(); j++) {
                                        String label = split[i];
                                        String value = response.getData().get(j).getValue();
                                        if (label.equals(value)){
                                            response.getData().get(j).setSelected(true);
                                            mEnvironment2.put(j, response.getData().get(j).getValue() + ",");
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < response.getData().size(); i++) {
                                    String label = lables;
                                    String value = response.getData().get(i).getValue();
                                    if (label.equals(value)) {
                                        response.getData().get(i).setSelected(true);
                                        mEnvironment2.put(i, response.getData().get(i).getValue() + ",");
                                    } else {
                                        response.getData().get(i).setSelected(false);
                                    }
                                }
                            }
                            // The return skips the second initTag2 call below, which handles an
                            // empty label string by showing the dictionary as returned.
                            initTag2(response);
                            Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(response));
                            return;
                        }

                        initTag2(response);
                    }
                });
    }


    /**
     * Builds the seven-column facility grid. Its map keys are adapter positions, the same indexes
     * requst used, so taps and fetched selections address the same entries.
     */
    private void initTag(FacilityBean response) {
        GridLayoutManager manager = new GridLayoutManager(mContext, 7);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setLayoutManager(manager);
        //设置适配器
        mRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mHomeAdapter = new HomeAdapter(R.layout.item_facility_item, response.getData());
        mHomeAdapter.openLoadAnimation();
        mRecyclerview.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap toggles the item. Checked 1 becomes 2 and the entry is removed from the
                // map; any other value becomes 1 and the id is stored. The whole grid is then
                // redrawn.
                FacilityBean.DataBean dataBean = mHomeAdapter.getData().get(position);
                String checked = "" + dataBean.getChecked();
                if (!TextUtils.isEmpty(checked)) {
                    if (checked.equals("1")) {
                        dataBean.setChecked(2);
                        mEnvironment.remove(position);
                    } else {
                        mEnvironment.put(position, dataBean.getId() + ",");
                        dataBean.setChecked(1);
                    }
                }
                mHomeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the horizontal label row; its tap handler keeps mEnvironment2 keyed by the same
     * dictionary indexes requst2 used.
     */
    private void initTag2(FacilityBean2 response) {
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview2.setLayoutManager(layoutManager2);
        //设置适配器
        mRecyclerview2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerview2.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mHomeAdapter2 = new HomeAdapter2(R.layout.item_facility_item2, response.getData());
        mHomeAdapter2.openLoadAnimation();
        mRecyclerview2.setAdapter(mHomeAdapter2);
        mHomeAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap flips the selected flag and adds or removes the value with its trailing
                // comma at that position, then redraws every chip.
                FacilityBean2.DataBean dataBean = mHomeAdapter2.getData().get(position);
                if (dataBean.isSelected()) {
                    dataBean.setSelected(false);
                    mEnvironment2.remove(position);
                } else {
                    mEnvironment2.put(position, dataBean.getValue() + ",");
                    dataBean.setSelected(true);
                }
                mHomeAdapter2.notifyDataSetChanged();
            }
        });
    }

    /**
     * Draws each facility with its label and an icon loaded by Glide. A checked item shows the
     * checked URL and red text, and any other item shows the unchecked URL and grey text.
     */
    public class HomeAdapter extends BaseQuickAdapter<FacilityBean.DataBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HomeAdapter.MyHoudle helper, FacilityBean.DataBean item) {
            helper.setText(R.id.item_facility_item_txt, item == null ? "暂无数据" : item.getLabel());
            // Registering the item group as a child click target is what routes taps to the
            // onItemChildClick handler set in initTag.
            helper.addOnClickListener(R.id.item_facility_item_group);
            String checked = "" + item.getChecked();
            if (!TextUtils.isEmpty(checked)) {
                if (checked.equals("1")) {
                    helper.textView.setTextColor(getResources().getColor(R.color.red_bag_theme));
                    Glide.with(mContext).load(item.getCheckedUrl()).placeholder(R.drawable.ic_eletric_fan).error(R.drawable.ic_app_procaable_icon).into(helper.imageView);
                } else {
                    Glide.with(mContext).load(item.getUncheckedUrl()).placeholder(R.drawable.ic_eletric_fan).error(R.drawable.ic_app_procaable_icon).into(helper.imageView);
                    helper.textView.setTextColor(getResources().getColor(R.color.grey_a5a5a5));
                }
            }
        }

        /**
         * Keeps the text and image views so convert can set the text color and load the icon
         * without looking the views up again.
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
     * Draws each label as a chip: a selected chip uses the selected background with white text,
     * and any other uses the unselected background with black text.
     */
    public class HomeAdapter2 extends BaseQuickAdapter<FacilityBean2.DataBean, HomeAdapter2.MyHoudle> {

        public HomeAdapter2(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HomeAdapter2.MyHoudle helper, FacilityBean2.DataBean item) {
            helper.setText(R.id.item_facility_item_txt, item == null ? "暂无数据" : item.getLabel());
            // Taps on the item group reach the onItemChildClick handler set in initTag2.
            helper.addOnClickListener(R.id.item_facility_item_group);
            if (item.isSelected()) {
                helper.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_selected);
                helper.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#ffffff"));
            } else {
                helper.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_unselect);
                helper.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#000000"));
            }
        }

        /**
         * Keeps the label's text view, while convert styles the label through the helper's
         * id-based setters.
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
