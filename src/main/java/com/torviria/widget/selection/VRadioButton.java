/*
 * Extends the platform RadioButton so that, unless the system look is chosen at construction, its
 * button is an AnimatedStateListDrawable built from recolored vector drawables. The constructors
 * pass styled attributes to initStyle. It picks the system drawable or the custom one from the
 * compat type, a global-theme flag and the ROM version, reads the default background and frame
 * colors, and builds the state list through updateButtonDrawable. Color changes arrive through the
 * ISystemColorRom14 callbacks after VThemeIconUtils.setSystemColorOS4 is called with this view;
 * each callback rebuilds the drawable only when a color changed. Transition animations load
 * lazily, on the first enabled, window-focused setChecked or on getColoredDrawable.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import androidx.activity.SharedHelpers;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;

import drawables.RadioDrawableTable;

import java.util.ArrayList;
import java.util.HashMap;

public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Read once when the class is initialized; every debug-only log in this class checks this
     * copy.
     */
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;

    //COMPAT_AUTO在初始化时，会自动判断 ROM版本，ROM13及以上自动显示最新版的实现；否则显示系统的实现
    public static int COMPAT_AUTO = -1;
    //COMPAT_LATEST 在初始化时，不管ROM版本，都直接用最新版的实现
    public static int COMPAT_LATEST = 10;
    //COMPAT_TO_ROM11 在初始化时，会自动判断 ROM版本，ROM13及以上自动显示最新版的实现；ROM13以下显示系统的实现
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Field initializers run after the superclass constructor; initStyle may then override this
     * from radio_follow_sys_color, and setFollowSystemColor changes it later.
     */
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * The default colors come from attributes, the theme or the setters. The current colors are
     * what the drawables are actually filled with, and each color callback copies defaults or
     * system values into them before updateButtonDrawable.
     */
    private int defaultFrameColor;
    private int defaultBackgroundColor;
    private int currentFrameColor;
    private int currentBackgroundColor;
    private Context context;
    /**
     * Only onVisibilityChanged reads it: a non-null drawable from setVButtonDrawable stops system
     * color from being re-applied when the view becomes visible.
     */
    private boolean hasButtonDrawable; // 设置VButtonDrawable 则默认不跟随系统色

    //当前按钮的drawable，供外部获取
    private Drawable radioDrawable;

    //颜色相关资源映射表
    private RadioDrawableTable colorTable;

    //选中状态SVG
    VectorDrawable checkedVectorDrawable = null;

    //非选中状态SVG
    VectorDrawable uncheckedVectorDrawable = null;

    //disabled选中状态SVG
    Drawable checkedDisabledDrawable = null;

    //disabled非选中状态SVG
    Drawable uncheckedDisabledDrawable = null;

    //选中状态动画
    AnimatedVectorDrawable checkedAnimDrawable = null;

    //非选中状态动画
    AnimatedVectorDrawable uncheckedAnimDrawable = null;

    /**
     * Fixed in initStyle; when true, the color setters, updateButtonDrawable and loadAnimRes do
     * nothing, so the system drawable is never recolored.
     */
    private boolean useSystemRadio; // 是否用系统的实现
    private int compatType = COMPAT_AUTO; // vigour版本兼容类型
    /**
     * Set by setVBackgroundDrawable; while true, updateButtonDrawable keeps the background instead
     * of clearing it.
     */
    private boolean hasBackgroundDrawable; // 外部是否修改了Background属性
    /**
     * Non-zero only when the styled color differed from the library default; resetDefaultColor
     * then re-resolves from these ids instead of from the theme.
     */
    private int backgroundResId, frameResId; // 背景填充色、边框样式
    /**
     * Stays 0 until initStyle runs, so setChecked also uses it to tell whether initialization has
     * finished.
     */
    private int defStyleRes = 0; // 默认风格

    public VRadioButton(Context context) {
        super(context, null, 0, R.style.VRadioButton_Default);
        // -1 equals COMPAT_AUTO; it is replaced only if the default style supplies
        // radio_compat_type.
        compatType = -1;
        initStyle(context, context.obtainStyledAttributes(null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default));
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass and the TypedArray resolve with the same default style, so attributes
        // missing from XML fall back to VRadioButton_Default.
        super(context, attrs, defStyleAttr, R.style.VRadioButton_Default);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VRadioButton_Style, defStyleAttr, R.style.VRadioButton_Default);
        initStyle(context, array);
    }

    /**
     * When non-empty, drawables must hold at least four entries in the order checked, unchecked,
     * checked-disabled, unchecked-disabled; anims is ordered checked-to-unchecked, then
     * unchecked-to-checked. Only the two enabled states get keyframe ids 1 and 2, so only enabled
     * check changes animate and disabled states switch instantly.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable createStateListDrawable(ArrayList<Drawable> drawables, ArrayList<Drawable> anims) {
        AnimatedStateListDrawable admStateList = new AnimatedStateListDrawable();
        // States are matched first to last, so the specific disabled entries come before the plain
        // ones, and every disabled entry resolves to index 2 or 3. Example: disabled, checked,
        // window focused but view not focused fails the first seven entries and matches the last,
        // giving drawables.get(2).
        if (!drawables.isEmpty()) {
            //选中可用
            admStateList.addState(new int[]{
                            android.R.attr.state_enabled,
                            android.R.attr.state_checked},
                    drawables.get(0), 1);
            //非选中可用
            admStateList.addState(new int[]{
                            android.R.attr.state_enabled,
                            -android.R.attr.state_checked},
                    drawables.get(1), 2);
            //选中不可用 (无焦点）
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            android.R.attr.state_checked,
                            -android.R.attr.state_window_focused},
                    drawables.get(2));
            //非选中不可用 (无焦点）
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            -android.R.attr.state_checked,
                            -android.R.attr.state_window_focused},
                    drawables.get(3));
            //选中不可用 (有焦点）
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            android.R.attr.state_checked,
                            android.R.attr.state_focused},
                    drawables.get(2));
            //非选中不可用 (有焦点）
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            -android.R.attr.state_checked,
                            android.R.attr.state_focused},
                    drawables.get(3));
            //非选中不可用
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            -android.R.attr.state_checked},
                    drawables.get(3));
            //选中不可用
            admStateList.addState(new int[]{
                            -android.R.attr.state_enabled,
                            android.R.attr.state_checked},
                    drawables.get(2));
        }
        // Without animations the list still switches drawables, only without transitions; each
        // element must be an AnimatedVectorDrawable or the cast throws ClassCastException.
        if (anims != null && !anims.isEmpty()) {
            //过渡动画
            admStateList.addTransition(1, 2,
                    (AnimatedVectorDrawable) anims.get(0), false);
            admStateList.addTransition(2, 1,
                    (AnimatedVectorDrawable) anims.get(1), false);
        }

        return admStateList;
    }

    /**
     * Runs from every constructor after the superclass is built, storing the context and
     * defStyleRes that setChecked checks. Both branches recycle the TypedArray, so the caller must
     * not use it afterwards.
     */
    private void initStyle(Context context, TypedArray array) {
        this.context = context;
        defStyleRes = R.style.VRadioButton_Default;
        // compatType changes only when the attribute resolves; otherwise the value from the
        // constructor or field initializer stays.
        if (array.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            compatType = array.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_AUTO);
        }
        // A global theme forces the system drawable whatever compatType says. Otherwise
        // COMPAT_LATEST always uses the custom drawable, COMPAT_TO_ROM11 uses it from current ROM
        // version 13 on, and any other value, COMPAT_AUTO included, compares the merged ROM
        // version with 13.
        if (!VGlobalThemeUtils.isApplyGlobalTheme(this.context)) {
            if (compatType == COMPAT_TO_ROM11 || compatType == COMPAT_LATEST) {
                if (compatType == COMPAT_LATEST) {
                    useSystemRadio = false;
                    VLogUtils.d("VRadioButton", "user set COMPAT_LATEST");
                } else {
                    boolean romVeriosn13 = VRomVersionUtils.getCurrentRomVersion() >= 13.0f;
                    if (romVeriosn13) {
                        useSystemRadio = false;
                    } else {
                        useSystemRadio = true;
                        VLogUtils.d("VRadioButton", "user set COMPAT_TO_ROM11");
                    }
                }
            } else {
                // This branch reads getMergedRomVersion with the context rather than
                // getCurrentRomVersion; a value below 13 selects the system drawable.
                float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(this.context);
                if (mergedRomVersion < 13) {
                    useSystemRadio = true;
                    VLogUtils.d("VRadioButton", "user set torviria.version.limit");
                } else {
                    useSystemRadio = false;
                }
            }
        } else {
            useSystemRadio = true;
            VLogUtils.d("VRadioButton", "user has set GlobalTheme flag");
        }
        if (!useSystemRadio) {
            VLogUtils.d("VRadioButton", "show VRadioButton_vcheckbox_4.1.0.2");
            colorTable = new RadioDrawableTable();
            // Without this attribute the global follow setting read at field initialization stays
            // in force.
            if (array.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                followSystemColor = array.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, followSystemColor);
            }
            // If the resolved background equals the library default color, it is replaced by the
            // theme's radio background color (falling back to the theme main color) and
            // backgroundResId stays 0; any other color keeps its resource id so resetDefaultColor
            // can resolve it again.
            int defaultThemeColor = VResUtils.getColor(this.context, R.color.torviria_selection_radio_background_color_rom13_5);
            if (array.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                defaultBackgroundColor = array.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultThemeColor);
            }
            if (defaultBackgroundColor == defaultThemeColor) {
                defaultBackgroundColor = VThemeIconUtils.getThemeColor(this.context, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(this.context));
            } else {
                backgroundResId = array.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background, 0);
            }
            currentBackgroundColor = defaultBackgroundColor;

            // Same scheme for the frame, except that the theme lookup falls back to the library
            // default frame color itself.
            int defValueThemeColor = VResUtils.getColor(context, R.color.torviria_selection_radio_frame_color_rom13_5);
            if (array.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                defaultFrameColor = array.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defValueThemeColor);
            }
            if (defaultFrameColor == defValueThemeColor) {
                defaultFrameColor = VThemeIconUtils.getThemeColor(this.context, "torviria.radiobutton.frame_color", defValueThemeColor);
            } else {
                frameResId = array.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }
            currentFrameColor = defaultFrameColor;
            // Last read of the TypedArray; nothing may use it after recycle.
            array.recycle();

            //取出原始的drawable
            int[] drawableList = RadioDrawableTable.DRAWABLE_IDS[0];

            //复制drawable，避免修改原始drawable的颜色
            checkedVectorDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, defStyleRes, drawableList[0]);
            // The disabled variants come from the enabled vectors through copyDrawableAndSetAlpha
            // with alpha 77, and updateButtonDrawable fills them with the same flag sets as their
            // sources.
            checkedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(checkedVectorDrawable, 77);
            uncheckedVectorDrawable = VSvgColorUtils.getVectorDrawableByStyle(context, defStyleRes, drawableList[1]);
            uncheckedDisabledDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(uncheckedVectorDrawable, 77);
            // The first state list has no transitions, because the animation drawables are still
            // null here; loadAnimRes adds them later.
            updateButtonDrawable();

            //根据颜色文件设置系统颜色
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);

            logColorState("initOrFillRadioBtnDrawable");
        } else {
            VLogUtils.d("VRadioButton", "show SysRadioButton_vcheckbox_4.1.0.2");
            array.recycle();
            // If neither platform resource resolves, the button drawable inherited from the
            // superclass stays, tint and background are still cleared, and radioDrawable becomes
            // null.
            Drawable sysDrawable = getSysRadioDrawable();
            if (sysDrawable != null) {
                setButtonDrawable(sysDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            radioDrawable = sysDrawable;
        }
    }

    /**
     * Lazily adds check transitions to the current state list. The null check on
     * checkedAnimDrawable loads and colors the animations only once; later rebuilds in
     * updateButtonDrawable reuse the stored ones. Transition 2 to 1 (unchecked to checked
     * keyframe) plays checkedAnimDrawable and 1 to 2 plays uncheckedAnimDrawable, matching
     * createStateListDrawable.
     */
    private void loadAnimRes() {
        //选中状态动画、未选中状态动画设置
        if (useSystemRadio) {
            return;
        }
        // Does nothing when the button drawable has been replaced by one of another type, for
        // example through setVButtonDrawable.
        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable asldRadio = (AnimatedStateListDrawable) getButtonDrawable();
            if (checkedAnimDrawable == null) {
                //选中状态动画
                int[] drawableList = RadioDrawableTable.DRAWABLE_IDS[0];
                checkedAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(context, defStyleRes, drawableList[2]);
                //未选中状态动画
                uncheckedAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(context, defStyleRes, drawableList[3]);

                boolean[] animPathNames = RadioDrawableTable.ANIM_PATH_FLAGS[0];
                boolean[] animTargetNames = RadioDrawableTable.ANIM_TARGET_FLAGS[0];
                boolean[] animPathNames2 = RadioDrawableTable.ANIM_PATH_FLAGS_2[0];
                boolean[] animTargetNames2 = RadioDrawableTable.ANIM_TARGET_FLAGS_2[0];

                // Colors are filled before the transitions are registered, so the first animation
                // already matches the static drawables.
                applyAnimColors(animPathNames, animTargetNames, animPathNames2, animTargetNames2);

                asldRadio.addTransition(2, 1, checkedAnimDrawable, false);
                asldRadio.addTransition(1, 2, uncheckedAnimDrawable, false);
            }
        }
        if (DEBUG) {
            VLogUtils.i("VRadioButton", "loadAnimRes radio end");
        }

    }

    /**
     * Debug-only: logs one info line with the current and default colors, the follow flag, the
     * text and the hash code, tagged with the caller's name.
     */
    private void logColorState(String tag) {
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(tag);
            sb.append(" mCurrentRadioBackgroundColor:");
            SharedHelpers.appendValueThenText(currentBackgroundColor, sb, " mDefaultRadioBackgroundColor:");
            SharedHelpers.appendValueThenText(defaultBackgroundColor, sb, " mCurrentRadioFrameColor:");
            SharedHelpers.appendValueThenText(currentFrameColor, sb, " mDefaultRadioFrameColor:");
            SharedHelpers.appendValueThenText(defaultFrameColor, sb, " mFollowSystemColor:");
            sb.append(followSystemColor);
            sb.append(" text:");
            sb.append(getText());
            sb.append(" hash:");
            sb.append(hashCode());
            VLogUtils.i("VRadioButton", sb.toString());
        }

    }

    /**
     * A null flag array or an animation not yet loaded skips that fill, so a call before
     * loadAnimRes fills nothing.
     */
    private void applyAnimColors(boolean[] animPathNames, boolean[] animTargetNames, boolean[] animPathNames2, boolean[] animTargetNames2) {
        if (animPathNames != null && checkedAnimDrawable != null) {
            fillAnimColorByPath(checkedAnimDrawable, animPathNames);
        }
        if (animTargetNames != null && checkedAnimDrawable != null) {
            fillAnimColorByTarget(checkedAnimDrawable, animTargetNames);
        }
        if (animPathNames2 != null && uncheckedAnimDrawable != null) {
            fillAnimColorByPath(uncheckedAnimDrawable, animPathNames2);
        }
        if (animTargetNames2 != null && uncheckedAnimDrawable != null) {
            fillAnimColorByTarget(uncheckedAnimDrawable, animTargetNames2);
        }
    }

    /**
     * <p><b>说明</b>：获取RadioButton 系统自带 drawable。</p>
     *
     * @return drawable对象
     */
    private Drawable getSysRadioDrawable() {
        // getIdentifier returns 0 for an unknown name, so the second name is only a fallback; null
        // is returned when neither resolves.
        int checkBoxResID = context.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (checkBoxResID == 0) {
            checkBoxResID = context.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        Drawable sysDrawable = null;
        if (checkBoxResID > 0) {
            sysDrawable = context.getDrawable(checkBoxResID);
        }
        return sysDrawable;
    }

    /**
     * Flag index 0 selects the background path and index 1 the frame path, so the array needs at
     * least two entries; a false flag leaves that path out of the map.
     */
    private void fillAnimColorByPath(Drawable drawable, boolean[] animPathName) {
        if (animPathName == null) {
            return;
        }
        HashMap<String, Integer> pathNameToFillColorMap = new HashMap<>();
        if (animPathName[0]) {
            pathNameToFillColorMap.put("RADIO_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (animPathName[1]) {
            pathNameToFillColorMap.put("RADIO_BOX_FRAME", currentFrameColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, pathNameToFillColorMap);
        pathNameToFillColorMap.clear();
    }

    /**
     * Unlike fillAnimColorByPath it has no null check, so applyAnimColors checks the array first.
     * Each entry pairs two colors: background then frame for the background target, frame then
     * background for the frame target.
     */
    private void fillAnimColorByTarget(Drawable drawable, boolean[] animTargetName) {
        HashMap<String, Pair<Integer, Integer>> pathNameToFillColorMap = new HashMap<>();
        if (animTargetName[0]) {
            pathNameToFillColorMap.put("RADIO_BOX_BACKGROUND", new Pair<>(currentBackgroundColor, currentFrameColor));
        }
        if (animTargetName[1]) {
            pathNameToFillColorMap.put("RADIO_BOX_FRAME", new Pair<>(currentFrameColor, currentBackgroundColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, pathNameToFillColorMap);
        pathNameToFillColorMap.clear();
    }

    /**
     * Same two-flag layout as the animation fills, applied to a static vector or one of its
     * disabled copies.
     */
    private void fillVectorColor(Drawable drawable, boolean[] vectorIds) {
        HashMap<String, Integer> pathNameToFillColorMap = new HashMap<>();
        if (vectorIds[0]) {
            pathNameToFillColorMap.put("RADIO_BOX_BACKGROUND", currentBackgroundColor);
        }
        if (vectorIds[1]) {
            pathNameToFillColorMap.put("RADIO_BOX_FRAME", currentFrameColor);
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, pathNameToFillColorMap);
        pathNameToFillColorMap.clear();
    }

    /**
     * <p><b>说明</b>：更新按钮资源，填充颜色后需要处理，选中状态需要设置到系统按钮中。</p>
     */
    private void updateButtonDrawable() {
        // Every call that gets past this check builds and installs a new
        // AnimatedStateListDrawable, so each color callback that changes a color replaces the
        // button drawable and what getColoredDrawable returns.
        if (useSystemRadio) {
            return;
        }
        boolean[] checkedCheckBoxDrawableId = RadioDrawableTable.CHECKED_FILL_FLAGS[0];
        boolean[] unCheckedCheckBoxDrawableId = RadioDrawableTable.UNCHECKED_FILL_FLAGS[0];
        if (checkedCheckBoxDrawableId != null && checkedVectorDrawable != null) {
            fillVectorColor(checkedVectorDrawable, checkedCheckBoxDrawableId);
            // The disabled copies take the same flags as their enabled sources; only their alpha
            // differs.
            fillVectorColor(checkedDisabledDrawable, checkedCheckBoxDrawableId);
        }
        if (unCheckedCheckBoxDrawableId != null && uncheckedVectorDrawable != null) {
            fillVectorColor(uncheckedVectorDrawable, unCheckedCheckBoxDrawableId);
            fillVectorColor(uncheckedDisabledDrawable, unCheckedCheckBoxDrawableId);
        }

        boolean[] animPathNames = RadioDrawableTable.ANIM_PATH_FLAGS[0];
        boolean[] animTargetNames = RadioDrawableTable.ANIM_TARGET_FLAGS[0];
        boolean[] animPathNames2 = RadioDrawableTable.ANIM_PATH_FLAGS_2[0];
        boolean[] animTargetNames2 = RadioDrawableTable.ANIM_TARGET_FLAGS_2[0];

        //颜色填充
        applyAnimColors(animPathNames, animTargetNames, animPathNames2, animTargetNames2);

        ArrayList<Drawable> drawables = new ArrayList<>();
        ArrayList<Drawable> anims = new ArrayList<>();
        // Animations are passed only when both exist, so before loadAnimRes the list stays empty.
        // The unchecked animation goes first because createStateListDrawable uses index 0 for the
        // checked-to-unchecked transition.
        if (uncheckedAnimDrawable != null && checkedAnimDrawable != null) {
            anims.add(uncheckedAnimDrawable);
            anims.add(checkedAnimDrawable);
        }
        AnimatedStateListDrawable admCheckBox = null;
        // All four static drawables are needed; if any is missing, no state list is built and the
        // previous button drawable stays.
        if (checkedVectorDrawable != null && uncheckedVectorDrawable != null && checkedDisabledDrawable != null && uncheckedDisabledDrawable != null) {
            drawables.add(checkedVectorDrawable);
            drawables.add(uncheckedVectorDrawable);
            drawables.add(checkedDisabledDrawable);
            drawables.add(uncheckedDisabledDrawable);
            //为按钮提供自定义的drawble
            if (anims.isEmpty()) {
                admCheckBox = createStateListDrawable(drawables, null);
            } else {
                admCheckBox = createStateListDrawable(drawables, anims);
            }
        }

        if (admCheckBox != null) {
            setButtonDrawable(admCheckBox);
            setButtonTintList(null);
            // A background set through setVBackgroundDrawable survives; otherwise the background
            // is cleared so only the button drawable shows.
            if (!hasBackgroundDrawable) {
                setBackground(null);
            }
            radioDrawable = admCheckBox;
        }
        drawables.clear();
        anims.clear();

    }

    /**
     * In custom mode it dispatches colors again with the given follow flag, which rebuilds
     * radioDrawable if a callback changes a color, and makes sure animations are loaded. In system
     * mode it only returns the system drawable, which may be null.
     */
    public final Drawable getColoredDrawable(boolean followSysColor) {
        if (!useSystemRadio) {
            setFollowSystemColor(followSysColor);

            if (checkedAnimDrawable == null) {
                loadAnimRes();
            }
        }

        return radioDrawable;
    }

    /**
     * Re-resolves the default colors against ctx, such as after a night-mode change: stored
     * resource ids win, otherwise the theme is read again. Only the defaults change here; the
     * current colors follow through whichever callback setSystemColorOS4 invokes, and that call
     * uses the stored context, not ctx. The text color is also reset.
     */
    public final void resetDefaultColor(Context ctx) {
        if (DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            VLogUtils.i("VRadioButton", "resetDefaultColor uiMode:" + ctx.getResources().getConfiguration().uiMode + " night: " + ctx.getResources().getConfiguration().isNightModeActive());
        }
        if (backgroundResId != 0) {
            defaultBackgroundColor = VResUtils.getColor(ctx, backgroundResId);
        } else {
            defaultBackgroundColor = VThemeIconUtils.getThemeColor(ctx, "torviria.radiobutton.background_color", VThemeIconUtils.getThemeMainColor(ctx));
        }

        if (frameResId != 0) {
            defaultFrameColor = VResUtils.getColor(ctx, frameResId);
        } else {
            defaultFrameColor = VThemeIconUtils.getThemeColor(ctx, "torviria.radiobutton.frame_color", VResUtils.getColor(ctx, R.color.torviria_selection_radio_frame_color_rom13_5));
        }
        setTextColor(VResUtils.getColor(ctx, R.color.torviria_selection_text_color_rom13_5));
        VThemeIconUtils.setSystemColorOS4(this.context, followSystemColor, this);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(getText())) {
            Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable != null) {
                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int buttonDrawableHeight = buttonDrawable.getIntrinsicHeight();
                int bottom = buttonDrawableHeight;
                int top = 0;
                int buttonDrawableWidth = buttonDrawable.getIntrinsicWidth();
                int right = 0;
                int left = 0;
                // A drawable centered vertically or at the bottom moves accordingly; any other
                // vertical gravity keeps it at the top. Example: height 60, drawable height 48,
                // CENTER_VERTICAL gives top 6, bottom 54.
                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        top = (getHeight() - buttonDrawableHeight) / 2;
                        bottom = top + buttonDrawableHeight;
                        break;
                    case Gravity.BOTTOM:
                        top = getHeight() - buttonDrawableHeight;
                        bottom = top + buttonDrawableHeight;
                        break;
                }
                // Only an exact Gravity.CENTER centers horizontally, and the text width is 0
                // because the text is empty. Example: width 100, drawable width 48 gives left 26,
                // right 74. Otherwise the drawable sits at the start edge for the layout
                // direction.
                if (getGravity() == Gravity.CENTER) {
                    left = (int) (getWidth() - buttonDrawable.getIntrinsicWidth() - getPaint().measureText(getText().toString())) / 2;
                    right = left + buttonDrawable.getIntrinsicWidth();
                } else {
                    switch (getLayoutDirection()) {
                        case LAYOUT_DIRECTION_LTR:
                            left = 0;
                            right = buttonDrawableWidth;
                            break;
                        case LAYOUT_DIRECTION_RTL:
                            left = getWidth() - buttonDrawableWidth;
                            right = getWidth();
                            break;
                    }
                }
                buttonDrawable.setBounds(left, top, right, bottom);
                Drawable background = getBackground();
                if (background != null) {
                    // The background gets the same rectangle as the button drawable, so it covers
                    // only the button area.
                    background.setBounds(left, top, right, bottom);
                }
                buttonDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCollectionItemInfo(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//无障碍方案优化使用StateDescription
            info.setStateDescription(info.isChecked() ? VResUtils.getString(context, R.string.torviria_selection_select_state) : VResUtils.getString(context, R.string.torviria_selection_unselect_state));
        }
        if (info.isEnabled()) {
            if (info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            } else {
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(context, R.string.torviria_selection_select_action)));
            }
        }
    }

    @Override
    protected final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logColorState("onVisibilityChanged");
        if (!useSystemRadio && visibility == View.VISIBLE) {
            if (followSystemColor && !hasButtonDrawable) {
                VThemeIconUtils.setSystemColorOS4(context, true, this);
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // If the superclass constructor calls setChecked, context is still null and defStyleRes 0,
        // so animation loading is skipped. After that it loads only for an enabled view whose
        // window has focus.
        if (context != null && defStyleRes != 0) {
            if (isEnabled() && hasWindowFocus()) {
                loadAnimRes();
            }
        }
        VLogUtils.i("VRadioButton", "setChecked:" + checked);
        super.setChecked(checked);
    }

    /**
     * Ignored in system mode. Stores the flag and dispatches colors again, so the change shows at
     * once whenever a callback alters the current colors.
     */
    public void setFollowSystemColor(boolean isFollowSyetemColor) {
        if (!useSystemRadio) {
            followSystemColor = isFollowSyetemColor;
            VThemeIconUtils.setSystemColorOS4(context, isFollowSyetemColor, this);
        }
    }

    /**
     * Changes only the default; it shows only through a callback that copies defaults, such as
     * setViewDefaultColor, so while system colors are followed the system value can still win.
     */
    public void setRadioBackgroundColor(int radioBackgroundColor) {
        logColorState("setRadioBackgroundColor");
        if (!useSystemRadio) {
            defaultBackgroundColor = radioBackgroundColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    /**
     * Frame counterpart of setRadioBackgroundColor; setSystemColorRom13AndLess and
     * setViewDefaultColor both copy this default into the current frame color.
     */
    public void setRadioFrameColor(int radioFrameColor) {
        if (!useSystemRadio) {
            defaultFrameColor = radioFrameColor;
            VThemeIconUtils.setSystemColorOS4(context, followSystemColor, this);
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        int newMBgColor = systemColor[2];
        int newmFrameColor = systemColor[11];
        logColorState("setSystemColorByDayModeRom14");
        if (currentBackgroundColor != newMBgColor || currentFrameColor != newmFrameColor) {
            currentBackgroundColor = newMBgColor;
            currentFrameColor = newmFrameColor;
            updateButtonDrawable();
        }

    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        int newMBgColor = systemColor[1];
        int newmFrameColor = systemColor[7];
        if (currentBackgroundColor != newMBgColor || currentFrameColor != newmFrameColor) {
            currentBackgroundColor = newMBgColor;
            currentFrameColor = newmFrameColor;
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float romVersion) {
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        logColorState("setSystemColorRom13AndLess");
        if (currentBackgroundColor != systemPrimaryColor || currentFrameColor != defaultFrameColor) {
            currentBackgroundColor = systemPrimaryColor;
            currentFrameColor = defaultFrameColor;
            updateButtonDrawable();
        }
    }

    /**
     * Records whether a background was supplied, so updateButtonDrawable does not clear it;
     * passing null allows clearing again.
     */
    public void setVBackgroundDrawable(Drawable bg) {
        super.setBackgroundDrawable(bg);
        hasBackgroundDrawable = (bg != null);
    }

    /**
     * A non-null drawable stops onVisibilityChanged from re-applying system colors, but in custom
     * mode a later color change still runs updateButtonDrawable, which installs its own state list
     * over this one.
     */
    public void setVButtonDrawable(Drawable bg) {
        super.setButtonDrawable(bg);
        hasButtonDrawable = (bg != null);
    }

    @Override
    public final void setViewDefaultColor() {
        logColorState("setViewDefaultColor");
        if (currentBackgroundColor != defaultBackgroundColor || currentFrameColor != defaultFrameColor) {
            currentBackgroundColor = defaultBackgroundColor;
            currentFrameColor = defaultFrameColor;
            updateButtonDrawable();
        }
    }
}
