/*
 * Static helpers that change how views and dialogs appear to accessibility services. Most setters
 * pass a flag bitmask to setAccessibilityDelegate, which marks the view's tag_accessibility tag
 * and installs a delegate built by getAccessibilityDelegateCompat. That delegate re-applies every
 * set flag in a fixed order each time node info is built. isOpenTalkback lazily caches the
 * AccessibilityManager and gates the announcement, dialog-title and non-clickable-choice helpers.
 * getFocus posts a delayed hover-enter event so TalkBack speaks the view.
 */
package com.vivo.safecenter.common.ui.utils;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import com.vivo.safecenter.R;
import com.vivo.safecenter.SafeCenterApp;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import vivo.util.VLog;

/**
 * 警告：此类为必要时针对无障碍设置，一般非必要情况不建议使用
 */
@Keep
public class AccessibilityUtil {
    static private final String TAG = "AccessibilityUtil";
    // 带有此标记时不设置无障碍代理
    private static final int ORIGIN_FLAG = 1 << 0;
    /**
     * Each flag is a distinct bit, so callers of setCustomAction can OR them together. For example
     * CONVERT_BUTTON | INCOMPLETE_TIP is 2 | 4 = 6, and the delegate tests each one with (flags &
     * bit) == bit.
     */
    private static final int CONVERT_BUTTON = 1 << 1;
    private static final int INCOMPLETE_TIP = 1 << 2;
    private static final int REMOVE_DOUBLE_CLICK_TIP_ACTION = 1 << 3;
    private static final int ADD_DOUBLE_CLICK_TIP_ACTION = 1 << 4;
    private static final int CUSTOM_TEXT_ACTION = 1 << 5;
    private static final int CLEAR_ALL_VIRTUAL_SPACE = 1 << 6;
    private static final int ADD_IN_LIST_TIP_ACTION = 1 << 7;
    private static final int VIRTUAL_SPACE_ACTION = 1 << 8;
    private static final int LONG_CLICK_ACTION = 1 << 9;
    /**
     * The label for this flag is not stored in the mask; it is read from the view tag that
     * setDoubleClickDescription writes.
     */
    private static final int DOUBLE_CLICK_DESCRIPTION = 1 << 11;

    /**
     * Set on the first isOpenTalkback call under the class lock and reused after that.
     */
    private static AccessibilityManager sAccessibilityManager = null;

    public static void setHeading(View contentView) {
        contentView.setAccessibilityHeading(true);
    }

    public static void setHeading(View contentView, boolean v) {
        contentView.setAccessibilityHeading(v);
    }

    /**
     * 仅在talkback打开时播报文本
     */
    public static void announceForAccessibility(View view, String text) {
        // When touch exploration is off, nothing is announced.
        if (isOpenTalkback()) {
            view.announceForAccessibility(text);
        }
    }

    /**
     * 清除无障碍焦点
     */
    public static void clearFocus(View v) {
        if (v == null) {
            return;
        }
        // A null view is ignored; the clear-focus action needs no arguments, so null is passed for
        // them.
        v.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
    }

    /**
     * 无障碍环境下为弹窗设置系统默认标题
     */
    public static void fixDialogTitle(Dialog dialog) {
        if (!isOpenTalkback()) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) return;

        Resources resources = dialog.getContext().getResources();
        // The framework string is looked up by name at runtime. getIdentifier returns 0 when it is
        // not found, so the title is left unchanged.
        int resourceId = resources.getIdentifier("popup_window_default_title", "string", "android");
        if (resourceId > 0) {
            window.setTitle(resources.getString(resourceId));
        }
    }

    private static AccessibilityDelegateCompat getAccessibilityDelegateCompat(final int flags) {
        // The anonymous delegate captures the mask, and every callback re-tests it, so one
        // delegate serves any combination of flags.
        return new AccessibilityDelegateCompat() {
            @Override
            public final AccessibilityNodeProviderCompat getAccessibilityNodeProvider(View host) {
                // Returning null hides any virtual-view provider the host exposes;
                // onInitializeAccessibilityNodeInfo also clears collection info for the same flag.
                if ((flags & CLEAR_ALL_VIRTUAL_SPACE) == CLEAR_ALL_VIRTUAL_SPACE) {
                    return null;
                }
                return super.getAccessibilityNodeProvider(host);
            }

            @Override
            public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // The default node is filled first, so every step below edits what the view
                // reported itself.
                super.onInitializeAccessibilityNodeInfo(host, info);
                if ((flags & CONVERT_BUTTON) == CONVERT_BUTTON) {
                    info.setClassName(Button.class.getName());
                }

                if ((flags & VIRTUAL_SPACE_ACTION) == VIRTUAL_SPACE_ACTION) {
                    // refresh reloads the node so the current description is read. The text,
                    // resolved by name from the app's own package, is appended after a comma:
                    // "Scan" becomes "Scan,<text>", and an empty description gives ",<text>".
                    info.refresh();
                    CharSequence text = info.getContentDescription();
                    int resId = host.getContext().getResources().getIdentifier(
                            "scan_items_optimized", "string", host.getContext().getPackageName());
                    CharSequence describe = host.getResources().getText(resId);
                    if (!TextUtils.isEmpty(text)) {
                        text = text + "," + describe.toString();
                    } else {
                        text = "," + describe;
                    }
                    info.setContentDescription(text);
                }

                // The append steps run in a fixed order. With ADD_IN_LIST_TIP_ACTION and
                // INCOMPLETE_TIP both set, a description "X" becomes "X,<checked>,<checkbox>".
                if ((flags & ADD_IN_LIST_TIP_ACTION) == ADD_IN_LIST_TIP_ACTION) {
                    info.refresh();
                    CharSequence text = info.getContentDescription();
                    CharSequence describe = host.getResources().getText(R.string.accessibility_checked);
                    if (!TextUtils.isEmpty(text)) {
                        text = text + "," + describe.toString();
                    } else {
                        text = "," + describe;
                    }
                    info.setContentDescription(text);
                }

                if ((flags & INCOMPLETE_TIP) == INCOMPLETE_TIP) {
                    info.refresh();
                    CharSequence text = info.getContentDescription();
                    CharSequence describe = host.getResources().getText(R.string.accessibility_checkbox);
                    if (!TextUtils.isEmpty(text)) {
                        text = text + "," + describe.toString();
                    } else {
                        text = "," + describe;
                    }
                    info.setContentDescription(text);
                }

                // Dropping the click action and the clickable state removes the spoken double-tap
                // hint. The view's own click listener stays in place.
                if ((flags & REMOVE_DOUBLE_CLICK_TIP_ACTION) == REMOVE_DOUBLE_CLICK_TIP_ACTION) {
                    info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                    info.setClickable(false);
                }

                if ((flags & LONG_CLICK_ACTION) == LONG_CLICK_ACTION) {
                    info.removeAction(AccessibilityActionCompat.ACTION_LONG_CLICK);
                }

                // Removing before adding keeps a single click entry. Because this step runs after
                // the REMOVE step, it wins when both flags are set.
                if ((flags & ADD_DOUBLE_CLICK_TIP_ACTION) == ADD_DOUBLE_CLICK_TIP_ACTION) {
                    AccessibilityActionCompat done = AccessibilityActionCompat.ACTION_CLICK;
                    info.removeAction(done);
                    info.addAction(done);
                    info.setClickable(true);
                }

                if ((flags & CUSTOM_TEXT_ACTION) == CUSTOM_TEXT_ACTION) {
                    // The node text is copied from the host's content description at the moment
                    // the node is built.
                    info.setText(host.getContentDescription());
                }

                if ((flags & CLEAR_ALL_VIRTUAL_SPACE) == CLEAR_ALL_VIRTUAL_SPACE) {
                    info.setCollectionInfo(null);
                    info.setCollectionItemInfo(null);
                }

                if ((flags & DOUBLE_CLICK_DESCRIPTION) == DOUBLE_CLICK_DESCRIPTION) {
                    Object description = host.getTag(R.id.tag_accessibility_double_click_description);
                    // Only a non-empty String tag swaps the plain click action for one with the
                    // same ACTION_CLICK id and a custom label. Any other tag leaves the node's
                    // actions unchanged.
                    if (description instanceof String) {
                        String text = (String) description;
                        if (!TextUtils.isEmpty(text)) {
                            info.removeAction(AccessibilityActionCompat.ACTION_CLICK);
                            AccessibilityActionCompat done = new AccessibilityActionCompat(
                                    AccessibilityNodeInfoCompat.ACTION_CLICK, text);
                            info.addAction(done);
                            info.setClickable(true);
                        }
                    }
                }
            }
        };
    }


    /**
     * 延迟发送无障碍事件，使talkback 播报语音
     */
    public static void getFocus(View v) {
        if (v == null) {
            return;
        }
        // A weak reference keeps the pending task from holding the view. If the view is collected
        // before the 100 ms delay ends, nothing is sent.
        final WeakReference<View> ref = new WeakReference<View>(v);
        Runnable task = new Runnable() {
            public final void run() {
                View view = ref.get();
                if (view != null) {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
        };
        // On the main thread the view's own queue is used; from other threads the app's main
        // handler is used. Both paths use the same 100 ms delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            v.postDelayed(task, 100);
        } else {
            SafeCenterApp.getMainHandler().postDelayed(task, 100);
        }
    }

    @SuppressWarnings("PMD.BooleanGetMethodName")
    public static boolean isEmptyAccessibility(View view) {
        // The result is false only when the tag is Boolean.TRUE, which setAccessibilityDelegate
        // writes. A missing tag, Boolean.FALSE or a non-Boolean tag all give true.
        Object object = view.getTag(R.id.tag_accessibility);
        if (object instanceof Boolean) {
            return !(boolean) object;
        }
        return true;
    }

    public static synchronized boolean isOpenTalkback() {
        if (sAccessibilityManager == null) {
            // "accessibility" is the value of Context.ACCESSIBILITY_SERVICE.
            sAccessibilityManager = (AccessibilityManager) SafeCenterApp.getInstance().getSystemService("accessibility");
        }
        return sAccessibilityManager.isTouchExplorationEnabled();
    }

    private static void setAccessibilityDelegate(View v, int flags) {
        // ORIGIN_FLAG anywhere in the mask cancels the whole call, whatever other bits are set.
        if (v == null || ((flags & ORIGIN_FLAG) == ORIGIN_FLAG)) {
            VLog.d(TAG, "ignored setCustomAction");
            return;
        }
        AccessibilityDelegateCompat delegate = getAccessibilityDelegateCompat(flags);
        v.setTag(R.id.tag_accessibility, Boolean.TRUE);
        // Each call replaces the view's previous delegate, so flags do not add up across calls.
        // setConvertButton followed by setIncompleteTip leaves only INCOMPLETE_TIP; combine flags
        // through setCustomAction instead.
        ViewCompat.setAccessibilityDelegate(v, delegate);
    }

    public static void setAddDoubleClickTipAction(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, ADD_DOUBLE_CLICK_TIP_ACTION);
    }

    public static void setAddInListTipAction(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, ADD_IN_LIST_TIP_ACTION);
    }

    /**
     * setRemoveDoubleClickTipAction + 设置不可点击行为
     * 此方法可替换通过enable=false设置置灰但只做填充并不想点击的行为
     */
    public static void setChoiceWithOutDoubleClickTip(View v) {
        // When touch exploration is off, the view is left untouched: no listener and no delegate.
        if (!isOpenTalkback()) {
            return;
        }

        //不能把这种置灰无用的行为设置为可点击
        v.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // DO NOTHING.
                    }
                }
        );

        // The no-op listener makes the view clickable; the delegate then hides that click from
        // accessibility services.
        setRemoveDoubleClickTipAction(v);
    }

    /**
     * 去掉在无障碍环境会被作为虚拟空间识别的内容；这行为也会导致这部分内容不可读
     */
    public static void setClearAllVirtualSpace(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, CLEAR_ALL_VIRTUAL_SPACE);
    }

    public static void setConvertButton(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, CONVERT_BUTTON);
    }

    /**
     * Any OR of the flag bits is accepted; unknown bits are ignored by the delegate.
     */
    public static void setCustomAction(View v, int flags) {
        AccessibilityUtil.setAccessibilityDelegate(v, flags);
    }

    /**
     * 设置自定义的文本节点
     */
    public static void setCustomTextAction(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, CUSTOM_TEXT_ACTION);
    }

    public static void setDoubleClickDescription(View v, String description) {
        // The tag is read each time node info is built. Changing it later changes the label
        // without installing a new delegate.
        v.setTag(R.id.tag_accessibility_double_click_description, description);
        AccessibilityUtil.setAccessibilityDelegate(v, DOUBLE_CLICK_DESCRIPTION);
    }

    public static void setIncompleteTip(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, INCOMPLETE_TIP);
    }

    /**
     * 去掉在无障碍环境下点击时的提示语，不替换点击功能
     */
    public static void setRemoveDoubleClickTipAction(View v) {
        AccessibilityUtil.setAccessibilityDelegate(v, REMOVE_DOUBLE_CLICK_TIP_ACTION);
    }

}
