/*
 * Carries the index activity into VirusAdapter, whose click handlers cast their listener to this
 * type to reach it.
 */
package com.vivo.safecenter.isolation;

final class IsolationIndexClickListener implements VirusAdapter.VirusClickListener {
    final IsolationIndexActivity activity;

    IsolationIndexClickListener(IsolationIndexActivity activity) {
        this.activity = activity;
    }
}
