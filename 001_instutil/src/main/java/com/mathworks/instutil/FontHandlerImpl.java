/*
 * Derives one default UI font from the look and feel's OptionPane.font, resized for CJK locales by
 * a FontSizeStrategy. It also derives a factor that scales sizes by that font's size over 11
 * points. Both are fixed in the constructor.
 */
package com.mathworks.instutil;

import com.mathworks.instutil.wizard.CJKFontSize;
import com.mathworks.instutil.wizard.FontSizeStrategy;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class FontHandlerImpl implements FontHandler {
    private FontUIResource defaultFont;
    private final float multiplier;

    public FontHandlerImpl() {
        this(new PlatformImpl(), new CJKFontSize());
    }

    public FontHandlerImpl(final Platform platform, final FontSizeStrategy strategy) {
        GraphicsEnvironment.getLocalGraphicsEnvironment().preferProportionalFonts();
        Font fontBase = (Font) UIManager.get("OptionPane.font");
        float originalSize = fontBase.getSize2D();
        if (platform.isCJK()) {
            originalSize = strategy.getSize(fontBase);
        }
        defaultFont = new FontUIResource(fontBase.deriveFont(originalSize));
        // For a 22-point font the factor is 2.0, so getSize(10) returns 20.
        multiplier = defaultFont.getSize2D() / 11f;
    }

    @Override
    public FontUIResource getFont() {
        return defaultFont;
    }

    @Override
    public int getSize(int size) {
        // The product is truncated, not rounded: a 16.5-point font gives a factor of 1.5, and
        // getSize(3) returns 4.
        return (int) (size * multiplier);
    }
}
