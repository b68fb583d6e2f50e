/*
 * Stand-in for the event-tracking SDK's process-exit hook (com.vivo.vcode.interf.IKillProcess), which no
 * registry serves.
 */
package com.vivo.vcode.interf;

public interface IKillProcess {
    /** The app is about to kill its own process: pending work is flushed. */
    void onKillProcess();
}
