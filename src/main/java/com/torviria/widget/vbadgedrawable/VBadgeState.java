/*
 * Resolves a badge's settings into a working State that VBadgeDrawable reads for geometry, colors
 * and the number. The sources are an optional <VBadge> XML resource, its style attribute and theme
 * defaults. A second State, originalState, is an override record in which null or -2 means "not
 * set"; unset fields fall back to styled attributes or built-in defaults. Every setter except
 * resetColorType writes both States so they stay in step. State is Parcelable with a fixed field
 * order.
 */
package com.torviria.widget.vbadgedrawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;

import com.torviria.core.utils.VStringUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import ui.textappearance.AttrColors;

@SuppressLint("RestrictedApi")
public final class VBadgeState
{
    private final State state;
    private final State originalState;

    VBadgeState(Context context, int badgeResId, int defStyleAttr, int defStyleRes)
    {
        super();
        this.state = new State();
        // The override record starts from State() defaults: number and maxCharacterCount are -2,
        // and the boxed colors, gravity and offsets are null. It is kept as originalState at the
        // end.
        State state = new State();
        if(badgeResId != 0) {
            state.resourceId = badgeResId;
        }

        AttributeSet attrs = null;
        int styleAttribute;
        // With a resource id, its XML root supplies the attribute set; with none, attrs stays null
        // and only the theme and style defaults apply.
        if(state.resourceId != 0) {
            try {
                XmlPullParser parser = context.getResources().getXml(state.resourceId);
                int type;
                // Skips events until START_TAG (2) or END_DOCUMENT (1); reaching the end first
                // means there is no root element.
                do {
                    type = parser.next();
                }
                while(type != 2 && type != 1);

                if(type != 2) {
                    throw new XmlPullParserException("No start tag found");
                }

                if(!TextUtils.equals(parser.getName(), "VBadge")) {
                    throw new XmlPullParserException("Must have a <" + "VBadge" + "> start tag");
                }

                attrs = Xml.asAttributeSet(parser);
            }
            catch(XmlPullParserException | IOException e) {
                // Parse and read failures surface as Resources.NotFoundException carrying the hex
                // resource id and the original cause.
                Resources.NotFoundException exception = new Resources.NotFoundException("Can\'t load badge resource ID #0x" + Integer.toHexString(state.resourceId));
                exception.initCause(((Throwable)e));
                throw exception;
            }

            styleAttribute = attrs.getStyleAttribute();
        }
        else {
            styleAttribute = 0;
        }

        // A style attribute on the <VBadge> root replaces the defStyleRes passed in by the caller.
        if(styleAttribute != 0) {
            defStyleRes = styleAttribute;
        }

        TypedArray enforcementArray = context.obtainStyledAttributes(attrs, R.styleable.VThemeEnforcement, defStyleAttr, defStyleRes);
        boolean enforceTextAppearance = enforcementArray.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);
        // When the theme enforces a text appearance, android:textAppearance must resolve to a
        // resource; the array is recycled before the exception is thrown.
        if(enforceTextAppearance) {
            boolean hasTextAppearance = false;
            int textAppearanceResId = enforcementArray.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1);
            if(textAppearanceResId != -1) {
                hasTextAppearance = true;
            }

            enforcementArray.recycle();
            if(!hasTextAppearance) {
                throw new IllegalArgumentException("This component requires that you specify a valid VTextAppearance attribute. Update your app theme to inherit from Theme.MaterialComponents (or a descendant).");
            }
        } else {
            enforcementArray.recycle();
        }

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VBadge, defStyleAttr, defStyleRes);
        Resources resources = context.getResources();
        // Each dimension falls back to a library dimen resource when the attribute is absent.
        this.state.radius = ((float)array.getDimensionPixelSize(R.styleable.VBadge_vbadgeRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5)));
        this.state.widePadding = ((float)array.getDimensionPixelSize(R.styleable.VBadge_vbadgeWidePadding, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5)));
        this.state.withTextRadius = ((float)array.getDimensionPixelSize(R.styleable.VBadge_vbadgeWithTextRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5)));
        this.state.inset = ((float)array.getDimensionPixelSize(R.styleable.VBadge_vbadgeInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_horizontal_edge_offset_default_rom13_5)));
        this.state.textInset = ((float)array.getDimensionPixelSize(R.styleable.VBadge_vbadgeTextInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_text_horizontal_edge_offset_default_rom13_5)));
        // The integer 1 means the badge sits outside the anchor edge; any other value, or none,
        // keeps it inside.
        this.state.outerAnchor = array.getInt(R.styleable.VBadge_vbadgeOuterAnchorView, 0) == 1?true:false;
        // The override alpha is 255 from State(), so this yields 255 unless an override changed
        // it; -2 also maps to 255.
        if(state.alpha == -2) {
            this.state.alpha = 255;
        }
        else {
            this.state.alpha = state.alpha;
        }

        if(state.visible == null) {
            this.state.visible = true;
        }
        else {
            this.state.visible = state.visible.booleanValue();
        }

        // The default of 4 characters gives maxNumber 999 in the drawable.
        if(state.maxCharacterCount == -2) {
            this.state.maxCharacterCount = array.getInt(R.styleable.VBadge_vbadgeMaxCharacterCount, 4);
        }
        else {
            this.state.maxCharacterCount = state.maxCharacterCount;
        }

        // An absent vbadgeNumber becomes -1, which hasNumber reads as "no number", so the badge is
        // drawn as a dot.
        if(state.number == -2) {
            if(array.hasValue(R.styleable.VBadge_vbadgeNumber)) {
                this.state.number = array.getInt(R.styleable.VBadge_vbadgeNumber, 0);
            }
            else {
                this.state.number = -1;
            }
        }
        else {
            this.state.number = state.number;
        }

        // A missing background color attribute resolves to 0.
        if(state.backgroundColor == null) {
            ColorStateList backgroundColors = AttrColors.readColorStateList(context, array, R.styleable.VBadge_vbadgeBackgroundColor);
            this.state.backgroundColor = backgroundColors != null ? backgroundColors.getDefaultColor() : 0;
        }
        else {
            this.state.backgroundColor = state.backgroundColor.intValue();
        }
        // Precedence is the override, then the vbadgeTextColor attribute, then the library text
        // color resource.
        if(state.textColor != null) {
            this.state.textColor = state.textColor.intValue();
        }
        else if(array.hasValue(R.styleable.VBadge_vbadgeTextColor)) {
            ColorStateList textColors = AttrColors.readColorStateList(context, array, R.styleable.VBadge_vbadgeTextColor);
            this.state.textColor = textColors != null ? textColors.getDefaultColor() : 0;
        }
        else {
            this.state.textColor = context.getResources().getColor(R.color.torviria_badgedrawable_textcolor_rom13_5);
        }

        // The default is the top-end corner.
        this.state.gravity = state.gravity == null?array.getInt(R.styleable.VBadge_vbadgeGravity, Gravity.TOP | Gravity.END):state.gravity.intValue();
        this.state.horizontalOffset = state.horizontalOffset == null?array.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffset, 0):state.horizontalOffset.intValue();
        this.state.verticalOffset = state.verticalOffset == null?array.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffset, 0):state.verticalOffset.intValue();
        // The with-text offsets default to the plain offsets resolved just above, so they must be
        // read after them.
        this.state.horizontalOffsetWithText = state.horizontalOffsetWithText == null?array.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffsetWithText, this.state.horizontalOffset.intValue()):state.horizontalOffsetWithText.intValue();
        this.state.verticalOffsetWithText = state.verticalOffsetWithText == null?array.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffsetWithText, this.state.verticalOffset.intValue()):state.verticalOffsetWithText.intValue();
        // Adjustments never come from attributes; they start at 0 and are changed only through the
        // setters.
        this.state.horizontalOffsetAdjustment = state.horizontalOffsetAdjustment == null?0:state.horizontalOffsetAdjustment.intValue();
        this.state.verticalOffsetAdjustment = state.verticalOffsetAdjustment == null?0:state.verticalOffsetAdjustment.intValue();
        array.recycle();
        // The FORMAT locale category is what getBadgeText passes to NumberFormat.
        if(state.locale == null) {
            this.state.locale = Locale.getDefault(Locale.Category.FORMAT);
        }
        else {
            this.state.locale = state.locale;
        }

        this.originalState = state;
    }

    final int getAlpha() {
        return this.state.alpha;
    }

    final int getBackgroundColor() {
        return this.state.backgroundColor;
    }

    final int getGravity() {
        return VStringUtils.safeUnboxInteger(this.state.gravity, Gravity.TOP | Gravity.END);
    }

    public final float getBadgeRadius() {
        return this.state.radius;
    }

    final int getTextColor() {
        return this.state.textColor;
    }

    final int getColorType() {
        return this.state.colorType;
    }

    public final float getBadgeWidePadding() {
        return this.state.widePadding;
    }

    public final float getBadgeWithTextRadius() {
        return this.state.withTextRadius;
    }

    /**
     * Picks textInset when a number is shown and inset for a dot, truncated to int.
     */
    final int getHorizontalInset() {
        return ((int)(this.hasNumber()?
                this.state.textInset : this.state.inset));
    }

    final int getMaxCharacterCount() {
        return this.state.maxCharacterCount;
    }

    final int getNumber() {
        return this.state.number;
    }

    final Locale getLocale() {
        return this.state.locale;
    }

    final float getScale() {
        return this.state.scale;
    }

    /**
     * E.g. with a number, horizontalOffsetWithText 6 plus adjustment 2 gives 8; without one, the
     * plain offset is used with the same adjustment.
     */
    final int getTotalHorizontalOffset() {
        return this.hasNumber()?this.state.horizontalOffsetWithText.intValue() + this.state.horizontalOffsetAdjustment.intValue():this.state.horizontalOffset.intValue() + this.state.horizontalOffsetAdjustment.intValue();
    }

    final int getTotalVerticalOffset() {
        return this.hasNumber()?this.state.verticalOffsetWithText.intValue() + this.state.verticalOffsetAdjustment.intValue():this.state.verticalOffset.intValue() + this.state.verticalOffsetAdjustment.intValue();
    }

    /**
     * -1 is the only "no number" value; the constructor always replaces the -2 marker, so it never
     * reaches here.
     */
    final boolean hasNumber() {
        return this.state.number != -1;
    }

    final boolean isOuterAnchor() {
        return this.state.outerAnchor;
    }

    final boolean isVisible() {
        return this.state.visible;
    }

    final void setHorizontalOffsetAdjustment(int adjustment) {
        this.originalState.horizontalOffsetAdjustment = adjustment;
        this.state.horizontalOffsetAdjustment = adjustment;
    }

    final void setVerticalOffsetAdjustment(int adjustment) {
        this.originalState.verticalOffsetAdjustment = adjustment;
        this.state.verticalOffsetAdjustment = adjustment;
    }

    final void setAlpha(int alpha) {
        this.originalState.alpha = alpha;
        this.state.alpha = alpha;
    }

    final void setBackgroundColor(int color) {
        this.originalState.backgroundColor = color;
        this.state.backgroundColor = color;
    }

    final void resetGravity() {
        this.originalState.gravity = Gravity.TOP | Gravity.END;
        this.state.gravity = Gravity.TOP | Gravity.END;
    }

    /**
     * Only the working state changes; originalState keeps its color type.
     */
    final void resetColorType() {
        this.state.colorType = 1;
    }

    final void setScale(float scale) {
        this.originalState.scale = scale;
        this.state.scale = scale;
    }

    public static final class State implements Parcelable
    {
        public static final Creator<State> CREATOR = new Creator<State>() { //Creator是内部接口
            @Override
            public final State createFromParcel(Parcel parcel) {
                return new VBadgeState.State(parcel);
            }

            @Override
            public final State[] newArray(int size) {
                return new VBadgeState.State[size];
            }
        };
        private int alpha;
        private Integer backgroundColor;
        private boolean outerAnchor;
        private int colorType;
        private Integer gravity;
        private Integer horizontalOffset;
        private Integer horizontalOffsetAdjustment;
        private Integer horizontalOffsetWithText;
        private float inset;
        private Locale locale;
        private int maxCharacterCount;
        private int number;
        private float radius;
        private int resourceId;
        private float scale;
        private Integer textColor;
        private float textInset;
        private Integer verticalOffset;
        private Integer verticalOffsetAdjustment;
        private Integer verticalOffsetWithText;
        private float widePadding;
        private Boolean visible;
        private float withTextRadius;

        public State() {
            super();
            this.scale = 1f;
            this.alpha = 255;
            this.outerAnchor = false;
            // -2 marks "not set" for the override record; the VBadgeState constructor resolves it
            // from attributes.
            this.number = -2;
            this.maxCharacterCount = -2;
            this.colorType = 1;
            this.visible = true;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them. scale is not parcelled,
         * so a restored State keeps 1f.
         */
        State(Parcel parcel) {
            super();
            this.scale = 1f;
            this.alpha = 255;
            this.outerAnchor = false;
            this.number = -2;
            this.maxCharacterCount = -2;
            this.colorType = 1;
            this.visible = true;
            this.resourceId = parcel.readInt();
            // Boxed fields go through serializable values so null, meaning "not set", survives the
            // round trip.
            this.backgroundColor = ((Integer)parcel.readSerializable());
            this.textColor = ((Integer)parcel.readSerializable());
            this.alpha = parcel.readInt();
            this.number = parcel.readInt();
            this.maxCharacterCount = parcel.readInt();
            this.colorType = parcel.readInt();
            this.gravity = ((Integer)parcel.readSerializable());
            this.horizontalOffset = ((Integer)parcel.readSerializable());
            this.verticalOffset = ((Integer)parcel.readSerializable());
            this.horizontalOffsetWithText = ((Integer)parcel.readSerializable());
            this.verticalOffsetWithText = ((Integer)parcel.readSerializable());
            this.horizontalOffsetAdjustment = ((Integer)parcel.readSerializable());
            this.verticalOffsetAdjustment = ((Integer)parcel.readSerializable());
            this.visible = ((Boolean)parcel.readSerializable());
            this.locale = ((Locale)parcel.readSerializable());
            // Unboxing needs a non-null value; writeToParcel always writes a Boolean here.
            this.outerAnchor = ((boolean)((Boolean)parcel.readSerializable()));
            this.radius = parcel.readFloat();
            this.withTextRadius = parcel.readFloat();
            this.widePadding = parcel.readFloat();
            this.inset = parcel.readFloat();
            this.textInset = parcel.readFloat();
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            // This order must match the State(Parcel) constructor field for field.
            parcel.writeInt(this.resourceId);
            parcel.writeSerializable(this.backgroundColor);
            parcel.writeSerializable(this.textColor);
            parcel.writeInt(this.alpha);
            parcel.writeInt(this.number);
            parcel.writeInt(this.maxCharacterCount);
            parcel.writeInt(this.colorType);
            parcel.writeSerializable(this.gravity);
            parcel.writeSerializable(this.horizontalOffset);
            parcel.writeSerializable(this.verticalOffset);
            parcel.writeSerializable(this.horizontalOffsetWithText);
            parcel.writeSerializable(this.verticalOffsetWithText);
            parcel.writeSerializable(this.horizontalOffsetAdjustment);
            parcel.writeSerializable(this.verticalOffsetAdjustment);
            parcel.writeSerializable(this.visible);
            parcel.writeSerializable(this.locale);
            parcel.writeSerializable(Boolean.valueOf(this.outerAnchor));
            parcel.writeFloat(this.radius);
            parcel.writeFloat(this.withTextRadius);
            parcel.writeFloat(this.widePadding);
            parcel.writeFloat(this.inset);
            parcel.writeFloat(this.textInset);
        }
    }

}
