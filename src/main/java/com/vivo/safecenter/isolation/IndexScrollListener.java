/*
 * Keeps the add-app-box screen in step with list scrolling: it shows the toolbar's title divider
 * whenever the list is off its top, and moves the index thumb to the letter of the first visible
 * app's label. It reads listView, toolbar, appList, needsRefresh and toastThumb from the activity
 * on each scroll event.
 */
package com.vivo.safecenter.isolation;

import android.text.TextUtils;
import android.view.View;

import com.vivo.safecenter.isolation.data.IsolationAppBoxInfo;
import com.vivo.safecenter.utils.PinyinHelper;

import java.util.Locale;

final class IndexScrollListener implements View.OnScrollChangeListener {
    final IsolationAddAppBoxActivity activity;

    IndexScrollListener(IsolationAddAppBoxActivity isolationAddAppBoxActivity) {
        this.activity = isolationAddAppBoxActivity;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        IsolationAddAppBoxActivity activity = this.activity;
        View firstChild = activity.listView.getChildAt(0);
        if (firstChild != null) {
            if (activity.toolbar != null) {
                // The list counts as scrolled if the first visible row is not row 0, that row's
                // top has moved, or scrollY is positive; only all three at rest hide the divider.
                if ((activity.listView.getFirstVisiblePosition() != 0 || firstChild.getTop() != 0 || scrollY > 0)) {
                    activity.toolbar.setTitleDividerVisibility(true);
                } else {
                    activity.toolbar.setTitleDividerVisibility(false);
                }
            }
        }
        // Thumb updates are skipped while needsRefresh is set, when appList is null, and when the
        // first visible position is past the list's end.
        if (!activity.needsRefresh && activity.appList != null) {
            int firstVisibleItem = activity.listView.getFirstVisiblePosition();
            if (activity.appList.size() > firstVisibleItem) {
                int position = 0;
                String sortLabel = ((IsolationAppBoxInfo) activity.appList.get(activity.listView.getFirstVisiblePosition()))
                        .getLabel();
                if (TextUtils.isEmpty(sortLabel)) {
                    activity.toastThumb.setActivePostion(0);
                } else {
                    char firstChar = sortLabel.charAt(0);
                    if (Character.isLetter(firstChar)) {
                        String sortLabelChar = sortLabel.substring(0, 1);
                        // position is a 1-based counter, so position - 1 is the key's index; e.g.
                        // if the fourth key starts with the label's first letter, ignoring case,
                        // index 3 is set. The loop does not stop, so a later match overrides an
                        // earlier one, and with no match the thumb keeps its old position.
                        for (String sortKey : PinyinHelper.LETTERS) {
                            position++;
                            if (sortKey.toLowerCase(Locale.getDefault()).startsWith(sortLabelChar
                                    .toLowerCase(Locale.getDefault()))) {
                                activity.toastThumb.setActivePostion(position - 1);
                            }
                        }
                    } else {
                        activity.toastThumb.setActivePostion(0);
                    }
                }
            }
        }
    }
}
