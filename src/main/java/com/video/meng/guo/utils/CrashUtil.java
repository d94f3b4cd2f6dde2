/*
 * Installs itself as the process-wide default uncaught-exception handler. It writes each crash's
 * thread name and stack trace to a text file under the app's files/crash directory, then passes
 * the exception to the handler that was installed before. init must run with a Context before a
 * crash, because uncaughtException gets the files directory from that Context.
 */
package com.video.meng.guo.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃记录：把未捕获的异常写入 files/crash/，再交给之前的处理器
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {
    private static final CrashUtil instance = new CrashUtil();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Without this check, a second init would save this object as its own predecessor, and
        // uncaughtException would then call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        // The result of mkdirs is not checked. If the directory is missing, the FileWriter throws
        // and the catch logs it.
        dir.mkdirs();
        // The file name holds the current millisecond count, so crashes in different milliseconds
        // go to separate files.
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashUtil", "保存崩溃信息失败", e);
        }
        // Handing on to the earlier handler lets the platform's usual crash handling run after the
        // file is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
