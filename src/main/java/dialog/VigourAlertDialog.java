/*
 * Builds a platform AlertDialog by overriding the superclass's chained setters, and records what
 * was configured as bits in a: 1 title, 2 icon title, 0x10 message, 0x80000 scroll view, 0x100000
 * positive button, 0x200000 negative button. a() creates the dialog, pads the content view c from
 * those bits and sets a default dim. t() colors and weights the buttons from the ROM version, the
 * theme color and the destructive or emphasized flags taken from the theme id. setTitleText and
 * e() reconcile the stored title with the lazily inflated title view, so the title and the icon
 * title can be set in either order.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DetachAwareClickListener;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.a_2;

/**
 * Holds the platform builder, which each chained builder call replaces, plus the button-style
 * flags and the title state that setTitleText and e() share.
 */
public final class VigourAlertDialog extends a_2 {
    private AlertDialog.Builder builder = null;
    private boolean destructive = false;
    private boolean emphasized = false;
    private CharSequence title = null;
    private View titleView = null;

    public VigourAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // A non-positive theme id is treated as a code: -3 or -6 mark the dialog destructive, -2
        // or -5 emphasized, and the theme is then looked up by name. A positive id keeps its value
        // and only wraps b in the alert style.
        if (themeResId <= 0) {
            destructive = themeResId == -3 || themeResId == -6;
            emphasized = themeResId == -2 || themeResId == -5;
            themeResId = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
        } else {
            b = new ContextThemeWrapper(b, R.style.Vigour_VDialog_Alert);
        }
        // getIdentifier yields 0 when the named style is missing, so the else branch falls back to
        // the default-themed builder; for example, id -3 with no such style gives a destructive
        // dialog on the plain theme.
        if (themeResId > 0) {
            builder = new AlertDialog.Builder(context, themeResId);
        } else {
            builder = new AlertDialog.Builder(context);
        }
    }

    @Override
    public final Dialog a() {
        Dialog alertDialog = builder.create();
        super.s(alertDialog);
        View view = c;
        if (view != null) {
            // a % 524288 keeps the low 19 bits, so the scroll-view bit 0x80000 drops out, and
            // padding is skipped only when what remains exceeds 32768. For example, message plus
            // positive button gives a = 0x100010, which leaves 16, so the padding is applied.
            boolean widePadding = a % 524288 > 32768;
            if (!widePadding) {
                int loadingTopPadding;
                int loadingBottomPadding;
                // Bit 0x2000 selects the loading dimensions, otherwise the centered-content ones;
                // in both cases the bottom padding uses the no-button dimension.
                boolean flag = (a & 0x2000) == 8192;
                Context context = b;
                if (flag) {
                    // a % 16 > 0 when any of the four lowest bits is set; for example, a = 1 after
                    // a title gives top padding 0, so only a dialog without a title gets the
                    // no-title dimension.
                    boolean hasIconOrTitle = a % 16 > 0;
                    if (hasIconOrTitle) {
                        loadingTopPadding = 0;
                    } else {
                        loadingTopPadding = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_loading_padding_top_no_title);
                    }
                    loadingBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
                } else {
                    boolean hasIconOrTitle = a % 16 > 0;
                    if (hasIconOrTitle) {
                        loadingTopPadding = 0;
                    } else {
                        loadingTopPadding = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_center_content_padding_top_no_title);
                    }
                    loadingBottomPadding = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
                }
                // Left and right padding are forced to 0, replacing whatever horizontal padding
                // the view had.
                view.setPadding(0, loadingTopPadding, 0, loadingBottomPadding);
            }
        }
        // Only a zero dim amount from the theme is overridden, with 0.6 in night mode and 0.3
        // otherwise; any nonzero themed dim is kept.
        if (alertDialog.getWindow().getAttributes().dimAmount == 0.0f) {
            alertDialog.getWindow().setDimAmount(VThemeIconUtils.isNightMode(b) ? 0.6f : 0.3f);
        }
        alertDialog.setOnShowListener(j);
        return alertDialog;
    }

    @Override
    public final a_2 e() {
        // The view is inflated only once. A title set earlier through setTitleText was given to
        // the builder only as plain text, so it is copied into the new view here.
        a |= 2;
        if (titleView == null) {
            titleView = LayoutInflater.from(b).inflate(R.layout.torviria_dialog_title_view_rom12_0, null);
            if (title != null) {
                setTitleText(title);
            }
        }
        ((ImageView) titleView.findViewById(android.R.id.icon)).setImageResource(com.vivo.safecenter.R.drawable.safecenter_icon);
        // The icon is filled and shown on every call, and then the custom title replaces any plain
        // title on the builder.
        titleView.findViewById(android.R.id.icon).setVisibility(View.VISIBLE);
        builder = builder.setCustomTitle(titleView);
        return this;
    }

    @Override
    public final a_2 f(int messageTextResId) {
        a |= 0x10;
        builder = builder.setMessage(messageTextResId);
        return this;
    }

    @Override
    public final a_2 g(String text) {
        a |= 0x200000;
        builder = builder.setNegativeButton(text, null);
        return this;
    }

    @Override
    public final a_2 h(DetachAwareClickListener listener) {
        // Uses the same bit as g, but takes its label from a string resource and routes clicks to
        // listener, while g installs no listener.
        a |= 0x200000;
        builder = builder.setNegativeButton(com.vivo.safecenter.R.string.cancel, listener);
        return this;
    }

    @Override
    public final a_2 i(DialogInterface.OnKeyListener listener) {
        builder = builder.setOnKeyListener(listener);
        return this;
    }

    @Override
    public final a_2 j(String text, DialogInterface.OnClickListener listener) {
        a |= 0x100000;
        builder = builder.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public final a_2 k(DetachAwareClickListener listener) {
        a |= 0x100000;
        // Shares bit 0x100000 with j, which takes its own label and listener instead.
        builder = builder.setPositiveButton(com.vivo.safecenter.R.string.uninstall, listener);
        return this;
    }

    @Override
    public final a_2 l() {
        a |= 1;
        setTitleText(b.getText(com.vivo.safecenter.R.string.uninstall));
        return this;
    }

    @Override
    public final a_2 m(String title) {
        setTitleText(title);
        return this;
    }

    @Override
    public final a_2 n(ScrollView scrollView) {
        a |= 0x80000;
        // A view other than c goes inside a full-width vertical wrapper whose bottom padding comes
        // from the button-panel stub dimension; c itself is set as-is.
        if (c != scrollView) {
            LinearLayout container = new LinearLayout(b);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            container.setOrientation(LinearLayout.VERTICAL);
            container.setPadding(0, 0, 0,
                    b.getResources().getDimensionPixelSize(
                            R.dimen.torviria_dialog_button_panel_top_stub
                    )
            );

            container.addView(scrollView);
            builder = builder.setView(container);
        } else {
            builder = builder.setView(scrollView);
        }
        return this;
    }

    @Override
    public final a_2 o(CharSequence text) {
        return (VigourAlertDialog) super.o(text);
    }

    @Override
    public final a_2 p(CharSequence text) {
        return (VigourAlertDialog) super.p(text);
    }

    @Override
    public final a_2 r(CharSequence items) {
        return (VigourAlertDialog) super.r(items);
    }

    @Override
    public final void t(Dialog dialog) {
        try {
            if (dialog instanceof AlertDialog) {
                // textColor is a resource id and stays 0 unless a global theme is applied, and 0
                // means no override in every branch below.
                int textColor = 0;
                if (DialogUtils.isGlobalThemeApplied(b)) {
                    textColor = VGlobalThemeUtils.getGlobalIdentifier(b, "dialog_btn_text_normal_light", "color", "vivo");
                }

                // On ROM 13 and above, the theme-color path runs only when a main color was set,
                // no global color applies, and either system-color following or system color mode
                // is off.
                if (VRomVersionUtils.getMergedRomVersion(b) >= 13.0f) {
                    if (VThemeIconUtils.themeMainColorSet && textColor == 0 &&
                            (!VThemeIconUtils.getFollowSystemColor() || !VThemeIconUtils.isSystemColorModeEnable())) {
                        int themeColor = VThemeIconUtils.getThemeMainColor(b);

                        // The platform ids -1, -2 and -3 are the positive, negative and neutral
                        // buttons. Destructive outranks emphasized for the positive button, and
                        // the other two buttons get the cancel color.
                        if (emphasized || destructive) {
                            if (destructive) {
                                ((AlertDialog) dialog).getButton(-1).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                                ((AlertDialog) dialog).getButton(-1).setBackground(b.getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_del));
                            } else {
                                ((AlertDialog) dialog).getButton(-1).setTextColor(themeColor);

                                // The OK background gets a 3 dp stroke in the theme color only
                                // when it loads as a GradientDrawable; any other drawable type is
                                // used unchanged.
                                android.graphics.drawable.Drawable okBg = b.getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok);
                                if (okBg instanceof android.graphics.drawable.GradientDrawable) {
                                    android.graphics.drawable.GradientDrawable gradientDrawable = (android.graphics.drawable.GradientDrawable) okBg;
                                    int strokeWidthPx = VPixelUtils.dp2Px(3.0f);
                                    gradientDrawable.setStroke(strokeWidthPx, themeColor);
                                }
                                ((AlertDialog) dialog).getButton(-1).setBackground(okBg);
                            }

                            ((AlertDialog) dialog).getButton(-2).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                            ((AlertDialog) dialog).getButton(-3).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                        } else {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(textColor != 0 ? b.getResources().getColor(textColor) : themeColor);
                            ((AlertDialog) dialog).getButton(-2).setTextColor(textColor != 0 ? b.getResources().getColor(textColor) : themeColor);
                            ((AlertDialog) dialog).getButton(-3).setTextColor(textColor != 0 ? b.getResources().getColor(textColor) : themeColor);
                        }

                    } else if (emphasized || destructive) {
                        // Without a usable theme color, fixed resource colors are used and the
                        // positive button gets weight 70; plain dialogs get only weight 60 on it.
                        if (destructive) {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                            ((AlertDialog) dialog).getButton(-1).setBackground(b.getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_del));
                        } else {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_ok));
                            ((AlertDialog) dialog).getButton(-1).setBackground(b.getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok));
                        }

                        VTextWeightUtils.setTextWeight70(((AlertDialog) dialog).getButton(-1));
                        ((AlertDialog) dialog).getButton(-2).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                        ((AlertDialog) dialog).getButton(-3).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));

                    } else {
                        VTextWeightUtils.setTextWeight60(((AlertDialog) dialog).getButton(-1));
                    }

                } else {
                    // Below ROM 13 the theme color is read unconditionally, and the negative and
                    // neutral buttons prefer the global color when one exists.
                    int themeColor = VThemeIconUtils.getThemeMainColor(b);

                    if (destructive) {
                        ((AlertDialog) dialog).getButton(-1).setTextColor(b.getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                    } else {
                        ((AlertDialog) dialog).getButton(-1).setTextColor(themeColor);
                    }

                    ((AlertDialog) dialog).getButton(-2).setTextColor(textColor != 0 ? b.getResources().getColor(textColor) : themeColor);
                    ((AlertDialog) dialog).getButton(-3).setTextColor(textColor != 0 ? b.getResources().getColor(textColor) : themeColor);
                }

                // Multiple choice is tested first, so when both 0x20000 and 0x40000 are set the
                // single-choice branch is never reached.
                if ((a & 131072) == 131072) {
                    ((AlertDialog) dialog).getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    // always throws; the error is caught and logged below
                    throw null;
                } else if ((a & 262144) == 262144) {
                    ((AlertDialog) dialog).getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
            }
        } catch (Throwable th) {
            // Any error during styling is logged and swallowed here, and buttons styled before the
            // error keep their changes.
            VLogUtils.e("error = " + th.toString());
        }
    }

    /**
     * Shared by m, l and e. Without a title view it only sets the builder's plain title, and e()
     * later copies the stored text into the view; with a title view it updates the view's text,
     * visibility and weight and installs it again as the custom title.
     */
    public final void setTitleText(CharSequence title) {
        a |= 1;
        this.title = title;
        if (titleView != null) {
            ((TextView) titleView.findViewById(R.id.alertTitle)).setText(this.title);
            titleView.findViewById(R.id.alertTitle).setVisibility(View.VISIBLE);
            VTextWeightUtils.setTextWeight75(((TextView) titleView.findViewById(R.id.alertTitle)));
            builder = builder.setCustomTitle(titleView);
        } else {
            builder = builder.setTitle(title);
        }
    }
}
