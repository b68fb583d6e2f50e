/*
 * Stand-in for the MSA device-id SDK's result listener (com.bun.miitmdid.core.IIdentifierListener), which
 * no registry serves.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
