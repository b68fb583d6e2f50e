/*
 * Opens DetailAgreementActivity with an AGREEMENT_TYPE extra and checks which document it shows.
 * Type 1 gives the user agreement with its logo. Type 2 gives the privacy policy with a subtitle,
 * a footer and its own logo. Helpers read a TextView's text and the resource id the logo drawable
 * was built from.
 */
package com.vivo.safecenter.useragreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;
import com.vivo.safecenter.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The anti-peep agreement screen: the user agreement or the privacy policy from the app's assets. */
@RunWith(HostRunner.class)
public class DetailAgreementActivityTest {
    private static Activity show(int type) {
        // setup() runs create, start and resume, so the views are filled in before the test reads
        // them.
        return Robolectric.buildActivity(DetailAgreementActivity.class,
                new Intent(AppHost.app(), DetailAgreementActivity.class).putExtra("AGREEMENT_TYPE", type)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int logo(Activity activity) {
        // getCreatedFromResId gives the resource the drawable came from, so the logo is compared
        // by resource id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.agreement_logo_core)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheUserAgreementOrThePrivacyPolicy() {
        Activity agreement = show(1);
        assertEquals("Anti-peep user agreement", text(agreement, R.id.agreement_title_core));
        // Only one heading of the long body text is looked for, so other wording in the document
        // does not affect the test.
        assertTrue(text(agreement, R.id.agreement_content_core).contains("1. Notification details"));
        assertEquals(R.drawable.ic_user_agreement, logo(agreement));

        Activity policy = show(2);
        assertEquals("Anti-peep privacy policy", text(policy, R.id.agreement_title_core));
        // Subtitle and footer are checked only for the policy, since the test expects only that
        // document to fill them.
        assertEquals("Updated: 1 June 2023", text(policy, R.id.agreement_subtitle_core));
        assertEquals("Effective: 1 July 2023", text(policy, R.id.agreement_footer_core));
        assertTrue(text(policy, R.id.agreement_content_core).contains("3. No face data leaves the device."));
        assertEquals(R.drawable.ic_privacy_policy, logo(policy));
    }
}
