/*
 * Ties the stub to the SecureShareImgService that creates it and returns it from onBind.
 */
package com.vivo.safecenter.securityshareimg;

final class SecureShareImgServiceBinder extends SecureShareImgStub {
    final SecureShareImgService service;

    SecureShareImgServiceBinder(SecureShareImgService service) {
        this.service = service;
    }
}
