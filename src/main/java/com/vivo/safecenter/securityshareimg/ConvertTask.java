package com.vivo.safecenter.securityshareimg;

import java.util.ArrayList;
import java.util.List;

final class ConvertTask implements Runnable {
    final SecureShareImgServiceBinder holder;
    final String pkgName;
    final String type;
    final List uris;
    final ICallback callback;

    ConvertTask(SecureShareImgServiceBinder secureShareImgServiceBinder, String str, String str2, ArrayList arrayList, ICallback iCallback) {
        this.holder = secureShareImgServiceBinder;
        this.type = str;
        this.pkgName = str2;
        this.uris = arrayList;
        this.callback = iCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.service.convertUris(this.type, this.pkgName, this.uris, this.callback);
    }
}
