package net.quarivo.beans.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextPane;

import net.quarivo.utils.ui.View;

/**
 * @title			FindReplaceDialog
 * @description		This is a simple Swing Frame containing a Pane for searching and replacing strings in a larger body of text.
 *
 */

public class FindReplaceDialog {

    /**
     * The option flags are captured once at construction from the checkboxes' initial states and
     * are not updated when the user toggles them later.
     */
    boolean backwards;
    boolean wrapWords;
    boolean regSearch;
    boolean caseSensetive;
    FindReplaceDialogUI dialogUI;
    public JFrame dialogFrame;
    JTextPane owner;

    public FindReplaceDialog() {
        // This local variable shadows the dialogUI field, so the field itself stays null.
        FindReplaceDialogUI dialogUI = new FindReplaceDialogUI();
        backwards = dialogUI.checkboxSearchBackwards.isSelected();
        wrapWords = dialogUI.checkboxWrapAround.isSelected();
        regSearch = dialogUI.checkboxRegularSearch.isSelected();
        caseSensetive = dialogUI.checkboxCaseSensitive.isSelected();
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
     * The text pane that the search actions act on; it is not used by any of the shown methods.
     */
    public void setDocumentPane(JTextPane p_pane) {
        owner = p_pane;
    }

    public void findNext() {
    }

    public void replace() {
    }

    public void replaceAll() {
    }
}
