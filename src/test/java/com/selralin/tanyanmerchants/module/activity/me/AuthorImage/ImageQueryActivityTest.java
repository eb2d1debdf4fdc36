/*
 * Tests the certificate image screen: it lists the images of the kind named by the
 * intent_jump_flag extra, shows a tapped image enlarged in an overlay, and hides the overlay again
 * on back.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import static com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantTest.shown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;

public class ImageQueryActivityTest extends AppTest {
    @Test
    public void certificatesOfAKindAreShownAndZoomed() throws Exception {
        login(BOSS);
        ImageQueryActivity a = launch(ImageQueryActivity.class, new Intent().putExtra("intent_jump_flag", "法人"));
        RecyclerView grid = a.findViewById(R.id.include_recyclerview);
        // The grid fills from the server later, and the 法人 kind has two images.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("法人", text(a, R.id.activity_image_query_txt));
        // Measuring and laying out at 480 by 800 makes the RecyclerView bind its children; without
        // this, getChildAt finds none.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(1).findViewById(R.id.item_adapter_image_query_item_img).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_image_query_group).getVisibility());
        // shown reports the image path loaded into the view, here the second image's.
        assertEquals("upload/corp_back.png", shown((ImageView) a.findViewById(R.id.activity_image_query_photoview)));
        // Back hides the overlay again.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.activity_image_query_group).getVisibility());
    }
}
