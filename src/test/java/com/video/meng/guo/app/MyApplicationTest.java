/*
 * Verifies that the Robolectric application is MyApplication, that its static accessors return it,
 * and that CrashUtil is installed as the default uncaught-exception handler. It then puts a
 * recording handler in place and calls CrashUtil.init again. A crash fed to the new default
 * handler must reach the recorder and also leave exactly one file under files/crash that contains
 * its message.
 */
package com.video.meng.guo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.video.meng.guo.utils.CrashUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theAppStartsAndRecordsACrashBeforeHandingItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getContext());
        assertSame(app, MyApplication.getApplication());
        assertSame(CrashUtil.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        List<Throwable> handedOn = new ArrayList<>();
        // This must be set before init, so that init takes the recorder as the handler it passes
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        CrashUtil.getInstance().init(app);
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(Collections.singletonList(crash), handedOn);
        // listFiles returns null when the directory does not exist, so a missing crash folder
        // fails here with a NullPointerException rather than on the count.
        File[] records = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, records.length);
        assertTrue(new String(Files.readAllBytes(records[0].toPath()), "UTF-8").contains("boom"));
    }
}
