/*
 * An on-screen QWERTZ keyboard panel with umlaut keys: sixty-two buttons on a five-row
 * GridBagLayout, each labelled from string tables keyed by ids "Key00" to "Key61". The constructor
 * first builds and places the buttons. Then fillKeyButtons links each id to its button and fills
 * the default label tables. Then registerButtonListners hooks a click listener onto every button
 * found in that id table; each step reads what the one before it created. A click goes through
 * processMouseEvent, which looks only at the button's current label: modifier labels relabel every
 * key from the normal or shifted table according to the CapLck toggle, a few function labels are
 * swallowed, and every other click is passed to the InputMethod given at construction.
 */
package net.quarivo.beans.keyboard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.im.spi.InputMethod;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.SoftBevelBorder;

/**
 * This is simple keyboard that can be used on graphical interfaces where no
 * fysical keyboard is available.
 */
public class VirtualKeyboard extends JPanel {
    /**
     * Shared by all instances; its only use is the info message written by setKeymaps.
     */
    private static Logger logger = Logger.getLogger("VirtualKeyboard");

    /**
     * Maps each id string "Key00".."Key61" to its button. It is filled once by fillKeyButtons,
     * then read by updateButtons to find which button to relabel and by registerButtonListners to
     * find which buttons get listeners. Values are typed as AbstractButton so the CapLck
     * JToggleButton sits beside the JButtons.
     */
    private Hashtable buttonsTable;
    /**
     * Labels used while CapLck is selected. An id with no entry here, such as Key00, keeps
     * whatever label its button already has when the keys are relabelled.
     */
    private Hashtable shiftedKeymap;
    /**
     * Alt-layer label table; fillKeyButtons adds no default entries, so it stays empty until
     * setKeymaps replaces it.
     */
    private Hashtable altKeymap;
    /**
     * AltG-layer label table, with default entries such as Key24 to "€" and Key26 to "@";
     * updateButtons takes labels only from the normal or shifted table.
     */
    private Hashtable altgKeymap;
    /**
     * Labels used while CapLck is not selected; it supplies the lowercase letters and the
     * function-key names.
     */
    private Hashtable normalKeymap;

    /**
     * Receives every click that processMouseEvent neither treats as a modifier nor swallows. The
     * call on it is made without a check, so it must be non-null before such a click arrives.
     */
    private InputMethod inputMethod;

    /**
     * One field per key: sixty-one JButtons plus the CapLck JToggleButton. initComponents creates
     * and places them, and fillKeyButtons registers each under its id.
     */
    private JButton buttBackspace;
    private JButton buttF;
    private JButton button0;
    private JButton buttE;
    private JButton buttControlLeft;
    private JButton button9;
    private JButton buttComma;
    private JButton buttOe;
    private JButton buttAlt;
    private JButton buttK;
    private JButton button5;
    private JButton button8;
    private JButton buttAccent;
    private JButton buttPoint;
    private JButton button2;
    private JButton buttN;
    private JButton buttTab;
    private JButton buttShiftRight;
    private JButton button3;
    /**
     * The only toggle among the keys; its selected state alone decides between normal and shifted
     * labels in updateButtons.
     */
    private JToggleButton buttCapLck;
    private JButton buttH;
    private JButton button4;
    private JButton buttD;
    private JButton buttR;
    private JButton buttUe;
    private JButton buttA;
    private JButton buttSpace;
    private JButton buttB;
    private JButton buttS;
    private JButton buttEnter;
    private JButton buttNumber;
    private JButton buttZ;
    private JButton buttW;
    private JButton buttP;
    private JButton buttC;
    private JButton buttU;
    private JButton buttControlRight;
    private JButton buttMeta2;
    private JButton buttM;
    private JButton buttT;
    private JButton buttSz;
    private JButton buttMetaRight;
    private JButton buttMetaLeft;
    private JButton buttSmaller;
    private JButton buttO;
    private JButton buttPlus;
    private JButton button7;
    private JButton buttI;
    private JButton buttY;
    private JButton button6;
    private JButton buttL;
    private JButton buttZirkumflex;
    private JButton buttAe;
    private JButton buttV;
    private JButton buttQ;
    private JButton buttMinus;
    private JButton button1;
    private JButton buttAltG;
    private JButton buttX;
    private JButton buttJ;
    private JButton buttG;
    private JButton buttShiftLeft;

    /**
     * No null check is made on inputMethod; a null value only fails later, on the first click that
     * reaches dispatchEvent.
     */
    public VirtualKeyboard(InputMethod inputMethod) {
        this.inputMethod = inputMethod;
        // All five tables must exist before fillKeyButtons runs, because it puts entries into
        // buttonsTable and the three default keymaps directly.
        buttonsTable = new Hashtable();
        normalKeymap = new Hashtable();
        shiftedKeymap = new Hashtable();
        altKeymap = new Hashtable();
        altgKeymap = new Hashtable();

        // Order matters. The button fields stay null until initComponents creates them, and
        // Hashtable.put throws NullPointerException on a null value. registerButtonListners walks
        // buttonsTable, so running it before fillKeyButtons would attach no listeners at all.
        initComponents();
        fillKeyButtons();
        // updateButtons is not called here, so keys keep the uppercase texts set in
        // initComponents, such as "Q", until a modifier click or setKeymaps swaps in "q" from the
        // normal table.
        registerButtonListners();
    }

    /**
     * Creates every button first, then configures and adds them one by one. Each key gets the same
     * raised bevel border, 2-pixel margins, a 38x22 preferred and minimum size and a 76x44
     * maximum. GridBagLayout sizes cells from preferred and minimum sizes, so the maximum does not
     * cap them. Each tooltip is the key's id, counting down from right to left within a row: Key13
     * to Key00, Key27 to Key14, Key40 to Key28, Key53 to Key41 and Key61 to Key54.
     */
    private void initComponents() {
        buttZirkumflex = new JButton();
        button1 = new JButton();
        button2 = new JButton();
        button3 = new JButton();
        button4 = new JButton();
        button5 = new JButton();
        button6 = new JButton();
        button7 = new JButton();
        button8 = new JButton();
        button9 = new JButton();
        button0 = new JButton();
        buttSz = new JButton();
        buttAccent = new JButton();
        buttBackspace = new JButton();
        buttTab = new JButton();
        buttQ = new JButton();
        buttW = new JButton();
        buttE = new JButton();
        buttR = new JButton();
        buttT = new JButton();
        buttZ = new JButton();
        buttU = new JButton();
        buttI = new JButton();
        buttO = new JButton();
        buttP = new JButton();
        buttUe = new JButton();
        buttPlus = new JButton();
        buttEnter = new JButton();
        buttCapLck = new JToggleButton();
        buttA = new JButton();
        buttS = new JButton();
        buttD = new JButton();
        buttF = new JButton();
        buttG = new JButton();
        buttH = new JButton();
        buttJ = new JButton();
        buttK = new JButton();
        buttL = new JButton();
        buttOe = new JButton();
        buttAe = new JButton();
        buttNumber = new JButton();
        buttShiftLeft = new JButton();
        buttSmaller = new JButton();
        buttY = new JButton();
        buttX = new JButton();
        buttC = new JButton();
        buttV = new JButton();
        buttB = new JButton();
        buttN = new JButton();
        buttM = new JButton();
        buttComma = new JButton();
        buttPoint = new JButton();
        buttMinus = new JButton();
        buttShiftRight = new JButton();
        buttControlLeft = new JButton();
        buttMetaLeft = new JButton();
        buttAlt = new JButton();
        buttSpace = new JButton();
        buttAltG = new JButton();
        buttMetaRight = new JButton();
        buttMeta2 = new JButton();
        buttControlRight = new JButton();

        // Five rows (gridy 0 to 4) over fifteen columns (gridx 0 to 14). With every column 38
        // pixels wide, a key that spans two columns and fills horizontally ends up 76 pixels wide.
        setLayout(new GridBagLayout());

        // Border and font here belong to the panel itself; each button gets its own bevel border
        // below.
        setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        setFont(new Font("Dialog", Font.PLAIN, 10));
        // Row 0, column 0 holds Key13: normal "^", shifted "°", with no AltG entry.
        buttZirkumflex.setText("^");
        buttZirkumflex.setToolTipText("Key13");
        buttZirkumflex.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttZirkumflex.setMargin(new Insets(2, 2, 2, 2));
        buttZirkumflex.setMaximumSize(new Dimension(76, 44));
        buttZirkumflex.setMinimumSize(new Dimension(38, 22));
        buttZirkumflex.setPreferredSize(new Dimension(38, 22));
        // Each key gets a new GridBagConstraints, which starts from defaults (gridwidth 1, fill
        // NONE, anchor CENTER). This keeps settings such as BackSp's gridwidth 2 from carrying
        // over to the key added after it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        add(buttZirkumflex, gridBagConstraints);

        // Digits 1 to 9 and 0 fill columns 1 to 10 as Key12 down to Key03. Shifted they read "!",
        // the double quote, "§", "$", "%", "&", "/", "(", ")" and "=". AltG entries exist only on
        // 2, 3, 7, 8, 9 and 0: "²", "³", "{", "[", "]" and "}".
        button1.setText("1");
        button1.setToolTipText("Key12");
        button1.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button1.setMargin(new Insets(2, 2, 2, 2));
        button1.setMaximumSize(new Dimension(76, 44));
        button1.setMinimumSize(new Dimension(38, 22));
        button1.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(button1, gridBagConstraints);

        button2.setText("2");
        button2.setToolTipText("Key11");
        button2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button2.setMargin(new Insets(2, 2, 2, 2));
        button2.setMaximumSize(new Dimension(76, 44));
        button2.setMinimumSize(new Dimension(38, 22));
        button2.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        add(button2, gridBagConstraints);

        button3.setText("3");
        button3.setToolTipText("Key10");
        button3.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button3.setMargin(new Insets(2, 2, 2, 2));
        button3.setMaximumSize(new Dimension(76, 44));
        button3.setMinimumSize(new Dimension(38, 22));
        button3.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        add(button3, gridBagConstraints);

        button4.setText("4");
        button4.setToolTipText("Key09");
        button4.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button4.setMargin(new Insets(2, 2, 2, 2));
        button4.setMaximumSize(new Dimension(76, 44));
        button4.setMinimumSize(new Dimension(38, 22));
        button4.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        add(button4, gridBagConstraints);

        button5.setText("5");
        button5.setToolTipText("Key08");
        button5.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button5.setMargin(new Insets(2, 2, 2, 2));
        button5.setMaximumSize(new Dimension(76, 44));
        button5.setMinimumSize(new Dimension(38, 22));
        button5.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        add(button5, gridBagConstraints);

        button6.setText("6");
        button6.setToolTipText("Key07");
        button6.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button6.setMargin(new Insets(2, 2, 2, 2));
        button6.setMaximumSize(new Dimension(76, 44));
        button6.setMinimumSize(new Dimension(38, 22));
        button6.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        add(button6, gridBagConstraints);

        button7.setText("7");
        button7.setToolTipText("Key06");
        button7.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button7.setMargin(new Insets(2, 2, 2, 2));
        button7.setMaximumSize(new Dimension(76, 44));
        button7.setMinimumSize(new Dimension(38, 22));
        button7.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 0;
        add(button7, gridBagConstraints);

        button8.setText("8");
        button8.setToolTipText("Key05");
        button8.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button8.setMargin(new Insets(2, 2, 2, 2));
        button8.setMaximumSize(new Dimension(76, 44));
        button8.setMinimumSize(new Dimension(38, 22));
        button8.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 0;
        add(button8, gridBagConstraints);

        button9.setText("9");
        button9.setToolTipText("Key04");
        button9.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button9.setMargin(new Insets(2, 2, 2, 2));
        button9.setMaximumSize(new Dimension(76, 44));
        button9.setMinimumSize(new Dimension(38, 22));
        button9.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 0;
        add(button9, gridBagConstraints);

        button0.setText("0");
        button0.setToolTipText("Key03");
        button0.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        button0.setMargin(new Insets(2, 2, 2, 2));
        button0.setMaximumSize(new Dimension(76, 44));
        button0.setMinimumSize(new Dimension(38, 22));
        button0.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 0;
        add(button0, gridBagConstraints);

        // Key02: normal "ß", shifted "?", and AltG a single backslash.
        buttSz.setText("ß");
        buttSz.setToolTipText("Key02");
        buttSz.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttSz.setMargin(new Insets(2, 2, 2, 2));
        buttSz.setMaximumSize(new Dimension(76, 44));
        buttSz.setMinimumSize(new Dimension(38, 22));
        buttSz.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 0;
        add(buttSz, gridBagConstraints);

        // Key01: normal "´", shifted "`", with no AltG entry.
        buttAccent.setText("´");
        buttAccent.setToolTipText("Key01");
        buttAccent.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttAccent.setMargin(new Insets(2, 2, 2, 2));
        buttAccent.setMaximumSize(new Dimension(76, 44));
        buttAccent.setMinimumSize(new Dimension(38, 22));
        buttAccent.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 0;
        add(buttAccent, gridBagConstraints);

        // Function keys share this background colour to set them apart from character keys. BackSp
        // (Key00) has no shifted entry, so its label stays "BackSp" in both CapLck states. That
        // label is in neither list in processMouseEvent, so its clicks go to the input method.
        buttBackspace.setBackground(new Color(223, 215, 208));
        buttBackspace.setText("BackSp");
        buttBackspace.setToolTipText("Key00");
        buttBackspace.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttBackspace.setMargin(new Insets(2, 2, 2, 2));
        buttBackspace.setMaximumSize(new Dimension(76, 44));
        buttBackspace.setMinimumSize(new Dimension(38, 22));
        buttBackspace.setPreferredSize(new Dimension(38, 22));
        // Spans columns 13 and 14 and fills horizontally, so it is two keys wide (76 pixels with
        // 38-pixel columns) and closes the top row at column 14.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 13;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttBackspace, gridBagConstraints);

        // Tab (Key27) starts row 1 at column 0 and spans two columns, which is why Q sits at gridx
        // 2. Its label "Tab" is swallowed by processMouseEvent, so its clicks never reach the
        // input method.
        buttTab.setBackground(new Color(223, 215, 208));
        buttTab.setText("Tab");
        buttTab.setToolTipText("Key27");
        buttTab.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttTab.setMargin(new Insets(2, 2, 2, 2));
        buttTab.setMaximumSize(new Dimension(76, 44));
        buttTab.setMinimumSize(new Dimension(38, 22));
        buttTab.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttTab, gridBagConstraints);

        // Key26 gives "q" or "Q", plus AltG "@". Columns 2 to 11 follow QWERTZ order, with Z at
        // column 7 as Key21.
        buttQ.setText("Q");
        buttQ.setToolTipText("Key26");
        buttQ.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttQ.setMargin(new Insets(2, 2, 2, 2));
        buttQ.setMaximumSize(new Dimension(76, 44));
        buttQ.setMinimumSize(new Dimension(38, 22));
        buttQ.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        add(buttQ, gridBagConstraints);

        buttW.setText("W");
        buttW.setToolTipText("Key25");
        buttW.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttW.setMargin(new Insets(2, 2, 2, 2));
        buttW.setMaximumSize(new Dimension(76, 44));
        buttW.setMinimumSize(new Dimension(38, 22));
        buttW.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        add(buttW, gridBagConstraints);

        // Key24 carries AltG "€" besides "e" and "E".
        buttE.setText("E");
        buttE.setToolTipText("Key24");
        buttE.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttE.setMargin(new Insets(2, 2, 2, 2));
        buttE.setMaximumSize(new Dimension(76, 44));
        buttE.setMinimumSize(new Dimension(38, 22));
        buttE.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        add(buttE, gridBagConstraints);

        buttR.setText("R");
        buttR.setToolTipText("Key23");
        buttR.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttR.setMargin(new Insets(2, 2, 2, 2));
        buttR.setMaximumSize(new Dimension(76, 44));
        buttR.setMinimumSize(new Dimension(38, 22));
        buttR.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        add(buttR, gridBagConstraints);

        buttT.setText("T");
        buttT.setToolTipText("Key22");
        buttT.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttT.setMargin(new Insets(2, 2, 2, 2));
        buttT.setMaximumSize(new Dimension(76, 44));
        buttT.setMinimumSize(new Dimension(38, 22));
        buttT.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        add(buttT, gridBagConstraints);

        buttZ.setText("Z");
        buttZ.setToolTipText("Key21");
        buttZ.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttZ.setMargin(new Insets(2, 2, 2, 2));
        buttZ.setMaximumSize(new Dimension(76, 44));
        buttZ.setMinimumSize(new Dimension(38, 22));
        buttZ.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 1;
        add(buttZ, gridBagConstraints);

        buttU.setText("U");
        buttU.setToolTipText("Key20");
        buttU.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttU.setMargin(new Insets(2, 2, 2, 2));
        buttU.setMaximumSize(new Dimension(76, 44));
        buttU.setMinimumSize(new Dimension(38, 22));
        buttU.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 1;
        add(buttU, gridBagConstraints);

        buttI.setText("I");
        buttI.setToolTipText("Key19");
        buttI.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttI.setMargin(new Insets(2, 2, 2, 2));
        buttI.setMaximumSize(new Dimension(76, 44));
        buttI.setMinimumSize(new Dimension(38, 22));
        buttI.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 1;
        add(buttI, gridBagConstraints);

        buttO.setText("O");
        buttO.setToolTipText("Key18");
        buttO.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttO.setMargin(new Insets(2, 2, 2, 2));
        buttO.setMaximumSize(new Dimension(76, 44));
        buttO.setMinimumSize(new Dimension(38, 22));
        buttO.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 1;
        add(buttO, gridBagConstraints);

        buttP.setText("P");
        buttP.setToolTipText("Key17");
        buttP.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttP.setMargin(new Insets(2, 2, 2, 2));
        buttP.setMaximumSize(new Dimension(76, 44));
        buttP.setMinimumSize(new Dimension(38, 22));
        buttP.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 1;
        add(buttP, gridBagConstraints);

        // Key16 starts with the text "Ü", which the normal table replaces with "ü" on the first
        // relabel.
        buttUe.setText("Ü");
        buttUe.setToolTipText("Key16");
        buttUe.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttUe.setMargin(new Insets(2, 2, 2, 2));
        buttUe.setMaximumSize(new Dimension(76, 44));
        buttUe.setMinimumSize(new Dimension(38, 22));
        buttUe.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 1;
        add(buttUe, gridBagConstraints);

        // Key15: normal "+", shifted "*", AltG "~".
        buttPlus.setText("+");
        buttPlus.setToolTipText("Key15");
        buttPlus.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttPlus.setMargin(new Insets(2, 2, 2, 2));
        buttPlus.setMaximumSize(new Dimension(76, 44));
        buttPlus.setMinimumSize(new Dimension(38, 22));
        buttPlus.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 13;
        gridBagConstraints.gridy = 1;
        add(buttPlus, gridBagConstraints);

        // Enter (Key14, label "Ent") sits at column 14 with gridheight 2 and vertical fill. It
        // therefore covers rows 1 and 2 and is 44 pixels tall (two 22-pixel rows), so row 2's own
        // keys end at column 13. Its label is swallowed and never dispatched.
        buttEnter.setBackground(new Color(223, 215, 208));
        buttEnter.setText("Ent");
        buttEnter.setToolTipText("Key14");
        buttEnter.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttEnter.setMargin(new Insets(2, 2, 2, 2));
        buttEnter.setMaximumSize(new Dimension(76, 44));
        buttEnter.setMinimumSize(new Dimension(38, 22));
        buttEnter.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 14;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        add(buttEnter, gridBagConstraints);

        // CapLck is a JToggleButton, so it keeps its selected state between clicks, and that state
        // is what updateButtons reads. Key40 has no shifted entry, so the label stays "CapLck" in
        // both states and keeps matching the modifier test in processMouseEvent.
        buttCapLck.setBackground(new Color(223, 215, 208));
        buttCapLck.setText("CapLck");
        buttCapLck.setToolTipText("Key40");
        buttCapLck.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttCapLck.setMargin(new Insets(2, 2, 2, 2));
        buttCapLck.setMaximumSize(new Dimension(76, 44));
        buttCapLck.setMinimumSize(new Dimension(38, 22));
        buttCapLck.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttCapLck, gridBagConstraints);

        // Home row: A to # fill columns 2 to 13 as Key39 down to Key28.
        buttA.setText("A");
        buttA.setToolTipText("Key39");
        buttA.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttA.setMargin(new Insets(2, 2, 2, 2));
        buttA.setMaximumSize(new Dimension(76, 44));
        buttA.setMinimumSize(new Dimension(38, 22));
        buttA.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        add(buttA, gridBagConstraints);

        buttS.setText("S");
        buttS.setToolTipText("Key38");
        buttS.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttS.setMargin(new Insets(2, 2, 2, 2));
        buttS.setMaximumSize(new Dimension(76, 44));
        buttS.setMinimumSize(new Dimension(38, 22));
        buttS.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        add(buttS, gridBagConstraints);

        buttD.setText("D");
        buttD.setToolTipText("Key37");
        buttD.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttD.setMargin(new Insets(2, 2, 2, 2));
        buttD.setMaximumSize(new Dimension(76, 44));
        buttD.setMinimumSize(new Dimension(38, 22));
        buttD.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        add(buttD, gridBagConstraints);

        buttF.setText("F");
        buttF.setToolTipText("Key36");
        buttF.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttF.setMargin(new Insets(2, 2, 2, 2));
        buttF.setMaximumSize(new Dimension(76, 44));
        buttF.setMinimumSize(new Dimension(38, 22));
        buttF.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        add(buttF, gridBagConstraints);

        buttG.setText("G");
        buttG.setToolTipText("Key35");
        buttG.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttG.setMargin(new Insets(2, 2, 2, 2));
        buttG.setMaximumSize(new Dimension(76, 44));
        buttG.setMinimumSize(new Dimension(38, 22));
        buttG.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        add(buttG, gridBagConstraints);

        buttH.setText("H");
        buttH.setToolTipText("Key34");
        buttH.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttH.setMargin(new Insets(2, 2, 2, 2));
        buttH.setMaximumSize(new Dimension(76, 44));
        buttH.setMinimumSize(new Dimension(38, 22));
        buttH.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 2;
        add(buttH, gridBagConstraints);

        buttJ.setText("J");
        buttJ.setToolTipText("Key33");
        buttJ.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttJ.setMargin(new Insets(2, 2, 2, 2));
        buttJ.setMaximumSize(new Dimension(76, 44));
        buttJ.setMinimumSize(new Dimension(38, 22));
        buttJ.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 2;
        add(buttJ, gridBagConstraints);

        buttK.setText("K");
        buttK.setToolTipText("Key32");
        buttK.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttK.setMargin(new Insets(2, 2, 2, 2));
        buttK.setMaximumSize(new Dimension(76, 44));
        buttK.setMinimumSize(new Dimension(38, 22));
        buttK.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 2;
        add(buttK, gridBagConstraints);

        buttL.setText("L");
        buttL.setToolTipText("Key31");
        buttL.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttL.setMargin(new Insets(2, 2, 2, 2));
        buttL.setMaximumSize(new Dimension(76, 44));
        buttL.setMinimumSize(new Dimension(38, 22));
        buttL.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 2;
        add(buttL, gridBagConstraints);

        // Key30 here and Key29 after it start as "Ö" and "Ä" and become "ö" and "ä" from the
        // normal table.
        buttOe.setText("Ö");
        buttOe.setToolTipText("Key30");
        buttOe.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttOe.setMargin(new Insets(2, 2, 2, 2));
        buttOe.setMaximumSize(new Dimension(76, 44));
        buttOe.setMinimumSize(new Dimension(38, 22));
        buttOe.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 2;
        add(buttOe, gridBagConstraints);

        buttAe.setText("Ä");
        buttAe.setToolTipText("Key29");
        buttAe.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttAe.setMargin(new Insets(2, 2, 2, 2));
        buttAe.setMaximumSize(new Dimension(76, 44));
        buttAe.setMinimumSize(new Dimension(38, 22));
        buttAe.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 2;
        add(buttAe, gridBagConstraints);

        // Key28: normal "#", shifted an apostrophe.
        buttNumber.setText("#");
        buttNumber.setToolTipText("Key28");
        buttNumber.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttNumber.setMargin(new Insets(2, 2, 2, 2));
        buttNumber.setMaximumSize(new Dimension(76, 44));
        buttNumber.setMinimumSize(new Dimension(38, 22));
        buttNumber.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 13;
        gridBagConstraints.gridy = 2;
        add(buttNumber, gridBagConstraints);

        // Left Shift (Key53) spans columns 0 and 1. "Shift" is a modifier label, but a click only
        // re-runs updateButtons, which picks its table from CapLck alone. So a Shift click
        // re-applies the CapLck-selected table rather than switching to the shifted one.
        buttShiftLeft.setBackground(new Color(223, 215, 208));
        buttShiftLeft.setText("Shift");
        buttShiftLeft.setToolTipText("Key53");
        buttShiftLeft.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttShiftLeft.setMargin(new Insets(2, 2, 2, 2));
        buttShiftLeft.setMaximumSize(new Dimension(76, 44));
        buttShiftLeft.setMinimumSize(new Dimension(38, 22));
        buttShiftLeft.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttShiftLeft, gridBagConstraints);

        // Key52 at column 2, right after the two-column Shift: normal "<", shifted ">", AltG "|".
        buttSmaller.setText("<");
        buttSmaller.setToolTipText("Key52");
        buttSmaller.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttSmaller.setMargin(new Insets(2, 2, 2, 2));
        buttSmaller.setMaximumSize(new Dimension(76, 44));
        buttSmaller.setMinimumSize(new Dimension(38, 22));
        buttSmaller.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        add(buttSmaller, gridBagConstraints);

        // Y (Key51) through - (Key42) fill columns 3 to 12. For example, Key43 reads "." or ":"
        // and Key44 reads "," or ";".
        buttY.setText("Y");
        buttY.setToolTipText("Key51");
        buttY.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttY.setMargin(new Insets(2, 2, 2, 2));
        buttY.setMaximumSize(new Dimension(76, 44));
        buttY.setMinimumSize(new Dimension(38, 22));
        buttY.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 3;
        add(buttY, gridBagConstraints);

        buttX.setText("X");
        buttX.setToolTipText("Key50");
        buttX.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttX.setMargin(new Insets(2, 2, 2, 2));
        buttX.setMaximumSize(new Dimension(76, 44));
        buttX.setMinimumSize(new Dimension(38, 22));
        buttX.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        add(buttX, gridBagConstraints);

        buttC.setText("C");
        buttC.setToolTipText("Key49");
        buttC.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttC.setMargin(new Insets(2, 2, 2, 2));
        buttC.setMaximumSize(new Dimension(76, 44));
        buttC.setMinimumSize(new Dimension(38, 22));
        buttC.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 3;
        add(buttC, gridBagConstraints);

        buttV.setText("V");
        buttV.setToolTipText("Key48");
        buttV.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttV.setMargin(new Insets(2, 2, 2, 2));
        buttV.setMaximumSize(new Dimension(76, 44));
        buttV.setMinimumSize(new Dimension(38, 22));
        buttV.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 3;
        add(buttV, gridBagConstraints);

        buttB.setText("B");
        buttB.setToolTipText("Key47");
        buttB.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttB.setMargin(new Insets(2, 2, 2, 2));
        buttB.setMaximumSize(new Dimension(76, 44));
        buttB.setMinimumSize(new Dimension(38, 22));
        buttB.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 7;
        gridBagConstraints.gridy = 3;
        add(buttB, gridBagConstraints);

        buttN.setText("N");
        buttN.setToolTipText("Key46");
        buttN.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttN.setMargin(new Insets(2, 2, 2, 2));
        buttN.setMaximumSize(new Dimension(76, 44));
        buttN.setMinimumSize(new Dimension(38, 22));
        buttN.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 8;
        gridBagConstraints.gridy = 3;
        add(buttN, gridBagConstraints);

        // Besides e and q, m (Key45) is the only letter with an AltG entry: "µ".
        buttM.setText("M");
        buttM.setToolTipText("Key45");
        buttM.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttM.setMargin(new Insets(2, 2, 2, 2));
        buttM.setMaximumSize(new Dimension(76, 44));
        buttM.setMinimumSize(new Dimension(38, 22));
        buttM.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 3;
        add(buttM, gridBagConstraints);

        buttComma.setText(",");
        buttComma.setToolTipText("Key44");
        buttComma.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttComma.setMargin(new Insets(2, 2, 2, 2));
        buttComma.setMaximumSize(new Dimension(76, 44));
        buttComma.setMinimumSize(new Dimension(38, 22));
        buttComma.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 10;
        gridBagConstraints.gridy = 3;
        add(buttComma, gridBagConstraints);

        buttPoint.setText(".");
        buttPoint.setToolTipText("Key43");
        buttPoint.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttPoint.setMargin(new Insets(2, 2, 2, 2));
        buttPoint.setMaximumSize(new Dimension(76, 44));
        buttPoint.setMinimumSize(new Dimension(38, 22));
        buttPoint.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 11;
        gridBagConstraints.gridy = 3;
        add(buttPoint, gridBagConstraints);

        // Key42: normal "-", shifted "_".
        buttMinus.setText("-");
        buttMinus.setToolTipText("Key42");
        buttMinus.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttMinus.setMargin(new Insets(2, 2, 2, 2));
        buttMinus.setMaximumSize(new Dimension(76, 44));
        buttMinus.setMinimumSize(new Dimension(38, 22));
        buttMinus.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 12;
        gridBagConstraints.gridy = 3;
        add(buttMinus, gridBagConstraints);

        // Right Shift (Key41) spans columns 13 and 14 like BackSp above it. It has no shifted
        // entry and keeps the label "Shift".
        buttShiftRight.setBackground(new Color(223, 215, 208));
        buttShiftRight.setText("Shift");
        buttShiftRight.setToolTipText("Key41");
        buttShiftRight.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttShiftRight.setMargin(new Insets(2, 2, 2, 2));
        buttShiftRight.setMaximumSize(new Dimension(76, 44));
        buttShiftRight.setMinimumSize(new Dimension(38, 22));
        buttShiftRight.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 13;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttShiftRight, gridBagConstraints);

        // Row 4 uses RELATIVE gridx, so each key lands right after the one added before it in that
        // row, and the add order fixes the positions. The result is Strg 0-1, M1 2, Alt 3, Space
        // 4-7, AltG 8, M1 9, M2 10-11 and Strg 12-13, leaving column 14 empty. Strg prefers 40
        // pixels but has no fill, so it stays 40 wide, centred in its 76-pixel span.
        buttControlLeft.setBackground(new Color(223, 215, 208));
        buttControlLeft.setText("Strg");
        buttControlLeft.setToolTipText("Key61");
        buttControlLeft.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttControlLeft.setMargin(new Insets(2, 2, 2, 2));
        buttControlLeft.setMaximumSize(new Dimension(76, 44));
        buttControlLeft.setMinimumSize(new Dimension(38, 22));
        buttControlLeft.setPreferredSize(new Dimension(40, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        add(buttControlLeft, gridBagConstraints);

        // Both meta keys carry "M1" (Key60 and Key56), and both are swallowed because the check
        // goes by label. The EAST anchor only shows if column 2 becomes wider than this 38-pixel
        // button.
        buttMetaLeft.setText("M1");
        buttMetaLeft.setToolTipText("Key60");
        buttMetaLeft.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttMetaLeft.setMargin(new Insets(2, 2, 2, 2));
        buttMetaLeft.setMaximumSize(new Dimension(76, 44));
        buttMetaLeft.setMinimumSize(new Dimension(38, 22));
        buttMetaLeft.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(buttMetaLeft, gridBagConstraints);

        // Alt (Key59) is a modifier label. A click on it relabels the keys from the normal or
        // shifted table chosen by CapLck.
        buttAlt.setText("Alt");
        buttAlt.setToolTipText("Key59");
        buttAlt.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttAlt.setMargin(new Insets(2, 2, 2, 2));
        buttAlt.setMaximumSize(new Dimension(76, 44));
        buttAlt.setMinimumSize(new Dimension(38, 22));
        buttAlt.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        add(buttAlt, gridBagConstraints);

        // Space (Key58) spans and fills columns 4 to 7, giving 152 pixels with 38-pixel columns.
        // "Space" is in neither list in processMouseEvent, so its clicks go to the input method
        // like a character key.
        buttSpace.setBackground(new Color(223, 215, 208));
        buttSpace.setText("Space");
        buttSpace.setToolTipText("Key58");
        buttSpace.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttSpace.setMargin(new Insets(2, 2, 2, 2));
        buttSpace.setMaximumSize(new Dimension(76, 44));
        buttSpace.setMinimumSize(new Dimension(38, 22));
        buttSpace.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttSpace, gridBagConstraints);

        // AltG (Key57) behaves like Alt: a click relabels the keys from the normal or shifted
        // table chosen by CapLck.
        buttAltG.setText("AltG");
        buttAltG.setToolTipText("Key57");
        buttAltG.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttAltG.setMargin(new Insets(2, 2, 2, 2));
        buttAltG.setMaximumSize(new Dimension(76, 44));
        buttAltG.setMinimumSize(new Dimension(38, 22));
        buttAltG.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        add(buttAltG, gridBagConstraints);

        buttMetaRight.setText("M1");
        buttMetaRight.setToolTipText("Key56");
        buttMetaRight.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttMetaRight.setMargin(new Insets(2, 2, 2, 2));
        buttMetaRight.setMaximumSize(new Dimension(76, 44));
        buttMetaRight.setMinimumSize(new Dimension(38, 22));
        buttMetaRight.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(buttMetaRight, gridBagConstraints);

        // M2 (Key55) spans columns 10 and 11 and is anchored WEST, so it sits at the left edge of
        // that 76-pixel span. Its label is swallowed.
        buttMeta2.setText("M2");
        buttMeta2.setToolTipText("Key55");
        buttMeta2.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttMeta2.setMargin(new Insets(2, 2, 2, 2));
        buttMeta2.setMaximumSize(new Dimension(76, 44));
        buttMeta2.setMinimumSize(new Dimension(38, 22));
        buttMeta2.setPreferredSize(new Dimension(38, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(buttMeta2, gridBagConstraints);

        // Right Strg (Key54) closes row 4 at columns 12 and 13. It has only a normal entry, while
        // the left one (Key61) has the same "Strg" label in both tables, so both read "Strg"
        // either way.
        buttControlRight.setBackground(new Color(223, 215, 208));
        buttControlRight.setText("Strg");
        buttControlRight.setToolTipText("Key54");
        buttControlRight.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
        buttControlRight.setMargin(new Insets(2, 2, 2, 2));
        buttControlRight.setMaximumSize(new Dimension(76, 44));
        buttControlRight.setMinimumSize(new Dimension(38, 22));
        buttControlRight.setPreferredSize(new Dimension(40, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        add(buttControlRight, gridBagConstraints);
    }

    /**
     * Replaces all four label tables with the caller's objects, storing references rather than
     * copies, so later edits to those tables show on the next relabel. Keys and values must be
     * Strings, because updateButtons casts both. The normal table must be non-null while CapLck is
     * off, and the shifted one while it is on, or the immediate relabel fails at keys().
     */
    public void setKeymaps(
            Hashtable normalMap,
            Hashtable shiftedMap,
            Hashtable altMap,
            Hashtable altGMap) {
        logger.info("setting new key map for Rabt VirtualKeyboard");
        normalKeymap = normalMap;
        shiftedKeymap = shiftedMap;
        altKeymap = altMap;
        altgKeymap = altGMap;

        // Relabels at once. Labels also decide behaviour: a table that labels the Q key "Tab"
        // makes clicks on it swallowed, and one that labels it "Shift" makes them relabel the
        // keyboard.
        updateButtons();
    }

    /**
     * Sets each button's text from the normal table, or from the shifted one when CapLck is
     * selected. It walks the keys of the chosen table, not the buttons, so a button whose id is
     * missing keeps its current text. Example: with CapLck selected, Key12 maps to "!" and the 1
     * key shows "!", while Key00 has no shifted entry and keeps "BackSp".
     */
    private void updateButtons() {
        Hashtable sourceTable = normalKeymap;
        // When a click brings us here, the toggle has already flipped, because the click event
        // follows the release that changes the selection. So the first CapLck click already shows
        // shifted labels.
        if (buttCapLck.isSelected()) {
            sourceTable = shiftedKeymap;
        }
        Enumeration e = sourceTable.keys();
        String newKey = null;
        AbstractButton curButton;
        while (e.hasMoreElements()) {
            newKey = (String) e.nextElement();
            curButton = (AbstractButton) buttonsTable.get(newKey);
            // The null check skips ids that have no button. Hashtable itself never stores null
            // values.
            if (curButton != null)
                curButton.setText((String) sourceTable.get(newKey));
        }
        // validate lays the panel out again after the text changes. The fixed preferred sizes keep
        // every key the same size whatever its new text.
        validate();
    }

    /**
     * Adds one MouseAdapter to each button in buttonsTable, so it must run after fillKeyButtons; a
     * button missing from the table gets no listener. Each call adds a further listener, so
     * calling it twice would make one click run processMouseEvent twice. Only mouseClicked is
     * forwarded; presses, releases and other events on the buttons do not take this path.
     */
    protected void registerButtonListners() {
        Enumeration e = buttonsTable.keys();
        String newKey = null;
        AbstractButton curButton = null;
        while (e.hasMoreElements()) {
            newKey = (String) e.nextElement();
            curButton = (AbstractButton) buttonsTable.get(newKey);
            // No null check is needed here: every value comes from fillKeyButtons, and Hashtable
            // never holds null values.
            curButton.addMouseListener(
                    new MouseAdapter() {
                        public void mouseClicked(MouseEvent event) {
                            // MouseAdapter has no processMouseEvent method, so this call goes to
                            // the enclosing VirtualKeyboard instance, with the button still as the
                            // event source.
                            processMouseEvent(event);
                        }
                    });
        }
    }

    /**
     * Overrides Component.processMouseEvent. Besides the button clicks forwarded by the listeners,
     * mouse events that AWT delivers to the panel itself also arrive here, and the ID and source
     * checks let only button clicks through. Every decision rests on the button's current label,
     * so what a key does follows whichever table last labelled it.
     */
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_CLICKED
                && (event.getSource() instanceof AbstractButton)) {
            AbstractButton button = (AbstractButton) event.getSource();
            // This is the text set by initComponents or updateButtons. With the default tables,
            // the Q key gives "q" or "Q" depending on CapLck.
            String sendString = button.getText();

            // Modifier labels relabel the keys and are not dispatched. Example: CapLck is off and
            // the user clicks it; the toggle becomes selected, updateButtons reads the shifted
            // table, "a" turns into "A" and "2" into a double quote.
            if ((sendString.equals("CapLck"))
                    || (sendString.equals("Alt"))
                    || (sendString.equals("AltG"))
                    || (sendString.equals("Shift"))) {
                updateButtons();
            } else if (
                    (sendString.equals("Tab"))
                            || (sendString.equals("M1"))
                            || (sendString.equals("M2"))
                            || (sendString.equals("Strg"))
                            || (sendString.equals("Ent"))) {
                // these keys are not passed on to the input method
            } else {
                // The input method receives the mouse click itself, not a key event or character.
                // The clicked button, reachable through getSource, carries the label currently
                // shown.
                inputMethod.dispatchEvent(event);
            }
        }
    }

    /**
     * Registers each button under the same id shown as its tooltip, then fills the default normal,
     * shifted and AltG tables. Nothing derives the id from the tooltip, so any new key must be
     * given matching ids in both places by hand. Hashtable.put overwrites a repeated id, so a
     * duplicate would drop the earlier button from relabelling and from listener registration.
     */
    private void fillKeyButtons() {
        buttonsTable.put("Key00", buttBackspace);
        buttonsTable.put("Key01", buttAccent);
        buttonsTable.put("Key02", buttSz);
        buttonsTable.put("Key03", button0);
        buttonsTable.put("Key04", button9);
        buttonsTable.put("Key05", button8);
        buttonsTable.put("Key06", button7);
        buttonsTable.put("Key07", button6);
        buttonsTable.put("Key08", button5);
        buttonsTable.put("Key09", button4);
        buttonsTable.put("Key10", button3);
        buttonsTable.put("Key11", button2);
        buttonsTable.put("Key12", button1);
        buttonsTable.put("Key13", buttZirkumflex);
        buttonsTable.put("Key14", buttEnter);
        buttonsTable.put("Key15", buttPlus);
        buttonsTable.put("Key16", buttUe);
        buttonsTable.put("Key17", buttP);
        buttonsTable.put("Key18", buttO);
        buttonsTable.put("Key19", buttI);
        buttonsTable.put("Key20", buttU);
        buttonsTable.put("Key21", buttZ);
        buttonsTable.put("Key22", buttT);
        buttonsTable.put("Key23", buttR);
        buttonsTable.put("Key24", buttE);
        buttonsTable.put("Key25", buttW);
        buttonsTable.put("Key26", buttQ);
        buttonsTable.put("Key27", buttTab);
        buttonsTable.put("Key28", buttNumber);
        buttonsTable.put("Key29", buttAe);
        buttonsTable.put("Key30", buttOe);
        buttonsTable.put("Key31", buttL);
        buttonsTable.put("Key32", buttK);
        buttonsTable.put("Key33", buttJ);
        buttonsTable.put("Key34", buttH);
        buttonsTable.put("Key35", buttG);
        buttonsTable.put("Key36", buttF);
        buttonsTable.put("Key37", buttD);
        buttonsTable.put("Key38", buttS);
        buttonsTable.put("Key39", buttA);
        buttonsTable.put("Key40", buttCapLck);
        buttonsTable.put("Key41", buttShiftRight);
        buttonsTable.put("Key42", buttMinus);
        buttonsTable.put("Key43", buttPoint);
        buttonsTable.put("Key44", buttComma);
        buttonsTable.put("Key45", buttM);
        buttonsTable.put("Key46", buttN);
        buttonsTable.put("Key47", buttB);
        buttonsTable.put("Key48", buttV);
        buttonsTable.put("Key49", buttC);
        buttonsTable.put("Key50", buttX);
        buttonsTable.put("Key51", buttY);
        buttonsTable.put("Key52", buttSmaller);
        buttonsTable.put("Key53", buttShiftLeft);
        buttonsTable.put("Key54", buttControlRight);
        buttonsTable.put("Key55", buttMeta2);
        buttonsTable.put("Key56", buttMetaRight);
        buttonsTable.put("Key57", buttAltG);
        buttonsTable.put("Key58", buttSpace);
        buttonsTable.put("Key59", buttAlt);
        buttonsTable.put("Key60", buttMetaLeft);
        buttonsTable.put("Key61", buttControlLeft);

        // The normal table gets all 62 ids. The shifted table lacks Key00, Key14, Key27, Key40,
        // Key41, Key53 and Key54, so those function keys keep their normal labels when CapLck is
        // on. The AltG table covers only twelve positions.
        normalKeymap.put("Key00", "BackSp");
        normalKeymap.put("Key01", "´");
        shiftedKeymap.put("Key01", "`");
        normalKeymap.put("Key02", "ß");
        shiftedKeymap.put("Key02", "?");
        // Java escape: this AltG label is a single backslash character.
        altgKeymap.put("Key02", "\\");
        normalKeymap.put("Key03", "0");
        shiftedKeymap.put("Key03", "=");
        altgKeymap.put("Key03", "}");
        normalKeymap.put("Key04", "9");
        shiftedKeymap.put("Key04", ")");
        altgKeymap.put("Key04", "]");
        normalKeymap.put("Key05", "8");
        shiftedKeymap.put("Key05", "(");
        altgKeymap.put("Key05", "[");
        normalKeymap.put("Key06", "7");
        shiftedKeymap.put("Key06", "/");
        altgKeymap.put("Key06", "{");
        normalKeymap.put("Key07", "6");
        shiftedKeymap.put("Key07", "&");
        normalKeymap.put("Key08", "5");
        shiftedKeymap.put("Key08", "%");
        normalKeymap.put("Key09", "4");
        shiftedKeymap.put("Key09", "$");
        normalKeymap.put("Key10", "3");
        shiftedKeymap.put("Key10", "§");
        altgKeymap.put("Key10", "³");
        normalKeymap.put("Key11", "2");
        // Escaped quote: the shifted label for Key11 is a single double-quote character.
        shiftedKeymap.put("Key11", "\"");
        altgKeymap.put("Key11", "²");
        normalKeymap.put("Key12", "1");
        shiftedKeymap.put("Key12", "!");
        normalKeymap.put("Key13", "^");
        shiftedKeymap.put("Key13", "°");
        // "Ent" must match the swallowed label in processMouseEvent; giving Key14 any other label
        // would let Enter clicks reach the input method.
        normalKeymap.put("Key14", "Ent");
        normalKeymap.put("Key15", "+");
        shiftedKeymap.put("Key15", "*");
        altgKeymap.put("Key15", "~");
        normalKeymap.put("Key16", "ü");
        shiftedKeymap.put("Key16", "Ü");
        normalKeymap.put("Key17", "p");
        shiftedKeymap.put("Key17", "P");
        normalKeymap.put("Key18", "o");
        shiftedKeymap.put("Key18", "O");
        normalKeymap.put("Key19", "i");
        shiftedKeymap.put("Key19", "I");
        normalKeymap.put("Key20", "u");
        shiftedKeymap.put("Key20", "U");
        normalKeymap.put("Key21", "z");
        shiftedKeymap.put("Key21", "Z");
        normalKeymap.put("Key22", "t");
        shiftedKeymap.put("Key22", "T");
        normalKeymap.put("Key23", "r");
        shiftedKeymap.put("Key23", "R");
        normalKeymap.put("Key24", "e");
        shiftedKeymap.put("Key24", "E");
        altgKeymap.put("Key24", "€");
        normalKeymap.put("Key25", "w");
        shiftedKeymap.put("Key25", "W");
        normalKeymap.put("Key26", "q");
        shiftedKeymap.put("Key26", "Q");
        altgKeymap.put("Key26", "@");
        // "Tab" must likewise stay equal to the swallowed label checked in processMouseEvent.
        normalKeymap.put("Key27", "Tab");
        normalKeymap.put("Key28", "#");
        shiftedKeymap.put("Key28", "'");
        normalKeymap.put("Key29", "ä");
        shiftedKeymap.put("Key29", "Ä");
        normalKeymap.put("Key30", "ö");
        shiftedKeymap.put("Key30", "Ö");
        normalKeymap.put("Key31", "l");
        shiftedKeymap.put("Key31", "L");
        normalKeymap.put("Key32", "k");
        shiftedKeymap.put("Key32", "K");
        normalKeymap.put("Key33", "j");
        shiftedKeymap.put("Key33", "J");
        normalKeymap.put("Key34", "h");
        shiftedKeymap.put("Key34", "H");
        normalKeymap.put("Key35", "g");
        shiftedKeymap.put("Key35", "G");
        normalKeymap.put("Key36", "f");
        shiftedKeymap.put("Key36", "F");
        normalKeymap.put("Key37", "d");
        shiftedKeymap.put("Key37", "D");
        normalKeymap.put("Key38", "s");
        shiftedKeymap.put("Key38", "S");
        normalKeymap.put("Key39", "a");
        shiftedKeymap.put("Key39", "A");
        // These function-key labels are exactly the texts processMouseEvent tests. Renaming
        // "CapLck" or "Shift" here would turn those keys into dispatched keys.
        normalKeymap.put("Key40", "CapLck");
        normalKeymap.put("Key41", "Shift");
        normalKeymap.put("Key42", "-");
        shiftedKeymap.put("Key42", "_");
        normalKeymap.put("Key43", ".");
        shiftedKeymap.put("Key43", ":");
        normalKeymap.put("Key44", ",");
        shiftedKeymap.put("Key44", ";");
        normalKeymap.put("Key45", "m");
        shiftedKeymap.put("Key45", "M");
        altgKeymap.put("Key45", "µ");
        normalKeymap.put("Key46", "n");
        shiftedKeymap.put("Key46", "N");
        normalKeymap.put("Key47", "b");
        shiftedKeymap.put("Key47", "B");
        normalKeymap.put("Key48", "v");
        shiftedKeymap.put("Key48", "V");
        normalKeymap.put("Key49", "c");
        shiftedKeymap.put("Key49", "C");
        normalKeymap.put("Key50", "x");
        shiftedKeymap.put("Key50", "X");
        normalKeymap.put("Key51", "y");
        shiftedKeymap.put("Key51", "Y");
        normalKeymap.put("Key52", "<");
        shiftedKeymap.put("Key52", ">");
        altgKeymap.put("Key52", "|");
        normalKeymap.put("Key53", "Shift");
        normalKeymap.put("Key54", "Strg");
        // From Key55 up, the shifted table repeats the normal labels, so those keys read the same
        // in both states. The function keys before them reach the same result by having no shifted
        // entry.
        normalKeymap.put("Key55", "M2");
        shiftedKeymap.put("Key55", "M2");
        normalKeymap.put("Key56", "M1");
        shiftedKeymap.put("Key56", "M1");
        normalKeymap.put("Key57", "AltG");
        shiftedKeymap.put("Key57", "AltG");
        // "Space" is not tested in processMouseEvent, so this label keeps the space bar on the
        // dispatched path.
        normalKeymap.put("Key58", "Space");
        shiftedKeymap.put("Key58", "Space");
        normalKeymap.put("Key59", "Alt");
        shiftedKeymap.put("Key59", "Alt");
        normalKeymap.put("Key60", "M1");
        shiftedKeymap.put("Key60", "M1");
        normalKeymap.put("Key61", "Strg");
        shiftedKeymap.put("Key61", "Strg");
    }
}
