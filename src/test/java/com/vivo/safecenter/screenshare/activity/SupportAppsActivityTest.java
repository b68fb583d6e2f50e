/*
 * Installs one meeting app with its own label, builds SupportAppsActivity, and reads every
 * non-header row of its list through the adapter, checking the title and that an icon is set. The
 * expected array fixes both the order of the apps and the name each one is shown under.
 */
package com.vivo.safecenter.screenshare.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class SupportAppsActivityTest {
    /** The five meeting apps in list order: an installed one under its own name, the others under bundled names. */
    @Test
    public void listsMeetingAppsInstalledOrNot() {
        PackageInfo wecom = new PackageInfo();
        wecom.packageName = "com.tencent.wework";
        wecom.applicationInfo = new ApplicationInfo();
        wecom.applicationInfo.packageName = wecom.packageName;
        // The installed app must be shown under this label instead of its bundled name.
        wecom.applicationInfo.nonLocalizedLabel = "WeCom 4.1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wecom);

        SupportAppsActivity activity = Robolectric.buildActivity(SupportAppsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.liveListView);
        ListAdapter adapter = list.getAdapter();
        // Header views are counted in the adapter, so the app rows start after them.
        String[] names = new String[adapter.getCount() - list.getHeaderViewsCount()];
        for (int i = 0; i < names.length; i++) {
            android.view.View row = adapter.getView(i + list.getHeaderViewsCount(), null, list);
            names[i] = ((TextView) row.findViewById(R.id.text_title)).getText().toString();
            // Every row has an icon drawable, whether or not its app is installed.
            assertNotNull(names[i], ((ImageView) row.findViewById(R.id.view_icon)).getDrawable());
        }
        assertArrayEquals(new String[]{"DingTalk", "Tencent Meeting", "WeCom 4.1", "Feishu", "UMeeting"}, names);
    }
}
