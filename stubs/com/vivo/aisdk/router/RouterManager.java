/*
 * Stand-in for the AI SDK's module router (com.vivo.aisdk.router.RouterManager), which no registry
 * serves: keeps one frame per module prefix from initFrame until releaseFrame. "scenesys/" is the scene
 * frame; the other modules have no use in the app and get a plain frame.
 */
package com.vivo.aisdk.router;

import com.vivo.aisdk.scenesys.SceneFrame;

import java.util.HashMap;
import java.util.Map;

public final class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();

    private final Map<String, IFrame> frames = new HashMap<>();

    private RouterManager() {
    }

    public static RouterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initFrame(final String prefix) {
        if (frames.containsKey(prefix)) {
            return;
        }
        IFrame frame;
        if ("scenesys/".equals(prefix)) {
            frame = new SceneFrame();
        } else {
            frame = new IFrame() {
                @Override
                public String getName() {
                    return prefix;
                }
            };
        }
        frames.put(prefix, frame);
    }

    public synchronized void releaseFrame(String prefix) {
        frames.remove(prefix);
    }

    /** The frame of the module, or null when it was not initialised. */
    public synchronized IFrame getFrame(String prefix) {
        return frames.get(prefix);
    }
}
