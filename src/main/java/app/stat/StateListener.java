/*
 * Singleton Callback that registers itself with NetworkChangeNotifier the first time getInstance
 * creates it.
 */
package app.stat;

import network.info.Callback;
import network.info.NetworkChangeNotifier;

public final class StateListener implements Callback {
    private static volatile StateListener instance = null;

    @Override
    public final void resetNetworkId() {
        // Both callbacks lock on the singleton, so their bodies run one at a time.
        Object lock = getInstance();
        synchronized (lock) {

        }
    }

    private StateListener() {
        // Registration happens inside the private constructor, and the double-checked lock in
        // getInstance lets it run at most once.
        NetworkChangeNotifier.getInstance().addListener(this);
    }

    public static StateListener getInstance() {
        if (instance == null) {
            synchronized (StateListener.class) {
                if (instance == null) {
                    instance = new StateListener();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onNetworkChanged(int state) {
        Object lock = getInstance();
        synchronized (lock) {

        }
    }
}
