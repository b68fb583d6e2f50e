/*
 * Sends the data-usage-excess broadcast and checks the report event with id "00119|025". The
 * event's func_info joins the _type values of today's rows from data_usage_record with "_" in time
 * order. Its threshold is the limit type plus one. Older rows are deleted without being reported.
 * Each test empties the table and counts existing events first, so only the new report is
 * examined.
 */
package com.vivo.safecenter.datausagelimit;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.vcode.bean.SingleEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/** The security app's broadcast that mobile data passed its limit: today's data use is reported. */
@RunWith(HostRunner.class)
public class DataUsageExcesReceiverTest {
    /**
     * Each row carries a _time in milliseconds and a _type function code; the receiver reads and
     * prunes this table.
     */
    private static final Uri RECORDS = Uri.parse("content://com.vivo.safecenter.provider.secureprovider/data_usage_record");
    private static final String EVENT = "00119|025";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        AppHost.awaitStart();
        AppHost.platform();
        AppHost.permitReports();
        resolver = AppHost.app().getContentResolver();
        // Emptying the table keeps rows from an earlier test out of func_info.
        resolver.delete(RECORDS, null, null);
    }

    private void record(long time, int type) {
        ContentValues values = new ContentValues();
        values.put("_time", time);
        values.put("_type", type);
        resolver.insert(RECORDS, values);
    }

    private void sendExcess(int type) {
        // Usage 2048 over threshold 1024 stays the same in every call; only the type extra varies,
        // and that is what the tests assert on.
        AppHost.app().sendBroadcast(new Intent("com.iqoo.secure.action.DATA_USAGE_EXCESS")
                .putExtra("cur_usage", 2048L).putExtra("threshold", 1024L).putExtra("type", type));
    }

    /**
     * Waits until the count grows past before, then requires exactly one new event, so a second
     * report from the same broadcast fails. It returns the event at index before.
     */
    private SingleEvent awaitEvent(int before) {
        AppHost.await("the report", () -> AppHost.events(EVENT).size() > before);
        List<SingleEvent> events = AppHost.events(EVENT);
        assertEquals(before + 1, events.size());
        return events.get(before);
    }

    /** Today's functions are reported in time order; yesterday's records are dropped unreported. */
    @Test
    public void excessReportsTodaysDataUseAndDropsOlderRecords() {
        long now = System.currentTimeMillis();
        // Worked case: 10001 at now-2 and 10004 at now-1 give "10001_10004", while the 10003 row
        // from two days back is left out.
        record(now - 2, 10001);
        record(now - 86400000L * 2, 10003);
        record(now - 1, 10004);
        int before = AppHost.events(EVENT).size();
        sendExcess(1);

        SingleEvent event = awaitEvent(before);
        assertEquals("10001_10004", event.getParams().get("func_info"));
        // Type 1 is reported as "2".
        assertEquals("2", event.getParams().get("threshold"));
        // No row of type 10003 remains, which proves the old record was deleted rather than only
        // skipped.
        try (Cursor cursor = resolver.query(RECORDS, null, "_type=?", new String[]{"10003"}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    /** Limit type 0 is reported as 1; other types are ignored. */
    @Test
    public void onlyLimitTypesZeroAndOneAreReported() {
        record(System.currentTimeMillis() - 1, 10002);
        int before = AppHost.events(EVENT).size();
        // Type 7 goes first; had it been reported, awaitEvent would see two events or a wrong
        // threshold, so the single event with "1" must come from type 0.
        sendExcess(7);
        sendExcess(0);

        SingleEvent event = awaitEvent(before);
        assertEquals("1", event.getParams().get("threshold"));
        assertEquals("10002", event.getParams().get("func_info"));
    }
}
