/*
 * Draws a checkbox in one of two ways, chosen once in initAttributes from the global-theme flag,
 * the compat type and the ROM version. One way uses recoloured vector buttons with animated check
 * transitions; the other uses a system-provided check drawable. On the vector path, a DisplayUtil
 * style spec indexed by typeId supplies drawable resource ids and per-path fill flags.
 * refreshButtonDrawable paints the current background, frame and tick colours into those drawables
 * and wraps them in an AnimatedStateListDrawable. The current colours change only in the
 * ISystemColorRom14 callbacks and setViewDefaultColor, which compare against stored values and
 * refresh on a difference. Transition animations are loaded lazily by loadAnimRes, which
 * setChecked and applyFollowSystemColor call.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;

import checkboxstyle.PaySafeRiskSummary;
import checkboxstyle.ScanCallback;
import checkboxstyle.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements ISystemColorRom14 so VThemeIconUtils.setSystemColorOS4 can call back with day, night
 * or older-ROM colours; on the system-drawable path these callbacks change no drawing, because
 * refreshButtonDrawable returns early.
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {

/**
 * Read once at class load; the VLogUtils.i blocks in this class run only when it is set.
 */
private static final boolean DEBUG = VLogUtils.sIsDebugOn;

    private static final String TAG = "VCheckBox";

    /**
     * Values of the checkbox_compat_type attribute: COMPAT_LATEST forces the vector path,
     * COMPAT_TO_ROM11 uses the system box only below current ROM 13, and COMPAT_AUTO decides by
     * the merged ROM version.
     */
    public static int COMPAT_AUTO = -1,
            COMPAT_LATEST = 10,
            COMPAT_TO_ROM11 = 20;

    /**
     * ScanCallback when the merged ROM is 14 or above or COMPAT_LATEST is set, otherwise
     * PaySafeRiskSummary; it stays null on the system path, and each use sits behind a
     * useSysCheckBox check.
     */
    private DisplayUtil styleSpec;
    /**
     * Row index into every styleSpec table, so it must lie within the bounds of those arrays.
     */
    private int typeId = 0;
    private Context context;
    /**
     * Button drawable last installed by this class; applyFollowSystemColor returns it.
     */
    private Drawable checkDrawable;
    /**
     * Set by setVBackgroundDrawable; when true, refreshButtonDrawable keeps the caller's
     * background instead of clearing it.
     */
    private boolean hasCustomBackground;
    /**
     * Set by setVButtonDrawable; when true, onVisibilityChanged stops reapplying system colours.
     */
    private boolean hasCustomButtonDrawable;
    /**
     * Starts from the global setting; the checkbox_follow_sys_color attribute or
     * setFollowSystemColor can override it.
     */
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * True when the system check drawable is shown; most methods return early or skip colour work
     * in that case.
     */
    private boolean useSysCheckBox = false;
    private int defStyleRes;
    /**
     * Defaults that setViewDefaultColor copies into the current colours; the setCheck*Color
     * setters and resetDefaultColor replace them.
     */
    private int defaultBackgroundColor;
    private int defaultFrameColor;
    private int defaultTickColor;
    /**
     * Colours actually painted into the drawables by refreshButtonDrawable; only the colour
     * callbacks and setViewDefaultColor change them.
     */
    private int currentBackgroundColor;
    private int currentFrameColor;
    private int currentTickColor;
    /**
     * Resource ids of colours given explicitly in XML, kept so resetDefaultColor can resolve them
     * again against a new context; 0 means the theme lookup is used instead.
     */
    private int backgroundColorResId;
    private int frameColorResId;
    private int tickColorResId;
    private int compatType = COMPAT_AUTO;
    private boolean globalThemeApplied  = false;
    /**
     * Static drawables for the four states; the disabled ones are separate objects, so every
     * colour fill is applied to both enabled and disabled variants.
     */
    private VectorDrawable checkedVectorDrawable = null, uncheckedVectorDrawable = null;
    private Drawable checkedDisabledDrawable = null, uncheckedDisabledDrawable = null;
    /**
     * Transition animations; null until loadAnimRes runs, and applyFollowSystemColor tests this to
     * decide whether to load them.
     */
    private AnimatedVectorDrawable toCheckedAnimDrawable = null, toUncheckedAnimDrawable = null;


    /**
     * Inflation entry point; uses no style attribute and VCheckBox_Default as the style.
     */
    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    /**
     * type_id selects the styleSpec row and defaults to 0; initAttributes recycles the TypedArray
     * on both of its branches.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        int typeId = attributes.getInt(R.styleable.VCheckBox_Style_type_id, 0);
        initAttributes(context, typeId, defStyleRes, attributes);
    }

    /**
     * Programmatic constructor: with no AttributeSet only the default style's values apply, and
     * the compat type starts as COMPAT_AUTO.
     */
    public VCheckBox(Context context, int typeId) {
        super(context, null, 0, R.style.VCheckBox_Default);
        int defStyleRes = R.style.VCheckBox_Default;
        this.compatType = -1;
        TypedArray attributes = context.obtainStyledAttributes(null, R.styleable.VCheckBox_Style, 0, defStyleRes);
        initAttributes(context, typeId, defStyleRes, attributes);
    }

    private void initAttributes(Context context, int typeId, int defStyleRes, TypedArray attributes) {
        this.context = context;
        this.defStyleRes = defStyleRes;
        this.typeId = typeId;

        // compatType keeps COMPAT_AUTO unless the attribute is present.
        if (attributes.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            compatType = attributes.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_AUTO);
        }
        // A global theme forces the system drawable regardless of compatType.
        globalThemeApplied = VGlobalThemeUtils.isApplyGlobalTheme(context);
        if (globalThemeApplied) {
            useSysCheckBox = true;
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
        } else {
            // Example: COMPAT_TO_ROM11 on current ROM 12 gives the system box and on ROM 13 the
            // vector box; COMPAT_AUTO compares the merged ROM version instead.
            if (compatType == COMPAT_TO_ROM11 || compatType == COMPAT_LATEST) {
                if (compatType == COMPAT_LATEST) {
                    useSysCheckBox = false;
                    VLogUtils.d(TAG, "user set COMPAT_LATEST");
                } else {
                    useSysCheckBox = VRomVersionUtils.getCurrentRomVersion() < 13;
                    if (useSysCheckBox) {
                        VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                    }
                }
            } else {
                useSysCheckBox = VRomVersionUtils.getMergedRomVersion(context) < 13;
                if (useSysCheckBox) {
                    VLogUtils.d(TAG, "compat to mergedRom");
                }
            }
        }
        if (!useSysCheckBox) {
            VLogUtils.d(TAG, "show VCheckBox_vcheckbox_4.1.0.2");
            // Even on the vector path the spec depends on version; for example, COMPAT_TO_ROM11
            // with merged ROM 13 selects PaySafeRiskSummary.
            if(VRomVersionUtils.getMergedRomVersion(context) >= 14 || compatType == COMPAT_LATEST) {
                styleSpec = new ScanCallback();
            } else {
                styleSpec = new PaySafeRiskSummary();
            }
            if (attributes.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                followSystemColor = attributes.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, followSystemColor);
            }
            // A styled colour equal to the library's own resource colour counts as not customised
            // and is replaced by the theme colour, which falls back to the theme main colour; any
            // other value keeps its resource id for resetDefaultColor.
            int resBackgroundColor = VResUtils.getColor(context, R.color.torviria_selection_checkbox_background_color_rom13_5);
            if (attributes.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                defaultBackgroundColor = attributes.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, resBackgroundColor);
            }
            if (defaultBackgroundColor == resBackgroundColor) {
                defaultBackgroundColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.background_color", VThemeIconUtils.getThemeMainColor(context));
            } else {
                backgroundColorResId = attributes.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
            }
            currentBackgroundColor = defaultBackgroundColor;

            // Frame and tick follow the same rule, but their theme lookups fall back to the
            // resource colour itself.
            int resFrameColor = VResUtils.getColor(context, R.color.torviria_selection_checkbox_frame_color_rom13_5);
            if (attributes.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                defaultFrameColor = attributes.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, resFrameColor);
            }
            if (defaultFrameColor == resFrameColor) {
                defaultFrameColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.frame_color", resFrameColor);
            } else {
                frameColorResId = attributes.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
            }
            currentFrameColor = defaultFrameColor;

            int resTickColor = VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
            if (attributes.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                defaultTickColor = attributes.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, resTickColor);
            }
            if (defaultTickColor == resTickColor) {
                defaultTickColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.tick_color", resTickColor);
            } else {
                tickColorResId = attributes.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
            }
            currentTickColor = defaultTickColor;
            // The TypedArray is released here, so no attribute may be read after this point on
            // this branch.
            attributes.recycle();
            //button资源替换
            int[] drawables = styleSpec.getDrawableResIds()[this.typeId];
            // Row entries 0 and 1 are the checked and unchecked vectors, and 2 and 3 the
            // animations that loadAnimRes loads later; the disabled variants come from
            // copyDrawableAndSetAlpha with 77.
            checkedVectorDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, defStyleRes, drawables[0]);
            checkedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(checkedVectorDrawable, 77);
            uncheckedVectorDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, defStyleRes, drawables[1]);
            uncheckedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(uncheckedVectorDrawable, 77);
            // Builds the first button from the default colours before setSystemColorOS4 gets a
            // chance to call back with system colours.
            refreshButtonDrawable();
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
            logState("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d(TAG, "ShowSysCheckBox_vcheckbox_4.1.0.2");
            attributes.recycle();
            // If no system drawable is found, the inherited button stays; tint and background are
            // cleared either way.
            this.checkDrawable = getSysCheckDrawable();
            if (checkDrawable != null) {
                setButtonDrawable(checkDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
        }
    }

    private void loadAnimRes() {
        if (useSysCheckBox) {
            return;
        }
        // Transitions can only be attached to an AnimatedStateListDrawable, so a button set
        // through setVButtonDrawable gets none.
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable stateListDrawable = (AnimatedStateListDrawable) buttonDrawable;
            // The null check makes the loading run once, so repeated calls do not add the
            // transitions again.
            if (this.toCheckedAnimDrawable == null) {
                int[] drawables = styleSpec.getDrawableResIds()[typeId];
                toCheckedAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(context, defStyleRes, drawables[2]);
                toUncheckedAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(context, defStyleRes, drawables[3]);
                // Colours the new animations with the current colours before attaching them.
                fillAnimColors(styleSpec.getToCheckedAnimPathFill()[typeId], styleSpec.getToCheckedAnimTargetFill()[typeId],
                        styleSpec.getToUncheckedAnimPathFill()[typeId], styleSpec.getToUncheckedAnimTargetFill()[typeId]);
                // state id 1 = checked, 2 = unchecked
                stateListDrawable.addTransition(2, 1, this.toCheckedAnimDrawable, false);
                // Ids 1 and 2 match those that createStateDrawable gives the enabled checked and
                // unchecked states; later rebuilds in refreshButtonDrawable pass both animations
                // in directly.
                stateListDrawable.addTransition(1, 2, this.toUncheckedAnimDrawable, false);
            }
        }
        if (DEBUG) {
            VLogUtils.i(TAG, "loadAnimRes end type id:" + typeId);
        }
    }

    /**
     * Debug-only dump of the default and current colours, called at each colour-change entry
     * point.
     */
    private void logState(String extra) {
        if (DEBUG) {
            StringBuilder builder = new StringBuilder();
            builder.append(extra);
            builder.append(" mCurrentCheckBackgroundColor:"); builder.append(currentBackgroundColor);
            builder.append(" mDefaultCheckBackgroundColor:"); builder.append(defaultBackgroundColor);
            builder.append(" mCurrentCheckFrameColor:"); builder.append(currentFrameColor);
            builder.append(" mDefaultCheckFrameColor:"); builder.append(defaultFrameColor);
            builder.append(" mCurrentCheckTickColor:"); builder.append(currentTickColor);
            builder.append(" mDefaultCheckTickColor:"); builder.append(defaultTickColor);
            builder.append(" mFollowSystemColor:"); builder.append(followSystemColor);
            builder.append(" text:"); builder.append(getText());
            builder.append(" hash:"); builder.append(hashCode());
            builder.append(" typeId:"); builder.append(typeId);
            VLogUtils.i(TAG, builder.toString());
        }
    }

    /**
     * Bitmap-based states are built only for a global theme with typeId 6; any exception there is
     * logged, and the named system drawable is used instead.
     */
    private Drawable getSysCheckDrawable() {
        Drawable systemDrawable = null;
        if (globalThemeApplied && typeId == 6) {
            try {
                systemDrawable = loadDrawableStates();
            } catch (Exception e) {
                VLogUtils.e("VCheckBox", "getSysCheckDrawable error = " + e.toString());
            }
        }
        if (systemDrawable == null) {
            // Looks up a drawable by name in a fixed system resource package; getIdentifier
            // returns 0 when the name is absent, so the second name is tried, and if both are
            // absent null is returned.
            int id = context.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
            if (id == 0) {
                //device compat
                id = context.getResources().getIdentifier("btn_check", "drawable", "vivo");
            }
            if (id > 0) {
                systemDrawable = context.getDrawable(id);
            }
        }
        return systemDrawable;
    }

    private void fillAnimColors(boolean[] isPathColorFill, boolean[] isTargetColorFill, boolean[] isPathColorFill1, boolean[] isTargetColorFill1) {
        //填色
        if (isPathColorFill != null && this.toCheckedAnimDrawable != null) {
            // Any of the four flag arrays may be null, which skips that fill kind; an animation
            // not yet loaded is left alone.
            fillAnimPathColors(this.toCheckedAnimDrawable, isPathColorFill);
        }
        if (isTargetColorFill != null && this.toCheckedAnimDrawable != null) {
            fillAnimTargetColors(this.toCheckedAnimDrawable, isTargetColorFill);
        }
        if (isPathColorFill1 != null && this.toUncheckedAnimDrawable != null) {
            fillAnimPathColors(this.toUncheckedAnimDrawable, isPathColorFill1);
        }
        if (isTargetColorFill1 != null && this.toUncheckedAnimDrawable != null) {
            fillAnimTargetColors(this.toUncheckedAnimDrawable, isTargetColorFill1);
        }
    }

    private void fillAnimPathColors(Drawable animDrawable, boolean[] pathConfig) {
        if (pathConfig == null) {
            return;
        }
        // Flag positions 0 to 3 map to the background, frame and two tick path names, so the array
        // needs at least four entries. Example: {true,false,true,true} fills the background path
        // with currentBackgroundColor and both tick paths with currentTickColor.
        HashMap<String, Integer> fillColorMap = new HashMap<>();
        if (pathConfig[0]) {
            fillColorMap.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (pathConfig[1]) {
            fillColorMap.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (pathConfig[2]) {
            fillColorMap.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (pathConfig[3]) {
            fillColorMap.put("CHECK_BOX_TICK_1", currentTickColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(animDrawable, fillColorMap);
        fillColorMap.clear();
    }

    private void fillAnimTargetColors(Drawable animDrawable, boolean[] targetConfig) {
        // Each target name gets a pair of colours: background pairs background with frame, frame
        // pairs frame with background, and tick uses the tick colour twice.
        HashMap<String, Pair<Integer,Integer>> fillColorMap = new HashMap<>();
        if (targetConfig[0]) {
            fillColorMap.put("CHECK_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
        }
        if (targetConfig[1]) {
            fillColorMap.put("CHECK_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
        }
        if (targetConfig[2]) {
            fillColorMap.put("CHECK_BOX_TICK", new Pair<>(currentTickColor, currentTickColor));
        }
        if (targetConfig[3]) {

        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(animDrawable, fillColorMap);
        fillColorMap.clear();
    }

    private void fillVectorColors(Drawable checkVectorDrawable, boolean[] pathColorConfig) {
        // Same path-name mapping as fillAnimPathColors, applied to a static vector.
        HashMap<String, Integer> fillColorMap = new HashMap<>();
        if (pathColorConfig[0]) {
            fillColorMap.put("CHECK_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (pathColorConfig[1]) {
            fillColorMap.put("CHECK_BOX_FRAME", currentFrameColor);
        }
        if (pathColorConfig[2]) {
            fillColorMap.put("CHECK_BOX_TICK", currentTickColor);
        }
        if (pathColorConfig[3]) {
            fillColorMap.put("CHECK_BOX_TICK_1", currentTickColor);
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(checkVectorDrawable, fillColorMap);
        fillColorMap.clear();
    }

    private void refreshButtonDrawable() {
        if (useSysCheckBox) {
            return;
        }
        // Called from initialisation and whenever a colour callback detects a change; it refills
        // the held drawables in place and then installs a newly built state list.
        boolean[] pathColorFill = styleSpec.getCheckedPathFill()[typeId];
        boolean[] pathColorFill1 = styleSpec.getUncheckedPathFill()[typeId];
        // Both enabled and disabled variants are refilled because the disabled ones are separate
        // objects.
        if (pathColorFill != null && checkedVectorDrawable != null) {
            fillVectorColors(checkedVectorDrawable, pathColorFill);
            fillVectorColors(checkedDisabledDrawable, pathColorFill);
        }
        if (pathColorFill1 != null && uncheckedVectorDrawable != null) {
            fillVectorColors(uncheckedVectorDrawable, pathColorFill1);
            fillVectorColors(uncheckedDisabledDrawable, pathColorFill1);
        }
        // Animations are recoloured too; fillAnimColors skips them while they are still null.
        fillAnimColors(styleSpec.getToCheckedAnimPathFill()[typeId], styleSpec.getToCheckedAnimTargetFill()[typeId],
                styleSpec.getToUncheckedAnimPathFill()[typeId], styleSpec.getToUncheckedAnimTargetFill()[typeId]);
        VectorDrawable vectorCheckedDrawable = checkedVectorDrawable;
        VectorDrawable vectorUncheckedDrawable = uncheckedVectorDrawable;
        Drawable vectorCheckedDisabledDrawable = checkedDisabledDrawable;
        Drawable vectorUncheckedDisabledDrawable = uncheckedDisabledDrawable;
        AnimatedVectorDrawable animatedVectorCheckedDrawable = toCheckedAnimDrawable;
        AnimatedVectorDrawable animatedVectorUncheckedDrawable = toUncheckedAnimDrawable;

        ArrayList<Drawable> vectors = new ArrayList<>();
        ArrayList<Drawable> transitions = new ArrayList<>();
        // Transitions are passed only when both animations exist, and unchecked comes first,
        // because createStateDrawable uses index 0 for checked to unchecked (1 to 2) and index 1
        // for the reverse.
        if (animatedVectorUncheckedDrawable != null && animatedVectorCheckedDrawable != null) {
            transitions.add(animatedVectorUncheckedDrawable);
            transitions.add(animatedVectorCheckedDrawable);
        }
        AnimatedStateListDrawable checkBoxDrawable = null;
        // Without all four static drawables no state list is built, and the current button is left
        // unchanged.
        if (vectorCheckedDrawable != null && vectorUncheckedDrawable != null &&
            vectorCheckedDisabledDrawable != null && vectorUncheckedDisabledDrawable != null) {
            vectors.add(vectorCheckedDrawable);
            vectors.add(vectorUncheckedDrawable);
            vectors.add(vectorCheckedDisabledDrawable);
            vectors.add(vectorUncheckedDisabledDrawable);

            if (transitions.isEmpty()) {
                checkBoxDrawable = createStateDrawable(vectors, null);
            } else {
                checkBoxDrawable = createStateDrawable(vectors, transitions);
            }
        }
        if (checkBoxDrawable != null) {
            setButtonDrawable(checkBoxDrawable);
            setButtonTintList(null);
            // A background set through setVBackgroundDrawable survives; otherwise it is cleared
            // along with the tint.
            if (!hasCustomBackground) {
                setBackground(null);
            }
            this.checkDrawable = checkBoxDrawable;
        }
        vectors.clear();
        transitions.clear();
    }

    // 配置
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable createStateDrawable(ArrayList<Drawable> vectorGroups, ArrayList<Drawable> transitionGroup) {
        // Expects vectorGroups ordered checked, unchecked, checked-disabled, unchecked-disabled,
        // with at least four entries. The state list picks the first entry whose state set
        // matches, so the two plain disabled entries at the end catch disabled cases the
        // focus-specific ones miss. Example: a disabled, checked view in a focused window that is
        // not itself focused matches only the last entry and shows index 2.
        AnimatedStateListDrawable stateListDrawable = new AnimatedStateListDrawable();
        if (!vectorGroups.isEmpty()) {
            // 选中状态 (state id 1)
            int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
            // Only the enabled states get ids, so transitions can run only between enabled checked
            // and unchecked.
            stateListDrawable.addState(checked, vectorGroups.get(0), 1);
            // 未选中状态 (state id 2)
            int[] unchecked = {android.R.attr.state_enabled, -android.R.attr.state_checked};
            stateListDrawable.addState(unchecked, vectorGroups.get(1), 2);
            // 禁用选中状态（失去焦点）
            int[] disableCheckedWithoutFocus = {-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused};
            stateListDrawable.addState(disableCheckedWithoutFocus, vectorGroups.get(2));
            // 禁用未选中状态（失去焦点）
            int[] disableUncheckedWithoutFocus = {-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused};
            stateListDrawable.addState(disableUncheckedWithoutFocus, vectorGroups.get(3));
            // 禁用选中状态（获取焦点）
            int[] disableCheckedWithFocus = {-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused};
            stateListDrawable.addState(disableCheckedWithFocus, vectorGroups.get(2));
            // 禁用未选中状态（获取焦点）
            int[] disableUncheckedWithFocus = {-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused};
            stateListDrawable.addState(disableUncheckedWithFocus, vectorGroups.get(3));
            // 禁用未选中状态
            int[] disableUncheckedAfterFocus = {-android.R.attr.state_enabled, -android.R.attr.state_checked};
            stateListDrawable.addState(disableUncheckedAfterFocus, vectorGroups.get(3));
            // 禁用选中状态
            int[] disableCheckedAfterFocus = {-android.R.attr.state_enabled, android.R.attr.state_checked};
            stateListDrawable.addState(disableCheckedAfterFocus, vectorGroups.get(2));
        }
        // Index 0 animates checked to unchecked (1 to 2) and index 1 the reverse.
        if (transitionGroup != null && !transitionGroup.isEmpty()) {
            stateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable)transitionGroup.get(0), false);
            stateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable)transitionGroup.get(1), false);
        }
        return stateListDrawable;
    }

    private AnimatedStateListDrawable loadDrawableStates() {
        // Builds the global-theme button from four bitmaps, each scaled to 24dp, in the order
        // createStateDrawable expects, with no transitions.
        BitmapDrawable checkedNormalDrawable = //选中正常状态
                loadScaledBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_check_on_normal_light", "drawable", "vivo"));
        BitmapDrawable uncheckedNormalDrawable = //未选中正常状态
                loadScaledBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_check_off_normal_light", "drawable", "vivo"));
        BitmapDrawable checkedDisabledDrawable = //选中禁用状态
                loadScaledBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_check_on_disable_light", "drawable", "vivo"));
        BitmapDrawable uncheckedDisabledDrawable = //未选中禁用状态
                loadScaledBitmapDrawable(VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_check_off_disable_light", "drawable", "vivo"));
        ArrayList<Drawable> vectors = new ArrayList<>();// 渲染矢量集合
        vectors.add(checkedNormalDrawable);
        vectors.add(uncheckedNormalDrawable);
        vectors.add(checkedDisabledDrawable);
        vectors.add(uncheckedDisabledDrawable);
        AnimatedStateListDrawable checkBoxDrawable = createStateDrawable(vectors, null);
        return checkBoxDrawable;
    }

    /**
     * On the vector path it updates the follow flag, which reapplies colours, and loads the
     * animations if they are still missing. It returns the last installed drawable; on the system
     * path that is whatever getSysCheckDrawable found, possibly null.
     */
    public final Drawable applyFollowSystemColor(boolean followSysColor) {
        if (!useSysCheckBox) {
            setFollowSystemColor(followSysColor);
            if (toCheckedAnimDrawable == null) {
                loadAnimRes();
            }
        }
        return checkDrawable;
    }

    public final BitmapDrawable loadScaledBitmapDrawable(int resid) {
        int scaledSize = VPixelUtils.dp2Px(24f);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resid);
        Matrix m = new Matrix();
        // Scales each axis separately to a 24dp square, ignoring aspect ratio. Example: if 24dp is
        // 72px and the bitmap is 96x48, the factors are 0.75 and 1.5.
        m.postScale(scaledSize * 1.0f / bm.getWidth(), scaledSize * 1.0f / bm.getHeight());
        Bitmap scaleBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
        BitmapDrawable bmd = new BitmapDrawable(context.getResources(), scaleBitmap);
        return bmd;
    }

    /**
     * Returns -1 for the system drawable, where typeId plays no part in drawing.
     */
    public int getCurrentTypeId() {
        return useSysCheckBox ? -1 : this.typeId;
    }

    /**
     * Delegates unchanged; setChecked checks it before loading animations.
     */
    @Override
    public final boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    /**
     * With text, CompoundButton's normal drawing applies. Without text, only the button drawable
     * is drawn, at its intrinsic size, placed by gravity and layout direction.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        // 判断当前CheckBox是否存在文本
        if (!TextUtils.isEmpty(getText())) {
            // 父类默认处理
            super.onDraw(canvas);
        } else {
            Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable != null) {
                // 重置按钮位置
                final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                final int drawableHeight = buttonDrawable.getIntrinsicHeight();
                final int drawableWidth = buttonDrawable.getIntrinsicWidth();

                // Bottom gravity aligns the button to the view bottom, vertical centre splits the
                // spare height, and any other gravity keeps top at 0. Example: height 100,
                // drawable 48 and CENTER_VERTICAL give top 26 and bottom 74.
                int top = 0;
                switch (verticalGravity) {
                    case Gravity.BOTTOM:
                        top = getHeight() - drawableHeight;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        top = (getHeight() - drawableHeight) / 2;
                        break;
                    default:
                        break;
                }
                int bottom = top + drawableHeight;
                int left = 0;
                int right = drawableWidth;
                // Only an exact Gravity.CENTER centres horizontally, and the text measures 0 here
                // because it is empty. Example: width 200 and drawable 48 give left 76 and right
                // 124. Otherwise LTR pins the button to the left edge and RTL to the right edge.
                if (getGravity() == Gravity.CENTER) {
                    Paint mPaint = getPaint();
                    CharSequence text = getText();
                    float txtWidth = mPaint.measureText(text.toString());
                    int space = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - txtWidth);
                    left = space / 2;
                    right = buttonDrawable.getIntrinsicWidth() + left;
                } else if (getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    left = 0;
                    right = buttonDrawable.getIntrinsicWidth();
                } else if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    left = getWidth() - buttonDrawable.getIntrinsicWidth();
                    right = getWidth();
                }
                buttonDrawable.setBounds(left, top, right, bottom);

                // The background gets the same bounds as the button.
                Drawable background = getBackground();
                if (background != null) {
                    background.setBounds(left, top, right, bottom);
                }

                // 绘制按钮布局
                buttonDrawable.draw(canvas);
            }
        }
    }

    /**
     * On API 30 and above it announces the selected or unselected state. It also labels the click
     * action with what a click will do, so a checked box offers the unselect action; a disabled
     * box gets no action label.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // 无障碍适配 - 状态描述
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            String state;
            if (info.isChecked()) {
                state = VResUtils.getString(context, R.string.torviria_selection_select_state);
            } else {
                state = VResUtils.getString(context, R.string.torviria_selection_unselect_state);
            }
            info.setStateDescription(state);
        }
        // 无障碍适配 - 点击操作描述
        if (info.isEnabled()) {
            String describe;
            if (info.isChecked()) {
                describe = VResUtils.getString(context, R.string.torviria_selection_unselect_action);
            } else {
                describe = VResUtils.getString(context, R.string.torviria_selection_select_action);
            }
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, describe));
        }
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logState("onVisibilityChanged visibility:" + visibility);
        // When the view becomes visible while following system colours, it reapplies them, unless
        // a custom button drawable was set.
        if (!useSysCheckBox && visibility == VISIBLE && followSystemColor && !hasCustomButtonDrawable) {
            VThemeIconUtils.setSystemColorOS4(context, true, this);
        }
    }

    /**
     * Changes only the default, so painting waits for a setSystemColorOS4 callback:
     * setViewDefaultColor copies it into the current colour, while the system-colour callbacks
     * paint a background taken from the system palette instead.
     */
    public void setCheckBackgroundColor(int color) {
        logState("setCheckBackgroundColor");
        if (!useSysCheckBox) {
            this.defaultBackgroundColor = color;
            VThemeIconUtils.setSystemColorOS4(context, this.followSystemColor, this);
        }
    }

    /**
     * Same as setCheckBackgroundColor for the frame; setSystemColorRom13AndLess and
     * setViewDefaultColor both paint the frame default.
     */
    public void setCheckFrameColor(int color) {
        if (!useSysCheckBox) {
            this.defaultFrameColor = color;
            VThemeIconUtils.setSystemColorOS4(context, this.followSystemColor, this);
        }
    }

    /**
     * Same pattern for the tick; the ROM 14 callbacks compare their tick colour against this
     * default but paint a resource colour.
     */
    public void setCheckTickColor(int color) {
        if (!useSysCheckBox) {
            this.defaultTickColor = color;
            VThemeIconUtils.setSystemColorOS4(context, this.followSystemColor, this);
        }
    }

    /**
     * CompoundButton's constructor can call this before initAttributes runs, while context is
     * still null and defStyleRes is 0, so the guard skips animation loading then. Animations load
     * only for an enabled view with window focus, so earlier changes may switch state without a
     * transition.
     */
    @Override
    public void setChecked(boolean checked) {
        if (context != null && defStyleRes != 0) {
            if (isEnabled() && hasWindowFocus()) {
                loadAnimRes();
            }
        }
        if(DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + checked + " type:" + typeId + " text:" + getText() +
                    " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + false);
        }
        super.setChecked(checked);
    }

    /**
     * Storing the flag alone does not repaint; setSystemColorOS4 receives it and calls back on
     * this view.
     */
    public void setFollowSystemColor(boolean follow) {
        logState("setFollowSystemColor");
        if (!useSysCheckBox) {
            this.followSystemColor = follow;
            VThemeIconUtils.setSystemColorOS4(context, this.followSystemColor, this);
        }
    }

    /**
     * Day mode: palette index 2 paints the background and 11 the frame, and the tick always gets
     * the resource tick colour. A repaint happens when background or frame differ, or when that
     * tick colour differs from the default tick.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        int buttonColor = color[2];//button
        int frameColor = color[11];//frame

        logState("setSystemColorByDayModeRom14");
        int tickColor;
        tickColor = VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        this.currentTickColor = tickColor;
        if (this.currentBackgroundColor != buttonColor || this.currentFrameColor != frameColor || tickColor != this.defaultTickColor) {
            this.currentBackgroundColor = buttonColor;
            this.currentFrameColor = frameColor;
            refreshButtonDrawable();
        }
    }

    /**
     * Night mode: indexes 1 and 7 give background and frame, and the tick uses the night resource
     * colour when isBlackSystemColor holds for the palette; the repaint rule matches day mode.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        int buttonColor = color[1];//button
        int frameColor = color[7];//frame

        logState("setSystemColorNightModeRom14");

        int tickColor = VThemeIconUtils.isBlackSystemColor(color) ?
                VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_night_rom14_0) :
                VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        this.currentTickColor = tickColor;
        if (this.currentBackgroundColor != buttonColor || this.currentFrameColor != frameColor || tickColor != this.defaultTickColor) {
            this.currentBackgroundColor = buttonColor;
            this.currentFrameColor = frameColor;
            refreshButtonDrawable();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float alpha) {
        // Older ROMs: the background takes the system primary colour, the frame its default and
        // the tick the resource colour; it repaints when any of them differs.
        int mainColor = VThemeIconUtils.getSystemPrimaryColor();
        currentTickColor = VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_rom13_5);
        logState("setSystemColorRom13AndLess");
        if (this.currentBackgroundColor != mainColor || this.currentFrameColor != this.defaultFrameColor || this.currentTickColor != this.defaultTickColor) {
            this.currentBackgroundColor = mainColor;
            this.currentFrameColor = this.defaultFrameColor;
            refreshButtonDrawable();
        }
    }

    /**
     * Records whether a caller background exists, so refreshButtonDrawable does not clear it.
     */
    public void setVBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        this.hasCustomBackground = background != null;
    }

    /**
     * Records whether a caller button exists; refreshButtonDrawable can still replace it when it
     * runs.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.hasCustomButtonDrawable = drawable != null;
    }

    /**
     * Copies all three defaults into the current colours, repainting only if one of them differs.
     */
    @Override
    public final void setViewDefaultColor() {
        logState("setViewDefaultColor");
        if (this.currentBackgroundColor != this.defaultBackgroundColor || this.currentFrameColor != this.defaultFrameColor || this.currentTickColor != this.defaultTickColor) {
            this.currentBackgroundColor = this.defaultBackgroundColor;
            this.currentFrameColor = this.defaultFrameColor;
            this.currentTickColor = this.defaultTickColor;
            refreshButtonDrawable();
        }
    }

    /**
     * Resolves the defaults again against the given context: stored resource ids where XML
     * supplied them, theme lookups otherwise. It then resets the text colour and reapplies colours
     * through setSystemColorOS4 with the stored context.
     */
    public final void resetDefaultColor(Context context) {
        if (DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (this.backgroundColorResId != 0) {
            this.defaultBackgroundColor = VResUtils.getColor(context, this.backgroundColorResId);
        } else {
            this.defaultBackgroundColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.background_color",VThemeIconUtils.getThemeMainColor(context));
        }
        if (this.frameColorResId != 0) {
            this.defaultFrameColor = VResUtils.getColor(context, this.frameColorResId);
        } else {
            this.defaultFrameColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.frame_color",VResUtils.getColor(context, R.color.torviria_selection_checkbox_frame_color_rom13_5));
        }
        if (this.tickColorResId != 0) {
            this.defaultTickColor = VResUtils.getColor(context, this.tickColorResId);
        } else {
            this.defaultTickColor = VThemeIconUtils.getThemeColor(context, "torviria.checkbox.tick_color", VResUtils.getColor(context, R.color.torviria_selection_checkbox_tick_color_rom13_5));
        }
        setTextColor(VResUtils.getColor(context, R.color.torviria_selection_text_color_rom13_5));
        VThemeIconUtils.setSystemColorOS4(this.context, this.followSystemColor, this);
    }
}
