package net.quarivo.beans.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

import net.quarivo.utils.ui.View;

/**
 * @title			FindReplaceDialog
 * @description		This is a simple Swing Frame containing a Pane for searching and replacing strings in a larger body of text.
 *
 */

public class FindReplaceDialog {

    /**
     * The option flags, read from the checkboxes each time a button acts.
     */
    boolean backwards;
    boolean wrapWords;
    boolean regSearch;
    boolean caseSensetive;
    FindReplaceDialogUI dialogUI;
    public JFrame dialogFrame;
    JTextPane owner;

    public FindReplaceDialog() {
        dialogUI = new FindReplaceDialogUI();
        dialogFrame = new JFrame("Search and Replace");
        dialogFrame.getContentPane().add(dialogUI, BorderLayout.CENTER);
        dialogFrame.setResizable(false);
        dialogFrame.pack();
        View.setLocationToMid(dialogFrame);
        dialogUI.buttonClose.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Close only hides the frame, so the same dialog can be shown again with its state
                // kept.
                dialogFrame.hide();
            }
        });

        dialogUI.buttonFindNext.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                findNext();
            }
        });
        dialogUI.buttonReplace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                replace();
            }
        });
        dialogUI.buttonReplaceAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                replaceAll();
            }
        });
    }

    /**
     * The text pane that the search actions act on.
     */
    public void setDocumentPane(JTextPane p_pane) {
        owner = p_pane;
    }

    /**
     * Selects the next match after the selection, or the one before it when searching backwards.
     */
    public void findNext() {
        Pattern pattern = readOptions();
        if (pattern != null) {
            find(pattern);
        }
    }

    /**
     * Replaces the selection when it is a match, then finds the next; otherwise finds the next
     * first.
     */
    public void replace() {
        Pattern pattern = readOptions();
        if (pattern == null) {
            return;
        }
        int start = owner.getSelectionStart();
        Matcher m = pattern.matcher(documentText());
        if (start < owner.getSelectionEnd() && m.find(start) && m.start() == start
                && m.end() == owner.getSelectionEnd()) {
            // find(int) resets the matcher, so appendReplacement copies the text before the match
            StringBuffer buffer = new StringBuffer();
            m.appendReplacement(buffer, replacementText());
            replaceRange(start, m.end(), buffer.substring(start));
        }
        find(pattern);
    }

    /**
     * Replaces every match in the document; the text around them keeps its styles.
     */
    public void replaceAll() {
        Pattern pattern = readOptions();
        if (pattern == null) {
            return;
        }
        Matcher m = pattern.matcher(documentText());
        List<Object[]> matches = new ArrayList<Object[]>();
        StringBuffer buffer = new StringBuffer();
        int copied = 0;
        while (m.find()) {
            // appendReplacement copies the text since the last match, then the replacement
            int replacementStart = buffer.length() + m.start() - copied;
            m.appendReplacement(buffer, replacementText());
            matches.add(new Object[] { m.start(), m.end(), buffer.substring(replacementStart) });
            copied = m.end();
        }
        // from the last match back, so the offsets of the others stay valid
        for (int i = matches.size() - 1; i >= 0; i--) {
            Object[] match = matches.get(i);
            replaceRange((Integer) match[0], (Integer) match[1], (String) match[2]);
        }
    }

    /**
     * Reads the options from the checkboxes and compiles the search text.
     * @return the pattern, or null for an empty search text or an invalid regular expression
     */
    private Pattern readOptions() {
        backwards = dialogUI.checkboxSearchBackwards.isSelected();
        wrapWords = dialogUI.checkboxWrapAround.isSelected();
        regSearch = dialogUI.checkboxRegularSearch.isSelected();
        caseSensetive = dialogUI.checkboxCaseSensitive.isSelected();

        String searchText = dialogUI.searchTextField.getText();
        if (searchText.length() == 0) {
            return null;
        }
        int flags = caseSensetive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        try {
            return Pattern.compile(regSearch ? searchText : Pattern.quote(searchText), flags);
        } catch (PatternSyntaxException exp) {
            JOptionPane.showMessageDialog(dialogFrame, "Invalid regular expression:\n" + exp.getDescription());
            return null;
        }
    }

    private String replacementText() {
        String text = dialogUI.replaceTextField.getText();
        return regSearch ? text : Matcher.quoteReplacement(text);
    }

    private String documentText() {
        Document doc = owner.getDocument();
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException exp) {
            throw new IllegalStateException(exp);
        }
    }

    /** Selects the next match, going on from the other end with Wrap Around. */
    private void find(Pattern p_pattern) {
        Matcher m = p_pattern.matcher(documentText());
        int[] match;
        if (backwards) {
            match = findBefore(m, owner.getSelectionStart());
            if (match == null && wrapWords) {
                match = findBefore(m, owner.getDocument().getLength());
            }
        } else {
            match = m.find(owner.getSelectionEnd()) ? new int[] { m.start(), m.end() } : null;
            if (match == null && wrapWords && m.find(0)) {
                match = new int[] { m.start(), m.end() };
            }
        }
        if (match == null) {
            JOptionPane.showMessageDialog(dialogFrame, "\"" + dialogUI.searchTextField.getText() + "\" was not found.");
        } else {
            owner.select(match[0], match[1]);
        }
    }

    /** The last match that ends at or before p_end, or null. */
    private int[] findBefore(Matcher p_matcher, int p_end) {
        int[] last = null;
        p_matcher.reset();
        while (p_matcher.find() && p_matcher.end() <= p_end) {
            last = new int[] { p_matcher.start(), p_matcher.end() };
        }
        return last;
    }

    /** Replaces a range of the document, giving the new text the style of the old. */
    private void replaceRange(int p_start, int p_end, String p_text) {
        StyledDocument doc = owner.getStyledDocument();
        AttributeSet attributes = doc.getCharacterElement(p_start).getAttributes();
        try {
            doc.remove(p_start, p_end - p_start);
            doc.insertString(p_start, p_text, attributes);
        } catch (BadLocationException exp) {
            throw new IllegalStateException(exp);
        }
        owner.select(p_start, p_start + p_text.length());
    }
}
