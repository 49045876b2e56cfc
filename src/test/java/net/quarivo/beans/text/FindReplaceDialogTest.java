/*
 * Tests FindReplaceDialog against a bare JTextPane, using the package-visible dialogUI to fill its
 * fields, tick its checkboxes and press its buttons. Each result is read back as the selection,
 * written as "start-end", or as the document text. Actions that end in a message are posted with
 * invokeLater so Gui.answer can read and dismiss it. The checkboxes are read when a button acts,
 * so ticking one between presses changes only the next search.
 */
package net.quarivo.beans.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Test;

import testsupport.Gui;

public class FindReplaceDialogTest
{
    private FindReplaceDialog dialog;
    private FindReplaceDialogUI ui;
    private JTextPane pane;

    @Before
    public void setUp() throws Exception
    {
        Gui.run(() -> {
            dialog = new FindReplaceDialog();
            // dialogUI is package-visible, which is why this test sits in the dialog's package.
            ui = dialog.dialogUI;
            pane = new JTextPane();
            // Every search and replace works on this pane's document and caret.
            dialog.setDocumentPane(pane);
        });
    }

    private void text(String p_text, int p_caret) throws Exception
    {
        Gui.run(() -> {
            pane.setText(p_text);
            pane.setCaretPosition(p_caret);
        });
    }

    private String press(JButton p_button, String p_search) throws Exception
    {
        Gui.run(() -> {
            ui.searchTextField.setText(p_search);
            p_button.doClick();
        });
        // The selection is read after the press has finished on the event dispatch thread.
        return pane.getSelectionStart() + "-" + pane.getSelectionEnd();
    }

    /** Presses a button that ends in a message, and returns the message. */
    private String pressForMessage(JButton p_button, String p_search) throws Exception
    {
        ui.searchTextField.setText(p_search);
        // The message dialog would hold doClick, so the press is posted and this thread answers
        // it.
        SwingUtilities.invokeLater(p_button::doClick);
        return Gui.answer(JOptionPane.OK_OPTION);
    }

    @Test
    public void theCheckboxesCountEachTimeAButtonActs() throws Exception
    {
        text("Cat cat CAT", 0);
        assertEquals("0-3", press(ui.buttonFindNext, "cat"));
        assertEquals("4-7", press(ui.buttonFindNext, "cat"));
        ui.checkboxCaseSensitive.setSelected(true);
        Gui.run(() -> pane.setCaretPosition(0));
        // Case-sensitive from 0 skips "Cat" and finds "cat" at 4 to 7; the next search finds
        // nothing, because "CAT" differs.
        assertEquals("4-7", press(ui.buttonFindNext, "cat"));
        assertEquals("\"cat\" was not found.", pressForMessage(ui.buttonFindNext, "cat"));
    }

    @Test
    public void regularExpressionsOnlyWhenTicked() throws Exception
    {
        text("abc a.c", 0);
        // Without regex, "a.c" matches only the literal text at 4 to 7; with it, "abc" at 0 to 3.
        assertEquals("4-7", press(ui.buttonFindNext, "a.c"));
        ui.checkboxRegularSearch.setSelected(true);
        Gui.run(() -> pane.setCaretPosition(0));
        assertEquals("0-3", press(ui.buttonFindNext, "a.c"));
        assertTrue(pressForMessage(ui.buttonFindNext, "a(c").startsWith("Invalid regular expression"));
        // A bad pattern leaves both the selection and the text as they were.
        assertEquals("0-3", pane.getSelectionStart() + "-" + pane.getSelectionEnd());
        assertTrue(pressForMessage(ui.buttonReplaceAll, "a(c").startsWith("Invalid regular expression"));
        assertEquals("abc a.c", pane.getText());
    }

    @Test
    public void wrapAroundAndBackwards() throws Exception
    {
        text("one two one", 11);
        // From the caret at the end, with no wrap, nothing lies ahead.
        assertEquals("\"one\" was not found.", pressForMessage(ui.buttonFindNext, "one"));
        ui.checkboxWrapAround.setSelected(true);
        assertEquals("0-3", press(ui.buttonFindNext, "one"));

        ui.checkboxSearchBackwards.setSelected(true);
        // Backwards from the match at 0 to 3, wrap goes round to the last "one", then back to the
        // first.
        assertEquals("8-11", press(ui.buttonFindNext, "one"));
        assertEquals("0-3", press(ui.buttonFindNext, "one"));
        ui.checkboxWrapAround.setSelected(false);
        // Without wrap, nothing lies before offset 0.
        assertEquals("\"one\" was not found.", pressForMessage(ui.buttonFindNext, "one"));
    }

    @Test
    public void replaceOneAtATimeOrAllKeepingTheStyles() throws Exception
    {
        text("x1 x2 x3", 0);
        ui.replaceTextField.setText("y");
        // the selection is no match yet: Replace only finds the first
        assertEquals("0-2", press(ui.buttonReplace, "x1"));
        assertEquals("x1 x2 x3", pane.getText());
        // Now the selection matches: it is replaced with "y", and the search for a next "x1"
        // fails.
        assertEquals("\"x1\" was not found.", pressForMessage(ui.buttonReplace, "x1"));
        assertEquals("y x2 x3", pane.getText());

        SimpleAttributeSet bold = new SimpleAttributeSet();
        StyleConstants.setBold(bold, true);
        // Offsets 2 to 4 of "y x2 x3" are "x2", made bold.
        Gui.run(() -> pane.getStyledDocument().setCharacterAttributes(2, 2, bold, false));
        ui.checkboxRegularSearch.setSelected(true);
        ui.replaceTextField.setText("z$1$1");
        press(ui.buttonReplaceAll, "x(\\d)");
        // $1 is the digit group, so x2 becomes z22 and x3 becomes z33.
        assertEquals("y z22 z33", pane.getText());
        // Offset 3 is inside the replacement for the bold "x2" and stays bold; offset 7, inside
        // z33, does not.
        assertTrue(StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(3).getAttributes()));
        assertTrue(!StyleConstants.isBold(pane.getStyledDocument().getCharacterElement(7).getAttributes()));
    }

    @Test
    public void anEmptySearchTextDoesNothing() throws Exception
    {
        text("text", 1);
        // An empty search leaves the caret at 1 with no selection, and Replace All changes
        // nothing.
        assertEquals("1-1", press(ui.buttonFindNext, ""));
        press(ui.buttonReplaceAll, "");
        assertEquals("text", pane.getText());
    }
}
