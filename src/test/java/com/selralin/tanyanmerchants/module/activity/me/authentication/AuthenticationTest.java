/*
 * Drives the merchant-info screens of the authentication variant against the test server, logged
 * in as the boss of merchant row 1. One test walks from the main screen through settings into the
 * info screen with a rejected audit status. It checks the banner, the fields, the facility and
 * label lists, and where each row leads. Other tests launch the facilities, photos, store
 * introduction and resubmit-edit screens directly. They read back the server row to confirm saves.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.StoresAreIntroducedActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ImageQueryMerchantInfoActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantInfoEnvironmentActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantInfoSettingActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import server.Db;

/** The merchant-info screens of the authentication variant. */
public class AuthenticationTest extends AppTest {
    /**
     * Runs before every test, so each one starts logged in as BOSS and the row with id 1 is that
     * boss's merchant.
     */
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    @Test
    public void rejectedInfoShowsTheBannerFacilitiesAndRows() {
        // the me tab caches the audit status; 我的 → 设置 → 商家认证信息
        row("merchants", "id", 1).putAll(Db.row("merStatus", "2", "consumeMin", 80));
        // The main screen is launched only after the row is changed, so the me tab loads merStatus
        // "2" and consumeMin 80.
        MainActivity main = launch(MainActivity.class);
        // Waiting here makes sure the status is in Hawk before the settings and info screens are
        // opened.
        await(() -> "2".equals(Hawk.get("isMerStatus")));
        click(main, R.id.fragment_me_setting);
        MerchantInfoSettingActivity settings = next(main, MerchantInfoSettingActivity.class);
        click(settings, R.id.merchant_info_setting_auth);
        MerchantInfoInfoActivity a = next(settings, MerchantInfoInfoActivity.class);
        assertEquals("审核驳回", text(a, R.id.activity_merchant_info_audit_content_txt));
        // The fields load asynchronously; once the cuisine series shows, the other five fields are
        // read in one go.
        await(() -> "川菜".equals(text(a, R.id.merchant_info_2)));
        // The five fields are joined with "|" so a mismatch shows every value at once; "80元" comes
        // from the consumeMin of 80 set above.
        assertEquals("测试餐厅|测试广场人民路1号|13800000000|09:00 - 22:00|80元", text(a, R.id.merchant_info_1) + "|" + text(a, R.id.merchant_info_3)
                + "|" + text(a, R.id.merchant_info_4) + "|" + text(a, R.id.merchant_info_5) + "|" + text(a, R.id.merchant_info_6));
        // The adapter is set only after loading, so each list's adapter is awaited before its item
        // count is read.
        RecyclerView facilities = a.findViewById(R.id.merchant_info_recyclerview);
        await(() -> facilities.getAdapter() != null);
        assertEquals(6, facilities.getAdapter().getItemCount());
        RecyclerView labels = a.findViewById(R.id.merchant_info_recyclerview_tag);
        await(() -> labels.getAdapter() != null);
        assertEquals(5, labels.getAdapter().getItemCount());
        // Each tap is followed by next(), which checks the started screen's class; the photos row
        // also passes "商家照片" as its jump flag.
        click(a, R.id.merchant_info_group_20);
        assertEquals("商家照片", next(a, ImageQueryMerchantInfoActivity.class).getIntent().getStringExtra("intent_jump_flag"));
        click(a, R.id.merchant_info_group_2x);
        next(a, StoresAreIntroducedActivity.class);
        click(a, R.id.merchant_info_recyclerview_group2);
        next(a, MerchantInfoEnvironmentActivity.class);
        // With the audit rejected, the banner button leads to the resubmit screen.
        click(a, R.id.activity_merchant_info_audit_content_btn);
        next(a, MerchantInfoEdit2Activity.class);
    }

    @Test
    public void facilitiesAreShown() {
        // A selected facility's name is red; one click turns it grey and a second click turns it
        // red again.
        MerchantInfoEnvironmentActivity a = launch(MerchantInfoEnvironmentActivity.class);
        RecyclerView list = a.findViewById(R.id.merchant_info_recyclerview);
        await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getItemCount());
        int red = a.getResources().getColor(R.color.red_bag_theme);
        assertEquals(red, facility(list).getCurrentTextColor());
        // Clicking rebinds the row, so facility() lays the list out again before each colour is
        // read.
        facility(list).performClick();
        assertEquals(a.getResources().getColor(R.color.grey_a5a5a5), facility(list).getCurrentTextColor());
        facility(list).performClick();
        assertEquals(red, facility(list).getCurrentTextColor());
    }

    /** The first facility's name, the list laid out again. */
    private static TextView facility(RecyclerView list) {
        // Exact 1080 by 300 specs give the RecyclerView a real size, so layout creates and binds
        // child views; without this getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list.getChildAt(0).findViewById(R.id.item_facility_item_txt);
    }

    @Test
    public void merchantPhotosAreShown() {
        // Two stored photo URLs give a grid count of three, so the grid holds one item beyond the
        // photos.
        row("merchants", "id", 1).put("picturesUrl", Arrays.asList("upload/a.png", "upload/b.png"));
        ImageQueryMerchantInfoActivity a = launch(ImageQueryMerchantInfoActivity.class, new Intent().putExtra("intent_jump_flag", "商家照片"));
        assertEquals("商家照片", text(a, R.id.main_action_bar_title));
        RecyclerView grid = a.findViewById(R.id.image_query_merchant_info_recyclerview);
        await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void storeIntroductionIsShown() {
        StoresAreIntroducedActivity a = launch(StoresAreIntroducedActivity.class, new Intent().putExtra("intent_jump_flag", "query"));
        // Only the start is compared, the name then the address, since the introduction continues
        // past it.
        await(() -> text(a, R.id.stores_are_introduced_txt).startsWith("测试餐厅\n地址：测试广场人民路1号"));
    }

    @Test
    public void resubmitEditsOneFieldAtATime() {
        // The screen is ready once the name row reads "商家名称：测试餐厅".
        MerchantInfoEdit2Activity a = launch(MerchantInfoEdit2Activity.class);
        await(() -> "商家名称：测试餐厅".equals(text(a, R.id.merchant_info_edit2_name)));
        click(a, R.id.merchant_info_edit2_name);
        MerchantInfoInfoEditActivity edit = next(a, MerchantInfoInfoEditActivity.class);
        View save = edit.findViewById(R.id.main_action_bar_back_shared_group);
        // Saving with the field untouched is refused with a toast, and nothing is sent.
        save.performClick();
        awaitToast("请输入要修改的内容");
        type(edit, R.id.activity_merchant_info_edit_edit, "新名字餐厅");
        save.performClick();
        awaitToast("修改成功");
        // A successful save closes the edit screen and writes the new name into the server row.
        assertTrue(edit.isFinishing());
        assertEquals("新名字餐厅", row("merchants", "id", 1).get("name"));
        click(a, R.id.merchant_info_edit2_salesman);
        edit = next(a, MerchantInfoInfoEditActivity.class);
        // The salesman number is typed as text but stored as the Integer 1024, so it is compared
        // as an Integer; the save is asynchronous, hence the await.
        type(edit, R.id.activity_merchant_info_edit_edit, "1024");
        edit.findViewById(R.id.main_action_bar_back_shared_group).performClick();
        await(() -> Integer.valueOf(1024).equals(row("merchants", "id", 1).get("salesmanNo")));
    }
}
