/*
 * Checks that the app's crash handler is the default uncaught-exception handler. It reports a
 * crash to the server and then passes the exception on to the handler it found at init. It also
 * checks that the report service is answered by the server and that the first launch sets the
 * IsCounted preference. Order matters in the crash test: the recording handler becomes the default
 * before init runs again, so the recorder is what the crash handler passes to.
 */
package com.rendaro.mall.android.common;

import android.content.Intent;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.common.service.ExceptionCommitCallBackListener;
import com.rendaro.mall.android.common.service.ExceptionServiceImpl;
import com.rendaro.mall.android.common.service.exception.ServiceException;
import com.rendaro.mall.android.common.vo.ExceptionVO;
import com.rendaro.mall.android.common.vo.ResultBusinessVO;
import com.rendaro.mall.android.home.handler.IntroductoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Crash reports (CrashHandler, ExceptionService) and the download counter (AppCounterService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CrashReportJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void aCrashIsReportedAndThenHandedToTheSystem() throws Exception {
        AppHost.inCity();
        // the application put the crash handler in place at its start
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // the system's handler, which would end the app, stands behind it
        AtomicReference<Throwable> ended = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> ended.set(ex));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        RuntimeException crash = new IllegalStateException("boom");
        long start = System.currentTimeMillis();
        // An exception thrown on a new thread goes to the default handler. join waits at most 10
        // s, and ended holds the same exception only if the crash handler passed it on.
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        worker.join(10000);
        assertSame(crash, ended.get());
        // the report went out (the server answered) before the handover, well within its wait
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertFalse(ShadowLog.getLogsForTag("CrashHandler").stream().anyMatch(l -> l.msg.contains("report failed")));

        // the service it reports through is taken by the server
        AtomicReference<ResultBusinessVO<Boolean>> answer = new AtomicReference<>();
        ExceptionServiceImpl service = new ExceptionServiceImpl();
        service.setExceptionCommitCallBackListener(new ExceptionCommitCallBackListener() {
            @Override
            public void OnSuccess(ResultBusinessVO<Boolean> result) {
                answer.set(result);
            }

            @Override
            public void OnFailure(ServiceException e) {
                throw new AssertionError(e);
            }
        });
        ExceptionVO report = new ExceptionVO();
        report.setErrorMessage("java.lang.IllegalStateException: boom");
        service.commit(report);
        AppHost.settle(0);
        // getData is true when the server has taken the report.
        assertTrue(answer.get().getData());
    }

    @Test
    public void theFirstLaunchIsCounted() throws Exception {
        AppHost.inCity();
        // The flag is false before the launcher intent opens the intro screen and true after it.
        assertFalse(ToolsUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("IsCounted", false));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IntroductoryActivity.class);
        AppHost.open(IntroductoryActivity.class, launcher);
        assertTrue(ToolsUtil.getSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("IsCounted", false));
    }
}
