/*
 * Settings screen for five screen-sharing privacy switches, each stored as a Settings.Global
 * integer where only 1 counts as on. onCreate builds the views and then calls initSwitchParm. That
 * method reads each stored value into its switch and the signal view, attaches a listener that
 * writes the setting only when the user's choice differs from the stored value, and registers one
 * content observer for all five keys. Changes from the listeners or from elsewhere reach the UI
 * through that observer, and onResume re-reads every key into the switches. The static search
 * provider publishes the same row keys that highSearchItem matches to highlight a row when the
 * screen is opened from search.
 */
package com.vivo.safecenter.screenshare.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.widget.about.ClickableSpanTextView;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.safecenter.R;
import com.vivo.safecenter.antipeep.ui.NoFastClickBoolButton;
import com.vivo.safecenter.common.ui.BaseReportActivity;
import com.vivo.safecenter.common.ui.utils.AccessibilityUtil;
import com.vivo.safecenter.screenshare.view.ScreenSharePrivacySignalView;
import com.vivo.safecenter.search.search.Indexable;
import com.vivo.safecenter.utils.DataReportUtils;
import com.vivo.safecenter.utils.PaySafeCommonUtils;
import com.vivo.safecenter.utils.RunnableClickableSpan;
import com.vivo.safecenter.utils.SafeCenterLog;

import ui.compat.NightModeCompat;
import app.device.helper.DeviceUtils;
import highlight.SettingsHighlighter;
import app.screenshare.ScreenShareUtil;
import searchindex.SearchIndexItem;
import searchindex.SearchIndexProviderBase;
import searchindex.SearchIndexRawData;
import app.ui.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import vivo.util.VLog;

/**
 * Two groups of keys are kept apart. The KEY_* values name rows for search highlighting, and the
 * SCREEN_* values are Settings.Global names. Each SCREEN key drives one button, one container row
 * and one pair of on/off callbacks on the signal view.
 */
public class ScreenSharePrivacyActivity extends BaseReportActivity {
    private static String TAG = "ScreenSharePrivacyActivity";
    /**
     * Row keys: highSearchItem compares the highlight extra with these, and the search provider
     * stores them as each entry's key, so the two sets must stay identical.
     */
    public final static String KEY_NOTIFY = "key_notify";
    public final static String KEY_SYSTEM_CALL = "key_system_call";
    public final static String KEY_STATUS_BAR = "key_status_bar";
    public final static String KEY_SMALL_WINDOW = "key_small_window";
    public final static String KEY_SIDE_BAR = "key_side_bar";
    /**
     * Intent extra names read in onCreate; the fragment-args extra is expected to carry one of the
     * KEY_* row keys.
     */
    public final static String START_FROM_KEY = "from";
    public static final String EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key";
    /**
     * Settings.Global names. The first three are read with default 1, so an unset key shows as on;
     * the small window and side bar keys use default 0 everywhere they are read.
     */
    public static final String SCREEN_NOTIFICATION_SWITCH = "screen_sharing_heads_up_switch";
    public static final String SCREEN_SYSTEM_CALL_SWITCH = "screen_sharing_system_call_switch";
    public static final String SCREEN_STATUS_BAR_SWITCH = "screen_sharing_status_bar_switch";
    public static final String SCREEN_SMALL_WINDOW_SWITCH = "screen_sharing_small_window_more_switch";
    public static final String SCREEN_SIDE_BAR_SWITCH = "screen_sharing_side_bar_switch";
    /**
     * Fully qualified name of this activity, written as className into every search entry and the
     * parent index item.
     */
    public static final String CLASS_NAME = "com.vivo.safecenter.screenshare.activity.ScreenSharePrivacyActivity";
    private ScrollView mScrollView;
    private VToolbar mVToolbar;
    private Button mBtn;
    private NoFastClickBoolButton mNotifyButton;
    private NoFastClickBoolButton mSystemCallButton;
    private NoFastClickBoolButton mStatusBarButton;
    private NoFastClickBoolButton mSmallWindowButton;
    private NoFastClickBoolButton mSideBarButton;
    private ScreenSharePrivacySignalView mSignalView;
    private RelativeLayout mStatusBarContainer;
    private RelativeLayout mNotifyContainer;
    private RelativeLayout mSystemCallContainer;
    private RelativeLayout mSmallWindowContainer;
    private RelativeLayout mSideBarContainer;
    private Context mContext;
    private String mTypeFrom;
    private String mSettingKeyForHighlight;
    /**
     * Read once in onCreate. When false, initView hides the small window and side bar rows and
     * forces both of their settings to 0.
     */
    private boolean mIsSupportSmart;
    private ClickableSpanTextView mAgreementTextView;
    private TextView mPadSystemCallTip;

    private ContentResolver mContentResolver;

    /**
     * One observer serves all five keys and tells them apart by the last path segment of the
     * changed URI, which for a Settings.Global URI is the setting name. Its Handler is created
     * together with the activity on the main thread, so the callbacks can touch views directly.
     */
    ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String key = uri.getLastPathSegment();
            switch (key) {
                case SCREEN_NOTIFICATION_SWITCH:
                    // Re-reads the stored value instead of trusting the notification, then syncs
                    // the switch, its accessibility hint and the signal view. The defaults here
                    // must match those in initSwitchParm and onResume, or an unset key would look
                    // different depending on which path refreshed it.
                    boolean status1 = getSettingsValue(key, 1);
                    mNotifyButton.setChecked(status1);
                    setAccessibilityDoubleClickDesc(mNotifyButton, status1);
                    if (status1) {
                        mSignalView.onNotifySwitchOn();
                    } else {
                        mSignalView.onNotifySwitchOff();
                    }
                    break;
                case SCREEN_SYSTEM_CALL_SWITCH:
                    boolean status2 = getSettingsValue(key, 1);
                    mSystemCallButton.setChecked(status2);
                    setAccessibilityDoubleClickDesc(mSystemCallButton, status2);
                    if (status2) {
                        mSignalView.onSystemCallSwitchOn();
                    } else {
                        mSignalView.onSystemCallSwitchOff();
                    }
                    break;
                case SCREEN_STATUS_BAR_SWITCH:
                    boolean status3 = getSettingsValue(key, 1);
                    mStatusBarButton.setChecked(status3);
                    setAccessibilityDoubleClickDesc(mStatusBarButton, status3);
                    if (status3) {
                        mSignalView.onStatusBarSwitchOn();
                    } else {
                        mSignalView.onStatusBarSwitchOff();
                    }
                    break;
                case SCREEN_SMALL_WINDOW_SWITCH:
                    // Small window and side bar use default 0, so an unset key shows as off.
                    boolean status4 = getSettingsValue(key, 0);
                    mSmallWindowButton.setChecked(status4);
                    setAccessibilityDoubleClickDesc(mSmallWindowButton, status4);
                    if (status4) {
                        mSignalView.onSmallWindowSwitchOn();
                    } else {
                        mSignalView.onSmallWindowSwitchOff();
                    }
                    break;
                case SCREEN_SIDE_BAR_SWITCH:
                    boolean status5 = getSettingsValue(key, 0);
                    mSideBarButton.setChecked(status5);
                    setAccessibilityDoubleClickDesc(mSideBarButton, status5);
                    if (status5) {
                        mSignalView.onSideBarSwitchOn();
                    } else {
                        mSignalView.onSideBarSwitchOff();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = this;
        mIsSupportSmart = ScreenShareUtil.isSmartWindowSupport();
        setContentView(R.layout.activity_screen_share_privacy);
        // initView must run before initSwitchParm, because initSwitchParm uses the buttons and
        // signal view that initView looks up and ends by registering the observer.
        initView();
        initSwitchParm();
        // If the highlight extra is absent, mSettingKeyForHighlight is null and the string switch
        // in highSearchItem throws NullPointerException. This catch logs it, and onCreate
        // continues to the page-show report.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                mTypeFrom = intent.getStringExtra(START_FROM_KEY);
                mSettingKeyForHighlight = intent.getStringExtra(EXTRA_FRAGMENT_ARG_KEY);
                VLog.d(TAG, "mTypeFrom = " + mTypeFrom + " ,mSettingKeyForHighlight = " + mSettingKeyForHighlight);
                highSearchItem();
            }
        } catch (Exception e) {
            VLog.d(TAG, "error: " + e.getMessage());
        }
        DataReportUtils.reportPermissionPageShow();
        SafeCenterLog.logDebug(TAG, "onCreate, config = " + getResources().getConfiguration().smallestScreenWidthDp);
    }

    /**
     * Sets the spoken double-tap hint for a switch, choosing one of two string resources by its
     * current state. Every place that sets a switch's checked state calls this next, so the hint
     * and the switch stay in step.
     */
    private void setAccessibilityDoubleClickDesc(View view, boolean isStatusOpen) {
        if (isStatusOpen) {
            AccessibilityUtil.setDoubleClickDescription(view, getString(R.string.reboot));
        } else {
            AccessibilityUtil.setDoubleClickDescription(view, getString(R.string.battery_not_optimized_tips));
        }
    }

    /**
     * Highlights the container row whose KEY_* value equals the extra; a key that matches no case
     * highlights nothing.
     */
    private void highSearchItem() {
        SettingsHighlighter searchSettingHighlighter = new SettingsHighlighter(mContext);
        switch (mSettingKeyForHighlight) {
            case KEY_NOTIFY:
                searchSettingHighlighter.highlight(mNotifyContainer);
                break;
            case KEY_SYSTEM_CALL:
                searchSettingHighlighter.highlight(mSystemCallContainer);
                break;
            case KEY_STATUS_BAR:
                searchSettingHighlighter.highlight(mStatusBarContainer);
                break;
            case KEY_SMALL_WINDOW:
                searchSettingHighlighter.highlight(mSmallWindowContainer);
                break;
            case KEY_SIDE_BAR:
                searchSettingHighlighter.highlight(mSideBarContainer);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the tablet margins so they are read from resources for the new configuration.
        adapterTopImage();
        SafeCenterLog.logDebug(TAG, "onConfigurationChanged, config = " + getResources().getConfiguration().smallestScreenWidthDp);
    }

    /**
     * Acts only on tablets and only once the signal view has been found, and then gives the signal
     * view equal start and end margins taken from one dimension resource. On other devices it
     * leaves the layout as inflated.
     */
    public void adapterTopImage() {
        if (mSignalView != null && DeviceUtils.isTabletDevice()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSignalView.getLayoutParams();
            params.setMarginStart(this.getResources().getDimensionPixelSize(R.dimen.privacy_item_container_width_pad));
            params.setMarginEnd(this.getResources().getDimensionPixelSize(R.dimen.privacy_item_container_width_pad));
            mSignalView.setLayoutParams(params);
        }
    }

    /**
     * Looks up every view and so must run after setContentView. It also caches the ContentResolver
     * that all later settings reads, writes and observer registrations use.
     */
    private void initView() {
        mContentResolver = getContentResolver();
        mVToolbar = findViewById(R.id.vToolBar);
        mVToolbar.setTitle(mContext.getString(R.string.safe_center_share_screen));
        // built-in navigation icon code understood by VToolbar
        mVToolbar.setNavigationIcon(3859);
        mVToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSharePrivacyActivity.this.onBackPressed();
            }
        });
        mScrollView = findViewById(R.id.privacy_screen_share_scroll);
        bindScrollWidget(mVToolbar, mScrollView);
        mSignalView = findViewById(R.id.signal_view);
        NightModeCompat.disableNightMode(mSignalView);
        mNotifyContainer = findViewById(R.id.notify);
        mSystemCallContainer = findViewById(R.id.system_call);
        mStatusBarContainer = findViewById(R.id.status_bar);
        mSmallWindowContainer = findViewById(R.id.small_window);
        mSideBarContainer = findViewById(R.id.side_bar);
        // Rows get spoken labels; only the notification row appends its summary after a comma.
        mNotifyContainer.setContentDescription(this.getString(R.string.screen_sharing_heads_up_title) + ","
                + this.getString(R.string.screen_sharing_heads_up_summary));
        mSystemCallContainer.setContentDescription(this.getString(R.string.screen_sharing_system_call_title));
        mStatusBarContainer.setContentDescription(this.getString(R.string.screen_sharing_status_bar_title));
        mSmallWindowContainer.setContentDescription(this.getString(R.string.screen_sharing_small_window_title));
        mSideBarContainer.setContentDescription(this.getString(R.string.screen_sharing_side_bar_title));
        mAgreementTextView = findViewById(R.id.agreement_textview);
        // The link text is inserted into the full agreement string. setClickableSpan makes that
        // substring clickable, and a tap opens SupportAppsActivity and reports the click.
        final String linkStr = mContext.getString(R.string.calling_prohibit_apps);
        final String fullStr = mContext.getString(R.string.calling_disable_insert_app_agreement, linkStr);
        PaySafeCommonUtils.setClickableSpan(mAgreementTextView, fullStr, linkStr,
                new RunnableClickableSpan(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(ScreenSharePrivacyActivity.this, SupportAppsActivity.class));
                        DataReportUtils.reportPermissionButtonClick();
                    }
                }));
        mNotifyButton = findViewById(R.id.screen_sharing_notification_btn);
        mSystemCallButton = findViewById(R.id.screen_sharing_system_call_btn);
        mStatusBarButton = findViewById(R.id.screen_sharing_status_bar_btn);
        mSmallWindowButton = findViewById(R.id.screen_sharing_small_window_btn);
        mSideBarButton = findViewById(R.id.screen_sharing_side_bar_btn);
        mPadSystemCallTip = findViewById(R.id.screen_sharing_system_call_summary);
        // On tablets the system-call summary is shown, and the row gets a minimum height of 74 dp
        // converted to pixels so it has room for the extra line.
        if (DeviceUtils.isTabletDevice()) {
            mPadSystemCallTip.setVisibility(View.VISIBLE);
            mSystemCallContainer.setMinimumHeight(LocaleUtils.dpToPx(mContext, 74.0f));
        }
        // Without smart window support both rows are hidden and their settings written as 0. This
        // runs before registerContentObserver, so these writes cause no callback on this screen,
        // and initSwitchParm then reads 0 for both.
        if (!mIsSupportSmart) {
            mSmallWindowContainer.setVisibility(View.GONE);
            mSideBarContainer.setVisibility(View.GONE);
            putSettingsValue(SCREEN_SMALL_WINDOW_SWITCH, 0);
            putSettingsValue(SCREEN_SIDE_BAR_SWITCH, 0);
        }
    }

    /**
     * Only a stored value of exactly 1 counts as on. With default 1 an unset key gives true, while
     * a stored 0 or 2 gives false.
     */
    private boolean getSettingsValue(String key, int defaultValue) {
        int value = Settings.Global.getInt(mContentResolver, key, defaultValue);
        return value == 1;
    }

    /**
     * For the five observed keys, each write is delivered back to mContentObserver, which
     * refreshes the matching switch and the signal view.
     */
    private void putSettingsValue(String key, int value) {
        Settings.Global.putInt(mContentResolver, key, value);
    }

    /**
     * Repeats one pattern for each of the five switches: read the stored state with its default,
     * set the button and its accessibility hint, and pass the signal view the negated state. It
     * then attaches a change listener. The observer is registered only after all five steps, so
     * the initial setup triggers no callbacks.
     */
    private void initSwitchParm() {
        boolean statusNotification = getSettingsValue(SCREEN_NOTIFICATION_SWITCH, 1);
        mNotifyButton.setChecked(statusNotification);
        setAccessibilityDoubleClickDesc(mNotifyButton, statusNotification);
        // The signal view's init methods receive the inverse of the switch state; for example, a
        // stored 1 passes false.
        mSignalView.initNotifyState(!statusNotification);
        mNotifyButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public void a(boolean isChecked)  {
                // The listener compares the user's choice with the stored value and writes only
                // when they differ. If a programmatic setChecked from the observer or onResume
                // fires this listener, the two states already match and nothing is written.
                // Example: stored 1 and the user turns the switch off, so isChecked is false and
                // curSwitchStatus is true; 0 is written and reported.
                boolean curSwitchStatus = Settings.Global.getInt(mContentResolver, SCREEN_NOTIFICATION_SWITCH, 1) == 1;
                VLog.d(TAG, "SCREEN_NOTIFICATION_SWITCH >> isChecked = " + isChecked
                        +", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    putSettingsValue(SCREEN_NOTIFICATION_SWITCH, 1);
                    // First report argument is the new state as "1" or "0". The second is the
                    // switch's position, 1 to 5 in the order this method sets them up, and the
                    // third is always "1".
                    DataReportUtils.reportPermissionStatusClick("1", "1","1");
                } else if (!isChecked && curSwitchStatus) {
                    putSettingsValue(SCREEN_NOTIFICATION_SWITCH, 0);
                    DataReportUtils.reportPermissionStatusClick("0", "1","1");
                } else {
                    // Reached when the choice and the stored value already agree; it only logs and
                    // changes nothing.
                    VLog.d(TAG, "SCREEN_NOTIFICATION_SWITCH  has error ");
                }
            }
        });

        // Same pattern for the system-call switch, default 1, reported as position "2".
        boolean statusSystem = getSettingsValue(SCREEN_SYSTEM_CALL_SWITCH, 1);
        mSystemCallButton.setChecked(statusSystem);
        setAccessibilityDoubleClickDesc(mSystemCallButton, statusSystem);
        mSignalView.initSystemCallState(!statusSystem);
        mSystemCallButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public void a(boolean isChecked) {
            boolean  curSwitchStatus = Settings.Global.getInt(mContentResolver, SCREEN_SYSTEM_CALL_SWITCH, 1) == 1;
                VLog.d(TAG, " SCREEN_SYSTEM_CALL_SWITCH >> isChecked = " + isChecked
                        + ", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    putSettingsValue(SCREEN_SYSTEM_CALL_SWITCH, 1);
                    DataReportUtils.reportPermissionStatusClick("1", "2","1");
                } else if (!isChecked && curSwitchStatus) {
                    putSettingsValue(SCREEN_SYSTEM_CALL_SWITCH, 0);
                    DataReportUtils.reportPermissionStatusClick("0", "2","1");
                } else {
                    VLog.d(TAG, "SCREEN_SYSTEM_CALL_SWITCH has error ");
                }
            }
        });

        // Same pattern for the status bar switch, default 1, reported as position "3".
        boolean statusShareScreen = getSettingsValue(SCREEN_STATUS_BAR_SWITCH, 1);
        mStatusBarButton.setChecked(statusShareScreen);
        setAccessibilityDoubleClickDesc(mStatusBarButton, statusShareScreen);
        mSignalView.initStatusBarState(!statusShareScreen);
        mStatusBarButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public void a(boolean isChecked) {
                boolean  curSwitchStatus = Settings.Global.getInt(mContentResolver, SCREEN_STATUS_BAR_SWITCH, 1) == 1;
                VLog.d(TAG, "SCREEN_STATUS_BAR_SWITCH >> isChecked = " + isChecked
                        +", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    putSettingsValue(SCREEN_STATUS_BAR_SWITCH, 1);
                    DataReportUtils.reportPermissionStatusClick("1", "3","1");
                } else if (!isChecked && curSwitchStatus) {
                    putSettingsValue(SCREEN_STATUS_BAR_SWITCH, 0);
                    DataReportUtils.reportPermissionStatusClick("0", "3","1");
                } else {
                    VLog.d(TAG, "SCREEN_STATUS_BAR_SWITCH has error ");
                }
            }
        });

        // Small window and side bar use default 0 here and in their listeners, matching the
        // observer and onResume.
        boolean statusSmallWindow = getSettingsValue(SCREEN_SMALL_WINDOW_SWITCH, 0);
        mSmallWindowButton.setChecked(statusSmallWindow);
        setAccessibilityDoubleClickDesc(mSmallWindowButton, statusSmallWindow);
        mSignalView.initSmallWindowState(!statusSmallWindow);
        mSmallWindowButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public void a(boolean isChecked) {
                boolean  curSwitchStatus = Settings.Global.getInt(mContentResolver, SCREEN_SMALL_WINDOW_SWITCH, 0) == 1;
                VLog.d(TAG, "SCREEN_SMALL_WINDOW_SWITCH >> isChecked = " + isChecked
                        + ", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    putSettingsValue(SCREEN_SMALL_WINDOW_SWITCH, 1);
                    DataReportUtils.reportPermissionStatusClick("1", "4","1");
                } else if (!isChecked && curSwitchStatus) {
                    putSettingsValue(SCREEN_SMALL_WINDOW_SWITCH, 0);
                    DataReportUtils.reportPermissionStatusClick("0", "4","1");
                } else {
                    VLog.d(TAG, "SCREEN_SMALL_WINDOW_SWITCH has error ");
                }
            }
        });

        // Same pattern for the side bar switch, default 0, reported as position "5".
        boolean statusSmartScreen = getSettingsValue(SCREEN_SIDE_BAR_SWITCH, 0);
        mSideBarButton.setChecked(statusSmartScreen);
        setAccessibilityDoubleClickDesc(mSideBarButton, statusSmartScreen);
        mSignalView.initSideBarState(!statusSmartScreen);
        mSideBarButton.setOnBBKCheckedChangeListener(new VMoveBoolButton.i_2() {
            @Override
            public void a(boolean isChecked) {
                boolean  curSwitchStatus = Settings.Global.getInt(mContentResolver, SCREEN_SIDE_BAR_SWITCH, 0) == 1;
                VLog.d(TAG, "SCREEN_SIDE_BAR_SWITCH >> isChecked = " + isChecked
                        +", curSwitchStatus = " + curSwitchStatus);
                if (isChecked && !curSwitchStatus) {
                    putSettingsValue(SCREEN_SIDE_BAR_SWITCH, 1);
                    DataReportUtils.reportPermissionStatusClick("1", "5","1");
                } else if (!isChecked && curSwitchStatus) {
                    putSettingsValue(SCREEN_SIDE_BAR_SWITCH, 0);
                    DataReportUtils.reportPermissionStatusClick("0", "5","1");
                } else {
                    VLog.d(TAG, "SCREEN_SIDE_BAR_SWITCH has error ");
                }
            }
        });
        // Registered after all five switches and listeners exist, so onChange always finds
        // initialised buttons.
        registerContentObserver();
    }

    /**
     * Registers the same observer for each key with notifyForDescendants false, so only changes to
     * exactly these URIs are delivered. Adding a sixth switch needs a registration here and a case
     * in onChange.
     */
    private void registerContentObserver() {
        mContentResolver.registerContentObserver(
                Settings.Global.getUriFor(SCREEN_NOTIFICATION_SWITCH),
                false, mContentObserver);
        mContentResolver.registerContentObserver(
                Settings.Global.getUriFor(SCREEN_SYSTEM_CALL_SWITCH),
                false, mContentObserver);
        mContentResolver.registerContentObserver(
                Settings.Global.getUriFor(SCREEN_STATUS_BAR_SWITCH),
                false, mContentObserver);
        mContentResolver.registerContentObserver(
                Settings.Global.getUriFor(SCREEN_SMALL_WINDOW_SWITCH),
                false, mContentObserver);
        mContentResolver.registerContentObserver(
                Settings.Global.getUriFor(SCREEN_SIDE_BAR_SWITCH),
                false, mContentObserver);
    }

    /**
     * Unregistering the single observer object removes all five URI registrations at once. The
     * signal view is released after that.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContentObserver != null) {
            mContentResolver.unregisterContentObserver(mContentObserver);
        }
        if (mSignalView != null) {
            mSignalView.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean status1 = Settings.Global.getInt(mContentResolver, SCREEN_NOTIFICATION_SWITCH, 1) == 1;
        mNotifyButton.setChecked(status1);
        setAccessibilityDoubleClickDesc(mNotifyButton, status1);
        boolean status2 = Settings.Global.getInt(mContentResolver, SCREEN_SYSTEM_CALL_SWITCH, 1) == 1;
        mSystemCallButton.setChecked(status2);
        setAccessibilityDoubleClickDesc(mSystemCallButton, status2);
        boolean status3 = Settings.Global.getInt(mContentResolver, SCREEN_STATUS_BAR_SWITCH, 1) == 1;
        mStatusBarButton.setChecked(status3);
        setAccessibilityDoubleClickDesc(mStatusBarButton, status3);
        boolean status4 = Settings.Global.getInt(mContentResolver, SCREEN_SMALL_WINDOW_SWITCH, 0) == 1;
        mSmallWindowButton.setChecked(status4);
        setAccessibilityDoubleClickDesc(mSmallWindowButton, status4);
        boolean status5 = Settings.Global.getInt(mContentResolver, SCREEN_SIDE_BAR_SWITCH, 0) == 1;
        mSideBarButton.setChecked(status5);
        setAccessibilityDoubleClickDesc(mSideBarButton, status5);
    }

    /**
     * Static search provider. It returns entries only when screen sharing is supported, and it
     * mirrors which rows initView shows.
     */
    public static final Indexable.SearchIndexProvider SEARCH_INDEX_DATA_PROVIDER = new SearchIndexProviderBase() {

        @Override
        public List<SearchIndexRawData> getRawDataToIndex(Context context, boolean enabled) {
            List<SearchIndexRawData> result = new ArrayList<>();
            // Returns an empty list when unsupported, so callers still get a list to iterate.
            if (!ScreenShareUtil.isScreenShareSupported(context)) {
                return result;
            }

            // All entries share rank, screen title, class name, intent action and target package;
            // they differ only in title and row key.
            SearchIndexRawData data1 = new SearchIndexRawData(context);
            data1.rank = -6150;
            data1.title = context.getString(R.string.screen_sharing_heads_up_title);
            data1.screenTitle = context.getString(R.string.safe_center_share_screen);
            data1.className = CLASS_NAME;
            data1.key = KEY_NOTIFY;
            data1.intentAction = "com.vivo.safecenter.screen_share";
            data1.intentTargetPackage = "com.vivo.safecenter";
            result.add(data1);

            SearchIndexRawData data2 = new SearchIndexRawData(context);
            data2.rank = -6150;
            data2.title = context.getString(R.string.screen_sharing_system_call_title);
            data2.screenTitle = context.getString(R.string.safe_center_share_screen);
            data2.className = CLASS_NAME;
            data2.key = KEY_SYSTEM_CALL;
            data2.intentAction = "com.vivo.safecenter.screen_share";
            data2.intentTargetPackage = "com.vivo.safecenter";
            result.add(data2);

            SearchIndexRawData data3 = new SearchIndexRawData(context);
            data3.rank = -6150;
            data3.title = context.getString(R.string.screen_sharing_status_bar_title);
            data3.screenTitle = context.getString(R.string.safe_center_share_screen);
            data3.className = CLASS_NAME;
            data3.key = KEY_STATUS_BAR;
            data3.intentAction = "com.vivo.safecenter.screen_share";
            data3.intentTargetPackage = "com.vivo.safecenter";
            result.add(data3);

            // Small window and side bar entries use the same support check that hides those rows
            // in initView, so search has no entry for a hidden row.
            if (ScreenShareUtil.isSmartWindowSupport()) {
                SearchIndexRawData data4 = new SearchIndexRawData(context);
                data4.rank = -6150;
                data4.title = context.getString(R.string.screen_sharing_small_window_title);
                data4.screenTitle = context.getString(R.string.safe_center_share_screen);
                data4.className = CLASS_NAME;
                data4.key = KEY_SMALL_WINDOW;
                data4.intentAction = "com.vivo.safecenter.screen_share";
                data4.intentTargetPackage = "com.vivo.safecenter";
                result.add(data4);

                SearchIndexRawData data5 = new SearchIndexRawData(context);
                data5.rank = -6150;
                data5.title = context.getString(R.string.screen_sharing_side_bar_title);
                data5.screenTitle = context.getString(R.string.safe_center_share_screen);
                data5.className = CLASS_NAME;
                data5.key = KEY_SIDE_BAR;
                data5.intentAction = "com.vivo.safecenter.screen_share";
                data5.intentTargetPackage = "com.vivo.safecenter";
                result.add(data5);
            }
            return result;
        }

        @Override
        public List<String> getNonIndexableKeys(Context context) {
            return null;
        }

        @Override
        public List<SearchIndexItem> getIndexItems(Context context) {
            List<SearchIndexItem> result = new ArrayList<>();
            SearchIndexItem item = new SearchIndexItem();
            item.title = context.getString(R.string.safe_center_share_screen);
            item.className = CLASS_NAME;
            item.parentTitle = context.getString(R.string.smart_protect);
            item.parentClassName = "com.iqoo.secure.privacy.smartprivacy.activity.SmartPrivacyProtectionActivity";
            result.add(item);
            return result;
        }
    };
}
