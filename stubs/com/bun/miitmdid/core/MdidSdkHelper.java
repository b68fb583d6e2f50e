/*
 * Stand-in for the MSA device-id SDK's entry (com.bun.miitmdid.core.MdidSdkHelper), which no registry
 * serves: the ids come from the device identifier service (com.vivo.identifier.IdentifierManager) and are
 * handed to the listener at once.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.identifier.IdentifierManager;

public final class MdidSdkHelper {
    /** The result code of a call that delivered its result. */
    public static final int INIT_OK = 0;

    private MdidSdkHelper() {
    }

    public static int InitSdk(final Context context, boolean isGetOAID, IIdentifierListener listener) {
        final boolean supported = IdentifierManager.isSupported(context);
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return IdentifierManager.getOAID(context);
            }

            @Override
            public String getVAID() {
                return IdentifierManager.getVAID(context);
            }

            @Override
            public String getAAID() {
                return IdentifierManager.getAAID(context);
            }
        };
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return INIT_OK;
    }
}
