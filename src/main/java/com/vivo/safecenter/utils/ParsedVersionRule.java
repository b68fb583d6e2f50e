/*
 * Holds one rule parsed by isVersionMatch: an operator code from 1 to 4 and the numeric version it
 * compares against.
 */
package com.vivo.safecenter.utils;

final class ParsedVersionRule {
    private int operator;
    private float value;

    public final float getValue() {
        return value;
    }

    public final int getOperator() {
        return operator;
    }

    public final void setValue(float floatValue) {
        this.value = floatValue;
    }

    public final void setOperator(int intValue) {
        this.operator = intValue;
    }
}
