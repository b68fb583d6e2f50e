/*
 * Acts as a composite Scene that routes hover queries to child Scenes. updateTargetMap rebuilds,
 * for each child Scene, its region list and one bounding box around those regions. Point queries
 * pick a child by which bounding box contains the point. Queries about a TargetView pick the first
 * bounding box that fully contains the view's content rect. When no child matches, each method
 * falls back to false, to the mapper's own offsets, to 150 ms or to the base scale.
 */
package hover.scene;

import android.graphics.Rect;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 复合悬浮场景：按各子 Scene 的区域把悬浮事件转交给对应的 Scene。
 */
public final class HoverSceneMapper extends Scene {

    // -------------------------------------------------------------------------
    // 内部状态
    // -------------------------------------------------------------------------

    /**
     * 已注册 Scene → 规则区域列表
     */
    private final HashMap<Scene, List<Rect>> sceneRects = new HashMap<>();

    /**
     * 已注册 Scene → 全局边界（用于 Scene 级粗略命中测试）
     */
    private final HashMap<Scene, Rect> sceneBounds = new HashMap<>();

    // =========================================================================
    // 根据绝对坐标找到命中的 Scene
    // =========================================================================

    /**
     * 根据绝对坐标找到命中的 Scene（遍历 sceneBounds，取第一个命中）
     */
    private Scene findSceneAt(int absX, int absY) {
        // HashMap iteration order is not defined, so when bounding boxes overlap, which Scene is
        // returned is arbitrary.
        for (Map.Entry<Scene, Rect> entry : sceneBounds.entrySet()) {
            if (entry.getValue().contains(absX, absY)) {
                return entry.getKey();
            }
        }
        return null;
    }

    // =========================================================================
    // Scene 基类契约（委托给具体 Scene）
    // =========================================================================

    /**
     * 传入了 Scene 时交给它判断，否则交给坐标命中的 Scene；都没有则返回 false。
     */
    @Override
    public final boolean isInRegion(int x, int y, Scene scene) {
        if (scene != null) {
            // A Scene that is passed in answers for itself, and the coordinate lookup is skipped.
            return scene.isInRegion(x, y, scene);
        }
        Scene hit = findSceneAt(x, y);
        if (hit != null) {
            return hit.isInRegion(x, y, hit);
        }
        return false;
    }

    /**
     * 根据 touch 当前坐标定位命中 Scene，按该场景的系数平移悬浮 View。
     */
    @Override
    public final void layoutHoverView(int dx, int dy, int touchX, int touchY, AbsHoverView hoverView) {
        // With no hit, the mapper's own offsetX and offsetY are the factors. For example, a factor of 0.5 with
        // dx 10 moves the view 5 pixels right.
        Scene hit = findSceneAt(touchX, touchY);
        float offsetX = this.offsetX;
        float offsetY = this.offsetY;
        if (hit != null) {
            offsetX = hit.getOffsetX();
            offsetY = hit.getOffsetY();
        }
        // The translation is added to the existing one, so moves build up across calls.
        hoverView.setTranslationX(hoverView.getTranslationX() + (offsetX * dx));
        hoverView.setTranslationY(hoverView.getTranslationY() + (offsetY * dy));
    }

    /**
     * 根据目标 View 找到所属 Scene，返回该场景的 duration。
     * 找不到返回 150ms。
     */
    @Override
    public final long computeDuration(TargetView targetView) {
        // Follows whatever scene getNestedScene picks, so it uses its containment rule.
        Scene scene = getNestedScene(targetView);
        if(scene != null){
           return scene.getDuration();
        }else{
            // 150 ms is the duration used when no child bounding box contains the view.
            return 150L;
        }
    }

    @Override
    public final float[] getScaleFactors(TargetView targetView) {
        Scene scenePart = getNestedScene(targetView);
        if(scenePart!=null){
            return new float[]{scenePart.getScaleX(),scenePart.getScaleY()};
        }
        // With no matching child, the base Scene's scale factors apply.
        return super.getScaleFactors(targetView);
    }

    @Override
    public final Scene getNestedScene(TargetView tv) {
        Rect rect = tv.getContentRect();
        Scene scenePart = null;
        //tv 属于遍历到的 view 区域包含的第一个 区域
        for (Map.Entry<Scene, Rect> entry : sceneBounds.entrySet()) {
            // Rect.contains(Rect) needs full containment. A view that crosses the edge of a box,
            // or lies partly in two boxes, gets null.
            if (entry.getValue().contains(rect)) {
                scenePart = entry.getKey();
                break;
            }
        }
        return scenePart;
    }

    /**
     * 从目标 map 重建各 Scene 的区域列表及其外接边界。
     */
    @Override
    public final void updateTargetMap(ConcurrentHashMap targetMap) {
        if (targetMap == null) {
            // A null map keeps the previous routing. An empty map clears it.
            return; //保持原 sceneRects/sceneBounds 不变
        }
        sceneRects.clear();
        for (Map.Entry<?, List<TargetView>> entry : ((Map<?, List<TargetView>>) targetMap).entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            // 从 entry 里反查真实 Scene
            Scene realScene = entry.getValue().get(0).getScene();
            List<TargetView> views = entry.getValue();
            if (realScene != null && views != null) {
                realScene.collectTargets(views);
                sceneRects.put(realScene, realScene.getRegions());
            }
        }
        sceneBounds.clear();
        for (Map.Entry<Scene, List<Rect>> entry : sceneRects.entrySet()) {
            Scene scene = entry.getKey();
            List<Rect> rects = entry.getValue();
            if (rects == null || rects.isEmpty()) continue;

            // The box starts from the first rect, so no sentinel values are needed. For example,
            // (0,0,10,10) and (20,5,30,40) give (0,0,30,40).
            Rect bounds = rects.get(0);
            int l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
            for (Rect rect : rects) {
                l = Math.min(l, rect.left);
                t = Math.min(t, rect.top);
                r = Math.max(r, rect.right);
                b = Math.max(b, rect.bottom);
            }
            sceneBounds.put(scene, new Rect(l, t, r, b));
        }
    }

    @Override
    public final void collectTargets(List<TargetView> targets) {
    }

    @Override
    public final List<Rect> getRegions() {
        return null;
    }
}
