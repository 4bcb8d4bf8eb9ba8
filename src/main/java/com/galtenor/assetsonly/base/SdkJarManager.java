/*
 * Keeps three SDK jars (must, main and vm) in a private .lebiansdk folder under the app's data
 * directory. It copies them out of the APK assets, promotes downloaded replacements from
 * new/<sub>/, records their versions in preferences and in a text file on external storage, and
 * builds a class loader for the must jar. init() runs first: it wipes the folder when no marker
 * named after the APK's modification time exists, then extracts or promotes the must jar, and
 * load() then creates MUST_CL and hands it to LebianSdk. The version getters prefer stored "new"
 * values, then "def" values, then reading the jars.
 */
package com.galtenor.assetsonly.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.galtenor.assetsonly.LebianSdk;
import com.galtenor.assetsonly.util.ClassLoaderFactory;
import com.galtenor.assetsonly.util.AssetsOnlyConfig;
import com.galtenor.assetsonly.util.Logger2;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.zip.ZipFile;

/**
 * Manages the SDK jars extracted from assets and their downloaded update copies.
 */
public class SdkJarManager implements Serializable {

    /**
     * File names used both for the asset entries and for the copies in sdkDir; jarSubdir maps each
     * one to its update folder.
     */
    public static final String MAIN_JAR = "assetsonly.jar";
    public static final String MUST_JAR = "lbmust.jar";
    public static final String VM_JAR = "lbvmrt.jar";

    /**
     * Created lazily by getInstance under the class lock and then shared by every caller in the
     * process.
     */
    private static SdkJarManager instance = null;
    private String dataDir;
    /**
     * Relative path under the external storage root where saveVersions writes sdkinfo_v2.txt.
     */
    private String externalDirSuffix;
    private String sdkDir;
    private Context context;
    /**
     * The version fields use -1 for unknown or absent, as set by extractJars and by the getters.
     */
    private int mainVer;
    private int mustVer;
    private int vmVer;
    /**
     * Flags come from the string setters, fall back to 0 when the text is not a number, and are
     * persisted only by saveVersions(false).
     */
    private int mustFlag;
    private int mainFlag;
    private int vmFlag;
    /**
     * Set by load(); stays null or keeps its earlier loader if the must jar cannot be found.
     */
    public static ClassLoader MUST_CL;

    private SdkJarManager(Context context) {
        this.context = context;
        dataDir = this.context.getApplicationInfo().dataDir;
        externalDirSuffix = "/Android/data/" + this.context.getApplicationInfo().packageName;
        // The trailing slash lets later code build paths by plain concatenation, e.g. sdkDir +
        // "new/" + "must".
        sdkDir = dataDir + "/.lebiansdk/";
    }

    private String jarSubdir(String jarName) {
        // Any name other than the main or vm jar falls through to "must", e.g. "lbvmrt.jar" gives
        // "vm" and "lbmust.jar" gives "must".
        return jarName.equals(MAIN_JAR) ? "main" : jarName.equals(VM_JAR) ? "vm" : "must";
    }

    /**
     * Replaces sdkDir/<jar> with sdkDir/new/<sub>/<jar> when that copy exists and opens as a zip;
     * on any failure the downloaded copy and its "new<sub>" preference are dropped and the current
     * jar stays.
     */
    private void promoteNewJar(String jarName) {
        String updateDir = jarSubdir(jarName);
        File jar = new File(sdkDir + "new/" + updateDir, jarName);
        if (jar.exists()) {
            try {
                // Opening the file as a zip is the only validity check; a corrupt download throws
                // and goes to the catch block below.
                ZipFile zip = new ZipFile(jar);
                zip.close();
                File old = new File(sdkDir, jarName);
                // The stale dex and native-lib folder are removed only when an older jar is being
                // replaced.
                if (old.exists()) {
                    old.delete();
                    // The dex, like the lib folder load uses, is named after the jar up to its first dot.
                    File dex = new File(sdkDir, jarName.substring(0, jarName.indexOf('.')) + ".dex");
                    if (dex.exists()) {
                        Logger2.log("LBSMC", "remove " + dex.getPath());
                        dex.delete();
                    }
                    // For lbmust.jar this is sdkDir + "liblbmust", the same folder that load()
                    // passes as the native library path.
                    String libRefPath = sdkDir + "lib" + jarName.substring(0, jarName.indexOf('.'));
                    File libDir = new File(libRefPath);
                    BaseUtil.deleteDir(libDir);
                }
                // The rename runs whether or not an old jar existed, so a first download also
                // lands at sdkDir/<jar>; the whole new/<sub> folder is then removed.
                jar.renameTo(old);
                File upDir = new File(sdkDir + "new/" + updateDir);
                BaseUtil.deleteDir(upDir);
            } catch (Exception ex) {
                jar.delete();
                PreferencesHelper.remove(context, "lebian_module_base", "new" + updateDir);
                ex.printStackTrace();
            }
        }
    }

    private boolean mustJarExists() {
        File mustFile = new File(sdkDir, MUST_JAR);
        return mustFile.exists();
    }

    private boolean mainJarExists() {
        File mainFile = new File(sdkDir, MAIN_JAR);
        return mainFile.exists();
    }

    private boolean vmJarExists() {
        File vmFile = new File(sdkDir, VM_JAR);
        return vmFile.exists();
    }

    /**
     * Only the Context from the first call is kept; later calls get the same instance whatever
     * context they pass.
     */
    public static SdkJarManager getInstance(Context context) {
        synchronized (SdkJarManager.class) {
            if (instance == null) {
                instance = new SdkJarManager(context);
            }
        }
        return instance;
    }

    /**
     * Only mainVer and vmVer go through serialization, and they must be read in the same order
     * writeObject writes them.
     */
    private void readObject(ObjectInputStream stream) throws IOException {
        mainVer = stream.readInt();
        vmVer = stream.readInt();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeInt(mainVer);
        stream.writeInt(vmVer);
    }

    /**
     * Each jar is promoted on its own, so a bad main download does not stop the vm one.
     */
    protected void promotePendingJars() {
        promoteNewJar(MUST_JAR);
        promoteNewJar(MAIN_JAR);
        promoteNewJar(VM_JAR);
    }

    /**
     * With only=true the loop breaks after its first entry, so just the must jar is extracted and
     * no versions are recorded; with false all three are copied and their versions saved as
     * defaults.
     */
    protected void extractJars(boolean only) {
        String files[] = new String[]{MUST_JAR, MAIN_JAR, VM_JAR
        };
        File dir = new File(sdkDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String fName : files) {
            // Each jar is first copied to "<jar>.ext", so the existing jar is replaced only after
            // the complete copy opens as a zip.
            byte buffer[] = new byte[1024];
            int len;
            InputStream input = null;
            OutputStream output = null;
            String path = sdkDir + fName;
            try {
                input = context.getAssets().open(fName);
                output = new FileOutputStream(path + ".ext");
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                output.flush();
                output.close();
                output = null;
                input.close();
                input = null;
                File ext = new File(path + ".ext");
                try {
                    ZipFile zfile = new ZipFile(ext);
                    zfile.close();
                    File exOld = new File(path);
                    exOld.delete();
                    ext.renameTo(exOld);
                } catch (Exception ex) {
                    Logger2.log("LBSMC", "invalid " + fName);
                    ex.printStackTrace();
                    ext.delete();
                }
            } catch (Exception ex) {
                Logger2.log("LBSMC", "extract jar failed: " + fName);
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new File(path + ".ext").delete();
            }
            if (only) {
                break;
            }
        }
        if (!only) {
            // Reset to -1 first, so a jar that failed to extract is recorded as -1 rather than
            // keeping an older value.
            vmVer = mainVer = mustVer = -1;
            BaseUtil bu = BaseUtil.getInstance(context);
            if (new File(sdkDir, MUST_JAR).exists()) {
                mustVer = bu.getJarVersion(sdkDir + MUST_JAR);
            }
            if (new File(sdkDir, MAIN_JAR).exists()) {
                mainVer = bu.getJarVersion(sdkDir + MAIN_JAR);
            }
            if (new File(sdkDir, VM_JAR).exists()) {
                vmVer = bu.getJarVersion(sdkDir + VM_JAR);
            }
            saveVersions(true);
        }
    }

    /**
     * def=true writes the defmust/defmain/defvm keys; false writes the new* versions plus the
     * three flags. Both paths then rewrite the external file as three lines, must, main and vm,
     * e.g. 12, 34, -1.
     */
    protected void saveVersions(boolean def) {
        if (def) {
            PreferencesHelper.putInt(context, "lebian_module_base", "defmust", mustVer);
            PreferencesHelper.putInt(context, "lebian_module_base", "defmain", mainVer);
            PreferencesHelper.putInt(context, "lebian_module_base", "defvm", vmVer);
        } else {
            PreferencesHelper.putInt(context, "lebian_module_base", "newmust", mustVer);
            PreferencesHelper.putInt(context, "lebian_module_base", "newmain", mainVer);
            PreferencesHelper.putInt(context, "lebian_module_base", "newvm", vmVer);
            PreferencesHelper.putInt(context, "lebian_module_base", "mustflag", mustFlag);
            PreferencesHelper.putInt(context, "lebian_module_base", "mainflag", mainFlag);
            PreferencesHelper.putInt(context, "lebian_module_base", "vmflag", vmFlag);
        }
        // also keep a copy of the versions on external storage
        try {
            // Skipped unless storage is mounted; any failure is only logged, so the preferences
            // written above still stand.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File prefs = new File(Environment.getExternalStorageDirectory(), externalDirSuffix + "/sdkinfo_v2.txt");
                prefs.getParentFile().mkdirs();
                if (prefs.exists()) {
                    prefs.delete();
                }
                PrintWriter pw = new PrintWriter(new FileOutputStream(prefs));
                pw.println(mustVer);
                pw.println(mainVer);
                pw.println(vmVer);
                pw.flush();
                pw.close();
            }
        } catch (Exception ex) {
            Logger2.log("LBSMC", "save sdkinf to sdcard failed, main=" + mainVer + ", vm=" + vmVer);
        }
    }

    public String getDownloadDir() {
        // Downloads are expected at this path plus "main/", "must/" or "vm/", which is where
        // promoteNewJar looks.
        return sdkDir + "new/";
    }

    /**
     * Looks up a version only when a downloaded or current main jar exists; the first value that
     * is not -1 wins, in this order: newmain, defmain, the downloaded jar, the current jar. For
     * example, newmain -1 and defmain 30 gives 30 without opening any jar. The result is also
     * cached in mainVer.
     */
    public int getMainVer() {
        int ver = -1;
        if (new File(sdkDir + "new/main/", MAIN_JAR).exists() || mainJarExists()) {
            ver = PreferencesHelper.getInt(context, "lebian_module_base", "newmain", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(context, "lebian_module_base", "defmain", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/main/" + MAIN_JAR, true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + MAIN_JAR, true);
            }
        }
        mainVer = ver;
        return ver;
    }

    /**
     * Same lookup order as getMainVer, using the must keys and the new/must/ folder.
     */
    public int getMustVer() {
        int ver = -1;
        if (new File(sdkDir + "new/must/", MUST_JAR).exists() || mustJarExists()) {
            ver = PreferencesHelper.getInt(context, "lebian_module_base", "newmust", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(context, "lebian_module_base", "defmust", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/must/" + MUST_JAR, true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + MUST_JAR, true);
            }
        }
        mustVer = ver;
        return ver;
    }

    /**
     * Same lookup order as getMainVer, using the vm keys and the new/vm/ folder.
     */
    public int getVMVer() {
        int ver = -1;
        if (new File(sdkDir + "new/vm/", VM_JAR).exists() || vmJarExists()) {
            ver = PreferencesHelper.getInt(context, "lebian_module_base", "newvm", -1);
            if (ver == -1) {
                ver = PreferencesHelper.getInt(context, "lebian_module_base", "defvm", -1);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/vm/" + VM_JAR, true);
            }
            if (ver == -1) {
                ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + VM_JAR, true);
            }
        }
        vmVer = ver;
        return ver;
    }

    public void init() {
        if (AssetsOnlyConfig.isAssetsOnly() && !mustJarExists()) {
            extractJars(true);
        } else if (!AssetsOnlyConfig.isAssetsOnly()) {
            // The APK file's modification time serves as an install id; once it changes, the
            // marker file named after it is missing.
            long apkTime = new File(context.getPackageResourcePath()).lastModified();
            boolean reinstalled = false;
            File installMarker = new File(sdkDir, String.valueOf(apkTime));
            if (!installMarker.exists()) {
                reinstalled = true;
                Logger2.log("LBSMC", "reinstalled");
                // Deletes everything in sdkDir, including pending downloads and the old marker,
                // before creating the new marker.
                BaseUtil.deleteDir(new File(sdkDir));
                try {
                    installMarker.getParentFile().mkdirs();
                    installMarker.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                BaseUtil.PrefsEditor prefsEditor = new BaseUtil.PrefsEditor(context, "lebian_base");
                prefsEditor.putLong("lastVersionSdk", apkTime);
            }
            // After a wipe the must jar is missing, so all three are extracted; otherwise only a
            // pending must update is promoted here.
            if (!mustJarExists()) {
                extractJars(false);
            } else {
                promoteNewJar(MUST_JAR);
            }
            // Runs after extraction, so the def* versions that extractJars(false) just stored are
            // cleared too, and the getters then fall back to reading the jars.
            if (reinstalled) {
                PreferencesHelper.clear(context, "lebian_module_base");
                PreferencesHelper.putBoolean(context, "lebian_module_base", "reinstalled", true);
            }
        }
    }

    public void load(String procName) {
        // load must
        if (!mustJarExists()) {
            extractJars(true);
        }
        File jar = new File(sdkDir, MUST_JAR);
        if (jar.exists()) {
            // The lib folder is named after the jar up to its first dot, matching what
            // promoteNewJar deletes.
            String libPath = jar.getParent() + "/lib" + MUST_JAR.substring(0, MUST_JAR.indexOf('.'));
            // The bug-report process gets a loader from ClassLoaderFactory; every other process
            // gets a DexClassLoader that uses the jar's folder for optimized output and the app's
            // class loader as parent.
            if (procName.endsWith(":lebian.bugreport")) {
                MUST_CL = ClassLoaderFactory.create(jar.getPath(), jar.getParent(), libPath, context.getClassLoader(),
                        false, false);
            } else {
                MUST_CL = new DexClassLoader(jar.getPath(), jar.getParent(), libPath, context.getClassLoader());
            }

            LebianSdk.MUST_CL = MUST_CL;
        }
    }

    public boolean sdkExists() {
        // True only when all three jars are present in sdkDir, not counting downloads.
        return mainJarExists() && vmJarExists() && mustJarExists();
    }

    /**
     * For example "12" sets 12, while "abc" or null throws NumberFormatException and sets 0; the
     * must and vm setters work the same way.
     */
    public void setMainFlag(String mainFlag) {
        try {
            this.mainFlag = Integer.valueOf(mainFlag);
        } catch (NumberFormatException e) {
            this.mainFlag = 0;
        }
    }

    public void setMainVer(int mainVer) {
        this.mainVer = mainVer;
    }

    public void setMustFlag(String mustFlag) {
        try {
            this.mustFlag = Integer.valueOf(mustFlag);
        } catch (NumberFormatException e) {
            this.mustFlag = 0;
        }
    }

    public void setMustVer(int mustVer) {
        this.mustVer = mustVer;
    }

    public void setVMFlag(String vmFlag) {
        try {
            this.vmFlag = Integer.valueOf(vmFlag);
        } catch (NumberFormatException e) {
            this.vmFlag = 0;
        }
    }

    public void setVMVer(int vmVer) {
        this.vmVer = vmVer;
    }

    public void startBase() {
        try {
            Logger2.log("LBSMC", "start base");
            Intent i = new Intent(context, BaseService.class);
            // Marks the launch with from=1; any exception from starting the service is logged and
            // swallowed.
            i.putExtra("from", 1);
            BaseUtil.startService(i, context);
        } catch (Exception e) {
            Logger2.log("LBSMC", "startBase e=" + e);
        }
    }

    public void startBg(Bundle data) {
        // Does nothing unless all three jars are present.
        if (sdkExists()) {
            Logger2.log("LBSMC", "start dns");
            try {
                Intent i = new Intent("com.galtenor.open.action.gameverchk");
                i.setComponent(new ComponentName(context,
                        "com.galtenor.assetsonly.main.BGService"));
                if (data != null) {
                    // replaceExtras drops any extras already on the intent and uses only the
                    // bundle's entries.
                    i.replaceExtras(data);
                }
                // Restricting the intent to this app's package keeps it from resolving to another
                // app.
                i.setPackage(context.getPackageName());
                BaseUtil.startService(i, context);
            } catch (Exception e) {
                Logger2.log("LBSMC", "startBg e=" + e);
            }
        }
    }
}
