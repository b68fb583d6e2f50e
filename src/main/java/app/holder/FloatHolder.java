/*
 * Mutable box for one float that starts at 0.0 unless a value is given; getValue and setValue read
 * and replace it with no checks.
 */
package app.holder;

public final class FloatHolder {
    private float value;

    public FloatHolder() {
        this.value = 0.0F;
    }

    public FloatHolder(float value) {
        this.value = value;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }
}
