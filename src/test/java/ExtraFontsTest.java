/*
 * Checks that a font file in the test home's .rabtPad/fonts folder can be picked from the font
 * list and is applied to selected text. It also checks that a non-font file in the same folder
 * does not stop the editor from starting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Test;

import doc.RabtDocIFrame;
import testsupport.Gui;

public class ExtraFontsTest
{
    private static final String FAMILY = "Liberation Sans";

    @Test
    public void aFontInTheFontsFolderCanBeChosenAndABrokenOneIsSkipped() throws Exception
    {
        // The family must not already be installed, or the test would pass without the font file
        // being loaded.
        assertFalse(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()).contains(FAMILY));
        File fonts = new File(Gui.newHome(), ".rabtPad/fonts");
        fonts.mkdirs();
        // The font's bytes come from a TrueType resource on the test classpath.
        try (InputStream in = getClass().getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf"))
        {
            Files.copy(in, new File(fonts, "liberation.ttf").toPath());
        }
        Files.writeString(new File(fonts, "broken.ttf").toPath(), "not a font");

        RabtPad pad = Gui.onEdt(RabtPad::new);
        // The font list is taken as the first component of the bold button's parent, so this
        // depends on the toolbar's layout.
        JComboBox<?> fontList = (JComboBox<?>) Gui.button(pad, "Set or unset the selection to bold font style").getParent().getComponent(0);
        JTabbedPane tabs = Gui.find(pad.getContentPane(), JTabbedPane.class, t -> true);
        JTextPane editor = ((RabtDocIFrame) tabs.getSelectedComponent()).getRabtTextPane().getTextPane();
        Gui.run(() -> {
            editor.replaceSelection("lettering");
            // Selecting all the text makes the font choice apply to the text that was just typed.
            editor.selectAll();
            fontList.setSelectedItem(FAMILY);
        });
        assertEquals(FAMILY, fontList.getSelectedItem());
        // Offset 2 lies inside "lettering", so this reads the character style given to that text.
        assertEquals(FAMILY, StyleConstants.getFontFamily(editor.getStyledDocument().getCharacterElement(2).getAttributes()));
        Gui.run(pad::dispose);
    }
}
