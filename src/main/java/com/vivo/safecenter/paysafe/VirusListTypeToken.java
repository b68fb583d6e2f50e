/*
 * Supplies the List<VivoVirusEntity> type that showNextRisk parses virus JSON into.
 */
package com.vivo.safecenter.paysafe;

import com.vivo.safecenter.utils.VivoVirusEntity;

import app.reflect.TypeToken;

import java.util.List;

final class VirusListTypeToken extends TypeToken<List<VivoVirusEntity>> {
    VirusListTypeToken() {
    }
}
