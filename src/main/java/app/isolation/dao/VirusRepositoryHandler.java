/*
 * Rebuilds the flagged-app lists of a VirusRepository on the handler's looper and tells listeners
 * when they are ready. Message 1 merges the results of queryVirusApps so each package appears
 * once, then splits them against the isolation database. Packages already recorded there go to
 * scanResults, and the rest are sorted into virusList. Every handler in VirusRepository.handlers
 * then receives message 0; with no handlers the lists are emptied instead.
 */
package app.isolation.dao;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.safecenter.isolation.database.IsolationEntity;
import com.vivo.safecenter.isolation.database.VirusEntity;
import com.vivo.safecenter.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import vivo.util.VLog;

final class VirusRepositoryHandler extends Handler {
    /**
     * Repository whose query method, context and list fields this handler reads and replaces.
     */
    final VirusRepository repository;

    VirusRepositoryHandler(VirusRepository repository, Looper looper) {
        super(looper);
        this.repository = repository;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            VLog.d("ISecureVirusRepository", "MSG_ISOLATION_BOX_REFRESH : ");
            VirusRepository repository = this.repository;

            List<VirusEntity> queryVirusApps = repository.queryVirusApps();
            HashMap hashMap = new HashMap();

            // One entry per package: a type 1 entry replaces any earlier one, a type 2 entry only replaces another type 2.
            for (VirusEntity virusEntity : queryVirusApps) {
                // Example for one package: type 2 then type 1 leaves the type 1 entry, type 1 then
                // type 2 keeps the type 1, and two type 2 entries keep the later one.
                VirusEntity virusEntity2 = (VirusEntity) hashMap.get(virusEntity.getPackageName());
                if (virusEntity2 != null) {
                    if (virusEntity.getIsVirus() == 1) {
                        hashMap.put(virusEntity.getPackageName(), virusEntity);
                    } else if (virusEntity.getIsVirus() == 2 && virusEntity2.getIsVirus() == 2) {
                        hashMap.put(virusEntity.getPackageName(), virusEntity);
                    }
                } else {
                    hashMap.put(virusEntity.getPackageName(), virusEntity);
                }
            }

            // HashMap iteration order is not defined, so this list gets its order only from the
            // sort below.
            ArrayList arrayList = new ArrayList();
            Iterator it = hashMap.keySet().iterator();
            while (it.hasNext()) {
                arrayList.add((VirusEntity) hashMap.get((String) it.next()));
            }

            ArrayList arrayList2 = new ArrayList();
            // Walks every isolation record, moving any matching flagged entry out of the list so
            // that each package ends up in just one of the two lists.
            List<IsolationEntity> allIsolationDetails = IsolationDao.getInstance(repository.context).queryAllIsolationDetails();
            for (IsolationEntity isolationEntity : allIsolationDetails) {
                VirusEntity virusEntity2 = null;

                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    VirusEntity virusEntity3 = (VirusEntity) it2.next();
                    if (isolationEntity.packageName.equals(virusEntity3.getPackageName())) {
                        virusEntity2 = virusEntity3;
                        break;
                    }
                }

                if (virusEntity2 != null) {
                    arrayList.remove(virusEntity2);
                    arrayList2.add(virusEntity2);
                } else if (repository.isAppInstalled(isolationEntity.packageName)) {
                    // A recorded package that no query flagged but that is still installed is
                    // listed with type 0 and empty virus fields; an uninstalled one is left out.
                    arrayList2.add(new VirusEntity(isolationEntity.packageName, isolationEntity.appName, "", "", "", 0));
                }
            }

            // Only entries outside the isolation database get sort letters and sorting;
            // scanResults keeps the isolation records' order.
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                VirusEntity virusEntity2 = (VirusEntity) it3.next();
                virusEntity2.setSortLetters(PinyinHelper.getSortLetters(virusEntity2.getSoftName()));
            }
            Collections.sort(arrayList);

            // Both fields are replaced with new lists rather than updated in place.
            repository.virusList = arrayList;
            repository.scanResults = arrayList2;

            // With no listeners the fresh lists are cleared, so nothing stays cached.
            if (VirusRepository.handlers.isEmpty()) {
                repository.virusList.clear();
                repository.scanResults.clear();
                return;
            }

            Iterator it4 = VirusRepository.handlers.iterator();
            while (it4.hasNext()) {
                Handler handler = (Handler) it4.next();
                // Each listener gets an empty message whose what is 0.
                Message obtainMessage = handler.obtainMessage(0);
                obtainMessage.sendToTarget();
            }
        }
    }
}
