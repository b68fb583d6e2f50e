/*
 * Declares the app's transfer service, inheriting all behavior from EasyTransferService.
 */
package com.vivo.safecenter.transfer;

import com.vivo.easytransfer.service.EasyTransferService;

public class SafeCenterTransferService extends EasyTransferService {
}
