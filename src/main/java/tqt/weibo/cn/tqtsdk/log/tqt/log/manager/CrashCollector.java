/*
 * Installs itself as the process-wide default uncaught-exception handler and turns a crash into a
 * text report. The report holds the throwable's message and stack traces, device info from
 * SystemInfo, an MD5 of the trace and a dump of the activities added through register. Depending
 * on CrashLogger flags, the report is appended to a crash file (optionally encrypted), handed to
 * the log manager for upload, or both. The exception then goes to the handler that was installed
 * when this class loaded. startCollector and stopCollector swap the default handler, and register
 * and unregister keep a list of weak references, so the list itself does not keep activities
 * alive.
 */
package tqt.weibo.cn.tqtsdk.log.tqt.log.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import tqt.weibo.cn.tqtsdk.kit.util.Md5Util;
import tqt.weibo.cn.tqtsdk.kit.util.StorageUtils;
import tqt.weibo.cn.tqtsdk.kit.util.SystemInfo;
import tqt.weibo.cn.tqtsdk.log.tqt.log.crash.CrashLogger;
import tqt.weibo.cn.tqtsdk.log.tqt.log.crash.CryptoResult;

public class CrashCollector implements Thread.UncaughtExceptionHandler, ICrashCollectorManager {

    /**
     * Captured once in the static initializer, so it is whatever default handler existed when this
     * class was first loaded; stopCollector restores it and uncaughtException forwards every crash
     * to it.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    private CrashCollector self;
    /**
     * Raw list of WeakReference to Activity, kept in registration order; each entry's index is
     * what activityStackDump prints.
     */
    private ArrayList activityRefs;

    static {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    CrashCollector(Context context) {
        activityRefs = new ArrayList();
        self = this;
        appContext = context;
    }

    // Returns the crash file path, or null if nothing was written.
    private String writeLog(String str) {
        // Checked before the try: with no mounted external storage the file is never opened. Any
        // exception from opening, encrypting or writing is swallowed, so a failed write cannot
        // disturb crash handling.
        boolean externalStorageMounted = StorageUtils.isExternalStorageMounted();
        try {
            if (externalStorageMounted) {
                String path = CrashLogger.getCrashFilePath(appContext);
                // Opened in append mode, so successive crashes accumulate in the same file.
                FileOutputStream of = new FileOutputStream(new File(path), true);
                if (System.getProperty("line.separator") == null) {
                }
                OutputStreamWriter osw = new OutputStreamWriter(of, "utf-8");
                // When statEnabled, the record is the key from CrashLogger.encrypt, a newline
                // (char 10), then the encrypted data; otherwise it is the plain report text.
                if (CrashLogger.statEnabled) {
                    CryptoResult encryptAll = CrashLogger.encrypt(str);
                    osw.write(encryptAll.getKey());
                    osw.write(10);
                    osw.write(encryptAll.getEncryptedData());
                } else {
                    osw.write(str);
                }
                osw.flush();
                of.flush();
                of.close();
                return path;
            }
        } catch (Exception e2) {
        }
        return null;
    }


    private String activityStackDump() {
        StringBuilder sb = new StringBuilder();
        int count = activityRefs.size();
        for (int i = 0; i < count; i++) {
            // Every slot prints its index even when its activity has been collected, so a cleared
            // reference shows as a bare line such as "1:".
            sb.append(i + ":");
            WeakReference weakReference = (WeakReference) activityRefs.get(i);
            if (!(weakReference == null || weakReference.get() == null)) {
                sb.append(((Activity) weakReference.get()).toString());
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private void sendReport(String str) {
        ((ILogManager) ManagerProvider.getManager(appContext)).logEventCount(str);
    }

    private String buildReport(String str) {
        // The MD5 covers only the raw trace and not the date or device block, so two identical
        // crashes hash alike whenever and wherever they happen.
        return "#" + new Date().toString() + "\n" + SystemInfo.buildReport(appContext) + "md5:" + Md5Util.md5Hex(str) + "\n#AndroidRuntime:\n" + str + "\n#activity_stack:\n" + activityStackDump() + "#end";
    }

    @Override
    public void execute() {
    }

    @Override
    public boolean register(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A new WeakReference equals only itself, so registering one activity twice stores two
        // entries; unregister removes every entry whose referent matches.
        WeakReference weakReference = new WeakReference(activity);
        if (!activityRefs.contains(weakReference)) {
            activityRefs.add(weakReference);
        }
        return true;
    }

    @Override
    public boolean startCollector() {
        // Replaces the default handler for every thread in the process; until stopCollector runs,
        // all uncaught exceptions route through uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);
        return true;
    }

    @Override
    public boolean stopCollector() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        try {
            StringWriter stringWriter;
            String buildReport;
            PrintWriter printWriter = new PrintWriter(stringWriter = new StringWriter());
            // Writer.append writes the text "null" for a null message, so a throwable without a
            // message makes the trace start with that word.
            printWriter.append(th.getMessage());
            th.printStackTrace(printWriter);
            Log.getStackTraceString(th);
            // printStackTrace already prints "Caused by" sections, so each cause here appears a
            // second time as a full trace of its own.
            for (Throwable cause = th.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(printWriter);
            }
            buildReport = buildReport(stringWriter.toString());
            printWriter.close();
            // The two flags are independent: a report can be written, uploaded, both or neither.
            if (CrashLogger.crashReportEnabled) {
                writeLog(buildReport);
            }
            if (CrashLogger.uploadEnabled) {
                sendReport(buildReport);
            }
        } catch (Exception e2) {
        }
        // Sits outside the try so the previous handler still receives the crash whatever failed
        // above.
        defaultHandler.uncaughtException(thread, th);
    }

    @Override
    public boolean unregister(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Compares referents, because a fresh WeakReference would match nothing stored here.
        boolean removed = false;
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference weakReference = (WeakReference) activityRefs.get(i);
            if (weakReference != null && weakReference.get() == activity) {
                activityRefs.remove(i);
                removed = true;
            }
        }
        return removed;
    }
}
