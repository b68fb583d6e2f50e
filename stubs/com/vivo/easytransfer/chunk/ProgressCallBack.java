/*
 * Stand-in for the phone-clone SDK's progress callback (com.vivo.easytransfer.chunk.ProgressCallBack),
 * which no registry serves.
 */
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long done, long total);

    /** 0: done; anything else: failed. */
    void onFinish(int code);
}
