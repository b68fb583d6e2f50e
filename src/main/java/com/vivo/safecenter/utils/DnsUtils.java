/*
 * Runs one fixed shell command through the daemon service on a worker thread and returns the text
 * it produced. getDnsInfo starts a new ShellScriptRunner on each call, waits a bounded time for
 * it, and then reads the output field that the worker wrote. A null result can mean the daemon was
 * missing, the call failed or the wait timed out.
 */
package com.vivo.safecenter.utils;

import android.os.RemoteException;

import com.vivo.services.daemon.VivoDmServiceProxy;

import systemprops.ServiceManagerHelper;
import vivo.util.VLog;

public final class DnsUtils {

    /**
     * Worker thread whose only result is the output field, which stays null unless the daemon call
     * returns.
     */
    private static final class ShellScriptRunner extends Thread {
        private final String command;
        private String output = null;

        @Override
        public final void run() {
            try {
                VivoDmServiceProxy vivoDmServiceProxy = VivoDmServiceProxy.asInterface(ServiceManagerHelper.getDaemonBinder());
                if (vivoDmServiceProxy != null) {
                    try {
                        this.output = vivoDmServiceProxy.runShellWithResult(this.command);
                    } catch (RemoteException e) {
                        SafeCenterLog.logDebug("TorriLix dnsUtils", "ScriptRunner run shell script, RemoteException: " + e);
                    }
                }
            } catch (Exception e2) {
                SafeCenterLog.logDebug("TorriLix dnsUtils", "ScriptRunner, Exception : " + e2);
            }
        }

        public ShellScriptRunner() {
            this.command = "Ar2pNv4JgLT64337yIgCTIm2ddLivD464nVM/lyKbU7dSJc030l9txiFCBpfbCNH/m7cetdaykgVejbQdvVHu22bz62jxG/bWIW2tk776iKwAoofLovifzsixUWynm4lpO9+1RpGV/M3L/PnlLTKPvvkPNvZepKchpRh7DeyQdqR2rVAEDKiq6A0PI56l8zuiyKnCjCALvvzFTSwzweMz+4iNxe0rhSDLM08iBCn4T0Rz3jS17zE2xWdvUHWhsg5MA6WJQaEADdtmG7J63i0aFNMXZePfN1Y51zGw0scykCqcM3o0rU5a4nBLmpsmZagf2/J7oUCieHNfzXcgUB1qA==";
        }
    }

    public static String getDnsInfo() {
        ShellScriptRunner mGetDnsTask = new ShellScriptRunner();
        mGetDnsTask.start();
        try {
            // Waits at most 1000 ms. If the worker is still running, it is interrupted and given
            // up to 200 ms more across the two joins, so the caller blocks for about 1.2 s at
            // worst.
            mGetDnsTask.join(1000);
            boolean alive = mGetDnsTask.isAlive();
            if (alive) {
                mGetDnsTask.interrupt();
                mGetDnsTask.join(150);
                mGetDnsTask.join(50);
            }
        } catch (Exception e) {
            VLog.e("TorriLix dnsUtils", "Exception = " + e.getMessage());
        }

        return mGetDnsTask.output;
    }
}
