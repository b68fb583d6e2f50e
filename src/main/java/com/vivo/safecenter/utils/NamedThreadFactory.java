/*
 * Thread factory that names threads with a fixed prefix and a per-factory counter, so the prefix
 * "scan" yields scan_1, scan_2 and so on. The atomic counter keeps names distinct when threads are
 * created concurrently.
 */
package com.vivo.safecenter.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    private final String namePrefix;
    private final AtomicInteger threadCounter;

    private NamedThreadFactory(String namePrefix2) {
        this.threadCounter = new AtomicInteger(0);
        this.namePrefix = namePrefix2;
    }

    public static NamedThreadFactory create(String namePrefix2) {
        return new NamedThreadFactory(namePrefix2);
    }

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, this.namePrefix + "_" + this.threadCounter.incrementAndGet());
    }
}
