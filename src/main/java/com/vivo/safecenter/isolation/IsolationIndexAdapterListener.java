/*
 * Implements the virus-entity adapter's click listener interface and keeps only a reference to the
 * index activity.
 */
package com.vivo.safecenter.isolation;

final class IsolationIndexAdapterListener implements VirusEntityAdapter.OnVirusClickListener {
    final IsolationIndexActivity activity;

    IsolationIndexAdapterListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }
}
