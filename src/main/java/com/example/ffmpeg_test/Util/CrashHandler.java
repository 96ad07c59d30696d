/*
 * Replaces the default uncaught-exception handler. On a crash it gathers device and build details,
 * writes them with the stack trace to a log file, posts the same text to /reportBug, and then
 * kills the process. SuperPlayerApplication sets context and defaultHandler on the shared instance
 * before installing it, and uncaughtException needs context to be set. Details build up in
 * deviceInfo, a map kept on the instance, so each crash overwrites the keys written by any earlier
 * call.
 */
package com.example.ffmpeg_test.Util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import app.player.ToastThread;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Context context;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public HashMap<String, String> deviceInfo = new HashMap<>();
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static CrashHandler instance = new CrashHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Set to true once a report has been built. A non-null exception therefore never reaches
        // the previous default handler and always ends in the pause-and-kill path below.
        boolean noRestart = false;
        if (ex != null) {
            (new ToastThread(this)).start();
            Context ctx = this.context;
            String versionName;
            try {
                PackageInfo pi;
                // The pseudo ID is added only when last_init_privacy holds a value other than the
                // -1 default. The same check controls the file write further down.
                int privacyState = AppSettings.getInstance().getInt("last_init_privacy", -1);
                if (privacyState != -1) {
                    String pseudoId = AppHelper.getUid();
                    deviceInfo.put("UniquePseudoID", pseudoId);
                }
                pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    versionName = pi.versionName;
                    // A missing version name is stored as the text "null", and versionCode is
                    // turned into a string so it fits the string map.
                    if (versionName == null) {
                        versionName = "null";
                    }
                    String versionCodeStr = pi.versionCode + "";
                    this.deviceInfo.put("versionName", versionName);
                    this.deviceInfo.put("versionCode", versionCodeStr);
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                nnfe.printStackTrace();
            }
            // Copies each declared field of android.os.Build into deviceInfo by reflection, keyed
            // by field name. A field that throws one of the caught exceptions is logged and
            // skipped without stopping the loop.
            Field[] fields = Build.class.getDeclaredFields();
            int index = 0;
            int length = fields.length;
            while (index < length) {
                Field field = fields[index];
                try {
                    field.setAccessible(true);
                    this.deviceInfo.put(field.getName(), field.get("").toString());
                    Log.d("CrashHandler", (new StringBuilder()).append(field.getName()).append(":").append(field.get("")).toString());
                } catch (IllegalArgumentException iae) {
                    iae.printStackTrace();
                } catch (IllegalAccessException iae) {
                    //noinspection CallToPrintStackTrace
                    iae.printStackTrace();
                }
                ++index;
            }
            StringBuffer sb = new StringBuffer();
            // Each map entry becomes one key=value line. Because deviceInfo is a HashMap, the
            // lines come out in no fixed order.
            Iterator<Map.Entry<String, String>> iterator = this.deviceInfo.entrySet().iterator();
            Map.Entry<String, String> next;
            while (iterator.hasNext()) {
                next = iterator.next();
                sb.append(next.getKey() + "=" + next.getValue() + "\n");
            }
            // The user name and API level are added after the device lines. A failure here only
            // loses these two lines.
            try {
                AppSettings settings = AppSettings.getInstance();
                String userName = settings.getString("last_user_name");
                sb.append("userName=" + userName + "\n");
                sb.append("api=" + Build.VERSION.SDK_INT + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // Prints the exception and then each cause in turn, so every nested cause's trace
            // appears in the report.
            Throwable throwable = ex;
            do {
                throwable.printStackTrace(pw);
                throwable = throwable.getCause();
            } while (throwable != null);
            pw.close();
            sb.append(sw.toString());
            long timenow = System.currentTimeMillis();
            // Names take the form crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log. The millisecond
            // suffix keeps two crashes in the same second apart.
            String fileName = "crash-" + this.dateFormat.format(new Date()) + "-" + timenow + ".log";
            try {
                int privacyState = AppSettings.getInstance().getInt("last_init_privacy", -1);
                // The file is written only when the privacy value is set and external storage is
                // mounted. Write errors are logged, and the report is still posted.
                if (privacyState != -1 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String crashDir = AppHelper.getDirectory("crash");
                    FileOutputStream fos = new FileOutputStream(crashDir + "/" + fileName);
                    fos.write(sb.toString().getBytes());
                    fos.close();
                }
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            ReportCallback callback = new ReportCallback();
            // The posted body is the same text as the log file. ReportCallback only logs failures.
            ApiClient.postRequest("/reportBug", sb.toString(), callback);
            noRestart = true;
        }

        // noRestart is still false here only when ex was null. In that case a saved previous
        // handler takes over and this method returns.
        if (!noRestart) {
            if (this.defaultHandler != null) {
                this.defaultHandler.uncaughtException(thread, ex);
                return;
            }
        }
        try {
            // The three-second pause gives the toast thread started at the top time to run before
            // the process is killed and exit is called.
            Thread.sleep(3000L);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
