package model;

/**
 * Size, corner radius and alpha of one hover shadow shape.
 */
public final class HoverShape {
    private float alpha;
    private int width;
    private int height;
    private int radius;

    public HoverShape() {
    }

    public HoverShape(float alpha, int width, int height, int radius) {
        this.alpha = alpha;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    public float alpha() {
        return alpha;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int radius() {
        return radius;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
