/*
 * Follows a new merchant through the onboarding screens against the test server: logging in an
 * account without a shop, the agreement and certification steps, choosing a cuisine and creating
 * the shop, the qualification and payout forms with their variants, the photo screens and the map
 * address picker. Tests either chain screens with next/awaitNext or launch one screen directly,
 * and the screens pass state along through Hawk keys such as merchantId, the photo paths and the
 * picked address. Results are checked in the server's merchants, users, aptitudes and uploads
 * tables and in Hawk. Photo screens receive ImagePicker result intents built by the test instead
 * of going through the picker's UI.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.basemap.BaseMap2Activity;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.PlaceholderFragment2;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.SelectedAddressActivity;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.SeriesActivity;
import com.selralin.tanyanmerchants.module.activity.home.author.image.WxDemoActivity;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.CertificationAgreementAactivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.AgentPersonActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.BusinessLicenseActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.LegalPersonActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ServicePermissionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import server.Db;

public class OnboardingTest extends AppTest {
    /**
     * A phone the tests use as an account that has no shop yet: logging in with it leads to the
     * open-store screen rather than main, and the shop tests create the shop for it.
     */
    private static final String NEW = "13700000000";

    /**
     * Waits until some activity has been started before next checks its type; needed where the
     * start follows a server reply instead of happening inside the click.
     */
    private static <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    @Test
    public void accountWithoutShopIsLedFromLoginThroughTheAgreement() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, NEW);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        // Logging in with NEW is expected to lead to OpeeaStoreActivity rather than to main.
        OpeeaStoreActivity store = awaitNext(login, OpeeaStoreActivity.class);
        click(store, R.id.activity_opeea_store_btn);
        // The button is refused until the agreement checkbox is ticked.
        awaitToast("请阅读并勾选入驻协议");
        ((CheckBox) store.findViewById(R.id.activity_opeea_store_checkbok)).setChecked(true);
        click(store, R.id.activity_opeea_store_btn);
        CertificationAgreementAactivity steps = next(store, CertificationAgreementAactivity.class);
        // The certification steps list is expected to hold six entries before its button leads on
        // to the shop form.
        assertEquals(6, ((RecyclerView) steps.findViewById(R.id.certification_agreement_recyclerview)).getAdapter().getItemCount());
        click(steps, R.id.certification_agreement_txt_btn);
        next(steps, MerchantInfoCommitActivity.class);
    }

    @Test
    public void pickCuisineThenCreateShopGoesOnToCertification() throws Exception {
        login(NEW);
        SeriesActivity series = launch(SeriesActivity.class);
        // Waits on bound child views, not on the adapter, because the child at index 1 is clicked
        // next and must exist as a view.
        await(() -> {
            RecyclerView list = series.findViewById(R.id.include_recyclerview);
            return list != null && list.getChildCount() > 1;
        });
        RecyclerView list = series.findViewById(R.id.include_recyclerview);
        // Row 1 is expected to be 粤菜, saved under Hawk's Placeholder_seletcedname; the shop
        // created below from that name is expected to store cuisine "2".
        list.getChildAt(1).findViewById(R.id.item_adapter_series_item_group).performClick();
        assertEquals("粤菜", Hawk.get("Placeholder_seletcedname"));

        MerchantInfoCommitActivity form = launch(MerchantInfoCommitActivity.class);
        type(form, R.id.activity_merchant_add_info_et_mer_name, "新店");
        type(form, R.id.activity_merchant_add_info_et_series, "粤菜");
        type(form, R.id.activity_merchant_add_info_et_name, "李四");
        type(form, R.id.activity_merchant_add_info_et_phone, NEW);
        type(form, R.id.activity_merchant_add_info_et_partner_num, "123");
        click(form, R.id.activity_merchant_add_info_save);
        // "123" fails the eight-digit check while the emptied field passes, so the partner number
        // may be left out but must have eight digits when given.
        awaitToast("请输入8位合伙人编号");
        type(form, R.id.activity_merchant_add_info_et_partner_num, "");
        click(form, R.id.activity_merchant_add_info_save);
        AuthorSelectedActivity who = awaitNext(form, AuthorSelectedActivity.class);
        // The new shop's id comes back through Hawk's merchantId and must also be written onto the
        // users row for NEW.
        String id = Hawk.get("merchantId");
        Map<String, Object> shop = row("merchants", "id", id);
        assertEquals("新店", shop.get("name"));
        assertEquals("2", shop.get("cuisine"));
        assertEquals(id, row("users", "phone", NEW).get("merchantId"));
        // The push tags are expected to include the new shop id with "1" appended.
        assertTrue(JPushInterface.tags.contains(id + "1"));
        click(who, R.id.activity_author_btn2);
        // btn2 on AuthorSelectedActivity opens the qualification form with intent_jump_flag "1",
        // which decides where that form goes after saving.
        assertEquals("1", next(who, MerchantAptitudeCommitActivity.class).getIntent().getStringExtra("intent_jump_flag"));
    }

    @Test
    public void shopFormOutsideCertificationOpensMain() throws Exception {
        login(NEW);
        MerchantAddInfoActivity form = launch(MerchantAddInfoActivity.class);
        type(form, R.id.activity_merchant_add_info_et_mer_name, "新店");
        type(form, R.id.activity_merchant_add_info_et_name, "李四");
        type(form, R.id.activity_merchant_add_info_et_phone, NEW);
        // Tapping the cuisine field starts a chooser for a result; cancelling it leaves the field
        // empty, so the save stops at the cuisine check until the field is typed.
        click(form, R.id.activity_merchant_add_info_et_series);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(form, R.id.activity_merchant_add_info_save);
        awaitToast("请选择餐厅菜系");
        type(form, R.id.activity_merchant_add_info_et_series, "川菜");
        click(form, R.id.activity_merchant_add_info_save);
        // Unlike MerchantInfoCommitActivity, this form goes straight to MainActivity after saving.
        awaitNext(form, MainActivity.class);
        assertEquals("新店", row("merchants", "id", Hawk.get("merchantId")).get("name"));
    }

    /** Fills the qualification form's texts, dates and validity (long-term). */
    private static void fillQualification(AppCompatActivity form) {
        type(form, R.id.merchant_aptitude_edt1, "王五");
        type(form, R.id.merchant_aptitude_edt2, "13812345678");
        type(form, R.id.merchant_aptitude_edt5, "测试餐厅");
        type(form, R.id.merchant_aptitude_edt6, "91110000000000000X");
        type(form, R.id.merchant_aptitude_edt9, "王五");
        type(form, R.id.merchant_aptitude_edt10, "JY0001");
        // Tapping edt7 opens the date dialog tagged year_month_day; the test calls the form's
        // OnDateSetListener directly with a time in milliseconds, then dismisses that dialog and
        // flushes the fragment transactions before the next date field is tapped.
        click(form, R.id.merchant_aptitude_edt7);
        ((com.jzxiang.pickerview.listener.OnDateSetListener) form).onDateSet(null, 1_500_000_000_000L);
        form.getSupportFragmentManager().executePendingTransactions();
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("year_month_day")).dismiss();
        form.getSupportFragmentManager().executePendingTransactions();
        // The second call passes a larger millisecond value than the first, so the end date falls
        // after the start.
        click(form, R.id.merchant_aptitude_edt11);
        ((com.jzxiang.pickerview.listener.OnDateSetListener) form).onDateSet(null, 1_900_000_000_000L);
        // group3 opens a choice dialog tagged dialog; settle lets the fragment attach so that the
        // first child of its items container can be clicked.
        click(form, R.id.merchant_aptitude_group3);
        settle();
        DialogFragment validity = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        ((ViewGroup) validity.getView().findViewById(R.id.items)).getChildAt(0).performClick();
    }

    @Test
    public void qualificationIsSubmittedWithTheUploadedPhotos() throws Exception {
        login(BOSS);
        // The four photo paths are put in Hawk before launch; the saved row is expected to carry
        // them, as businessLicense shows below.
        for (String key : new String[]{"corporationIdCardPros", "corporationCardCons", "businessLicense", "servicePermit"}) {
            Hawk.put(key, "/upload/" + key + ".png");
        }
        MerchantAptitudeCommitActivity form = launch(MerchantAptitudeCommitActivity.class,
                new Intent().putExtra("intent_jump_flag", "0"));
        // An empty submit is expected to stop at the legal-person name first.
        click(form, R.id.merchant_aptitude_btn5);
        awaitToast("请输入法人姓名");
        fillQualification(form);
        click(form, R.id.merchant_aptitude_btn5);
        // With jump flag "0" the form goes on to the payout form after saving.
        awaitNext(form, MerchantCollectionCommitActivity.class);
        Map<String, Object> saved = row("aptitudes", "merchantId", "1");
        assertEquals("王五", saved.get("corporationName"));
        assertEquals("/upload/businessLicense.png", saved.get("businessLicense"));
        // Hawk's businessLicense is expected to be cleared once the submit has succeeded.
        assertEquals(null, Hawk.get("businessLicense"));
    }

    private static void fillBank(Activity form) {
        type(form, R.id.merchant_collection_edit_1, "6222020000000000999");
        type(form, R.id.merchant_collection_edit_3, "天河支行");
        type(form, R.id.merchant_collection_edit_4, "13812345678");
        type(form, R.id.merchant_collection_edit_5, "王五");
    }

    @Test
    public void payoutAccountIsSavedThenMainOpens() throws Exception {
        login(BOSS);
        MerchantCollectionCommitActivity form = launch(MerchantCollectionCommitActivity.class);
        // settle runs the form's pending start-up work before the first tap.
        settle();
        click(form, R.id.merchant_collection_edit__btn2);
        awaitToast("请输入银行卡号");
        fillBank(form);
        click(form, R.id.merchant_collection_edit__btn2);
        awaitNext(form, MainActivity.class);
        assertEquals("6222020000000000999", row("merchants", "id", 1).get("bankNo"));
        // bankName is expected to be filled in although the test chose no bank; the next test
        // empties sysBanks and the same input asks for a bank instead.
        assertEquals("中国工商银行", row("merchants", "id", 1).get("bankName"));
    }

    @Test
    public void payoutAccountWithoutTheBankListAsksForTheBank() throws Exception {
        login(BOSS);
        // With sysBanks emptied before launch the same card number gets 请选择银行名称 instead of a
        // filled bank name.
        server.db.table("sysBanks").clear();
        MerchantCollectionCommitActivity form = launch(MerchantCollectionCommitActivity.class);
        settle();
        fillBank(form);
        click(form, R.id.merchant_collection_edit__btn2);
        awaitToast("请选择银行名称");
    }

    @Test
    public void payoutAccountVariantClosesItself() throws Exception {
        login(BOSS);
        com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantCollectionCommit2Activity form =
                launch(com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantCollectionCommit2Activity.class);
        settle();
        fillBank(form);
        click(form, R.id.merchant_collection_edit__btn2);
        // This variant finishes itself after saving instead of opening another screen, so the test
        // waits on isFinishing.
        await(form::isFinishing);
        assertEquals("天河支行", row("merchants", "id", 1).get("bankBranch"));
    }

    @Test
    public void qualificationVariantPicksTheAgentInsideAndCloses() throws Exception {
        login(BOSS);
        // All six photo keys are set here, including both operator sides, since this test picks
        // the agent.
        for (String key : new String[]{"corporationIdCardPros", "corporationCardCons", "operatorCardPros", "operatorCardCons",
                "businessLicense", "servicePermit"}) {
            Hawk.put(key, "/upload/" + key + ".png");
        }
        com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantAptitudeCommit2Activity form =
                launch(com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantAptitudeCommit2Activity.class);
        // group1 opens the identity chooser; item 1 is clicked, after which submit asks for the
        // 经办人 name, so the operator fields become required.
        click(form, R.id.merchant_aptitude_group1);
        settle();
        DialogFragment who = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("dialog");
        ((ViewGroup) who.getView().findViewById(R.id.items)).getChildAt(1).performClick();
        form.getSupportFragmentManager().executePendingTransactions();
        fillQualification(form);
        click(form, R.id.merchant_aptitude_btn5);
        awaitToast("请输入经办人姓名");
        type(form, R.id.merchant_aptitude_edt3, "赵六");
        type(form, R.id.merchant_aptitude_edt4, "13912345678");
        click(form, R.id.merchant_aptitude_btn5);
        await(form::isFinishing);
        assertEquals("赵六", row("aptitudes", "merchantId", "1").get("operatorName"));
    }

    @Test
    public void qualificationVariantSendsTheDefaultLegalPerson() throws Exception {
        login(BOSS);
        for (String key : new String[]{"corporationIdCardPros", "corporationCardCons", "businessLicense", "servicePermit"}) {
            Hawk.put(key, "/upload/" + key + ".png");
        }
        com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantAptitudeCommit2Activity form =
                launch(com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantAptitudeCommit2Activity.class);
        fillQualification(form);
        // Ten digits instead of eleven are expected to fail the phone format check before anything
        // is sent.
        type(form, R.id.merchant_aptitude_edt2, "1381234567");
        click(form, R.id.merchant_aptitude_btn5);
        awaitToast("手机号格式不正确");
        type(form, R.id.merchant_aptitude_edt2, "13812345678");
        click(form, R.id.merchant_aptitude_btn5);
        await(form::isFinishing);
        // With no choice made in the identity dialog, the saved identity is "0".
        assertEquals("0", row("aptitudes", "merchantId", "1").get("identity"));
    }

    @Test
    public void agreementVariantOnlyLeavesOnBack() throws Exception {
        login(NEW);
        OpeeaStoreActivity2 store = launch(OpeeaStoreActivity2.class);
        ((CheckBox) store.findViewById(R.id.activity_opeea_store_checkbok)).setChecked(true);
        // Even with the box ticked, this variant's button starts nothing; the only way out is
        // back, confirmed by the dialog's positive button.
        click(store, R.id.activity_opeea_store_btn);
        assertEquals(null, shadowOf(store).peekNextStartedActivity());
        store.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.conmon_dialog_positive).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void openShopPage() {
        assertEquals("我要开店", text(launch(com.selralin.tanyanmerchants.module.activity.me.MerchantShopActivity.class), R.id.main_action_bar_title));
    }

    @Test
    public void subCuisineListShowsTheSecondLevel() throws Exception {
        login(NEW);
        // Ten second-level rows with parentCode "2" are added next to the rows the table already
        // holds; the list is expected to start with 广式早茶, which is not one of them, and to reach
        // twelve after load more.
        for (int i = 0; i < 10; i++) server.db.insert("cuisines", Db.row("id", 30 + i, "backTitle", "粤菜" + i, "parentCode", "2"));
        SeriesActivity series = launch(SeriesActivity.class);
        // The page is built for the name 粤菜 and attached straight into the activity's content,
        // without going through the first-level list.
        PlaceholderFragment2 page = PlaceholderFragment2.getInstance("粤菜");
        series.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.getView().findViewById(R.id.include_recyclerview);
        // Waits for both a bound child, read next, and ten adapter items.
        await(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 10);
        assertEquals("广式早茶", ((TextView) list.getChildAt(0).findViewById(R.id.item_adapter_series_item_txt)).getText().toString());
        ((TwinklingRefreshLayout) page.getView().findViewById(R.id.include_refreshLayout)).startLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Picks a new photo file for the slot of the screen, as the picker returns it. */
    private static void pickPhoto(Activity screen, int slot) throws Exception {
        // Each call writes a new temp file for the pick.
        File photo = File.createTempFile("licence", ".png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        click(screen, slot);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The slot must start the ImageGridActivity picker; the test skips its UI and answers with
        // the picker's own result code and EXTRA_RESULT_ITEMS list holding the one file.
        assertEquals("com.lzy.imagepicker.ui.ImageGridActivity", pick.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(screen).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    @Test
    public void legalPersonIdPhotoIsUploadedAndKept() throws Exception {
        login(BOSS);
        LegalPersonActivity screen = launch(LegalPersonActivity.class);
        pickPhoto(screen, R.id.legal_person_img1);
        // The upload finishes after the pick returns; the Hawk key being set marks it done.
        await(() -> Hawk.get("corporationIdCardPros") != null);
        String path = Hawk.get("corporationIdCardPros");
        click(screen, R.id.legal_person_btn);
        // Only the front photo has been given, so the button still asks for all photos.
        awaitToast("请上传全部照片");
        // The path kept in Hawk is expected to end with the name of a stored upload.
        assertTrue(server.db.table("uploads").stream().anyMatch(u -> path.endsWith(String.valueOf(u.get("name")))));
    }

    @Test
    public void idPhotoUploadFailureIsReported() throws Exception {
        login(BOSS);
        LegalPersonActivity screen = launch(LegalPersonActivity.class);
        // The server is unreachable before the pick, so the upload that follows it fails and
        // reports 上传失败，请稍后再试.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        pickPhoto(screen, R.id.legal_person_img1);
        awaitToast("上传失败，请稍后再试");
    }

    @Test
    public void agentLicenceAndPermitPhotosGoToTheirOwnKeys() throws Exception {
        login(BOSS);
        // Counting first lets the three picks below, the agent's second side, the licence and the
        // permit, be checked as exactly three new uploads.
        int uploads = server.db.table("uploads").size();
        AgentPersonActivity agent = launch(AgentPersonActivity.class);
        pickPhoto(agent, R.id.legal_person_img2);
        await(() -> Hawk.get("operatorCardCons") != null);
        for (Class<? extends Activity> cls : Arrays.asList(BusinessLicenseActivity.class, ServicePermissionActivity.class)) {
            Activity one = launch(cls);
            // The licence and permit screens use the same layout but hide the second photo slot.
            assertEquals(View.GONE, one.findViewById(R.id.legal_person_img2).getVisibility());
            pickPhoto(one, R.id.legal_person_img1);
        }
        await(() -> Hawk.get("businessLicense") != null && Hawk.get("servicePermit") != null);
        assertEquals(uploads + 3, server.db.table("uploads").size());
    }

    @Test
    public void shopPhotosArePickedAndUploaded() throws Exception {
        login(BOSS);
        int uploads = server.db.table("uploads").size();
        WxDemoActivity screen = launch(WxDemoActivity.class);
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // The add tile at position 0 returns two photos, stored as merchantimage1 and
        // merchantimage2; the grid then has three items.
        pickShopPhotos(screen, grid, 0, 2);
        await(() -> Hawk.get("merchantimage2") != null && Hawk.get("merchantimage1") != null);
        assertEquals(uploads + 2, server.db.table("uploads").size());
        assertEquals(3, grid.getAdapter().getItemCount());
        String first = Hawk.get("merchantimage1");
        // After two photos the add tile sits at position 2; a third photo goes to merchantimage3
        // while merchantimage1 keeps its value.
        pickShopPhotos(screen, grid, 2, 1);
        await(() -> Hawk.get("merchantimage3") != null);
        assertEquals(first, Hawk.get("merchantimage1"));
    }

    /** Taps the grid's add tile at position and returns count new photos from the picker. */
    private static void pickShopPhotos(WxDemoActivity screen, RecyclerView grid, int position, int count) throws Exception {
        // Lays the grid out at a fixed size so the tile at position has a bound child view to
        // click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(position).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File photo = File.createTempFile("shop", ".png");
            // Each file holds one byte, position plus its index, so the files of one call differ.
            Files.write(photo.toPath(), new byte[]{(byte) (position + i)});
            ImageItem item = new ImageItem();
            item.path = photo.getPath();
            items.add(item);
        }
        shadowOf(screen).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    @Test
    public void mapPickLeavesTheAddressForTheStoreForm() throws Exception {
        login(BOSS);
        SelectedAddressActivity address = launch(SelectedAddressActivity.class);
        // The address screen starts the map as soon as it launches and must stay open while the
        // map is in front.
        assertFalse(address.isFinishing());
        // The intent is kept to send the map's result back to the address screen later.
        Intent toMap = shadowOf(address).peekNextStartedActivity();
        BaseMap2Activity map = next(address, BaseMap2Activity.class);
        click(map, R.id.base_map_btn);
        // Confirming with empty city and place is refused with 请选择门店地址.
        awaitToast("请选择门店地址");
        ((CleanEditText) map.findViewById(R.id.base_map_city)).setText("广州市");
        ((CleanEditText) map.findViewById(R.id.base_map_place)).setText("天河路1号");
        click(map, R.id.base_map_btn);
        // Confirming stores the place under getSelectedName and the city under getCityName, then
        // closes the map.
        assertTrue(map.isFinishing());
        assertEquals("天河路1号", Hawk.get("getSelectedName"));
        assertEquals("广州市", Hawk.get("getCityName"));
        // Returning RESULT_OK makes the address screen show the picked place in its text.
        shadowOf(address).receiveResult(toMap, Activity.RESULT_OK, null);
        assertEquals("天河路1号", text(address, R.id.activity_selected_address_txt));
        type(address, R.id.activity_selected_address_edit, "3楼");
        click(address, R.id.activity_selected_address_btn);
        assertTrue(address.isFinishing());
        // The detail typed on the address screen goes to its own Hawk key when that screen closes.
        assertEquals("3楼", Hawk.get("getSelectedName_details"));
    }
}
