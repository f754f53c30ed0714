/*
 * Builds one plain default font from the look and feel's option pane font. Under a Japanese
 * default locale it switches to a Japanese UI face with a minimum size of 12. Other sizes are
 * scaled by the ratio of that font's size to 11.
 */
package com.mathworks.instutil;

import java.awt.Font;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Class to handle the task of finding the best font for the current locale as well as scale font sizes accodingly.
 */
public class FontHandlerImpl implements FontHandler {

    private FontUIResource defaultFont;
    private final float multiplier;
    private static final int MINIMUM_JAPANESE_FONT_SIZE = 12;

    public FontHandlerImpl() {

        Font tempFont = (Font) UIManager.get("OptionPane.font");

        String fontName = tempFont.getFamily();
        int fontSize = tempFont.getSize();

        // Compares only the language code of the default locale, so every Japanese locale matches
        // regardless of region.
        if (isJapanese()) {
            fontName = "MS UI Gothic";
            if (fontSize < MINIMUM_JAPANESE_FONT_SIZE) {
                fontSize = MINIMUM_JAPANESE_FONT_SIZE;
            }
        }

        defaultFont = new FontUIResource(new Font(fontName, Font.PLAIN, fontSize));
        // Example: a 13-point default font gives a multiplier of about 1.18.
        multiplier = defaultFont.getSize2D() / 11.0f;
    }

    @Override
    public FontUIResource getFont() {
        return defaultFont;
    }

    @Override
    public int getSize(int originalSize) {
        // Truncates toward zero: with the 13-point multiplier, getSize(10) yields 11.8, which
        // becomes 11.
        return Float.valueOf(originalSize * multiplier).intValue();
    }

    private static boolean isJapanese() {
        String language = Locale.getDefault().getLanguage();
        String japaneseLanguage = Locale.JAPANESE.getLanguage();
        return (language.equals(japaneseLanguage));
    }

}
