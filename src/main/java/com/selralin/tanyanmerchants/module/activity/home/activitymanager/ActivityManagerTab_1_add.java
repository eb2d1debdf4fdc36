/*
 * Screen for creating a merchant activity. It collects a name, start and end dates, content, notes
 * and a banner image, then submits them as JSON. The dates come from one shared date dialog: a
 * click records which field is being edited in mTimeType, and onDateSet stores the chosen
 * milliseconds in mTime1 or mTime2. The banner is uploaded as soon as it is picked, and only its
 * server path is kept in mBannerImgAddress. Submission is possible only after that asynchronous
 * upload has succeeded, because checkInput rejects an empty path.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.ImageBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.GlideImageFileLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Acts as the click listener for its own views and as the date callback for the picker dialog, so
 * all user events arrive here.
 */
public class ActivityManagerTab_1_add extends BaseActivity implements View.OnClickListener, OnDateSetListener{
    /**
     * A single year-month-day dialog serves both date fields, and mTimeType tells onDateSet which
     * field a result belongs to.
     */
    private TimePickerDialog mDialogYearMonthDay;

    private EditText mActivityManagerTab1Edit1;
    private TextView mActivityManagerTab1Txt1;
    private TextView mActivityManagerTab1Txt2;
    private CleanEditText mActivityManagerTab1Edit3;
    private CleanEditText mActivityManagerTab1Edit2;
    private Button mActivityManagerTab1Btn;
    private SwitchButton mActivityManagerTab1Swich;

    /**
     * Holds the server file path from a successful upload, or "" when nothing has been uploaded or
     * the last upload failed; it is sent as img_url.
     */
    private String mBannerImgAddress = "";
    /**
     * Starts at "0", which matches neither branch in onDateSet; onClick sets it to "1" or "2" just
     * before showing the dialog.
     */
    private String mTimeType = "0";
    /**
     * A value of 0 means no date has been picked yet, which is how checkInput detects a missing
     * start or end time.
     */
    private long mTime1 = 0;
    private long mTime2 = 0;

    /**
     * Keeps only the day, so the server receives start_time and end_time as yyyy-MM-dd strings.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the items returned by the image picker; only the first item is used.
     */
    ArrayList<ImageItem> images2 = null;
    private String mUploadImgUrl = "";
    private ImagePicker imagePicker;
    private ImageView mLegalPersonImg1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_manager_tab_1_details;
    }

    @Override
    protected void initData() {
        setTitle("添加活动");
    }

    @Override
    public void initView() {
        super.initView();

        // Passing this as the callback routes each confirmed date to onDateSet; setCyclic(false)
        // stops the wheels from wrapping around.
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("选择时间")
                .setCallBack(this)
                .setCyclic(false)
                .build();

        mActivityManagerTab1Edit1 = (EditText) findViewById(R.id.activity_manager_tab_1_edit1);

        mActivityManagerTab1Txt1 = (TextView) findViewById(R.id.activity_manager_tab_1_txt1);
        mActivityManagerTab1Txt1.setOnClickListener(this);

        mActivityManagerTab1Txt2 = (TextView) findViewById(R.id.activity_manager_tab_1_txt2);
        mActivityManagerTab1Txt2.setOnClickListener(this);

        mLegalPersonImg1 = (ImageView) findViewById(R.id.legal_person_img1);
        mLegalPersonImg1.setOnClickListener(this);

        mActivityManagerTab1Edit2 = (CleanEditText) findViewById(R.id.activity_manager_tab_1_edit2);
        mActivityManagerTab1Edit3 = (CleanEditText) findViewById(R.id.activity_manager_tab_1_edit3);

        mActivityManagerTab1Btn = (Button) findViewById(R.id.activity_manager_tab_1_btn);
        mActivityManagerTab1Btn.setOnClickListener(this);
        // Configures the shared picker here so its settings are in place before the banner view
        // can be clicked.
        initImagePicker();
        mActivityManagerTab1Swich = (SwitchButton) findViewById(R.id.activity_manager_tab_1_swich);

    }

    /**
     * 检测输入
     */
    private void checkInput() {
        // Checks run in a fixed order, and the first failure shows one toast and returns, so the
        // user fixes one problem at a time.
        String name = mActivityManagerTab1Edit1.getText().toString();
        String content = mActivityManagerTab1Edit2.getText().toString();
        String declare = mActivityManagerTab1Edit3.getText().toString();
        if (TextUtils.isEmpty(name)){
            showToastC("请输入活动名称");
            return;
        }

        if (mTime1 == 0) {
            showToastC("请选择开始时间");
            return;
        }
        if (mTime2 == 0) {
            showToastC("请选择结束时间");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToastC("请输入活动内容");
            return;
        }

        if (TextUtils.isEmpty(declare)) {
            showToastC("请输入活动须知");
            return;
        }
        if (TextUtils.isEmpty(mBannerImgAddress)) {
            showToastC("请上传活动banner");
            return;
        }
        // Compares the raw millisecond values, so an end date equal to the start date is also
        // rejected.
        if (mTime2 <= mTime1) {
            showToastC("发放结束时间必须大于发放开始时间");
            return;
        }
        if (TextUtils.isEmpty(mBannerImgAddress)) {
            showToastC("请上传banner图");
            return;
        }
        // Passes type 1 so the request shows a progress dialog and dismisses it when a response or
        // error arrives.
        commit(1,name,content,declare,getDateToString(mTime1), getDateToString(mTime2));
    }
    /**
     * type only decides whether the progress dialog is shown and dismissed; it is not sent to the
     * server.
     */
    private void commit(final int type, String name, String content, String declare, String startTime, String endTime) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Skips the progress dialog when no network is available, because the method has already
        // returned by then.
        if (type == 1)
            showProgress("提交中...");

        Map<String, String> map = new HashMap<>();
        map.clear();
        // The merchant id and the Authorization token are read from Hawk storage for each
        // submission.
        String merchantId = Hawk.get("merchantId");
        String userId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        map.put("merchant_id", merchantId);
        map.put("name", name);
        map.put("content", content);
        map.put("start_time", startTime);
        map.put("end_time", endTime);
        map.put("img_url",mBannerImgAddress);
        map.put("declare", declare);
        // The switch state is sent as the string "1" when on and "0" when off.
        if (mActivityManagerTab1Swich.isChecked()) {
            map.put("merchant_status", "1");
        } else {
            map.put("merchant_status", "0");
        }

        // The map is serialized with Gson into a JSON body and posted with the stored token in the
        // Authorization header.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant-backend.example/market/mktActivityTheme")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1)
                            dismisProgress();
                    }
                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (type == 1)
                            dismisProgress();
                        // Success requires both code 1 and a true data flag; only then does the
                        // screen close, and otherwise it stays open so the user can retry.
                        if (response.getCode() == 1 && response.isData()) {
                            showToastC("提交成功");
                            finish();
                        } else {
                            showToastC("提交失败" + response.getMsg());
                        }
                    }
                });

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The dialog returns epoch milliseconds, which are formatted to yyyy-MM-dd for display and
        // storage.
        String times = getDateToString(millseconds);
        if (mTimeType.equals("1")) {
            // Besides updating the field, the formatted date is also saved in Hawk under a
            // per-field key.
            Hawk.put("ac1_datetime1", "" + times);
            mTime1 = millseconds;
            mActivityManagerTab1Txt1.setText("" + times);
        }
        if (mTimeType.equals("2")) {
            Hawk.put("ac1_datetime2", "" + times);
            mTime2 = millseconds;
            mActivityManagerTab1Txt2.setText("" + times);
        }
    }
    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        // Uses the shared formatter in the device time zone, so any time of day within the
        // millisecond value is dropped.
        return sf.format(date);
    }
    /**
     * 图片加载器
     */
    private void initImagePicker() {
        // getInstance returns one shared picker, so these settings also apply wherever else that
        // instance is used.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageFileLoader());
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
        // With a limit of 1, the result list holds one item, and onActivityResult reads index 0.
        imagePicker.setSelectLimit(1);                    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);   //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void open(int type) {
        // Resets the limit before each launch because the picker instance is shared and may have
        // been changed elsewhere.
        ImagePicker.getInstance().setSelectLimit(1);
        Intent intent = new Intent(mContext, ImageGridActivity.class);
        // Request code 33 is what onActivityResult checks to recognise the banner selection.
        startActivityForResult(intent, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_manager_tab_1_btn://提交
                checkInput();
                break;
            case R.id.activity_manager_tab_1_txt1://活动开始时间
                mTimeType = "1";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.activity_manager_tab_1_txt2://活动结束时间
                mTimeType = "2";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.legal_person_img1: //banner图片上传
                open(33);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加图片返回
        if (data != null && resultCode == 1004) {
            if (requestCode == 33) {
                images2 = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images2 != null) {
                    // The preview shows immediately, but mBannerImgAddress keeps its previous
                    // value until the upload callback replaces or clears it.
                    Glide.with(mContext).load(images2.get(0).path).into(mLegalPersonImg1);
                    postFile(images2.get(0).path);
                }
            }
        }
    }

    /**
     * 图片上传
     * @param imgUrl 本地图片路径
     */
    public void postFile(String imgUrl) {
        String authorization = Hawk.get("Authorization");
        // Sends the local file as the multipart field "file" with the stored token, and tags the
        // request with this screen.
        OkGo.<String>post("https://api.merchant-backend.example/upms/common/upload").tag(this)
                .isMultipart(true)
                .headers("Authorization", authorization)
                .params("file", new File(imgUrl))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // If the body cannot be turned into an ImageBean, the else branch runs and
                        // shows only the retry text.
                        ImageBean body = new Gson().fromJson(response.body(), ImageBean.class);
                        if (body != null && body.getCode() == 1) {
                            showToastC("上传成功");
                            dismissProgressBar();
                            // The returned filepath, not the local path, becomes the img_url used
                            // by commit.
                            mBannerImgAddress = body.getData().getFilepath();
                        } else {
                            dismissProgressBar();
                            showToastC((body != null ? body.getMsg() : "") + "请稍后再试");
                            // Clearing the path makes checkInput block submission until a new
                            // upload succeeds.
                            mBannerImgAddress = "";
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissProgressBar();
                        showToastC("上传失败，请稍后再试");
                        mBannerImgAddress = "";
                    }
                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        // Converts the 0 to 1 fraction to a whole percentage, for example 0.375
                        // becomes 37 after the int cast.
                        showProgressBar((int) (progress.fraction * 100), "上传中...");
                    }
                });
    }

}
