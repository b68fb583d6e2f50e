/*
 * Runs the daily report job end to end. It waits for the app's start, writes the anti-peep and
 * screen-sharing switches into secure and global settings, and rebuilds the parameters of the job
 * the start scheduled. It then starts VCodeReportService through onStartJob and waits on the host
 * for one new report event. The event's parameter map is compared key by key, so the values
 * written to settings must come back in it.
 */
package com.vivo.safecenter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.provider.Settings;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.vcode.bean.SingleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** The daily report job the app schedules at its start. */
@RunWith(HostRunner.class)
public class VCodeReportServiceTest {
    @Test
    public void reportJobSendsTheAntiPeepAndScreenShareSwitches() {
        AppHost.awaitStart();
        AppHost.permitReports();
        ContentResolver resolver = AppHost.app().getContentResolver();
        Settings.Secure.putInt(resolver, "anti_peep_hide_heads_up_detail", 1);
        Settings.Secure.putInt(resolver, "anti_peep_hide_heads_call_detail", 1);
        Settings.Global.putInt(resolver, "screen_sharing_status_bar_switch", 0);
        Settings.Global.putInt(resolver, "screen_sharing_side_bar_switch", 1);
        // getPendingJob(0) expects the start to have scheduled the report job under id 0; if no
        // such job is pending, it returns null and the next line fails.
        JobInfo job = AppHost.app().getSystemService(JobScheduler.class).getPendingJob(0);
        // The job's own id and extras are copied into the parameters so the service sees what the
        // scheduler would hand it; the other arguments are left null, zero or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), job.getTransientExtras(),
                null, 0, false, false, false, null, null, null);
        // Counted before the run so reports already logged under the same event id don't count;
        // the later check demands exactly one more.
        int before = AppHost.events("25|10020").size();

        VCodeReportService service = Robolectric.buildService(VCodeReportService.class).create().get();
        assertTrue(service.onStartJob(params));
        // onStartJob returning true means the work goes on after it returns, so the test polls for
        // the report and then for jobFinished instead of asserting at once.
        AppHost.await("the report", () -> AppHost.events("25|10020").size() > before);
        AppHost.await("the job to finish", () -> shadowOf(service).getIsJobFinished());

        List<SingleEvent> events = AppHost.events("25|10020");
        assertEquals(before + 1, events.size());
        Map<String, String> values = events.get(before).getParams();
        assertEquals("1", values.get("notification"));
        assertEquals("0", values.get("browser_search"));
        assertEquals("1", values.get("incoming_call"));
        // meet_privacy joins name#value pairs with semicolons in a fixed order: heads_up and
        // system_call follow the two secure settings, status_bar and side_bar the two global ones,
        // and small_window_more reads 0 though nothing here set it.
        assertEquals("heads_up_switch#1;system_call_switch#1;status_bar_switch#0;small_window_more_switch#0;side_bar_switch#1",
                values.get("meet_privacy"));
    }
}
