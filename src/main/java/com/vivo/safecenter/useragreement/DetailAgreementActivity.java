/*
 * Shows either the user agreement or the privacy policy, chosen by the AGREEMENT_TYPE intent
 * extra. onCreate wires up the toolbar and scroll view. It then parses the policy text as XML to
 * take the first bold text as the title and the last two paragraphs as subtitle and footer. The
 * HTML after the first closing paragraph tag is rendered into the accessibility-aware content
 * view, and the logo matches the chosen document.
 */
package com.vivo.safecenter.useragreement;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.SharedHelpers;

import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.utils.FontUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import htmltag.HtmlTagHandler;

import app.ui.PrivacyPolicyUtils;

import vivo.util.VLog;

public class DetailAgreementActivity extends BaseReportActivity {
    /**
     * A value of 1, the default for a missing extra, selects the user agreement; any other value
     * selects the privacy policy. The field stays 0 when getIntent is null, which also selects the
     * privacy policy.
     */
    private int agreementType;
    private SpannableAccessibilityTextView contentView;
    private TextView footerView;
    private ImageView logoView;
    private VFastScrollView scrollView;
    private TextView subtitleView;
    private VToolbar toolbar;
    private TextView titleView;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        boolean isUserAgreement = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_agreement_core);
        toolbar = (VToolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        scrollView = (VFastScrollView) findViewById(R.id.agreement_scroll_view_core);
        scrollView.setScrollBarEnabled(true);
        bindScrollWidget(toolbar, scrollView);
        contentView = (SpannableAccessibilityTextView) findViewById(R.id.agreement_content_core);
        logoView = (ImageView) findViewById(R.id.agreement_logo_core);
        titleView = (TextView) findViewById(R.id.agreement_title_core);
        subtitleView = (TextView) findViewById(R.id.agreement_subtitle_core);
        footerView = (TextView) findViewById(R.id.agreement_footer_core);

        // Spring and edge effects are set by reflection. If the scroll view lacks these methods,
        // the lookup throws and is only logged, so the screen still opens.
        try {
            ScrollView.class.getMethod("setSpringEffect", new Class[]{Boolean.TYPE}).invoke(scrollView, new Object[]{Boolean.TRUE});
        } catch (Exception e) {
            SharedHelpers.logErrorWithMessage(e, new StringBuilder("setSpringEffect error :"), "SpringAnimUtils");
        }
        try {
            ScrollView.class.getMethod("setEdgeEffect", new Class[]{Boolean.TYPE}).invoke(scrollView, new Object[]{Boolean.FALSE});
        } catch (Exception e) {
            SharedHelpers.logErrorWithMessage(e, new StringBuilder("setEdgeEffect error :"), "SpringAnimUtils");
        }
        try {
            if (getIntent() != null) {
                agreementType = getIntent().getIntExtra("AGREEMENT_TYPE", 1);
            }
        } catch (Exception e) {
            SharedHelpers.logErrorWithMessage(e, new StringBuilder("getIntent error = "), "DetailAgreementActivity");
        }
        if (agreementType != 1) {
            isUserAgreement = false;
        }
        HtmlTagHandler htmlTagHandler = new HtmlTagHandler(getApplicationContext());
        String privacyPolicy = isUserAgreement ? PrivacyPolicyUtils.getUserAgreement(this) : PrivacyPolicyUtils.getPrivacyPolicy(this);
        // The root element gives the parser a single document element, because the policy text can
        // hold several top-level tags.
        String wrappedPolicy = SharedHelpers.concat("<root>", privacyPolicy, "</root>");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        ArrayList headers = new ArrayList();
        try {
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(wrappedPolicy.getBytes()));
            // Any parse error or missing node leaves the catch block with fewer than three entries
            // collected.
            headers.add(document.getElementsByTagName("b").item(0).getFirstChild().getNodeValue());
            NodeList paragraphs = document.getElementsByTagName("p");
            // Example: with five p elements, items 3 and 4 supply the subtitle and footer.
            headers.add(paragraphs.item(paragraphs.getLength() - 2).getFirstChild().getNodeValue());
            headers.add(paragraphs.item(paragraphs.getLength() - 1).getFirstChild().getNodeValue());
        } catch (Exception e) {
        }
        // The headers are set only when all three were read; otherwise the title, subtitle and
        // footer keep their inflated text.
        if (headers.size() == 3) {
            titleView.setText((CharSequence) headers.get(0));
            titleView.setTypeface(FontUtils.TextTypefaceCache.getTextTypeface(getApplicationContext(), 60));
            subtitleView.setText((CharSequence) headers.get(1));
            footerView.setText((CharSequence) headers.get(2));
        }
        try {
            // Skips everything through the first closing paragraph tag, whose length is 4. If
            // there is none, indexOf gives -1 and the substring starts at index 3. Any rendering
            // exception is logged and the content stays empty.
            contentView.setHtmlText(Html.fromHtml(privacyPolicy.substring(privacyPolicy.indexOf("</p>") + 4), 0, null, htmlTagHandler));
        } catch (Exception e) {
            VLog.e("DetailAgreementActivity", "", e);
        }
        logoView.setImageResource(isUserAgreement ? R.drawable.ic_user_agreement : R.drawable.ic_privacy_policy);
    }
}
