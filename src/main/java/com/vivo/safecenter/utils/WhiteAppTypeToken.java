/*
 * Gson type token capturing ArrayList<WhiteAppEntity>, so the element type survives erasure during
 * deserialization.
 */
package com.vivo.safecenter.utils;

import com.google.gson.reflect.TypeToken;
import com.vivo.safecenter.appforbidden.data.WhiteAppEntity;

import java.util.ArrayList;

final class WhiteAppTypeToken extends TypeToken<ArrayList<WhiteAppEntity>> {
    WhiteAppTypeToken() {
    }
}
