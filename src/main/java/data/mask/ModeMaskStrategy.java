/*
 * Masks a string by the numeric mode given at construction. Mode 0 builds a fresh 16-character
 * random salt from letters and digits for each call and returns CryptoUtil.hmacSha256 of that salt
 * and the value. Mode 1 replaces each character with an asterisk, and any other mode returns an
 * empty string.
 */
package data.mask;

import android.text.TextUtils;

import com.vivo.vcodeimpl.security.CryptoUtil;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 数据脱敏
 */
public final class ModeMaskStrategy extends MaskStrategy {
    public final int mode;

    public ModeMaskStrategy(int mode) {
        this.mode = mode;
    }

    @Override
    public String mask(String transValue) {
        String result = "";
        switch (mode) {
            case 0:
                // 每次生成新盐
                StringBuilder salt = new StringBuilder();
                Random random = new SecureRandom();
                String base = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                for (int i = 0; i < 16; i++) {
                    salt.append(base.charAt(random.nextInt(base.length())));
                }
                return CryptoUtil.hmacSha256(salt.toString(), transValue);
            // Mode 1 returns null or empty input unchanged.
            case 1:
                // 全部替换为*号
                if (!TextUtils.isEmpty(transValue)) {
                    int length = transValue.length();
                    for (int i = 0; i < length; i++) {
                        result += "*";
                    }
                    return result;
                }
                return transValue;
        }

        return result;
    }
}
