/*
 * Tests Banner end to end through the cloud config. Each test writes banner items into the JSON
 * file named by the cloudconfig.file property. restart then drops the cached BannerParseCloudData,
 * so the file is parsed again, and waits for the icon loader. The assertions check which item is
 * shown next and which reports were logged under the KInfocReport tag. Icons are file URLs in the
 * temporary folder, so an icon file that is never written means a failed download.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ixvotec.internalpush.data.BannerParseCloudData;
import com.ixvotec.internalpush.data.InfoForShowBanner;
import com.ixvotec.internalpush.utils.imgutil.ImagePathUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("cloudconfig.file", new File(tmp.getRoot(), "cloudconfig.json").getPath());
        // Clears any listener that an earlier test left on the object getInst returns.
        Banner.getInst().setListener(null);
    }

    /** One banner item; its icon is a file: URL of a file made here, or of none when !icon. */
    private String item(int id, boolean icon, String extra) throws Exception {
        File img = new File(tmp.getRoot(), "icon" + id + ".png");
        if (icon) {
            Files.write(img.toPath(), new byte[]{1, 2, 3});
        }
        // extra is pasted straight after jump_url, so it must begin with a comma, as in
        // ,"show_times":1.
        return "{\"pro_id\":" + id + ",\"pkg_name\":\"com.example.p" + id + "\",\"icon_img\":\"" + img.toURI()
                + "\",\"jump_type\":1,\"jump_url\":\"https://example.com/p" + id + "\"" + extra + "}";
    }

    private void write(String... items) throws Exception {
        // With no items this writes an empty section_banner array, which is the case
        // emptySectionReportsNoData needs.
        String json = "{\"local_version\":\"3\",\"section_banner\":[" + String.join(",", items) + "]}";
        Files.write(new File(System.getProperty("cloudconfig.file")).toPath(), json.getBytes("UTF-8"));
    }

    /** Starts the parser anew, as after a restart of the game, and waits for its icon downloads. */
    private void restart() throws Exception {
        Field instance = BannerParseCloudData.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the private static makes the next getInstance build a new parser, as a fresh
        // process would.
        instance.set(null, null);
        BannerParseCloudData.getInstance(app);
        CountDownLatch done = new CountDownLatch(1);
        // An empty job is queued with the loader, and its callback is taken as the sign that the
        // earlier icon downloads are done. If the callback does not come within 10 seconds, the
        // test fails.
        ImagePathUtil.getInstance().runLoadImageList("wait", new ArrayList<String>(), done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private long shownId() {
        // Each call is expected to count as one show, which is how the rotation test steps through
        // 1, 2, 1.
        return new InfoForShowBanner(Banner.getInst().getInfoForShow(app)).getProId();
    }

    private boolean reported(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KInfocReport")) {
            // This is a substring match, so a part ends with & to keep proid=5 from also matching
            // proid=50.
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsFirstItemPassingEveryFilterThenReportsWhyNoneCanShow() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.p1";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // end_time is written in seconds, one minute in the past.
        long past = System.currentTimeMillis() / 1000 - 60;
        // Items 1 to 4 each meet one obstacle: an installed package, a past end_time, the click
        // made below, and an icon file that is never written.
        write(item(1, true, ""), item(2, true, ",\"end_time\":" + past), item(3, true, ""), item(4, false, ""),
                item(5, true, ",\"show_times\":1"));
        restart();
        // Clicks item 3 before it is ever shown, giving only its pro_id.
        Banner.getInst().onClickAd(app, new InfoForShowBanner("{\"pro_id\":3}"));

        assertEquals(5, shownId());
        assertTrue(reported("action=1&pkgname=com.example.p5&proid=5&"));
        // Item 5 has had its one show: nothing is left, even after the rotation reset.
        assertFalse(Banner.getInst().canShowBanner(app));
        // The expected data holds one id:code pair for each of the five items, in list order,
        // joined by !.
        assertTrue(reported("action=4&pkgname=&proid=0&data=1:1!2:2!3:5!4:6!5:4&"));
        assertTrue(reported("action=3&pkgname=com.example.p4&proid=4&"));
    }

    @Test
    public void rotationCountsResetWhenEveryItemHadItsTurn() throws Exception {
        write(item(1, true, ",\"rotation_times\":1"), item(2, true, ",\"rotation_times\":1"));
        restart();
        assertEquals(1, shownId());
        assertEquals(2, shownId());
        // Both items have used their single rotation, so the counts reset and item 1 comes round
        // again.
        assertEquals(1, shownId());
    }

    @Test
    public void countersSurviveRestart() throws Exception {
        write(item(1, true, ",\"show_times\":1"), item(2, true, ""));
        restart();
        assertEquals(1, shownId());
        // Only the parser was rebuilt, so the single allowed show of item 1 is expected to be
        // remembered, and item 2 comes next.
        restart();
        assertEquals(2, shownId());
    }

    @Test
    public void redDotOnlyForNeverShownItemAndClickOpensJump() throws Exception {
        write(item(1, true, ""), item(2, true, ""));
        restart();
        Banner banner = Banner.getInst();
        assertTrue(banner.canShowRedDot(app));
        InfoForShowBanner shown = new InfoForShowBanner(banner.getInfoForShow(app));
        assertFalse(banner.canShowRedDot(app));
        banner.onClickRedDot(app, shown);
        // The red-dot click is expected to be recorded on the first parsed item, which is item 1.
        assertTrue(BannerParseCloudData.getInstance(app).getDataList().get(0).isRedDotClicked());

        // A one-element array lets the lambda set the flag, because a captured local must stay
        // effectively final.
        boolean[] closed = {false};
        banner.setListener(() -> closed[0] = true);
        banner.canShow(app, 7, false);
        banner.onClickAd(app, shown);
        // Robolectric records the started intent instead of opening it, and the intent's data must
        // be item 1's jump_url.
        assertEquals("https://example.com/p1", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(closed[0]);
        assertTrue(reported("action=2&pkgname=com.example.p1&proid=1&data=&scene=7&"));
        assertEquals(2, shownId());
    }

    @Test
    public void emptySectionReportsNoData() throws Exception {
        write();
        restart();
        assertFalse(Banner.getInst().canShow(app, 0, false));
        assertTrue(reported("action=16&"));
        // The same empty config with true as the third argument is expected to report action=17
        // instead of action=16.
        Banner.getInst().canShow(app, 0, true);
        assertTrue(reported("action=17&"));
    }
}
