/*
 * Lets the user set a store address: it opens BaseMap2Activity for result as soon as its views are
 * set up, and shows the address name read from Hawk under getSelectedName. A free-text detail
 * field is filled from getSelectedName_details. The save button stores the detail text and closes
 * the screen, but only when both the name and the detail are non-empty. initData writes into views
 * that initView looks up, so it depends on initView having run first.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.basemap.BaseMap2Activity;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;

public class SelectedAddressActivity extends BaseActivity implements View.OnClickListener{


    private Button mActivitySelectedAddressBtn;
    private CleanEditText mActivitySelectedAddressEdit;
    private TextView mActivitySelectedAddressTxt;
    /**
     * Detail text saved by an earlier visit, used to prefill the edit field.
     */
    String getSelectedDetailsInput;



    @Override
    protected void initData() {

        setTitle("地址选择");

       // Passing "" as the default means a missing key yields an empty string rather than null.
       String getSelectedName = (String)Hawk.get("getSelectedName","");
       getSelectedDetailsInput = (String)Hawk.get("getSelectedName_details","");

      if(!TextUtils.isEmpty(getSelectedName)&&getSelectedName!=null)
       mActivitySelectedAddressTxt.setText(getSelectedName);
      else
       mActivitySelectedAddressTxt.setHint("点击选择地址");
       if(!TextUtils.isEmpty(getSelectedDetailsInput)||getSelectedDetailsInput==null)
       mActivitySelectedAddressEdit.setText(getSelectedDetailsInput);

    }



    @Override
    public void initView() {
        super.initView();


        mActivitySelectedAddressTxt = (TextView) findViewById(R.id.activity_selected_address_txt);
        mActivitySelectedAddressTxt.setOnClickListener(this);
        mActivitySelectedAddressEdit = (CleanEditText) findViewById(R.id.activity_selected_address_edit);
        mActivitySelectedAddressBtn = (Button) findViewById(R.id.activity_selected_address_btn);
        mActivitySelectedAddressBtn.setOnClickListener(this);

        // The map picker opens every time the screen is created, without a tap. Request code 123
        // is the value onActivityResult matches.
        startActivityForResult(new Intent(this, BaseMap2Activity.class),123);

    }

    @Override
    public void onClick(View v) {


        // Only the save button's id is acted on.
        if(v.getId() == R.id.activity_selected_address_btn){
            String selectedAddress = mActivitySelectedAddressTxt.getText().toString();
            String selectedDetailsInput = mActivitySelectedAddressEdit.getText().toString();
            if(TextUtils.isEmpty(selectedAddress)){
                showToastC("请选择门店地址");
                return;
            }
            if(TextUtils.isEmpty(selectedDetailsInput)){
                showToastC("请填写详细地址");
                return;
            }

            // Only the detail text is written here; the address name is only ever read from
            // getSelectedName, never stored by this class.
            Hawk.put("getSelectedName_details",""+selectedDetailsInput);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so the label is refreshed from Hawk whether the picker was
        // confirmed or cancelled.
        if(requestCode == 123){
            if(requestCode == 123){
               // No default is given, so a missing key returns null, which TextUtils.isEmpty
               // treats as empty, leaving the hint shown.
               String backString = (String)Hawk.get("getSelectedName");
                if(TextUtils.isEmpty(backString))
                    mActivitySelectedAddressTxt.setHint("点击选择地址");
                else
                    mActivitySelectedAddressTxt.setText(backString);
            }

        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_selected_address;
    }
}
