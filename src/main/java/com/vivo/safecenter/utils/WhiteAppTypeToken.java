package com.vivo.safecenter.utils;

import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import java.util.ArrayList;

/**
 * Subclassing records ArrayList<WhiteAppEntity> in the generic superclass signature, where
 * reflection can read it.
 */
final class WhiteAppTypeToken extends y0.a_2<ArrayList<WhiteAppEntity>> {
    WhiteAppTypeToken() {
    }
}
