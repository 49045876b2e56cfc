/*
 * Drives a real RabtPad window through its menus and toolbar buttons, then checks tabs, editor
 * content and styles, files on disk and saved settings. Each test gets a home directory from
 * Gui.newHome, and the program's .rabtPad folder is created there. After each test, closeWindows
 * disposes every window and puts Metal back, so a look-and-feel change does not leak into the next
 * test. Actions that end in a chooser or message are clicked with clickLater, so this thread can
 * go on to answer them. Quit is caught by a SecurityManager that turns the exit into an exception,
 * and then the rabt.prop it wrote is read back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Calendar;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.junit.After;
import org.junit.Test;

import doc.RabtDocIFrame;
import net.quarivo.beans.calendar.RabtCalendarPanel;
import net.quarivo.beans.dialog.SplashWindow;
import net.quarivo.beans.dialog.file.ImagePreview;
import testsupport.Gui;
import utils.ui.UjalaRuler;

/** The jobs of the main window, driven through its menus and toolbars. */
public class RabtPadTest
{
    /**
     * Kept across start calls in one test, so a restart reads the settings and recent files
     * written before it.
     */
    private File home;
    /**
     * The window from the most recent start; every lookup helper searches inside it.
     */
    private RabtPad pad;

    private RabtPad start() throws Exception
    {
        // Only the first start makes a home, which is what lets a second start in the same test
        // act as a restart; settings() replaces it beforehand.
        if (home == null)
        {
            home = Gui.newHome();
        }
        // The window is built and shown on the event dispatch thread, and onEdt hands it back to
        // this thread.
        pad = Gui.onEdt(() -> {
            RabtPad p = new RabtPad();
            p.setVisible(true);
            return p;
        });
        return pad;
    }

    /**
     * Must come before start: it makes a new home and writes rabt.prop there, and start then keeps
     * that home.
     */
    private void settings(String p_settings) throws Exception
    {
        home = Gui.newHome();
        new File(home, ".rabtPad").mkdir();
        Files.writeString(new File(home, ".rabtPad/rabt.prop").toPath(), p_settings);
    }

    @After
    public void closeWindows() throws Exception
    {
        // Also called by hand in the middle of a test to stand for closing the program before a
        // restart.
        Gui.run(() -> {
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
            try
            {
                UIManager.setLookAndFeel(new MetalLookAndFeel());
            }
            catch (Exception exp)
            {
                // A failed reset is rethrown unchecked so the test fails instead of leaving
                // another look in place.
                throw new IllegalStateException(exp);
            }
        });
    }

    private JTabbedPane tabs()
    {
        // The first JTabbedPane in the content pane; the predicate accepts any.
        return Gui.find(pad.getContentPane(), JTabbedPane.class, t -> true);
    }

    private JTextPane editor()
    {
        // Needs a selected tab: with none, getSelectedComponent is null and the call fails.
        return ((RabtDocIFrame) tabs().getSelectedComponent()).getRabtTextPane().getTextPane();
    }

    private void click(String... p_path) throws Exception
    {
        // One string names a toolbar button, for example "Opens an existing file"; more strings
        // are a menu path, for example File, New File, RTF.
        Gui.click(p_path.length == 1 ? Gui.button(pad, p_path[0]) : Gui.menu(pad, p_path));
    }

    private void clickLater(String... p_path)
    {
        // For actions that open a chooser or message, which the caller answers next.
        Gui.clickLater(p_path.length == 1 ? Gui.button(pad, p_path[0]) : Gui.menu(pad, p_path));
    }

    private File write(String p_name, String p_content) throws Exception
    {
        File file = new File(home, p_name);
        Files.writeString(file.toPath(), p_content);
        return file;
    }

    private void open(File p_file) throws Exception
    {
        // The chooser from Open File is answered by Gui.choose, so the click must not wait for it.
        clickLater("File", "Open File");
        Gui.choose(p_file);
    }

    private void type(String p_text) throws Exception
    {
        // replaceSelection inserts at the caret, or over the selected text, as typing would.
        Gui.run(() -> editor().replaceSelection(p_text));
    }

    private String text() throws Exception
    {
        // Reads the whole document on the event dispatch thread.
        return Gui.onEdt(() -> editor().getDocument().getText(0, editor().getDocument().getLength()));
    }

    private Properties quit() throws Exception
    {
        // Only the exit is refused: checkPermission allows everything else, so installing this
        // manager does not stop the rest of the test.
        SecurityManager blocker = new SecurityManager()
        {
            public void checkExit(int p_status)
            {
                throw new SecurityException("exit blocked");
            }

            public void checkPermission(Permission p_perm)
            {
            }
        };
        // From here, the exit call made by Quit throws instead of ending the JVM.
        System.setSecurityManager(blocker);
        try
        {
            click("File", "Quit");
            // Getting here means Quit returned without trying to exit.
            fail("Quit did not exit");
        }
        catch (SecurityException exp)
        {
            // The message shows that the exception came from the blocked exit and not from some
            // other security check.
            assertEquals("exit blocked", exp.getMessage());
        }
        finally
        {
            // Removed even on failure, so later tests run without it.
            System.setSecurityManager(null);
        }
        Properties props = new Properties();
        // Quit must have written the file before its exit call, because that call throws out of
        // Quit.
        try (FileInputStream in = new FileInputStream(new File(home, ".rabtPad/rabt.prop")))
        {
            props.load(in);
        }
        return props;
    }

    @Test
    public void startShowsSplashThenWindowWithOneHtmlTab() throws Exception
    {
        start();
        // Startup makes the mappings and fonts folders under .rabtPad in the home.
        assertTrue(new File(home, ".rabtPad/mappings").isDirectory());
        assertTrue(new File(home, ".rabtPad/fonts").isDirectory());
        // The splash is still up once the main window shows.
        SplashWindow splash = showingSplash();
        assertNotNull("splash", splash);
        assertTrue(pad.isShowing());
        assertEquals(1, tabs().getTabCount());
        // Numbering of untitled tabs starts at 0, and the first tab is HTML.
        assertEquals("Untiteled0", tabs().getTitleAt(0));
        assertEquals("text/html", editor().getContentType());
        RabtDocIFrame frame = (RabtDocIFrame) tabs().getSelectedComponent();
        // The ruler is set as both the column header and the row header.
        assertTrue(frame.getRabtTextPane().getScrollPane().getColumnHeader().getView() instanceof UjalaRuler);
        assertTrue(frame.getRabtTextPane().getScrollPane().getRowHeader().getView() instanceof UjalaRuler);
        assertTrue(Gui.button(pad, "Search in the current file for some text").isShowing());
        assertTrue(Gui.button(pad, "Set or unset the selection to bold font style").isShowing());
    }

    @Test
    public void newFileMakesATabOfEachType() throws Exception
    {
        start();
        // Each new tab takes the next number whatever its type; the toolbar button "Creates a new
        // empy file" makes HTML.
        click("File", "New File", "RTF");
        assertEquals("Untiteled1", tabs().getTitleAt(tabs().getSelectedIndex()));
        assertEquals("text/rtf", editor().getContentType());
        click("File", "New File", "Plain Text");
        assertEquals("Untiteled2", tabs().getTitleAt(tabs().getSelectedIndex()));
        assertEquals("text/plain", editor().getContentType());
        click("Creates a new empy file");
        assertEquals("Untiteled3", tabs().getTitleAt(tabs().getSelectedIndex()));
        assertEquals("text/html", editor().getContentType());
        assertEquals(4, tabs().getTabCount());
    }

    @Test
    public void openFileReadsEachFormatByItsExtension() throws Exception
    {
        start();
        File html = write("page.html", "<html><body><p>Hello <b>web</b></p></body></html>");
        File rtf = write("letter.rtf", "{\\rtf1\\ansi {\\b Dear} reader\\par}");
        File txt = write("notes.txt", "\u0627\u0628 plain");

        // The dialog is fetched first to check that filter index 1 is "Accepted Documents".
        clickLater("Opens an existing file");
        JDialog dialog = Gui.dialog();
        JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class, c -> true);
        assertEquals("Accepted Documents", chooser.getChoosableFileFilters()[1].getDescription());
        Gui.choose(html);
        assertEquals("page.html", tabs().getTitleAt(tabs().getSelectedIndex()));
        // The title holds the file name and the tooltip the absolute path.
        assertEquals(html.getAbsolutePath(), tabs().getToolTipTextAt(tabs().getSelectedIndex()));
        assertEquals("text/html", editor().getContentType());
        assertTrue(text().contains("Hello web"));
        // A bold "web" shows that the markup was parsed and not shown as text.
        AttributeSet web = editor().getStyledDocument().getCharacterElement(text().indexOf("web")).getAttributes();
        assertTrue(StyleConstants.isBold(web));

        open(rtf);
        assertEquals("text/rtf", editor().getContentType());
        // The RTF control words are read as formatting: the text starts with "Dear reader" and its
        // first character is bold.
        assertTrue(text().startsWith("Dear reader"));
        assertTrue(StyleConstants.isBold(editor().getStyledDocument().getCharacterElement(0).getAttributes()));

        open(txt);
        assertEquals("text/plain", editor().getContentType());
        // Plain text keeps the non-ASCII letters exactly, with no added markup.
        assertEquals("\u0627\u0628 plain", text());
        // An opened file becomes a recent item, named by its file name, in the File menu.
        assertEquals("notes.txt", Gui.menu(pad, "File", "notes.txt").getText());
    }

    @Test
    public void recentFilesWrapAtTheLimitAndSurviveARestart() throws Exception
    {
        start();
        // With no recent files, the menu shows a "< empty >" entry.
        assertNotNull(Gui.menu(pad, "File", "< empty >"));
        for (int i = 0; i < 5; i++)
        {
            open(write("f" + i + ".txt", "file " + i));
        }
        Properties props = quit();
        // four slots: the fifth file took the oldest one
        assertEquals("f4.txt", props.getProperty("FileName_0"));
        // f0 to f3 filled slots 0 to 3 in order, and f4 replaced f0 in slot 0, so f1 and f3 stay
        // in slots 1 and 3.
        assertEquals("f1.txt", props.getProperty("FileName_1"));
        assertEquals("f3.txt", props.getProperty("FileName_3"));
        // Closing every window stands for ending the program; home is kept, so the next start
        // reads these settings.
        closeWindows();

        start();
        // Recent files are not reopened at startup; they only return as menu items.
        assertEquals(1, tabs().getTabCount());
        click("File", "f1.txt");
        assertEquals("f1.txt", tabs().getTitleAt(tabs().getSelectedIndex()));
        assertEquals("file 1", text());
    }

    @Test
    public void aRecentFileThatIsGoneGivesAMessage() throws Exception
    {
        // One recent entry whose path does not exist.
        settings("FileName_0=gone.txt\nFilePath_0=" + new File("/nonexistent/gone.txt").getAbsolutePath() + "\n");
        start();
        clickLater("File", "gone.txt");
        // Gui.answer presses OK and gives back the message text.
        assertTrue(Gui.answer(JOptionPane.OK_OPTION).contains("could not be read"));
    }

    @Test
    public void saveAsksForANameOnceThenWritesInPlace() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        // Typed into the new plain tab, which is still untitled.
        type("first");
        File file = new File(home, "saved.txt");
        clickLater("File", "Save File");
        // The first save of an untitled tab asks for a name.
        Gui.choose(file);
        assertEquals("first", Files.readString(file.toPath()));
        assertEquals("saved.txt", tabs().getTitleAt(tabs().getSelectedIndex()));

        type(" second");
        // A plain click, not clickLater: once the tab has a file, saving writes it with no dialog.
        click("Saves the current file");
        assertEquals("first second", Files.readString(file.toPath()));

        File other = new File(home, "other.txt");
        clickLater("File", "Save File As");
        Gui.choose(other);
        // Save As moves the tab to the new file, so later saves go there.
        assertEquals(other.getAbsolutePath(), tabs().getToolTipTextAt(tabs().getSelectedIndex()));

        type(" third");
        // Tab 0 is the untitled HTML tab from startup, so Save All has one file to ask a name for
        // and one to write in place.
        Gui.run(() -> tabs().setSelectedIndex(0));
        type("html");
        File html = new File(home, "page.html");
        clickLater("Saves all opened files");
        Gui.choose(html);
        // The plain tab was written to other.txt with its third edit, and the single chooser named
        // the HTML tab's file.
        assertEquals("first second third", Files.readString(other.toPath()));
        assertTrue(Files.readString(html.toPath()).contains("<html>"));
    }

    @Test
    public void exportWritesTheChosenFormat() throws Exception
    {
        start();
        type("export me");
        File txt = new File(home, "out.txt");
        clickLater("File", "Export File To", "Plain Text");
        Gui.choose(txt);
        // trim allows for a line end added by the export.
        assertEquals("export me", Files.readString(txt.toPath()).trim());

        File html = new File(home, "out.html");
        clickLater("File", "Export File To", "HTML");
        Gui.choose(html);
        assertTrue(Files.readString(html.toPath()).contains("export me"));
        // Exporting writes a copy and leaves the tab untitled, unlike Save As.
        assertEquals("Untiteled0", tabs().getTitleAt(0));
    }

    @Test
    public void exportingHtmlToRtfKeepsTheParagraphsAndTheirStyle() throws Exception
    {
        start();
        open(write("two.html", "<html><body><p>First <b>bold</b> para.</p><p>Second para.</p></body></html>"));
        File rtf = new File(home, "two.rtf");
        clickLater("File", "Export File To", "RTF");
        Gui.choose(rtf);

        open(rtf);
        StyledDocument doc = editor().getStyledDocument();
        int second = text().indexOf("Second");
        // After HTML, then RTF, then back, "Second" still starts its own paragraph.
        assertEquals(second, doc.getParagraphElement(second).getStartOffset());
        // The paragraph before it is exactly the first one plus its line end.
        assertEquals("First bold para.\n", text().substring(doc.getParagraphElement(second - 1).getStartOffset(), second));
        // The bold run survived the export and did not spread to the next paragraph.
        assertTrue(StyleConstants.isBold(doc.getCharacterElement(text().indexOf("bold")).getAttributes()));
        assertFalse(StyleConstants.isBold(doc.getCharacterElement(second).getAttributes()));
    }

    @Test
    public void closeAsksToStoreAndSavesOnYes() throws Exception
    {
        start();
        File file = write("close.txt", "old");
        open(file);
        type("new ");
        clickLater("File", "Close Active File");
        // The prompt text is checked, and YES stores the file.
        assertEquals("Do you want to store the current file?", Gui.answer(JOptionPane.YES_OPTION));
        // "new " went in at the caret, which was at 0 after opening, so it comes before "old".
        assertEquals("new old", Files.readString(file.toPath()));
        // Only the untitled startup tab is left.
        assertEquals(1, tabs().getTabCount());

        click("File", "New File", "HTML");
        clickLater("File", "Close All Files");
        // Close All asks once for each of the two open tabs; NO to both closes them without
        // storing.
        Gui.answer(JOptionPane.NO_OPTION);
        Gui.answer(JOptionPane.NO_OPTION);
        assertEquals(0, tabs().getTabCount());

        click("File", "New File", "HTML");
        RabtDocIFrame frame = (RabtDocIFrame) tabs().getSelectedComponent();
        // The frame's own close action goes through the same prompt; it is posted so this thread
        // can answer.
        javax.swing.SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        Gui.answer(JOptionPane.NO_OPTION);
        assertEquals(0, tabs().getTabCount());
    }

    @Test
    public void printOpensThePrintDialog() throws Exception
    {
        start();
        type("to paper");
        clickLater("Prints the current file");
        // the print dialog, or the message that no printer is installed
        JDialog dialog = Gui.dialog();
        // Sends the same event the title-bar close button sends, which works whichever of the two
        // dialogs appeared.
        Gui.run(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        Gui.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quitSavesTheSettings() throws Exception
    {
        start();
        click("View", "Lood And Feel", "Motif ( Unix )");
        click("View", "Visibility", "Style Toolbar");
        Properties props = quit();
        // Quit writes the current look, each toolbar's visibility and the image-preview flag.
        assertEquals("CDE/Motif", props.getProperty("CurrentLook"));
        assertEquals("false", props.getProperty("StyleToolbar_visible"));
        assertEquals("true", props.getProperty("StandardToolbar_visible"));
        assertEquals("true", props.getProperty("PreviewImages"));
        // No chooser was used here, and the saved directory is the home itself.
        assertEquals(home.getAbsolutePath(), props.getProperty("CurrentDirectory"));
        closeWindows();

        start();
        // At restart the saved look is applied and the style toolbar stays hidden.
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        assertFalse(Gui.button(pad, "Set or unset the selection to bold font style").isShowing());
    }

    @Test
    public void undoAndRedo() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("one");
        type(" two");
        // Each type() call is one undo step: "one two" becomes "one", then "".
        click("Edit", "Undo");
        assertEquals("one", text());
        click("Edit", "Undo");
        assertEquals("", text());
        // A third undo has nothing left, and the redo after it brings back "one" only.
        click("Edit", "Undo");
        click("Edit", "Redo");
        assertEquals("one", text());
    }

    @Test
    public void copyCutPasteAndSelectAll() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("abc");
        // Copy takes "abc", which is pasted at the end as "abcabc".
        click("Edit", "Select All");
        click("Copies the selected content to memory (clipboard)");
        Gui.run(() -> editor().setCaretPosition(3));
        click("Edit", "Paste");
        assertEquals("abcabc", text());
        Gui.run(() -> editor().select(0, 3));
        // Cutting the first three characters leaves "abc" on the clipboard and in the document,
        // and the toolbar paste adds it again.
        click("Edit", "Cut");
        assertEquals("abc", text());
        click("Paste the content from clipbaord to the current position");
        assertEquals("abcabc", text());
    }

    @Test
    public void searchAndReplaceInTheCurrentDocument() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("find me, find me");
        Gui.run(() -> editor().setCaretPosition(0));
        click("Edit", "Search");
        // The search window is a JFrame found by its title.
        JFrame search = showingFrame("Search and Replace");
        javax.swing.JTextField searchText = Gui.find(search.getContentPane(), javax.swing.JTextField.class, f -> true);
        Gui.run(() -> searchText.setText("find"));
        Gui.click(Gui.button(search, "Find Next"));
        // From caret 0, Find Next selects the first "find".
        assertEquals("find", editor().getSelectedText());
        Gui.click(Gui.button(search, "Close"));
        // Close only hides the frame; the toolbar button below shows the same frame again.
        assertFalse(search.isVisible());

        click("Search and replace some text");
        assertTrue(search.isShowing());
        // The replace field is still empty, so Replace All removes every "find" and leaves " me,
        // me".
        Gui.click(Gui.button(search, "Repalce All"));
        assertEquals(" me,  me", text());
    }

    @Test
    public void boldItalicUnderlineToggleOnTheSelection() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("plain styled");
        // Offsets 6 to 12 are "styled"; below, offset 8 is inside it and offset 2 is inside
        // "plain".
        Gui.run(() -> editor().select(6, 12));
        click("Set or unset the selection to bold font style");
        click("Sets the selection to italic style");
        click("Underlines the current selection");
        StyledDocument doc = editor().getStyledDocument();
        AttributeSet styled = doc.getCharacterElement(8).getAttributes();
        assertTrue(StyleConstants.isBold(styled) && StyleConstants.isItalic(styled) && StyleConstants.isUnderline(styled));
        assertFalse(StyleConstants.isBold(doc.getCharacterElement(2).getAttributes()));

        // the toggles follow the text under the caret
        Gui.run(() -> editor().setCaretPosition(8));
        // Moving the caret updates the toggle buttons from the character attributes there.
        assertTrue(Gui.button(pad, "Set or unset the selection to bold font style").isSelected());
        Gui.run(() -> editor().setCaretPosition(2));
        assertFalse(Gui.button(pad, "Underlines the current selection").isSelected());

        Gui.run(() -> editor().select(6, 12));
        // Bold on a selection that is already all bold takes it off.
        click("Set or unset the selection to bold font style");
        assertFalse(StyleConstants.isBold(doc.getCharacterElement(8).getAttributes()));
    }

    @Test
    public void alignmentSetsTheParagraph() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        // Offsets: "left" is 0 to 3, "middle" 5 to 10 and "right" 12 to 16, so carets 7 and 14
        // fall in the second and third paragraphs.
        type("left\nmiddle\nright");
        Gui.run(() -> editor().setCaretPosition(7));
        click("Align the selectiion to the center");
        Gui.run(() -> editor().setCaretPosition(14));
        click("Align the selected content to the right");
        StyledDocument doc = editor().getStyledDocument();
        assertEquals(StyleConstants.ALIGN_LEFT, StyleConstants.getAlignment(doc.getParagraphElement(1).getAttributes()));
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(doc.getParagraphElement(7).getAttributes()));
        assertEquals(StyleConstants.ALIGN_RIGHT, StyleConstants.getAlignment(doc.getParagraphElement(14).getAttributes()));
        Gui.run(() -> editor().setCaretPosition(8));
        // The alignment buttons also follow the paragraph under the caret.
        assertTrue(Gui.button(pad, "Align the selectiion to the center").isSelected());
    }

    @Test
    public void fontAndSizeApplyAndATypedWordIsRefused() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("sized text");
        Gui.run(() -> editor().select(0, 5));
        JToolBar style = (JToolBar) Gui.button(pad, "Set or unset the selection to bold font style").getParent();
        // The font and size combos are found by position as the first two components of the style
        // toolbar.
        JComboBox<?> fonts = (JComboBox<?>) style.getComponent(0);
        JComboBox<?> sizes = (JComboBox<?>) style.getComponent(1);
        // The font list is in the order the graphics environment gives.
        assertEquals(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()[0], fonts.getItemAt(0));
        Gui.run(() -> fonts.setSelectedItem("Serif"));
        Gui.run(() -> sizes.setSelectedItem("20"));
        AttributeSet sized = editor().getStyledDocument().getCharacterElement(2).getAttributes();
        assertEquals("Serif", StyleConstants.getFontFamily(sized));
        assertEquals(20, StyleConstants.getFontSize(sized));

        // Posted, because the refusal message must be answered from this thread.
        javax.swing.SwingUtilities.invokeLater(() -> sizes.setSelectedItem("big"));
        assertEquals("Incorrect font size entered, please try again.", Gui.answer(JOptionPane.OK_OPTION));
        // The refused entry leaves the earlier size on the text.
        assertEquals(20, StyleConstants.getFontSize(editor().getStyledDocument().getCharacterElement(2).getAttributes()));
    }

    @Test
    public void insertImageChoosesABitmapWithPreview() throws Exception
    {
        start();
        File png = new File(home, "dot.png");
        // An image 12 wide and 8 high, so the preview's width line can be matched.
        ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        clickLater("Insert", "Insert Image");
        JDialog dialog = Gui.dialog();
        JFileChooser chooser = Gui.find(dialog.getContentPane(), JFileChooser.class, c -> true);
        assertEquals("Insert a bitmap file !", dialog.getTitle());
        assertEquals("Insert", chooser.getApproveButtonText());
        assertEquals("Accepted Bitmaps", chooser.getFileFilter().getDescription());
        assertTrue(chooser.getAccessory() instanceof ImagePreview);
        // the preview loads a thumbnail of the selected file on a worker thread
        Gui.run(() -> chooser.setSelectedFile(png));
        javax.swing.JLabel info = null;
        // Polls up to 100 times, 50 ms apart, about five seconds, for the worker to fill in the
        // info label.
        for (int i = 0; i < 100 && info == null; i++)
        {
            Thread.sleep(50);
            info = Gui.find((ImagePreview) chooser.getAccessory(), javax.swing.JLabel.class,
                    l -> l.getText() != null && l.getText().contains("Width: </b>12"));
        }
        assertNotNull(info);
        // a cleared selection loads nothing and leaves the progress bar at rest
        Gui.run(() -> chooser.setSelectedFile(null));
        assertFalse(Gui.find((ImagePreview) chooser.getAccessory(), javax.swing.JProgressBar.class, b -> true).isIndeterminate());
        // Choosing the file inserts it into the current HTML tab.
        Gui.choose(png);

        StringWriter html = new StringWriter();
        // The document is written out as HTML to find the image tag with the file's URL.
        new HTMLEditorKit().write(html, editor().getDocument(), 0, editor().getDocument().getLength());
        assertTrue(html.toString().contains("<img src=\"" + png.toURI().toURL()));
    }

    @Test
    public void insertDateTogglesTheCalendar() throws Exception
    {
        start();
        click("Insert", "Insert Date");
        JFrame calendar = showingFrame("Calendar");
        assertTrue(calendar.isShowing());
        // The toolbar date button toggles the same calendar: hide, then show.
        click("Insert date at the current position");
        assertFalse(calendar.isVisible());
        click("Insert date at the current position");
        // Closing the window hides it, so the Insert Date menu can show it again.
        Gui.run(() -> calendar.dispatchEvent(new WindowEvent(calendar, WindowEvent.WINDOW_CLOSING)));
        assertFalse(calendar.isVisible());
        click("Insert", "Insert Date");
        assertTrue(calendar.isVisible());

        // the 31st, then a shorter month: the date stays in the month that the combo shows
        RabtCalendarPanel panel = Gui.find(calendar.getContentPane(), RabtCalendarPanel.class, p -> true);
        JComboBox<?> months = Gui.find(panel, JComboBox.class, c -> true);
        // January is chosen because it has a 31st.
        Gui.run(() -> months.setSelectedIndex(Calendar.JANUARY));
        Gui.idle();
        javax.swing.JLabel day31 = Gui.find(panel, javax.swing.JLabel.class, l -> "31".equals(l.getText()));
        // A synthetic click on the label for day 31.
        Gui.run(() -> day31.dispatchEvent(new MouseEvent(day31, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        assertEquals(31, panel.getDate().get(Calendar.DAY_OF_MONTH));
        Gui.run(() -> months.setSelectedIndex(Calendar.APRIL));
        assertEquals(Calendar.APRIL, panel.getDate().get(Calendar.MONTH));
        // April has 30 days, so day 31 is cut to 30 while the month stays April.
        assertEquals(30, panel.getDate().get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void lookAndFeelChangesTheWholeWindow() throws Exception
    {
        start();
        click("View", "Lood And Feel", "Motif ( Unix )");
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        // Components that already exist get the new look's UI, and not only new ones.
        assertTrue(editor().getUI().getClass().getName().contains("motif"));
        click("View", "Lood And Feel", "Metal ( Java )");
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
    }

    @Test
    public void visibilityHidesAndShowsAToolbar() throws Exception
    {
        start();
        click("View", "Visibility", "Standard Toolbar");
        // The same menu item hides and shows the standard toolbar.
        assertFalse(Gui.button(pad, "Opens an existing file").isShowing());
        click("View", "Visibility", "Standard Toolbar");
        assertTrue(Gui.button(pad, "Opens an existing file").isShowing());
    }

    @Test
    public void structureViewsShowTheElementsAndSelectTheirText() throws Exception
    {
        start();
        click("File", "New File", "Plain Text");
        type("first\nsecond");
        click("Extras", "View Element Structure");
        JFrame view = showingFrame("Document Structure (Elements)");
        assertTrue(view.isShowing());
        JTree tree = Gui.find(view.getContentPane(), JTree.class, t -> true);
        // "first\nsecond" is 12 characters, and the root also spans the document's closing line
        // end, giving 0 to 13.
        assertEquals("section ( 0 , 13 )", tree.getModel().getRoot().toString());
        Object root = tree.getModel().getRoot();
        // Selecting paragraph 1 in the tree selects its text in the editor.
        Gui.run(() -> tree.setSelectionPath(new TreePath(new Object[] { root, tree.getModel().getChild(root, 1) })));
        assertEquals("second", editor().getSelectedText());

        // Replaces the selected "second", which makes "first\nthird" and a root of 0 to 12.
        type("third");
        java.awt.MenuItem refresh = view.getMenuBar().getMenu(0).getItem(0);
        // The refresh listener of the AWT menu is called directly; it builds a new tree, which is
        // why the tree is looked up again.
        Gui.run(() -> refresh.getActionListeners()[0].actionPerformed(
                new java.awt.event.ActionEvent(refresh, java.awt.event.ActionEvent.ACTION_PERFORMED, "Refresh")));
        JTree rebuilt = Gui.find(view.getContentPane(), JTree.class, t -> true);
        assertEquals("section ( 0 , 12 )", rebuilt.getModel().getRoot().toString());

        click("Extras", "View Bidi Structure");
        assertNotNull(showingFrame("Document Structure (Bidi)"));
    }

    @Test
    public void aboutShowsTheSplashAgain() throws Exception
    {
        start();
        SplashWindow splash = showingSplash();
        // Only hidden, not disposed, so About can show this same window again.
        Gui.run(() -> splash.setVisible(false));
        click("Help", "About");
        assertTrue(splash.isShowing());
    }

    /**
     * The first showing splash window, or null.
     */
    private SplashWindow showingSplash()
    {
        for (Window window : Window.getWindows())
        {
            if (window instanceof SplashWindow && window.isShowing())
            {
                return (SplashWindow) window;
            }
        }
        return null;
    }

    /**
     * The first showing JFrame with exactly this title, or null.
     */
    private JFrame showingFrame(String p_title)
    {
        for (Window window : Window.getWindows())
        {
            if (window instanceof JFrame && window.isShowing() && p_title.equals(((JFrame) window).getTitle()))
            {
                return (JFrame) window;
            }
        }
        return null;
    }
}
