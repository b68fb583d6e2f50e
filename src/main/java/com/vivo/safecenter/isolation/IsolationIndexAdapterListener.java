package com.vivo.safecenter.isolation;

/**
 * Carries only the owning activity and adds no methods of its own.
 */
final class IsolationIndexAdapterListener implements IsolationListAdapter.OnVirusClickListener {
    final IsolationIndexActivity activity;

    IsolationIndexAdapterListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }
}
