/*
 * Tests VirusRepository.refresh, which builds two lists. virusList holds installed apps that the
 * security app's virus, fake-app and isolation-risk tables flag. scanResults holds isolated apps.
 * The refresh runs asynchronously and announces itself with a message whose what is 0, so loaded()
 * registers a handler and waits for that message before the lists are read. describe() reduces
 * each entry to "package:isVirus".
 */
package app.isolation.dao;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.vivo.safecenter.AppHost;
import com.vivo.safecenter.HostRunner;
import com.vivo.safecenter.SecurityAppStandIn;
import com.vivo.safecenter.isolation.IsolationHost;
import com.vivo.safecenter.isolation.database.VirusEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The risky and isolated lists the home screen shows, built from the security app's three tables. */
@RunWith(HostRunner.class)
public class VirusRepositoryTest {
    @Before
    public void setUp() {
        IsolationHost.setUp();
    }

    /**
     * Casts each entry to VirusEntity and joins its package name and isVirus value.
     */
    private static List<String> describe(List<?> entities) {
        List<String> out = new ArrayList<>();
        for (Object entity : entities) {
            out.add(((VirusEntity) entity).getPackageName() + ":" + ((VirusEntity) entity).getIsVirus());
        }
        return out;
    }

    /**
     * Registers the handler before calling refresh, so the completion message cannot be missed.
     */
    private static VirusRepository loaded() throws Exception {
        VirusRepository repository = VirusRepository.getInstance();
        AtomicBoolean told = new AtomicBoolean();
        // compareAndSet(false, ...) keeps told true once a what-0 message has arrived, even if
        // other messages follow.
        VirusRepository.addHandler(new Handler(Looper.getMainLooper(), message -> told.compareAndSet(false, message.what == 0)));
        repository.refresh();
        AppHost.await("the refresh", told::get);
        return repository;
    }

    @Test
    public void flaggedInstalledAppsOncePerPackageIsolatedOnesApart() throws Exception {
        SecurityAppStandIn security = IsolationHost.installSecurityApp();
        for (String name : new String[]{"zeta", "alpha", "both", "fm", "box", "ignored", "cleaned", "kept", "quiet"}) {
            IsolationHost.installApp("com.example." + name, name);
        }
        // Virus rows whose last value is 0 or 1 are listed as 1, and -1 is ignored. Both appears
        // once, as a virus, despite its fake-app row. Fake-app and risk rows with "2" are listed
        // as 2. Cleaned, whose rows carry "1", is left out, and gone is not installed.
        security.addVirus("com.example.zeta", "\u767e\u5ea6", "1", "V", "", 0);
        security.addVirus("com.example.alpha", "Alpha", "2", "V", "", 1);
        security.addFakeApp("com.example.both", "Both", "2");
        security.addVirus("com.example.both", "Both", "3", "V", "", 0);
        security.addFakeApp("com.example.fm", "Fm", "2");
        security.addIsolationRisk("com.example.box", "Box", "2");
        security.addVirus("com.example.ignored", "Ignored", "1", "V", "", -1);
        security.addFakeApp("com.example.cleaned", "Cleaned", "1");
        security.addIsolationRisk("com.example.cleaned", "Cleaned", "1");
        security.addVirus("com.example.gone", "Gone", "1", "V", "", 0);
        security.addFakeApp("com.example.kept", "Kept", "2");
        // Isolated apps go only to scanResults: kept carries its fake-app flag 2 and quiet, with
        // no flag, shows 0.
        IsolationHost.isolate("com.example.kept", "com.example.kept");
        IsolationHost.isolate("com.example.quiet", "com.example.quiet");

        VirusRepository repository = loaded();

        // The expected order puts the virus entries first, alpha before zeta, then the 2 entries.
        assertEquals(List.of("com.example.alpha:1", "com.example.zeta:1", "com.example.both:1", "com.example.box:2",
                "com.example.fm:2"), describe(repository.virusList));
        assertEquals(List.of("com.example.kept:2", "com.example.quiet:0"), describe(repository.scanResults));
    }

    /**
     * With no security app installed, virusList is empty. A record for a package that is not
     * installed is also left out of scanResults.
     */
    @Test
    public void withoutTheSecurityAppOnlyIsolatedAppsShow() throws Exception {
        IsolationHost.installApp("com.example.quiet", "Quiet");
        IsolationHost.isolate("com.example.quiet", "com.example.quiet");
        IsolationDao.getInstance(RuntimeEnvironment.getApplication()).insert(IsolationHost.isolated("com.example.removed", null, 0));

        VirusRepository repository = loaded();

        assertEquals(List.of(), describe(repository.virusList));
        assertEquals(List.of("com.example.quiet:0"), describe(repository.scanResults));
    }
}
