/*
 * Robolectric tests of ChannelInfoUtils' channel ids and original channel. withAssets builds a
 * small APK holding only the cn and cn2 assets and wraps the application so that it reads them,
 * letting a test change the asset contents. reset and clearIds blank the static ids, because
 * ChannelInfoUtils keeps an id once found.
 */
package com.ixvotec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.ixvotec.internalpush.IxvoTecSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Channel ids in their lookup order, kept once found, and the original channel of cmplaysdkcfg.dat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelInfoUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // IxvoTecSDK's ids are static and would otherwise carry over into the next test.
        IxvoTecSDK.KINFOC_CHANNELID = "";
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "";
    }

    /** The app seeing only the assets cn and cn2 with the given contents. */
    private Context withAssets(String cn, String cn2) throws Exception {
        File apk = new File(app.getCacheDir(), "assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/cn"));
            zip.write(cn.getBytes());
            zip.putNextEntry(new ZipEntry("assets/cn2"));
            zip.write(cn2.getBytes());
        }
        // A fresh AssetManager given only this APK through its hidden addAssetPath, so the app's
        // own assets are not seen.
        final AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private String ids(Context context) {
        return ChannelInfoUtils.getChannelId(context) + "/" + ChannelInfoUtils.getChildChannelId(context);
    }

    private void clearIds() {
        ChannelInfoUtils.setChannelId("");
        ChannelInfoUtils.setChildChannelId("");
    }

    @Test
    public void channelIdsInOrderAndKept() throws Exception {
        // With no override the app's own values give gp/0, and setting the SDK fields afterwards
        // changes nothing, as the found ids are kept.
        assertEquals("gp/0", ids(app));
        IxvoTecSDK.KINFOC_CHANNELID = "301";
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "5";
        assertEquals("gp/0", ids(app));
        clearIds();
        // Once the kept ids are cleared, the SDK fields win over the assets.
        assertEquals("301/5", ids(app));
        clearIds();
        // Asset text is trimmed and only its first line is used: " 77 " followed by "x" on the
        // next line gives 77. The kept ids then apply to the plain app too.
        assertEquals("77/9", ids(withAssets(" 77 \nx", "9")));
        assertEquals("77/9", ids(app));
    }

    @Test
    public void originalChannelFromConfigFile() throws Exception {
        Context noConfig = withAssets("1", "2");
        // The wrapped context has no cmplaysdkcfg.dat and gives "", but once the app's file has
        // given 200001 that value is returned for every context.
        assertEquals("", ChannelInfoUtils.getOriginaChannel(noConfig));
        assertEquals("200001", ChannelInfoUtils.getOriginaChannel(app));
        assertEquals("200001", ChannelInfoUtils.getOriginaChannel(noConfig));
    }
}
