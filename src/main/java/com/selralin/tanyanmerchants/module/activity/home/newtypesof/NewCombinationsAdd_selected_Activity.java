/*
 * Lets the user pick dishes for a combination: it fetches the merchant's dish categories, lists
 * them in a RecyclerView and keeps one fragment per category in a shared container, showing only
 * the one for the clicked row. Dish picks come back through onSelectedCombinnationfListiner, which
 * keeps an id-to-price map and rebuilds a comma-separated id list from it. Pressing the add button
 * joins that list and posts it with the combination id held in Hawk, then finishes with result
 * code 123 on success. Hawk supplies the token, merchant id and combination id and name, and holds
 * the selected category id. initData uses the RecyclerView found in initView, so initView must
 * have run first.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.FragmentUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.I.SelectedCombinnationfListiner;
import com.selralin.tanyanmerchants.module.bean.TypesofCoursesBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 新的添加到套餐的
 */
public class NewCombinationsAdd_selected_Activity extends BaseActivity implements View.OnClickListener, SelectedCombinnationfListiner {

    /**
     * Category list; it is only usable after initView has assigned it.
     */
    private RecyclerView mDateRecyclerview;
    private DateHomeAdapter dateAdapter;
    private TextView mActivityNewTypesettingTxtsetting, mActivityNewTypesettingTxtadding;
    //HashMap ids,价格
    private Map<String, Integer> mMap = new HashMap<>();
    /**
     * Rebuilt by computerDate: every entry except the last ends in a comma, so appending them in
     * order yields a list such as "12,15".
     */
    private List<String> mListId = new ArrayList<>();
    /**
     * Holds the selected prices as strings, rebuilt together with mListId.
     */
    private List<String> mListName = new ArrayList<>();
    /**
     * One fragment per category, indexed like the adapter rows; selectFragment adds each under the
     * tag "<index>tag".
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void initData() {
        // Uses the combination name stored in Hawk as the title, with a fixed default if none is
        // stored.
        setTitle((String) Hawk.get("combinationf__name","菜品选择"));
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mDateRecyclerview.setLayoutManager(manager);
        mDateRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 0 loads without a progress dialog; only type 1 shows and dismisses one.
        requestDate(0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_combinationf_add_selrcted_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        mDateRecyclerview = (RecyclerView) findViewById(R.id.activity_new_typesetting_recyclerview);

        mActivityNewTypesettingTxtsetting = (TextView) findViewById(R.id.activity_new_typesetting_txtsetting);
        mActivityNewTypesettingTxtadding = (TextView) findViewById(R.id.activity_new_typesetting_txtadding);
        mActivityNewTypesettingTxtadding.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestDate(final int type) {
        // When offline, no request is sent and the category list stays empty.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.clear();

        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        //商家id
        paramsMap.put("merchantId", (String)Hawk.get("merchantId"));
        // Posts {"merchantId": ...} as JSON with the stored Authorization header.
        OkHttpUtils.postString().addHeader("Authorization", token).url("https://api.merchant.example/merchant/basDishCategory/page").content(new Gson().toJson(paramsMap)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<TypesofCoursesBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                if (type == 1) {
                    dismisProgress();
                }
            }

            @Override
            public void onResponse(TypesofCoursesBean pXLDesignListSaleBean, int i) {
                if (type == 1) {
                    dismisProgress();
                }
                // Builds the list only for code 1 with a positive total; any other reply,
                // including a null bean, shows the "add categories first" toast instead.
                if (pXLDesignListSaleBean != null&&pXLDesignListSaleBean.getCode() == 1&&pXLDesignListSaleBean.getTotal() > 0) {
                    setDateAdapter(pXLDesignListSaleBean);
                    return;
                }
                showToastC("请您先添加菜品分类");

            }
        });
    }

    /**
     * 设置适配器
     */
    private void setDateAdapter(TypesofCoursesBean mTypesofCoursesBean) {
        // Creates the adapter over the records and one fragment per record, marks only the first
        // record selected and sets each record's ismultple to its index as a string.
        dateAdapter = new DateHomeAdapter(R.layout.item_adapter_activity_new_combinationf_add_selected_item, mTypesofCoursesBean.getRecords());
        dateAdapter.openLoadAnimation();
        mFragments.clear();
        for (int i = 0; i < mTypesofCoursesBean.getRecords().size(); i++) {
            // Appending "" turns a null name into the text "null".
            mFragments.add(NewCombinatins_Add_selected_Fragment.getInstance(mTypesofCoursesBean.getRecords().get(i).getName() + ""));
            if (i == 0) {
                ((TypesofCoursesBean.RecordsBean) mTypesofCoursesBean.getRecords().get(i)).setSelected(true);
            } else {
                ((TypesofCoursesBean.RecordsBean) mTypesofCoursesBean.getRecords().get(i)).setSelected(false);
            }
            ((TypesofCoursesBean.RecordsBean) mTypesofCoursesBean.getRecords().get(i)).setIsmultple(i + "");
        }
        // Written before selectFragment(0), so the stored id matches the first fragment shown.
        Hawk.put("catgray_selected_id", dateAdapter.getData().get(0).getId() + "");
        mDateRecyclerview.setAdapter(dateAdapter);
        selectFragment(0);
        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every flag before setting the clicked one, so exactly one row is
                // highlighted after the refresh.
                List<TypesofCoursesBean.RecordsBean> strings = adapter.getData();
                TypesofCoursesBean.RecordsBean mMyOrderBean = (TypesofCoursesBean.RecordsBean) adapter.getData().get(position);
                for (TypesofCoursesBean.RecordsBean str : strings) {
                    str.setSelected(false);
                }
                mMyOrderBean.setSelected(true);
                dateAdapter.notifyDataSetChanged();
                // Stores the clicked category's id, then swaps the visible fragment to that row's
                // index.
                Hawk.put("catgray_selected_id", mMyOrderBean.getId() + "");
                selectFragment(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_typesetting_txtadding:
                // An empty selection only shows a toast; no request is made.
                if (mListId == null || mListId.size() <= 0) {
                    showToastC("请选择菜品");
                } else {
                    // Appends each prepared entry and calls commit once, after the last one;
                    // ["12,", "15"] becomes "12,15".
                    StringBuilder builder = new StringBuilder();
                    if (mListId != null && mListId.size() > 0) {
                        for (int i = 0; i < mListId.size(); i++) {
                            String s = mListId.get(i);
                            builder.append(s);
                            if (i == mListId.size() - 1) {
                                commit(builder.toString());
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onSelectedCombinnationfListiner(boolean isSelected, String selectedId, int price) {
        Log.i("qweqweasdasd", " isSelected " + isSelected+"  selectedId"+selectedId+"  price"+price);
        if (isSelected) {
            if (mMap != null) {
                mMap.put(selectedId, price);
            }
        } else {
            if (mMap != null) {
                mMap.remove(selectedId);
            }

        }
        computerDate();
        mActivityNewTypesettingTxtsetting.setText("共：" + mMap.size() + "道菜");
    }

    /**
     * Rebuilds both lists from scratch on each call, so they always mirror the current map.
     */
    private void computerDate() {
        Iterator<Map.Entry<String, Integer>> iterator = mMap.entrySet().iterator();
        mListId.clear();
        mListName.clear();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            String key = entry.getKey();
            int value = entry.getValue();
            Log.i("qweqweasdasd", "key: " + key + "-->value: " + value);
            // The price value, not the key, goes into mListName.
            mListName.add(value + "");
            // ids joined with commas, no comma after the last one
            if (!iterator.hasNext()) {
                mListId.add(key);
            } else {
                mListId.add(key + ",");
            }
        }
    }


    /**
     * Shows fragment i and hides all others. The first time a fragment is shown it is added to the
     * content container under the tag "<i>tag"; later it is only shown.
     */
    private void selectFragment(int i) {
        for (int j = 0; j < mFragments.size(); j++) {
            if (i == j) {
                // Checks both isAdded and the tag lookup, so a fragment already in the manager
                // under that tag is shown rather than added twice.
                if (!mFragments.get(j).isAdded() && mFragmentManager.findFragmentByTag(i + "tag") == null) {
                    FragmentUtils.add(mFragmentManager, mFragments.get(j), R.id.activity_new_typesetting_content, i + "tag");
                } else {
                    FragmentUtils.show(mFragments.get(j));
                }
            } else {
                FragmentUtils.hide(mFragments.get(j));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment references held by the list when the activity is destroyed.
        mFragments.clear();
    }

    /**
     * Renders one category row with a review-status suffix and a highlight for the selected row.
     */
    private class DateHomeAdapter extends BaseQuickAdapter<TypesofCoursesBean.RecordsBean, DateHomeAdapter.MyHodle> {

        public DateHomeAdapter(int layoutResId, List<TypesofCoursesBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHodle helper, TypesofCoursesBean.RecordsBean item) {
            // Both text views report child clicks, so a tap on either one reaches the
            // onItemChildClick handler set in setDateAdapter.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_txt);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_txt2);
            //0 审核中
            //1 通过
            //其他 失败
            String platformStatus = item.getPlatformStatus();
            // "0" appends the in-review suffix, "1" shows the plain name, and any other value,
            // including null or empty, appends the failed suffix.
            if (TextUtils.isEmpty(platformStatus) || !platformStatus.equals("0")) {
                if (TextUtils.isEmpty(platformStatus) || !platformStatus.equals("1")) {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt, item != null ? item.getName() + "(审核失败)" : "暂无数据");
                } else {
                    helper.setText(R.id.item_adapter_new_typesof_item_txt, item != null ? item.getName() : "暂无数据");
                }
            } else {
                helper.setText(R.id.item_adapter_new_typesof_item_txt, item != null ? item.getName() + "(审核中)" : "暂无数据");
            }
            // The selected row gets a white background with pink text; the others get light grey
            // with black text.
            if (item.isSelected()) {
                helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#ffffff"));
                helper.setTextColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#ec2587"));
            } else {
                helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#fafafa"));
                helper.setTextColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#000000"));
            }
        }

        /**
         * Looks up the row's two text views and image by id when the holder is built.
         */
        public class MyHodle extends BaseViewHolder {
            TextView textView, textView2;
            ImageView imageView;

            public MyHodle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_adapter_new_typesof_item_txt);
                textView2 = (TextView) view.findViewById(R.id.item_adapter_new_typesof_item_txt2);
                imageView = (ImageView) view.findViewById(R.id.item_adapter_new_typesof_item_img);
            }
        }
    }

    /**
     * Posts {"id": stored combination id, "dishIds": joined ids} as JSON with the stored token,
     * showing a progress dialog meanwhile.
     */
    private void commit(String replace) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.clear();
        showProgress("保存中...");
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        paramsMap.put("id", (String)Hawk.get("combinationf__id"));
        paramsMap.put("dishIds", replace);
        Log.i("QWEQWEASDASD", "content" + replace);
        OkHttpUtils.postString().addHeader("Authorization", token).url("https://api.merchant.example/merchant/basDishCombine/basDish/save").content(new Gson().toJson(paramsMap)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean responseBean, int i) {
                // Code 1 shows a success toast, returns result code 123 and closes the screen; any
                // other code only shows a retry toast and keeps the screen open.
                if (responseBean.getCode() == 1) {
                    showToastC("添加标准菜品成功");
                    setResult(123);
                    finish();
                } else {
                    showToastC("网速缓慢,请您稍后再试");
                }
                // Dismissed after either outcome of the response, as onError also does.
                dismisProgress();
            }
        });
    }
}
