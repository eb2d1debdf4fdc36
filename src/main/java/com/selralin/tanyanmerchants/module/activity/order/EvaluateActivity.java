/*
 * Displays one customer comment for the order whose number is cached in Hawk under orderNo, and
 * lets the merchant reply to it. initData calls requestDate, which posts the order number to the
 * comment view endpoint. On success it fills in the author, time, rating, text and avatar,
 * rebuilds the picture grid through setAdapter, and shows either the reply button or the first
 * existing reply. Tapping the reply button opens a bottom input popup whose submitted text goes to
 * requestDateV. A successful reply hides the button and calls requestDate again without a dialog,
 * so the new reply text is drawn.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.basemap.SlideFromBottomInputPopup2;
import com.selralin.tanyanmerchants.module.bean.EvaluateActivityBean;
import com.selralin.tanyanmerchants.module.bean.EvaluateImgActivityBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 查看评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {


    private CircleImageView mActivityEvaluateImg;
    private TextView mActivityEvaluateTxt;
    private TextView mActivityEvaluateTxt2;
    private MaterialRatingBar mActivityEvaluateRatingBar;
    private TextView mActivityEvaluateTxt3;
    private RecyclerView mActivityEvaluateRecyclerview;
    /**
     * Backing list of picture URLs handed to HomeAdapter; setAdapter clears and refills it on each
     * load.
     */
    private List<EvaluateImgActivityBean>  mList =new ArrayList<>();
    /**
     * Replaced with a new adapter on every successful load.
     */
    private HomeAdapter homeAdapter;
    private Button mActivityEvaluateHuifu;
    private TextView mActivityEvaluateJuifuDisplay;



    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initData() {
        setTitle("查看评价");
        requestDate(1);
    }

    @Override
    public void initView() {
        super.initView();

        mActivityEvaluateImg = (CircleImageView) findViewById(R.id.activity_evaluate_img);
        mActivityEvaluateTxt = (TextView) findViewById(R.id.activity_evaluate_txt);
        mActivityEvaluateTxt2 = (TextView) findViewById(R.id.activity_evaluate_txt2);
        mActivityEvaluateRatingBar = (MaterialRatingBar) findViewById(R.id.activity_evaluate_ratingBar);
        mActivityEvaluateTxt3 = (TextView) findViewById(R.id.activity_evaluate_txt3);

        mActivityEvaluateRecyclerview = (RecyclerView) findViewById(R.id.activity_evaluate_recyclerview);
        // Three columns, so comment pictures are laid out three per row.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mActivityEvaluateRecyclerview.setLayoutManager(manager);
        mActivityEvaluateRecyclerview.setItemAnimator(new DefaultItemAnimator());

        mActivityEvaluateHuifu = (Button) findViewById(R.id.activity_evaluate_huifu);
        // The activity itself handles this click in onClick.
        mActivityEvaluateHuifu.setOnClickListener(this);
        mActivityEvaluateJuifuDisplay = (TextView) findViewById(R.id.activity_evaluate_juifu_display);


    }

    /**
     * Loads the comment for the cached orderNo. Type 1 shows a 查询中 dialog that both callbacks
     * close, and requestDateV passes 0 to refresh silently after a reply. Without a network
     * connection it only shows a toast and returns.
     */
    private  void requestDate(int type){
        if(!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(type==1){
            showProgress("查询中...");
        }
        String s = Hawk.get("Authorization");
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("orderNo",Hawk.get("orderNo"));
        OkHttpUtils
                .postString()
                .addHeader("Authorization",s)
                .url("https://api.merchant-platform.example/order/ordComment/view")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()//
                .execute(new GenericsCallback<EvaluateActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if(type==1){
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(EvaluateActivityBean response, int id) {
                        if(type==1){
                            dismisProgress();
                        }
                        // Code 1 with non-null data counts as success; anything else shows the
                        // server message.
                        if (response.getCode() == 1 && response.getData()!=null){
                            EvaluateActivityBean.DataBean data = response.getData();

                            //主体信息
                            mActivityEvaluateTxt.setText(TextUtils.isEmpty(data.getPublisherName()) ? "暂无数据" : ""+data.getPublisherName());
                            // A null creation time shows 暂无数据; otherwise its string form is shown
                            // as is.
                            mActivityEvaluateTxt2.setText(data.getCreateTime()==null ? "暂无数据" : ""+data.getCreateTime());
                            // Disabled so the merchant sees the rating but cannot change it.
                            mActivityEvaluateRatingBar.setEnabled(false);
                            // The star value is doubled and truncated to an int: 4.5 stars gives
                            // progress 9, and 3.7 gives 7.
                            mActivityEvaluateRatingBar.setProgress((int)(data.getFeedbackStar()* 2.0));

                            mActivityEvaluateTxt3.setText(data.getContent() != null ? "" + data.getContent() : "暂无数据");
                            // The avatar path is appended to the media host; the placeholder shows
                            // while loading and the error drawable if loading fails.
                            Glide.with((Context) mContext)
                                    .load("https://media.merchant-platform.example/"+data.getHeadImgUrl())
                                    .placeholder(R.drawable.ic_eletric_fan)
                                    .error(R.drawable.ic_app_procaable_icon)
                                    .into(mActivityEvaluateImg);

                            setAdapter(response);

                            // An empty reply list means the merchant has not answered yet, so the
                            // button is offered. Otherwise only the first reply's content is shown
                            // and the button is hidden.
                            if(response.getData().getReply().size() == 0){
                                mActivityEvaluateHuifu.setVisibility(View.VISIBLE);
                            }else {
                                mActivityEvaluateHuifu.setVisibility(View.GONE);
                                mActivityEvaluateJuifuDisplay.setText("  商家回复 ："+response.getData().getReply().get(0).getContent());
                            }

                        }else {
                            showToastC(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Turns each picture path into a bean holding the full media URL and binds a fresh HomeAdapter
     * to the grid.
     */
    private void setAdapter(EvaluateActivityBean response) {
        EvaluateActivityBean.DataBean data = response.getData();
        // 重新加载时不重复添加图片
        mList.clear();
        // getPictureArray must be non-null here; an empty array leaves the grid empty.
        for (int i = 0; i < data.getPictureArray().size(); i++) {
            EvaluateImgActivityBean bean = new EvaluateImgActivityBean();

            bean.setmUrl("https://media.merchant-platform.example/"+data.getPictureArray().get(i));


            mList.add(bean);
        }
        homeAdapter = new HomeAdapter(R.layout.item_evaluate_img_item,mList);
        homeAdapter.openLoadAnimation();
        mActivityEvaluateRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_evaluate_huifu://回复
                // A new popup is created on each tap; its ChickPos callback delivers the typed
                // text.
                SlideFromBottomInputPopup2 slideFromBottomInputPopup = new SlideFromBottomInputPopup2(mContext);
                slideFromBottomInputPopup.showPopupWindow();
                slideFromBottomInputPopup.setOnChickListiner(new SlideFromBottomInputPopup2.ChickListioner() {
                    @Override
                    public void ChickPos(String str) {
                        // Type 1 shows the 回复中 dialog while the reply is posted.
                        requestDateV(1,str);
                    }
                });
                break;
        }
    }

    /**
     *评论回复
     */
    private  void requestDateV(int type, String content){
        // Sends orderNo and merchantId from Hawk, the fixed type value and the typed content to
        // businessReply. Type 1 controls the progress dialog the same way as in requestDate.
        if(!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(type==1){
            showProgress("回复中...");
        }
        String s = Hawk.get("Authorization");
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("orderNo",Hawk.get("orderNo"));
        map.put("merchantId",Hawk.get("merchantId"));
        map.put("type","2");
        map.put("content",content);

        OkHttpUtils
                .postString()
                .addHeader("Authorization",s)
                .url("https://api.merchant-platform.example/order/ordComment/businessReply")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()//
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if(type==1){
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if(type==1){
                            dismisProgress();
                        }
                        // Success requires both code 1 and a true data flag. The silent reload
                        // then shows the stored reply, and the button is hidden right away rather
                        // than waiting for that reload.
                        if (response.getCode() == 1 && response.isData()){
                            requestDate(0);
                            mActivityEvaluateHuifu.setVisibility(View.GONE);


                        }else {
                            showToastC(response.getMsg());
                        }
                    }
                });
    }


    /**
     * Binds each picture bean to item_evaluate_img_item, loading its URL with Glide into the
     * item's image view.
     */
    private class HomeAdapter extends BaseQuickAdapter<EvaluateImgActivityBean,BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<EvaluateImgActivityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, EvaluateImgActivityBean item) {
            Glide.with(mContext)
                    .load(item.getmUrl())
                    .placeholder(R.drawable.ic_eletric_fan)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into((ImageView) viewHolder.getConvertView().findViewById(R.id.item_evaluate_img_img));
            // Registers the image as a child click target so taps reach the
            // OnItemChildClickListener set in setAdapter.
            viewHolder.addOnClickListener(R.id.item_evaluate_img_img);
        }
    }
}
