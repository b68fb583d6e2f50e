/*
 * Supplies device identifiers to the tracker that SafeCenterApp initialises: four getters forward
 * to IdentifierManager with the stored context, and the other five return null.
 */
package com.vivo.safecenter;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;
import com.vivo.vcodeimpl.identifier.IIdentifier;

final class IdentifierAdapter implements IIdentifier {

    /**
     * Application context from SafeCenterApp.onCreate; read only by the four IdentifierManager
     * lookups.
     */
    final Context context;

    IdentifierAdapter(Context context) {

        this.context = context;

    }

    public final String getGaid() {

        return null;

    }

    public final String getAsid() {

        return null;

    }

    public final String getEmmcid() {

        return null;

    }

    public final String getSN() {

        return null;

    }

    public final String getDid() {

        return null;

    }

    public final String getAaid() {

        return IdentifierManager.getAAID(context);

    }

    public final String getVaid() {

        return IdentifierManager.getVAID(context);

    }

    public final String getOaid() {

        return IdentifierManager.getOAID(context);

    }

    public final String getGuid() {

        return IdentifierManager.getGUID(context);

    }
}
