/*
 * Tests of the upgrade flow, driven through the real pages. Each test starts its own local
 * AppServer on a free port and writes the options file the server serves. It points AppSettings at
 * that server, then opens UpdateProActivity the way a user would, from HomeActivity. Waits go
 * through waitFor, because the options and payment answers arrive from worker threads. The tests
 * check the server's store.json to confirm that orders reached it.
 */
package com.example.ffmpeg_test;

import static com.example.ffmpeg_test.TestFiles.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.RemoteConfig;
import androidx.core.content.ContextCompat;

import com.example.ffmpeg_test.Util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.AppServer;

/** The Pro upgrade page, opened from the about-me page, and its payment screens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateProTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Folder the server serves and saves into. Tests read store.json from it, and one test deletes
     * pro.json from it.
     */
    private File data;
    private AppServer server;
    private String root;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("server");
        // Three options, but the middle one has disable 1, so the tests expect only two tabs: m1
        // and life.
        Files.write(new File(data, "pro.json").toPath(), ("{\"choice\":{\"disable\":0,\"detail\":["
                + "{\"id\":\"m1\",\"title\":\"月度会员\",\"desc\":\"一个月\",\"fee\":600,\"feeShow\":\"¥6\",\"feeDesc\":\"每月\"},"
                + "{\"id\":\"old\",\"title\":\"旧选项\",\"fee\":1,\"disable\":1},"
                + "{\"id\":\"life\",\"title\":\"终生会员\",\"desc\":\"永久\",\"fee\":6800,\"feeShow\":\"¥68\",\"feeDesc\":\"一次买断\"}]}}")
                .getBytes("UTF-8"));
        // Port 0 lets the server pick any free port, and root is built from the port it actually
        // got.
        server = AppServer.start(0, data);
        root = "http://127.0.0.1:" + server.port() + "/";
        // Set before any page opens, so every request in the test goes to this test's server.
        AppSettings.getInstance().putString("server_root", root);
    }

    @After
    public void stopServer() {
        // Each test gets a new server and port, so the server is stopped after every test.
        server.stop();
    }

    @Test
    public void upgradePageListsTheServedOptionsAndSwitchesBetweenThem() throws Exception {
        UpdateProActivity page = openUpgradePage();
        // The tab count changes only when the option list arrives, and the disabled option is not
        // counted.
        waitFor(() -> page.tabLayout.getTabCount() == 2);
        assertEquals("月度会员", title(page, 0).getText().toString());
        assertEquals("终生会员", title(page, 1).getText().toString());
        assertEquals("¥6", text(page, R.id.tv_pro_fee));
        // With no tab chosen, the first served option is the one to pay for.
        assertEquals("m1", page.payId);

        // The checks that follow run without waitFor, so selecting a tab updates the index, payId,
        // fee texts and title colour on the spot.
        page.tabLayout.getTabAt(1).select();

        assertEquals(1, page.selectedTab);
        assertEquals("life", page.payId);
        assertEquals("¥68", text(page, R.id.tv_pro_fee));
        assertEquals("一次买断", text(page, R.id.tv_pro_fee_desc));
        assertEquals(ContextCompat.getColor(page, R.color.Yellow50), title(page, 1).getCurrentTextColor());
    }

    @Test
    public void weChatPaymentMakesAnOrderAndTheUnpaidQueryClosesThePageWithoutVip() throws Exception {
        UpdateProActivity page = openUpgradePage();
        waitFor(() -> page.tabLayout.getTabCount() == 2);
        // The pay button is long-clicked here, both for WeChat and for Alipay.
        page.findViewById(R.id.btn_pay).performLongClick();
        // getNextStartedActivity takes the intent off the queue, and the charge page is built from
        // that intent.
        ActivityController<ChargeVipActivity> controller =
                Robolectric.buildActivity(ChargeVipActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        ChargeVipActivity charge = controller.get();
        waitFor(() -> charge.payState == 1);
        WebView web = charge.findViewById(R.id.web_view);
        // The web view loads the server's pay page for the trade number the order created.
        assertEquals(root + "pay/" + charge.tradeNo, shadowOf(web).getLastLoadedUrl());
        // The server records the order with its trade number and the wx pay type, which shows the
        // order went through it.
        String store = new String(Files.readAllBytes(new File(data, "store.json").toPath()), "UTF-8");
        assertTrue(store.contains("\"trade_no\":\"" + charge.tradeNo + "\"") && store.contains("\"payType\":\"wx\""));

        // Pausing and resuming the charge page leads to the payment query. An unpaid answer shows
        // an error toast and finishes the page. No ActionPayResult broadcast is sent and
        // expire_time stays 0.
        controller.pause().resume();

        waitFor(() -> "query error : 未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .noneMatch(i -> "ActionPayResult".equals(i.getAction())));
        assertEquals(0, AppSettings.getInstance().getLong("expire_time", 0));
    }

    @Test
    public void unknownCardShowsTheServersRefusal() throws Exception {
        UpdateProActivity page = openUpgradePage();
        ((EditText) page.findViewById(R.id.edit_card_no)).setText("12345678");
        page.findViewById(R.id.btn_query_card).performClick();
        waitFor(() -> "查询失败：卡号无效".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayOrderIsMadeByTheUpgradePageAndItsQueryAnswersUnpaid() throws Exception {
        // With payType 2 in RemoteConfig, the upgrade page starts ChargeVipZFBActivity instead of
        // ChargeVipActivity.
        RemoteConfig.getInstance().put("payType", "2");
        UpdateProActivity page = openUpgradePage();
        waitFor(() -> page.tabLayout.getTabCount() == 2);
        page.findViewById(R.id.btn_pay).performLongClick();
        // The activity starts only after the order answer arrives. peek waits without taking the
        // intent, and the next line takes it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(ChargeVipZFBActivity.class.getName(), pay.getComponent().getClassName());
        ChargeVipZFBActivity charge = Robolectric.buildActivity(ChargeVipZFBActivity.class, pay).setup().get();
        // The trade number shown on the Alipay page is the one passed in intent_extra_trade_no.
        assertEquals("订单号：" + pay.getStringExtra("intent_extra_trade_no"), text(charge, R.id.tv_trade_no));

        charge.findViewById(R.id.btn_zfb_query).performClick();

        waitFor(() -> "query error : 未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void withoutOptionsThePageSaysSoAndPaymentDoesNotStart() throws Exception {
        // Without pro.json the options request fails. The description then shows the failure text,
        // and paying is refused with a toast before any activity starts.
        new File(data, "pro.json").delete();
        UpdateProActivity page = openUpgradePage();
        waitFor(() -> text(page, R.id.tv_pro_desc).startsWith("获取升级选项失败"));
        page.findViewById(R.id.btn_pay).performLongClick();
        assertEquals("请先选择升级选项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Opens the about-me tab of the home screen and taps its upgrade row. */
    private static UpdateProActivity openUpgradePage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab 2 is the about-me tab. Idling lets the tab's content appear before the upgrade row
        // is looked up.
        home.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.about_me_vip_update).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdateProActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateProActivity.class, intent).setup().get();
    }

    private static TextView title(UpdateProActivity page, int tab) {
        // Each tab has a custom view, and its tv_title is the label checked for text and highlight
        // colour.
        return page.tabLayout.getTabAt(tab).getCustomView().findViewById(R.id.tv_title);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
