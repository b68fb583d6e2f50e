/*
 * Callback contract through which ResponsiveManager gets the activity to measure and delivers
 * computed states.
 */
package responsive;

import android.app.Activity;
import android.content.res.Configuration;

public interface ResponsiveListener {
    Activity getResponsiveSubject();

    void onBindResponsive(ResponsiveState state);

    void onResponsiveLayout(Configuration config, ResponsiveState state, boolean sticky);
}
