/*
 * Guards the app at start-up. init first silences standard output and error and installs a
 * process-ending crash handler. It then compares the running package's name, launcher activity
 * class, version name and label with constants, and ends the process on any mismatch or exception.
 * A last check reads the network security config resource id through reflection and ends the
 * process if it is zero, but a reflection failure there is ignored.
 */
package com.garrilia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.OutputStream;
import java.io.PrintStream;

public class Zenrix {

    private static final String PKG = "com.garrilia";

    private static final String NAME = "Sample Arena";

    private static final String LAUNCHER = "com.garrilia.ZenrixSplashActivity";

    private static final String VER = "1.0";

    public static void init(Activity activity) {
        // This runs before the checks, so output written while they run, including during a kill,
        // is already discarded.
        killLogs();

        try {

            PackageManager packageManager = activity.getPackageManager();

            String currentPackage = activity.getPackageName();

            if (!currentPackage.equals(PKG)) {

                kill(activity);
                return;

            }

            Intent launchIntent = packageManager.getLaunchIntentForPackage(currentPackage);
            // Each part is tested before the next is dereferenced, so a missing launch intent or
            // component leads to a kill rather than an exception.
            if (launchIntent == null || launchIntent.getComponent() == null || !launchIntent.getComponent().getClassName().equals(LAUNCHER)) {

                kill(activity);
                return;

            }

            PackageInfo packageInfo = packageManager.getPackageInfo(currentPackage, 0);
            CharSequence label = packageManager.getApplicationLabel(packageInfo.applicationInfo);
            String currentName = label != null ? label.toString() : "";

            // A null versionName throws here, and the catch below turns that into a kill as well.
            if (!packageInfo.versionName.equals(VER) || !currentName.equals(NAME)) {

                kill(activity);
                return;

            }

        } catch (Exception ignored) {

            kill(activity);
            return;

        }

        try {

            // Hidden field, read through reflection
            int nscRes = ApplicationInfo.class.getField("networkSecurityConfigRes").getInt(activity.getApplicationInfo());

            // Zero means this ApplicationInfo names no network security config resource.
            if (nscRes == 0) {
                kill(activity);
                return;

            }

        } catch (Exception ignored) {

        }

    }

    private static void killLogs() {
        // The anonymous stream drops every byte, so System.out and System.err print nothing for
        // the rest of the process.
        PrintStream nullStream = new PrintStream(
                new OutputStream() {
                    @Override
                    public void write(int b) {
                    }
                }
        );
        System.setOut(nullStream);
        System.setErr(nullStream);
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }
                }
        );
    }

    /**
     * finishAffinity closes this task's activities before the process is killed. System.exit runs
     * only if killProcess has not already ended the process.
     */
    private static void kill(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
