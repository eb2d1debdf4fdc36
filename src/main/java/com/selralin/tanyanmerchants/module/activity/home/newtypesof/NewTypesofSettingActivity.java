/*
 * Loads the merchant's dish categories from the server and shows them as a vertical list. Each row
 * has a child fragment that is swapped into a content container. initWidget binds the views, then
 * initData sets up the list and calls requestDate(1), whose success callback hands the response to
 * setDateAdapter. setDateAdapter adds two fixed rows at the top and an uncategorised row at the
 * end, then builds one child fragment per row. It also writes the selected category id and
 * fragment tag to Hawk under "categoryid" and "typesof_tag", and row taps keep those keys current.
 * Returning from the category settings screen (request code 123) reloads the list without a
 * progress dialog.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.FragmentUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TypesofCoursesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Function ：分类设置页面
 */
public class NewTypesofSettingActivity extends BaseFragment implements View .OnClickListener{


    /**
     * Puts the title in the arguments under "key_fragment_title"; nothing in this class reads it
     * back.
     */
    public static NewTypesofSettingActivity getInstance(String title){
        NewTypesofSettingActivity hotCoursesRemmendFragement = new NewTypesofSettingActivity();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        hotCoursesRemmendFragement.setArguments(bundle);
        return hotCoursesRemmendFragement;
    }

    /**
     * Holds one child fragment per list row, in row order, so a row position is also an index into
     * this list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private RecyclerView mDateRecyclerview;
    private DateHomeAdapter dateAdapter;
    private TextView mActivityNewTypesettingTxtsetting;
    private TextView mActivityNewTypesettingTxtadding;

    @Override
    protected void initData() {
        // mDateRecyclerview must already be bound by initWidget, or it is null at this point.
        LinearLayoutManager layoutManagerData = new LinearLayoutManager(mContext);
        layoutManagerData.setOrientation(LinearLayoutManager.VERTICAL);
        mDateRecyclerview.setLayoutManager(layoutManagerData);
        mDateRecyclerview.setItemAnimator(new DefaultItemAnimator());


        requestDate(1);

    }



    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_typesetting_layout;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mDateRecyclerview = root.findViewById(R.id.activity_new_typesetting_recyclerview);
        mActivityNewTypesettingTxtsetting = root.findViewById(R.id.activity_new_typesetting_txtsetting);
        mActivityNewTypesettingTxtadding = root.findViewById(R.id.activity_new_typesetting_txtadding);
        mActivityNewTypesettingTxtsetting.setOnClickListener(this);
        mActivityNewTypesettingTxtadding.setOnClickListener(this);
    }


    /**
     * A type of 1 shows a progress dialog and dismisses it in both callbacks; any other type
     * refreshes silently. The request body asks for up to 100 categories for the merchantId stored
     * in Hawk, and the stored Authorization value is sent as a header.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("查询中...");
        Map<String,String> map = new HashMap();
        map.clear();
        map.clear();
        map.clear();

        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");

        map.put("limit","100");
        map.put("merchantId",merchantId);
        OkHttpUtils.postString()//
                .addHeader("Authorization", Authorization)
                .url("https://api.shop.example/merchant/basDishCategory/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))//
                .build()//
                .execute(new GenericsCallback<TypesofCoursesBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCoursesBean response, int id) {
                        if (type == 1) dismisProgress();
                        if (response == null) {
                            return;
                        }
                        // The list is rebuilt only on code 1, and only while the fragment is still
                        // attached, because setDateAdapter uses the child fragment manager and
                        // views. A null response or any other code leaves the current list as it
                        // is.
                        if (response.getCode() == 1 && isAdded()) {
                            setDateAdapter(response);
                        }

                    }
                });
    }

    /**
     * The records list is changed in place after it is given to the adapter. For example, a server
     * list [A, B] becomes [招牌 id 1, 特价 id 2, A, B, 未分类 id 0], with row positions 0 to 4.
     */
    private void setDateAdapter(final TypesofCoursesBean typesofcourses) {
        dateAdapter = new DateHomeAdapter(R.layout.item_adapter_new_typesof_item, typesofcourses.getRecords());
        dateAdapter.openLoadAnimation();
        String[] names = {"招牌","特价"};
        TypesofCoursesBean.RecordsBean bean = new TypesofCoursesBean.RecordsBean();
        bean.setName(names[0]);
        bean.setId(1);
        // Fixed rows get status "1", so the adapter shows their names with no review suffix.
        bean.setPlatformStatus("1");
        typesofcourses.getRecords().add(0,bean);

        TypesofCoursesBean.RecordsBean bean1 = new TypesofCoursesBean.RecordsBean();
        bean1.setName(names[1]);
        bean1.setId(2);
        bean1.setPlatformStatus("1");
        typesofcourses.getRecords().add(1,bean1);


        TypesofCoursesBean.RecordsBean bean2 = new TypesofCoursesBean.RecordsBean();
        bean2.setName("未分类");
        bean2.setId(0);
        bean2.setPlatformStatus("1");
        typesofcourses.getRecords().add(typesofcourses.getRecords().size(),bean2);


        if (mFragments != null) {
            // Removes child fragments left from an earlier load, so a refresh does not stack old
            // fragments under the new ones.
            FragmentUtils.removeAll(getChildFragmentManager());
        }
        mFragments.clear();
        for (int i=0;i<typesofcourses.getRecords().size();i++){
            // Only creates the fragment here; selectFragment adds it to the container the first
            // time its row is shown.
            mFragments.add(NewTypesofSettingFragment.getInstance(typesofcourses.getRecords().get(i).getName()+""));
            TypesofCoursesBean.RecordsBean records = typesofcourses.getRecords().get(i);
            // Exactly one row starts selected, the first one, which matches the Hawk defaults
            // written below.
            if (i == 0){
                records.setSelected(true);
            }else {
                records.setSelected(false);
            }
            // Stores the row index as a string; the adapter reads "0" and "1" to give the two
            // fixed top rows the icon layout.
            records.setIsmultple(i+"");

        }
        // These defaults describe row 0: category id "1", and the tag "0tag" that
        // selectFragment(0) gives that row's fragment.
        Hawk.put("categoryid","1");
        Hawk.put("typesof_tag","0tag");
        mDateRecyclerview.setAdapter(dateAdapter);

        // Shows the first row's fragment after a 100 ms delay rather than straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectFragment(0);
            }
        }, 100);

        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every row's flag before setting the tapped one, so only one row is drawn
                // as selected after the full redraw.
                List<TypesofCoursesBean.RecordsBean> data = adapter.getData();
                TypesofCoursesBean.RecordsBean recordsBean = (TypesofCoursesBean.RecordsBean) adapter.getData().get(position);
                for (TypesofCoursesBean.RecordsBean data1 : data) {
                    data1.setSelected(false);
                }
                recordsBean.setSelected(true);

                dateAdapter.notifyDataSetChanged();

                // Maps the position to the category id that is stored: row 0 gives "1", row 1
                // gives "2" and the last row gives "0". Any other row uses its server id, so
                // tapping A at position 2 with id 57 stores "57".
                if (position == 0){
                    Hawk.put("categoryid","1");
                }else if (position == 1){
                    Hawk.put("categoryid","2");
                }else if (position == data.size()-1){
                    Hawk.put("categoryid","0");
                }else {
                    Hawk.put("categoryid",recordsBean.getId()+"");
                }
                selectFragment(position);

                // Runs after selectFragment, which gives a newly added fragment the tag
                // position+"tag", such as "3tag" for row 3.
                Hawk.put("typesof_tag",mFragments.get(position).getTag()+"");
            }
        });
    }

    /**
     * The add button opens the add screen without waiting for a result. The settings button uses
     * request code 123, which onActivityResult turns into a reload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_new_typesetting_txtadding:
                ActivityUtils.startActivity(NewTypesofAddActivity.class);
                break;
            case R.id.activity_new_typesetting_txtsetting:
                Intent intent = new Intent(getActivity(), NewTypesofCatgroySettingActivity.class);
                startActivityForResult(intent, 123);
                break;
        }
    }

    /**
     * Shows the fragment at position and hides all the others. A fragment is added with tag
     * position+"tag" on its first selection and only shown after that.
     */
    private void selectFragment(int position) {
        for (int i = 0; i < mFragments.size(); i++) {
            if (position == i) {
                if (!mFragments.get(i).isAdded()) {
                    FragmentUtils.add(getChildFragmentManager(), mFragments.get(i), R.id.activity_new_typesetting_content,position+"tag");
                } else {
                    FragmentUtils.show(mFragments.get(i));
                }
            } else {
                FragmentUtils.hide(mFragments.get(i));
            }
        }

    }

    /**
     * Each row view holds two layouts: an icon with text, and plain text. convert makes exactly
     * one of them visible.
     */
    private class DateHomeAdapter extends BaseQuickAdapter<TypesofCoursesBean.RecordsBean, DateHomeAdapter.MyHodle> {

        public DateHomeAdapter(int id, List<TypesofCoursesBean.RecordsBean> records) {
            super(id, records);
        }

        @Override
        protected void convert(final MyHodle helper, final TypesofCoursesBean.RecordsBean item) {

            // Registers both text views for child clicks, so a tap fires onItemChildClick
            // whichever layout is visible.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_txt);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_txt2);

            // getIsmultple must be non-null; setDateAdapter sets it on every row before the
            // adapter is attached.
            if (item.getIsmultple().equals("0") || item.getIsmultple().equals("1")){

                if (item.getIsmultple().equals("0")){
                    Glide.with(mContext).load(R.mipmap.ic_typesof_new).into(helper.imageView);
                }

                if (item.getIsmultple().equals("1")){
                    Glide.with(mContext).load(R.mipmap.ic_typesof_like).into(helper.imageView);
                }


                helper.textView.setVisibility(View.VISIBLE);
                helper.imageView.setVisibility(View.VISIBLE);
                helper.textView2.setVisibility(View.GONE);


                // Status "0" adds "(审核中)" and "1" shows the plain name. Anything else, including
                // null or empty, adds "(审核失败)".
                String platformStatus = item.getPlatformStatus();

                if (!TextUtils.isEmpty(platformStatus) && platformStatus.equals("0")) {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt,item!=null ? item.getName()+"(审核中)" : "暂无数据");
                } else if (!TextUtils.isEmpty(platformStatus) && platformStatus.equals("1")) {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt,item!=null ? item.getName() : "暂无数据");
                } else {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt,item!=null ? item.getName()+"(审核失败)" : "暂无数据");
                }

                // A selected row gets a white background and pink text; other rows get light grey
                // with black text.
                if(item.isSelected()){
                    helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#ffffff"));
                    helper.setTextColor(R.id.item_adapter_new_typesof_item_txt,Color.parseColor("#ec2587"));
                }else {
                    helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#fafafa"));
                    helper.setTextColor(R.id.item_adapter_new_typesof_item_txt,Color.parseColor("#000000"));
                }

            }else {



                // Rows from position 2 on show only the second text view, with no icon.
                helper.textView.setVisibility(View.GONE);
                helper.imageView.setVisibility(View.GONE);
                helper.textView2.setVisibility(View.VISIBLE);

                String platformStatus = item.getPlatformStatus();

                if (!TextUtils.isEmpty(platformStatus) && platformStatus.equals("0")) {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt2,item!=null ? item.getName()+"(审核中)" : "暂无数据");
                } else if (!TextUtils.isEmpty(platformStatus) && platformStatus.equals("1")) {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt2,item!=null ? item.getName() : "暂无数据");
                } else {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt2,item!=null ? item.getName()+"(审核失败)" : "暂无数据");
                }

                if(item.isSelected()){
                    helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt2, Color.parseColor("#ffffff"));
                    helper.setTextColor(R.id.item_adapter_new_typesof_item_txt2,Color.parseColor("#ec2587"));
                }else {
                    helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt2, Color.parseColor("#fafafa"));
                    helper.setTextColor(R.id.item_adapter_new_typesof_item_txt2,Color.parseColor("#000000"));
                }

            }



        }


        /**
         * Looks up the two text views and the icon once per row view, so convert can toggle their
         * visibility directly.
         */
        public class MyHodle extends BaseViewHolder {

            TextView textView,textView2;
            ImageView imageView;

            public MyHodle(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.item_adapter_new_typesof_item_txt);
                textView2 = itemView.findViewById(R.id.item_adapter_new_typesof_item_txt2);
                imageView = itemView.findViewById(R.id.item_adapter_new_typesof_item_img);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment list is emptied when the view goes away; the next setDateAdapter call fills
        // it again.
        mFragments.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code for request 123, including cancel, and uses type 0 so no
        // progress dialog appears.
        if (requestCode == 123){
            requestDate(0);
        }
    }
}
