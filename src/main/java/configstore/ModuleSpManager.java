/*
 * Lazily created singleton: the nested holder class is initialized on the first getInstance call,
 * and the JVM runs that initialization once even under concurrent calls.
 */
package configstore;

import com.vivo.vcodecommon.RuleUtil;

public final class ModuleSpManager {

    static {
        RuleUtil.genTag("ModuleSPManager");
    }

    ModuleSpManager() {
    }

    public static ModuleSpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {

        private static final ModuleSpManager INSTANCE = new ModuleSpManager();
    }
}
