/*
 * Shows the merchant's profile, its facility icons, its label chips and an audit-status banner. On
 * every resume two requests go out. The facility reply fills a horizontal icon list. The
 * merchant-record reply is cached in Hawk under keys spelled like getter calls, redrawn through
 * initData, and then chained into a cuisine-name lookup and a label-dictionary request that marks
 * the merchant's own labels. The callbacks write into views that initView looks up, and initView
 * also picks, once, between the audit banner and a title-bar edit entry from the cached
 * isMerStatus. A helper writes a byte array to a folder on external storage.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.StoresAreIntroducedActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ImageQueryMerchantInfoActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantInfoEnvironmentActivity;
import com.selralin.tanyanmerchants.module.bean.FacilityBean;
import com.selralin.tanyanmerchants.module.bean.FacilityBean2;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.TypesofQueryIdNameBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Screen showing the merchant's stored profile, the facility icons, the label list and an
 * audit-status banner. Text fields come from Hawk, stored from the merchant record that is
 * fetched again on every resume, as the facilities are.
 */
public class MerchantInfoInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by initData in this order: name, cuisine, address, phone, opening-time range and
     * minimum spend, each read from a Hawk key.
     */
    private TextView mMerchantInfo1, mMerchantInfo2, mMerchantInfo3, mMerchantInfo4, mMerchantInfo5, mMerchantInfo6;
    private TextView mMerchantInfo2x;
    private ImageView mMerchantInfoImg1;
    /**
     * Row containers for the profile fields; onClick acts only on group_20 and group_2x among
     * them.
     */
    private RelativeLayout mMerchantInfoGroup, mMerchantInfoGroup1, mMerchantInfoGroup2, mMerchantInfoGroup2x, mMerchantInfoGroup4, mMerchantInfoGroup5, mMerchantInfoGroup6, mMerchantInfoGroup20, mMerchantInfoGroup21;
    private LinearLayout mMerchantInfoGroup3;
    private RecyclerView mMerchantInfoRecyclerview;
    private HomeAdapter mHomeAdapter;
    private String mStringMerchantEnvironment = "";
    Map<Integer, String> mEnvironment = new HashMap<>();
    /**
     * initTag clears this list, but the facility adapter is built on the reply's own data list
     * instead.
     */
    private List<FacilityBean> mList = new ArrayList<>();
    private TextView mMerchantInfoText20, mMerchantInfoText21;
    private NestedScrollView mActivityMerchantInfoNormalContent;
    private LinearLayout mActivityMerchantInfoAuditContent;
    private LinearLayout mMerchantInfoRecyclerviewGroup2;

    private TextView mMerchantInfoText20a;

    @Override
    protected void initData() {
        setTitle("商家信息");
        mMerchantInfo1.setText((CharSequence) Hawk.get("getName()"));
        mMerchantInfo2.setText((CharSequence) Hawk.get("getCuisine()"));
        mMerchantInfo3.setText((CharSequence) Hawk.get("getAddress()"));
        mMerchantInfo4.setText((CharSequence) Hawk.get("getPhone1()"));
        mMerchantInfo5.setText((CharSequence) Hawk.get("getTime()"));
        mMerchantInfo6.setText((CharSequence) Hawk.get("getConsume()"));
    }

    /**
     * Loads the facility list for the cached merchantId with the cached Authorization header, and
     * hands the reply to initTag. Unlike requestMerchant, it does not check a result code before
     * using the reply.
     */
    private void requst() {
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-platform.example/merchant/merFacility/shopFacility")
                .build()
                .execute(new GenericsCallback<FacilityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean bean, int id) {
                        // Builds a new adapter on every reply, so each resume replaces the whole
                        // icon list.
                        initTag(bean);
                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(bean));
                    }
                });
    }

    /**
     * Fetches the merchant record, stores the texts initData reads and shows them again, then
     * looks up the cuisine name by its id and loads the labels.
     */
    private void requestMerchant() {
        // The body is a one-field JSON object; a merchantId of "42" gives {"id":"42"}.
        Map<String, String> map = new HashMap<>();
        map.put("id", (String) Hawk.get("merchantId"));
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-platform.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        // Only code 1 counts as success. A null reply or any other code is ignored
                        // without a message, which leaves the cached texts from an earlier visit
                        // on screen.
                        if (response != null && response.getCode() == 1) {
                            MerchantInfo2Bean.DataBean data = response.getData();
                            Hawk.put("getName()", data.getName());
                            // The area name and the street are joined with no separator, so
                            // "Chaoyang" and "No.1 Road" become "ChaoyangNo.1 Road".
                            Hawk.put("getAddress()", data.getAddressName() + data.getAddress());
                            Hawk.put("getPhone1()", data.getPhone1());
                            // An openTime of "09:00" and a closeTime of "22:00" give "09:00 -
                            // 22:00".
                            Hawk.put("getTime()", data.getOpenTime() + " - " + data.getCloseTime());
                            // The yuan sign is appended as text, so a consumeMin of 50 is stored
                            // as "50元".
                            Hawk.put("getConsume()", data.getConsumeMin() + "元");
                            // Redraws from the values just cached; the cuisine row still shows the
                            // old cached name until the lookup below answers.
                            initData();
                            // Passing 0 makes the lookup run without a progress dialog; the
                            // merchant record holds only the cuisine id, so its name is fetched
                            // separately.
                            requestTypesof_name(0, data.getCuisine());
                            // String concatenation turns a null labels value into the text "null",
                            // which requst2 then matches like any other value.
                            requst2(data.getLabels() + "");
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        mMerchantInfoImg1 = findViewById(R.id.merchant_info_img_1);
        mMerchantInfoGroup = findViewById(R.id.merchant_info_group_);
        mMerchantInfo1 = findViewById(R.id.merchant_info_1);
        mMerchantInfo1.setOnClickListener(this);
        mMerchantInfoGroup1 = findViewById(R.id.merchant_info_group_1);
        mMerchantInfo2 = findViewById(R.id.merchant_info_2);
        mMerchantInfoGroup2 = findViewById(R.id.merchant_info_group_2);

        mMerchantInfoGroup2x = findViewById(R.id.merchant_info_group_2x);
        mMerchantInfoGroup2x.setOnClickListener(this);
        mMerchantInfo3 = findViewById(R.id.merchant_info_3);
        mMerchantInfoGroup3 = findViewById(R.id.merchant_info_group_3);
        mMerchantInfo4 = findViewById(R.id.merchant_info_4);
        mMerchantInfo4.setOnClickListener(this);
        mMerchantInfoGroup4 = findViewById(R.id.merchant_info_group_4);
        mMerchantInfo5 = findViewById(R.id.merchant_info_5);
        mMerchantInfoGroup5 = findViewById(R.id.merchant_info_group_5);
        mMerchantInfo6 = findViewById(R.id.merchant_info_6);
        mMerchantInfoGroup6 = findViewById(R.id.merchant_info_group_6);
        mMerchantInfoRecyclerview = findViewById(R.id.merchant_info_recyclerview);
        mMerchantInfoRecyclerviewTag = findViewById(R.id.merchant_info_recyclerview_tag);
        mMerchantInfoGroup20 = findViewById(R.id.merchant_info_group_20);
        mMerchantInfoGroup20.setOnClickListener(this);
        mMerchantInfoGroup21 = findViewById(R.id.merchant_info_group_21);
        mMerchantInfoGroup21.setOnClickListener(this);
        mMerchantInfoText20 = findViewById(R.id.merchant_info_text20);
        mMerchantInfoText21 = findViewById(R.id.merchant_info_text_21);
        mMerchantInfoText21.setOnClickListener(this);
        mActivityMerchantInfoAuditContent = findViewById(R.id.activity_merchant_info_audit_content);
        TextView mActivityMerchantInfoAuditContentTxt = findViewById(R.id.activity_merchant_info_audit_content_txt);
        TextView mActivityMerchantInfoAuditContentTxt2 = findViewById(R.id.activity_merchant_info_audit_content_txt2);
        Button mActivityMerchantInfoAuditContentBtn = findViewById(R.id.activity_merchant_info_audit_content_btn);
        // Opens the edit screen. This class makes the button visible only in the rejected case
        // below.
        mActivityMerchantInfoAuditContentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(MerchantInfoEdit2Activity.class);
            }
        });
        mActivityMerchantInfoAuditContent.setOnClickListener(this);
        // The default "10" matches no audit case, so a merchant with no stored status gets the
        // else branch: no banner, and an edit entry in the title bar.
        String mIsMerStatus = Hawk.get("isMerStatus", "10");
        // An empty stored status skips every branch, leaving both the banner and the edit entry as
        // the layout defines them.
        if (!TextUtils.isEmpty(mIsMerStatus)) {
            // "0" means awaiting review: the banner shows but offers no edit button.
            if (mIsMerStatus.equals("0")) {
                mActivityMerchantInfoAuditContentTxt.setText("待审核");
                mActivityMerchantInfoAuditContent.setVisibility(View.VISIBLE);
            } else if (mIsMerStatus.equals("2")) {
                mActivityMerchantInfoAuditContentTxt.setText("审核驳回");
                mActivityMerchantInfoAuditContentBtn.setVisibility(View.VISIBLE);
                mActivityMerchantInfoAuditContent.setVisibility(View.VISIBLE);
                mActivityMerchantInfoAuditContentTxt2.setText("您的信息审核失败，请修改后再次提交审核");
            } else if (mIsMerStatus.equals("3")) {
                mActivityMerchantInfoAuditContentTxt.setText("审核中");
                mActivityMerchantInfoAuditContent.setVisibility(View.VISIBLE);
            } else {
                mActivityMerchantInfoAuditContent.setVisibility(View.GONE);
                // mSharedGroup is the title-bar action; here it becomes an "编辑" (edit) entry that
                // opens the same edit screen as the banner button.
                mSharedGroup.setVisibility(View.VISIBLE);
                mSharedGroupText.setText("编辑");
                mSharedGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(MerchantInfoEdit2Activity.class);
                    }
                });
            }
        }

        mMerchantInfoRecyclerviewGroup2 = findViewById(R.id.merchant_info_recyclerview_group2);
        mMerchantInfoRecyclerviewGroup2.setOnClickListener(this);

        mMerchantInfo2x = findViewById(R.id.merchant_info_2x);
        mMerchantInfo2x.setOnClickListener(this);

        mMerchantInfoText20a = findViewById(R.id.merchant_info_text20a);
    }


    /**
     * Fetches the whole label dictionary and marks the entries whose value appears in
     * merchantBusiness, a comma-separated string of label values taken from the merchant record.
     */
    private void requst2(String merchantBusiness) {
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant-platform.example/upms/dict/type/merchantLabel")
                .build()
                .execute(new GenericsCallback<FacilityBean2>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(FacilityBean2 bean, int id) {
                        // mark the labels the merchant already has as selected
                        if (merchantBusiness.contains(",")) {
                            // For "1,3" the parts are "1" and "3", and each dictionary item whose
                            // value equals a part is marked. Items that match nothing keep the
                            // selected state they arrived with, since this branch never sets
                            // false.
                            String[] split = merchantBusiness.split(",");
                            for (int i = 0; i < split.length; i++) {
                                for (int i1 = 0; i1 < bean.getData().size(); i1++) {
                                    if (split[i].equals(bean.getData().get(i1).getValue())) {
                                        bean.getData().get(i1).setSelected(true);
                                    }
                                }
                            }
                        } else {
                            // With no comma the whole string must equal an item's value. "3"
                            // selects only the item valued "3" and not "13", and every other item
                            // is set to false.
                            for (int i1 = 0; i1 < bean.getData().size(); i1++) {
                                String value = bean.getData().get(i1).getValue();
                                if (merchantBusiness.equals(value)) {
                                    bean.getData().get(i1).setSelected(true);
                                } else {
                                    bean.getData().get(i1).setSelected(false);
                                }
                                int i2 = bean.getData().size();
                            }
                        }
                        // The marked list goes straight to the adapter, which reads isSelected
                        // when it draws each chip.
                        initTag2(bean, merchantBusiness);
                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(bean));
                    }
                });
    }

    /**
     * Sets up the facility list as a horizontal, non-overscrolling row. A new layout manager and
     * adapter are created on every call, so repeated resumes do not stack items.
     */
    private void initTag(FacilityBean bean) {
        mList.clear();
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMerchantInfoRecyclerview.setLayoutManager(mLinearLayoutManager);
        mMerchantInfoRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mMerchantInfoRecyclerview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is given the reply's list itself, so later changes to bean.getData() change
        // what the adapter shows.
        mHomeAdapter = new HomeAdapter(R.layout.item_facility_item, bean.getData());
        mHomeAdapter.openLoadAnimation();
        mMerchantInfoRecyclerview.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FacilityBean data = (FacilityBean) adapter.getData().get(position);
            }
        });
    }


    private HomeAdapter2 mHomeAdapter2;

    /**
     * Draws one label chip: a selected item gets the bg_selected background with white text, and
     * any other item gets bg_unselect with black text.
     */
    public class HomeAdapter2 extends BaseQuickAdapter<FacilityBean2.DataBean, HomeAdapter2.MyHoudle> {

        public HomeAdapter2(int layoutResId, List<FacilityBean2.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, FacilityBean2.DataBean item) {
            helper.setText(R.id.item_facility_item_txt, item == null ? "暂无数据" : item.getLabel());
            // Both branches set the background and the text color, because a recycled holder keeps
            // the style of the last item it showed.
            if (item.isSelected()) {
                helper.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_selected);
                helper.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#ffffff"));
            } else {
                helper.setBackgroundRes(R.id.item_facility_item_txt, R.drawable.bg_unselect);
                helper.setTextColor(R.id.item_facility_item_txt, Color.parseColor("#000000"));
            }
        }

        /**
         * Keeps a reference to the chip's text view.
         */
        class MyHoudle extends BaseViewHolder {
            TextView textView;

            public MyHoudle(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.item_facility_item_txt);
            }
        }
    }

    /**
     * Sets up the label chips the same way as initTag, but in the tag RecyclerView with the
     * item_facility_item2 layout.
     */
    private void initTag2(FacilityBean2 bean, String merchantBusiness) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMerchantInfoRecyclerviewTag.setLayoutManager(mLinearLayoutManager);
        mMerchantInfoRecyclerviewTag.setItemAnimator(new DefaultItemAnimator());
        mMerchantInfoRecyclerviewTag.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mHomeAdapter2 = new HomeAdapter2(R.layout.item_facility_item2, bean.getData());
        mHomeAdapter2.openLoadAnimation();
        mMerchantInfoRecyclerviewTag.setAdapter(mHomeAdapter2);
        mHomeAdapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FacilityBean data = (FacilityBean) adapter.getData().get(position);
            }
        });
    }


    private RecyclerView mMerchantInfoRecyclerviewTag;

    /**
     * Draws one facility as an icon and a caption whose look depends on the item's checked flag.
     */
    public class HomeAdapter extends BaseQuickAdapter<FacilityBean.DataBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<FacilityBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, FacilityBean.DataBean item) {
            helper.setText(R.id.item_facility_item_txt, item == null ? "暂无数据" : item.getLabel());
            // Concatenation turns any checked value, including null, into text. Only "1" takes the
            // highlighted branch, while "0" or "null" take the grey one.
            String checked = item.getChecked() + "";
            if (!TextUtils.isEmpty(checked)) {
                if (checked.equals("1")) {
                    // In the checked case the caption turns to the theme red and the icon is
                    // loaded from checkedUrl.
                    helper.textView.setTextColor(MerchantInfoInfoActivity.this.getResources()
                            .getColor(R.color.red_bag_theme));
                    // Glide shows the placeholder drawable while the image loads and the error
                    // drawable if loading fails.
                    Glide.with(mContext)
                            .load(item.getCheckedUrl())
                            .placeholder(R.drawable.ic_eletric_fan)
                            .error(R.drawable.ic_app_procaable_icon)
                            .into(helper.imageView);
                } else {
                    // Each branch sets both the icon and the caption color, so a recycled holder
                    // never keeps the highlighted look of an earlier item.
                    Glide.with(mContext)
                            .load(item.getUncheckedUrl())
                            .placeholder(R.drawable.ic_eletric_fan)
                            .error(R.drawable.ic_app_procaable_icon)
                            .into(helper.imageView);
                    helper.textView.setTextColor(MerchantInfoInfoActivity.this.getResources()
                            .getColor(R.color.grey_a5a5a5));
                }
            }
        }

        /**
         * Caches the caption and icon views that convert writes through helper.textView and
         * helper.imageView.
         */
        class MyHoudle extends BaseViewHolder {
            TextView textView;
            ImageView imageView;

            public MyHoudle(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.item_facility_item_txt);
                imageView = (ImageView) itemView.findViewById(R.id.item_facility_item_img);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only three ids lead anywhere. The other views registered with this listener in initView
        // reach default and do nothing.
        switch (view.getId()) {
            case R.id.merchant_info_group_20:
                // Opens the photo screen with the intent_jump_flag extra set to "商家照片" (merchant
                // photos).
                startActivity(new Intent(this, ImageQueryMerchantInfoActivity.class).putExtra("intent_jump_flag", "商家照片"));
                break;
            case R.id.merchant_info_group_2x:
                // Opens the store-introduction screen with intent_jump_flag set to "query".
                startActivity(new Intent(this, StoresAreIntroducedActivity.class).putExtra("intent_jump_flag", "query"));
                break;
            case R.id.merchant_info_recyclerview_group2:
                ActivityUtils.startActivity(MerchantInfoEnvironmentActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info2;
    }

    @Override
    protected void onResume() {
        // Both requests are re-sent each time the screen returns to the front, for example after
        // the edit screen closes, so saved edits show up. Their replies can arrive in either
        // order, and each one writes to different views.
        super.onResume();
        requst();
        requestMerchant();
    }

    /**
     * Looks up the display name of a cuisine id. When i is 1 a progress dialog is shown and is
     * dismissed in both callbacks; any other value, such as the 0 passed by requestMerchant, runs
     * silently.
     */
    private void requestTypesof_name(int i, String id) {
        // When offline it shows a toast and returns before any request, so the cuisine row keeps
        // its cached text.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (i == 1) {
            showProgress("查询中...");
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        String mOffcAuthorization = (String) Hawk.get("Authorization");
        params.put("parentCode", "0");
        OkHttpUtils.get()
                .addHeader("Authorization", mOffcAuthorization)
                .addParams("id", id)
                .url("https://api.merchant-platform.example/merchant/appCuisine/info")
                .build()
                .execute(new GenericsCallback<TypesofQueryIdNameBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        //视图操作
                        if (i == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(final TypesofQueryIdNameBean back, int id) {
                        //视图操作
                        if (i == 1) {
                            dismisProgress();
                        }
                        // The title is both displayed and cached, so the next initData call shows
                        // it too. A null title becomes the text "null" through concatenation.
                        if (back != null && back.getData() != null) {
                            mMerchantInfo2.setText(back.getData().getBackTitle() + "");
                            Hawk.put("getCuisine()", back.getData().getBackTitle() + "");
                        } else {
                            // Without data the previous cuisine text stays on screen and only a
                            // toast appears.
                            showToastC("暂未查询到菜系");
                        }

                    }
                });
    }

    /**
     * Writes buf to a file named name inside a MyImg folder under the external-storage root,
     * creating the folder first. If storage is not mounted, it shows a toast and writes nothing.
     */
    public void savaBitmap(String name, byte[] buf) {
        //1.判断sd卡是否可用
        String mSDCardPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream mFileOutputStream = null;
            try {
                //2.获取sd卡的根目录
                mSDCardPath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg";
                File destDir = new File(mSDCardPath);
                //3.文件是否存在  不存在就新建
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                //4.新建文件  获取其输出流
                mSDCardPath = mSDCardPath + "/" + name;
                mFileOutputStream = new FileOutputStream(mSDCardPath);
                //5.往文件中写入数据
                mFileOutputStream.write(buf);

            } catch (IOException e) {
                // I/O errors are only printed and are not passed to the caller, so a failed write
                // looks the same as a successful one.
                e.printStackTrace();
            } finally {
                //6.关闭输出流
                try {
                    // The stream stays null if opening failed, and this check keeps the close from
                    // being called on null.
                    if (mFileOutputStream != null)
                        mFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            showToastC("请检查SD卡是否可用");
        }
    }
}
