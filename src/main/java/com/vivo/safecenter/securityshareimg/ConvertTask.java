/*
 * Runnable built from the arguments of a binder conversion request: mode, target package, image
 * uris and callback. When the service executor runs it, it passes them unchanged to the service's
 * convertUris.
 */
package com.vivo.safecenter.securityshareimg;

import java.util.ArrayList;
import java.util.List;

final class ConvertTask implements Runnable {
    final SecureShareImgServiceBinder holder;
    final String pkgName;
    final String type;
    final List uris;
    final ICallback callback;

    ConvertTask(SecureShareImgServiceBinder secureShareImgServiceBinder, String mode, String targetPackage, ArrayList imageUris, ICallback iCallback) {
        this.holder = secureShareImgServiceBinder;
        this.type = mode;
        this.pkgName = targetPackage;
        this.uris = imageUris;
        this.callback = iCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.service.convertUris(this.type, this.pkgName, this.uris, this.callback);
    }
}
