/*
 * Tests SdkJarManager in a Robolectric app whose jars live in the data dir's .lebiansdk folder.
 * Covers extraction from assets on init, promotion of pending jars under new/<kind>/, how each
 * version getter picks its source, saving versions and flags to the lebian_module_base preferences
 * and an external sdkinfo_v2.txt, the class loader chosen per process name, and the services
 * started. Helpers write empty jars whose manifest carries Implementation-Version and read it back
 * through BaseUtil.getJarVersion.
 */
package com.galtenor.assetsonly.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.galtenor.assetsonly.LebianSdk;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.util.AssetsOnlyConfig;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The hot-update jar manager. The stub assets hold must 1, main 2, vm 3.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJarManagerTest {
    /**
     * prefs reads this file with -9 as default, so -9 in an assertion means the key is absent.
     */
    private static final String P = "lebian_module_base";
    private Application app;
    private SdkJarManager m;
    private String sdk;

    @Before
    public void setUp() throws Exception {
        // Each test has its own application and data dir, but the singleton would keep the first
        // test's context: drop it so every test starts on a fresh install.
        Field f = SdkJarManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        m = SdkJarManager.getInstance(app);
        // Ends with a slash so sdk + path joins straight into a file path.
        sdk = app.getApplicationInfo().dataDir + "/.lebiansdk/";
    }

    /** Writes sdk + path as a jar whose manifest holds ver. */
    private File jar(String path, int ver) throws Exception {
        File f = new File(sdk + path);
        f.getParentFile().mkdirs();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "" + ver);
        // A jar with just the manifest and no entries; close writes it out.
        new JarOutputStream(new FileOutputStream(f), mf).close();
        return f;
    }

    private int ver(String path) {
        return BaseUtil.getInstance(app).getJarVersion(sdk + path);
    }

    private List<Integer> prefs(String... keys) {
        Integer[] v = new Integer[keys.length];
        for (int i = 0; i < keys.length; i++) {
            v[i] = PreferencesHelper.getInt(app, P, keys[i], -9);
        }
        return asList(v);
    }

    private File sdkInfo() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/sdkinfo_v2.txt");
    }

    @Test
    public void initExtractsJarsAndMarksInstall() {
        m.init();
        assertEquals(asList(1, 2, 3), asList(ver("lbmust.jar"), ver("assetsonly.jar"), ver("lbvmrt.jar")));
        // The install mark is the APK file's modification time: a file of that name in the sdk
        // folder and lastVersionSdk in lebian_base.
        long vc = new File(app.getPackageResourcePath()).lastModified();
        assertTrue(new File(sdk, "" + vc).exists());
        assertEquals(vc, app.getSharedPreferences("lebian_base", 0).getLong("lastVersionSdk", 0));
    }

    @Test
    public void assetsOnlyExtractsMustJarOnlyWhenMissing() throws Exception {
        Bundle meta = new Bundle();
        meta.putBoolean(AssetsOnlyConfig.META_KEY, true);
        // Sets the assets-only meta-data flag on the installed package info so init reads it from
        // the application info.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        m.init();
        assertEquals(1, ver("lbmust.jar"));
        assertFalse(new File(sdk, "assetsonly.jar").exists());
        // An existing lbmust.jar of version 7 is left as is by the second init, instead of being
        // overwritten with the asset's version 1.
        jar("lbmust.jar", 7);
        m.init();
        assertEquals(7, ver("lbmust.jar"));
    }

    @Test
    public void validUpdateReplacesJarWithItsDexAndLib() throws Exception {
        jar("lbmust.jar", 1);
        new File(sdk, "lbmust.dex").createNewFile();
        new File(sdk, "liblbmust").mkdir();
        new File(sdk, "liblbmust/libx.so").createNewFile();
        // The pending jar under new/must replaces lbmust.jar; the old lbmust.dex, the liblbmust
        // folder and the new/must folder all go away.
        jar("new/must/lbmust.jar", 5);
        m.promotePendingJars();
        assertEquals(5, ver("lbmust.jar"));
        assertFalse(new File(sdk, "lbmust.dex").exists());
        assertFalse(new File(sdk, "liblbmust").exists());
        assertFalse(new File(sdk, "new/must").exists());
    }

    @Test
    public void corruptUpdateIsDeletedWithItsPreference() throws Exception {
        jar("lbvmrt.jar", 3);
        File bad = new File(sdk, "new/vm/lbvmrt.jar");
        bad.getParentFile().mkdirs();
        // A pending file that is not a zip is deleted, its newvm preference removed, and the
        // installed version 3 kept.
        Files.write(bad.toPath(), "not a zip".getBytes());
        PreferencesHelper.putInt(app, P, "newvm", 4);
        m.promotePendingJars();
        assertFalse(bad.exists());
        assertEquals(asList(-9), prefs("newvm"));
        assertEquals(3, ver("lbvmrt.jar"));
    }

    @Test
    public void versionsAreMinusOneWithoutJar() {
        for (String k : new String[]{"newmain", "newmust", "newvm"}) {
            // Preference values alone do not count: with no jar installed every getter answers -1.
            PreferencesHelper.putInt(app, P, k, 5);
        }
        assertEquals(asList(-1, -1, -1), asList(m.getMainVer(), m.getMustVer(), m.getVMVer()));
    }

    @Test
    public void versionsFollowFallbackOrder() throws Exception {
        String[][] jars = {{"main", "assetsonly.jar"}, {"must", "lbmust.jar"}, {"vm", "lbvmrt.jar"}};
        IntSupplier[] getters = {m::getMainVer, m::getMustVer, m::getVMVer};
        // For each kind the getter reports the installed jar (1), then the pending jar under new/
        // (2), then the def preference (3), then the new preference (4), each as it is added.
        for (int i = 0; i < 3; i++) {
            String sub = jars[i][0];
            jar(jars[i][1], 1);
            assertEquals(1, getters[i].getAsInt());
            jar("new/" + sub + "/" + jars[i][1], 2);
            assertEquals(2, getters[i].getAsInt());
            PreferencesHelper.putInt(app, P, "def" + sub, 3);
            assertEquals(3, getters[i].getAsInt());
            PreferencesHelper.putInt(app, P, "new" + sub, 4);
            assertEquals(4, getters[i].getAsInt());
        }
    }

    @Test
    public void saveDefaultsWritesPrefsAndExternalCopy() throws Exception {
        // Mounting storage lets saveVersions(true) write the external copy.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        m.setMustVer(1);
        m.setMainVer(2);
        m.setVMVer(3);
        m.saveVersions(true);
        assertEquals(asList(1, 2, 3), prefs("defmust", "defmain", "defvm"));
        // One version per line in must, main, vm order, matching the def keys.
        assertEquals(asList("1", "2", "3"), Files.readAllLines(sdkInfo().toPath()));
    }

    @Test
    public void saveDownloadedWithoutStorageWritesPrefsOnly() {
        m.setMustVer(4);
        m.setMainVer(5);
        m.setVMVer(6);
        // false writes the new keys instead of the def ones; storage stays unmounted here and no
        // sdkinfo file appears.
        m.saveVersions(false);
        assertEquals(asList(4, 5, 6), prefs("newmust", "newmain", "newvm"));
        assertFalse(sdkInfo().exists());
    }

    @Test
    public void loadSetsMustClassLoaderOnBothClasses() {
        m.load(app.getPackageName());
        // In the app's own process lbmust is loaded through a DexClassLoader, and the same loader
        // is published to LebianSdk.MUST_CL.
        assertTrue(SdkJarManager.MUST_CL instanceof DexClassLoader);
        assertSame(SdkJarManager.MUST_CL, LebianSdk.MUST_CL);
    }

    @Test
    public void bugreportProcessLoadsThroughFactory() {
        m.load(app.getPackageName() + ":lebian.bugreport");
        // A process name ending in :lebian.bugreport gets a PathClassLoader instead.
        assertTrue(SdkJarManager.MUST_CL instanceof PathClassLoader);
        assertSame(SdkJarManager.MUST_CL, LebianSdk.MUST_CL);
    }

    @Test
    public void startBaseStartsBaseServiceFromOne() {
        m.startBase();
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), i.getComponent().getClassName());
        // The extra's default is 0, so 1 shows the from value was set.
        assertEquals(1, i.getIntExtra("from", 0));
    }

    @Test
    public void startBgNeedsAllThreeJars() throws Exception {
        Bundle data = new Bundle();
        data.putString("k", "v");
        jar("lbmust.jar", 1);
        jar("assetsonly.jar", 2);
        m.startBg(data);
        // With only the must and main jars present nothing is started.
        assertNull(shadowOf(app).getNextStartedService());
        jar("lbvmrt.jar", 3);
        m.startBg(data);
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals("com.galtenor.open.action.gameverchk", i.getAction());
        // The data bundle's entries come through as intent extras.
        assertEquals("v", i.getStringExtra("k"));
    }

    @Test
    public void nonNumberFlagsAreSavedAsZero() {
        m.setMustFlag("7");
        m.setMainFlag("8");
        m.setVMFlag("9");
        m.saveVersions(false);
        assertEquals(asList(7, 8, 9), prefs("mustflag", "mainflag", "vmflag"));
        m.setMustFlag("x");
        m.setMainFlag(null);
        m.setVMFlag("1.5");
        m.saveVersions(false);
        // x, null and 1.5 all save as 0, overwriting the 7, 8 and 9 from the first save.
        assertEquals(asList(0, 0, 0), prefs("mustflag", "mainflag", "vmflag"));
    }
}
