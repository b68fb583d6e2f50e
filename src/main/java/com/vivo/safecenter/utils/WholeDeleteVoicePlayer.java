/*
 * Plays the system delete sound when the ROM version is at least 11.5 and the delete-sound setting
 * is on. The enabled flag is reread from system settings on every call, while the sound path is
 * read once and kept in a static field. The sound plays through a Ringtone on the system stream.
 */
package com.vivo.safecenter.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.safecenter.SafeCenterApp;

import vivo.util.VLog;

public final class WholeDeleteVoicePlayer {

    private static String soundPath;
    private static boolean soundEnabled;

    public static void playDeleteVoice() {
        Context context = SafeCenterApp.getInstance();

        if (context == null) {
            return;
        }
        if (PaySafeCommonUtils.getRomVersion() < 11.5) {
            return;
        }
        // A missing setting defaults to 1, meaning on; any value other than 1 turns the sound off.
        int soundEnabledInt = Settings.System.getInt(context.getContentResolver(), "vivo_delete_sounds_enabled", 1);
        boolean isOn = true;
        if (1 != soundEnabledInt) {
            isOn = false;
        }
        soundEnabled = isOn;

        VLog.i("SafeCenter_WholeDeleteVoice", "playWholeDeleteVoice isOn ： " + soundEnabled);

        if (!soundEnabled) {
            return;
        }
        // Kept after the first non-null read, so later changes to this setting are not seen while
        // the process lives.
        if(soundPath  == null) {
            soundPath = Settings.System.getString(context.getContentResolver(), "vivo_delete_sound_path");
        }
        if (TextUtils.isEmpty(soundPath)) {
            return;
        }
        final String tempPath = soundPath;
        Uri uri = null;
        try {
            uri = Uri.parse(tempPath);
            Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build());
            ringtone.play();
        } catch (Exception e) {
            VLog.e("SafeCenter_WholeDeleteVoice", "playRingtone", e);
        }

    }
}
