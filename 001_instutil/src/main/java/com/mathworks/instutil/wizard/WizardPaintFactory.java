package com.mathworks.instutil.wizard;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

public final class WizardPaintFactory {

    private WizardPaintFactory() {
    }
    private static final float FLOAT_ZERO = 0.0f;

    /**
     * Vertical gradient from white at y=0 to blue-grey at y=height. Past that point the end
     * colour is used, because the gradient is acyclic.
     */
    public static Paint createBackgoundPaint(int height) {
        Color START = Color.WHITE;
        Color END = new Color(207, 221, 228);
        return new GradientPaint(FLOAT_ZERO, FLOAT_ZERO, START, FLOAT_ZERO, height, END);
    }

    /**
     * Horizontal gradient from x=0 to x=navDimension, going from lighter to darker blue.
     */
    public static Paint createNavigationBackgroundPaint(int navDimension) {
        Color START = new Color(0, 114, 188);
        Color END = new Color(0, 61, 99);
        return new GradientPaint(FLOAT_ZERO, FLOAT_ZERO, START, navDimension, FLOAT_ZERO, END);
    }
}
