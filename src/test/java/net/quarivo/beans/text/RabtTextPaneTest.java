/*
 * Tests for RabtTextPane, which opens, saves and edits styled text. Before each test, setUp makes
 * a fresh home folder and points user.home at it. Each test builds a pane inside a new internal
 * frame on the event thread and drives it through Gui.run so that every call finishes before its
 * asserts. The tests cover how a file's extension picks its format, saving in the document's own
 * format, the messages shown when a read or write fails, where undo stops, styles set with no
 * selection, and image insertion.
 */
package net.quarivo.beans.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import org.junit.Before;
import org.junit.Test;

import testsupport.Gui;

public class RabtTextPaneTest
{
    /**
     * The test's own home folder, where each test writes the files it opens. It is renewed before
     * every test.
     */
    private File dir;

    @Before
    public void setUp() throws Exception
    {
        dir = Gui.newHome();
    }

    private RabtTextPane pane(String p_type) throws Exception
    {
        // Gui.onEdt builds the pane on the event thread and throws again any exception raised
        // there.
        return Gui.onEdt(() -> new RabtTextPane(new JInternalFrame(), p_type));
    }

    private String text(RabtTextPane p_pane) throws Exception
    {
        // The whole document text, from offset 0 to its length, read on the event thread.
        return Gui.onEdt(() -> p_pane.getTextPane().getDocument().getText(0, p_pane.getTextPane().getDocument().getLength()));
    }

    private File write(String p_name, String p_content) throws Exception
    {
        File file = new File(dir, p_name);
        Files.writeString(file.toPath(), p_content);
        return file;
    }

    @Test
    public void theExtensionChoosesTheFormat() throws Exception
    {
        RabtTextPane pane = pane("text/rtf");
        // The upper-case ".HTM" must still open as HTML, even though the pane was made for RTF.
        File html = write("Page.HTM", "<html><body><img src=\"pic.png\">text</body></html>");
        Gui.run(() -> pane.openFileFromStream(html));
        assertEquals("text/html", pane.getTextPane().getContentType());
        // relative paths resolve against the file's folder
        assertEquals(html.toURI().toURL(), ((HTMLDocument) pane.getTextPane().getDocument()).getBase());

        // An unknown extension gives plain text, so the markup stays literal characters.
        File other = write("data.xyz", "<b>as is</b>");
        Gui.run(() -> pane.openFileFromStream(other));
        assertEquals("text/plain", pane.getTextPane().getContentType());
        assertEquals("<b>as is</b>", text(pane));

        // A file with no extension is read as plain text even though its content looks like RTF.
        File bare = write("README", "{\\rtf1 no}");
        Gui.run(() -> pane.openFileFromStream(bare));
        assertEquals("{\\rtf1 no}", text(pane));
    }

    @Test
    public void saveWritesTheDocumentsOwnFormat() throws Exception
    {
        RabtTextPane rtf = pane("text/rtf");
        Gui.run(() -> {
            rtf.getTextPane().replaceSelection("bold");
            rtf.getTextPane().selectAll();
            // Types a word, selects all of it and makes the selection bold. The null is the event
            // argument.
            rtf.setBold(null);
        });
        File rtfFile = new File(dir, "saved.rtf");
        Gui.run(() -> rtf.saveFile(rtfFile));
        assertTrue(Files.readString(rtfFile.toPath()).startsWith("{\\rtf"));
        // This pane starts as HTML, so reading the RTF back relies on the ".rtf" extension alone.
        RabtTextPane reopened = pane("text/html");
        Gui.run(() -> reopened.openFileFromStream(rtfFile));
        assertTrue(text(reopened).startsWith("bold"));
        // Offset 1 falls inside "bold", so the bold attribute must survive the save and the
        // reload.
        assertTrue(StyleConstants.isBold(reopened.getTextPane().getStyledDocument().getCharacterElement(1).getAttributes()));

        RabtTextPane plain = pane("text/plain");
        // Two non-ASCII characters, so that the byte check below shows which encoding the save
        // used.
        Gui.run(() -> plain.getTextPane().replaceSelection("\u0627\u0628"));
        File txt = new File(dir, "saved.txt");
        Gui.run(() -> plain.saveFile(txt));
        // Decoding the saved bytes as UTF-8 gives back the same two characters, so plain text is
        // saved as UTF-8.
        assertEquals("\u0627\u0628", new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void readAndWriteErrorsGiveAMessage() throws Exception
    {
        RabtTextPane pane = pane("text/plain");
        Gui.run(() -> pane.getTextPane().replaceSelection("kept"));
        // Uses invokeLater rather than Gui.run because the failure opens a modal option pane,
        // which would block invokeAndWait. Gui.answer, on the test thread, waits for that pane,
        // reads its message and presses OK.
        SwingUtilities.invokeLater(() -> pane.openFileFromStream(new File(dir, "missing.txt")));
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("The file could not be read:"));
        // A failed read leaves the earlier document as it was.
        assertEquals("kept", text(pane));

        // The target is a folder, so writing to it must fail.
        SwingUtilities.invokeLater(() -> pane.saveFile(dir));
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).startsWith("The file could not be written:"));
    }

    @Test
    public void undoStopsAtALoadedDocument() throws Exception
    {
        RabtTextPane pane = pane("text/plain");
        File file = write("load.txt", "loaded");
        Gui.run(() -> {
            pane.getTextPane().replaceSelection("typed");
            pane.openFileFromStream(file);
            // The typed text came before the load, so undo must neither bring it back nor drop the
            // loaded text.
            pane.undo(null);
        });
        assertEquals("loaded", text(pane));
        Gui.run(() -> {
            // Offset 6 is the end of "loaded", so the "!" is appended.
            pane.getTextPane().setCaretPosition(6);
            pane.getTextPane().replaceSelection("!");
            // An edit made after the load can be undone, and then redone below.
            pane.undo(null);
        });
        assertEquals("loaded", text(pane));
        Gui.run(() -> pane.redo(null));
        assertEquals("loaded!", text(pane));
    }

    @Test
    public void styleWithoutASelectionAppliesToWhatIsTypedNext() throws Exception
    {
        RabtTextPane pane = pane("text/plain");
        Gui.run(() -> {
            pane.getTextPane().replaceSelection("a");
            // With no selection, italic and size 30 apply only to what is typed next. "a" at
            // offset 0 stays plain and "b" at offset 1 gets both.
            pane.setItalic(null);
            pane.changeFontSize(pane.getTextPane(), 30);
            pane.getTextPane().replaceSelection("b");
        });
        assertTrue(!StyleConstants.isItalic(pane.getTextPane().getStyledDocument().getCharacterElement(0).getAttributes()));
        assertTrue(StyleConstants.isItalic(pane.getTextPane().getStyledDocument().getCharacterElement(1).getAttributes()));
        assertEquals(30, StyleConstants.getFontSize(pane.getTextPane().getStyledDocument().getCharacterElement(1).getAttributes()));
    }

    @Test
    public void anImageOutsideHtmlIsAnIcon() throws Exception
    {
        File png = new File(dir, "dot.png");
        // A 4 by 4 PNG, all black, made so that there is a real image file to insert.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        RabtTextPane pane = pane("text/rtf");
        // In an RTF pane the image becomes an icon attribute on the character at offset 0.
        Gui.run(() -> pane.insertImage(pane.getTextPane(), png.getAbsolutePath()));
        assertNotNull(StyleConstants.getIcon(pane.getTextPane().getStyledDocument().getCharacterElement(0).getAttributes()));
    }
}
