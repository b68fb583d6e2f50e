/*
 * Masks a string according to the field type chosen at construction. Phone numbers, emails, ID
 * card numbers and bank card numbers each keep a fixed visible part, and any other type becomes
 * all asterisks. Null or empty input is returned unchanged.
 */
package data.mask;

import android.text.TextUtils;

/**
 * 按类型、格式等进行脱敏
 */
public final class FieldMaskStrategy extends MaskStrategy {
    private final String fieldType;

    public FieldMaskStrategy(String fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public String mask(String transValue) {
        if (TextUtils.isEmpty(transValue)) {
            return transValue;
        }
        switch (fieldType) {
            case "phoneNum":
                // 隐私号码处理
                String result = "";
                // A leading + and then a leading 86 are stripped, so "+8613912345678" becomes
                // "13912345678".
                if (transValue.startsWith("+")) {
                    result = transValue.substring(1);
                } else {
                    result = transValue;
                }
                if (result.startsWith("86")) {
                    result = result.substring(2);
                }
                // At least four characters must remain after stripping for substring to succeed;
                // the example above gives "1391" followed by eight asterisks.
                result = result.substring(0, 4) + "********";
                return result;
            case "email":
                // 邮箱处理
                int index = transValue.indexOf("@");
                if (index != -1) {
                    result = "***" + transValue.substring(index);
                    return result;
                } else {
                    return transValue;
                }
            case "idCard":
                // 身份证处理
                if (transValue.length() == 15) {
                    // For 15 characters, the first twelve and the last one stay visible, and
                    // indexes 12 and 13 become asterisks.
                    result = transValue.substring(0, 12) + "**" + transValue.charAt(14);
                    return result;
                } else if (transValue.length() == 18) {
                    // For 18 characters, the first fourteen and index 16 stay visible, and indexes
                    // 14, 15 and 17 become asterisks; any other length is returned unchanged.
                    result = transValue.substring(0, 14) + "**" + transValue.charAt(16) + "*";
                    return result;
                }
                return transValue;
            case "creditCard":
                // 银行卡号脱敏处理,银行卡号只保留前6位
                int num = transValue.length();
                // A 16-digit number keeps its first six digits and gets ten asterisks.
                if (num > 6) {
                    result = transValue.substring(0, 6);
                    for (int i = 0; i < num - 6; i++) {
                        result += "*";
                    }
                    return result;
                } else {
                    return transValue;
                }
            // Each character of the value becomes one asterisk.
            default:
                // 其它情况则将全部字段转成*号
                int len = transValue.length();
                String svalue = "";
                for (int i = 0; i < len; i++) {
                    svalue += "*";
                }
                return svalue;
        }
    }
}
