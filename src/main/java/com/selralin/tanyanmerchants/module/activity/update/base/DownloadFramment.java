/*
 * Dialog fragment that downloads an update APK and hands it to the system installer. Tapping the
 * confirm button notifies the listener, switches the layout to the progress bar, and downloads
 * from the URL stored in Hawk under "Install_url". Each progress callback updates the bar and
 * calls setPos to move the percentage label. On success the dialog closes and install runs only if
 * the APK's signatures match the installed app's. On failure the button and an error message come
 * back so the user can retry.
 */
package com.selralin.tanyanmerchants.module.activity.update.base;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.FileCallBack;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Request;

public class DownloadFramment extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Receives "1" when the user starts the download.
     */
    Dialogdiamislistion dialogdiamislistion;

    public void setDialogdiamislistion(Dialogdiamislistion dialogdiamislistion) {
        this.dialogdiamislistion = dialogdiamislistion;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.dialog_download_fragment, null);
        // button and mUpdateAffirm look up the same view, so the listener set on button below
        // replaces this fragment as its click listener.
        button = (Button) v.findViewById(R.id.update_affirm);
        mUpdateImg = (ImageView) v.findViewById(R.id.update_img);
        mUpdateTitle = (TextView) v.findViewById(R.id.update_title);
        mUpdateMsg = (TextView) v.findViewById(R.id.update_msg);
        mUpdateAffirm = (Button) v.findViewById(R.id.update_affirm);

        mUpdateAffirm.setOnClickListener(this);
        mProgesssValue = (TextView) v.findViewById(R.id.progesss_value1);
        mProgesss = (ProgressBar) v.findViewById(R.id.progesss1);
        mFull = (LinearLayout) v.findViewById(R.id.full);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogdiamislistion.event("1");
                mFull.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                mUpdateMsg.setVisibility(View.GONE);
                mUpdateTitle.setText("");
                mUpdateTitle.setGravity(Gravity.CENTER);
                mUpdateTitle.setTextSize(18f);
                // Nothing is downloaded when no URL is stored, and the dialog stays in its
                // progress state.
                String url = Hawk.get("Install_url");
                if (!TextUtils.isEmpty(url)) {
                    downloadfile(url);
                    Log.i("testre", "url" + url);
                }
            }
        });

        return v;
    }


    public static interface Dialogdiamislistion {

        public void event(String string);

    }

    private LinearLayout mFull;
    private ImageView mUpdateImg;
    private TextView mUpdateTitle;
    private TextView mUpdateMsg;
    private Button mUpdateAffirm;

    private Button button;
    private ProgressBar mProgesss;
    private TextView mProgesssValue;

    // Keeps the percentage label above the progress position without leaving the bar
    public void setPos() {
        int width = mProgesss.getWidth();
        Log.e("w=====", "" + width);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mProgesssValue.getLayoutParams();
        int progress = mProgesss.getProgress();
        int valueWidth = mProgesssValue.getWidth();
        // The product is taken in int arithmetic before widening, e.g. progress 50 on a 200px bar
        // gives 100.
        double progressOffset = progress * width / 100;
        double leftPart = 0.7 * valueWidth;

        double rightPart = 0.3 * valueWidth;
        // With a 40px label, leftPart is 28 and rightPart 12. At progress 95, 190+12 exceeds 200,
        // so the label is pinned at 200-44=156. At 10%, 20 is under 28, so the margin is 0. At
        // 50%, the margin is 100-28=72.
        if (progressOffset + rightPart > width) {
            double d = width;
            double maxOffset = 1.1 * valueWidth;
            params.leftMargin = (int) (d - maxOffset);
        } else {
            if (progressOffset < leftPart) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = (int) (progressOffset - leftPart);
            }

        }
        mProgesssValue.setLayoutParams(params);
        mProgesssValue.setText(new StringBuffer().append(mProgesss.getProgress()).append("%"));
    }

    private void downloadfile(String url) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "1.apk") {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("testre", "onError :" + e.getMessage());
                        // Hides the progress area and shows the button again so the same click
                        // handler can retry.
                        mFull.setVisibility(View.GONE);
                        mUpdateMsg.setText("下载失败，请重试");
                        mUpdateMsg.setVisibility(View.VISIBLE);
                        button.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        Log.i("testre", "onResponse :" + file.getAbsolutePath());
                        if (isShowing()){
                            dismiss();
                        }
                        install(file.getAbsolutePath());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Scales the callback's value to a whole percent, e.g. 0.456 becomes 45,
                        // truncated rather than rounded.
                        int i = (int) (100 * progress);
                        mProgesss.setProgress(i);
                        setPos();
                        Log.i("testre", "inProgress :" + i);
                        super.inProgress(progress, total, id);
                    }
                });
    }


    /**
     * Returns false when the archive cannot be read, has no signatures, or the app's own package
     * info is missing. Otherwise both signature arrays are compared as sets, so order does not
     * matter.
     */
    private boolean hasSameSignatures(File file) {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(String path) {
        File file = new File(path);
        // A mismatched APK is deleted and no install intent is started.
        if (!hasSameSignatures(file)) {
            Log.e("testre", "signature mismatch :" + path);
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //给目标应用一个临时授权
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // From Android 7.0 a content URI through this FileProvider authority is used in place
            // of a file URI; the authority must match the provider declared by the app.
            Uri contentUri = FileProvider.getUriForFile(mActivity, "com.selralin.tanyanmerchants.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    @Override
    public void initDialog() {
        // Stops taps outside the dialog from closing it mid-download.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected int initAnimations() {
        return R.style.animate_dialog;
    }

    @Override
    public float initBackgroundAlpha() {
        // Dim level of the window behind the dialog.
        return 0.8f;
    }
}
