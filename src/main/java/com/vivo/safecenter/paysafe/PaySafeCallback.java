/*
 * Marker interface with no methods; PaySafeManager casts the stored callback to PaySafeUIService.
 */
package com.vivo.safecenter.paysafe;

interface PaySafeCallback {

}
