/*
 * Covers the store-info screens for the boss of merchant row 1. These are the read-only view,
 * which caches the name in Hawk, and its photo browser. Also covered are the edit screen with
 * validation, the photo picker and upload, and saving. Tests seed the shared merchant row before
 * launching a screen and read the same row after a save to see what the server stored. The shown
 * and upload helpers come from NewMerchantTest.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import static com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantTest.shown;
import static com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

/** Store info: the read-only screen, its photos, and the edit screen. */
public class NewMerchantInfoTest extends AppTest {
    /**
     * The server's row for merchant 1: puts before a launch change what a screen loads, and the
     * tests rely on reads after a save showing what was written.
     */
    private Map<String, Object> merchant;

    @Before
    public void boss() throws Exception {
        login(BOSS);
        // Fetched once per test after login, so every test works on the same row object.
        merchant = row("merchants", "id", 1);
    }

    @Test
    public void storeInfoIsShownAndCached() {
        NewMerchantInfoQueryActivity a = launch(NewMerchantInfoQueryActivity.class);
        await(() -> "川菜".equals(text(a, R.id.activity_merchant_add_info_et_series)));
        // The five fields are joined with spaces into one string; the partner number, not set in
        // the row, shows "暂未填写".
        assertEquals("测试餐厅 张三 13800000000 测试广场人民路1号 暂未填写", text(a, R.id.activity_merchant_add_info_et_mer_name) + " "
                + text(a, R.id.activity_merchant_add_info_et_name) + " " + text(a, R.id.activity_merchant_add_info_et_phone) + " "
                + text(a, R.id.activity_merchant_add_info_merchant_address) + " " + text(a, R.id.activity_merchant_add_info_et_partner_num));
        assertEquals("测试餐厅", Hawk.get("merchant_name"));
        click(a, R.id.activity_merchant_add_info_merchant_image);
        // With no pictures stored, tapping the photo row only shows this toast and opens nothing.
        awaitToast("您暂未上传图片，请点击编辑-上传后再查看");
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, NewMerchantInfoEditActivity.class);
    }

    @Test
    public void storePhotosAreBrowsed() throws Exception {
        merchant.put("picturesUrl", Arrays.asList("upload/p1.png", "upload/p2.png"));
        NewMerchantInfoQueryActivity a = launch(NewMerchantInfoQueryActivity.class);
        // With two pictures stored, the photo row reads "已上传(点击查看)", and only then does a tap open
        // the browser.
        await(() -> "已上传(点击查看)".equals(text(a, R.id.activity_merchant_add_info_merchant_image)));
        click(a, R.id.activity_merchant_add_info_merchant_image);
        MerchantInfoImageQueryActivity photos = next(a, MerchantInfoImageQueryActivity.class);
        // Two pictures leave the second slot visible and the third gone; the first slot shows the
        // logo path, and the second opens p2 full screen.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.legal_person_group2).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.legal_person_group3).getVisibility());
        assertEquals("upload/logo.png", shown(photos.findViewById(R.id.legal_person_img1s)));
        click(photos, R.id.legal_person_group2);
        MerchantInfoLogoActivity full = next(photos, MerchantInfoLogoActivity.class);
        assertEquals("upload/p2.png", shown(full.findViewById(R.id.merchant_info_logo_img)));
    }

    @Test
    public void storePhotoIsPickedUploadedAndSaved() throws Exception {
        NewMerchantInfoEditActivity a = launch(NewMerchantInfoEditActivity.class);
        await(() -> "川菜".equals(text(a, R.id.activity_merchant_add_info_et_series)));
        click(a, R.id.activity_merchant_add_info_save);
        // Saving is refused until a store photo has been uploaded.
        awaitToast("请上传店铺照片");
        click(a, R.id.activity_merchant_add_info_merchant_image);
        // The photo screen is started for a result; the test launches it with that same intent and
        // later hands its result code back.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        MerchantInfoImageEditActivity photos = launch(MerchantInfoImageEditActivity.class, open);
        upload(photos, R.id.legal_person_group1);
        // The uploaded path is read from Hawk before leaving, and it must become the only entry of
        // picturesUrl.
        String path = Hawk.get("merchantimage1");
        click(photos, R.id.main_action_bar_back_shared_group);
        assertTrue(photos.isFinishing());
        // Delivering the photo screen's result code runs the edit screen's result handling, which
        // marks the row as "已上传".
        shadowOf(a).receiveResult(open, shadowOf(photos).getResultCode(), null);
        assertEquals("已上传", text(a, R.id.activity_merchant_add_info_merchant_image));
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("保存成功");
        assertEquals(Arrays.asList(path), merchant.get("picturesUrl"));
    }

    @Test
    public void storePhotoUploadFailureIsReported() throws Exception {
        MerchantInfoImageEditActivity photos = launch(MerchantInfoImageEditActivity.class);
        // Set after the screen has loaded, so only the upload goes to a port with nothing
        // listening and gets the failure toast.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        upload(photos, R.id.legal_person_group1, "上传失败，请稍后再试");
    }

    @Test
    public void storeInfoIsEditedAndSaved() {
        merchant.put("picturesUrl", Arrays.asList("upload/p1.png"));
        NewMerchantInfoEditActivity a = launch(NewMerchantInfoEditActivity.class);
        await(() -> "川菜".equals(text(a, R.id.activity_merchant_add_info_et_series)));
        // Clearing the name must block the save with its own prompt.
        type(a, R.id.activity_merchant_add_info_et_mer_name, "");
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("请输入餐厅名称");
        type(a, R.id.activity_merchant_add_info_et_mer_name, "新店名");
        type(a, R.id.activity_merchant_add_info_et_name, "王五");
        // The phone is typed as an area code and a number in two fields, saved as phone2 and
        // phone3.
        type(a, R.id.activity_merchant_add_info_et_merchant_phone, "020");
        type(a, R.id.activity_merchant_add_info_et_merchant_phone2, "12345678");
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("保存成功");
        assertTrue(a.isFinishing());
        // Province "广东省" is expected in the saved row though it is never typed here, and the one
        // seeded picture is kept unchanged.
        assertEquals("新店名 王五 020-12345678 [upload/p1.png] 广东省", merchant.get("name") + " " + merchant.get("contact") + " "
                + merchant.get("phone2") + "-" + merchant.get("phone3") + " " + merchant.get("picturesUrl") + " " + merchant.get("province"));
    }
}
