/*
 * A key paired with a set of string values, held in public mutable fields.
 */
package com.vivo.safecenter.paysafe;

import java.util.HashSet;

public final class PaySafeConfigEntry {
    public String key;
    public HashSet<String> values;
}
