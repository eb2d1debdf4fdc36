/*
 * Runs the merchant "me" screen: it binds menu rows that open account activities, place a support
 * call or sign the user out, and each time the fragment resumes it loads the merchant's name and
 * logo. The merchantId and Authorization token kept in Hawk drive the profile request, while
 * Authorization and refresh_token drive the server-side logout. Network replies come back through
 * GenericsCallback instances that update the bound views, so initWidget must run initView before
 * onResume queries the server. The logo is also downloaded as bytes and written to external
 * storage by savaBitmap.
 */
package com.selralin.tanyanmerchants.modulecommon.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantChangePwdActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantOpinionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantQuestionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantWithActivity;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class FragmentMeCommon extends BaseFragment implements View.OnClickListener {
    private View view;
    private TextView mFragmentMerchantChangePwd;
    private TextView mFragmentMerchantQuestion;
    private TextView mFragmentMerchantOpinion;
    private TextView mFragmentMerchantContact;
    private TextView mFragmentMerchantSettings;
    private Button mFragmentMerchantExit;
    private CircleImageView mFragmentMerchantInfoImg;
    private TextView mFragmentMerchantInfoTitle;
    private TextView mFragmentMerchantWith;
    private TextView mFragmentMerchantCollection;

    /**
     * The base setup runs first, and the views are bound afterwards, so the fields are ready
     * before onResume reads them.
     */
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        initView(root);
    }


    public static FragmentMeCommon newInstance(String param1) {
        Bundle args = new Bundle();
        FragmentMeCommon fragment = new FragmentMeCommon();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binds the six clickable rows to this fragment's onClick. The logo image and title are only
     * bound here so the profile request can fill them later.
     */
    public void initView(View root) {

        mFragmentMerchantChangePwd = (TextView) root.findViewById(R.id.fragment_merchant_change_pwd);
        mFragmentMerchantChangePwd.setOnClickListener(this);
        mFragmentMerchantQuestion = (TextView) root.findViewById(R.id.fragment_merchant_question);
        mFragmentMerchantQuestion.setOnClickListener(this);
        mFragmentMerchantOpinion = (TextView) root.findViewById(R.id.fragment_merchant_opinion);
        mFragmentMerchantOpinion.setOnClickListener(this);
        mFragmentMerchantContact = (TextView) root.findViewById(R.id.fragment_merchant_contact);
        mFragmentMerchantContact.setOnClickListener(this);
        mFragmentMerchantWith = (TextView) root.findViewById(R.id.fragment_merchant_with);
        mFragmentMerchantWith.setOnClickListener(this);
        mFragmentMerchantExit = (Button) root.findViewById(R.id.fragment_merchant_exit);
        mFragmentMerchantExit.setOnClickListener(this);
        mFragmentMerchantInfoImg = (CircleImageView) root.findViewById(R.id.fragment_merchant_info_img);
        mFragmentMerchantInfoTitle = (TextView) root.findViewById(R.id.fragment_merchant_info_title);

    }


    @Override
    public void onClick(View v) {
        // Each case is chosen by the clicked view's id, so a view must be registered in initView
        // to reach this switch.
        switch (v.getId()) {
            case R.id.fragment_merchant_change_pwd:
                ActivityUtils.startActivity(MerchantChangePwdActivity.class);
                break;
            case R.id.fragment_merchant_question:
                ActivityUtils.startActivity(MerchantQuestionActivity.class);
                break;
            case R.id.fragment_merchant_opinion:
                ActivityUtils.startActivity(MerchantOpinionActivity.class);
                break;
            case R.id.fragment_merchant_contact:

                // The confirm dialog appears only after the inherited rxPermissions grants
                // CALL_PHONE. If the user denies it, the callback does nothing and no dialog is
                // shown.
                rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                    if (granted) {
                        new CommonDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("拨打电话 000-00000000")
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("拨打", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Runs only from the dialog's positive button, after the
                                        // permission has been granted.
                                        callPhone("");
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show(true);
                    }
                });
                break;
            case R.id.fragment_merchant_with:
                ActivityUtils.startActivity(MerchantWithActivity.class);
                break;
            // Local sign-out: Logout revokes the tokens on the server in the background; the stored
            // tokens, login flag and merchantId are cleared at once, every open activity is closed
            // and a fresh LoginActivity opens, whatever the server answers.
            case R.id.fragment_merchant_exit:
                Logout(0);
                showToastC("退出登录");
                Hawk.delete("already_logged_in");
                Hawk.delete("Authorization");
                Hawk.delete("refresh_token");
                AppManager.getInstance().finishAllActivity();
                Hawk.delete("merchantId");
                ActivityUtils.startActivity(LoginActivity.class);
                break;
        }
    }

    /**
     * ACTION_CALL places the call at once rather than opening the dialer. That is why the contact
     * row asks for CALL_PHONE before reaching here.
     */
    public void callPhone(String mobile) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + "000-00000000"));
        startActivity(intent);
    }


    /**
     * Runs on every return to this fragment, so edits made in other activities show up here. Type
     * 0 keeps the progress dialog hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestMerchantInfoImage(0);
    }

    /**
     * The type argument only controls the progress dialog: with 1 it shows "查询中..." and hides it
     * in both callbacks, while any other value shows nothing.
     */
    private void requestMerchantInfoImage(int type) {
        String merchantId = (String) Hawk.get("merchantId");
        // When no merchant profile exists yet, the view shows a prompt and the launcher icon, and
        // no request is sent.
        if (TextUtils.isEmpty(merchantId)) {
            mFragmentMerchantInfoTitle.setText("请先填写商家资料");
            Glide.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .into(mFragmentMerchantInfoImg);
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String object = (String) Hawk.get("Authorization");
        map.put("id", merchantId);
        String json = new Gson().toJson(map);

        // Posts {"id": merchantId} as JSON with the stored access token in the Authorization
        // header. The reply is parsed into MerchantInfo2Bean on the callback.
        OkHttpUtils.postString()
                .addHeader("Authorization", object)
                .url("https://api.merchant.example/merchant/merMerchant/getOne")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();
                    }

                    @Override
                    public void onResponse(final MerchantInfo2Bean response, int id) {
                        if (type == 1) dismisProgress();
                        // A response code of 1 counts as success. Any other code, or a null body,
                        // leaves the title and image as they were.
                        if (response != null && response.getCode() == 1) {
                            mFragmentMerchantInfoTitle.setText(response.getData().getName() == null ? "暂无数据" : response.getData().getName());
                            // The name is stored with + "", so a null name is saved as the string
                            // "null", while the title shows "暂无数据".
                            Hawk.put("merchantName", response.getData().getName() + "");
                            Log.i("ASDASDZXCZXC", response.getData().getName() + "");
                            // This first load fetches the logo as raw bitmap bytes only to hand
                            // them to savaBitmap. Each successful response overwrites
                            // MyImg/test.png.
                            Glide.with(mContext).load(response.getData().getLogo())
                                    .asBitmap()
                                    .toBytes()
                                    .into(new SimpleTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                                            try {
                                                savaBitmap("test.png", bytes);//保存图片
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            // This second, separate load shows the same logo URL in the circular
                            // image view.
                            Glide.with(mContext)
                                    .load(response.getData().getLogo())
                                    .into(mFragmentMerchantInfoImg);
                        }
                    }
                });
    }

    /**
     * 保存图片到本地
     */
    public void savaBitmap(String filename, byte[] bytes) {
        //判断SDCard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // Declared outside the try so the finally block can close the stream even when write
            // throws.
            FileOutputStream out = null;
            try {
                // Builds the path <external storage root>/MyImg, and mkdirs creates any missing
                // parent folders before the file is opened.
                String path = Environment.getExternalStorageDirectory().getCanonicalPath() + "/MyImg"; //获取存储器
                File directory = new File(path);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String picName = path + "/" + filename;
                // FileOutputStream truncates an existing file, so the same file name is replaced,
                // not appended to.
                out = new FileOutputStream(picName);//打开文件
                out.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();//关闭文件输出流
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            showToastC("请检查SD卡是否可用");
        }
    }


    /*
    * 退出登录
    * @param type 为1的时候显示进度框
    * */
    private void Logout(int type) {
        // When offline, the method returns before any request is sent. The exit case still clears
        // the local tokens afterwards.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("退出中...");
        // The current access token goes in the header, and the refresh token is sent as the form
        // field "accesstoken" to be removed.
        String object = (String) Hawk.get("Authorization");
        String refreshToken = (String) Hawk.get("refresh_token");
        OkHttpUtils.post()
                .addHeader("Authorization", object)
                .addParams("accesstoken", refreshToken)
                .url("https://api.merchant.example/uaa/authentication/removeToken")
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();
                    }

                    // The reply body is not inspected. Success only matters for dismissing the
                    // progress dialog when type is 1.
                    @Override
                    public void onResponse(final VerifyCodeBean response, int id) {
                        if (type == 1) dismisProgress();
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_me_common;
    }
}
