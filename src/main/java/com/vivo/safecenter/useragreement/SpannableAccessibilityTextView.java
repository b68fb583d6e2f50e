/*
 * Text view that, when TalkBack is on, splits its HTML text into paragraphs and exposes each one
 * as its own virtual accessibility node. setHtmlText sets the text and splits it on blank lines.
 * It then finds each piece in the full text with a forward search that resumes from the previous
 * match, and hands the (offset, text) pairs to the helper. The ExploreByTouchHelper subclass maps
 * hover points to a paragraph by its line bounds and fills in each node's bounds and description.
 * onFinishInflate must run before any hover or focus event, since those use the helper it creates.
 */
package com.vivo.safecenter.useragreement;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.common.ui.widget.Text55sView;

import java.util.ArrayList;
import java.util.List;

public class SpannableAccessibilityTextView extends Text55sView {
    private TextSpanAccessHelper accessHelper;

    /**
     * 文本无障碍支持类
     */
    private final class TextSpanAccessHelper extends ExploreByTouchHelper {
        /**
         * Each pair holds a paragraph's start offset in the view text and its text. The list index
         * serves as the virtual view id.
         */
        private List<Pair<Integer, CharSequence>> spans;
        private final Rect tmpRect = new Rect();

        public TextSpanAccessHelper(View host) {
            super(host);
        }

        /**
         * span坐标信息
         */
        private void computeSpanBounds(Pair<Integer, CharSequence> span) {
            // The result goes into tmpRect rather than being returned, so callers read tmpRect
            // right after the call. The rect spans the full view width, from the top of the start
            // line to the bottom of the end line, and is then stretched downward.
            SpannableAccessibilityTextView view = SpannableAccessibilityTextView.this;
            Layout layout = view.getLayout();
            int sStartLine = layout.getLineForOffset(span.first.intValue());
            int sendLine = layout.getLineForOffset(span.first.intValue() + span.second.length());
            layout.getLineBounds(sStartLine, tmpRect);
            int sVTop = tmpRect.top;
            layout.getLineBounds(sendLine, tmpRect);
            tmpRect.top = sVTop;
            tmpRect.left = 0;
            tmpRect.right = view.getWidth();
            int sLineCount = sendLine - sStartLine;
            if (sLineCount > 0) {
                // Example: a start-line top of 100 and an end-line bottom of 250 across two line
                // steps give a height of 150, so the bottom becomes 325.
                tmpRect.bottom += (tmpRect.height() / sLineCount);
            } else if (sStartLine == sendLine) {
                // A one-line span doubles in height: a line from 100 to 150 ends at 200.
                tmpRect.bottom += tmpRect.height();
            }
        }

        @Override
        protected final int getVirtualViewAt(float x, float y) {
            int sX = (int) x;
            int sY = (int) y;
            Layout layout = SpannableAccessibilityTextView.this.getLayout();
            // Returns Integer.MIN_VALUE, the helper's invalid id, when there are no spans or
            // layout or no span holds the point. A null entry stops the scan.
            if (spans != null) {
                if (layout != null) {
                    int spanSize = spans.size();
                    for (int index = 0; index < spanSize; index++) {
                        Pair<Integer, CharSequence> span = spans.get(index);
                        if (span == null) {
                            return Integer.MIN_VALUE;
                        }
                        computeSpanBounds(span);
                        // Spans are tested in list order, so where the stretched rectangles
                        // overlap, the earlier paragraph wins.
                        if (tmpRect.contains(sX, sY)) {
                            return index;
                        }
                    }
                }
            }
            return Integer.MIN_VALUE;
        }

        @Override
        protected final void getVisibleVirtualViews(List<Integer> list) {
            if (spans == null) {
                return;
            }
            int sSpanSize = spans.size();
            for (int index = 0; index < sSpanSize; index++) {
                list.add(Integer.valueOf(index));
            }
        }

        @Override
        protected final void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat nodeInfo) {
            // The id is an index into spans from getVisibleVirtualViews, and the layout must exist
            // because computeSpanBounds reads it.
            Pair<Integer, CharSequence> sPair = spans.get(virtualViewId);
            computeSpanBounds(sPair);
            nodeInfo.setBoundsInParent(tmpRect);
            nodeInfo.setClassName(View.class.getName());
            nodeInfo.setClickable(false);
            // Focusable so TalkBack can move to each paragraph and read its content description.
            nodeInfo.setFocusable(true);
            nodeInfo.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            nodeInfo.setContentDescription(sPair.second);
        }

        /**
         * The paragraph nodes are read-only: no action is performed on them.
         */
        @Override
        protected final boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            return false;
        }

        public final void setSpans(ArrayList list) {
            spans = list;
        }
    }

    public SpannableAccessibilityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableAccessibilityTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final boolean dispatchHoverEvent(MotionEvent event) {
        // Hover events go to the helper first so touch exploration reaches the paragraph nodes.
        // Only events the helper does not handle reach normal view handling.
        return accessHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        accessHelper = new TextSpanAccessHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessHelper);
    }

    @Override
    protected final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        accessHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Clears the node's own text when it reports TextView as its class, leaving the paragraph
        // nodes to carry the content.
        if (TextUtils.equals(TextView.class.getName(), info.getClassName())) {
            info.setText(null);
        }
    }

    public void setHtmlText(CharSequence text) {
        super.setText(text);
        // Paragraph nodes are built only when TalkBack is on. Otherwise the helper keeps its
        // previous list, which may be null.
        if (AccessibilityUtil.isOpenTalkback()) {
            if (TextUtils.isEmpty(getText())) {
                return;
            }
            String sourceText = getText().toString();
            String nlSymbol = "\n\n";
            // Example: "A\n\nB\n\nA" splits into A, B, A. A is found at 0, B is searched from 0
            // and found at 3, and the last A is searched from 3 and found at 6.
            String[] nlStrs = sourceText.split(nlSymbol);
            int nlStrsCnt = nlStrs.length;
            ArrayList<Pair<Integer, CharSequence>> spans = new ArrayList<>(nlStrsCnt);
            if (nlStrsCnt > 0) {
                int preIndex = 0;
                for (int index = 0; index < nlStrsCnt; index++) {
                    String subStr = nlStrs[index];
                    // Empty pieces, which come from runs of more than two newlines, add no span.
                    if (TextUtils.isEmpty(sourceText) || TextUtils.isEmpty(subStr)) {
                        continue;
                    }
                    int totalLen = sourceText.length();
                    int subLen = subStr.length();
                    int curPos = 0;
                    if (preIndex >= 0 && preIndex < totalLen) {
                        curPos = preIndex;
                    }

                    int subTmpCurPos  = -1;
                    // Sunday-style search; the step keeps its last value when the window is at the end
                    int lastStep = -1;
                    // Each pass compares the window at curPos with subStr. On a mismatch it shifts
                    // by subLen minus the last index in subStr of the character just past the
                    // window.
                    while (curPos <= totalLen - subLen) {

                        int subTmpPos = 0;
                        while(  subTmpPos < subLen) {
                            if (sourceText.charAt(subTmpPos + curPos) != subStr.charAt(subTmpPos)) {
                                break;
                            } else {
                                subTmpPos++;
                            }
                        }

                        if(subTmpPos  ==  subLen) {
                            subTmpCurPos  = curPos;
                            break ;
                        }

                        int subLastIndex = subLen;

                        if(curPos != totalLen - subLen) {
                            Character curChar = sourceText.charAt(curPos + subLastIndex);

                            int tempIndex;
                            for(tempIndex = subStr.length() - 1; tempIndex >= 0; --tempIndex) {
                                if(subStr.charAt(tempIndex) == curChar) {
                                    break;
                                }
                            }

                            // Example: for subStr "abc", a next character 'b' gives tempIndex 1
                            // and a step of 2, lining that 'b' up with the one in subStr. A
                            // character not in subStr gives tempIndex -1 and a step of 4.
                            lastStep = subLastIndex - tempIndex;
                        }
                        curPos += lastStep;
                    }

                    // A piece not found from preIndex onward adds no span, and preIndex keeps its
                    // value.
                    if (subTmpCurPos < 0) {
                        continue;
                    }

                    int dataVal = subTmpCurPos;
                    spans.add(new Pair(dataVal, text.subSequence(subTmpCurPos, subTmpCurPos + subStr.length())));
                    // The next search starts at this match's start, not its end.
                    preIndex = subTmpCurPos;
                }
                // Replaces the helper's list; virtual view ids are indexes into it.
                accessHelper.setSpans(spans);
            }
        }
    }
}
