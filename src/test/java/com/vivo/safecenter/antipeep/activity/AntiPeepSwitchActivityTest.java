/*
 * Drives the anti-peep switch page under Robolectric and checks what it writes to Settings.Secure,
 * the face-enrolment activity it starts for a result, and the consent rows it inserts through a
 * content provider. Each test builds the activity through an ActivityController, clicks a switch
 * or a link span, then reads the switch state, the setting or the started intent. Turning a switch
 * on is a two-step flow: the click only starts enrolment, and the result that comes back decides
 * the new state. ConsentRecords keeps inserted values in a static list, so the first test can poll
 * for rows written off the main thread.
 */
package com.vivo.safecenter.antipeep.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;
import com.vivo.safecenter.StubProvider;
import com.vivo.safecenter.useragreement.DetailAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(HostRunner.class)
public class AntiPeepSwitchActivityTest {
    /**
     * Settings.Secure values are seeded and read through this resolver of the test application,
     * which is the one the activity runs in.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Turning a switch on without an enrolled face sends the user to face enrolment; a successful
     * enrolment turns the setting on, and leaving the page records the consent.
     */
    @Test
    public void switchOnGoesThroughFaceEnrolmentAndRecordsConsent() throws Exception {
        // Registered before the activity is built. Its onCreate clears rows, so records from an
        // earlier test do not count toward the two expected here.
        Robolectric.setupContentProvider(ConsentRecords.class, "com.vivo.abe.user.conset.record.provider");
        // Started with the anti-peep action and from=settings. setup() runs create, start and
        // resume, so the switches are laid out and clickable.
        ActivityController<AntiPeepSwitchActivity> controller = Robolectric.buildActivity(AntiPeepSwitchActivity.class,
                new Intent("com.vivo.safecenter.anti_peep").putExtra("from", "settings")).setup();
        AntiPeepSwitchActivity activity = controller.get();
        CompoundButton browser = activity.findViewById(R.id.switch_hide_browser_records);

        // With no enrolled face, the click leaves the switch unchanged and starts enrolment for a
        // result instead.
        browser.performClick();
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.intent.vivo.FACE_ENROLL_TRANSPARENT", enrol.intent.getAction());
        assertEquals("com.vivo.faceunlock", enrol.intent.getPackage());
        assertEquals("intellect_hiding", enrol.intent.getStringExtra("from"));
        // Until enrolment returns, both the switch and the setting stay off. The read defaults to
        // 0, so a missing key also counts as off.
        assertFalse(browser.isChecked());
        assertEquals(0, Settings.Secure.getInt(resolver, "anti_peep_hide_browser_records", 0));

        // Result code 120 with enrolState=true is the success case. Only then are the switch
        // checked and 1 written.
        shadowOf(activity).receiveResult(enrol.intent, 120, new Intent().putExtra("enrolState", true));
        assertTrue(browser.isChecked());
        assertEquals(1, Settings.Secure.getInt(resolver, "anti_peep_hide_browser_records", 0));

        // The consent inserts follow the page being left, so the lifecycle is driven through to
        // destroy before polling.
        controller.pause().stop().destroy();
        // written on a background thread
        AppHost.await("the consent records", () -> ConsentRecords.rows.size() >= 2);
        // await only guarantees at least two rows; this pins the count to exactly two. The loop
        // then requires every row to name the browser-records key with agree=1.
        assertEquals(2, ConsentRecords.rows.size());
        for (ContentValues row : ConsentRecords.rows) {
            assertEquals("anti_peep_hide_browser_records", row.getAsString("path"));
            assertEquals(1, (int) row.getAsInteger("agree"));
        }
    }

    /** The notification row needs banners on; a failed enrolment changes nothing; switching off needs no face. */
    @Test
    public void headsUpNeedsBannersAndOnlyEnrolmentSuccessTurnsOn() {
        // Built without an intent, and vivo_show_heads_up_master_switch is still unset, so the
        // heads-up row starts disabled with its tip shown.
        ActivityController<AntiPeepSwitchActivity> controller = Robolectric.buildActivity(AntiPeepSwitchActivity.class).setup();
        AntiPeepSwitchActivity activity = controller.get();
        CompoundButton headsUp = activity.findViewById(R.id.switch_hide_heads_up);
        assertFalse(headsUp.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_heads_forbid_tips).getVisibility());
        // The new master-switch value only shows after pause and resume, which is where the page
        // picks it up again.
        Settings.Secure.putInt(resolver, "vivo_show_heads_up_master_switch", 1);
        controller.pause().resume();
        assertTrue(headsUp.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_heads_forbid_tips).getVisibility());

        headsUp.performClick();
        ShadowActivity.IntentForResult enrol = shadowOf(activity).getNextStartedActivityForResult();
        // Two failing results: a canceled code despite enrolState=true, then code 120 with
        // enrolState=false. Neither may turn anything on, so only 120 together with true counts as
        // success.
        shadowOf(activity).receiveResult(enrol.intent, Activity.RESULT_CANCELED, new Intent().putExtra("enrolState", true));
        shadowOf(activity).receiveResult(enrol.intent, 120, new Intent().putExtra("enrolState", false));
        assertFalse(headsUp.isChecked());
        assertEquals(0, Settings.Secure.getInt(resolver, "anti_peep_hide_heads_up_detail", 0));

        // already on (e.g. set from Settings): turning it off needs no camera or face
        Settings.Secure.putInt(resolver, "anti_peep_hide_heads_up_detail", 1);
        // The resume makes the page read the value just written, so the switch is on before the
        // click turns it off.
        controller.pause().resume();
        headsUp.performClick();
        // No enrolment is started for turning off. Because the read defaults to 1, the result
        // proves a 0 was really written.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, Settings.Secure.getInt(resolver, "anti_peep_hide_heads_up_detail", 1));
    }

    /** The agreement links open the user agreement and the privacy policy, each read from the app's assets. */
    @Test
    public void agreementLinksShowAgreementAndPolicy() {
        AntiPeepSwitchActivity activity = Robolectric.buildActivity(AntiPeepSwitchActivity.class).setup().get();
        TextView links = activity.findViewById(R.id.user_agreement_textview);
        // Collects every ClickableSpan over the whole text. The loop relies on the first being the
        // agreement link and the second the privacy policy.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        String[] titles = {"Anti-peep user agreement", "Anti-peep privacy policy"};
        String[] texts = {"By turning on anti-peep", "Anti-peep uses the front camera"};
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(links);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DetailAgreementActivity.class.getName(), started.getComponent().getClassName());
            // AGREEMENT_TYPE is i + 1: 1 for the agreement and 2 for the policy. A 0 would mean
            // the extra is missing.
            assertEquals(i + 1, started.getIntExtra("AGREEMENT_TYPE", 0));
            // The started intent is fed straight into a new DetailAgreementActivity, so its title
            // and the start of its body can be checked.
            DetailAgreementActivity page = Robolectric.buildActivity(DetailAgreementActivity.class, started).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.agreement_title_core)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.agreement_content_core)).getText().toString()
                    .startsWith(texts[i]));
        }
    }

    /** Stand-in for the system's consent-record provider. */
    public static class ConsentRecords extends StubProvider {
        /**
         * Static so the test can read what the provider instance Robolectric creates received. A
         * CopyOnWriteArrayList lets inserts from a background thread run while the test polls
         * size().
         */
        static final List<ContentValues> rows = new CopyOnWriteArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned URI ends in the running row count; for example, the second insert
            // yields the given URI plus "/2".
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
    }
}
