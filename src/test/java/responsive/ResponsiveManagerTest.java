/*
 * Binds a listener to ResponsiveManager on a set-up activity and feeds it three configurations,
 * logging each callback. Binding reports the current window mode right away. Each later layout
 * call says whether the state changed since the previous call.
 */
package responsive;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;

import com.vivo.safecenter.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The window state the blank page lays itself out by, and when it counts as changed. */
@RunWith(HostRunner.class)
public class ResponsiveManagerTest {
    @Test
    public void aRotationIsAChangeAndARepeatedConfigurationIsNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        ResponsiveManager manager = new ResponsiveManager();
        // bind calls onBindResponsive at once with the current state, which gives the first log
        // entry.
        manager.bind(new ResponsiveListener() {
            @Override
            public Activity getResponsiveSubject() {
                return activity;
            }

            @Override
            public void onBindResponsive(ResponsiveState state) {
                calls.add("bind " + state.windowMode);
            }

            @Override
            public void onResponsiveLayout(Configuration config, ResponsiveState state, boolean sticky) {
                calls.add(state.windowMode + (sticky ? " same" : " changed"));
            }
        });
        // The unchanged portrait configuration reports mode 1 as the same.
        manager.onConfigurationChanged(activity.getResources().getConfiguration());
        // After switching to land, the next call reports mode 16 as changed, and repeating that
        // configuration reports it as the same.
        RuntimeEnvironment.setQualifiers("land");
        manager.onConfigurationChanged(activity.getResources().getConfiguration());
        manager.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(List.of("bind 1", "1 same", "16 changed", "16 same"), calls);
    }
}
