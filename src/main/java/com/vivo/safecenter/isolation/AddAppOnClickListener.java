/*
 * Handles the add-app button on the index screen: a click opens IsolationAddAppBoxActivity and
 * then reports a click event with an empty parameter map.
 */
package com.vivo.safecenter.isolation;

import android.content.Intent;
import android.view.View;

import com.vivo.safecenter.utils.DataReportUtils;

import java.util.HashMap;

final class AddAppOnClickListener implements View.OnClickListener {
    final IsolationIndexActivity activity;

    AddAppOnClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The new screen is started before the report, so an exception from the report call cannot
        // stop the navigation.
        this.activity.startActivity(new Intent(this.activity, IsolationAddAppBoxActivity.class));
        int i = IsolationIndexActivity.NONE;
        DataReportUtils.reportEvent("25|213|8|10", new HashMap<>());
    }
}
