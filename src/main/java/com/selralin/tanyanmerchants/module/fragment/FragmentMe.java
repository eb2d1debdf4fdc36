/*
 * Shows the merchant's profile page: the logo and name read from Hawk storage, rows that each open
 * an editing or help screen, and markers on the profile sections that still need data. Each time
 * the page resumes it sends GET requests with the stored Authorization header. requestDate caches
 * the merchant's status flags in Hawk under isAptInfo, isBankInfo, isMerInfo, isBankStatus and
 * isMerStatus. requestDate2 shows or hides the markers. onClick routes each tapped row by its view
 * id, and requestMerchantInfoImage fills the header from values other screens store in Hawk.
 */
package com.selralin.tanyanmerchants.module.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.image.RoundImageView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantInfoSettingActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantOpinionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantQuestionActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantAptImageEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantCollectionEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantInfoEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantSettingEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.TheRefundRulesEditActivity;
import com.selralin.tanyanmerchants.module.bean.FragmentMeMerchantStatusBean;
import com.selralin.tanyanmerchants.module.bean.FragmentMeStatusBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The fragment is the click listener for every row bound in initView, so all navigation from this
 * page goes through the switch in onClick.
 */
public class FragmentMe extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mFragmentMerchantInfoSetting;
    private LinearLayout mFragmentMeGroup1, mFragmentMeGroup2, mFragmentMeGroup3, mFragmentMemerGroup5;
    private TextView mFragmentMerchantOpinion, mFragmentMerchantQuestion, mFragmentMerchantContact, mFragmentMerchantWith, mFragmentMerchantShop, mFragmentMerchantChangePwd, mFragmentMerchantSettings, mFragmentMerchantExit;
    private TextView mFragmentMerchantInfoTitle2;

    /**
     * Markers that stay visible while a profile section is incomplete; requestDate2 hides each one
     * once the server reports that section as done.
     */
    private ImageView mFragmentMeCicleStatus1, mFragmentMeCicleStatus2, mFragmentMeCicleStatus4;
    private CircleImageView mFragmentMeCicleStatus3;

    private View view;

    /**
     * mFragmentMeCicleStatus1 基本信息
     * mFragmentMeCicleStatus2 团队资质
     * mFragmentMeCicleStatus4 商家设置
     */

    private RelativeLayout mFragmentMeMerGroup1, mFragmentMemerGroup2, mFragmentMeMerGroup3, mFragmentMeMerGroup4;
    /**
     * Header logo; requestMerchantInfoImage loads it from the user_logo path, and tapping it opens
     * the logo screen.
     */
    private RoundImageView mFragmentMerchantInfoImg;
    private TextView mFragmentMerchantInfoTitle;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Runs the base setup first, so the view lookups in initView work on the inflated fragment_me
     * layout.
     */
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        initView(view);

    }


    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static FragmentMe newInstance(String position) {
        Bundle args = new Bundle();
        FragmentMe fragment = new FragmentMe();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds each view by id and attaches this fragment as its listener. The status request can
     * start before the views are bound because its callbacks only write to Hawk.
     */
    public void initView(View view) {
        mFragmentMerchantInfoSetting = (RelativeLayout) view.findViewById(R.id.fragment_me_setting);
        mFragmentMerchantInfoSetting.setOnClickListener(this);
        requestDate(0);


        mFragmentMerchantInfoImg = (RoundImageView) view.findViewById(R.id.fragment_merchant_info_img);
        mFragmentMerchantInfoImg.setOnClickListener(this);
        mFragmentMerchantInfoTitle = (TextView) view.findViewById(R.id.fragment_merchant_info_title);
        mFragmentMerchantInfoTitle2 = (TextView) view.findViewById(R.id.fragment_merchant_info_title2);
        mFragmentMerchantInfoTitle2.setOnClickListener(this);


        mFragmentMeGroup1 = (LinearLayout) view.findViewById(R.id.fragment_me_group1);
        mFragmentMeGroup1.setOnClickListener(this);

        mFragmentMeGroup2 = (LinearLayout) view.findViewById(R.id.fragment_me_group2);
        mFragmentMeGroup2.setOnClickListener(this);


        mFragmentMeGroup3 = (LinearLayout) view.findViewById(R.id.fragment_me_group3);
        mFragmentMeGroup3.setOnClickListener(this);

        mFragmentMeMerGroup1 = (RelativeLayout) view.findViewById(R.id.fragment_me_mer_group1);
        mFragmentMeMerGroup1.setOnClickListener(this);

        mFragmentMemerGroup2 = (RelativeLayout) view.findViewById(R.id.fragment_me_mer_group2);
        mFragmentMemerGroup2.setOnClickListener(this);

        mFragmentMeMerGroup3 = (RelativeLayout) view.findViewById(R.id.fragment_me_mer_group3);
        mFragmentMeMerGroup3.setOnClickListener(this);

        mFragmentMeMerGroup4 = (RelativeLayout) view.findViewById(R.id.fragment_me_mer_group4);
        mFragmentMeMerGroup4.setOnClickListener(this);


        mFragmentMemerGroup5 = (LinearLayout) view.findViewById(R.id.fragment_memer_group5);
        mFragmentMemerGroup5.setOnClickListener(this);

        mFragmentMeCicleStatus1 = (ImageView) view.findViewById(R.id.fragment_me_cicle_status1);
        mFragmentMeCicleStatus2 = (ImageView) view.findViewById(R.id.fragment_me_cicle_status2);

        mFragmentMeCicleStatus3 = (CircleImageView) view.findViewById(R.id.fragment_me_cicle_status3);

        mFragmentMeCicleStatus4 = (ImageView) view.findViewById(R.id.fragment_me_cicle_status4);
        // All three markers start with the same drawable and stay visible until requestDate2
        // reports the matching section as done.
        Glide.with(mContext).load(R.drawable.a22).into(mFragmentMeCicleStatus4);
        Glide.with(mContext).load(R.drawable.a22).into(mFragmentMeCicleStatus1);
        Glide.with(mContext).load(R.drawable.a22).into(mFragmentMeCicleStatus2);


    }


    /**
     * Fetches the merchant's status for the stored userId and caches it in Hawk. With type 1 a
     * progress dialog is shown and both callbacks dismiss it; every caller in this class passes 0,
     * so the request runs silently.
     */
    private void requestDate(final int type) {
        // When offline it returns before any request, so no callback runs and Hawk keeps the
        // values from the last successful call.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map map = new HashMap();
        map.clear();
        String userId = Hawk.get("userId");
        String mAuthorization = Hawk.get("Authorization");
        map.put("userId", userId);
        Log.i("qweqweasdasda", "" + userId);
        // The userId is sent as a query parameter and the token from Hawk as the Authorization
        // header.
        OkHttpUtils
                .get()
                .addHeader("Authorization", mAuthorization)
                .addParams("userId", userId)
                .url("https://api.merchant-service.example/merchant/merMerchant/status")
                .build()
                .execute(new GenericsCallback<FragmentMeMerchantStatusBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        Log.i("qweqweasdasd", "" + e.getMessage());
                        // A network failure resets every flag to false and both statuses to "10",
                        // the same state the rejection branch stores, so no stale success stays
                        // cached.
                        Hawk.put("isAptInfo", false);
                        Hawk.put("isBankInfo", false);
                        Hawk.put("isMerInfo", false);
                        Hawk.put("isBankStatus", "" + 10);
                        Hawk.put("isMerStatus", "" + 10);
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(FragmentMeMerchantStatusBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 counts as success; the three booleans are stored as they
                        // are.
                        if (response != null && response.getCode() == 1) {
                            Hawk.put("isAptInfo", response.getData().isAptInfo());
                            Hawk.put("isBankInfo", response.getData().isBankInfo());
                            Hawk.put("isMerInfo", response.getData().isMerInfo());
                            // Statuses are stored as strings built by concatenation, for example
                            // status 2 is stored as "2", which is why onClick reads them with the
                            // string default "10".
                            Hawk.put("isBankStatus", "" + response.getData().getBankStatus());
                            Hawk.put("isMerStatus", "" + response.getData().getMerStatus());
                            Log.i("qweqweasdasda", "isAptInfo" + response.getData().isAptInfo());
                            Log.i("qweqweasdasda", "isBankInfo" + response.getData().isBankInfo());
                            Log.i("qweqweasdasda", "isMerInfo" + response.getData().isMerInfo());
                            Log.i("qweqweasdasda", "isBankStatus" + response.getData().getBankStatus());
                            Log.i("qweqweasdasda", "isMerStatus" + response.getData().getMerStatus());
                        } else {
                            // A message containing "Access" is treated as a rejected login: a
                            // toast is shown, and after 2000 ms every activity is closed and
                            // LoginActivity is opened, so the toast stays on screen before the
                            // stack is cleared.
                            if (response != null && response.getMsg().contains("Access")) {
                                showToastC("账户异常，请您重新登录");
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        AppManager.getInstance().finishAllActivity();
                                        ActivityUtils.startActivity(LoginActivity.class);
                                    }
                                }, 2000);
                            }
                            // Every non-success response, rejected or not, resets the cached flags
                            // to the same defaults as a network failure.
                            Hawk.put("isAptInfo", false);
                            Hawk.put("isBankInfo", false);
                            Hawk.put("isMerInfo", false);
                            Hawk.put("isBankStatus", "" + 10);
                            Hawk.put("isMerStatus", "" + 10);
                        }
                    }
                });
    }

    /**
     * Asks the server which profile sections of the stored merchantId are complete and updates the
     * markers. Only onResume calls it, so showing the fragment again through onHiddenChanged does
     * not refresh the markers.
     */
    private void requestDate2(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map map = new HashMap();
        map.clear();
        String userId = Hawk.get("userId");
        String mAuthorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        map.put("userId", userId);
        Log.i("qweqweasdasda", "" + userId);
        OkHttpUtils
                .get()
                .addHeader("Authorization", mAuthorization)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-service.example/merchant/merMerchant/isComplete")
                .build()
                .execute(new GenericsCallback<FragmentMeStatusBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(FragmentMeStatusBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // isShopSet controls the merchant settings marker, isBasicInfo the basic
                        // info marker, and isAptitude the qualification marker; a section that is
                        // done hides its marker, and an incomplete one shows it.
                        if (response != null && response.getCode() == 1 && response.getData() != null) {
                            if (response.getData().isShopSet()) {
                                mFragmentMeCicleStatus4.setVisibility(View.GONE);
                            } else {
                                mFragmentMeCicleStatus4.setVisibility(View.VISIBLE);
                            }
                            if (response.getData().isBasicInfo()) {
                                mFragmentMeCicleStatus1.setVisibility(View.GONE);
                            } else {
                                mFragmentMeCicleStatus1.setVisibility(View.VISIBLE);
                            }
                            if (response.getData().isAptitude()) {
                                mFragmentMeCicleStatus2.setVisibility(View.GONE);
                            } else {
                                mFragmentMeCicleStatus2.setVisibility(View.VISIBLE);
                            }

                        } else {
                            response.getMsg().contains("Access");
                        }
                    }
                });
    }


    /**
     * Runs when the fragment is shown again after being hidden, for example on a tab switch, and
     * reloads the cached status and the header name and logo.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//不隐藏
            requestDate(0);
            requestMerchantInfoImage(0);
            Log.i("qweqweasdasda", "isMerSt");
        }
    }

    /**
     * On the first show, initView has already called requestDate, so the status endpoint is
     * queried twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("qweqweasdasda", "onResume");
        requestDate(0);
        requestDate2(0);
        requestMerchantInfoImage(0);
    }

    /**
     * Fills the header from Hawk. An empty or missing merchant_name shows a prompt to fill in the
     * merchant information instead. Glide shows the placeholder while user_logo loads and the
     * error drawable if loading fails.
     */
    private void requestMerchantInfoImage(int type) {
        String img = Hawk.get("user_logo");
        String title = Hawk.get("merchant_name");
        if (!TextUtils.isEmpty(title)) {
            mFragmentMerchantInfoTitle.setText(title);
        } else {
            mFragmentMerchantInfoTitle.setText("请先填写商家资料");
        }
        Glide.with(mContext)
                .load(img)//这里放路径
                .placeholder(R.drawable.ic_eletric_fan)
                .error(R.mipmap.ic_user_logo_deauifl)
                .into(mFragmentMerchantInfoImg);
    }


    /**
     * Writes the bytes to MyImg/title under external storage and creates the folder if needed.
     * FileOutputStream replaces any existing file of that name. I/O errors are printed, and the
     * stream is closed in finally even after a failed write. If storage is not mounted, only a
     * toast is shown.
     */
    public void savaBitmap(String title, byte[] bytes) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //如果SD卡存在
            FileOutputStream os = null;
            try {
                String mFilePath = null;
                mFilePath = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg";
                File dir = new File(mFilePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                mFilePath = mFilePath + "/" + title;
                os = new FileOutputStream(mFilePath);
                os.write(bytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else
            showToastC("请检查SD卡是否可用");
    }

    /**
     * The flags are read from the Hawk cache filled by requestDate, with false and "10" as
     * defaults when nothing was cached. The title2 text and the settings row fall through to the
     * same settings screen.
     */
    @Override
    public void onClick(View v) {
        boolean isMerInfo = Hawk.get("isMerInfo", false);
        boolean isAptInfo = Hawk.get("isAptInfo", false);
        boolean isBankInfo = Hawk.get("isBankInfo", false);
        String isMerStatus = Hawk.get("isMerStatus", "10");
        switch (v.getId()) {
            case R.id.fragment_memer_group5:
                ActivityUtils.startActivity(TheRefundRulesEditActivity.class);
                break;
            case R.id.fragment_merchant_info_title2:
            case R.id.fragment_me_setting://配置
                ActivityUtils.startActivity(MerchantInfoSettingActivity.class);
                break;
            case R.id.fragment_me_mer_group1://基本信息
                ActivityUtils.startActivity(NewMerchantInfoEditActivity.class);
                break;
            case R.id.fragment_me_mer_group2://团队资质
                ActivityUtils.startActivity(MerchantAptImageEditActivity.class);
                break;
            case R.id.fragment_me_mer_group3://商家收款信息
                ActivityUtils.startActivity(MerchantCollectionEditActivity.class);
                break;
            case R.id.fragment_me_mer_group4://商家设置
                ActivityUtils.startActivity(NewMerchantSettingEditActivity.class);
                break;
            case R.id.fragment_me_group1:
                ActivityUtils.startActivity(MerchantQuestionActivity.class);
                break;
            case R.id.fragment_me_group2:
                ActivityUtils.startActivity(MerchantOpinionActivity.class);
                break;
            // Asks for the CALL_PHONE permission through rxPermissions. Only when it is granted
            // does a confirmation dialog appear whose positive button places the call; if it is
            // denied, nothing happens.
            case R.id.fragment_me_group3:
                rxPermissions
                        .request(android.Manifest.permission.CALL_PHONE)
                        .subscribe(granted -> {
                            if (granted) {
                                new CommonDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("拨打电话 010-00000000")
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("拨打", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                callPhone("");
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show(true);
                            }
                        });
                break;
            // Clears the logged-in flag, closes every activity and opens LoginActivity, then
            // removes the stored merchantId.
            case R.id.fragment_merchant_exit:
                showToastC("退出登录");
                Hawk.delete("already_logged_in");
                AppManager.getInstance().finishAllActivity();
                ActivityUtils.startActivity(LoginActivity.class);
                Hawk.delete("merchantId");
                break;
            // The logo screen opens with intent_jump_flag "logo" only when a logo path is stored;
            // otherwise a toast asks the user to upload one first.
            case R.id.fragment_merchant_info_img:
                if (TextUtils.isEmpty(Hawk.get("user_logo"))) {
                    showToastC("您还没有上传头像，请您上传头像后再做操作");
                } else {
                    startActivity(new Intent(getActivity(), MerchantInfoLogoActivity.class).putExtra("intent_jump_flag", "logo"));
                }
                break;
        }

    }

    /**
     * Builds a tel: URI and starts ACTION_CALL, which dials straight away without the dialer
     * screen. It needs the CALL_PHONE permission that onClick requests before showing the dialog.
     */
    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "010-00000000");
        intent.setData(data);
        startActivity(intent);

    }


    /**
     * Posts the stored refresh_token as accesstoken so the server drops the session. The user is
     * logged out locally only when the response has code 1 and data true; otherwise the server's
     * message is shown. Unlike the exit row, it leaves merchantId in Hawk.
     */
    private void Logout(final int type) {//退出登录
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("退出中...");
        }
        String mAuthorization = Hawk.get("Authorization");
        String refresh_token = Hawk.get("refresh_token");
        OkHttpUtils
                .post()
                .addHeader("Authorization", mAuthorization)
                .addParams("accesstoken", refresh_token)
                .url("https://api.merchant-service.example/uaa/authentication/removeToken")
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
                        if (response != null && response.getCode() == 1 && response.isData()) {
                            showToastC("退出登录");
                            Hawk.delete("already_logged_in");//是否登录态
                            AppManager.getInstance().finishAllActivity();
                            ActivityUtils.startActivity(LoginActivity.class);
                        } else {
                            showToastC(response.getMsg());
                        }
                    }
                });
    }


}
