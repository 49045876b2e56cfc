/*
 * Builds the search and replace panel without any behaviour: two labelled text fields on top, four
 * option checkboxes stacked in the middle and four buttons in a column on the right.
 * FindReplaceDialog, in the same package, reaches the protected fields directly to attach its
 * button listeners and to read the fields and checkboxes each time a button acts. The private
 * panels serve only the layout.
 */
package net.quarivo.beans.text;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;

public class FindReplaceDialogUI extends JPanel {

    protected JCheckBox checkboxCaseSensitive;
    protected JTextField searchTextField;
    protected JButton buttonClose;
    private JLabel searchLabel;
    private JPanel ButtonPanel;
    protected JButton buttonReplaceAll;
    protected JButton buttonFindNext;
    private JPanel FieldPanel;
    private JPanel OptionsPanel;
    protected JCheckBox checkboxWrapAround;
    private JLabel replaceLabel;
    protected JTextField replaceTextField;
    protected JButton buttonReplace;
    protected JCheckBox checkboxRegularSearch;
    protected JCheckBox checkboxSearchBackwards;

    public FindReplaceDialogUI() {
        initComponents();
    }

    private void initComponents() {
        FieldPanel = new JPanel();
        searchLabel = new JLabel();
        searchTextField = new JTextField();
        replaceLabel = new JLabel();
        replaceTextField = new JTextField();
        OptionsPanel = new JPanel();
        checkboxRegularSearch = new JCheckBox();
        checkboxCaseSensitive = new JCheckBox();
        checkboxSearchBackwards = new JCheckBox();
        checkboxWrapAround = new JCheckBox();
        ButtonPanel = new JPanel();
        buttonFindNext = new JButton();
        buttonReplace = new JButton();
        buttonReplaceAll = new JButton();
        buttonClose = new JButton();

        // Gaps of 5 pixels across and 20 down keep the fields, options and buttons apart.
        setLayout(new BorderLayout(5, 20));

        // A matte border in the look and feel's panel colour acts as a 5 pixel margin that blends
        // with the background.
        setBorder(new MatteBorder(new Insets(5, 5, 5, 5), (Color) UIManager.getDefaults().get("Panel.background")));
        FieldPanel.setLayout(new GridBagLayout());

        FieldPanel.setBorder(new MatteBorder(new Insets(3, 3, 3, 3), (Color) UIManager.getDefaults().get("Panel.background")));
        searchLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        searchLabel.setText("Search Text:");
        // Column 0 holds right-aligned labels and column 1 the fields, with row 0 for search and
        // row 1 for replace. A fresh constraints object per cell starts each one from the
        // defaults.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        FieldPanel.add(searchLabel, gridBagConstraints);

        searchTextField.setHorizontalAlignment(SwingConstants.LEFT);
        // A small minimum lets GridBagLayout shrink the search field when the panel gets less than
        // its preferred width.
        searchTextField.setMinimumSize(new Dimension(19, 5));
        searchTextField.setName("");
        // With no fill or weight set, this preferred width of 300 fixes the field's width, and the
        // packed dialog sizes itself around it.
        searchTextField.setPreferredSize(new Dimension(300, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        FieldPanel.add(searchTextField, gridBagConstraints);

        replaceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        replaceLabel.setText("Replace with :");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        FieldPanel.add(replaceLabel, gridBagConstraints);

        replaceTextField.setHorizontalAlignment(SwingConstants.LEFT);
        replaceTextField.setPreferredSize(new Dimension(300, 24));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        FieldPanel.add(replaceTextField, gridBagConstraints);

        add(FieldPanel, BorderLayout.NORTH);

        // Checkboxes appear top to bottom in the order they are added.
        OptionsPanel.setLayout(new BoxLayout(OptionsPanel, BoxLayout.Y_AXIS));

        checkboxRegularSearch.setText("Regular Expressions");
        OptionsPanel.add(checkboxRegularSearch);

        checkboxCaseSensitive.setText("Case Sensitive");
        OptionsPanel.add(checkboxCaseSensitive);

        checkboxSearchBackwards.setText("Search Backwards");
        OptionsPanel.add(checkboxSearchBackwards);

        checkboxWrapAround.setText("Wrap Around");
        OptionsPanel.add(checkboxWrapAround);

        add(OptionsPanel, BorderLayout.CENTER);

        // Four rows of one column with 4 pixel gaps give the buttons equal size. With rows fixed
        // at 4, a fifth button would spread the grid over two columns.
        ButtonPanel.setLayout(new GridLayout(4, 1, 0, 4));

        buttonFindNext.setText("Find Next");
        ButtonPanel.add(buttonFindNext);

        buttonReplace.setText("Replace");
        ButtonPanel.add(buttonReplace);

        buttonReplaceAll.setText("Repalce All");
        ButtonPanel.add(buttonReplaceAll);

        buttonClose.setText("Close");
        ButtonPanel.add(buttonClose);

        add(ButtonPanel, BorderLayout.EAST);
    }
}
