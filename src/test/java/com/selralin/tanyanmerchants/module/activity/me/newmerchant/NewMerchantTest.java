/*
 * Covers the boss's merchant-profile screens against the test server: shop settings, refund rule,
 * qualification images and payout account. Each test seeds or reads the merchants row with id 1
 * (or the aptitudes row), launches a screen and drives its validation toasts in order. It then
 * checks the row the server saved. Three shared helpers serve the tests here and in
 * NewMerchantInfoTest. shown reads which image a view asked Glide to load. upload feeds a picked
 * temp file back through the image-picker result. laidOut lays out a RecyclerView so its rows can
 * be clicked.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import static com.selralin.tanyanmerchants.module.activity.me.MeScreensTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;

import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.text.FillBlankView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;
import com.selralin.tanyanmerchants.module.bean.FacilityBean2;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import server.Db;

/** The boss's merchant profile screens: shop settings, refund rule, qualification images, payout account. */
public class NewMerchantTest extends AppTest {
    @Before
    public void boss() throws Exception {
        // Every test runs logged in as BOSS, which makes merchant row 1 the one the screens load
        // and save.
        login(BOSS);
    }

    /** The model of the Glide request on this view (the image it shows). */
    public static Object shown(ImageView v) throws Exception {
        // The tag is treated as the Glide request; with no tag yet this is null and the next line
        // throws.
        Object request = v.getTag();
        // The private "model" field is read by reflection, giving the path asked for, such as
        // "upload/license.png", rather than any decoded image.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Taps the image slot, picks a new picture file and waits until it is uploaded. */
    static void upload(Activity a, int slot) throws Exception {
        // A successful upload is signalled by the "上传成功" toast.
        upload(a, slot, "上传成功");
    }

    /** Taps the image slot, picks a new picture file and waits for the toast. */
    static void upload(Activity a, int slot, String toast) throws Exception {
        // The tap starts the picker for a result; the intent is kept so the result can be sent
        // back against it.
        click(a, slot);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageItem item = new ImageItem();
        // A real temp file with a few bytes is written so the picked path exists on disk when the
        // screen uploads it.
        File photo = File.createTempFile("shop", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>(Collections.singletonList(item));
        // RESULT_CODE_ITEMS with the item list under EXTRA_RESULT_ITEMS is what the screen
        // receives in place of a real pick.
        shadowOf(a).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        awaitToast(toast);
    }

    /**
     * Waits for the adapter, since lists are filled after loading, then lays the list out so
     * getChildAt returns bound rows.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        await(() -> list.getAdapter() != null);
        // A MeasureSpec of 0 is UNSPECIFIED with size 0; the layout call that follows gives the
        // list its 1080 by 800 bounds.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 800);
        return list;
    }

    private Map<String, Object> merchant() {
        // Looked up on each call, so reads after a save see the row as it is then.
        return row("merchants", "id", 1);
    }

    @Test
    public void shopSettingsAreShownReadOnly() throws Exception {
        // Status 0 makes the switch read "店铺正在休息中", and labels "1,3" select two labels, counted
        // below through isSelected.
        merchant().putAll(Db.row("status", 0, "consumeMin", 80, "labels", "1,3"));
        NewMerchantSettingQueryActivity a = launch(NewMerchantSettingQueryActivity.class);
        await(() -> "店铺正在休息中".equals(text(a, R.id.activity_new_merchant_setting_swich_buttontxt)));
        assertEquals("09:00 - 22:00", text(a, R.id.activity_new_merchant_setting_edit_select_time));
        assertEquals("80元", text(a, R.id.activity_new_merchant_setting_edit_min));
        RecyclerView labels = laidOut(a, R.id.merchant_info_recyclerview_tag), facilities = laidOut(a, R.id.merchant_info_recyclerview);
        long chosen = ((NewMerchantSettingQueryActivity.HomeAdapter2) labels.getAdapter()).getData().stream().filter(FacilityBean2.DataBean::isSelected).count();
        assertEquals(2, chosen);
        assertEquals(6, facilities.getAdapter().getItemCount());
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, NewMerchantSettingEditActivity.class);
    }

    @Test
    public void shopSettingsAreEditedAndSaved() throws Exception {
        NewMerchantSettingEditActivity a = launch(NewMerchantSettingEditActivity.class);
        await(() -> "09:00 - 22:00".equals(text(a, R.id.activity_new_merchant_setting_edit_select_time)));
        // Both lists are laid out before saving so the label row can be tapped and the screen has
        // both lists bound.
        RecyclerView labels = laidOut(a, R.id.merchant_info_layout);
        laidOut(a, R.id.merchant_info_recyclerview4);
        click(a, R.id.activity_merchant_add_info_save);
        // Validation runs in order: the minimum spend first, then the labels.
        awaitToast("请输入最低消费");
        type(a, R.id.activity_new_merchant_setting_edit_min, "50");
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("请选择商家标签");
        // Tapping the row at index 1 leads to labels being saved as "2", while serviceIds keeps
        // "1,3".
        labels.getChildAt(1).findViewById(R.id.item_facility_item_group).performClick();
        click(a, R.id.activity_new_merchant_setting_edit_select_time);
        // The picked values 10 and 21 end up as openTime "10:00" and closeTime "21:00".
        pick(a, 10, 21);
        ((SwitchButton) a.findViewById(R.id.activity_new_merchant_setting_swich_button)).toggle(false);
        // Switching the shop off changes the text at once and is saved as status 0.
        assertEquals("店铺正在休息中", text(a, R.id.activity_new_merchant_setting_swich_buttontxt));
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("提交成功");
        assertTrue(a.isFinishing());
        Map<String, Object> m = merchant();
        // The typed "50" is stored as the double 50.0, so it prints as "50.0".
        assertEquals("10:00 21:00 0 50.0 2 1,3", m.get("openTime") + " " + m.get("closeTime") + " " + m.get("status") + " "
                + m.get("consumeMin") + " " + m.get("labels") + " " + m.get("serviceIds"));
    }

    @Test
    public void shopSettingsWithoutHoursAskForThem() {
        // Empty opening and closing times show "暂未填写", and saving then asks for hours even though
        // a minimum spend is set.
        merchant().putAll(Db.row("openTime", "", "closeTime", "", "consumeMin", 60));
        NewMerchantSettingEditActivity a = launch(NewMerchantSettingEditActivity.class);
        await(() -> "暂未填写".equals(text(a, R.id.activity_new_merchant_setting_edit_select_time)));
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("请选择营业时间");
    }

    @Test
    public void shopSettingsStayWhenTheServerIsDown() {
        merchant().putAll(Db.row("consumeMin", 60, "labels", "2"));
        NewMerchantSettingEditActivity a = launch(NewMerchantSettingEditActivity.class);
        await(() -> "60元".equals(text(a, R.id.activity_new_merchant_setting_edit_min)));
        laidOut(a, R.id.merchant_info_layout);
        laidOut(a, R.id.merchant_info_recyclerview4);
        // Set after the settings have loaded, so only the save hits the closed port; the screen
        // reports a network error and stays open.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("网络异常，请稍后重试");
        assertFalse(a.isFinishing());
    }

    @Test
    public void refundRuleIsShown() {
        TheRefundRulesQueryActivity a = launch(TheRefundRulesQueryActivity.class);
        // The rule text is built from the stored free period, which reads 30 minutes here.
        await(() -> text(a, R.id.activity_the_refund_query_rules_txt).startsWith("确认订单后，30 分钟（含）内退订"));
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, TheRefundRulesEditActivity.class);
    }

    @Test
    public void refundRuleIsEdited() {
        TheRefundRulesEditActivity a = launch(TheRefundRulesEditActivity.class);
        // The free period 30 fills the edit box, and the first checkbox starts checked.
        await(() -> "30".equals(text(a, R.id.activity_the_refund_query_rules_edit)));
        assertTrue(((SmoothCheckBox) a.findViewById(R.id.activity_the_refund_edit_rules_ck1)).isChecked());
        FillBlankView sentence = a.findViewById(R.id.fbv_content);
        ((Spanned) sentence.getText()).getSpans(0, sentence.length(), ClickableSpan.class)[0].onClick(sentence);
        // Picking 11 on the blank's picker shows "12小时" and stores "12" in Hawk under mInterval1.
        pick(a, 11, -1);
        assertTrue(sentence.getText().toString().startsWith("商家接单后12小时"));
        assertEquals("12", Hawk.get("mInterval1"));
        // An eleven-digit time is refused with the same toast as an empty one; "45" is then
        // accepted and saved as the int 45.
        type(a, R.id.activity_the_refund_query_rules_edit, "99999999999");
        click(a, R.id.fbv_btn);
        awaitToast("请输入时间");
        type(a, R.id.activity_the_refund_query_rules_edit, "");
        click(a, R.id.fbv_btn);
        awaitToast("请输入时间");
        type(a, R.id.activity_the_refund_query_rules_edit, "45");
        click(a, R.id.fbv_btn);
        awaitToast("提交成功");
        assertEquals(45, merchant().get("freePeriod"));
        // A fresh screen shows the saved 45; checking the second box and submitting stores a free
        // period of 0.
        TheRefundRulesEditActivity b = launch(TheRefundRulesEditActivity.class);
        await(() -> "45".equals(text(b, R.id.activity_the_refund_query_rules_edit)));
        click(b, R.id.activity_the_refund_edit_rules_ck2);
        click(b, R.id.fbv_btn);
        await(() -> Integer.valueOf(0).equals(merchant().get("freePeriod")));
    }

    @Test
    public void qualificationImagesAreShownAndOpenFullScreen() throws Exception {
        MerchantAptImageQueryActivity a = launch(MerchantAptImageQueryActivity.class);
        // The Hawk key merchantapt2s being set is the sign that the images have loaded.
        await(() -> "upload/permit.png".equals(Hawk.get("merchantapt2s")));
        assertEquals("upload/license.png", shown(a.findViewById(R.id.legal_person_img1s)));
        click(a, R.id.legal_person_img2s);
        MerchantInfoLogoActivity full = next(a, MerchantInfoLogoActivity.class);
        assertEquals("许可证", text(full, R.id.main_action_bar_title));
        assertEquals("upload/permit.png", shown(full.findViewById(R.id.merchant_info_logo_img)));
        // The edit button is tapped on the query screen a, not on the full-screen view opened
        // above.
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, MerchantAptImageEditActivity.class);
    }

    @Test
    public void qualificationImageIsReplaced() throws Exception {
        MerchantAptImageEditActivity a = launch(MerchantAptImageEditActivity.class);
        // Uploading waits until the second slot has an image request set, that is, until the
        // existing images are shown.
        await(() -> a.findViewById(R.id.legal_person_img2s).getTag() != null);
        upload(a, R.id.legal_person_img2s);
        click(a, R.id.activity_merchant_add_info_save);
        awaitToast("保存成功");
        Map<String, Object> apt = row("aptitudes", "merchantId", "1");
        assertEquals("upload/license.png", apt.get("businessLicense"));
        // Only the replaced permit changes; its new path starts with "/upload/", unlike the seeded
        // "upload/license.png", and Hawk holds the same path.
        assertTrue(((String) apt.get("servicePermit")).startsWith("/upload/"));
        assertEquals(apt.get("servicePermit"), Hawk.get("merchantapt2s"));
    }

    @Test
    public void payoutAccountIsEdited() {
        // A blank branch makes the save stop at the branch check once a card number is entered.
        merchant().put("bankBranch", "");
        MerchantCollectionEditActivity a = launch(MerchantCollectionEditActivity.class);
        // The card number field is compared with the row's own bankNo, so the test does not depend
        // on its value.
        await(() -> merchant().get("bankNo").equals(text(a, R.id.merchant_collection_edit_1)));
        assertEquals("中国工商银行", text(a, R.id.merchant_collection_edit_spinner));
        type(a, R.id.merchant_collection_edit_1, "");
        click(a, R.id.merchant_collection_edit__btn2);
        awaitToast("请输入银行卡号");
        type(a, R.id.merchant_collection_edit_1, "6217000000000000002");
        click(a, R.id.merchant_collection_edit__btn2);
        awaitToast("请输入支行名称");
        type(a, R.id.merchant_collection_edit_3, "越秀支行");
        click(a, R.id.merchant_collection_edit__btn2);
        awaitToast("修改成功");
        Map<String, Object> m = merchant();
        assertEquals("6217000000000000002 越秀支行 中国工商银行", m.get("bankNo") + " " + m.get("bankBranch") + " " + m.get("bankName"));
    }
}
