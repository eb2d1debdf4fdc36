/*
 * Tests the update dialog that MainActivity shows at start when the server's first appVersions row
 * offers versionCode 2. Its affirm button saves the download URL in Hawk and downloads the package
 * to "1.apk" on external storage while a percent text tracks progress. The package is then
 * installed if its signatures match the installed app's and deleted if they do not. A failed
 * download shows a message and brings the button back.
 */
package com.selralin.tanyanmerchants.module.activity.update.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.Db;

public class DownloadFrammentTest extends AppTest {
    /**
     * The file the downloaded package is written to and later checked or deleted.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "1.apk");

    /** The server offers version 2; the start shows the update dialog. */
    private DownloadFramment offer() throws Exception {
        // Raises the offered version to 2 / "1.1", which makes the start show the dialog.
        server.db.table("appVersions").get(0).putAll(Db.row("versionCode", 2, "versionName", "1.1"));
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DownloadFramment") != null);
        return (DownloadFramment) main.getSupportFragmentManager().findFragmentByTag("DownloadFramment");
    }

    /** The update dialog's button starts the download. */
    private DownloadFramment update() throws Exception {
        DownloadFramment d = offer();
        d.getDialog().findViewById(R.id.update_affirm).performClick();
        // Starting the download stores the package URL under "Install_url".
        assertEquals("https://app.merchant.example/upms/app/apk", Hawk.get("Install_url"));
        return d;
    }

    private static Signature[] signed(String hex) {
        return new Signature[]{new Signature(hex)};
    }

    @Test
    public void newerVersionIsDownloadedAndInstalledWhenSignedAlike() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The installed app and the archive at the download path are given the same signature, so
        // the check passes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = signed("0a0b");
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = signed("0a0b");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        DownloadFramment d = update();
        TextView percent = d.getDialog().findViewById(R.id.progesss_value1);
        // The install intent starts only after the download and the signature check, so the test
        // waits for it.
        await(() -> shadowOf(d.mActivity).peekNextStartedActivity() != null);
        Intent install = shadowOf(d.mActivity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("100%", percent.getText().toString());
        assertFalse(d.isShowing());
        // The file holds 2048 copies of an 8-character line: 2048 × 8 = 16384 bytes.
        assertEquals(2048 * "apk 1.1\n".length(), apk.length());
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheButtonAgain() throws Exception {
        DownloadFramment d = offer();
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        d.getDialog().findViewById(R.id.update_affirm).performClick();
        // The button reappears only after the download has failed.
        await(() -> d.getDialog().findViewById(R.id.update_affirm).getVisibility() == View.VISIBLE);
        assertEquals("下载失败，请重试", ((TextView) d.getDialog().findViewById(R.id.update_msg)).getText().toString());
        // On failure the message changes and the "full" view is hidden.
        assertEquals(View.GONE, d.getDialog().findViewById(R.id.full).getVisibility());
    }

    @Test
    public void packageSignedOtherwiseIsDeleted() throws Exception {
        // Without matching signatures set up, the check fails.
        DownloadFramment d = update();
        await(() -> !d.isShowing());
        // The package is deleted and no install intent is started.
        assertFalse(apk.exists());
        assertEquals(null, shadowOf(d.mActivity).peekNextStartedActivity());
    }
}
