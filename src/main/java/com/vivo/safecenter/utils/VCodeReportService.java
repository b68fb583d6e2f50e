/*
 * A JobService that reads eight anti-peep and screen-sharing switches from system settings. It
 * sends them to DataReportUtils.reportNotificationSwitches in a single call. The reading and
 * reporting run on BackgroundExecutor, and each value is logged before the report. onStartJob
 * returns true because that work continues after the method returns. The worker calls jobFinished
 * in finally, so the job ends whether or not reading or reporting throws.
 */
package com.vivo.safecenter.utils;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentResolver;
import android.provider.Settings;

import vivo.util.VLog;

public class VCodeReportService extends JobService {

    /**
     * The fallback for the three Secure settings when a key is absent. It is also the placeholder
     * that the first Global value overwrites.
     */
    public static final int NO_FLAG = 0;

    @Override
    public final boolean onStartJob(final JobParameters params) {
        // The Runnable runs later on another thread, so params is captured here for the
        // jobFinished call.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    ContentResolver resolver = getContentResolver();
                    // A missing Secure key is reported as 0.
                    int switchHideHeadsUp = Settings.Secure.getInt(
                            resolver, "anti_peep_hide_heads_up_detail", NO_FLAG);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SWITCH_HIDE_HEADS_UP value =  " + switchHideHeadsUp);
                    int switchHideBrowserRecords = Settings.Secure.getInt(
                            resolver, "anti_peep_hide_browser_records", NO_FLAG);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SWITCH_HIDE_BROWSER_RECORDS value =  " + switchHideBrowserRecords);
                    int switchHideHeadsCall = Settings.Secure.getInt(
                            resolver, "anti_peep_hide_heads_call_detail", NO_FLAG);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SWITCH_HIDE_HEADS_CALL value =  " + switchHideHeadsCall);

                    int switchScreenNotification = NO_FLAG;
                    // The Global keys use per-key defaults: notification, system call and status
                    // bar fall back to 1, while small window and side bar fall back to 0. The
                    // NO_FLAG value assigned just above never reaches the report.
                    switchScreenNotification = Settings.Global.getInt(
                            resolver, "screen_sharing_heads_up_switch", 1);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SCREEN_NOTIFICATION_SWITCH value =  " + switchScreenNotification);

                    int switchScreenSystemCall = Settings.Global.getInt(
                            resolver, "screen_sharing_system_call_switch", 1);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SCREEN_SYSTEM_CALL_SWITCH value =  " + switchScreenSystemCall);

                    int switchScreenStatusBar = Settings.Global.getInt(
                            resolver, "screen_sharing_status_bar_switch", 1);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SCREEN_STATUS_BAR_SWITCH value =  " + switchScreenStatusBar);

                    int switchScreenSmallWindow = Settings.Global.getInt(
                            resolver, "screen_sharing_small_window_more_switch", 0);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SCREEN_SMALL_WINDOW_SWITCH value =  " + switchScreenSmallWindow);

                    int switchScreenSideBar = Settings.Global.getInt(
                            resolver, "screen_sharing_side_bar_switch", 0);
                    VLog.d("AntiPeepSwitchReportSwitchService", "SCREEN_SIDE_BAR_SWITCH value =  " + switchScreenSideBar);

                    // All eight arguments are ints, so they must follow the method's parameter
                    // order. Swapping two of them would still compile and report the wrong switch.
                    DataReportUtils.reportNotificationSwitches(
                            switchHideHeadsUp, switchHideBrowserRecords, switchHideHeadsCall,
                            switchScreenNotification, switchScreenSystemCall, switchScreenStatusBar,
                            switchScreenSmallWindow, switchScreenSideBar);
                } catch (Exception e) {
                    VLog.e("AntiPeepSwitchReportSwitchService",
                            "AntiPeepSwitchReportService is error; the reason is " + e.getMessage());
                } finally {
                    // Passing false asks the scheduler not to reschedule, even after an exception
                    // was caught.
                    jobFinished(params, false);
                }
            }
        });

        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        return false;
    }

}
