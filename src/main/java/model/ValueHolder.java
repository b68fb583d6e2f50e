/*
 * Holds one text and one boxed integer value, both starting null; the setters overwrite them with
 * no checks.
 */
package model;

public final class ValueHolder {
    private String text;
    private Integer number;

    public final String getText() {
        return text;
    }

    public final Integer getNumber() {
        return number;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setNumber(Integer number) {
        this.number = number;
    }
}
