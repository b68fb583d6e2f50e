/*
 * Checks the fault events that SafeCenterUtils.reportTrouble hands to the exception policy
 * manager. A valid report carries its level, trouble flag, version, subtype and reason. Malformed
 * subtypes or reasons are left out of an event that is still sent, while an out-of-range level or
 * trouble value stops the report altogether. Each report is found again by its last argument,
 * which the event stores as "data1".
 */
package app.fault.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.utils.SafeCenterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import vivo.app.epm.ExceptionPolicyManager;

/** Fault events the app reports to the platform's exception policy manager. */
@RunWith(HostRunner.class)
public class ExceptionEventBuilderTest {
    /**
     * Blocks until AppHost has seen a fault event whose "data1" equals data, then returns that
     * event's values; calling it twice for the same text simply finds the same event again.
     */
    private static ContentValues reported(String data) {
        return AppHost.awaitFaultEvent(values -> data.equals(values.getAsString("data1")));
    }

    @Test
    public void aReportCarriesLevelTroubleVersionSubtypeAndReason() {
        // Arguments in order: level 3, trouble 1, subtype, reason, and the "complete" text that
        // later identifies the event.
        SafeCenterUtils.reportTrouble(3, 1, "10095_7", "10095_7_1", "complete");
        ContentValues values = reported("complete");
        assertEquals(3, (int) values.getAsInteger("level"));
        assertEquals(1, (int) values.getAsInteger("trouble"));
        // No version is passed to reportTrouble, so the reporter supplies this value itself.
        assertEquals("4.3.0.1", values.getAsString("version"));
        assertEquals("10095_7", values.getAsString("subtype"));
        assertEquals("10095_7_1", values.getAsString("reason"));
    }

    /**
     * Per these cases, a subtype must start with "10095_" and have text after it, and a reason
     * must start with its subtype plus "_" and have text after that. A bad subtype also drops the
     * reason. Level 6 and trouble 2 are outside what is sent.
     */
    @Test
    public void malformedSubtypesAndReasonsAreDroppedAndBadLevelsNotSent() {
        SafeCenterUtils.reportTrouble(6, 1, "10095_7", "10095_7_1", "level six");
        SafeCenterUtils.reportTrouble(2, 2, "10095_7", "10095_7_1", "trouble two");
        SafeCenterUtils.reportTrouble(2, 0, "7_1", "7_1_1", "foreign subtype");
        SafeCenterUtils.reportTrouble(2, 0, "10095_", "10095__1", "bare subtype");
        SafeCenterUtils.reportTrouble(2, 0, "10095_8", "10095_7_1", "foreign reason");
        SafeCenterUtils.reportTrouble(2, 0, "10095_8", "10095_8_", "bare reason");

        assertNull(reported("foreign subtype").getAsString("subtype"));
        assertNull(reported("foreign subtype").getAsString("reason"));
        assertNull(reported("bare subtype").getAsString("subtype"));
        // Only the reason fails here: "10095_7_1" does not start with subtype "10095_8", so the
        // subtype is still kept.
        assertEquals("10095_8", reported("foreign reason").getAsString("subtype"));
        assertNull(reported("foreign reason").getAsString("reason"));
        assertNull(reported("bare reason").getAsString("reason"));
        // Events are recorded in order, so the two earlier invalid ones would be there by now.
        for (ExceptionPolicyManager.Event event : ExceptionPolicyManager.getInstance().getEvents()) {
            // String.valueOf turns a missing data1 into "null", so events without one are checked
            // instead of throwing.
            assertFalse(String.valueOf(event.values.getAsString("data1")).startsWith("level six"));
            assertFalse(String.valueOf(event.values.getAsString("data1")).startsWith("trouble two"));
        }
    }
}
