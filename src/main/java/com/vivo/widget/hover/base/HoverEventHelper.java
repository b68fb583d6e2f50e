/*
 * Keeps a registry of views that should show a hover effect and keeps their positions in step with
 * the window layout. Each add method turns a single view, the children of a group, an explicit
 * view list or the buttons of a recognized toolbar into TargetView entries, stored in targetMap
 * under one key view. Update methods rebuild the list for a key that is already present, and
 * remove methods drop it. attach binds the helper to a decor view, registers a global-layout
 * listener and installs a default HoverAnimator listener; layout passes and some animator updates
 * both run through updateTargets, which hands targetMap to HoverTargetUtils and then calls
 * onLayoutUpdated and onPositionsUpdated. A second list, targetViews, is kept apart from the map
 * by setTargets and the scale setters, while alpha factors, colors and dark or light mode go to
 * the hover view given at construction.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.MultiShadowView;
import com.vivo.widget.hover.view.TargetView;

import app.device.helper.HoverDebugLog;
import app.device.helper.DeviceUtils;
import app.device.helper.HoverTargetUtils;
import miravia.HoverAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses supply the reaction to refreshed positions and to span, offset, move, scale, shadow
 * and dismiss changes, while this base class owns the registry and the layout listener.
 */
public abstract class HoverEventHelper {
    /**
     * Raw list of TargetView entries, filled only by setTargets and read by the scale and progress
     * setters; it is independent of targetMap, so registering a view with an add method does not
     * put it here.
     */
    protected final ArrayList targetViews = new ArrayList();
    protected ViewGroup decorView;
    protected HoverListener listener;
    protected ViewGroupOverlay overlay;
    protected int offsetX;
    protected int offsetY;
    /**
     * Fixed toolbar sizes in pixels, computed once in the constructor from 36 dp and 8 dp; at
     * density 2.5 they are 90 px and 20 px, and a later density change does not update them.
     */
    private int baseOffset;
    private int smallOffset;
    protected Context context;
    /**
     * Plain int with no validation, read and written only through getState and setState; it starts
     * at 0.
     */
    private int state = 0;
    protected AbsHoverView hoverView;
    /**
     * Maps each registered key view (a single view, a group or the parent of a view list) to the
     * list of TargetView entries built for it; every add method refuses a key that is already
     * present, and every update method needs the key to exist. ConcurrentHashMap rejects null
     * keys, so a null passed straight to containsKey or remove throws NullPointerException.
     */
    protected final ConcurrentHashMap targetMap = new ConcurrentHashMap();

    /**
     * The animator callback set up in attach only reads primaryTarget, through its anchor view, to
     * pick which registered entry to refresh.
     */
    protected TargetView primaryTarget;
    protected TargetView secondaryTarget;
    protected TargetView thirdTarget;

    private final boolean listenerEnabled = true;

    /**
     * The shadow view becomes hoverView, which all style setters write to; the constructor never
     * registers anything, so attach must be called before layout changes are tracked.
     */
    public HoverEventHelper(Context context, MultiShadowView multiShadowView) {
        this.context = context;
        this.hoverView = multiShadowView;
        // context must already be assigned here because dpToPx reads the display density through
        // it.
        baseOffset = dpToPx(36);
        smallOffset = dpToPx(8);
    }

    /**
     * Called at the end of every updateTargets run, so it fires on each global layout pass once
     * attach has registered the listener.
     */
    protected abstract void onLayoutUpdated();

    /**
     * Empty default; a subclass may override it.
     */
    public void onHoverEnabledChanged(boolean enabled) {
    }

    // 主动更新指定View的Position信息
    public final void updateTargetPosition(View view) {
        // Only a view that is already a key in targetMap is refreshed; anything else is logged and
        // ignored without touching the layout.
        if (view == null || !targetMap.containsKey(view)) {
            HoverDebugLog.logError("update targets position failed, illegal params!");
            return;
        }
        HoverDebugLog.logDebug("update target = " + view);
        // Mode 1 refreshes just this key's entries and then runs both layout callbacks.
        updateTargets(1, view, true);
    }

    // 对部分View设置隐藏不显示hover效果
    public final void updateTargetVisibility(View targetView, boolean shouldHide) {
        // 参数校验
        if (targetView == null || !targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("update targets position failed, illegal params!");
            return;
        }
        HoverDebugLog.logDebug("update targets position = " + targetView +
                ", hide = " + shouldHide);
        // The third argument is the negation of shouldHide, so asking to hide passes false and
        // asking to show passes true.
        updateTargets(1, targetView, !shouldHide);
    }

    /**
     * 添加需要hover效果的单个View
     *
     * @param targetView 需要效果View对象
     * @param scene      对应View的Scene对象
     */
    public final void addTarget(View targetView, Scene scene, int firstRadius, int secondRadius, int thirdRadius) {
        // 1. 校验参数合法性
        if (targetView == null || scene == null) {
            // A null view or scene rejects the call before the map is read.
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 2. 判断重复性
        ConcurrentHashMap targetMap = this.targetMap;
        // A view already registered is not replaced; use an update method or removeTarget first.
        if (targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 3. 创建target
        ArrayList targets = new ArrayList();
        // Radii are given in dp and converted to pixels here, and the view serves both as the
        // target and as its own anchor, which updateTargetIfVisible later uses to look up the map
        // key.
        targets.add(new TargetView(targetView, dpToPx(firstRadius), dpToPx(secondRadius), dpToPx(thirdRadius), scene, targetView));
        // 4. 刷新数据缓存
        targetMap.put(targetView, targets);
        HoverDebugLog.logDebug("add target = " + targetView + ", scene = " + scene);
    }

    /**
     * 添加需要hover效果的View
     *
     * @param targetView 需要效果View对象
     * @param scene      对应View的Scene对象
     */
    public final void addGroupTargets(ViewGroup targetView, Scene scene, int firstRadius, int secondRadius, int thirdRadius) {
        // 1. 添加单个列表，校验参数合法性
        if (targetView == null || scene == null) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 2. 判断重复性
        ConcurrentHashMap targetMap = this.targetMap;
        if (targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 3. 创建子View对应的targets
        ArrayList targets = new ArrayList();
        // Only the children present at this moment are captured; children added to the group later
        // need updateGroupTargets.
        for (int i = 0; i < targetView.getChildCount(); ++i) {
            View child = targetView.getChildAt(i);
            if (child != null) {
                // Every child shares the same scene object and the group as anchor, so a refresh
                // keyed by the group covers all of them.
                targets.add(new TargetView(child, dpToPx(firstRadius), dpToPx(secondRadius), dpToPx(thirdRadius), scene, targetView));
            }
        }

        // 4. 刷新数据缓存
        targetMap.put(targetView, targets);
        // An empty group still gets a key with an empty list, which blocks a second add for it.
        HoverDebugLog.logDebug("add targets = " + targetView +
                ", size = " + targets.size() + ", scene = " + scene);
    }

    /**
     * 添加指定大小的View变为需要hover效果
     *
     * @param targetView 需要效果View对象
     * @param widths     对应View列表的widths
     * @param heights    对应View列表的heights
     */
    public final void addGroupTargetsBySize(ViewGroup targetView, Scene scene,
                                            List<Integer> widths, List<Integer> heights, int baseRadius) {
        // Both size lists must be non-empty; the group itself is the map key, and the i-th width
        // and height belong to the i-th child.
        if (targetView == null || scene == null || widths == null || widths.isEmpty() || heights == null || heights.isEmpty()) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }

        ConcurrentHashMap targetMap = this.targetMap;
        if (targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }

        int size = targetView.getChildCount();
        // The check runs after the duplicate test, so a mismatch throws without changing the map;
        // for example 3 children with widths [40, 40, 60] and heights [40, 40] throws
        // IllegalArgumentException.
        if (widths.size() != heights.size() || widths.size() != size) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }

        ArrayList targets = new ArrayList();

        for (int i = 0; i < size; ++i) {
            View child = targetView.getChildAt(i);
            if (child != null) {
                // widths.get(i) and heights.get(i) take the first two size slots, and baseRadius
                // the third, each converted from dp.
                targets.add(new TargetView(child, dpToPx(
                        widths.get(i)), dpToPx(heights.get(i)), dpToPx(baseRadius), scene, targetView));
            }
        }

        targetMap.put(targetView, targets);
        HoverDebugLog.logDebug("add targets = " + targetView +
                ", size = " + targets.size() + ", scene = " + scene);
    }

    /**
     * 更新已添加Group的子View对应的targets
     *
     * @param targetView 需要效果View对象
     * @param scene      对应View的Scene对象
     */
    public final void updateGroupTargets(ViewGroup targetView, Scene scene, int firstRadius, int secondRadius, int thirdRadius) {
        // 1. 校验参数合法性
        if (targetView == null || scene == null) {
            HoverDebugLog.logError("update targets failed, illegal params!");
            return;
        }
        // 2. 判断是否已添加
        ConcurrentHashMap targetMap = this.targetMap;
        // Unlike the add methods, an update needs the group to be registered already; an unknown
        // group is logged and ignored.
        if (!targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("update targets failed, illegal params!");
            return;
        }
        // 3. 重新创建子View对应的targets
        ArrayList targets = new ArrayList();
        for (int i = 0; i < targetView.getChildCount(); ++i) {
            View child = targetView.getChildAt(i);
            if (child != null) {
                targets.add(new TargetView(child, dpToPx(firstRadius), dpToPx(secondRadius), dpToPx(thirdRadius), scene, targetView));
            }
        }
        // 4. 刷新数据缓存
        targetMap.put(targetView, targets);
        // put replaces the old list wholesale, so any setViewSize or setTargetsHidden changes on
        // the previous entries are lost.
        HoverDebugLog.logDebug("update targets = " + targetView +
                ", size = " + targets.size());
    }

    public final void updateGroupTargetsBySize(ViewGroup targetView, Scene scene,
                                               List<Integer> widths, List<Integer> heights, int baseRadius) {
        // Same validation and index pairing as addGroupTargetsBySize, but on an existing key.
        if (targetView == null || scene == null || widths == null || widths.isEmpty() || heights == null || heights.isEmpty()) {
            HoverDebugLog.logError("update targets failed, illegal params!");
            return;
        }
        ConcurrentHashMap targetMap = this.targetMap;
        if (!targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("update targets failed, illegal params!");
            return;
        }

        int size = targetView.getChildCount();
        // The list lengths must equal the current child count, which may differ from the count at
        // the time of the first add.
        if (widths.size() != heights.size() || widths.size() != size) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }

        ArrayList targets = new ArrayList();

        for (int i = 0; i < size; ++i) {
            View child = targetView.getChildAt(i);
            if (child != null) {
                targets.add(new TargetView(child, dpToPx(
                        widths.get(i)), dpToPx(heights.get(i)), dpToPx(baseRadius), scene, targetView));
            }
        }

        // The whole list is replaced, not merged with the earlier entries.
        targetMap.put(targetView, targets);
        HoverDebugLog.logDebug("update targets = " + targetView +
                ", size = " + targets.size());
    }

    /**
     * 添加需要hover效果的列表View
     *
     * @param targetViews 效果View列表
     * @param scene       对应View的Scene对象
     */
    public final void addViewListTargets(List<View> targetViews, View parent, Scene scene, int firstRadius, int secondRadius, int thirdRadius) {
        // 1. 添加列表，校验参数合法性
        if (targetViews == null || targetViews.isEmpty() || scene == null || parent == null) {
            // The parent is required because it becomes the map key and the anchor of every listed
            // view.
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 2. 判断重复性
        ConcurrentHashMap targetMap = this.targetMap;
        // Duplicates are checked against the parent, not the listed views, so the same view may
        // sit in lists under two different parents.
        if (targetMap.containsKey(parent)) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }
        // 3. 创建列表View对应的targets
        ArrayList targets = new ArrayList();
        for (View v : targetViews) {
            if (v == null) {
                continue;
            }
            // Null entries are skipped, so the stored list can be shorter than the input list.
            targets.add(new TargetView(v, dpToPx(firstRadius), dpToPx(secondRadius), dpToPx(thirdRadius), scene, parent));
        }
        // 4. 刷新数据缓存
        targetMap.put(parent, targets);
        HoverDebugLog.logDebug("add targets = " + parent +
                ", size = " + targetViews.size() + ", scene = " + scene);
    }

    public final void addViewListTargetsBySize(List<View> targetViews, View parent, Scene scene,
                                               List<Integer> widths, List<Integer> heights, int baseRadius) {
        // Requires a non-empty view list, a parent, a scene and non-empty size lists; widths and
        // heights pair with views by index.
        if (targetViews == null || targetViews.isEmpty() || parent == null || scene == null || widths == null || widths.isEmpty() || heights == null || heights.isEmpty()) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }

        // 2. 判断重复性
        ConcurrentHashMap targetMap = this.targetMap;
        if (targetMap.containsKey(parent)) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return;
        }

        int size = targetViews.size();
        // Lengths are compared with the raw view list, nulls included, so [v1, null, v2] needs
        // three widths and three heights even though only two entries are stored.
        if (widths.size() != heights.size() || widths.size() != size) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }

        ArrayList targets = new ArrayList();
        for (int i = 0; i < targetViews.size(); ++i) {
            View v = targetViews.get(i);
            if (v == null) {
                continue;
            }
            // Skipping a null leaves i unchanged for the next view, so v2 in the example above
            // still takes widths.get(2).
            targets.add(new TargetView(v, dpToPx(widths.get(i)), dpToPx(heights.get(i)), dpToPx(baseRadius), scene, parent));
        }
        // 4. 刷新数据缓存
        targetMap.put(parent, targets);
        HoverDebugLog.logDebug("add targets = " + parent +
                ", size = " + targetViews.size() + ", scene = " + scene);
    }

    /**
     * Applies the same two sizes to every entry under the key; an unknown key returns silently,
     * and a null key makes containsKey throw NullPointerException.
     */
    public final void setViewSize(View targetView, int firstRadius, int secondRadius) {
        ConcurrentHashMap targetMap = this.targetMap;
        if (!targetMap.containsKey(targetView)) {
            // 目标 View 不存在，返回
            return;
        }
        List<TargetView> targets = (List<TargetView>) targetMap.get(targetView);
        if (targets == null) {
            // 目标 View 的 TargetView 列表不存在，返回
            return;
        }
        for (TargetView target : targets) {
            // Both values are in dp and converted before setStyle and setGroup receive them.
            target.setStyle(dpToPx(firstRadius));
            target.setGroup(dpToPx(secondRadius));
        }
    }

    public final void setViewSizes(View targetView,
                                   List<Integer> firstRadii, List<Integer> secondRadii) {

        // Per-entry version of setViewSize; null or empty lists return without any change.
        if (targetView == null || firstRadii == null || firstRadii.isEmpty()
                || secondRadii == null || secondRadii.isEmpty()) {
            return;
        }
        // 获取存储该 View 及其关联 TargetView 列表的映射表
        final ConcurrentHashMap targetMap = this.targetMap;
        if (!targetMap.containsKey(targetView)) {
            // 目标 View 不存在，返回
            return;
        }

        List<TargetView> targets =
                (List<TargetView>) targetMap.get(targetView);

        if (targets == null || targets.isEmpty()) {
            // 目标 View 的 TargetView 列表不存在，返回
            return;
        }

        // 校验参数的合法性
        int size = targets.size();
        // The lists must match the stored entry count, which after skipped nulls may be smaller
        // than the number of views first passed in.
        if (firstRadii.size() != secondRadii.size() || firstRadii.size() != size) {
            throw new IllegalArgumentException("the size of width must equals to the size of height");
        }
        for (int i = 0; i < size; i++) {
            TargetView target = targets.get(i);
            if (target == null) {
                continue;
            }

            // Entry i gets firstRadii[i] and secondRadii[i]; a null entry is passed over and its
            // pair of values goes unused.
            target.setStyle(dpToPx(firstRadii.get(i)));
            target.setGroup(dpToPx(secondRadii.get(i)));
        }
    }


    public final void setTargetsHidden(View targetView, boolean hidden) {
        // Unknown or null keys are logged and ignored, and an empty list only logs an info
        // message.
        if (targetView == null || !targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
            return;
        }
        HoverDebugLog.logDebug("updateTargetOriginTranslation update target origin translationX = " + targetView);
        List targets = (List) targetMap.get(targetView);
        if (targets == null || targets.isEmpty()) {
            HoverDebugLog.logInfo("updateTargetOriginTranslation The collection of " + targetMap + " is empty!");
            return;
        }
        for (Object o : targets) {
            TargetView target = (TargetView) o;
            // The flag goes to setSelected on each entry unchanged; no layout refresh follows, so
            // the change shows on the next updateTargets run.
            target.setSelected(hidden);
            HoverDebugLog.logDebug(target.getView() + "updateTargetOriginTranslation shouldn't show, reset position!");

        }
    }

    // 刷新列表
    private void updateTargets(int updateMode, View targetView, boolean hidden) {
        // Reads decorView and targetMap into locals once; decorView may still be null when attach
        // has not run, and HoverTargetUtils receives it as is.
        final ViewGroup decorView = this.decorView;
        final ConcurrentHashMap targetMap = this.targetMap;
        // Mode 1 handles one key, while mode 2 and any other value, including 0, refresh the whole
        // map.
        switch (updateMode) {
            case 1:
                // Only this call passes a view and the flag; the full refresh uses neither.
                HoverTargetUtils.updateTargetViewsForView(decorView, targetView, targetMap, hidden);
                break;
            case 2:
                HoverTargetUtils.updateTargetViews(decorView, targetMap);
                break;
            case 0:
            default:
                HoverTargetUtils.updateTargetViews(decorView, targetMap);
                break;
        }

        // 1. 回调实现类对象，通知View列表已更新
        onLayoutUpdated();
        // 2. 通知位置已更新
        onPositionsUpdated();
    }

    /**
     * Copies the key view's current translationX and translationY into each entry under it, for
     * example after the key view has been shifted by 12 px it records 12 for every child target.
     */
    public final void updateOriginTranslation(View targetKey) {
        // 1. 校验参数合法性
        if (targetKey == null || !targetMap.containsKey(targetKey)) {
            HoverDebugLog.logError("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
            return;
        }
        // 2. 将targetKey的当前偏移记录到各个target
        HoverDebugLog.logDebug("updateTargetOriginTranslation update target origin translationX = " + targetKey);
        List targets = (List) targetMap.get(targetKey);
        if (targets == null || targets.isEmpty()) {
            HoverDebugLog.logInfo("updateTargetOriginTranslation The collection of " + targetMap + " is empty!");
            return;
        }
        for (Object o : targets) {
            TargetView target = (TargetView) o;
            // Values are read from the key view, not from each child, so all entries under one key
            // get the same offsets.
            target.setTranslationX(targetKey.getTranslationX());
            target.setTranslationY(targetKey.getTranslationY());
            HoverDebugLog.logDebug(target.getView() + "updateTargetOriginTranslation shouldn't show, reset position!");
        }
    }

    /**
     * 新增支持Vivo 导航栏Target区域
     *
     * @param targetView 导航栏 基类为ViewGroup
     */
    public final void addNavigationTargets(ViewGroup targetView) {
        // 2. 判空已经添加过的列表
        final ConcurrentHashMap targetMap = this.targetMap;
        // The group must pass the DeviceUtils toolbar check and must not be registered yet; either
        // failure logs both results and returns.
        if (!DeviceUtils.isVToolbar(targetView) || targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("add targets failed, params error, isVivoTitleView="
                    + DeviceUtils.isVToolbar(targetView) + ", containsKey=" + targetMap.containsKey(targetView));
            return;
        }
        // 3. 添加现有targets
        final ArrayList targets = new ArrayList();
        final Scene titleScene = new SegmentScene();
        View backView = null, menuView = null;
        // The loop does not stop at a match, so if several children qualify, the last image button
        // and the last menu group found are used.
        for (int i = 0; i < targetView.getChildCount(); ++i) {
            final View childView = targetView.getChildAt(i);
            if (DeviceUtils.isAppCompatImageButton(childView)) {
                backView = childView;
            }
            boolean isMenuView = false;
            if (childView instanceof ViewGroup) {
                // Matching is by exact runtime class name, so a subclass of that menu layout is
                // not treated as the menu.
                isMenuView = "com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(childView.getClass().getName());
            }
            if (isMenuView) {
                menuView = childView;
            }
        }
        if (backView != null) {
            // Toolbar targets use the fixed 36 dp, 36 dp and 8 dp pixel sizes instead of caller
            // radii, and all share one scene instance created for this call.
            targets.add(new TargetView(backView, baseOffset, baseOffset, smallOffset, titleScene, targetView));
        }
        if (menuView != null) {
            // Every child of the menu group becomes its own target, anchored to the toolbar rather
            // than to the menu group.
            for (int j = 0; j < ((ViewGroup)menuView).getChildCount(); ++j) {
                View menuItemView = ((ViewGroup) menuView).getChildAt(j);
                targets.add(new TargetView(menuItemView, baseOffset, baseOffset, smallOffset, titleScene, targetView));
            }
        }
        // 4. 刷新 Targets 数据
        targetMap.put(targetView, targets);

        // The list is stored even when no button or menu was found, so an empty toolbar entry
        // still blocks later adds.
        HoverDebugLog.logDebug("add Navigation title = " + targetView +
                ", size = " + targets.size());
    }

    /**
     * Empty default called after onLayoutUpdated in every updateTargets run and again from the
     * animator callback set in attach.
     */
    public void onPositionsUpdated() {
    }

    /**
     * Getter and setter simply store whatever int the subclass or caller assigns.
     */
    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * 手动设置透明度系数，取值范围(0, 1]，超出范围的值忽略
     */
    public final void setHoverFactors(float alphaLight, float alphaDark, float alphaMid, float alphaSoft) {
        // Only factors in (0, 1] are applied and the others keep their current value; for example
        // (0.5, 0, 1.2, 1) sets the first and last, and NaN fails both comparisons so it is
        // ignored too.
        if (hoverView != null) {
            if (alphaLight > 0 && alphaLight <= 1) {
                hoverView.alphaLight = alphaLight;
            }
            if (alphaDark > 0 && alphaDark <= 1) {
                hoverView.alphaDark = alphaDark;
            }
            if (alphaMid > 0 && alphaMid <= 1) {
                hoverView.alphaMid = alphaMid;
            }
            if (alphaSoft > 0 && alphaSoft <= 1) {
                hoverView.alphaSoft = alphaSoft;
            }
        }
    }

    /**
     * 设置padding margin 弹性系数
     *
     * @param paddingCoefficient padding弹性系数
     * @param marginCoefficient  margin弹性系数
     * @param xCoefficient       shader移动弹性系数
     * @param yCoefficient       shader移动弹性系数
     */
    public final void setMoveCoefficients(float paddingCoefficient, float marginCoefficient, float xCoefficient, float yCoefficient) {
        // Only positive x and y coefficients reach the hover view; zero or negative values leave
        // the current coefficient in place.
        if (xCoefficient > 0) {
            hoverView.setMoveCoefficientX(xCoefficient);
        }

        if (yCoefficient > 0) {
            hoverView.setMoveCoefficientY(yCoefficient);
        }
        final ArrayList targets = this.targetViews;
        if (paddingCoefficient > 0) {
            for (Object o : targets) {
                // 逐个遍历target，不修改其属性
                TargetView target = (TargetView) o;
            }
        }
        if (marginCoefficient > 0) {
            for (Object o1 : targets) {
                TargetView target = (TargetView) o1;
            }
        }
    }

    /**
     * 设置背景色
     *
     * @param bgColor 背景色
     */
    public final void setBackgroundColor(int bgColor) {
        // Forwards to hoverView without a null check, unlike the mode setters below.
        hoverView.setBackgroundColor(bgColor);
    }


    // 仅做dp换算，结果未保存
    public final void setRadius(int radius) {
        dpToPx(radius);
    }

    // 仅做dp换算，结果未保存
    public final void setRadiusPair(int radius1, int radius2) {
        dpToPx(radius1);
        dpToPx(radius2);
    }

    // 仅做dp换算，结果未保存
    public final void setShadowInsets(int left, int top, int right, int bottom) {
        dpToPx(left);
        dpToPx(top);
        dpToPx(right);
        dpToPx(bottom);
    }

    // 仅做dp换算，结果未保存
    public final void setCornerRadius(int corner) {
        dpToPx(corner);
    }

    // 仅做dp换算，结果未保存
    public final void setPaddingDp(int xPadding, int yPadding) {
        dpToPx(xPadding);
        dpToPx(yPadding);
    }

    /**
     * 替换当前targetView列表，旧target的View恢复原始透明度与偏移
     *
     * @param views 新的目标View列表
     */
    public final void setTargets(List<View> views) {
        // Each old entry's view gets back the alpha and translation stored in its TargetView
        // before the list is cleared, since after clear those stored values are gone.
        final ArrayList targets = this.targetViews;
        for (Object o : targets) {
            TargetView target = (TargetView) o;
            View view = target.getView();
            view.setAlpha(target.getInitialAlpha());
            view.setTranslationX(target.getTranslationX());
            view.setTranslationY(target.getTranslationY());
        }
        // With a null or empty argument the list stays empty, which also ends any later scaling
        // through setTargetScales.
        targets.clear();
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                // New entries use the one-argument constructor, so they carry no scene, radii or
                // anchor, and they are not added to targetMap.
                targets.add(new TargetView(view));
            }
            HoverDebugLog.logDebug("add target size = " + targets.size());
        }
    }

    /**
     * 按位置遍历targetView与偏移数组
     *
     * @param offsets 偏移大小数组
     */
    public final void setTargetOffsets(
            float[] offsets) {
        final ArrayList targets = this.targetViews;
        int size = Math.min(targets.size(), offsets.length);
        for (int i = 0; i < size; i++) {
            // 逐个遍历target，不修改其属性
            TargetView target = (TargetView) targets.get(i);
        }
    }

    public final void clearTargetStates() {
        final ArrayList targets = this.targetViews;
        for (Object target : targets) {
            // 逐个遍历target，不修改其属性
            TargetView targetView = (TargetView) target;
        }
    }

    public final void updateTargetStates() {
        final ArrayList targets = this.targetViews;
        for (Object target : targets) {
            // 逐个遍历target，不修改其属性
            TargetView targetView = (TargetView) target;
        }
    }

    /**
     * 设置所有targetView的缩放比例
     *
     * @param value 缩放比例
     */
    public final void setTargetScales(float value) {
        // Applies one scale value to every entry in targetViews; entries registered only through
        // targetMap are not affected.
        final ArrayList targets = this.targetViews;
        for (Object o : targets) {
            TargetView targetAttr = (TargetView) o;
            targetAttr.setScale(value);
        }
    }


    /**
     * 设置对应位置targetView的缩放比例
     *
     * @param progresses 缩放比例数组，与targetView按位置对应
     */
    public final void setTargetProgresses(float[] progresses) {
        final ArrayList targets = this.targetViews;
        // Only the shorter length is walked, so 3 targets with 5 progresses use the first 3
        // values, and 5 targets with 2 values scale only the first 2.
        int size = Math.min(targets.size(), progresses.length);
        for (int i = 0; i < size; i++) {
            ((TargetView) targets.get(i)).setScale(progresses[i]);
        }
    }


    /**
     * 绑定hover效果所在的DecorView
     *
     * @param decorView 绑定的View
     */
    public final void attach(ViewGroup decorView) {
        // The field is set before the null test, so attach(null) clears the decor reference and
        // registers nothing.
        this.decorView = decorView;
        if (decorView != null) {
            // 1. 注册监听器
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            // 2. 获取对应overLayer
            overlay = this.decorView.getOverlay();

            // 3. 设置hoverView的DecorView
            hoverView.setDecor(this.decorView);

            // 4. 设置默认回调类实现
            (listener = new HoverAnimator()).callback = new HoverListener.Callback() {
                // Runs on each animator update and refreshes only the primary target's registered
                // anchor.
                @Override
                public void onUpdate() {
                    // The outer instance is needed because the static helper takes the helper as a
                    // parameter.
                    HoverEventHelper helper = HoverEventHelper.this;
                    updateTargetIfVisible(helper);
                    helper.onPositionsUpdated();
                }
            };
        }
    }

    /**
     * Does nothing unless primaryTarget is set and its anchor view is a registered key with a
     * non-null list.
     */
    private static void updateTargetIfVisible(HoverEventHelper helper) {
        if (helper.primaryTarget != null) {
            View view = helper.primaryTarget.getAnchorView();
            if (view != null && helper.targetMap.containsKey(view)) {
                List targetViews = (List) helper.targetMap.get(view);
                if (targetViews != null) {
                    // This refresh already calls onPositionsUpdated, and the callback calls it
                    // again afterwards, so a refreshed update runs that hook twice.
                    helper.updateTargets(1, view, true);
                }
            }
        }
    }

    // 强制刷新各个TargetView原始坐标
    public final void updateAllTargetPositions() {
        // Mode 2 passes no view, so HoverTargetUtils refreshes every key in the map.
        HoverDebugLog.logDebug("update all target's position");
        updateTargets(2, null, false);
    }

    // 刷新全部targets（未绑定DecorView时同样可调用）
    public final void invalidate() {
        // Mode 0 takes the same full-refresh branch as mode 2.
        updateTargets(0, null, false);
    }

    /**
     * The map is first adjusted by HoverTargetUtils for this view, and only then is its entry
     * refreshed, so the layout callbacks see the adjusted map.
     */
    public final void refreshView(View view) {
        // 调用工具类进行更新
        HoverTargetUtils.updateNavigationTitle(view, targetMap);
        // 调用内部方法刷新
        updateTargets(1, view, true);
    }

    public final void reattachView(View view) {
        // 调用工具类进行更新
        HoverTargetUtils.updateVToolbar(view, targetMap);
        // 调用内部方法刷新
        updateTargets(1, view, true);
    }

    public final void detachView(View view) {
        // 调用工具类进行更新
        HoverTargetUtils.updateTitleView(view, targetMap);
        // 调用内部方法刷新
        updateTargets(1, view, true);
    }

    /**
     * Both mode setters skip the call when no hover view was given.
     */
    public final void setDarkMode(boolean darkMode) {
        if (hoverView != null) {
            hoverView.setUseDarkMode(darkMode);
        }
    }

    public final void setLightMode(boolean lightMode) {
        if (hoverView != null) {
            hoverView.setUseLightMode(lightMode);
        }
    }

    /**
     * Removes the key and all its entries in one step; it does not restore or refresh the views.
     */
    public final void removeTarget(View targetView) {
        if (targetView == null || !targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("remove targets failed, illegal params!");
            return;
        }
        targetMap.remove(targetView);
        HoverDebugLog.logDebug("remove target = " + targetView);
    }

    /**
     * Removes the listener only from the decor view currently held; if attach was called again
     * with another decor view, the earlier one keeps its registration.
     */
    public final void unregisterLayoutListener() {
        // 0. 判空监听器是否启用
        if (!listenerEnabled) {
            return;
        }

        // 1. 取消注册监听器
        final View decorView = this.decorView;
        // Without a prior attach there is nothing to unregister.
        if (decorView == null) {
            return;
        }
        // Must run before the helper is discarded, or the decor view's observer keeps calling
        // updateTargets on every layout.
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Shared instance so that attach and unregisterLayoutListener add and remove the same object.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            HoverDebugLog.logDebug("Global layout changed");
            // Every global layout pass triggers a full refresh of all registered keys followed by
            // both callbacks.
            updateTargets(2, null, false);
        }
    };

    /**
     * attach replaces listener with a new HoverAnimator, so a listener set before attach is
     * overwritten; set it afterwards to keep it.
     */
    public final void setListener(HoverListener eventListener) {
        this.listener = eventListener;
    }

    /**
     * Silent counterpart to removeTarget with no logging; a null group makes containsKey throw
     * NullPointerException.
     */
    public final void removeViewGroup(ViewGroup targetView) {
        if (targetMap.containsKey(targetView)) {
            targetMap.remove(targetView);
        }
    }

    /**
     * The group is removed only if it still passes the same DeviceUtils check used by
     * addToolbarTargets.
     */
    public final void removeToolbar(ViewGroup toolbar) {
        if (DeviceUtils.isVToolbarInternal(toolbar) && targetMap.containsKey(toolbar)) {
            targetMap.remove(toolbar);
            HoverDebugLog.logDebug("remove removeVToolBar = " + toolbar);
        }
    }

    /**
     * 新增支持Vivo 标题栏View区域
     *
     * @param titleView ToolBar 基类为ViewGroup
     */
    public final void addTitleViewTargets(ViewGroup titleView) {
        // 2. 判空已经添加过的列表
        final ConcurrentHashMap targetMap = this.targetMap;
        // Uses a different DeviceUtils toolbar check from addNavigationTargets, and the menu is
        // found through DeviceUtils instead of a class-name comparison.
        if (!DeviceUtils.isVivoToolbar(titleView) || targetMap.containsKey(titleView)) {
            HoverDebugLog.logError("add targets failed, illegal params, isVivoTitleView = "
                    + DeviceUtils.isVivoToolbar(titleView) + ", containsKey = " + targetMap.containsKey(titleView));
            return;
        }
        // 3. 添加现有targets
        final ArrayList targets = new ArrayList();
        final Scene titleScene = new SegmentScene();
        View backView = null, menuView = null;
        for (int i = 0; i < titleView.getChildCount(); ++i) {
            final View childView = titleView.getChildAt(i);
            if (DeviceUtils.isAppCompatImageButton(childView)) {
                backView = childView;
            }
            // As with the back button, a later matching child overwrites an earlier one.
            if (DeviceUtils.isActionMenuViewInternal(childView)) {
                menuView = childView;
            }
        }
        if (backView != null) {
            targets.add(new TargetView(backView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
        }
        if (menuView != null) {
            for (int j = 0; j < ((ViewGroup)menuView).getChildCount(); ++j) {
                View menuItemView = ((ViewGroup) menuView).getChildAt(j);
                targets.add(new TargetView(menuItemView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
            }
        }
        // 4. 刷新 Targets 数据
        targetMap.put(titleView, targets);

        // Stored even with an empty list, like the other toolbar adds.
        HoverDebugLog.logDebug("add VivoTitleView = " + titleView +
                ", size = " + targets.size());
    }

    /**
     * 新增支持实现类 主动收集Title View
     *
     * @param rootView 根 View
     */
    public final boolean addTitleViewByUser(ViewGroup rootView) {
        // 1. 参数合法性判断
        if (rootView == null) {
            HoverDebugLog.logError("add targets failed, illegal params!");
            return false;
        }
        // 2. 判空已经添加过的列表
        ViewGroup titleView = null;
        // Looks only at the direct children of rootView and stops at the first toolbar found;
        // nested toolbars are not searched.
        for (int i = 0; i < rootView.getChildCount(); ++i) {
            View childView = rootView.getChildAt(i);
            if (DeviceUtils.isVivoToolbar(childView)) {
                titleView = (ViewGroup) childView;
                break;
            }
        }
        // Returns false both when no toolbar exists and when it is already registered, so callers
        // cannot tell the two cases apart.
        if (titleView == null || targetMap.containsKey(titleView)) {
            return false;
        }
        // 3. 添加现有targets
        final ArrayList<TargetView> targets = new ArrayList<>();
        final Scene titleScene = new SegmentScene();
        View backView = null, menuView = null;
        for (int i = 0; i < titleView.getChildCount(); ++i) {
            final View childView = titleView.getChildAt(i);
            if (DeviceUtils.isAppCompatImageButton(childView)) {
                backView = childView;
            }
            if (DeviceUtils.isActionMenuViewInternal(childView)) {
                menuView = childView;
            }
        }
        if (backView != null) {
            targets.add(new TargetView(backView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
        }
        if (menuView != null) {
            for (int j = 0; j < ((ViewGroup)menuView).getChildCount(); ++j) {
                View menuItemView = ((ViewGroup) menuView).getChildAt(j);
                targets.add(new TargetView(menuItemView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
            }
        }
        // 4. 刷新 Targets 数据
        targetMap.put(titleView, targets);

        HoverDebugLog.logDebug("addVivoTitleViewByUser = " + rootView +
                ", size = " + targets.size());
        // true means a key was stored, even if it holds no targets.
        return true;
    }

    /**
     * 新增支持VToolbar View区域
     *
     * @param targetView ToolBar 基类为ViewGroup
     */
    public final void addToolbarTargets(ViewGroup targetView) {
        // 2. 判空已经添加过的列表
        final ConcurrentHashMap targetMap = this.targetMap;
        // The toolbar check and menu class name here differ from addNavigationTargets, so a
        // toolbar accepted by one method may be rejected by the other.
        if (!DeviceUtils.isVToolbarInternal(targetView) || targetMap.containsKey(targetView)) {
            HoverDebugLog.logError("add targets failed, illegal params, isVivoTitleView = "
                    + DeviceUtils.isVToolbarInternal(targetView) + ", containsKey = " + targetMap.containsKey(targetView));
            return;
        }
        // 3. 添加现有targets
        final ArrayList targets = new ArrayList();
        final Scene titleScene = new SegmentScene();
        View backView = null, menuView = null;
        for (int i = 0; i < targetView.getChildCount(); ++i) {
            final View childView = targetView.getChildAt(i);
            if (DeviceUtils.isAppCompatImageButton(childView)) {
                backView = childView;
            }
            boolean isMenuView = false;
            if (childView instanceof ViewGroup) {
                // Exact runtime class-name match, so subclasses are not picked up.
                isMenuView = "androidx.appcompat.widget.VActionMenuViewInternal".equals(childView.getClass().getName());
            }
            if (isMenuView) {
                menuView = childView;
            }
        }
        if (backView != null) {
            targets.add(new TargetView(backView, baseOffset, baseOffset, smallOffset, titleScene, targetView));
        }
        if (menuView != null) {
            for (int j = 0; j < ((ViewGroup)menuView).getChildCount(); ++j) {
                View menuItemView = ((ViewGroup) menuView).getChildAt(j);
                targets.add(new TargetView(menuItemView, baseOffset, baseOffset, smallOffset, titleScene, targetView));
            }
        }
        targetMap.put(targetView, targets);

        HoverDebugLog.logDebug("add VToolbar = " + targetView + ", size = " + targets.size());
    }


    public final void addBbkTitleView(ViewGroup titleView) {
        // 2. 判空已经添加过的列表
        final ConcurrentHashMap targetMap = this.targetMap;
        if (!DeviceUtils.isBbkTitleView(titleView) || targetMap.containsKey(titleView)) {
            HoverDebugLog.logError("add BbkTitleView failed, illegal params, isBbkTitleView = "
                    + DeviceUtils.isBbkTitleView(titleView) + ", containsKey = " + targetMap.containsKey(titleView));
            return;
        }

        // Hover is enabled on the title view before any targets exist, and this happens even if it
        // later turns out to have no children in slots 1 and 2.
        DeviceUtils.enableHover(titleView);

        // 3. 添加现有targets
        final ArrayList targets = new ArrayList();
        // Children at fixed indexes 1 and 2 are taken as the left and right groups; getChildAt
        // returns null past the last child, which the null tests below handle, but a child there
        // that is not a ViewGroup throws ClassCastException.
        final ViewGroup leftView = (ViewGroup) titleView.getChildAt(1);
        final ViewGroup rightView = (ViewGroup) titleView.getChildAt(2);
        final Scene titleScene = new SegmentScene();
        if (leftView != null) {
            for (int i = 0; i < leftView.getChildCount(); ++i) {
                View childView = leftView.getChildAt(i);
                targets.add(new TargetView(childView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
            }
        }
        if (rightView != null) {
            for (int i = 0; i < rightView.getChildCount(); ++i) {
                View childView = rightView.getChildAt(i);
                targets.add(new TargetView(childView, baseOffset, baseOffset, smallOffset, titleScene, titleView));
            }
        }
        // 4. 刷新 Targets 数据
        targetMap.put(titleView, targets);
        HoverDebugLog.logDebug("add BbkTitleView = " + titleView + ", size = " + targets.size());
    }


    /**
     * Removed only when the title view still passes the same check used when adding it.
     */
    public final void removeBbkTitleView(ViewGroup titleView) {
        if (DeviceUtils.isBbkTitleView(titleView) && targetMap.containsKey(titleView)) {
            targetMap.remove(titleView);
            HoverDebugLog.logDebug("remove BbkTitleView = " + titleView);
        }
    }

    /**
     * Abstract hooks each subclass must implement, along with onLayoutUpdated.
     */
    public abstract void onSpanChanged(float spanX, float spanY);

    public abstract void onOffsetChanged(float xOffset, float yOffset);

    public abstract void onMoveChanged(float moveX, float moveY);

    public abstract void onScaleChanged(float targetIndex, float scale);

    public abstract void onDismiss();

    public abstract void onShadowChanged(float left, float top, float right, float bottom);

    /**
     * Rounds density times dp to the nearest pixel, for example 3 dp at density 2.75 gives 8.25
     * and becomes 8, and 36 dp at density 2.5 gives exactly 90.
     */
    private int dpToPx(int dp) {
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
