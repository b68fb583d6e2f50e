/*
 * Draws a vertical index strip of header icons, text entries and footer icons into one cached
 * bitmap that it shows as its image, and highlights the selected row and, on hover, the hovered
 * row. Touch, hover and accessibility scroll actions are turned into list positions and passed to
 * a SlideListener. onMeasure decides whether every entry fits; if not, refreshGroups folds runs of
 * entries into "." rows and records where each row starts in groupPositions. Setters and events
 * only set bitmapDirty and request layout or invalidate, and updateLayout, run from onLayout and
 * onDraw, does the drawing through drawThumb.
 */
package com.torviria.widget.components.indexbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VThumbSelector extends ImageView {

    /**
     * Texts that isVisibleItem always marks standalone, so in simplified mode they keep a row of
     * their own, like the first and last entries, while rows remain.
     */
    private static final List<String> specialKeys = Arrays.asList("#", "#", "A", "a", "Z", "z");
    /**
     * Reflective handle to SystemProperties.get(String, String), looked up by the first
     * constructor that finds it null and then shared by every later instance.
     */
    private static Method systemPropertyGetMethod;
    protected boolean applyGlobalTheme;
    protected boolean autoAdaptNightMode;
    protected boolean clipToContent;
    /**
     * Gap between the top padding and the first row, set by updateLayout from gravity; drawing,
     * hit testing and highlight centres all add it to getPaddingTop().
     */
    protected float contentOffset;
    /**
     * Row height in pixels from updateFontMetrics; a y distance divided by it gives a row index,
     * so callers check it is above zero before dividing.
     */
    protected float itemHeight;
    protected float romVersion;
    protected float touchY;
    /**
     * True from the first ACTION_MOVE until ACTION_UP or ACTION_CANCEL; while set,
     * setActivePostion ignores outside requests so they cannot move the highlight under the
     * finger.
     */
    protected boolean touching;
    protected int toastBgColor;
    /**
     * Tells that toastBgColor was given through setToastBgColor rather than left at its zero
     * default.
     */
    protected boolean toastBgColorSet;
    /**
     * Last view size seen by updateLayout; a change in either dimension forces a repaint.
     */
    private float lastWidth;
    /**
     * Asks updateLayout to repaint the bitmap on its next run; bitmapInvalid additionally forces a
     * new Bitmap to be allocated.
     */
    private boolean bitmapDirty;
    /**
     * Set by hover enter and move; makes drawThumb add the hover highlight, and updateLayout
     * clears it after one redraw.
     */
    private boolean hovering;
    private Context context;
    private boolean enableAutoSwitchMode;
    private SlideListener slideListener;
    /**
     * Refreshed from the system haptic setting on every ACTION_DOWN and read by later moves and
     * accessibility steps.
     */
    private boolean hapticFeedbackEnabled;
    private Vibrator vibrator;
    /**
     * Static, so the property value read by the most recently constructed instance applies to all
     * instances.
     */
    private static boolean liraSupported;
    private Paint textPaint;
    private Paint activePaint;
    private Paint activeHoverPaint;
    private float fontHeight;
    /**
     * Content width (view width minus horizontal padding) that drawThumb centres each item in.
     */
    private float viewWidth;
    private float activeWidth;
    private float activeHeight;
    private float activeRadius;
    /**
     * Row-level selection used for the highlight; in simplified mode it holds a group start index
     * taken from groupPositions, and -1 means nothing is selected.
     */
    private int selectedIndex;
    /**
     * Exact index into alphabetBackup, which in simplified mode may lie inside a group;
     * accessibility scroll actions step it by one.
     */
    private int activePosition;
    private boolean simpledMode;
    /**
     * Rows actually drawn: the same items as alphabetBackup in normal mode, the grouped list in
     * simplified mode.
     */
    private ArrayList<VIndexBarContent> alphabet;
    /**
     * In simplified mode, for each row of alphabet, the alphabetBackup index where that row
     * starts; it is filled alongside alphabet so both share indices.
     */
    private ArrayList<Integer> groupPositions;
    /**
     * Full entry list as given by the caller; the source for regrouping and for spoken
     * accessibility text.
     */
    private ArrayList<VIndexBarContent> alphabetBackup;
    /**
     * Icon rows drawn before the text rows, with footer drawn after them; both count toward the
     * item counts and are never grouped.
     */
    private ArrayList<Bitmap> header;
    private ArrayList<Bitmap> footer;
    private Bitmap bitmap;
    private Canvas canvas;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Forces drawThumb to allocate a fresh Bitmap even when the size is unchanged; set on
     * orientation change.
     */
    private boolean bitmapInvalid;
    /**
     * Height the simplified rows must fit into; 0 means no limit, and refreshGroups then shows
     * every entry.
     */
    private float availableHeight;
    private String customRoleDescription;
    private float lastHeight;
    /**
     * In auto switch mode, any measured height below this value selects simplified mode even if
     * every row would fit.
     */
    private int autoSwitchHeight;
    private int hoverIndex;
    private boolean followColor;
    private boolean followRadius;
    /**
     * 0 pins the rows to the top, 2 to the bottom, any other value centres them.
     */
    private int gravity;
    /**
     * When false, getCurrentDensity uses the display's initial density instead of the density of
     * the current resources.
     */
    private boolean followSystemScaling;
    private int orientation;

    static {
        systemPropertyGetMethod = null;
    }

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activeHoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.itemHeight = 0.0f;
        this.viewWidth = 0.0f;
        this.lastWidth = 0.0f;
        this.lastHeight = 0.0f;
        this.fontHeight = 0.0f;
        this.activeWidth = 0.0f;
        this.activeHeight = 0.0f;
        this.activeRadius = 0.0f;
        this.alphabet = new ArrayList<VIndexBarContent>();
        this.groupPositions = new ArrayList<Integer>();
        this.alphabetBackup = new ArrayList<VIndexBarContent>();
        this.header = new ArrayList<Bitmap>();
        this.footer = new ArrayList<Bitmap>();
        this.bitmapDirty = true;
        this.hovering = false;
        this.simpledMode = false;
        this.enableAutoSwitchMode = false;
        this.selectedIndex = -1;
        this.activePosition = -1;
        this.hoverIndex = -1;
        this.contentOffset = 0.0f;
        this.context = null;
        this.hapticFeedbackEnabled = false;
        this.slideListener = null;
        this.availableHeight = 0.0f;
        this.clipToContent = true;
        this.touching = false;
        this.touchY = 0.0f;
        this.toastBgColor = 0;
        this.toastBgColorSet = false;
        this.autoAdaptNightMode = true;
        this.gravity = 1;
        this.followSystemScaling = true;
        VReflectionUtils.setNightMode(this, 0);
        this.context = context;
        VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "init");
        this.applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        this.orientation = getResources().getConfiguration().orientation;
        // Density is needed before reading attributes because every dimension default below is
        // scaled by it.
        final float currentDensity = this.getCurrentDensity();
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VThumbSelector, defStyleAttr, R.style.Vigour_Widget_VThumbSelector);
        // Default is 1000dp, for example 3000 pixels at density 3.
        this.autoSwitchHeight = (int) a.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, 1000.0f * currentDensity);
        final float textSize = a.getDimension(R.styleable.VThumbSelector_thumbSelectorTextSize, 12.0f * currentDensity);
        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color), this.applyGlobalTheme, "torviria_vindexbar_text_color", "color", "vivo")));
        this.romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // On rom version 13 or later the typeface is replaced; with the new text weight the font
        // depends on the size in dp, for example 36 pixels at density 3 gives 12.
        if (this.romVersion >= 13.0f) {
            if (VTextWeightUtils.isNewTextWeight()) {
                this.textPaint.setTypeface(VTextWeightUtils.getHanYiTypefaceRom14(50, (int) (textSize / currentDensity)));
            } else {
                this.textPaint.setTypeface(VTextWeightUtils.getHanYiTypeface(60));
            }
        }
        this.textPaint.setAntiAlias(true);
        // The casts truncate to whole pixels before storing into floats, so 16dp at density 2.75
        // gives 44.
        this.activeHeight = (int) a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveHeight, currentDensity * 16.0f);
        this.activeWidth = (int) a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveWidth, currentDensity * 16.0f);
        this.activeRadius = (int) a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveRadius, currentDensity * 3.0f);
        final int activeColorResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_active_color_rom14_0);
        final int activeHoverColorResId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_hover_color_rom14_0);
        final int activeColorDefaultResId = VGlobalThemeUtils.getGlobalIdentifier(context, activeColorResId, this.applyGlobalTheme, "torviria_vindexbar_active_color_rom14_0", "color", "vivo");
        final int activeHoverColorDefaultResId = VGlobalThemeUtils.getGlobalIdentifier(context, activeHoverColorResId, this.applyGlobalTheme, "torviria_vindexbar_hover_color_rom14_0", "color", "vivo");
        this.activePaint.setColor(VResUtils.getColor(context, activeColorDefaultResId));
        this.activeHoverPaint.setColor(VResUtils.getColor(context, activeHoverColorDefaultResId));
        this.followColor = a.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowColor, VThemeIconUtils.getFollowSystemColor());
        this.followRadius = a.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowRadius, VThemeIconUtils.getFollowSystemFillet());
        // May be null; vibrate returns early in that case.
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
        String supportLra = "0";
        // Any failure in the reflective lookup or call leaves supportLra at "0", which turns
        // vibration off.
        try {
            if (VThumbSelector.systemPropertyGetMethod == null) {
                final Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
                VThumbSelector.systemPropertyGetMethod = systemPropertyClass.getMethod("get", String.class, String.class);
            }
            supportLra = (String) VThumbSelector.systemPropertyGetMethod.invoke(null, "persist.vivo.support.lra", "0");
        } catch (Exception ex) {}
        // Only the exact string "1" enables vibration.
        VThumbSelector.liraSupported = "1".equals(supportLra);
        a.recycle();
        // Sets itemHeight before the first measure, which uses it for sizing.
        this.updateFontMetrics();
        this.setFocusableInTouchMode(true);
        this.setFocusable(true);
    }

    /**
     * Runs for each accessibility scroll step: interrupts current speech, announces the entry text
     * from alphabetBackup, reports the index to the listener and vibrates if supported and haptics
     * were on at the last touch. An exception while announcing, such as an index outside
     * alphabetBackup, is only logged, and the listener is still called.
     */
    private void onItemSelected(final int itemIndex) {
        try {
            ((AccessibilityManager) this.context.getSystemService("accessibility")).interrupt();
            this.announceForAccessibility(VResUtils.getString(this.context, R.string.torviria_vindex_selected, this.getAlphabetBackup().get(itemIndex).getText()));
        } catch (Exception exception) {
            VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", "accessibilityAction exception = " + exception.getMessage());
        }
        if (this.slideListener != null) {
            this.slideListener.onSlideMove(itemIndex);
        }
        if (VThumbSelector.liraSupported && this.hapticFeedbackEnabled) {
            this.vibrate();
        }
    }

    /**
     * Recomputes fontHeight as |leading + ascent| + descent, truncated to whole pixels, and
     * itemHeight as the larger of fontHeight and a row height by rotation and mode: portrait 18dp
     * normal or 16dp simplified, landscape 15dp normal or 16dp simplified. At density 3 in
     * portrait normal mode with fontHeight 40, itemHeight is max(54, 40) = 54.
     */
    private void updateFontMetrics() {
        final float density = this.getCurrentDensity();
        final Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        final float leading = fontMetrics.leading;
        final float ascent = fontMetrics.ascent;
        final float descent = fontMetrics.descent;
        this.fontHeight = (int) (Math.abs(leading + ascent) + descent);
        final int rotation = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
        float height = (this.simpledMode ? (16.0f * density) : (18.0f * density));
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            VLogUtils.i("vindexbar_4.1.0.3_VThumbSelector", "\u6a2a\u5c4f");
            height = (this.simpledMode ? (16.0f * density) : (15.0f * density));
        } else {
            VLogUtils.i("vindexbar_4.1.0.3_VThumbSelector", "\u7ad6\u5c4f");
        }
        this.itemHeight = Math.max(height, this.fontHeight);
    }

    /**
     * Rebuilds alphabet and groupPositions from alphabetBackup. Without a height limit every entry
     * becomes a row; in simplified mode standalone entries keep their own rows while they fit, and
     * runs of other entries are folded into "." rows whose children are the folded entries. It
     * ends by requesting a redraw.
     */
    private void refreshGroups(final boolean simpledMode) {
        // Standalone flags are recomputed first, so first and last entries and specialKeys texts
        // are marked standalone along with entries already flagged.
        for (int alphabetBackupSize = this.alphabetBackup.size(), i = 0; i < alphabetBackupSize; ++i) {
            final VIndexBarContent indexBarContent = this.alphabetBackup.get(i);
            indexBarContent.setStandalone(isVisibleItem(i, alphabetBackupSize, indexBarContent));
        }
        // Works on a copy so alphabetBackup keeps its order while rows are built.
        final ArrayList<VIndexBarContent> alphabetNew = new ArrayList<VIndexBarContent>();
        alphabetNew.addAll(this.alphabetBackup);
        this.alphabet.clear();
        this.groupPositions.clear();
        // Grouping needs a known height; with availableHeight 0 the else branch shows every entry
        // and makes the view visible.
        if (simpledMode && this.availableHeight > 0.0f) {
            // Number of rows that fit, for example 200 / 20 = 10.
            final int count = (int) (this.availableHeight / this.itemHeight);
            VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "limitedCount=" + count);
            // Fewer than 4 rows hides the view.
            this.setVisibility((count > 3) ? View.VISIBLE : View.INVISIBLE);
            // standalone items beyond the available rows are folded into groups
            int specialNumber = this.header.size() + this.footer.size();
            for (final VIndexBarContent alphabetTemp : alphabetNew) {
                if (alphabetTemp.isStandalone()) {
                    // Header and footer rows are counted first, so they take rows before any
                    // standalone text entry.
                    if (specialNumber >= count) {
                        alphabetTemp.setStandalone(false);
                    } else {
                        ++specialNumber;
                    }
                }
            }
            VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "specialNumber=" + specialNumber);
            // Visibility is decided again here: the view is hidden when standalone rows use up
            // every available row.
            this.setVisibility((specialNumber < count) ? View.VISIBLE : View.INVISIBLE);
            // Worked case with 10 rows, no icons and A to Z with only A and Z standalone:
            // specialNumber 2, nullGroupMaxCount (10-2-1)/2 = 3, nullGroupMinCount (26-2-3)/4 = 5,
            // res ((26-2-5)/6+1)*2+2-1 = 9.
            final int nullGroupMaxCount = (count - specialNumber - 1) / 2;
            final int nullGroupMinCount = (this.header.size() + alphabetNew.size() - specialNumber + this.footer.size() - nullGroupMaxCount) / (nullGroupMaxCount + 1);
            // res predicts the row count for groups of nullGroupMinCount; if those rows are taller
            // than availableHeight, the groups grow by one.
            int res = ((this.header.size() + alphabetNew.size() - specialNumber + this.footer.size() - nullGroupMinCount) / (nullGroupMinCount + 1) + 1) * 2 + specialNumber - 1;
            int perGroupCount = nullGroupMinCount;
            int curCount = 0;
            if (res * this.itemHeight > this.availableHeight) {
                perGroupCount = nullGroupMinCount + 1;
            }
            // A group of one saves no row, so the smallest group size used is 2.
            if (perGroupCount == 1) {
                perGroupCount = 2;
            }
            ArrayList<VIndexBarContent> alphaGroup = new ArrayList<VIndexBarContent>();
            // In the worked case the rows become A, group B to F, G, group H to L, M, group N to
            // R, S, group T to X, Z, with starts 0, 1, 6, 7, 12, 13, 18, 19, 25: after a full
            // group, the next entry becomes a single row.
            for (int j = 0; j < alphabetNew.size(); ++j) {
                final VIndexBarContent alphabetTempx = alphabetNew.get(j);
                // A row boundary happens at a standalone entry or when the current group already
                // holds perGroupCount entries.
                if (alphabetTempx.isStandalone() || curCount == perGroupCount) {
                    // An entry that follows a full group and is itself followed by a standalone
                    // entry gets no row: in the worked case Y is added to the pending group list,
                    // which is then set as the children of the last row.
                    if (curCount == perGroupCount && j < alphabetNew.size() - 1
                            && alphabetNew.get(j + 1).isStandalone() && !alphabetTempx.isStandalone()) {
                        if (alphabetTempx.isStandalone()) {
                            this.alphabet.add(alphabetTempx);
                            this.groupPositions.add(j);
                        } else {
                            res = this.alphabet.size() - 1;
                            alphaGroup.add(alphabetTempx);
                            this.alphabet.get(res).setChildren(alphaGroup);
                        }
                    } else {
                        // a short trailing group is merged into the previous one
                        if (curCount < perGroupCount && j == alphabetNew.size() - 1
                                && !alphabetNew.get(j - 1).isStandalone()) {
                            // Drops the start positions of the last two rows and the last row
                            // itself, then adds the entries before this one to the children of the
                            // row that is now last; any exception, for instance from lists that
                            // are too short, is only logged.
                            try {
                                this.groupPositions.remove(this.groupPositions.size() - 1);
                                this.groupPositions.remove(this.groupPositions.size() - 1);
                                this.alphabet.remove(this.alphabet.size() - 1);
                                for (int k = j - 1 - curCount; k < j; ++k) {
                                    this.alphabet.get(this.alphabet.size() - 1).getChildren().add(alphabetNew.get(k));
                                }
                            } catch (Exception ex) {
                                VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", ex.getMessage());
                            }
                        }
                        // A standalone entry, or one that follows a full group, starts a new row
                        // and resets the group count.
                        alphaGroup.clear();
                        this.alphabet.add(alphabetTempx);
                        this.groupPositions.add(j);
                        curCount = 0;
                    }
                } else {
                    // The first entry of a group records the group's start index, so
                    // groupPositions gets its entry before the "." row is added.
                    if (curCount == 0) {
                        this.groupPositions.add(j);
                    }
                    alphaGroup.add(alphabetTempx);
                    // When the group reaches perGroupCount entries, a "." row marked as a group
                    // and holding the pending list as children is added.
                    if (curCount == perGroupCount - 1) {
                        final VIndexBarContent alphabetItemx = new VIndexBarContent(".");
                        alphabetItemx.markAsGroup();
                        alphabetItemx.setChildren(alphaGroup);
                        this.alphabet.add(alphabetItemx);
                    }
                    ++curCount;
                }
            }
        } else {
            final Iterator<VIndexBarContent> iterator2 = alphabetNew.iterator();
            while (iterator2.hasNext()) {
                this.alphabet.add(iterator2.next());
            }
            this.setVisibility(View.VISIBLE);
        }
        // Layout runs again so the new row count is measured and drawn.
        this.refreshIfVisible();
    }

    /**
     * Returns the cached bitmap repainted for the current state, allocating a new one only when
     * there is none, the size changed or bitmapInvalid is set. Highlights are drawn first, then
     * header icons, text rows and footer icons, each in the next row i at top + i * itemHeight.
     */
    private Bitmap drawThumb(final int width, final int height) {
        if (this.bitmap == null || this.bitmapHeight != height || this.bitmapWidth != width || this.bitmapInvalid) {
            VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "create drawableBitmap");
            this.bitmapInvalid = false;
            this.bitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics(),
                                              width, height, Bitmap.Config.ARGB_8888);
            this.bitmapHeight = height;
            this.bitmapWidth = width;
            this.canvas = new Canvas(this.bitmap);
            VReflectionUtils.setCanvasNightMode(this.canvas, 0);
        }
        // The bitmap is reused across calls, so it is cleared to transparent before repainting.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        final Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        final int top = (int) (this.contentOffset + this.getPaddingTop());
        float x = this.viewWidth;
        float y = this.itemHeight;
        this.updateFontMetrics();
        int i = 0;
        final int alphaPosition = width / 2;
        // While hovering, the selected highlight is drawn first and the hover highlight is drawn
        // over it with the hover paint.
        if (this.hovering) {
            final Canvas canvas = this.canvas;
            final int activeCenterY = this.getActiveCenterY();
            final float centerX = alphaPosition;
            final float a = this.activeWidth / 2.0f;
            final float centerY = activeCenterY;
            final float a2 = this.activeHeight / 2.0f;
            // The highlight is centred on (width / 2, centre y): a 48 by 48 box at (30, 130)
            // covers 6,106 to 54,154.
            final RectF rect = new RectF(centerX - a, centerY - a2, centerX + a, centerY + a2);
            final float activeRadius = this.activeRadius;
            canvas.drawRoundRect(rect, activeRadius, activeRadius, this.activePaint);
            final Canvas canvas2 = this.canvas;
            final int activeHoverCenterY = this.getActiveHoverCenterY();
            final float centerX2 = alphaPosition;
            final float a3 = this.activeWidth / 2.0f;
            final float centerY2 = activeHoverCenterY;
            final float a4 = this.activeHeight / 2.0f;
            final RectF rect2 = new RectF(centerX2 - a3, centerY2 - a4, centerX2 + a3, centerY2 + a4);
            final float activeRadius2 = this.activeRadius;
            canvas2.drawRoundRect(rect2, activeRadius2, activeRadius2, this.activeHoverPaint);
        } else {
            final Canvas canvas3 = this.canvas;
            final int activeCenterY2 = this.getActiveCenterY();
            final float centerX3 = alphaPosition;
            final float a5 = this.activeWidth / 2.0f;
            final float centerY3 = activeCenterY2;
            final float a6 = this.activeHeight / 2.0f;
            final RectF rect3 = new RectF(centerX3 - a5, centerY3 - a6, centerX3 + a5, centerY3 + a6);
            final float activeRadius3 = this.activeRadius;
            canvas3.drawRoundRect(rect3, activeRadius3, activeRadius3, this.activePaint);
        }
        for (final Bitmap iconBitmap : this.header) {
            final Rect src = new Rect(0, 0, iconBitmap.getWidth(),
                                      iconBitmap.getHeight());
            float iconX = 0.0f;
            // An icon narrower than the content width is offset to start at half the spare width;
            // it is then scaled into the rectangle from that offset to the content width, one row
            // tall.
            if (x > iconBitmap.getWidth()) {
                iconX = (x - iconBitmap.getWidth()) / 2.0f;
            }
            final Rect dst = new Rect((int) iconX, (int) (y * i + top), (int) x,
                                      (int) (y * i + top + y));
            ++i;
            this.canvas.drawBitmap(iconBitmap, src, dst, this.textPaint);
        }
        for (int size = this.alphabet.size(), index = 0; index < size; ++index) {
            final VIndexBarContent item = this.alphabet.get(index);
            final String text =
                    item == null || TextUtils.isEmpty(item.getText()) ? ""
                    : item.getText();
            float textX = 0.0f;
            if (x > this.textPaint.measureText(text)) {
                textX = (x - this.textPaint.measureText(text)) / 2.0f;
            }
            final float textY;
            if (text.equals(".")) {
                // Places the baseline so the font box is centred in the row; with row 54,
                // fontHeight 40 and descent 9 the first row's baseline is 7 + 40 - 9 = 38 below
                // top, and a "." is raised a further fontHeight / 4, here 10, to 28.
                textY = y * i + (y - this.fontHeight) / 2.0f + this.fontHeight - Math.abs(fontMetrics.descent) - this.fontHeight / 4.0f + top;
            } else {
                textY = y * i + (y - this.fontHeight) / 2.0f + this.fontHeight - Math.abs(fontMetrics.descent) + top;
            }
            ++i;
            this.canvas.drawText(text, textX, textY, this.textPaint);
        }
        for (final Bitmap iconBitmap2 : this.footer) {
            final Rect src2 = new Rect(0, 0, iconBitmap2.getWidth(),
                                       iconBitmap2.getHeight());
            float iconX2 = 0.0f;
            if (x > iconBitmap2.getWidth()) {
                iconX2 = (x - iconBitmap2.getWidth()) / 2.0f;
            }
            final Rect dst2 = new Rect((int) iconX2, (int) (y * i + top),
                                       (int) x, (int) (y * i + top + y));
            ++i;
            this.canvas.drawBitmap(iconBitmap2, src2, dst2, this.textPaint);
        }
        // The same Bitmap object is returned on later calls until it is reallocated.
        return this.bitmap;
    }

    /**
     * Reads the display's initial density in dpi reflectively and divides it by 160, so 480 gives
     * 3.0; a zero reading or any failure returns 0.0.
     */
    private float getDefaultDisplayDensity() {
        float density = 0.0f;
        try {
            final Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            final Method getWindowManagerService = windowManagerGlobal.getMethod("getWindowManagerService");
            getWindowManagerService.setAccessible(true);
            final Object windowManagerService = getWindowManagerService.invoke(windowManagerGlobal);
            final Method getInitialDisplayDensityMethod = windowManagerService.getClass().getMethod("getInitialDisplayDensity", Integer.TYPE);
            getInitialDisplayDensityMethod.setAccessible(true);
            final int initialDensity = (int) getInitialDisplayDensityMethod.invoke(windowManagerService, 0);
            if (initialDensity != 0) {
                return initialDensity / 160.0f;
            }
        } catch (Exception e) {
            VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", "getDefaultDisplayDensity," + e);
        }
        return density;
    }

    /**
     * type 1 comes from onDraw and prefers the measured size over the canvas size; type 2 comes
     * from onLayout with the layout bounds. The content size is padding-reduced, and nothing
     * happens unless both dimensions are positive.
     */
    private void updateLayout(int viewWidth, int viewHeight, final int type) {
        if (type == 1) {
            final int measuredHeight = this.getMeasuredHeight();
            if (measuredHeight > 0 && measuredHeight != viewHeight) {
                viewHeight = measuredHeight;
            }
            final int measuredWidth = this.getMeasuredWidth();
            if (measuredWidth > 0 && measuredWidth != viewWidth) {
                viewWidth = measuredWidth;
            }
        }
        final int width = viewWidth - this.getPaddingLeft() - this.getPaddingRight();
        final int height = viewHeight - this.getPaddingTop() - this.getPaddingBottom();
        if (width > 0 && height > 0) {
            // A change in view size marks the bitmap dirty even if no setter did.
            if (this.lastWidth != viewWidth || this.lastHeight != viewHeight) {
                this.lastWidth = viewWidth;
                this.lastHeight = viewHeight;
                this.bitmapDirty = true;
            }
            // With no rows nothing is drawn and the flag stays set, so the first layout that has
            // rows repaints.
            if (this.bitmapDirty && this.getItemCount() > 0) {
                this.viewWidth = width;
                // Offsets for a 500 pixel content height and 20 rows of 20 pixels: top 0, bottom
                // 100, centre 50.
                if (this.gravity == 0) {
                    this.contentOffset = 0.0f;
                } else if (this.gravity == 2) {
                    this.contentOffset = height - this.getItemCount() * this.itemHeight;
                } else {
                    this.contentOffset = (height - this.getItemCount() * this.itemHeight) / 2.0f;
                }
                // Negative when rows overflow the height; clamped so drawing starts at the top
                // padding.
                this.contentOffset = ((this.contentOffset > 0.0f) ? this.contentOffset : 0.0f);
                this.setImageBitmap(this.drawThumb(width, height));
                this.bitmapDirty = false;
            }
            // A hover change repaints once even when the bitmap is not dirty, then clears hovering
            // so later layouts skip this branch.
            if (this.hovering && this.getItemCount() > 0) {
                this.viewWidth = width;
                if (this.gravity == 0) {
                    this.contentOffset = 0.0f;
                } else if (this.gravity == 2) {
                    this.contentOffset = height - this.getItemCount() * this.itemHeight;
                } else {
                    this.contentOffset = (height - this.getItemCount() * this.itemHeight) / 2.0f;
                }
                this.contentOffset = ((this.contentOffset > 0.0f) ? this.contentOffset : 0.0f);
                this.setImageBitmap(this.drawThumb(width, height));
                this.hovering = false;
            }
        }
    }

    /**
     * Returns the row position and, in simplified mode, the position inside the touched group.
     */
    private int[] getTouchPositions(final MotionEvent event, final int position, final float contentOffset) {
        // positions[0] is the row's start index and positions[1] the exact entry index; outside
        // simplified mode both are the row index. -1000 marks a point below the view or a failed
        // lookup, and a point at or above the first row gives 0.
        final int[] positions = new int[2];
        if (!this.simpledMode) {
            positions[0] = position;
            positions[1] = position;
        } else {
            final float eventY = event.getY() - contentOffset;
            if (eventY <= 0.0f) {
                positions[1] = (positions[0] = 0);
                return positions;
            }
            if (eventY >= this.getHeight()) {
                positions[1] = (positions[0] = -1000);
                return positions;
            }
            try {
                int strPosition = (int) this.groupPositions.get(position);
                positions[0] = strPosition;
                try {
                    final List<VIndexBarContent> strArray = this.alphabet.get(position).getChildren();
                    if (strArray != null && strArray.size() > 0) {
                        final int curCountNum = strArray.size();
                        // Splits the row evenly among its children: row 1 starting at index 1 with
                        // 5 children and eventY 30 with itemHeight 20 gives 1 + (int)((30 - 20) /
                        // 4) = 3.
                        strPosition += (int) ((eventY - this.itemHeight * position) / (this.itemHeight / curCountNum));
                    }
                } catch (Exception e) {
                    VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", "getSimpledModePosition ex, ex=", e);
                }
                positions[1] = strPosition;
            } catch (Exception e) {
                positions[0] = (positions[1] = -1000);
            }
        }
        return positions;
    }

    /**
     * A null entry or one with empty text is never standalone; otherwise the first and last
     * entries, specialKeys texts and entries already flagged are.
     */
    private static boolean isVisibleItem(final int position, final int listSize, final VIndexBarContent item) {
        final boolean visible = item != null && !TextUtils.isEmpty(item.getText()) && (position == 0 || position == listSize - 1 || VThumbSelector.specialKeys.contains(item.getText()) || item.isStandalone());
        return visible;
    }

    /**
     * Counts every entry plus icons, unlike getItemCount, which counts drawn rows.
     */
    private int getAllItemCount() {
        return this.header.size() + this.alphabetBackup.size() + this.footer.size();
    }

    /**
     * Looks up a method named vibratorPro declared on the vibrator's runtime class and calls it
     * with 112, -1 and -1; a missing method or failed call is only logged.
     */
    private void vibrate() {
        if (this.vibrator == null) {
            return;
        }
        final Class<?> cls = this.vibrator.getClass();
        try {
            final Method method = cls.getDeclaredMethod("vibratorPro", Integer.TYPE, Long.TYPE, Integer.TYPE);
            if (method != null) {
                ((Long) method.invoke(this.vibrator, 112, -1, -1)).longValue();
            }
        } catch (Exception e) {
            VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", "vibrate exception = " + e.getMessage());
        }
    }

    /**
     * Moves the selection to a list index; an index outside the full list becomes -1 and changes
     * nothing. In simplified mode an index inside a group is mapped to the group's start, so with
     * starts 0, 1, 6, 7 index 3 becomes 1 and index 40 after the last start becomes that start.
     */
    protected void selectPosition(int position) {
        if (position >= this.getAllItemCount() || position < 0) {
            position = -1;
        }
        if (this.simpledMode && !this.groupPositions.contains(position)) {
            for (int size = this.groupPositions.size(), i = 0; i < size; ++i) {
                if (position > (int) this.groupPositions.get(i)) {
                    if (i != size - 1) {
                        if (position < (int) this.groupPositions.get(i + 1)) {
                            position = (int) this.groupPositions.get(i);
                        }
                    } else {
                        position = (int) this.groupPositions.get(i);
                    }
                }
            }
        }
        // Setting the same index again does not redraw.
        if (position >= 0 && position != this.selectedIndex) {
            this.selectedIndex = position;
            this.activePosition = position;
            this.bitmapDirty = true;
            this.requestLayout();
        }
    }

    /**
     * Gives hover-driven highlighting unless the screen reader component below is among the
     * enabled accessibility services, read from the colon-separated secure setting. The hovered
     * row is clamped into range; enter and move update hoverIndex and hovering only when the start
     * index changes, and exit clears them and marks the bitmap dirty. The event is always passed
     * on to super.
     */
    @Override
    protected final boolean dispatchHoverEvent(final MotionEvent event) {
        final String enabledServicesStr = Settings.Secure.getString(this.context.getContentResolver(), "enabled_accessibility_services");
        final HashSet<ComponentName> enabledServiceSet = new HashSet<ComponentName>();
        enabledServiceSet.clear();
        if (enabledServicesStr != null) {
            final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
            colonSplitter.setString(enabledServicesStr);
            final Iterator<String> iterator = colonSplitter.iterator();
            while (iterator.hasNext()) {
                final String componentNameString = iterator.next();
                if (componentNameString == null || componentNameString.length() <= 0) {
                    continue;
                }
                final ComponentName enabledService = ComponentName.unflattenFromString(componentNameString);
                if (enabledService != null) {
                    enabledServiceSet.add(enabledService);
                }
            }
        }
        if (enabledServiceSet.contains(new ComponentName("com.google.android.marvin.talkback", "com.google.android.marvin.talkback.TalkBackService"))) {
            VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "In talkback mode, custom hover events are not executed");
            return super.dispatchHoverEvent(event);
        }
        final float contentOffset = this.contentOffset + this.getPaddingTop();
        // Without rows or with a zero row height there is nothing to hit-test, and dividing by
        // itemHeight would be meaningless.
        if (this.getItemCount() <= 0 || this.itemHeight <= 0) {
            return super.dispatchHoverEvent(event);
        }
        int hoverIndex = (int) ((event.getY() - contentOffset) / this.itemHeight);
        if (hoverIndex < 0) {
            hoverIndex = 0;
        }
        if (hoverIndex >= this.getItemCount()) {
            hoverIndex = this.getItemCount() - 1;
        }
        final int[] touchPosition = this.getTouchPositions(event, hoverIndex, contentOffset);
        final int action = event.getAction();
        if (action != MotionEvent.ACTION_HOVER_MOVE) {
            if (action != MotionEvent.ACTION_HOVER_ENTER) {
                if (action == MotionEvent.ACTION_HOVER_EXIT) {
                    this.bitmapDirty = true;
                    this.hovering = false;
                    this.hoverIndex = -1;
                    this.invalidate();
                }
            } else if (touchPosition[0] >= 0 && touchPosition[0] != this.hoverIndex) {
                this.hoverIndex = touchPosition[0];
                this.hovering = true;
                this.invalidate();
            }
        } else {
            final boolean backGroundDirty = touchPosition[0] >= 0 && touchPosition[0] != this.hoverIndex;
            if (backGroundDirty) {
                this.hovering = true;
                this.invalidate();
                this.hoverIndex = touchPosition[0];
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Keeps the parent from intercepting while a finger is down, so a drag along the strip is not
     * taken over by a scrolling parent; interception is allowed again on ACTION_UP.
     */
    @Override
    public final boolean dispatchTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                this.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Routes each color callback of the system color helper to the matching protected hook, so
     * subclasses decide how the colors are applied.
     */
    protected final void updateSystemColor() {
        VThemeIconUtils.setSystemColorOS4(this.getContext(), this.followColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public final void setSystemColorRom13AndLess(final float alphaPercent) {
                VThumbSelector.this.setThumbSystemColorRom13AndLess(alphaPercent);
            }

            @Override
            public final void setSystemColorByDayModeRom14(final int[] systemColorByDayModeRom14) {
                VThumbSelector.this.setThumbSystemColorByDayModeRom14(systemColorByDayModeRom14);
            }

            @Override
            public final void setSystemColorNightModeRom14(final int[] systemColorNightModeRom14) {
                VThumbSelector.this.setThumbSystemColorNightModeRom14(systemColorNightModeRom14);
            }

            @Override
            public final void setViewDefaultColor() {
                VThumbSelector.this.applyDefaultColor();
            }
        });
    }

    /**
     * Level 1 is used when not following the system radius; otherwise the system fillet level is
     * passed.
     */
    protected final void updateThumbRadius() {
        if (!this.followRadius) {
            this.setThumbRadius(1);
            return;
        }
        this.setThumbRadius(VThemeIconUtils.getSystemFilletLevel());
    }

    /**
     * Centre y of the selected row. In simplified mode the row is the index of selectedIndex in
     * groupPositions; -1 or 0 gives the first row. With offset 50, padding 10, itemHeight 20 and
     * row 3 the result is 60 + 60 + 10 = 130.
     */
    protected int getActiveCenterY() {
        final int firsitemY = (int) (this.contentOffset + this.getPaddingTop());
        if (this.simpledMode) {
            int i = 0;
            try {
                i = this.groupPositions.indexOf(this.selectedIndex);
            } catch (Exception ex) {}
            if (i <= 0) {
                return (int) (firsitemY + this.itemHeight / 2.0f);
            }
            return (int) (firsitemY + i * this.itemHeight + this.itemHeight / 2.0f);
        } else {
            if (this.selectedIndex <= 0) {
                return (int) (firsitemY + this.itemHeight / 2.0f);
            }
            return (int) (firsitemY + this.selectedIndex * this.itemHeight + this.itemHeight / 2.0f);
        }
    }

    /**
     * Same as getActiveCenterY, using hoverIndex instead of selectedIndex.
     */
    protected int getActiveHoverCenterY() {
        final int firsitemY = (int) (this.contentOffset + this.getPaddingTop());
        if (this.simpledMode) {
            int i = 0;
            try {
                i = this.groupPositions.indexOf(this.hoverIndex);
            } catch (Exception ex) {}
            if (i <= 0) {
                return (int) (firsitemY + this.itemHeight / 2.0f);
            }
            return (int) (firsitemY + i * this.itemHeight + this.itemHeight / 2.0f);
        } else {
            if (this.hoverIndex <= 0) {
                return (int) (firsitemY + this.itemHeight / 2.0f);
            }
            return (int) (firsitemY + this.hoverIndex * this.itemHeight + this.itemHeight / 2.0f);
        }
    }

    /**
     * Does nothing here; subclasses override these hooks to apply radius and colors.
     */
    protected void setThumbRadius(final int radiusLevel) {
    }

    protected void setThumbSystemColorRom13AndLess(final float alphaPercent) {
    }

    protected void setThumbSystemColorByDayModeRom14(final int[] rgb) {
    }

    protected void setThumbSystemColorNightModeRom14(final int[] rgb) {
    }

    protected void applyDefaultColor() {
    }

    public List<VIndexBarContent> getAlphabet() {
        return this.alphabet;
    }

    public List<VIndexBarContent> getAlphabetBackup() {
        return this.alphabetBackup;
    }

    public int getAutoSwitchHeight() {
        return this.autoSwitchHeight;
    }

    /**
     * Resources density normally; with followSystemScaling off it is the initial display density,
     * which is 0.0 if that lookup fails.
     */
    protected float getCurrentDensity() {
        float density = this.context.getResources().getDisplayMetrics().density;
        if (!this.followSystemScaling) {
            density = this.getDefaultDisplayDensity();
            VLogUtils.i("vindexbar_4.1.0.3_VThumbSelector", "default density = " + density);
        }
        return density;
    }

    public float getCustomHeight() {
        return 0.0f;
    }

    /**
     * Height needed to show every entry, or in simplified mode only the drawn rows, plus vertical
     * padding.
     */
    public float getDrawHeight() {
        float height = this.itemHeight * this.getAllItemCount() + this.getPaddingTop() + this.getPaddingBottom();
        if (this.simpledMode) {
            height = this.itemHeight * this.getItemCount() + this.getPaddingTop() + this.getPaddingBottom();
        }
        return height;
    }

    public List<Bitmap> getFooter() {
        return this.footer;
    }

    public List<Bitmap> getHeader() {
        return this.header;
    }

    public int getTextColor() {
        return this.textPaint.getColor();
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    /**
     * Counts drawn rows, which in simplified mode is fewer than getAllItemCount.
     */
    protected final int getItemCount() {
        return this.header.size() + this.alphabet.size() + this.footer.size();
    }

    /**
     * Only a visible view is marked dirty and laid out again.
     */
    public final void refreshIfVisible() {
        if (this.getVisibility() == View.VISIBLE) {
            this.bitmapDirty = true;
            this.requestLayout();
        }
    }

    /**
     * An orientation change forces a new bitmap, since row heights depend on rotation; colors and
     * radius are reapplied on every configuration change.
     */
    @Override
    protected final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.orientation != newConfig.orientation) {
            this.bitmapInvalid = true;
            this.bitmapDirty = true;
            this.invalidate();
            this.orientation = newConfig.orientation;
        }
        this.updateSystemColor();
        this.updateThumbRadius();
    }

    /**
     * super draws the image set so far, then updateLayout may replace it with a repainted bitmap.
     */
    @Override
    protected final void onDraw(final Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        this.updateLayout(canvas.getWidth(), canvas.getHeight(), 1);
    }

    /**
     * Reports the entry at activePosition as description, clamping activePosition into the list
     * first, and presents the view as a scrollable SeekBar with scroll backward and forward
     * actions, which performAccessibilityAction handles.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        String contentDescription = "";
        if (this.alphabetBackup != null && this.alphabetBackup.size() > 0) {
            this.activePosition = ((this.activePosition >= 0) ? this.activePosition : 0);
            this.activePosition = ((this.activePosition >= this.alphabetBackup.size()) ? (this.alphabetBackup.size() - 1) : this.activePosition);
            contentDescription = this.alphabetBackup.get(this.activePosition).getText();
        }
        info.setContentDescription(contentDescription);
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", TextUtils.isEmpty(this.customRoleDescription) ? this.getResources().getString(R.string.torviria_vindex_role_description_rom13_5) : this.customRoleDescription);
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.updateLayout(right - left, bottom - top, 2);
    }

    /**
     * Measures with a local row height that depends only on rotation (18dp portrait, 15dp
     * landscape). Without auto switch mode the height grows to fit every row; with it, simplified
     * mode starts when the measured height is below autoSwitchHeight or too short for every row,
     * and grouping reruns only when entering that mode or when the height changed.
     */
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = 0.0f;
        float height = 0.0f;
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSpecSize = this.getMeasuredWidth();
        final int heightSpecSize = this.getMeasuredHeight();
        this.updateFontMetrics();
        final float density = this.getCurrentDensity();
        final Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        final float leading = fontMetrics.leading;
        final float ascent = fontMetrics.ascent;
        final float descent = fontMetrics.descent;
        final float fontHeight = (int) (Math.abs(leading + ascent) + descent);
        final int rotation = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
        float height2;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            VLogUtils.i("vindexbar_4.1.0.3_VThumbSelector", "\u6a2a\u5c4f");
            height2 = 15.0f * density;
        } else {
            VLogUtils.i("vindexbar_4.1.0.3_VThumbSelector", "\u7ad6\u5c4f");
            height2 = 18.0f * density;
        }
        final float itemHeight = Math.max(height2, fontHeight);
        if (!this.enableAutoSwitchMode) {
            height = heightSpecSize;
            this.availableHeight = 0.0f;
            this.setSimpledMode(false);
            if (height < this.getAllItemCount() * itemHeight + this.getPaddingTop() + this.getPaddingBottom()) {
                height = this.getAllItemCount() * itemHeight + this.getPaddingTop() + this.getPaddingBottom();
            }
        } else if (heightSpecSize <= 0) {
            height = heightSpecSize;
            this.availableHeight = 0.0f;
            this.setSimpledMode(false);
        } else if (this.autoSwitchHeight > 0 && heightSpecSize < this.autoSwitchHeight) {
            height = heightSpecSize;
            boolean hasChanged = false;
            if (heightSpecSize != this.availableHeight) {
                hasChanged = true;
            }
            this.availableHeight = heightSpecSize;
            if (this.alphabetBackup != null && (!this.simpledMode || hasChanged)) {
                this.simpledMode = true;
                this.updateFontMetrics();
                this.refreshGroups(true);
            }
        } else if (heightSpecSize < itemHeight * this.getAllItemCount() + this.getPaddingTop() + this.getPaddingBottom()) {
            height = heightSpecSize;
            boolean hasChanged = false;
            if (heightSpecSize != this.availableHeight) {
                hasChanged = true;
            }
            this.availableHeight = heightSpecSize;
            if (this.alphabetBackup != null && (!this.simpledMode || hasChanged)) {
                this.simpledMode = true;
                this.updateFontMetrics();
                this.refreshGroups(true);
            }
        } else {
            height = heightSpecSize;
            this.availableHeight = 0.0f;
            this.setSimpledMode(false);
        }
        // In any mode other than EXACTLY the width is the widest text row or
        // the highlight width, whichever is larger, plus horizontal padding, but never below
        // super's measured width.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            float scrollbarWidth = 0.0f;
            for (final VIndexBarContent alphabetBackupItem : this.alphabet) {
                final String itemText = alphabetBackupItem == null || TextUtils.isEmpty(alphabetBackupItem.getText()) ? ""
                        : alphabetBackupItem.getText();
                if (scrollbarWidth < (int) this.textPaint.measureText(itemText)) {
                    scrollbarWidth = (int) this.textPaint.measureText(itemText);
                }
            }
            if (scrollbarWidth < this.activeWidth) {
                scrollbarWidth = (int) this.activeWidth;
            }
            scrollbarWidth += this.getPaddingLeft() + this.getPaddingRight();
            if (scrollbarWidth <= widthSpecSize) {
                width = widthSpecSize;
            } else {
                width = scrollbarWidth;
            }
        } else {
            width = widthSpecSize;
        }
        // Only an unconstrained zero height falls back to every row's height, bounded by the
        // view's maximum and minimum heights.
        if (heightSpecMode != MeasureSpec.EXACTLY && height == 0.0f) {
            int minH = (int) (this.itemHeight * this.getAllItemCount() + this.getPaddingTop() + this.getPaddingBottom());
            if (minH > this.getMaxHeight()) {
                minH = this.getMaxHeight();
            } else if (minH < this.getMinimumHeight()) {
                minH = this.getMinimumHeight();
            }
            height = minH;
        }
        // Both results are passed back as exact specs so the image view keeps these sizes.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }

    /**
     * Hook called after every touch event with the row start index, the exact entry index and the
     * centre y of the touched row; empty here.
     */
    protected void onTouchSelected(final MotionEvent event, final int adjustedPosition, final int originalPosition, final float contentCenterY) {
    }

    /**
     * Maps a touch to a row, reports start, move and end to the listener and updates the
     * selection. An ACTION_DOWN outside the rows returns false so the gesture is not consumed;
     * every other event is consumed.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final float contentOffset = this.contentOffset + this.getPaddingTop();
            if (event.getY() < contentOffset
                    || event.getY() > contentOffset + (this.getItemCount() - 1) * this.itemHeight + this.itemHeight) {
                return false;
            }
        }
        final float contentOffset = this.contentOffset + this.getPaddingTop();
        if (this.getItemCount() <= 0 || this.itemHeight <= 0) {
            return true;
        }
        int position = (int) ((event.getY() - contentOffset) / this.itemHeight);
        if (position < 0) {
            position = 0;
        }
        if (position >= this.getItemCount()) {
            position = this.getItemCount() - 1;
        }
        float contentY;
        // Centre of the touched row: row 2 with itemHeight 20 and offset 60 gives 110.
        if (position <= 0) {
            contentY = this.itemHeight / 2.0f + contentOffset;
        } else {
            contentY = position * this.itemHeight + contentOffset + this.itemHeight / 2.0f;
        }
        final int[] touchPosition = this.getTouchPositions(event, position, contentOffset);
        final int oldPosition = touchPosition[0];
        final int realPosition = touchPosition[1];
        this.touchY = event.getY();
        // A point beyond the view (-1000) is ignored entirely; a negative start index is ignored
        // only on ACTION_DOWN.
        if (oldPosition != -1000 && (oldPosition >= 0 || event.getAction() != MotionEvent.ACTION_DOWN)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int feedbackIntValue = 1;
                    // The system haptic setting is read once per gesture, defaulting to on when
                    // absent.
                    if (Settings.System.getInt(this.context.getContentResolver(), "haptic_feedback_enabled", feedbackIntValue) == 0) {
                        feedbackIntValue = 0;
                    }
                    this.hapticFeedbackEnabled = (feedbackIntValue != 0);
                    if (VThumbSelector.liraSupported && feedbackIntValue != 0) {
                        this.vibrate();
                    }
                    if (this.slideListener != null) {
                        this.slideListener.onSlideStart(realPosition);
                    }
                    if (oldPosition >= 0 && oldPosition != this.selectedIndex) {
                        this.selectedIndex = oldPosition;
                        this.activePosition = realPosition;
                        this.bitmapDirty = true;
                        this.invalidate();
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.touching = true;
                    if (oldPosition >= 0 && oldPosition != this.selectedIndex) {
                        this.bitmapDirty = true;
                        this.invalidate();
                    }
                    // A move counts as a change when either the row or the exact entry differs, so
                    // moving within a group still reports each entry.
                    boolean change = (oldPosition >= 0 && oldPosition != this.selectedIndex) || (realPosition >= 0 && realPosition != this.activePosition);
                    if (this.slideListener != null && change) {
                        try {
                            ((AccessibilityManager) this.context.getSystemService("accessibility")).interrupt();
                            // The announced text is looked up in alphabetBackup with the exact
                            // index; a failure is logged and the listener is still called.
                            this.announceForAccessibility(VResUtils.getString(this.context, R.string.torviria_vindex_selected, this.getAlphabetBackup().get(realPosition).getText()));
                        } catch (Exception exception) {
                            VLogUtils.e("vindexbar_4.1.0.3_VThumbSelector", "ACTION_MOVE AccessibilityManager exception = " + exception.getMessage());
                        }
                        this.slideListener.onSlideMove(realPosition);
                        // selectedIndex and activePosition are only updated here when a listener
                        // is set.
                        this.selectedIndex = oldPosition;
                        this.activePosition = realPosition;
                        if (VThumbSelector.liraSupported && this.hapticFeedbackEnabled) {
                            this.vibrate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touching = false;
                    this.bitmapDirty = true;
                    this.invalidate();
                    if (this.slideListener != null) {
                        this.slideListener.onSlideEnd();
                        break;
                    }
                    break;
            }
        }
        this.onTouchSelected(event, oldPosition, realPosition, contentY);
        return true;
    }

    /**
     * Steps activePosition by one: scroll backward moves to the next entry, scroll forward to the
     * previous one. Steps past either end do nothing but still report the action as handled, and a
     * disabled view handles none.
     */
    @Override
    public final boolean performAccessibilityAction(final int action, final Bundle arguments) {
        if (!this.isEnabled()) {
            return false;
        }
        if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.getId()) {
            if (this.activePosition < this.alphabetBackup.size() - 1) {
                final int nextPosition = this.activePosition + 1;
                VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "ACTION_SCROLL_BACKWARD");
                this.setActivePostion(nextPosition);
                this.onItemSelected(nextPosition);
            }
            return true;
        }
        if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.getId()) {
            if (this.activePosition > 0) {
                final int previousPosition = this.activePosition - 1;
                VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "ACTION_SCROLL_FORWARD");
                this.setActivePostion(previousPosition);
                this.onItemSelected(previousPosition);
            }
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    public void setActiveColor(final int interactionColor) {
        this.activePaint.setColor(interactionColor);
        this.refreshIfVisible();
    }

    public void setActiveHeight(final int height) {
        this.activeHeight = height;
        this.refreshIfVisible();
    }

    /**
     * Ignored while touching, so selection from outside cannot override a drag in progress.
     */
    public void setActivePostion(final int position) {
        VLogUtils.d("vindexbar_4.1.0.3_VThumbSelector", "setActivePostion=" + position + ", isTouching=" + this.touching);
        if (this.touching) {
            return;
        }
        this.selectPosition(position);
    }

    public void setActiveRadius(final int radius) {
        this.activeRadius = radius;
        this.refreshIfVisible();
    }

    public void setActiveWidth(final int width) {
        this.activeWidth = width;
        this.refreshIfVisible();
    }

    /**
     * Wraps each text in a new content item; both lists share the same item objects, and a null
     * list empties them. Simplified mode is reset without regrouping, so the next measure decides
     * again.
     */
    public void setAlphabet(final List<String> alphabet) {
        this.alphabet.clear();
        this.alphabetBackup.clear();
        VIndexBarContent alphabetItem;
        if (alphabet != null) {
            final int size = alphabet.size();
            for (int i = 0; i < size; ++i) {
                alphabetItem = new VIndexBarContent(alphabet.get(i));
                alphabetItem.setStandalone(isVisibleItem(i, size, alphabetItem));
                this.alphabet.add(alphabetItem);
                this.alphabetBackup.add(alphabetItem);
            }
        }
        this.simpledMode = false;
        this.refreshIfVisible();
    }

    /**
     * Uses the caller's items directly and sets their standalone flags, otherwise like
     * setAlphabet.
     */
    public void setAlphabetContent(final List<VIndexBarContent> alphabetContentList) {
        this.alphabet.clear();
        this.alphabetBackup.clear();
        VIndexBarContent alphabetItem;
        if (alphabetContentList != null) {
            final int size = alphabetContentList.size();
            for (int i = 0; i < size; ++i) {
                alphabetItem = alphabetContentList.get(i);
                alphabetItem.setStandalone(isVisibleItem(i, size, alphabetItem));
                this.alphabet.add(alphabetItem);
                this.alphabetBackup.add(alphabetItem);
            }
        }
        this.simpledMode = false;
        this.refreshIfVisible();
    }

    public void setAutoAdaptNightMode(final boolean autoAdaptNightMode) {
        this.autoAdaptNightMode = autoAdaptNightMode;
    }

    /**
     * Takes effect at the next measure; no layout is requested here.
     */
    public void setAutoSwitchHeight(final int autoSwitchHeight) {
        this.autoSwitchHeight = autoSwitchHeight;
    }

    public void setCusRolDes(final String roleDescription) {
        this.customRoleDescription = roleDescription;
    }

    /**
     * Read only by onMeasure, so it takes effect at the next measure.
     */
    public void setEnableAutoSwitchMode(final boolean enableAutoSwitchMode) {
        this.enableAutoSwitchMode = enableAutoSwitchMode;
    }

    public void setFollowColor(final boolean followColor) {
        this.followColor = followColor;
        this.updateSystemColor();
    }

    public void setFollowRadius(final boolean isFollow) {
        this.followRadius = isFollow;
        this.updateThumbRadius();
    }

    /**
     * Affects only later density reads; values already derived from the density are not
     * recomputed.
     */
    public void setFollowSystemScaling(final boolean followSystemScaling) {
        this.followSystemScaling = followSystemScaling;
    }

    public void setGravity(final int gravity) {
        this.gravity = gravity;
        if (this.getVisibility() == View.VISIBLE) {
            this.bitmapDirty = true;
            this.requestLayout();
        }
    }

    /**
     * Regroups only when the mode actually changes, after updating the row height for the new
     * mode.
     */
    public void setSimpledMode(final boolean simpledMode) {
        if (this.alphabetBackup == null) {
            return;
        }
        if (this.simpledMode != simpledMode) {
            this.simpledMode = simpledMode;
            this.updateFontMetrics();
            this.refreshGroups(simpledMode);
        }
    }

    public void setSlideListener(final SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setTextColor(final int textColor) {
        this.textPaint.setColor(textColor);
        this.refreshIfVisible();
    }

    /**
     * Font metrics must be recomputed because the row height may follow the font height.
     */
    public void setTextSize(final float size) {
        this.textPaint.setTextSize(size);
        this.updateFontMetrics();
        this.refreshIfVisible();
    }

    public void setToastBgColor(final int toastBgColor) {
        this.toastBgColor = toastBgColor;
        this.toastBgColorSet = true;
        this.updateSystemColor();
    }

    public void setTypeface(final Typeface typeface) {
        this.textPaint.setTypeface(typeface);
        this.updateFontMetrics();
        this.refreshIfVisible();
    }

    /**
     * Receives exact entry indices: the start of a touch, each change while moving or stepping by
     * accessibility, and the end of the gesture.
     */
    public interface SlideListener {
        void onSlideMove(final int p0);

        void onSlideStart(final int p0);

        void onSlideEnd();
    }
}
