package com.ixvotec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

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
        IxvoTecSDK.KINFOC_CHANNELID = "";
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "";
    }

    /** The app with only the given assets (none when name is null). */
    private ContextWrapper withAssets(String name, String line) throws Exception {
        final AssetManager assets = name == null ? Resources.getSystem().getAssets()
                : AssetManager.class.getDeclaredConstructor().newInstance();
        if (name != null) {
            File apk = new File(app.getCacheDir(), name + ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                zip.write(line.getBytes());
            }
            ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
        }
        return new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void channelIdInOrderAndKept() throws Exception {
        assertEquals("gp", ChannelInfoUtils.getChannelId(app));
        IxvoTecSDK.KINFOC_CHANNELID = "301";
        assertEquals("gp", ChannelInfoUtils.getChannelId(app));
        ChannelInfoUtils.setChannelId("");
        assertEquals("301", ChannelInfoUtils.getChannelId(app));
        ChannelInfoUtils.setChannelId("");
        assertEquals("77", ChannelInfoUtils.getChannelId(withAssets("cn", " 77 \nx")));
        assertEquals("77", ChannelInfoUtils.getChannelId(app));
    }

    @Test
    public void childChannelIdInOrderAndKept() throws Exception {
        assertEquals("0", ChannelInfoUtils.getChildChannelId(app));
        IxvoTecSDK.KINFOC_CHILD_CHANNELID = "5";
        ChannelInfoUtils.setChildChannelId("");
        assertEquals("5", ChannelInfoUtils.getChildChannelId(app));
        ChannelInfoUtils.setChildChannelId("");
        assertEquals("9", ChannelInfoUtils.getChildChannelId(withAssets("cn2", "9")));
        assertEquals("9", ChannelInfoUtils.getChildChannelId(app));
    }

    @Test
    public void originalChannelFromConfigFile() throws Exception {
        assertEquals("", ChannelInfoUtils.getOriginaChannel(withAssets(null, null)));
        assertEquals("200001", ChannelInfoUtils.getOriginaChannel(app));
        assertEquals("200001", ChannelInfoUtils.getOriginaChannel(withAssets(null, null)));
    }
}
