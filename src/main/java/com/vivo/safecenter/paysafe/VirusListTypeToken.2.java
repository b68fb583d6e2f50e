package com.vivo.safecenter.paysafe;

import com.vivo.safecenter.utils.VivoVirusEntity;

import java.util.List;

import reflect.GenericTypeHolder;

/**
 * Subclassing fixes List<VivoVirusEntity> in the superclass signature, where reflection can read
 * it.
 */
final class VirusListTypeToken extends GenericTypeHolder<List<VivoVirusEntity>> {
}
