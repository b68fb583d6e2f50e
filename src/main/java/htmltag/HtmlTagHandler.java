package htmltag;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.xml.sax.XMLReader;

/**
 * Renders the numbered lists of the agreement HTML, which Html leaves out: the items of an
 * &lt;ol&gt; lose the bullet Html gave each &lt;li&gt; and get "1. ", "2. " ... instead, indented
 * by 16 dp.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final int indent;
    private final ArrayDeque<Integer> listStarts = new ArrayDeque<>();

    public HtmlTagHandler(Context context) {
        this.indent = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"ol".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            listStarts.push(output.length());
            return;
        }
        if (listStarts.isEmpty()) {
            return;
        }
        int start = listStarts.pop();
        BulletSpan[] items = output.getSpans(start, output.length(), BulletSpan.class);
        Arrays.sort(items, (a, b) -> output.getSpanStart(a) - output.getSpanStart(b));
        // Last item first, so the inserted numbers do not move the items still to do.
        for (int i = items.length - 1; i >= 0; i--) {
            int itemStart = output.getSpanStart(items[i]);
            int itemEnd = output.getSpanEnd(items[i]);
            output.removeSpan(items[i]);
            String number = (i + 1) + ". ";
            output.insert(itemStart, number);
            output.setSpan(new LeadingMarginSpan.Standard(indent), itemStart, itemEnd + number.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
