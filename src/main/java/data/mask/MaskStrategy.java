/*
 * Base type for the masking strategies; mask returns a masked form of a string.
 */
package data.mask;

/**
 * 数据脱敏
 */
public abstract class MaskStrategy {
    public abstract String mask(String property);
}
