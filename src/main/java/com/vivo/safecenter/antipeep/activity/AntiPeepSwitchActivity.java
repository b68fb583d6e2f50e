/*
 * Shows and edits three anti-peep toggles, each stored as a 0 or 1 integer under its own
 * Settings.Secure key, and feeds matching entries to settings search. initView builds the layout
 * and its static state. initSwitchParm loads face enrollment, camera block state and the stored
 * values into the buttons and attaches their listeners. operateSwitch is the one place that writes
 * a toggle. Turning a toggle on without its prerequisites takes a detour: a blocked camera opens
 * the system sensor-use dialog, whose answer returns by broadcast, and a missing face opens
 * enrollment, whose result returns through onActivityResult, with mLastClickSwitch naming the
 * toggle throughout.
 */
package com.vivo.safecenter.antipeep.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.SensorPrivacyManager;
import android.hardware.face.FaceManager;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.about.ClickableSpanTextView;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.antipeep.ui.XPromptLayout;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.search.search.Indexable;
import com.vivo.safecenter.skinmanager.corner.CornerChangeManager;
import com.vivo.safecenter.skinmanager.corner.CornerSizeCache;
import com.vivo.safecenter.useragreement.DetailAgreementActivity;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.FontCompat;
import com.vivo.safecenter.utils.PrivacyPersistUtils;
import com.vivo.safecenter.utils.SafeCenterLog;
import com.vivo.safecenter.utils.SafeCenterUtils;
import com.vivo.sybenix.nestedScroll.NestedDragLayout;
import com.vivo.vcodetransfer.utils.LogUtil;

import model.ValueHolder;

import helper.DialogDismissListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ui.compat.NightModeCompat;

import searchindex.SearchIndexProviderBase;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexRawData;

import vivo.util.VLog;

public class AntiPeepSwitchActivity extends BaseReportActivity {
    public static final String ANTI_PEEP_SP_FILE_NAME = "anti_peep";
    public static final String ANTI_PEEP_SP_KEY_SHOW_REMINDER = "show_reminder";
    public static final String CLASS_NAME = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
    public static final int DEFAULT_SWITCH_IS_CLOSE = 0;
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    public static final String EXTRA_POSITION_CLICK = "positive_clicked";
    private static final String FACEUNLOCK_ENROLL_STATE = "enrolState";
    private static final int FAST_DOUBLE_CLICK_TIME = 500;
    private static final String KEY_HEADS_UP_MASTER_SWITCH = "vivo_show_heads_up_master_switch";
    public static final String KEY_HIDE_BROWSER_RECORDS = "hide_browser_records";
    public static final String KEY_HIDE_HEADS_CALL = "hide_heads_call";
    public static final String KEY_HIDE_HEADS_UP = "hide_heads_up";
    public static final String KEY_HIDE_INPUT_PRIVACY = "hide_input_privacy";
    private static final int REQUEST_CODE_ENTER_ADD_FACE = 2;
    private static final int REQUEST_CODE_FOR_SET_SCREEN = 1;
    public static final String START_FROM_KEY = "from";
    public static final String SWITCH_HIDE_BROWSER_RECORDS = "anti_peep_hide_browser_records";
    public static final String SWITCH_HIDE_HEADS_CALL = "anti_peep_hide_heads_call_detail";
    public static final String SWITCH_HIDE_HEADS_UP = "anti_peep_hide_heads_up_detail";
    /**
     * Feeds settings search with one page-level item, placed under the smart privacy protection
     * screen, and with per-toggle raw entries. Each raw entry's key matches a case in
     * highSearchItem, so opening a search result can highlight that row.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER = new SearchIndexProviderBase() {
        @Override
        public List<SearchIndexItem> getIndexItems(Context context) {
            List<SearchIndexItem> items = new ArrayList();
            SearchIndexItem searchIndexItem = new SearchIndexItem();
            searchIndexItem.title = context.getString(R.string.anti_peep_mode_title);
            searchIndexItem.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
            searchIndexItem.parentTitle = context.getString(R.string.anti_peeping_new_settings_title);

            searchIndexItem.parentClassName = "com.iqoo.secure.privacy.smartprivacy.activity.SmartPrivacyProtectionActivity";
            items.add(searchIndexItem);
            return items;
        }

        @Override
        public List<String> getNonIndexableKeys(Context context) {
            return null;
        }

        @Override
        public List<SearchIndexRawData> getRawDataToIndex(Context context, boolean enabled) {
            List<SearchIndexRawData> rawDataList = new ArrayList();
            // Secondary users get an empty list, so no toggle entries appear in their search
            // results.
            if (!SafeCenterUtils.isHostUser()) {
                return rawDataList;
            }
            SearchIndexRawData searchIndexRawData;
            // The two-argument hasSystemFeature is true only when the feature is declared at
            // version 1 or higher. Such devices index all three toggles, which matches the layout
            // initView builds when mIsXFold3 is set.
            if (context.getPackageManager().hasSystemFeature("vendor.vivo.hardware.aon", 1)) {
                searchIndexRawData = new SearchIndexRawData(context);
                searchIndexRawData.rank = -6150;
                searchIndexRawData.title = context.getString(R.string.anti_peep_mode_hide_heads_up);
                searchIndexRawData.screenTitle = context.getString(R.string.anti_peep_mode_title);
                searchIndexRawData.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
                searchIndexRawData.key = "hide_heads_up";
                searchIndexRawData.intentAction = "com.vivo.safecenter.anti_peep";

                searchIndexRawData.intentTargetPackage = "com.vivo.safecenter";
                rawDataList.add(searchIndexRawData);

                searchIndexRawData = new SearchIndexRawData(context);
                searchIndexRawData.rank = -6150;
                searchIndexRawData.title = context.getString(R.string.anti_peep_mode_hide_browser_records);
                searchIndexRawData.screenTitle = context.getString(R.string.anti_peep_mode_title);
                searchIndexRawData.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
                searchIndexRawData.key = "hide_browser_records";
                searchIndexRawData.intentAction = "com.vivo.safecenter.anti_peep";
                searchIndexRawData.intentTargetPackage = "com.vivo.safecenter";
                rawDataList.add(searchIndexRawData);

                searchIndexRawData = new SearchIndexRawData(context);
                searchIndexRawData.rank = -6150;
                searchIndexRawData.title = context.getString(R.string.anti_peep_mode_call_details);
                searchIndexRawData.screenTitle = context.getString(R.string.anti_peep_mode_title);
                searchIndexRawData.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
                searchIndexRawData.key = "hide_heads_call";
                searchIndexRawData.intentAction = "com.vivo.safecenter.anti_peep";
                searchIndexRawData.intentTargetPackage = "com.vivo.safecenter";
                rawDataList.add(searchIndexRawData);
            } else if (context.getPackageManager().hasSystemFeature("vendor.vivo.hardware.aon")) {
                searchIndexRawData = new SearchIndexRawData(context);
                searchIndexRawData.rank = -6150;
                searchIndexRawData.title = context.getString(R.string.anti_peep_mode_hide_heads_up);
                searchIndexRawData.screenTitle = context.getString(R.string.anti_peep_mode_title);
                searchIndexRawData.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
                searchIndexRawData.key = "hide_heads_up";
                searchIndexRawData.intentAction = "com.vivo.safecenter.anti_peep";
                searchIndexRawData.intentTargetPackage = "com.vivo.safecenter";
                rawDataList.add(searchIndexRawData);


                searchIndexRawData = new SearchIndexRawData(context);
                searchIndexRawData.rank = -6150;
                searchIndexRawData.title = context.getString(R.string.anti_peep_mode_hide_browser_history);
                searchIndexRawData.screenTitle = context.getString(R.string.anti_peep_mode_title);
                searchIndexRawData.className = "com.vivo.safecenter.antipeep.activity.AntiPeepSwitchActivity";
                searchIndexRawData.key = "hide_browser_records";
                searchIndexRawData.intentAction = "com.vivo.safecenter.anti_peep";
                searchIndexRawData.intentTargetPackage = "com.vivo.safecenter";
                rawDataList.add(searchIndexRawData);
            }
            return rawDataList;
        }
    };
    private static final String SWITCH_HIDE_INPUT_PRIVACY = "anti_peep_hide_input_privacy";
    private static final int CAMERA = 2;
    private static String TAG = "AntiPeepSwitchActivity";
    /**
     * True when the stealth-mode sensor check reports the camera as not blocked, so it holds the
     * inverse of isStealthModeSensorPrivacyEnabled. It is refreshed by initSwitchParm and by the
     * receiver.
     */
    private boolean mIsCameraSensorPrivacyEnabled;
    /**
     * Whether the face manager reports enrolled templates; false when the device declares neither
     * face feature.
     */
    private boolean mFaceDetectHasEnrolled;
    private String mTypeFrom;
    private VToolbar mVToolbar;
    private VFastScrollView mScrollView;
    private TextView mAntiPeepTopDes;
    private XPromptLayout mDisclaimerView;
    private VMoveBoolButton mHideHeadsUpButton;
    private VMoveBoolButton mHideHeadsCallButton;
    private VMoveBoolButton mHideBrowserRecordsButton;
    private ContentResolver mContentResolver;
    /**
     * Secure key of the toggle whose enable request is in progress. The receiver and
     * onActivityResult read it to know which switch to turn on, and onDestroy clears it, which
     * turns later operateSwitch calls into no-ops.
     */
    private String mLastClickSwitch;
    /**
     * These three flags hold the stored states read by the latest initSwitchParm run; onDestroy
     * compares them with the buttons to find the toggles changed during this visit.
     */
    private boolean mHideHeadsUpIsOpen;
    private boolean mHideHeadsCallIsOpen;
    private boolean mHideBrowserIsOpen;
    private View mHeadsUpContainer;
    private View mHeadsTextContainer;
    private View mHeadsCallContainer;
    private View mBrowserContainer;
    private TextView mHeadsForbidTips;
    private ClickableSpanTextView mAgreementTextView;
    private boolean mIsHeadsMasterOpen;
    private Context mContext;
    private ArrayList<ValueHolder> mDataList;
    private corner.CornerChangeCallback mReminderCornerNode;
    private RelativeLayout mReminderRL;
    private NestedDragLayout mPagerLayout;
    private ViewPager2 mImagePager;
    private VPageIndicator mImageIndicator;
    private DialogDismissListener mImageAdapter;
    /**
     * Pager images for the Chinese locale and for all other locales. initData indexes both lists
     * in step with its three dialog strings, so each list needs one entry per string.
     */
    private List<Integer> drawableRes = Arrays.asList(R.drawable.dialog1, R.drawable.dialog2, R.drawable.dialog3);
    private List<Integer> drawableOtherCountryRes = Arrays.asList(R.drawable.dialog1_other_country, R.drawable.dialog2_other_country, R.drawable.dialog3_other_country);
    private String mSettingKeyForHighlight;
    /**
     * Set in onCreate from the versioned aon feature check. It switches initView to the layout
     * with the disclaimer, the image pager and the call-detail row, and it keeps the reminder card
     * hidden.
     */
    private boolean mIsXFold3;
    private SensorUseDialogReceiver mReceiver;
    /**
     * Result code the enrollment screen must return, together with a true enrolState extra, before
     * onActivityResult turns the pending toggle on.
     */
    private static final int ENROLL_RESULT_OK = 120;
    public final String ACTION_DIALOG_CLICK = "com.android.systemui.action.SENSOR_USE_DIALOG_CLICK";
    /**
     * Time of the last wait-listener click, shared by all three toggles and updated by
     * isFastEnterOther.
     */
    private long mLastEnterTime = 0;

    /**
     * Case-insensitive search for part inside text that returns the first matching offset or -1.
     * For text "Read Terms" and part "terms" it returns 5. An empty part matches at 0 when text is
     * non-empty, while an empty text gives -1 because the loop never runs.
     */
    public static int getStartIndex(String text, String part) {
        for (int i = 0; i < text.length(); i++) {
            // The bound check stops regionMatches from comparing past the end of text. When part
            // is longer than text, no index passes the check and the method returns -1.
            if (i <= text.length() - part.length() && text.regionMatches(true, i, part, 0, part.length())) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("StringFormatInvalid")
    private void initView() {
        this.mPagerLayout = findViewById(R.id.nestedscrollview_card);
        this.mImagePager = findViewById(R.id.image_pager);
        this.mImageIndicator = findViewById(R.id.indicator);
        this.mHeadsForbidTips = findViewById(R.id.tv_heads_forbid_tips);
        this.mReminderRL = findViewById(R.id.reminder_layout);
        String reminderDescription = getString(R.string.heads_reminder_title) + "," + getString(R.string.heads_reminder_content);
        this.mReminderRL.setContentDescription(reminderDescription);
        NightModeCompat.disableNightMode(this.mReminderRL);
        // The reminder card registers for corner-size changes only when the manager supports them;
        // onDestroy removes this callback.
        if (CornerChangeManager.getInstance().isSupported()) {
            RelativeLayout relativeLayout = this.mReminderRL;

            this.mReminderCornerNode = new corner.CornerChangeCallback(relativeLayout, CornerSizeCache.getInstance().getCornerSizes(12));
            CornerChangeManager.getInstance().addCallback(this.mReminderCornerNode);
        }
        // The card shows only while the stored reminder flag is true, which is its default, and
        // never on the aon layout, which also sets it to GONE below.
        if (getReminderSwitch(this) && !this.mIsXFold3) {
            this.mReminderRL.setVisibility(View.VISIBLE);
            ImageView closeReminder = findViewById(R.id.reminder_view_close);

            NightModeCompat.disableNightMode(closeReminder);
            closeReminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The flag is cleared before the shrink animation starts, so later visits keep
                    // the card hidden even if the screen closes mid-animation.
                    AntiPeepSwitchActivity.this.closeReminder(AntiPeepSwitchActivity.this);
                    final ObjectAnimator animator = AntiPeepSwitchActivity.this.createAnimator(AntiPeepSwitchActivity.this.mReminderRL);
                    animator.start();
                    DataReportUtils.reportIsolationButtonClick("1");
                }
            });
            closeReminder.setContentDescription(getString(R.string.close_button_long_press_hint));
            DataReportUtils.reportIsolationDialogShow();
        }
        this.mHeadsUpContainer = findViewById(R.id.heads_up_container);
        this.mHeadsTextContainer = findViewById(R.id.vivo_heads_up_container);
        this.mHeadsCallContainer = findViewById(R.id.heads_call_container);
        this.mBrowserContainer = findViewById(R.id.browser_container);
        this.mHeadsCallContainer.setContentDescription(getString(R.string.anti_peep_mode_call_details));
        this.mBrowserContainer.setContentDescription(getString(R.string.anti_peep_mode_hide_browser_history));
        this.mVToolbar = findViewById(R.id.imagetitle);
        this.mVToolbar.setTitle(getResources().getString(R.string.anti_peep_mode_title));
        this.mVToolbar.setNavigationIcon(3859);
        this.mVToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntiPeepSwitchActivity.this.onBackPressed();
            }
        });
        this.mScrollView = findViewById(R.id.main_scrollview);
        this.mScrollView.setScrollBarEnabled(true);
        bindScrollWidget(this.mVToolbar, this.mScrollView);
        this.mAntiPeepTopDes = findViewById(R.id.anti_peep_top_des);

        this.mDisclaimerView = findViewById(R.id.disclaimer_view);

        this.mHideHeadsUpButton = findViewById(R.id.switch_hide_heads_up);
        this.mHideHeadsCallButton = findViewById(R.id.switch_hide_heads_call);
        this.mHideBrowserRecordsButton = findViewById(R.id.switch_hide_browser_records);
        this.mHideHeadsUpButton.O(true);
        this.mHideHeadsUpButton.setAnnounceStatusForAccessibility(false);
        this.mHideHeadsCallButton.O(true);
        this.mHideHeadsCallButton.setAnnounceStatusForAccessibility(false);
        this.mHideBrowserRecordsButton.O(true);
        this.mHideBrowserRecordsButton.setAnnounceStatusForAccessibility(false);

        this.mAgreementTextView = findViewById(R.id.user_agreement_textview);
        this.mAgreementTextView.setText(getClickablePrivacy());
        FontCompat.getInstance().applyFont(this.mAgreementTextView);
        // On the aon layout the call-detail row, the disclaimer and the image pager become
        // visible, and the heads-up row moves under the disclaimer. The browser row gets a summary
        // line that is also added to its spoken description.
        if (this.mIsXFold3) {
            this.mHeadsCallContainer.setVisibility(View.VISIBLE);

            this.mDisclaimerView.setVisibility(View.VISIBLE);
            this.mPagerLayout.setVisibility(View.VISIBLE);
            this.mImagePager.setVisibility(View.VISIBLE);
            this.mImageIndicator.setVisibility(View.VISIBLE);
            this.mReminderRL.setVisibility(View.GONE);
            this.mAntiPeepTopDes.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) this.mHeadsUpContainer.getLayoutParams()).addRule(3, R.id.disclaimer_view);
            ((TextView) findViewById(R.id.heads_call_text)).setText(R.string.anti_peep_mode_call_details);


            TextView browserData = findViewById(R.id.browser_text_des);
            browserData.setVisibility(View.VISIBLE);

            browserData.setText(R.string.anti_peep_mode_switch_summary);
            this.mBrowserContainer.setContentDescription(getString(R.string.anti_peep_mode_hide_browser_records) + "," + getString(R.string.anti_peep_mode_switch_summary));
            // This is the only creation-time call to initData, so the pager gets an adapter only
            // on this layout. onConfigurationChanged calls initData again in right-to-left
            // locales.
            initData();
        }
    }

    /**
     * Builds the pager pages by pairing each dialog string with the image at the same index, sets
     * the adapter, and attaches snapping and a report for disclaimer clicks. Each call replaces
     * mDataList and the adapter.
     */
    private void initData() {
        this.mDataList = new ArrayList();
        ArrayList dialogContents = new ArrayList();
        dialogContents.add(getString(R.string.anti_peep_mode_dialog_content1));
        dialogContents.add(getString(R.string.anti_peep_mode_dialog_content2));
        dialogContents.add(getString(R.string.anti_peep_mode_dialog_content3));
        for (int i = 0; i < dialogContents.size(); i++) {
            ValueHolder valueHolder = new ValueHolder();
            valueHolder.setText((String) dialogContents.get(i));
            // The image set follows the device language when the pages are built: "zh" uses
            // drawableRes and every other language uses drawableOtherCountryRes.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                valueHolder.setNumber(this.drawableRes.get(i));
            } else {
                valueHolder.setNumber(this.drawableOtherCountryRes.get(i));
            }
            this.mDataList.add(valueHolder);
        }
        this.mImageAdapter = new DialogDismissListener(this.mContext, this.mDataList);
        this.mImagePager.setAdapter(this.mImageAdapter);
        this.mImagePager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        this.mPagerLayout.setVivoPagerSnapHelper(new PagerSnapHelper());
        this.mDisclaimerView.setXPromptClickListener(new XPromptLayout.OnPromptClickListener() {
            @Override
            public final void onPromptClick() {
                DataReportUtils.reportIsolationButtonClick("2");
            }
        });
    }

    /**
     * Decides from the default locale, not from the direction the view hierarchy resolved.
     */
    private boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Sets the button's wait flag to true when the switch is already on, or when a face is
     * enrolled and the camera is usable. It is false only for an off switch that lacks a face
     * enrollment or camera access. The flag is recomputed after every operateSwitch change.
     */
    private void initBoolButtonWait(VMoveBoolButton vMoveBoolButton) {
        if (vMoveBoolButton.isChecked() || (this.mFaceDetectHasEnrolled && this.mIsCameraSensorPrivacyEnabled)) {
            vMoveBoolButton.setNotWait(true);
        } else {
            vMoveBoolButton.setNotWait(false);
        }
    }

    /**
     * Reads face enrollment, camera access and the three stored values, then sets each button and
     * attaches its listeners anew. It runs from onCreate and again from every onResume, so
     * returning from enrollment or settings refreshes the buttons and resets the baseline flags
     * that onDestroy compares against.
     */
    private void initSwitchParm() {
        FaceManager faceManager = null;
        Context context = this.mContext;
        // FaceManager is fetched only when the platform face feature or the vendor face feature is
        // declared. Otherwise it stays null and enrollment counts as false.
        if (context.getPackageManager().hasSystemFeature("android.hardware.biometrics.face") || context.getPackageManager().hasSystemFeature("vendor.vivo.hardware.biometrics.face")) {
            faceManager = (FaceManager) context.getSystemService("face");
        } else {
            SafeCenterLog.logDebug("FaceUtil", "not support FEATURE_FACE");
        }
        boolean hideBrowserOpen = false;
        boolean hasEnrolledTemplates = faceManager != null ? faceManager.hasEnrolledTemplates() : false;
        SafeCenterLog.logDebug("FaceUtil", "hasEnrollFace = " + hasEnrolledTemplates);
        this.mFaceDetectHasEnrolled = hasEnrolledTemplates;
        // Stores the inverse: the check reports blocking, while the field means the camera is
        // usable. A failed reflective lookup returns false, so the camera then counts as usable. A
        // wrapped SecurityException escapes from this call.
        this.mIsCameraSensorPrivacyEnabled = !isStealthModeSensorPrivacyEnabled(2, "com.vivo.safecenter");
        VLog.d(TAG, "mFaceDetectHasEnrolled = " + this.mFaceDetectHasEnrolled + ",mIsCameraSensorPrivacyEnabled = " + this.mIsCameraSensorPrivacyEnabled);
        this.mContentResolver = getContentResolver();
        // Any value other than 1, including a missing setting read as 0, shows the switch as off.
        int headsUpValue = Secure.getInt(this.mContentResolver, SWITCH_HIDE_HEADS_UP, 0);
        boolean hideHeadsUpOpen = false;
        if (headsUpValue == 1) {
            hideHeadsUpOpen = true;
        }
        this.mHideHeadsUpIsOpen = hideHeadsUpOpen;
        this.mHideHeadsUpButton.setChecked(this.mHideHeadsUpIsOpen);
        initBoolButtonWait(this.mHideHeadsUpButton);
        // Wait path: records which toggle asked and runs handlerProcess, which either opens the
        // sensor dialog or checks face enrollment. A tap within 500 ms of the previous one on any
        // toggle is dropped.
        this.mHideHeadsUpButton.setOnWaitListener(new VMoveBoolButton.j_2() {
            @Override
            public final void a(VMoveBoolButton vMoveBoolButton) {
                if (AntiPeepSwitchActivity.this.isFastEnterOther()) {
                    VLog.d(AntiPeepSwitchActivity.TAG, "wait button click fast");
                    return;
                }
                AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_UP;
                AntiPeepSwitchActivity.this.handlerProcess();
            }
        });
        // Compares the new checked state with the stored setting, so only a real change reaches
        // operateSwitch and a tap that leaves them equal is only logged. Turning the switch on
        // also records mLastClickSwitch.
        this.mHideHeadsUpButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public final void a(boolean isChecked) {
                boolean curSwitchStatus = Secure.getInt(AntiPeepSwitchActivity.this.mContentResolver, AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_UP, 0) == 1;
                VLog.d(AntiPeepSwitchActivity.TAG, "isChecked = " + isChecked + ", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_UP;
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_UP, true);
                } else if (!isChecked && curSwitchStatus) {
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_UP, false);
                } else {
                    VLog.d(AntiPeepSwitchActivity.TAG, "mHideHeadsUpButton has error ");
                }
            }
        });
        // Same read, wait and change handling as the heads-up switch, applied to the call-detail
        // key.
        int headsCallValue = Secure.getInt(this.mContentResolver, SWITCH_HIDE_HEADS_CALL, 0);
        boolean hideHeadsCallOpen = false;
        if (headsCallValue == 1) {
            hideHeadsCallOpen = true;
        }
        this.mHideHeadsCallIsOpen = hideHeadsCallOpen;
        this.mHideHeadsCallButton.setChecked(this.mHideHeadsCallIsOpen);
        initBoolButtonWait(this.mHideHeadsCallButton);
        this.mHideHeadsCallButton.setOnWaitListener(new VMoveBoolButton.j_2() {
            @Override
            public final void a(VMoveBoolButton vMoveBoolButton) {
                if (AntiPeepSwitchActivity.this.isFastEnterOther()) {
                    VLog.d(AntiPeepSwitchActivity.TAG, "wait button click fast");
                    return;
                }
                AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_CALL;
                AntiPeepSwitchActivity.this.handlerProcess();
            }
        });
        this.mHideHeadsCallButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public final void a(boolean isChecked) {
                boolean curSwitchStatus = Secure.getInt(AntiPeepSwitchActivity.this.mContentResolver, AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_CALL, 0) == 1;
                VLog.d(AntiPeepSwitchActivity.TAG, "isChecked = " + isChecked + ", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_CALL;
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_CALL, true);
                } else if (!isChecked && curSwitchStatus) {
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_HEADS_CALL, false);
                } else {
                    VLog.d(AntiPeepSwitchActivity.TAG, "mHideHeadsCallButton has error ");
                }
            }
        });
        // Same handling again for the browser key; hideBrowserOpen was initialised to false at the
        // top of the method.
        int browserRecordsValue = Secure.getInt(this.mContentResolver, SWITCH_HIDE_BROWSER_RECORDS, 0);
        if (browserRecordsValue == 1) {
            hideBrowserOpen = true;
        }
        this.mHideBrowserIsOpen = hideBrowserOpen;
        this.mHideBrowserRecordsButton.setChecked(this.mHideBrowserIsOpen);
        initBoolButtonWait(this.mHideBrowserRecordsButton);
        this.mHideBrowserRecordsButton.setOnWaitListener(new VMoveBoolButton.j_2() {
            @Override
            public final void a(VMoveBoolButton vMoveBoolButton) {
                if (AntiPeepSwitchActivity.this.isFastEnterOther()) {
                    VLog.d(AntiPeepSwitchActivity.TAG, "wait button click fast");
                    return;
                }
                AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_BROWSER_RECORDS;
                AntiPeepSwitchActivity.this.handlerProcess();
            }
        });
        this.mHideBrowserRecordsButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public final void a(boolean isChecked) {
                boolean curSwitchStatus = Secure.getInt(AntiPeepSwitchActivity.this.mContentResolver, AntiPeepSwitchActivity.SWITCH_HIDE_BROWSER_RECORDS, 0) == 1;
                VLog.d(AntiPeepSwitchActivity.TAG, "isChecked = " + isChecked + ", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    AntiPeepSwitchActivity.this.mLastClickSwitch = AntiPeepSwitchActivity.SWITCH_HIDE_BROWSER_RECORDS;
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_BROWSER_RECORDS, true);
                } else if (!isChecked && curSwitchStatus) {
                    AntiPeepSwitchActivity.this.operateSwitch(AntiPeepSwitchActivity.SWITCH_HIDE_BROWSER_RECORDS, false);
                } else {
                    VLog.d(AntiPeepSwitchActivity.TAG, "mHideBrowserRecordsButton has error ");
                }
            }
        });
        VLog.d(TAG, "headsUp = " + headsUpValue + ", browserRecords = " + browserRecordsValue + ", headsCall = " + headsCallValue);
        // The heads-up master setting can disable the heads-up row whatever stored value was
        // loaded above.
        handleHeadsMaster();
    }

    /**
     * Enables or greys out the heads-up row according to the system heads-up master setting, and
     * updates the row's spoken description to match.
     */
    private void handleHeadsMaster() {
        int headsMaster = Secure.getInt(this.mContentResolver, KEY_HEADS_UP_MASTER_SWITCH, 0);
        VLog.d(TAG, "handleHeadsMaster >> headsMaster = " + headsMaster);
        String hideHeadsUpTitle = getString(R.string.anti_peep_mode_hide_heads_up);
        boolean headsMasterOpen = true;
        // Only the value 1 counts as open; a missing setting defaults to 0 and disables the row.
        if (headsMaster != 1) {
            headsMasterOpen = false;
        }
        this.mIsHeadsMasterOpen = headsMasterOpen;
        if (!headsMasterOpen) {
            this.mHeadsForbidTips.setVisibility(View.VISIBLE);
            this.mHeadsTextContainer.setEnabled(false);
            this.mHeadsTextContainer.setAlpha(0.3f);
            this.mHideHeadsUpButton.setEnabled(false);
            // With the master setting off, the spoken description adds the visible tip text after
            // the title, so a screen reader reads both.
            this.mHeadsUpContainer.setContentDescription(hideHeadsUpTitle + "," + this.mHeadsForbidTips.getText().toString());
        } else {
            this.mHeadsForbidTips.setVisibility(View.GONE);
            this.mHeadsTextContainer.setEnabled(true);
            this.mHeadsTextContainer.setAlpha(1.0f);
            this.mHideHeadsUpButton.setEnabled(true);
            this.mHeadsUpContainer.setContentDescription(hideHeadsUpTitle);
        }
    }

    /**
     * Single writer for the toggles. It updates the button, recomputes the wait flag from the new
     * state, writes 1 or 0 to the matching Secure key, logs the value read back and reports the
     * change. Unknown keys do nothing.
     */
    public void operateSwitch(String switchKey, boolean checked) {
        // mLastClickSwitch is null before any enable request and after onDestroy, and the receiver
        // and onActivityResult pass it in without checking it.
        if (switchKey == null) {
            return;
        }
        String status = "0";
        String headsUpStatus = "1";
        switch (switchKey) {
            case SWITCH_HIDE_HEADS_UP:
                if (checked) {
                    // The button is set before initBoolButtonWait, so the wait flag follows the
                    // new checked state. For example, turning a switch off while no face is
                    // enrolled puts it back into waiting.
                    this.mHideHeadsUpButton.setChecked(true);
                    initBoolButtonWait(this.mHideHeadsUpButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_HEADS_UP, 1);
                } else {
                    this.mHideHeadsUpButton.setChecked(false);
                    initBoolButtonWait(this.mHideHeadsUpButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_HEADS_UP, 0);
                }
                VLog.d(TAG, "anti_peep_hide_heads_up_detail = " + Secure.getInt(this.mContentResolver, SWITCH_HIDE_HEADS_UP, 0));
                if (!checked) {
                    headsUpStatus = "0";
                }
                // Reports use "1" for heads-up, "3" for call details and "2" for browser records,
                // each paired with "1" for on and "0" for off.
                DataReportUtils.reportIsolationStatusButton("1", headsUpStatus);
                return;
            case SWITCH_HIDE_HEADS_CALL:
                if (checked) {
                    this.mHideHeadsCallButton.setChecked(true);
                    initBoolButtonWait(this.mHideHeadsCallButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_HEADS_CALL, 1);
                } else {
                    this.mHideHeadsCallButton.setChecked(false);
                    initBoolButtonWait(this.mHideHeadsCallButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_HEADS_CALL, 0);
                }
                VLog.d(TAG, "anti_peep_hide_heads_call_detail = " + Secure.getInt(this.mContentResolver, SWITCH_HIDE_HEADS_CALL, 0));
                if (checked) {
                    status = "1";
                }
                DataReportUtils.reportIsolationStatusButton("3", status);
                return;
            case SWITCH_HIDE_BROWSER_RECORDS:
                if (checked) {
                    this.mHideBrowserRecordsButton.setChecked(true);
                    initBoolButtonWait(this.mHideBrowserRecordsButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_BROWSER_RECORDS, 1);
                } else {
                    this.mHideBrowserRecordsButton.setChecked(false);
                    initBoolButtonWait(this.mHideBrowserRecordsButton);
                    Secure.putInt(this.mContentResolver, SWITCH_HIDE_BROWSER_RECORDS, 0);
                }
                VLog.d(TAG, "anti_peep_hide_browser_records = " + Secure.getInt(this.mContentResolver, SWITCH_HIDE_BROWSER_RECORDS, 0));
                if (checked) {
                    status = "1";
                }
                DataReportUtils.reportIsolationStatusButton("2", status);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the disclaimer text with both link names formatted in and puts a clickable span
     * without underline on each name. Both spans open the agreement screen, with type 1 for the
     * user agreement and 2 for the privacy policy.
     */
    private CharSequence getClickablePrivacy() {
        String userAgreement = getString(R.string.user_agreement);
        String privacyPolicy = getString(R.string.privacy_policy);
        String disclaimerTemplate = getString(R.string.disclaimer_content);
        CharSequence disclaimer = getString(R.string.disclaimer_content, new Object[]{userAgreement, privacyPolicy});
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(disclaimer);
        // Offsets come from a case-insensitive search of the formatted text, not of the raw
        // template.
        int agreementStart = getStartIndex(disclaimer.toString(), userAgreement);
        int policyStart = getStartIndex(disclaimer.toString(), privacyPolicy);
        // When a name is not found, the offsets fall back to lengths of the raw template: the
        // agreement starts at the template length and the policy starts right after the agreement
        // name.
        if (agreementStart == -1) {
            agreementStart = disclaimerTemplate.length();
        }
        if (policyStart == -1) {
            policyStart = userAgreement.length() + disclaimerTemplate.length();
        }
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SafeCenterLog.logDebug(AntiPeepSwitchActivity.TAG, "click user_agreement");
                Intent intent = new Intent(AntiPeepSwitchActivity.this, DetailAgreementActivity.class);
                intent.putExtra("AGREEMENT_TYPE", 1);
                AntiPeepSwitchActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        }, agreementStart, userAgreement.length() + agreementStart, 33);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SafeCenterLog.logDebug(AntiPeepSwitchActivity.TAG, "click privacy_policy");
                Intent intent = new Intent(AntiPeepSwitchActivity.this, DetailAgreementActivity.class);
                intent.putExtra("AGREEMENT_TYPE", 2);
                AntiPeepSwitchActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setUnderlineText(false);
            }
        }, policyStart, privacyPolicy.length() + policyStart, 33);
        return spannableStringBuilder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        setContentView(R.layout.activity_anti_peep_switch);

        this.mIsXFold3 = this.mContext.getPackageManager().hasSystemFeature("vendor.vivo.hardware.aon", 1);
        VLog.d(TAG, "isAonHardwareSupport = " + this.mIsXFold3);
        initView();
        initSwitchParm();
        // Listens for the answer from the system's sensor-use dialog; it is registered as exported
        // so the system broadcast can reach it.
        this.mReceiver = new SensorUseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.systemui.action.SENSOR_USE_DIALOG_CLICK");
        registerReceiver(this.mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        // Reading the launch extras and highlighting are wrapped, so any exception there is only
        // logged and the page-show report still runs. That includes a switch on a null highlight
        // key when the extra is absent.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.mTypeFrom = intent.getStringExtra("from");
                this.mSettingKeyForHighlight = intent.getStringExtra(EXTRA_FRAGMENT_ARG_KEY);
                VLog.d(TAG, "mTypeFrom = " + this.mTypeFrom + " ,mSettingKeyForHighlight = " + this.mSettingKeyForHighlight);
                highSearchItem();
            }
        } catch (Exception e) {
            VLog.d(TAG, "error: " + e.getMessage());
        }
        DataReportUtils.reportIsolationPageShow();
    }

    /**
     * Highlights the row named by the search key; the cases are the same key strings that the
     * search provider indexes.
     */
    private void highSearchItem() {
        highlight.SettingsHighlighter settingsHighlighter = new highlight.SettingsHighlighter(this.mContext);
        String settingKey = this.mSettingKeyForHighlight;
        switch (settingKey) {
            case "hide_browser_records":
                settingsHighlighter.highlight(this.mBrowserContainer);
                break;
            case "hide_heads_call":
                settingsHighlighter.highlight(this.mHeadsCallContainer);
                break;
            case "hide_heads_up":
                settingsHighlighter.highlight(this.mHeadsUpContainer);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mLastClickSwitch = null;
        // Pairs with the registration in onCreate; the corner callback added in initView is
        // removed next.
        unregisterReceiver(this.mReceiver);
        CornerChangeManager cornerChangeManager = CornerChangeManager.getInstance();
        cornerChangeManager.removeCallback(this.mReminderCornerNode);
        if (this.mHideHeadsUpIsOpen != this.mHideHeadsUpButton.isChecked()) {
            Context applicationContext = getApplicationContext();
            if (this.mHideHeadsUpButton.isChecked()) {
                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_HEADS_UP, true);
            } else if (!this.mHideHeadsCallButton.isChecked() && !this.mHideBrowserRecordsButton.isChecked()) {

                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_HEADS_UP, false);
            }
        }
        if (this.mHideHeadsCallIsOpen != this.mHideHeadsCallButton.isChecked()) {
            Context applicationContext = getApplicationContext();
            if (this.mHideHeadsCallButton.isChecked()) {
                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_HEADS_CALL, true);
            } else if (!this.mHideHeadsUpButton.isChecked() && !this.mHideBrowserRecordsButton.isChecked()) {

                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_HEADS_CALL, false);
            }

        }
        if (this.mHideBrowserIsOpen != this.mHideBrowserRecordsButton.isChecked()) {
            Context applicationContext = getApplicationContext();
            if (this.mHideBrowserRecordsButton.isChecked()) {
                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_BROWSER_RECORDS, true);
            } else if (!this.mHideHeadsUpButton.isChecked() && !this.mHideHeadsCallButton.isChecked()) {
                PrivacyPersistUtils.recordPrivacyAgreement(applicationContext, SWITCH_HIDE_BROWSER_RECORDS, false);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSwitchParm();
    }


    /**
     * Starts the face enrollment screen with a source extra; its result comes back to
     * onActivityResult under request code 2.
     */
    private void enterAddFace() {
        Intent intent = new Intent();
        intent.setAction("android.intent.vivo.FACE_ENROLL_TRANSPARENT");
        intent.setPackage("com.vivo.faceunlock");
        intent.putExtra(START_FROM_KEY, "intellect_hiding");
        startActivityForResult(intent, REQUEST_CODE_ENTER_ADD_FACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ENTER_ADD_FACE) {
            LogUtil.d(TAG, "requestCode = 2 ,resultCode = " + resultCode);
            boolean enrollSucceed = false;
            try {
                // data is null when enrollment returns no intent. The resulting exception is
                // caught and enrollSucceed stays false.
                enrollSucceed = data.getBooleanExtra(FACEUNLOCK_ENROLL_STATE, false);
                LogUtil.d(TAG, "enrollSucceed = " + enrollSucceed);
            } catch (Exception e2) {
                LogUtil.e(TAG, e2.getMessage(), e2);
            }
            // Both the 120 result code and a true enrolState extra are needed. Any other outcome
            // leaves the switch as it is, and onResume then reloads the stored state.
            if (resultCode == ENROLL_RESULT_OK && enrollSucceed) {
                operateSwitch(this.mLastClickSwitch, true);
            }
        }
    }

    /**
     * Throttle shared by the three wait listeners. Every call stores the current time, even when
     * it rejects, so with taps at 1000, 1400 and 1800 ms only the first is accepted: each later
     * tap is within 500 ms of the one before.
     */
    private boolean isFastEnterOther() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isFast = currentTimeMillis - this.mLastEnterTime <= ((long) FAST_DOUBLE_CLICK_TIME);
        this.mLastEnterTime = currentTimeMillis;
        return isFast;
    }

    /**
     * Builds, but does not start, a 350 ms animator that runs a value from 1 to 0 on an eased
     * curve. The view's size and bottom margin are captured now, before the update listener begins
     * shrinking them.
     */
    private ObjectAnimator createAnimator(View view) {
        float height = (float) view.getHeight();
        float width = (float) view.getWidth();
        float bottomMargin = (float) ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin;
        final ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(new float[]{1.0f, 0.0f});
        animator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        animator.addUpdateListener(new ShrinkAnimatorUpdateListener(animator, height, width, bottomMargin));
        animator.setDuration(350L);
        // removeAllListeners clears only start, end and pause listeners, so the update listener
        // added above still runs.
        animator.removeAllListeners();
        animator.setTarget(view);
        return animator;
    }

    /**
     * Defaults to true, so the card shows until closeReminder stores false; any exception while
     * reading hides the card.
     */
    public boolean getReminderSwitch(Context context) {
        try {
            return context.getSharedPreferences("anti_peep", Context.MODE_PRIVATE).getBoolean("show_reminder", true);
        } catch (Exception e) {
            VLog.d(TAG, e.toString());
            return false;

        }
    }

    /**
     * apply writes asynchronously; the card on screen is left to the animation that the caller
     * starts.
     */
    public void closeReminder(Context context) {
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("anti_peep", Context.MODE_PRIVATE).edit();
            edit.putBoolean("show_reminder", false);
            edit.apply();
        } catch (Exception e) {
            VLog.d(TAG, e.toString());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isRtl()) {
            LogUtil.d(TAG, "ViewPager2 >> onConfigurationChanged");
            int currentItem = this.mImagePager.getCurrentItem();
            initData();
            // From page 0 the pager first moves to page 1, so the final setCurrentItem(0) is a
            // move back from another page. From page 2 it returns straight to page 2.
            if (currentItem == 0) {
                this.mImagePager.setCurrentItem(currentItem + 1, false);
            }
            this.mImagePager.setCurrentItem(currentItem, false);
        }
        LogUtil.d(TAG, "BaseActivity >> onConfigurationChanged, config = " + getResources().getConfiguration().smallestScreenWidthDp);
    }

    /**
     * Entry point for a waiting switch. If the camera is usable, it checks face enrollment without
     * changing the switch. Otherwise it asks the system to show the camera dialog and returns
     * false, and the user's answer arrives later in SensorUseDialogReceiver. The listeners ignore
     * the return value.
     */
    private boolean handlerProcess() {
        VLog.d(TAG, "mIsCameraSensorPrivacyEnabled = " + this.mIsCameraSensorPrivacyEnabled);
        if (this.mIsCameraSensorPrivacyEnabled) {
            return handlerProcessFaceAndLockScreen(false);
        }
        showSensorUseDialog(2);
        return false;
    }

    /**
     * With a face enrolled it returns true and, when updateSwitch is set, turns the pending toggle
     * on. Without one it starts enrollment and, when updateSwitch is set, forces the pending
     * toggle off until onActivityResult reports success. The wait path passes false; the receiver
     * passes true.
     */
    private boolean handlerProcessFaceAndLockScreen(boolean updateSwitch) {
        VLog.d(TAG, "mFaceDetectHasEnrolled = " + this.mFaceDetectHasEnrolled);
        if (this.mFaceDetectHasEnrolled) {
            if (updateSwitch) {
                operateSwitch(this.mLastClickSwitch, true);
            }
            return true;
        }
        enterAddFace();
        if (updateSwitch) {
            operateSwitch(this.mLastClickSwitch, false);
        }
        return false;
    }

    // Queries the vendor permission service by reflection; a wrapped SecurityException is rethrown.
    private boolean isStealthModeSensorPrivacyEnabled(int sensor, String packageName) {
        try {
            Class cls = Class.forName("com.vivo.services.security.client.VivoPermissionManager");
            return ((Boolean) cls.getMethod("isStealthModeSensorPrivacyEnabled", new Class[]{Integer.TYPE, String.class}).invoke(cls.newInstance(), new Object[]{Integer.valueOf(sensor), packageName})).booleanValue();
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as the class being absent, returns false, which
            // callers read as the camera not being blocked.
            if (e.getCause() instanceof SecurityException) {
                throw new SecurityException(e.getCause());
            }
            return false;
        }
    }

    // Asks the system to show its sensor-use dialog for this package through a hidden framework method.
    @SuppressLint({"SecDev_Quality_DR_34"})
    private boolean showSensorUseDialog(int sensor) {
        VLog.d(TAG, "showSensorUseDialog");
        try {
            // The method returns as soon as the call is made; whether the user allowed the camera
            // is only known when the receiver gets the dialog-click broadcast.
            SensorPrivacyManager sensorPrivacyManager = this.mContext.getSystemService(SensorPrivacyManager.class);
            Method declaredMethod = sensorPrivacyManager.getClass().getDeclaredMethod("showSensorUseDialogForPackageName", new Class[]{Integer.TYPE, String.class});
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(sensorPrivacyManager, new Object[]{Integer.valueOf(sensor), "com.vivo.safecenter"});
            return true;
        } catch (SecurityException e) {
            LogUtil.e(TAG, "The framework is not configured with a whitelist", e);
            return false;
        } catch (Exception e2) {
            LogUtil.e(TAG, "invokeMethod", e2);
            return false;
        }
    }

    /**
     * Handles the click broadcast from the system dialog. It is registered in onCreate without a
     * handler, so it runs on the main thread, and it is unregistered in onDestroy.
     */
    private final class SensorUseDialogReceiver extends BroadcastReceiver {
        private SensorUseDialogReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean positiveClicked = intent.getBooleanExtra(EXTRA_POSITION_CLICK, false);
            VLog.d(AntiPeepSwitchActivity.TAG, "positiveClicked = " + positiveClicked);
            if (positiveClicked) {
                // A positive click alone is not enough: the block state is queried again, and the
                // flow stops if the camera is still blocked.
                AntiPeepSwitchActivity.this.mIsCameraSensorPrivacyEnabled = !AntiPeepSwitchActivity.this.isStealthModeSensorPrivacyEnabled(CAMERA, "com.vivo.safecenter");
                if (!AntiPeepSwitchActivity.this.mIsCameraSensorPrivacyEnabled) {
                    VLog.d(AntiPeepSwitchActivity.TAG, "camera sensor still blocked");
                    return;
                }
                // With the camera now usable, the pending toggle is turned on directly if a face
                // is enrolled. Otherwise enrollment starts and the toggle is held off.
                AntiPeepSwitchActivity.this.handlerProcessFaceAndLockScreen(true);
            } else {
                VLog.d(AntiPeepSwitchActivity.TAG, "USER CLICK CAMERA SENSOR CLOSE");
            }
        }
    }
}
