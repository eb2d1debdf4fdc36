/*
 * Lets the merchant pick up to four shop photos in a two-column grid, upload each new one as a
 * multipart POST, and keep the server's returned file path in Hawk under "merchantimage1" to
 * "merchantimage4" by slot number. initImagePicker configures the shared ImagePicker singleton
 * before initWidget builds the grid. onActivityResult then appends picker results or applies
 * preview deletions to selImageList, and postFile stores the path for each upload. After a
 * deletion, the stored keys are renumbered to follow the surviving images' order. A separate
 * latch-based helper starts ten IO tasks through ThreadUtils and blocks until the latch is counted
 * down ten times.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.image;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ThreadUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ImagePickerAdapter3;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.SelectDialog;
import com.selralin.tanyanmerchants.module.bean.ImageBean;
import com.selralin.tanyanmerchants.module.utils.GlideImageFileLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/***
 * 商家照片
 */
public class WxDemoActivity extends BaseActivity{
    /**
     * Request codes that let onActivityResult tell a picker result from a preview result.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    //显示照片的控件
    private ImagePickerAdapter3 adapter;

    /**
     * The same list object is handed to the adapter, and an image's position in it, plus one, is
     * its upload slot and Hawk key number.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    //gride控件的最大值
    private int maxImgCount = 4;
    /**
     * Latest result list from the picker or the preview; the delayed upload loop reads this field
     * rather than a local copy.
     */
    ArrayList<ImageItem> images = null;

    /**
     * 添加按钮对应的位置
     */
    public static final int IMAGE_ITEM_ADD = -1;
    private Map<Integer,String> mSeletcedList =new HashMap<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wxdemo;
    }
    @Override
    protected void initView() {
        super.initView();
        // The singleton is configured first so that its loader, crop and limit settings are in
        // place before the grid can open the picker.
        initImagePicker();
        initWidget();
    }

    @Override
    protected void initData() {
        setTitle("店铺照片");
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageFileLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                           //允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        // Starting limit; the add tile later lowers it to the number of free slots.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter3(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(new ImagePickerAdapter3.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // IMAGE_ITEM_ADD marks the add tile; any other position opens the preview with the
                // full list, and deletions come back as RESULT_CODE_BACK.
                if (position != IMAGE_ITEM_ADD) {
                    Intent intent = new Intent(mContext, ImagePreviewDelActivity.class);
                    intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
                    intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                } else {
                    // Only the remaining slots may be picked: with 3 images already chosen and a
                    // maximum of 4, the limit becomes 1.
                    ImagePicker.getInstance().setSelectLimit(maxImgCount -selImageList.size());
                    Intent intent = new Intent(WxDemoActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SELECT);
                }
            }
        });
        // Two columns, so four slots fill two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The dialog is built even when the activity is finishing; only show is skipped, so the caller
     * always gets a dialog back.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are matched on the picker library's own result codes, not on RESULT_OK.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS)
        {
            if (data != null && requestCode == REQUEST_CODE_SELECT)
            {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    // The size is captured before addAll so that new uploads are numbered after
                    // the images already present.
                    final int offset = selImageList.size();
                    selImageList.addAll(images);
                    // The adapter gets the same list reference it was built with.
                    adapter.setImages(selImageList);
                    //上传
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The type continues after the images already chosen. Two images added
                            // after two existing ones upload as types 3 and 4.
                            for ( int index = 0 ; index < images.size();index++){
                                postFile(offset+index+1,images.get(index).path);
                            }
                        }
                    },10);
                }
            }
        }
        else if (resultCode == ImagePicker.RESULT_CODE_BACK)
        {
            //预览图片返回
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                // The preview returns the images that survived deletion, in their current order.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    List<String> paths = new ArrayList<>();
                    for (ImageItem item : images) {
                        String stored = null;
                        // Each surviving image is matched by path to its old index to fetch the
                        // server path stored for that old slot.
                        for (int old = 0; old < selImageList.size(); old++) {
                            if (selImageList.get(old).path.equals(item.path)) {
                                stored = Hawk.get("merchantimage" + (old + 1));
                                break;
                            }
                        }
                        // A null entry is kept when no path was stored for the image, for example
                        // when its upload has not finished, so its new slot key gets deleted
                        // below.
                        paths.add(stored);
                    }
                    // Every key up to maxImgCount is rewritten. Worked example: four images with
                    // the second deleted gives stored paths from old keys 1, 3 and 4; these go to
                    // keys 1 to 3, and key 4 is deleted.
                    for (int index = 0; index < maxImgCount; index++) {
                        if (index < paths.size() && paths.get(index) != null) {
                            Hawk.put("merchantimage" + (index + 1), paths.get(index));
                        } else {
                            Hawk.delete("merchantimage" + (index + 1));
                        }
                    }
                    // The list is refilled in place instead of replaced, so the adapter and the
                    // slot numbering still use this list object.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }

    /**
     * type is the 1-based slot number; values 1 to 3 select their own key, and any other value
     * writes merchantimage4.
     */
    public void postFile(final int type,String filePath) {
        String Authorization = (String) Hawk.get("Authorization");
        // The casts are needed because the OkGo builder methods return a broader request type.
        // tag(this) groups the request under this activity for OkGo's tag-based cancellation.
        PostRequest request = ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post("https://api.merchant-backend.example/upms/common/upload")
                .tag(this)
                .isMultipart(true))
                .headers("Authorization",Authorization))
                .params("file", new File(filePath)));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                //上传成功
                ImageBean bean =   new Gson().fromJson(response.body(), ImageBean.class);
                // Only a parsed body with code 1 counts as success; an empty body leaves bean null
                // and falls to the error toast.
                if (bean != null&& bean.getCode() == 1){
                    showToastC("上传成功");
                    dismissProgressBar();
                    if (type == 1){
                        Hawk.put("merchantimage1",bean.getData().getFilepath());
                    }else if (type ==2){
                        Hawk.put("merchantimage2",bean.getData().getFilepath());
                    }else if (type ==3){
                        Hawk.put("merchantimage3",bean.getData().getFilepath());
                    }else {
                        Hawk.put("merchantimage4",bean.getData().getFilepath());
                    }
                    // Written after each successful upload with the same fixed value, whatever the
                    // slot.
                    Hawk.put("merchantimage","as");
                    Log.i("qweqweasdasd","type "+type);
                }else {
                    dismissProgressBar();
                    // With no parsed body, the server message part is an empty string.
                    showToastC((bean == null ? "" : bean.getMsg())+"请稍后再试");
                }



            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressBar();
                showToastC("上传失败，请稍后再试");
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                // The fraction is scaled to a whole percent, so 0.375 shows as 37.
                showProgressBar((int) (progress.fraction *100),"上传中...");
            }
        });
    }

    /**
     * 下面两个方法专测io
     */
    public void executeByIo() throws Exception {
        // Ten tasks sleep 500 to 590 ms. Indexes 0 to 3 return a string, 4 to 6 cancel themselves,
        // and 7 to 9 throw, so each TestTask callback type is exercised.
        asyncTest(10, new TestRunnable<String>() {
            @Override
            public void run(final int index, final CountDownLatch latch) {
                ThreadUtils.executeByIo(new TestTask<String>(latch) {
                    @Override
                    public String doInBackground() throws Throwable {
                        Thread.sleep(500 + index * 10);
                        if (index < 4) {
                            return Thread.currentThread() + " :" + index;
                        } else if (index < 7) {
                            cancel();
                            return null;
                        } else {
                            throw new NullPointerException(String.valueOf(index));
                        }
                    }

                    @Override
                    void onTestSuccess(String result) {
                        System.out.println(result);
                    }
                });
            }
        });
    }

    /**
     * Starts one task for a given index; the task must count the latch down exactly once when it
     * ends.
     */
    interface TestRunnable<T> {
        void run(int index, CountDownLatch latch);
    }

    <T> void asyncTest(int n, TestRunnable<T> runnable) throws Exception {
        // The latch count must equal the number of tasks started, or await never returns.
        CountDownLatch latch = new CountDownLatch(n);
        for (int i = 0; i < n; i++) {
            runnable.run(i, latch);
        }
        latch.await();
    }

    /**
     * Counts the latch down from whichever one of its success, cancel or fail callbacks runs, so
     * asyncTest's await ends once every task has reported.
     */
    abstract static class TestTask<T> extends ThreadUtils.Task<T> {
        CountDownLatch mLatch;

        TestTask(CountDownLatch latch) {
            mLatch = latch;
        }

        @Override
        public void onSuccess(T result) {
            // The subclass hook runs before the countdown, so its output comes before await
            // returns.
            onTestSuccess(result);
            mLatch.countDown();
        }

        @Override
        public void onCancel() {
            System.out.println(Thread.currentThread() + " onCancel: ");
            mLatch.countDown();
        }

        @Override
        public void onFail(Throwable t) {
            System.out.println(Thread.currentThread() + " onFail: " + t);
            mLatch.countDown();
        }

        abstract void onTestSuccess(T result);
    }

}
