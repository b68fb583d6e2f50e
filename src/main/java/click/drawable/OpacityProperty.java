/*
 * Integer animation property whose setter writes a FadeEffect's alpha and then invalidates its
 * owner. Subclasses supply only the getter.
 */
package click.drawable;

import android.util.Property;

public abstract class OpacityProperty<T> extends Property {
    public OpacityProperty() {
        super(Integer.class, "opacity");
    }

    @Override
    public final void set(Object object, Object value) {
        int iValue = (int) value;
        FadeEffect effect = (FadeEffect)object;
        effect.alpha = iValue;
        effect.owner.invalidateEffect();
    }
}
