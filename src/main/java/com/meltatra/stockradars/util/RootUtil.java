/*
 * isDeviceRooted runs three probes in order and stops at the first one that reports root: the
 * build tags, the existence of fixed su paths, then a which lookup. Only the last probe starts a
 * process, and it is reached only when the cheaper checks find nothing.
 */
package com.meltatra.stockradars.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Tells whether the device looks rooted: a test-keys build, an su binary or Superuser app on a
 * usual path, or an su that "which" can find.
 */
public class RootUtil {

    public boolean isDeviceRooted() {
        return checkBuildTags() || checkSuPaths() || checkWhichSu();
    }

    private boolean checkBuildTags() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private boolean checkSuPaths() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private boolean checkWhichSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // which prints a path only when it finds su, so any line of output counts as rooted. A
            // missing which binary or any error returns false.
            return in.readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
