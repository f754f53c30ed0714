/*
 * Sets the look-and-feel option pane font to a 9-point Dialog font before each test and restores
 * that entry and the default Locale afterwards, since both are process-wide. FontHandlerImpl is
 * built after the locale is set, and the tests expect CJK locales to raise small fonts to 12
 * points and to scale requested sizes by the font's size over 11.
 */
package com.mathworks.instutil;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.util.Locale;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FontHandlerImplTest {

    private Object optionPaneFont;
    private Locale locale;

    @Before
    public void smallDialogFont() {
        optionPaneFont = UIManager.get("OptionPane.font");
        locale = Locale.getDefault();
        UIManager.put("OptionPane.font", new FontUIResource("Dialog", Font.PLAIN, 9));
    }

    @After
    public void restore() {
        UIManager.put("OptionPane.font", optionPaneFont);
        Locale.setDefault(locale);
    }

    @Test
    public void cjkLocalesRaiseTheFontTo12AndScaleSizesWithIt() {
        // A CJK locale, so the 9-point font is expected to be raised to 12.
        Locale.setDefault(Locale.JAPANESE);
        final FontHandler handler = new FontHandlerImpl();
        assertEquals(12, handler.getFont().getSize());
        assertEquals("Dialog", handler.getFont().getFamily());
        // sizes are given for an 11-point font: 22 * 12 / 11 = 24
        assertEquals(24, handler.getSize(22));
    }

    @Test
    public void otherLocalesKeepTheLookAndFeelFont() {
        Locale.setDefault(Locale.ENGLISH);
        final FontHandler handler = new FontHandlerImpl();
        assertEquals(9, handler.getFont().getSize());
        // Sizes are scaled from an 11-point base: 22 * 9 / 11 = 18.
        assertEquals(18, handler.getSize(22));

        UIManager.put("OptionPane.font", new FontUIResource("Dialog", Font.PLAIN, 14));
        Locale.setDefault(Locale.KOREAN);
        // A CJK locale with a 14-point font keeps 14, because fonts are only raised, never shrunk.
        assertEquals(14, new FontHandlerImpl().getFont().getSize());
    }
}
