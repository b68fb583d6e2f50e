/*
 * Prepares a Looper on the current thread if it has none and stores it in the owner. It then calls
 * startScan, saving its return in scanState, and blocks in Looper.loop until that looper quits.
 * Exceptions are logged.
 */
package app.scanner;

import android.os.Looper;

import vivo.util.VLog;

final class LooperTask implements Runnable {
    final ForegroundScanner owner;

    LooperTask(ForegroundScanner host){
        owner = host;
    }

    @Override
    public void run(){
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            owner.looper = Looper.myLooper();
            owner.scanState = owner.startScan();
            Looper.loop();
        }
        catch (Exception e){
            VLog.e("SafePay.Scanner", "SafePay.Scanner", e);
        }
    }
}
