/*
 * Runs a Swing editor frame that holds several styled documents, one per tab, each a RabtDocIFrame
 * inside docPanel. The constructor loads settings from a properties file under the user's home
 * folder, builds the menus and toolbars, registers extra TrueType fonts, opens one blank tab, and
 * then applies the saved look and toolbar visibility. Most menu and toolbar handlers take the
 * selected tab and pass the work to its text pane, doing nothing when no tab is open. caretUpdate
 * copies the attributes at the caret back onto the style toggles. Recently opened files form a
 * ring of File-menu items that saveProperties writes back, together with the other settings,
 * before the JVM exits.
 */
import doc.RabtDocIFrame;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.im.InputContext;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

import net.quarivo.beans.calendar.RabtCalendarPanel;
import net.quarivo.beans.dialog.RabtFileChooser;
import net.quarivo.beans.dialog.SplashWindow;
import net.quarivo.beans.dialog.list.FontListRenderer;
import net.quarivo.beans.text.DocumentTreeView;
import net.quarivo.beans.text.FindReplaceDialog;
import net.quarivo.beans.ui.RabtLabel;
import net.quarivo.io.file.RabtFileFilter;
import net.quarivo.io.im.RabtInputMethod;
import net.quarivo.utils.BooleanReference;
import net.quarivo.utils.file.Load;
import net.quarivo.utils.ui.View;

import utils.io.DocumentRenderer;

/**
 * Main frame and entry point. It listens to the caret of every document pane, because
 * changeInternalFrame registers this frame as a CaretListener on each new tab. Most state is
 * static but is set up per construction, so the code expects a single instance, as main creates.
 * Start-up order matters: initPropoerties fills applicationProps and the folders, initComponents
 * builds the widgets, initializeResources registers fonts, initPad fills the combos and the
 * recent-files ring, and updatePadGUI applies the look and toolbar visibility read from the
 * settings.
 */
public class RabtPad extends JFrame implements CaretListener
{
	/**
	 * Public alignment codes spaced ten apart. The font-style codes below start at 110, so the two
	 * groups of values never overlap.
	 */
	public final static int STYLE_ALIGN_CENTER = 10;
	public final static int STYLE_ALIGN_JUSTIFIED = 20;
	public final static int STYLE_ALIGN_LEFT = 30;
	public final static int STYLE_ALIGN_RIGHT = 40;

	public final static int STYLE_FONT_BOLD = 110;
	public final static int STYLE_FONT_ITALIC = 120;
	public final static int STYLE_FONT_UNDERLINE = 130;

   /**
    * A single find/replace dialog shared by the search and replace handlers. Each use points it at
    * the selected pane first. It is created near the end of initPad, so those handlers depend on
    * initPad having run.
    */
   private static FindReplaceDialog searchDialog;

	/**
	 * Calendar window built hidden in initPad. insertDate shows or hides it according to
	 * calnedarVisible. It is package-visible, unlike most fields here.
	 */
	static JFrame calendarFrame;
     /**
      * Set only when the splash is enabled in settings. main raises it above the new frame when it
      * is non-null, and showAboutWindow shows it again.
      */
     private static        SplashWindow  aboutWindow;

	/**
	 * Built-in values for every setting. They back applicationProps, so any key missing from the
	 * file falls back to these values.
	 */
	private static     Properties    defaultProps;
	/**
	 * Settings read from the rabt.prop file, with defaultProps as the fallback. All saved state is
	 * written into this object before it is stored.
	 */
	private static     Properties    applicationProps;
	/**
	 * Font family names from the local graphics environment. They are read after
	 * initializeResources has registered the bundled and user fonts, so those fonts are included.
	 */
	private static		String[]		systemFonts;

	/**
	 * Makes the three alignment toggles exclusive. When caretUpdate selects one of them, the other
	 * two are cleared.
	 */
	private static     ButtonGroup   GroupAlignButtons;
	private static     ButtonGroup   GroupLAF;

	/**
	 * Action command of the current look: "Metal", "CDE/Motif" or "Native", matching the radio
	 * items. It is replaced with the saved CurrentLook in initPropoerties and changed only when
	 * View.changeLook reports success.
	 */
	private static     String        currentLAF = "Metal";
	/**
	 * Value of the user.home system property. saveProperties also uses it to build the settings
	 * file path.
	 */
	private static 		String		homeFolderPath;
	private static		File 			homeFolder;
	/**
	 * The fonts folder inside .rabtPad. initializeResources registers every .ttf file found in it.
	 */
	private static		File 			fontsFolder;
	private static		File 			mappingsFolder;
	/**
	 * Start folder for open, save and export dialogs. Each successful file operation moves it to
	 * that file's parent folder, and it is saved as CurrentDirectory.
	 */
	private static     File          currDir;
	/**
	 * Start folder for the image chooser. It is updated after the chooser closes with a file
	 * selected and is saved as CurrentImageDirectory.
	 */
	private static     File          currImgDir;
	/**
	 * PreviewImages setting wrapped in a BooleanReference and handed to the image chooser.
	 * saveProperties reads it back through getBoolValue, so the value the chooser holds at exit is
	 * the one written.
	 */
	private static		BooleanReference	previewImages;
	/**
	 * True only when the ShowSplash setting reads "true", ignoring case. It decides whether the
	 * constructor creates and shows the splash window.
	 */
	private static		boolean	showSplashAtStart;

	/**
	 * Tracks whether the calendar frame is shown. insertDate flips it before applying it, so each
	 * press toggles the frame.
	 */
	static     boolean       calnedarVisible;
	/**
	 * Suffix for untitled tabs. It starts at 0 in initPad and goes up with every untitled tab, so
	 * the names run Untiteled0, Untiteled1 and so on. Numbers are not reused after a tab closes.
	 */
	private static     int           fileCounter;
	/**
	 * Number of recent-file slots, parsed from MaxOpenedFilesList, which defaults to "4". The same
	 * count is written back on save.
	 */
	private static     int           maxOpenedFiles;
	/**
	 * Next recent-file slot to overwrite, kept in the range 0 to maxOpenedFiles-1 by a modulo.
	 * After initPad builds 4 slots it has wrapped back to 0, so the first file opened replaces
	 * slot 0.
	 */
	private     int           openingFilePosition;
   /**
    * Used as a map rather than as text settings. Its keys are slot numbers as strings ("0", "1",
    * ...) and its values are the matching File-menu JMenuItems.
    */
   private     Properties    openedFilesList;
	/**
	 * Locale table from the input method control object, keyed by locale code. initPad enumerates
	 * it to fill the language combo.
	 */
	private static     Hashtable     rabtLocales;

     /**
      * Prefix for new tabs without a file, followed by fileCounter.
      */
     private static final String        UNNAMED_FILE = "Untiteled";
     /**
      * Platform line separator, used only to break lines in folder error messages.
      */
     private static final String        ENDLINE = System.getProperty("line.separator");
     /**
      * Platform path separator, used to build the path of the settings file.
      */
     private static final String        FILESEPARATOR = System.getProperty("file.separator");

     private static Logger  logger = Logger.getLogger("RabtPad");


  /**
   * Builds and places the frame. Settings must be loaded before initComponents because the splash
   * decision, the folders and later steps all read them. Fonts are registered before initPad so
   * that the font combo lists them, and updatePadGUI runs last so the look applies to the finished
   * component tree, including the first tab.
   */
  public RabtPad()
  {
     logger.info("Starting RabtPad");
	  initPropoerties();
     initComponents();
	  if (showSplashAtStart)
	  {
	  		// The splash is created and shown before the frame is packed and sized. The same
	  		// window object is what the About item shows later.
	  		aboutWindow = new SplashWindow(getClass().getResource("/resources/base2.bin"), 8000);
			SplashWindow.showSplash(aboutWindow);
     }
     pack();
     // The frame is made 80 pixels smaller than the screen in each direction. For example, a
     // 1920x1080 screen gives a 1840x1000 frame.
     Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
     setSize((int) ((screenSize.getWidth() - 80)), (int) ((screenSize
           .getHeight() - 80)));
     Dimension frameSize = getSize();
     // Clamp to the screen size. With the sizing just above, the frame is already smaller than the
     // screen, so this only matters if that sizing changes.
     if (frameSize.height > screenSize.height)
     {
        frameSize.height = screenSize.height;
     }
     if (frameSize.width > screenSize.width)
     {
        frameSize.width = screenSize.width;
     }
     // Centres the frame. In the 1920x1080 example the offset is (1920-1840)/2 = 40 and
     // (1080-1000)/2 = 40, giving location (40,40).
     setLocation((screenSize.width - frameSize.width) / 2,
           (screenSize.height - frameSize.height) / 2);
		// Must run before initPad, which reads the available font families into comboFontList.
		initializeResources();
	  initPad();
     updatePadGUI();
	  frameSize = null;
	  screenSize = null;
  }

  /**
   * Creates every widget and wires each to its handler method. It lays out the frame as a toolbar
   * panel in the north (standard toolbar above the style toolbar), the document tabs in the centre
   * and a status panel in the south, then builds the File, Edit, View, Insert, Document, Extras
   * and Help menus. Several toolbar buttons and menu items share one handler, so both paths behave
   * the same.
   */
  private void initComponents()
  {
	  toolBarPanel = new JPanel();
	  standardToolBar = new JToolBar();
	  buttonNewFile = new JButton();
	  buttonOpenFile = new JButton();
	  buttonSaveFile = new JButton();
	  buttonSaveAllFiles = new JButton();
	  buttonPrint = new JButton();
	  jSeparator1 = new JSeparator();
	  buttonCopy = new JButton();
	  buttonCut = new JButton();
	  buttonPaste = new JButton();
	  jSeparator2 = new JSeparator();
	  buttonSearch = new JButton();
	  buttonReplace = new JButton();
	  languagePanel = new JPanel();
	  langLabel = new JLabel();
	  comboLanguages = new JComboBox<Object>();
	  jSeparator21 = new JSeparator();
	  styleToolBar = new JToolBar();
	  comboFontList = new JComboBox<Object>();
	  comboFontSize = new JComboBox<Object>();
	  jSeparator3 = new JSeparator();
	  togBoldStyle = new JToggleButton();
	  jSeparator16 = new JSeparator();
	  togItalicStyle = new JToggleButton();
	  jSeparator17 = new JSeparator();
	  togUnderlineStyle = new JToggleButton();
	  jSeparator4 = new JSeparator();
	  togAlignLeft = new JToggleButton();
	  jSeparator18 = new JSeparator();
	  togAlignCenter = new JToggleButton();
	  jSeparator19 = new JSeparator();
	  togAlignRight = new JToggleButton();
	  jSeparator20 = new JSeparator();
	  jSeparator5 = new JSeparator();
	  buttonInsertImage = new JButton();
	  buttonInsertDate = new JButton();
	  buttonShowKeyboard = new JButton();
	  jSeparator6 = new JSeparator();
	  buttonEmailClient = new JButton();
	  docPanel = new JTabbedPane();
	  statusPanel = new JPanel();
	  menuBar = new JMenuBar();
	  menuFile = new JMenu();
	  menuNewFile = new JMenu();
	  mItemNewFileHTML = new JMenuItem();
	  mItemNewFileRTF = new JMenuItem();
	  mItemNewFileText = new JMenuItem();
	  mItemOpenFile = new JMenuItem();
	  jSeparator7 = new JSeparator();
	  mItemSaveFile = new JMenuItem();
	  mItemSaveFileAs = new JMenuItem();
	  mItemSaveAllFiles = new JMenuItem();
	  menuExportFile = new JMenu();
	  mItemExportFileHTML = new JMenuItem();
	  mItemExportFileRTF = new JMenuItem();
	  mItemExportFileText1 = new JMenuItem();
	  jSeparator8 = new JSeparator();
	  mItemCloseActiveFile = new JMenuItem();
	  mItemCloseAllFiles = new JMenuItem();
	  jSeparator9 = new JSeparator();
	  mItemPrintFile = new JMenuItem();
	  mItemSendFile = new JMenuItem();
	  jSeparator10 = new JSeparator();
	  mItemQuit = new JMenuItem();
	  jSeparator11 = new JSeparator();
	  menuEdit = new JMenu();
	  mItemUndo = new JMenuItem();
	  mItemRedo = new JMenuItem();
	  jSeparator12 = new JSeparator();
	  mItemCopy = new JMenuItem();
	  mItemCut = new JMenuItem();
	  mItemPaste = new JMenuItem();
	  jSeparator13 = new JSeparator();
	  mItemSearch = new JMenuItem();
	  mItemReplace = new JMenuItem();
	  mItemSelectAll = new JMenuItem();
	  menuView = new JMenu();
	  smenuLAF = new JMenu();
	  radioBMetal = new JRadioButtonMenuItem();
	  radioBMotif = new JRadioButtonMenuItem();
	  radioBNative = new JRadioButtonMenuItem();
	  smenuVisibility = new JMenu();
	  checkBStandardToolbar = new JCheckBoxMenuItem();
	  checkBStyleToolbar = new JCheckBoxMenuItem();
	  menuInsert = new JMenu();
	  mItemInsertDocument = new JMenuItem();
	  mItemInsertImage = new JMenuItem();
	  jSeparator14 = new JSeparator();
	  mItemInsertDate = new JMenuItem();
	  menuDocument = new JMenu();
	  mItemLayout = new JMenuItem();
	  menuExtras = new JMenu();
	  mItemShowKeyboard = new JMenuItem();
	  jSeparator15 = new JSeparator();
	  mItemOptions = new JMenuItem();
	  jSeparator22 = new JSeparator();
	  mItemViewElementStructure = new JMenuItem();
     mItemViewBidiStructure = new JMenuItem();
	  menuHelp = new JMenu();
	  mItemAbout = new JMenuItem();

     setTitle("RabtPad by Sam Porter");
     // Window events go to a separate listener that holds a reference to this frame.
     addWindowListener(new RabtPadWindowListener(this));

	  // BorderLayout puts the standard toolbar at NORTH and the style toolbar at CENTER of this
	  // panel, stacking them.
	  toolBarPanel.setLayout(new java.awt.BorderLayout());

	  toolBarPanel.setBorder(new javax.swing.border.SoftBevelBorder(
			  javax.swing.border.BevelBorder.RAISED));
	  standardToolBar.setBorder(new javax.swing.border.EtchedBorder());
	  standardToolBar.setFloatable(false);
	  standardToolBar.setRollover(true);
	  // Fixed toolbar size limits. Each button below is likewise held to about 24 to 28 pixels
	  // square.
	  standardToolBar.setMaximumSize(new java.awt.Dimension(294, 35));
	  standardToolBar.setMinimumSize(new java.awt.Dimension(244, 30));
	  standardToolBar.setAutoscrolls(true);
	  buttonNewFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/new.gif")));
	  buttonNewFile.setToolTipText("Creates a new empy file");
	  buttonNewFile.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonNewFile.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonNewFile.setPreferredSize(new java.awt.Dimension(28, 28));
	  // The toolbar button sends a JButton as the event source. newFile cannot match that against
	  // its menu items, so the button always creates an HTML document.
	  buttonNewFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  newFile(evt);
		  }
	  });

	  standardToolBar.add(buttonNewFile);

	  buttonOpenFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/open.gif")));
	  buttonOpenFile.setToolTipText("Opens an existing file");
	  buttonOpenFile.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonOpenFile.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonOpenFile.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonOpenFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  openFile(evt);
		  }
	  });

	  standardToolBar.add(buttonOpenFile);

	  buttonSaveFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/save.gif")));
	  buttonSaveFile.setToolTipText("Saves the current file");
	  buttonSaveFile.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonSaveFile.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonSaveFile.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonSaveFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  saveFile(evt);
		  }
	  });

	  standardToolBar.add(buttonSaveFile);

	  buttonSaveAllFiles.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/save_all.gif")));
	  buttonSaveAllFiles.setToolTipText("Saves all opened files");
	  buttonSaveAllFiles.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonSaveAllFiles.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonSaveAllFiles.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonSaveAllFiles
			  .addActionListener(new java.awt.event.ActionListener() {
				  public void actionPerformed(java.awt.event.ActionEvent evt) {
					  saveAllFiles(evt);
				  }
			  });

	  standardToolBar.add(buttonSaveAllFiles);

	  buttonPrint.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/print.gif")));
	  buttonPrint.setToolTipText("Prints the current file");
	  buttonPrint.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonPrint.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonPrint.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonPrint.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  printFile(evt);
		  }
	  });

	  standardToolBar.add(buttonPrint);

	  // Vertical separators with a fixed 15-pixel width make the visible gaps between button
	  // groups on the toolbar.
	  jSeparator1.setOrientation(SwingConstants.VERTICAL);
	  jSeparator1.setMaximumSize(new java.awt.Dimension(15, 0));
	  jSeparator1.setPreferredSize(new java.awt.Dimension(15, 0));
	  standardToolBar.add(jSeparator1);

	  buttonCopy.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/copy.gif")));
	  buttonCopy.setToolTipText("Copies the selected content to memory (clipboard)");
	  buttonCopy.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonCopy.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonCopy.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonCopy.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  copySelection(evt);
		  }
	  });

	  standardToolBar.add(buttonCopy);

	  buttonCut.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/cut.gif")));
	  buttonCut.setToolTipText("Cut the selected content and copy it to clipboard");
	  buttonCut.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonCut.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonCut.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonCut.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  cutSelection(evt);
		  }
	  });

	  standardToolBar.add(buttonCut);

	  buttonPaste.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/paste.gif")));
	  buttonPaste
			  .setToolTipText("Paste the content from clipbaord to the current position");
	  buttonPaste.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonPaste.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonPaste.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonPaste.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  pasteSelection(evt);
		  }
	  });

	  standardToolBar.add(buttonPaste);

	  jSeparator2.setOrientation(SwingConstants.VERTICAL);
	  jSeparator2.setMaximumSize(new java.awt.Dimension(15, 0));
	  jSeparator2.setPreferredSize(new java.awt.Dimension(15, 0));
	  standardToolBar.add(jSeparator2);

	  buttonSearch.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/find.gif")));
	  buttonSearch.setToolTipText("Search in the current file for some text");
	  buttonSearch.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonSearch.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonSearch.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonSearch.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  searchText(evt);
		  }
	  });

	  standardToolBar.add(buttonSearch);

	  buttonReplace.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/replace.gif")));
	  buttonReplace.setToolTipText("Search and replace some text");
	  buttonReplace.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonReplace.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonReplace.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonReplace.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  replaceText(evt);
		  }
	  });

	  standardToolBar.add(buttonReplace);

	  // The language label and combo sit in a right-aligned panel placed at the end of the
	  // standard toolbar.
	  languagePanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));

	  langLabel.setLabelFor(comboLanguages);
	  langLabel.setText("Language: ");
	  languagePanel.add(langLabel);

	  comboLanguages.setMaximumSize(new java.awt.Dimension(150, 28));
	  comboLanguages.setPreferredSize(new java.awt.Dimension(150, 28));
	  // Fires when the user picks an entry. It also fires when the first label is added to the
	  // empty combo during initPad, because adding to an empty model selects that item.
	  comboLanguages.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeLanguage(evt);
		  }
	  });

	  languagePanel.add(comboLanguages);

	  jSeparator21.setOrientation(SwingConstants.VERTICAL);
	  jSeparator21.setMaximumSize(new java.awt.Dimension(30, 0));
	  jSeparator21.setMinimumSize(new java.awt.Dimension(5, 0));
	  jSeparator21.setPreferredSize(new java.awt.Dimension(30, 0));
	  languagePanel.add(jSeparator21);

	  standardToolBar.add(languagePanel);

	  toolBarPanel.add(standardToolBar, java.awt.BorderLayout.NORTH);

	  styleToolBar.setBorder(new javax.swing.border.EtchedBorder());
	  styleToolBar.setFloatable(false);
	  styleToolBar.setRollover(true);
	  styleToolBar.setMaximumSize(new java.awt.Dimension(294, 30));
	  styleToolBar.setMinimumSize(new java.awt.Dimension(244, 28));
	  styleToolBar.setPreferredSize(new java.awt.Dimension(314, 32));
	  comboFontList.setMaximumSize(new java.awt.Dimension(200, 28));
	  comboFontList.setPreferredSize(new java.awt.Dimension(200, 28));
	  // Also fires when initPad adds the first family name, since that selects it. No tab exists
	  // yet at that moment, so changeFontStyle does nothing.
	  comboFontList.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeFontStyle(evt);
		  }
	  });

	  styleToolBar.add(comboFontList);

	  // The combo is made editable in initPad, so changeFontSize may receive typed text and has to
	  // parse it.
	  comboFontSize.setMaximumSize(new java.awt.Dimension(60, 28));
	  comboFontSize.setPreferredSize(new java.awt.Dimension(60, 28));
	  comboFontSize.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeFontSize(evt);
		  }
	  });

	  styleToolBar.add(comboFontSize);

	  jSeparator3.setOrientation(SwingConstants.VERTICAL);
	  jSeparator3.setMaximumSize(new java.awt.Dimension(50, 0));
	  jSeparator3.setPreferredSize(new java.awt.Dimension(15, 0));
	  styleToolBar.add(jSeparator3);

	  togBoldStyle.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/bold.gif")));
	  togBoldStyle.setToolTipText("Set or unset the selection to bold font style");
	  togBoldStyle.setMaximumSize(new java.awt.Dimension(26, 26));
	  togBoldStyle.setMinimumSize(new java.awt.Dimension(24, 24));
	  togBoldStyle.setPreferredSize(new java.awt.Dimension(28, 28));
	  togBoldStyle.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  makeBold(evt);
		  }
	  });

	  styleToolBar.add(togBoldStyle);

	  jSeparator16.setOrientation(SwingConstants.VERTICAL);
	  jSeparator16.setMaximumSize(new java.awt.Dimension(2, 0));
	  jSeparator16.setMinimumSize(new java.awt.Dimension(2, 0));
	  styleToolBar.add(jSeparator16);

	  togItalicStyle.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/italic.gif")));
	  togItalicStyle.setToolTipText("Sets the selection to italic style");
	  togItalicStyle.setMaximumSize(new java.awt.Dimension(26, 26));
	  togItalicStyle.setMinimumSize(new java.awt.Dimension(24, 24));
	  togItalicStyle.setPreferredSize(new java.awt.Dimension(28, 28));
	  togItalicStyle.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  makeItalic(evt);
		  }
	  });

	  styleToolBar.add(togItalicStyle);

	  jSeparator17.setOrientation(SwingConstants.VERTICAL);
	  jSeparator17.setMaximumSize(new java.awt.Dimension(2, 0));
	  jSeparator17.setMinimumSize(new java.awt.Dimension(2, 0));
	  styleToolBar.add(jSeparator17);

	  togUnderlineStyle.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/underline.gif")));
	  togUnderlineStyle.setToolTipText("Underlines the current selection");
	  togUnderlineStyle.setMaximumSize(new java.awt.Dimension(26, 26));
	  togUnderlineStyle.setMinimumSize(new java.awt.Dimension(24, 24));
	  togUnderlineStyle.setPreferredSize(new java.awt.Dimension(28, 28));
	  togUnderlineStyle.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  makeUnderlined(evt);
		  }
	  });

	  styleToolBar.add(togUnderlineStyle);

	  jSeparator4.setOrientation(SwingConstants.VERTICAL);
	  jSeparator4.setMaximumSize(new java.awt.Dimension(15, 0));
	  jSeparator4.setPreferredSize(new java.awt.Dimension(15, 0));
	  styleToolBar.add(jSeparator4);

	  togAlignLeft.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/align_left.gif")));
	  togAlignLeft.setToolTipText("Align the selected content to the left");
	  togAlignLeft.setMaximumSize(new java.awt.Dimension(26, 26));
	  togAlignLeft.setMinimumSize(new java.awt.Dimension(24, 24));
	  togAlignLeft.setPreferredSize(new java.awt.Dimension(28, 28));
	  togAlignLeft.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  alignLeft(evt);
		  }
	  });

	  styleToolBar.add(togAlignLeft);

	  jSeparator18.setOrientation(SwingConstants.VERTICAL);
	  jSeparator18.setMaximumSize(new java.awt.Dimension(2, 0));
	  jSeparator18.setMinimumSize(new java.awt.Dimension(2, 0));
	  styleToolBar.add(jSeparator18);

	  togAlignCenter.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/align_center.gif")));
	  togAlignCenter.setToolTipText("Align the selectiion to the center");
	  togAlignCenter.setMaximumSize(new java.awt.Dimension(26, 26));
	  togAlignCenter.setMinimumSize(new java.awt.Dimension(24, 24));
	  togAlignCenter.setPreferredSize(new java.awt.Dimension(28, 28));
	  togAlignCenter.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  alignCenter(evt);
		  }
	  });

	  styleToolBar.add(togAlignCenter);

	  jSeparator19.setOrientation(SwingConstants.VERTICAL);
	  jSeparator19.setMaximumSize(new java.awt.Dimension(2, 0));
	  jSeparator19.setMinimumSize(new java.awt.Dimension(2, 0));
	  styleToolBar.add(jSeparator19);

	  togAlignRight.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/style/align_right.gif")));
	  togAlignRight.setToolTipText("Align the selected content to the right");
	  togAlignRight.setMaximumSize(new java.awt.Dimension(26, 26));
	  togAlignRight.setMinimumSize(new java.awt.Dimension(24, 24));
	  togAlignRight.setPreferredSize(new java.awt.Dimension(28, 28));
	  togAlignRight.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  alignRight(evt);
		  }
	  });

	  styleToolBar.add(togAlignRight);

	  jSeparator20.setOrientation(SwingConstants.VERTICAL);
	  jSeparator20.setMaximumSize(new java.awt.Dimension(2, 0));
	  jSeparator20.setMinimumSize(new java.awt.Dimension(2, 0));
	  styleToolBar.add(jSeparator20);

	  jSeparator5.setMaximumSize(new java.awt.Dimension(15, 0));
	  jSeparator5.setPreferredSize(new java.awt.Dimension(15, 0));
	  styleToolBar.add(jSeparator5);

	  buttonInsertImage.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/insert_image.gif")));
	  buttonInsertImage
			  .setToolTipText("Inserts an image from file into the current document");
	  buttonInsertImage.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonInsertImage.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonInsertImage.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonInsertImage.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  insertImage(evt);
		  }
	  });

	  styleToolBar.add(buttonInsertImage);

	  buttonInsertDate.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/insert_date.gif")));
	  buttonInsertDate.setToolTipText("Insert date at the current position");
	  buttonInsertDate.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonInsertDate.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonInsertDate.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonInsertDate.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  insertDate(evt);
		  }
	  });

	  styleToolBar.add(buttonInsertDate);

	  buttonShowKeyboard.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/show_keyboard.gif")));
	  buttonShowKeyboard
			  .setToolTipText("Show the virtual keyboard with current mappings");
	  buttonShowKeyboard.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonShowKeyboard.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonShowKeyboard.setPreferredSize(new java.awt.Dimension(28, 28));
	  buttonShowKeyboard.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  showKeyboard(evt);
		  }
	  });

	  styleToolBar.add(buttonShowKeyboard);

	  jSeparator6.setOrientation(SwingConstants.VERTICAL);
	  jSeparator6.setMaximumSize(new java.awt.Dimension(15, 0));
	  jSeparator6.setPreferredSize(new java.awt.Dimension(15, 0));
	  styleToolBar.add(jSeparator6);

	  buttonEmailClient.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/compose_mail.gif")));
	  buttonEmailClient.setToolTipText("Starts the email program");
	  buttonEmailClient.setMaximumSize(new java.awt.Dimension(26, 26));
	  buttonEmailClient.setMinimumSize(new java.awt.Dimension(24, 24));
	  buttonEmailClient.setPreferredSize(new java.awt.Dimension(28, 28));
	  styleToolBar.add(buttonEmailClient);

	  toolBarPanel.add(styleToolBar, java.awt.BorderLayout.CENTER);

	  getContentPane().add(toolBarPanel, java.awt.BorderLayout.NORTH);

	  // The tab area takes the look and feel's desktop colour from the UIManager defaults.
	  docPanel.setBackground((java.awt.Color) javax.swing.UIManager
			  .getDefaults().get("Desktop.background"));
	  getContentPane().add(docPanel, java.awt.BorderLayout.CENTER);

	  statusPanel.setBorder(new javax.swing.border.EtchedBorder());
	  getContentPane().add(statusPanel, java.awt.BorderLayout.SOUTH);

	  menuBar.setBorder(new javax.swing.border.EtchedBorder());
	  menuFile.setMnemonic('F');
	  menuFile.setText("File");
	  menuNewFile.setMnemonic('N');
	  menuNewFile.setText("New File");
	  menuNewFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/new.gif")));
	  // Ctrl+N is attached to the HTML item, so the keyboard shortcut creates HTML documents like
	  // the toolbar button.
	  mItemNewFileHTML.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemNewFileHTML.setMnemonic('H');
	  mItemNewFileHTML.setText("HTML");
	  mItemNewFileHTML.setIcon(new ImageIcon(""));
	  mItemNewFileHTML.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  newFile(evt);
		  }
	  });

	  menuNewFile.add(mItemNewFileHTML);

	  mItemNewFileRTF.setMnemonic('R');
	  // newFile tells the three New File items apart by comparing the event source with these
	  // fields, not by their text.
	  mItemNewFileRTF.setText("RTF");
	  mItemNewFileRTF.setIcon(new ImageIcon(""));
	  mItemNewFileRTF.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  newFile(evt);
		  }
	  });

	  menuNewFile.add(mItemNewFileRTF);

	  mItemNewFileText.setMnemonic('T');
	  mItemNewFileText.setText("Plain Text");
	  mItemNewFileText.setIcon(new ImageIcon(""));
	  mItemNewFileText.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  newFile(evt);
		  }
	  });

	  menuNewFile.add(mItemNewFileText);

	  menuFile.add(menuNewFile);

	  mItemOpenFile.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemOpenFile.setMnemonic('O');
	  mItemOpenFile.setText("Open File");
	  mItemOpenFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/open.gif")));
	  mItemOpenFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  openFile(evt);
		  }
	  });

	  menuFile.add(mItemOpenFile);

	  menuFile.add(jSeparator7);

	  mItemSaveFile.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_S, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemSaveFile.setMnemonic('S');
	  mItemSaveFile.setText("Save File");
	  mItemSaveFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/save.gif")));
	  mItemSaveFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  saveFile(evt);
		  }
	  });

	  menuFile.add(mItemSaveFile);

	  mItemSaveFileAs.setMnemonic('A');
	  // The leading spaces in item labels pad entries that carry no icon.
	  mItemSaveFileAs.setText("       Save File As");
	  mItemSaveFileAs.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  saveFileAs(evt);
		  }
	  });

	  menuFile.add(mItemSaveFileAs);

	  mItemSaveAllFiles.setMnemonic('I');
	  mItemSaveAllFiles.setText("Save All Files");
	  mItemSaveAllFiles.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/save_all.gif")));
	  mItemSaveAllFiles.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  saveAllFiles(evt);
		  }
	  });

	  menuFile.add(mItemSaveAllFiles);

	  menuExportFile.setMnemonic('X');
	  menuExportFile.setText("Export File To");
	  menuExportFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/new.gif")));
	  mItemExportFileHTML.setMnemonic('H');
	  mItemExportFileHTML.setText("HTML");
	  mItemExportFileHTML.setIcon(new ImageIcon(""));
	  mItemExportFileHTML.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  exportFileToHTML(evt);
		  }
	  });

	  menuExportFile.add(mItemExportFileHTML);

	  mItemExportFileRTF.setMnemonic('R');
	  mItemExportFileRTF.setText("RTF");
	  mItemExportFileRTF.setIcon(new ImageIcon(""));
	  mItemExportFileRTF.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  exportFileToRTF(evt);
		  }
	  });

	  menuExportFile.add(mItemExportFileRTF);

	  mItemExportFileText1.setMnemonic('T');
	  mItemExportFileText1.setText("Plain Text");
	  mItemExportFileText1.setIcon(new ImageIcon(""));
	  mItemExportFileText1.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  exportFileToText(evt);
		  }
	  });

	  menuExportFile.add(mItemExportFileText1);

	  menuFile.add(menuExportFile);

	  menuFile.add(jSeparator8);

	  mItemCloseActiveFile.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemCloseActiveFile.setMnemonic('C');
	  mItemCloseActiveFile.setText("       Close Active File");
	  mItemCloseActiveFile
			  .addActionListener(new java.awt.event.ActionListener() {
				  public void actionPerformed(java.awt.event.ActionEvent evt) {
					  closeActiveFile(evt);
				  }
			  });

	  menuFile.add(mItemCloseActiveFile);

	  // Ctrl+Shift+W closes all tabs. It sits beside Ctrl+W for the active tab, just as Redo uses
	  // Ctrl+Shift+Z beside Undo's Ctrl+Z.
	  mItemCloseAllFiles.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_W, java.awt.event.KeyEvent.CTRL_MASK
                      | java.awt.event.KeyEvent.SHIFT_MASK));
	  mItemCloseAllFiles.setMnemonic('L');
	  mItemCloseAllFiles.setText("       Close All Files");
	  mItemCloseAllFiles.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  closeAllFiles(evt);
		  }
	  });

	  menuFile.add(mItemCloseAllFiles);

	  menuFile.add(jSeparator9);

	  mItemPrintFile.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemPrintFile.setMnemonic('P');
	  mItemPrintFile.setText("Print File");
	  mItemPrintFile.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/file/print.gif")));
	  mItemPrintFile.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  printFile(evt);
		  }
	  });

	  menuFile.add(mItemPrintFile);

	  mItemSendFile.setMnemonic('D');
	  mItemSendFile.setText("       Send File");
	  menuFile.add(mItemSendFile);

	  menuFile.add(jSeparator10);

	  mItemQuit.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemQuit.setMnemonic('Q');
	  mItemQuit.setText("       Quit");
	  mItemQuit.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  quitProgram(evt);
		  }
	  });

	  menuFile.add(mItemQuit);

	  menuFile.add(jSeparator11);

	  menuBar.add(menuFile);

	  menuEdit.setMnemonic('E');
	  menuEdit.setText("Edit");
	  mItemUndo.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemUndo.setMnemonic('U');
	  mItemUndo.setText("       Undo");
	  mItemUndo.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  undo(evt);
		  }
	  });

	  menuEdit.add(mItemUndo);

	  mItemRedo.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.KeyEvent.CTRL_MASK
                      | java.awt.event.KeyEvent.SHIFT_MASK));
	  mItemRedo.setMnemonic('D');
	  mItemRedo.setText("       Redo");
	  mItemRedo.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  redo(evt);
		  }
	  });

	  menuEdit.add(mItemRedo);

	  menuEdit.add(jSeparator12);

	  mItemCopy.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_C, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemCopy.setMnemonic('C');
	  mItemCopy.setText("Copy");
	  mItemCopy.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/copy.gif")));
	  mItemCopy.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  copySelection(evt);
		  }
	  });

	  menuEdit.add(mItemCopy);

	  mItemCut.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_X, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemCut.setMnemonic('U');
	  mItemCut.setText("Cut");
	  mItemCut.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/cut.gif")));
	  mItemCut.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  cutSelection(evt);
		  }
	  });

	  menuEdit.add(mItemCut);

	  mItemPaste.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemPaste.setMnemonic('P');
	  mItemPaste.setText("Paste");
	  mItemPaste.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/paste.gif")));
	  mItemPaste.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  pasteSelection(evt);
		  }
	  });

	  menuEdit.add(mItemPaste);

	  menuEdit.add(jSeparator13);

	  mItemSearch.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_F, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemSearch.setMnemonic('S');
	  mItemSearch.setText("Search");
	  mItemSearch.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/find.gif")));
	  mItemSearch.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  searchText(evt);
		  }
	  });

	  menuEdit.add(mItemSearch);

	  mItemReplace.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_R, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemReplace.setMnemonic('R');
	  mItemReplace.setText("Replace");
	  mItemReplace.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/standard/edit/replace.gif")));
	  mItemReplace.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  replaceText(evt);
		  }
	  });

	  menuEdit.add(mItemReplace);

	  mItemSelectAll.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_A, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemSelectAll.setMnemonic('A');
	  mItemSelectAll.setText("       Select All");
	  mItemSelectAll.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  selectAll(evt);
		  }
	  });

	  menuEdit.add(mItemSelectAll);

	  menuBar.add(menuEdit);

	  menuView.setMnemonic('V');
	  menuView.setText("View");
	  smenuLAF.setText("       Lood And Feel");
	  radioBMetal.setSelected(true);
	  radioBMetal.setText("Metal ( Java )");
	  // These action commands are what changeLAF receives. They are also stored as CurrentLook and
	  // compared in updatePadGUI, so the three places must use the same strings.
	  radioBMetal.setActionCommand("Metal");
	  radioBMetal.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeLAF(evt);
		  }
	  });

	  smenuLAF.add(radioBMetal);

	  radioBMotif.setText("Motif ( Unix )");
	  radioBMotif.setActionCommand("CDE/Motif");
	  radioBMotif.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeLAF(evt);
		  }
	  });

	  smenuLAF.add(radioBMotif);

	  radioBNative.setText("Native OS");
	  radioBNative.setActionCommand("Native");
	  radioBNative.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  changeLAF(evt);
		  }
	  });

	  smenuLAF.add(radioBNative);

	  menuView.add(smenuLAF);

	  smenuVisibility.setText("       Visibility");
	  checkBStandardToolbar.setSelected(true);
	  checkBStandardToolbar.setText("Standard Toolbar");
	  // No action command is set on either check box, so each reports its text ("Standard Toolbar"
	  // or "Style Toolbar"). setToolBarVisibility relies on those exact texts to tell them apart.
	  checkBStandardToolbar.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  setToolBarVisibility(evt);
		  }
	  });

	  smenuVisibility.add(checkBStandardToolbar);

	  checkBStyleToolbar.setSelected(true);
	  checkBStyleToolbar.setText("Style Toolbar");
	  checkBStyleToolbar.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  setToolBarVisibility(evt);
		  }
	  });

	  smenuVisibility.add(checkBStyleToolbar);

	  menuView.add(smenuVisibility);

	  menuBar.add(menuView);

	  menuInsert.setMnemonic('I');
	  menuInsert.setText("Insert");
	  mItemInsertDocument.setMnemonic('D');
	  mItemInsertDocument.setText("       Insert Document");
	  menuInsert.add(mItemInsertDocument);

	  mItemInsertImage.setMnemonic('M');
	  mItemInsertImage.setText("Insert Image");
	  mItemInsertImage.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/insert_image.gif")));
	  mItemInsertImage.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  insertImage(evt);
		  }
	  });

	  menuInsert.add(mItemInsertImage);

	  menuInsert.add(jSeparator14);

	  mItemInsertDate.setMnemonic('D');
	  mItemInsertDate.setText("Insert Date");
	  mItemInsertDate.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/insert_date.gif")));
	  mItemInsertDate.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  insertDate(evt);
		  }
	  });

	  menuInsert.add(mItemInsertDate);

	  menuBar.add(menuInsert);

	  menuDocument.setMnemonic('D');
	  menuDocument.setText("Document");
	  mItemLayout.setMnemonic('L');
	  mItemLayout.setText("       Layout");
	  menuDocument.add(mItemLayout);

	  menuBar.add(menuDocument);

	  menuExtras.setMnemonic('X');
	  menuExtras.setText("Extras");
     mItemShowKeyboard.setAccelerator(javax.swing.KeyStroke.
			  getKeyStroke(java.awt.event.KeyEvent.VK_T, java.awt.event.KeyEvent.CTRL_MASK));
	  mItemShowKeyboard.setMnemonic('K');
	  mItemShowKeyboard.setText("Toggle Keyboard");
	  mItemShowKeyboard.setIcon(new ImageIcon(getClass().getResource(
			  "/resources/images/toolbars/style_extra/others/show_keyboard.gif")));
	  mItemShowKeyboard.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  showKeyboard(evt);
		  }
	  });

	  menuExtras.add(mItemShowKeyboard);

	  menuExtras.add(jSeparator15);

	  mItemOptions.setMnemonic('O');
	  mItemOptions.setText("       Options");
	  menuExtras.add(mItemOptions);

	  menuExtras.add(jSeparator22);

	  mItemViewElementStructure.setText("       View Element Structure");
	  // An explicit command is needed because the label starts with padding spaces, and
	  // viewStructure compares the command with "View Element Structure".
	  mItemViewElementStructure.setActionCommand("View Element Structure");
	  mItemViewElementStructure.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  viewStructure(evt);
		  }
	  });

	  menuExtras.add(mItemViewElementStructure);

     mItemViewBidiStructure.setText("       View Bidi Structure");
     mItemViewBidiStructure.setActionCommand("View Bidi Structure");
     mItemViewBidiStructure.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent evt) {
               viewStructure(evt);
          }
     });

     menuExtras.add(mItemViewBidiStructure);

	  menuBar.add(menuExtras);

	  menuHelp.setMnemonic('H');
	  menuHelp.setText("Help");
	  mItemAbout.setMnemonic('A');
	  mItemAbout.setText("       About");
	  mItemAbout.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(java.awt.event.ActionEvent evt) {
			  showAboutWindow(evt);
		  }
	  });

	  menuHelp.add(mItemAbout);

	  menuBar.add(menuHelp);

	  setJMenuBar(menuBar);

	  pack();
  }

	/**
	 * Opens a separate frame with a tree view of the selected tab's text pane. The element tree is
	 * used for the element item and the bidi tree for any other command.
	 */
	private void viewStructure(ActionEvent evt)
	{
		RabtDocIFrame rabtIFrame = (RabtDocIFrame) docPanel.getSelectedComponent();
		if (rabtIFrame != null)
		{
			JTextPane textPane = rabtIFrame.getRabtTextPane().getTextPane();

			DocumentTreeView treePanel;
			// Matches the action command set on mItemViewElementStructure. Any other command,
			// namely the bidi item, shows the bidi tree.
			if (evt.getActionCommand().equals("View Element Structure"))
			{
				treePanel = new DocumentTreeView(textPane, DocumentTreeView.ElementTree);
			}
			else
			{
				treePanel = new DocumentTreeView(textPane, DocumentTreeView.BidiTree);
			}
			// DocumentTreeView builds its own frame, and this code only shows it.
			javax.swing.JFrame frame = treePanel.getFrame();
			frame.show();
		}

	}

	/**
	 * Points the shared find/replace dialog at the selected tab's pane and shows it. These are the
	 * same steps as searchText, so both entries open one dialog.
	 */
	private void replaceText(ActionEvent evt)
	{
		RabtDocIFrame rabtIFrame = (RabtDocIFrame) docPanel
				.getSelectedComponent();

		if (rabtIFrame != null)
		{
			JTextPane textPane = rabtIFrame.getRabtTextPane().getTextPane();
			searchDialog.setDocumentPane(textPane);
			searchDialog.dialogFrame.show();
		}
	}

	/**
	 * Retargets the shared dialog on every call, so searching after switching tabs works on the
	 * newly selected document.
	 */
	private void searchText(ActionEvent evt)
	{
		RabtDocIFrame rabtIFrame = (RabtDocIFrame) docPanel
				.getSelectedComponent();

		if (rabtIFrame != null)
		{
			JTextPane textPane = rabtIFrame.getRabtTextPane().getTextPane();
			searchDialog.setDocumentPane(textPane);
			searchDialog.dialogFrame.show();
		}
	}

   /**
    * Closes tabs one at a time, each with its own save question. The loop reads the selected tab
    * again after every removal, because removing the selected tab moves the selection to another
    * tab. It stops once no tab is left and the selection becomes null.
    */
   private void closeAllFiles( ActionEvent evt )
   {
		  for ( RabtDocIFrame rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent() ;
				  rabtIFrame != null ;
				  rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent() )
		  {
			  closeActiveFileFromFrame( rabtIFrame );
		  }
   }


   /**
    * Closes whichever tab is selected, which is null when none is open. Package-visible so that
    * classes outside this file in the same package can reach it.
    */
   final void closeActiveFile( ActionEvent evt )
   {
		RabtDocIFrame rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();
		closeActiveFileFromFrame( rabtIFrame );
   }


     /**
      * Switches the input method to the locale stored on the chosen label, then returns focus to
      * the editor so typing carries on there. The Locale is built from as many parts as are
      * non-null. For example, the Default label on an en_US system holds "en", "US" and an empty
      * but non-null variant, so the three-argument form is used.
      */
     private void changeLanguage(ActionEvent evt)
     {
          RabtLabel                label;
          Locale              newLocale = null;
          String              localeCode;
          String              localeCountry;
          String              localeVariant;
          InputContext        ic;

          label = (RabtLabel)comboLanguages.getSelectedItem();
          localeCode = (String)label.getClientProperty("LocaleName");
          localeCountry = (String)label.getClientProperty("LocaleCountry");
          localeVariant = (String)label.getClientProperty("LocaleVariant");

          if ( localeCode != null && localeCountry != null && localeVariant != null )
          {
               newLocale = new Locale( localeCode, localeCountry, localeVariant );
          }
          else if ( localeCode != null && localeCountry != null )
          {
               newLocale = new Locale( localeCode, localeCountry );
          }
          else if ( localeCode != null )
          {
               newLocale = new Locale( localeCode );
          }
          // The input context is the frame's own. Selecting a locale here picks the input method
          // used for text typed into the panes.
          ic = getInputContext();
          ic.selectInputMethod( newLocale );
          RabtDocIFrame rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().getTextPane().requestFocus();
          }
     }

     /**
      * Asks for a target file, starting in currDir, and exports the selected tab through its text
      * pane with format code 10. The HTML and RTF exports pass 20 and 30. The dialog is shown
      * before the tab check, and currDir moves only when there is both a tab and a chosen file.
      */
     private void exportFileToText( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;
          File           file = null;

          file = Load.openFileDialog( this, currDir, 1 );
          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null && file != null )
          {
               rabtIFrame.getRabtTextPane().exportFile( file, 10 );
               currDir = file.getParentFile();
          }
     }

     /**
      * The RTF export follows the same steps as the text export, with code 30.
      */
     private void exportFileToRTF( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;
          File           file = null;

          logger.info("exporting to rtf..");
          file = Load.openFileDialog( this, currDir, 1 );
          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null && file != null )
          {
               rabtIFrame.getRabtTextPane().exportFile( file, 30 );
               currDir = file.getParentFile();
          }
     }

     /**
      * The HTML export follows the same steps, with code 20.
      */
     private void exportFileToHTML( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;
          File           file = null;

          logger.info("exporting to html..");
          file = Load.openFileDialog( this, currDir, 1 );
          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null && file != null )
          {
               rabtIFrame.getRabtTextPane().exportFile( file, 20 );
               currDir = file.getParentFile();
          }
     }

     /**
      * Runs Save As on the selected tab, then sets the tab tooltip to the stored SavedFilePath. If
      * the dialog was cancelled, that property keeps its earlier value, which is null for a tab
      * never saved.
      */
     private void saveFileAs( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;
          int            selectedIndex;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();
          saveFileAsFromFrame( rabtIFrame );
          if ( rabtIFrame != null )
          {
               selectedIndex = docPanel.indexOfComponent( rabtIFrame );
               docPanel.setToolTipTextAt(  selectedIndex, (String)rabtIFrame.getClientProperty( "SavedFilePath" ) );
               rabtIFrame.getRabtTextPane().requestFocus();
          }
     }

     /**
      * Undo and redo go to the selected tab's text pane, which receives the event unchanged.
      */
     private void redo( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().redo( evt );
          }
     }

     private void undo( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().undo( evt );
          }
     }

     /**
      * Clipboard actions all go to the selected tab's pane and do nothing when no tab is open.
      */
     private void pasteSelection( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().pasteSelection( evt );
          }
     }

     private void cutSelection( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().cutSelection( evt );
          }
     }

     private void copySelection( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().copySelection( evt );
          }
     }

     /**
      * Toggle buttons delegate to the pane. caretUpdate sets their selected state again on the
      * next caret move, so the button reflects the text rather than the last click.
      */
     private void makeBold( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setBold( evt );
          }
     }

     /**
      * Inserts an image file at the caret of the selected tab. The chooser starts in currImgDir
      * and is centred by View.setLocationToMid.
      */
     private void insertImage( ActionEvent evt )
     {
          RabtDocIFrame       rabtIFrame = null;
		  RabtFileChooser	  fd = null;
          int                 returnVal;
          JTextPane           editor;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();
          if ( rabtIFrame != null )
          {
			  fd = new RabtFileChooser();
			  View.setLocationToMid( fd );
			  fd.setCurrentDirectory( currImgDir );
			  fd.setApproveButtonText( "Insert" );
			  fd.setApproveButtonMnemonic( KeyEvent.VK_I );
			  // The previewImages reference is handed over, so any change the chooser makes to it
			  // is what saveProperties stores.
			  returnVal = fd.showImageChooser( this, "Insert a bitmap file !", previewImages );

			  // A file may be selected even when the dialog was not approved. The image is
			  // inserted only on APPROVE_OPTION, but currImgDir follows the chooser's folder in
			  // both cases.
			  if (fd.getSelectedFile() != null)
			  {
				  editor = rabtIFrame.getRabtTextPane().getTextPane();

				  if (returnVal == JFileChooser.APPROVE_OPTION)
				  {
					  rabtIFrame.getRabtTextPane().insertImage(editor, fd.getSelectedFile().getAbsolutePath());
				  }
				  currImgDir = fd.getCurrentDirectory();
			  }
               fd = null;
		  }
     }

     /**
      * Toggles the on-screen keyboard, which works only when the active input method exposes a
      * RabtControlObjectImpl. Any other control object, including null, leads to the message
      * instead.
      */
     private void showKeyboard( ActionEvent evt )
     {
          InputContext   ic;
          Object         imObj;

          ic = getInputContext();
          imObj = ic.getInputMethodControlObject();

          if ( imObj instanceof RabtInputMethod.RabtControlObjectImpl )
          {
               RabtInputMethod.RabtControlObjectImpl    contr;

               contr = (RabtInputMethod.RabtControlObjectImpl)imObj;
               contr.toggleVKeyboard();
          }
          else
          {
               String message = "Current input method does not support VirtualKeyboard";
               JOptionPane.showMessageDialog( null, message );
          }
     }

     /**
      * Shows or hides the calendar frame built in initPad. The stored flag is flipped first, so
      * two presses return it to hidden.
      */
     private void insertDate( ActionEvent evt )
     {
          calnedarVisible = !calnedarVisible;
          calendarFrame.setVisible( calnedarVisible );
     }

     /**
      * Applies the family chosen in comboFontList to the selected tab through its text pane.
      */
     private void changeFontStyle(ActionEvent evt)
     {
          RabtDocIFrame rabtIFrame = null;
          JTextPane     editor;
          String        fontName;

          fontName = (String)comboFontList.getSelectedItem();
          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               editor = rabtIFrame.getRabtTextPane().getTextPane();
               rabtIFrame.getRabtTextPane().changeFont( editor, fontName );
          }
     }

     /**
      * Reads the size combo, which may hold typed text because it is editable, and parses it as
      * base ten. For example, "18" applies size 18, while "18.5", empty text or a null selection
      * makes parseInt throw NumberFormatException. That exception produces the message and a log
      * entry, and nothing is changed.
      */
     private void changeFontSize(ActionEvent evt)
     {
          RabtDocIFrame     rabtIFrame = null;
          JTextPane         editor;
          int               intSize;
          String            fontSize;
          String            message;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
			try
			{
			    fontSize = (String)comboFontSize.getSelectedItem();
			    intSize = Integer.parseInt( fontSize, 10 );
			    editor = rabtIFrame.getRabtTextPane().getTextPane();
			    rabtIFrame.getRabtTextPane().changeFontSize( editor, intSize );
			}

			catch (NumberFormatException exp)
			{
				message = "Incorrect font size entered, please try again.";
				JOptionPane.showMessageDialog( null, message );
				logger.warning( "Incorrect font size entered, please try again." );
				logger.info( exp.getMessage() );
			}
          }
     }

     /**
      * Shows the window created at start-up, so it depends on ShowSplash having been true when the
      * frame was built.
      */
     private void showAboutWindow( ActionEvent evt )
     {
          SplashWindow.showSplash( aboutWindow );
     }

     /** Shows or hides the toolbar named by the check box's action command, following its state. */

     private void setToolBarVisibility( ActionEvent evt )
     {
          JCheckBoxMenuItem chbMenuItem;

          chbMenuItem = (JCheckBoxMenuItem)evt.getSource();

          if ( evt.getActionCommand().equals( "Standard Toolbar" ) )
          {
               standardToolBar.setVisible( chbMenuItem.getState() );
          }

          if( evt.getActionCommand().equals( "Style Toolbar" ) )
          {
               styleToolBar.setVisible( chbMenuItem.getState() );
          }

          // Re-lays out the frame so the remaining components take up or give back the toolbar's
          // space.
          validate();
     }

     /**
      * Applies the look named by the radio item's action command. currentLAF changes only when
      * View.changeLook returns true, so a failed switch leaves the earlier name to be saved.
      */
     private void changeLAF( ActionEvent evt )
     {
          String   commandString;

          commandString = new String( evt.getActionCommand() );
          logger.info( "Changing LAF to " + commandString );

          if ( View.changeLook( this, commandString, currentLAF ) )
          {
               currentLAF = commandString;
          }
          commandString = null;
     }

     /**
      * Saves settings and the recent-files list, then ends the JVM. These are the same steps
      * exitForm takes for window closing.
      */
     private void quitProgram( ActionEvent evt )
     {
          logger.info( "Quitting current session" );
          saveProperties();
          System.exit(0);
     }


     /**
      * Alignment toggles delegate to the pane. The ButtonGroup built in initPad keeps only one of
      * them selected.
      */
     private void alignRight( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame;

          rabtIFrame= (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setAlignmentRight( evt );
          }
     }

     private void alignCenter( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame;

          rabtIFrame= (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setAlignmentCenter( evt );
          }
     }

     private void alignLeft( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame;

          rabtIFrame= (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setAlignmentLeft( evt );
          }
     }

     private void makeUnderlined( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setUnderline( evt );
          }
     }

     private void makeItalic( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().setItalic( evt );
          }
     }

     /**
      * Prints the selected tab's text pane through a new DocumentRenderer.
      */
     private void printFile(ActionEvent evt)
     {
          DocumentRenderer   renderer;
          RabtDocIFrame        rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();

          if ( rabtIFrame != null )
          {
               renderer = new DocumentRenderer();
               renderer.print( rabtIFrame.getRabtTextPane().getTextPane() );
          }
     }

     /**
      * Saves every tab in index order. Each tab without a SavedFilePath opens the Save As dialog
      * through saveFileFromFrame, so several dialogs may appear in sequence.
      */
     private void saveAllFiles( ActionEvent evt )
     {
          int                  frames;
          int                  current;
          RabtDocIFrame     rabtIFrame = null;

          // first get number of opened tabs...
          frames = docPanel.getComponentCount();

          for ( current = 0 ; current < frames ; current++ )
          {
               rabtIFrame = (RabtDocIFrame)docPanel.getComponentAt( current );
               this.saveFileFromFrame( rabtIFrame );
          }
     }

     /**
      * Saves the selected tab to its stored path, or goes through Save As when there is none.
      */
     private void saveFile( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();
          saveFileFromFrame( rabtIFrame );
     }

     /**
      * Opens a file through the pane's dialog. When a frame comes back, the new tab's tooltip
      * shows the full path.
      */
     private void openFile(ActionEvent evt)
     {
          RabtDocIFrame  docFrame = null;
          int            selectedTab;

          docFrame = openFileFromPath( null );
          if ( docFrame != null )
          {
               selectedTab = docPanel.indexOfComponent( docFrame );
               docPanel.setToolTipTextAt(  selectedTab, (String)docFrame.getClientProperty( "SavedFilePath" ) );
          }
     }

     /**
      * Chooses the document type from the clicked item: RTF or plain text for those two menu
      * items, HTML for everything else. When the source is not a JMenuItem, as with the toolbar
      * button, the cast fails, source stays null and the HTML branch is taken.
      */
     private void newFile(ActionEvent evt)
     {
          RabtDocIFrame     docFrame = null;
          JMenuItem         source   = null;

          try
          {
               source = (JMenuItem)evt.getSource();
          }
          catch ( ClassCastException exp )
          { }

          if ( source == mItemNewFileRTF )
          {
               docFrame = new RabtDocIFrame( "text/rtf" );
          }
          else if ( source == mItemNewFileText )
          {
               docFrame = new RabtDocIFrame( "text/plain" );
          }
          else
          {
               docFrame = new RabtDocIFrame( "text/html" );
          }
          changeInternalFrame( docFrame, null );
     }

     private void selectAll( ActionEvent evt )
     {
          RabtDocIFrame  rabtIFrame = null;

          rabtIFrame = (RabtDocIFrame)docPanel.getSelectedComponent();
          if ( rabtIFrame != null )
          {
               rabtIFrame.getRabtTextPane().selectAll( evt );
          }
     }

     /**
      * Called for window closing. It saves settings and exits in the same way as the Quit item.
      */
     final void exitForm(WindowEvent evt)
     {
          logger.info( "Quitting current session" );
          saveProperties();
          System.exit(0);
     }

     /**
      * Opens a file into a new HTML-typed frame and returns that frame, or null when no file
      * results. With a null path the pane shows its open dialog from currDir; with a path the file
      * is read directly. On success the path is stored as SavedFilePath, the tab is added under
      * the file name, and the recent slot at openingFilePosition is overwritten. For example, with
      * 4 slots and position 3, slot "3" is replaced and the position becomes 0.
      */
     private RabtDocIFrame openFileFromPath( String p_path )
     {
          RabtDocIFrame  docFrame = null;
          File           file     = null;

          docFrame = new RabtDocIFrame("text/html");

          if ( p_path == null )
          {
               file = docFrame.getRabtTextPane().openFile( currDir );
          }
          else
          {
               file = new File( p_path );
               // The return value of openFileFromStream is not checked here, and file is already
               // non-null, so this branch always goes on to add a tab.
               docFrame.getRabtTextPane().openFileFromStream( file );
          }

          if (file != null)
          {
               logger.info( "request file to open is " + file.getAbsolutePath() );
               docFrame.putClientProperty("SavedFilePath", file.getAbsolutePath());
               currDir = file.getParentFile();
               changeInternalFrame(docFrame, file.getName());
               // The slot item was created in initPad. This overwrites its text and properties, so
               // the oldest entry is replaced, ring-buffer style.
               JMenuItem   fileMenuItem = (JMenuItem)openedFilesList.get( "" + openingFilePosition );

               fileMenuItem.setText( file.getName() );
               fileMenuItem.putClientProperty( "FileName", file.getName() );
               fileMenuItem.putClientProperty( "FilePath", file.getAbsolutePath() );
               openingFilePosition = ++openingFilePosition % maxOpenedFiles;
          }
          else
          {
               docFrame = null;
          }
          file = null;
          return docFrame;
     }

     // this method is performed when a previously closed file is to be opened again
     private void openClosedFile( ActionEvent evt )
     {
          JMenuItem         fileMenu;
          RabtDocIFrame     docFrame;
          int               selIndex;

          fileMenu = (JMenuItem)evt.getSource();
          if (!fileMenu.getText().equals( "< empty >" ))
          {
               docFrame = openFileFromPath( (String)fileMenu.getClientProperty( "FilePath" ) );
               selIndex = docPanel.indexOfComponent( docFrame );
               docPanel.setToolTipTextAt(  selIndex, (String)docFrame.getClientProperty( "SavedFilePath" ) );
          }
     }

     /**
      * Asks whether to save and then removes the tab. saveFile(null) saves the selected tab; every
      * caller in this class passes the selected tab, so that is the same frame. Answering No or
      * closing the dialog removes the tab without saving.
      */
     private void closeActiveFileFromFrame( RabtDocIFrame frame )
     {
          RabtDocIFrame   rabtIFrame = frame;
		  int	   value = JOptionPane.showConfirmDialog(
			  this, "Do you want to store the current file?",
			  "Saveing the File", JOptionPane.YES_NO_OPTION );

		  if( value == JOptionPane.YES_OPTION )
			  this.saveFile( null );

          docPanel.remove( rabtIFrame );
          rabtIFrame = null;
     }

	/**
	 * A frame that has a SavedFilePath is written straight to that file. Otherwise the Save As
	 * dialog runs. A null frame does nothing.
	 */
	private final void saveFileFromFrame(RabtDocIFrame frame)
	{
		RabtDocIFrame rabtIFrame = frame;
		String filePath = null;

		if(rabtIFrame != null)
		{
			filePath = (String) rabtIFrame.getClientProperty("SavedFilePath");

			if(filePath != null)
			{
				File saveFile = new File(filePath);

				rabtIFrame.getRabtTextPane().saveFile(saveFile);
				saveFile = null;
				rabtIFrame.getRabtTextPane().requestFocus();

			}
			else
			{
				saveFileAsFromFrame(frame);
			}
			filePath = null;
		}
	}

	/**
	 * Shows the pane's Save As dialog, starting in currDir and titled with the tab's current name.
	 * The tab title, currDir and SavedFilePath change only when the returned File exists as a
	 * regular file, so a cancel leaves all three unchanged.
	 */
	private final void saveFileAsFromFrame(RabtDocIFrame frame)
	{
		RabtDocIFrame rabtIFrame = frame;
		int selectedIndex = docPanel.indexOfComponent(rabtIFrame);

		if(rabtIFrame != null)
		{
			File savedFile = rabtIFrame.getRabtTextPane().saveFileAs(currDir, "Saving File \"" + docPanel.getTitleAt(selectedIndex) + "\"");

			if((savedFile != null) && (savedFile.isFile()))
			{
				currDir = savedFile.getParentFile();
				docPanel.setTitleAt(selectedIndex, savedFile.getName());
				rabtIFrame.putClientProperty("SavedFilePath", savedFile.getAbsolutePath());

			}
			savedFile = null;
		}
	}

	/**
	 * Every document tab is set up here: closable, maximizable, caret listener and close
	 * listener. The new tab is then selected.
	 */
	public final void changeInternalFrame(JInternalFrame frame, String tabTitle)
	{
		RabtDocIFrame docFrame = null;

		docFrame = (RabtDocIFrame) frame;

		docFrame.setClosable(true);
		docFrame.setMaximizable(true);
		// Registering this frame on each new pane makes caretUpdate run for every tab. caretUpdate
		// always reads the selected tab, which is the one receiving caret moves.
		docFrame.getRabtTextPane().getTextPane().addCaretListener(this);
		docFrame.addInternalFrameListener(new DocFrameCloseListener(this));


		if(tabTitle == null)
		{
			// The title uses the counter and then increments it, so the first untitled tab is
			// Untiteled0.
			docPanel.addTab(UNNAMED_FILE + fileCounter++, docFrame);
		}
		else
		{
			docPanel.addTab(tabTitle, docFrame);
		}
		// Selecting the new tab makes it the target of every handler that reads
		// getSelectedComponent.
		docPanel.setSelectedComponent(docFrame);
	}

     /**
      * Registers fonts so that documents and the font combo can use them. Three bundled TrueType
      * files come from the classpath, and then every .ttf file in the user's fonts folder is read.
      * One try block covers all three bundled fonts, so a failure in the first skips the other
      * two. Each user font file has its own try, so a bad file is only logged and the loop goes
      * on.
      */
     private void initializeResources()
     {
          logger.info("Initializing resources");
          try
          {
               InputStream      fontStream;

               fontStream = getClass().getResourceAsStream( "/resources/fonts/Naqsh.ttf" );
               if ( fontStream != null )
               {
                    logger.info( "Adding font from file /resources/fonts/Naqsh.ttf" );
                    // Creating the Font alone is not enough. registerFont makes it available to
                    // later family-name lookups and font-by-name use.
                    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont( Font.createFont( Font.TRUETYPE_FONT, fontStream ) );
                    fontStream.close();
               }

               fontStream = getClass().getResourceAsStream( "/resources/fonts/Tehreer 1.1.0.ttf" );
               if ( fontStream != null )
               {
                    logger.info( "Adding font from file /resources/fonts/Tehreer 1.1.0.ttf" );
                    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont( Font.createFont( Font.TRUETYPE_FONT, fontStream ) );
                    fontStream.close();
               }

               fontStream = getClass().getResourceAsStream( "/resources/fonts/nafees_naksh.ttf" );
               if ( fontStream != null )
               {
                    logger.info( "Adding font from file /resources/fonts/nafees_naksh.ttf" );
                    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont( Font.createFont( Font.TRUETYPE_FONT, fontStream ) );
                    fontStream.close();
               }
          }
          catch (Exception e)
          {
			  logger.warning( "error reading from font stream." );
          }

		RabtFileFilter	filter = new RabtFileFilter( "Rapt Fonts" );
		File[]			fontFiles;
		BufferedInputStream	bis = null;

		// The filter admits .ttf files, so other files in the fonts folder are skipped.
		filter.addFileExtention( "ttf", "true type fonts" );
		fontFiles = fontsFolder.listFiles( filter );

		for ( int i = 0 ; i < fontFiles.length ; i++ )
		{
			try
			{
				logger.info( "Adding font from file " + fontFiles[ i ].getAbsolutePath() );
				bis = new BufferedInputStream( new FileInputStream( fontFiles[ i ] ) );
				GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont( Font.createFont( Font.TRUETYPE_FONT, bis ) );
			}
			catch ( IOException io )
			{
				logger.info( "Could not create font from file " + fontFiles[ i ].getAbsolutePath() );
			}
			catch ( FontFormatException exp )
			{
				logger.info( "Unexpected font file format in file " + fontFiles[ i ].getAbsolutePath() );
			}
			finally
			{
				try
				{
					// Closes the stream opened for this file whether or not registering it
					// succeeded.
					if ( bis != null ) bis.close();
				}
				catch ( IOException e ) { }
			}
		}
		bis = null;
		fontFiles = null;
     }

     /**
      * Finishes set-up after the widgets exist. It fills the font and size combos, groups the
      * toggles and radio items, opens the first blank tab, builds the hidden calendar frame, fills
      * the language combo from the input method, creates the shared find/replace dialog, and
      * builds the recent-file items. The combos are filled before the first tab exists, so the
      * action events this triggers find no tab and change nothing.
      */
     protected final void initPad()
     {
          logger.info("Initializing RabtPad");
		  RabtDocIFrame docFrame;
		  RabtCalendarPanel calendar;
		  Locale defLocale;
		  GraphicsEnvironment gEnv;
		  InputContext ic;
		  Object imObj;
		  JMenuItem fileMenuItem;

          // Both counters are reset here, so the first blank tab is numbered 0 and the ring starts
          // at slot 0.
          fileCounter  = 0;
          openingFilePosition = 0;

		  gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		  systemFonts = gEnv.getAvailableFontFamilyNames();

		  for (int i = 0; i < systemFonts.length; i++)
		  {
			  comboFontList.addItem(systemFonts[i]);
		  }

		  comboFontList.setRenderer(new FontListRenderer());
		  // Sizes run from 6 to 100 in steps of 2, which gives 48 entries. The editable combo also
		  // accepts values outside that list.
		  for (int i = 6; i <= 100; i = i + 2)
		  {
			  comboFontSize.addItem("" + i);
		  }
		  // Selecting 14 fires changeFontSize, but with no tab open yet it has no effect.
		  comboFontSize.setSelectedItem("14");
		  comboFontSize.setEditable(true);

		  GroupAlignButtons = new ButtonGroup();
		  GroupAlignButtons.add(togAlignCenter);
		  GroupAlignButtons.add(togAlignLeft);
		  GroupAlignButtons.add(togAlignRight);

		  GroupLAF = new ButtonGroup();

		  // Only one look radio item can be selected. Metal was selected in initComponents, so it
		  // stays selected unless updatePadGUI picks another.
		  GroupLAF.add(this.radioBMetal);
		  GroupLAF.add(this.radioBMotif);
		  GroupLAF.add(this.radioBNative);

		  // Every start opens with one empty HTML tab named Untiteled0.
		  docFrame = new RabtDocIFrame("text/html");
		  changeInternalFrame(docFrame, null);

		  // The calendar is built for the current date and left hidden until insertDate shows it.
		  calendar = new RabtCalendarPanel(new GregorianCalendar());

		  calendarFrame = new JFrame("Calendar");
		  calendarFrame.getContentPane().add(calendar, "Center");
		  calendarFrame.setResizable(false);
		  calendarFrame.pack();
		  calnedarVisible = false;
		  // The calendar's window listener receives this frame.
		  calendarFrame.addWindowListener(new CalendarWindowListener(this));
		  View.setLocationToMid(calendarFrame);

          // Now we have to add the locales details to the combo box.
          // This information is stored in the InputMethodControlObject
          ic = getInputContext();

          // Selecting Urdu/Pakistan both switches to the Rabt input method and reports whether one
          // is available. The language combo is only set up when this returns true.
          if ( ic.selectInputMethod( new Locale( "ur", "pk" ) ) )
          {
               // The control object belongs to whichever input method the Urdu selection
               // activated. Only a RabtControlObjectImpl can provide the locale tables.
               imObj = ic.getInputMethodControlObject();
               defLocale = Locale.getDefault();
               if ( imObj instanceof RabtInputMethod.RabtControlObjectImpl )
               {
                    RabtInputMethod.RabtControlObjectImpl    contr;
                    RabtLabel                                defaultLabel;

                    contr = (RabtInputMethod.RabtControlObjectImpl)imObj;
                    // Supported locales are keyed by locale code. The matching details
                    // (description, country, variant) come from a second table under the same
                    // code.
                    rabtLocales = contr.getSupportedLocales();

                    Hashtable                          localePros = contr.getLocalesTable();
                    Enumeration                        e = rabtLocales.keys();
                    Hashtable                          specificInfos;
                    RabtLabel                          locLabel;
                    String                             locCode;
                    String                             locName = null;
                    String                             country = null;
                    String                             variant = null;
                    String                             labText;
                    // The first entry stands for the JVM default locale, so choosing it switches
                    // input back to the platform's usual method.
                    defaultLabel = new RabtLabel( "Default" );
                    defaultLabel.putClientProperty( "LocaleName", defLocale.getLanguage() );
                    defaultLabel.putClientProperty( "LocaleCountry", defLocale.getCountry() );
                    defaultLabel.putClientProperty( "LocaleVariant", defLocale.getVariant() );
                    comboLanguages.addItem( defaultLabel );

                    // Adds one label per supported code, using its LocaleDesc as the text and
                    // storing code, country and variant for changeLanguage. The order follows the
                    // Hashtable's enumeration, not any sorting.
                    while( e.hasMoreElements() )
                    {
                         locCode = (String)e.nextElement();
                         specificInfos = (Hashtable)localePros.get( locCode );
                         labText = (String)specificInfos.get( "LocaleDesc" );
                         country = (String)specificInfos.get( "LocaleCountry" );
                         variant = (String)specificInfos.get( "LocaleVariant" );
                         locLabel = new RabtLabel( labText );
                         locLabel.putClientProperty( "LocaleName", locCode );
                         locLabel.putClientProperty( "LocaleCountry", country );
                         locLabel.putClientProperty( "LocaleVariant", variant );
                         comboLanguages.addItem( locLabel );
                    }
               }
               // Switches input back to the default locale, so the Urdu selection above serves
               // only to reach the control object.
               ic.selectInputMethod( defLocale );
          }
          // Created after the first tab exists. Search and replace fail to find a dialog until
          // this line has run.
          searchDialog = new FindReplaceDialog();

          try
          {
               // Now we have to add the last opened files to the File menu
               String         fileName;
               String         filePath;

               // A missing MaxOpenedFilesList falls back to the default "4". A non-numeric value
               // throws, and the catch below skips building any recent-file items.
               maxOpenedFiles = Integer.parseInt( applicationProps.getProperty("MaxOpenedFilesList") );

               for ( int currentFile = 0 ; currentFile < maxOpenedFiles ; currentFile++ )
               {
                    fileName = applicationProps.getProperty( "FileName_" + currentFile );
                    filePath = applicationProps.getProperty( "FilePath_" + currentFile );

                    fileMenuItem = new JMenuItem();

                    // A slot is filled only when both its name and its path were saved. Otherwise
                    // the placeholder text marks it as empty for openClosedFile and
                    // saveProperties.
                    if ( fileName != null && filePath != null )
                    {
                         fileMenuItem.setText( fileName );
                         fileMenuItem.putClientProperty( "FileName", fileName );
                         fileMenuItem.putClientProperty( "FilePath", filePath );
                    }
                    else
                    {
                         fileMenuItem.setText( "< empty >" );
                    }

                    fileMenuItem.addActionListener( new ActionListener()
                    {
                         public void actionPerformed( ActionEvent evt )
                         {
										 openClosedFile(evt);
                         }
                    });
                    // The recent items are appended at the end of the File menu, after the Quit
                    // entry and its trailing separator.
                    menuFile.add( fileMenuItem );
                    // Stores each item under its slot number, so slot n matches FileName_n and
                    // FilePath_n when saving. After the loop the position has wrapped back to 0.
                    openedFilesList.put( "" + openingFilePosition, fileMenuItem );
                    openingFilePosition = ++openingFilePosition % maxOpenedFiles;
               }

          }
          catch (NumberFormatException exp)
          {
               logger.warning("number for maximum opened files list is not in proper format.");
				  logger.warning(exp.getMessage());
          }
     }

     /** creates a folder and returns the newly created folder */
     private final File createFolder( File p_parent, String p_child )
     {
          // Returns the File for the child folder whether or not it exists afterwards. A failed
          // mkdir is reported in a dialog and the log, not through the return value.
          File                 childFolder = null;
          String               message;

          // With a parent given, the child is created only if the parent already exists. mkdir
          // creates a single level, so a missing parent leaves the child uncreated with no
          // message.
          if ( p_parent != null )
          {
               childFolder = new File(p_parent, p_child);
               if (p_parent.exists())
               {
                    if (!childFolder.exists())
                    {
                         if (!childFolder.mkdir())
                         {
                              message = "Could not create folder under: "+ENDLINE + childFolder.getAbsolutePath();
                              JOptionPane.showMessageDialog(null, message);
                              logger.warning( message );
                         }
                         else
                         {
                              logger.info( "New folder created under " + childFolder.getAbsolutePath() );
                         }
                    }
               }
          }
          else
          {
               // Without a parent, the child name is resolved against the working directory.
               childFolder = new File( p_child );

               if ( !childFolder.exists() )
               {
                    if ( !childFolder.mkdir() )
                    {
                         message = "Could not create folder under: "+ENDLINE + childFolder.getAbsolutePath();
                         JOptionPane.showMessageDialog( null, message );
                         logger.warning( message );
                    }
                    else
                    {
                         logger.info( "New folder created under "+childFolder.getAbsolutePath() );
                    }
               }
          }
          return  childFolder;
     }

     /**
      * Fills the built-in defaults, ensures the .rabtPad, mappings and fonts folders exist under
      * the user's home, then loads rabt.prop over the defaults. Afterwards it copies the folder,
      * look, preview and splash settings into static fields. On a first run the file is missing,
      * so the load fails, the failure is logged and every value comes from the defaults.
      */
     private final void initPropoerties()
     {
          logger.entering("RabtPad", "initProperties");
          defaultProps       = new Properties();
          openedFilesList    = new Properties();
          homeFolderPath          = System.getProperty("user.home");
          homeFolder              = new File( homeFolderPath );
          defaultProps.put( "MaxOpenedFilesList", "4" );
          defaultProps.put( "CurrentDirectory", homeFolderPath );
          defaultProps.put( "CurrentImageDirectory", homeFolderPath );
          defaultProps.put( "CurrentLook", "Metal" );
          defaultProps.put( "StandardToolbar_visible", "true" );
          defaultProps.put( "StyleToolbar_visible", "true" );
		  defaultProps.put( "PreviewImages", "true" );
		  defaultProps.put( "ShowSplash", "true" );

		  // The mappings and fonts folders are created inside this one. If it could not be
		  // created, they cannot be either.
		  File refRabtFolder = createFolder( homeFolder, ".rabtPad" );

		  mappingsFolder	= createFolder( refRabtFolder, "mappings" );
		  fontsFolder		= createFolder( refRabtFolder, "fonts" );

		  // now read the property file and initialize the application

		  BufferedInputStream   in = null;
		  File                  refPropFile = new File( homeFolder, ".rabtPad" + FILESEPARATOR + "rabt.prop" );

		  // Lookups fall back to defaultProps, so keys absent from the file still return their
		  // built-in values.
		  applicationProps = new Properties( defaultProps );
		  try
		  {
			  in = new BufferedInputStream( new FileInputStream( refPropFile ) );
			  applicationProps.load( in );
		  }
		  catch ( IOException exp )
		  {
			  logger.severe( "Couldnt not read property file." );
			  logger.severe( "Using default properties." );
		  }
		  finally
		  {
			  if ( in!=null)
			  {
				  try
				  {
					  in.close();
				  }
				  catch ( IOException e ) { }
				  in = null;
			  }
		  }
		  currDir = new File( applicationProps.getProperty( "CurrentDirectory" ) );
		  currImgDir = new File( applicationProps.getProperty( "CurrentImageDirectory" ) );
		  currentLAF  = new String( applicationProps.getProperty( "CurrentLook" ) );
		  // Boolean parsing of the text is true only for "true" in any case. For example, "TRUE"
		  // gives true, while "yes" or a missing value gives false.
		  previewImages	= new BooleanReference(new Boolean(applicationProps.getProperty( "PreviewImages" )));
		  showSplashAtStart	= new Boolean(applicationProps.getProperty( "ShowSplash" ));
		  logger.exiting("RabtPad", "initProperties");
	  }

     /**
      * Copies the current folders, look, toolbar visibility, preview and splash flags, and the
      * recent-file slots into applicationProps, then stores it to .rabtPad/rabt.prop under the
      * home folder, the same file initPropoerties reads. A write failure is only printed to
      * standard error.
      */
     private final void saveProperties()
     {
          logger.entering("RabtPad", "saveProperties");
          BufferedOutputStream  out = null;
          JMenuItem             fileMenu;

          applicationProps.put( "CurrentDirectory", currDir.getAbsolutePath() );
          applicationProps.put( "CurrentImageDirectory", currImgDir.getAbsolutePath() );
          applicationProps.put( "CurrentLook", currentLAF );
          applicationProps.put( "StandardToolbar_visible", String.valueOf( standardToolBar.isVisible() ) );
          applicationProps.put( "StyleToolbar_visible", String.valueOf( styleToolBar.isVisible() ) );
          applicationProps.put( "PreviewImages", String.valueOf( previewImages.getBoolValue() ) );
          applicationProps.put( "ShowSplash", String.valueOf( showSplashAtStart ) );

          applicationProps.put( "MaxOpenedFilesList", "" + maxOpenedFiles );

          // Walks slots 0 to maxOpenedFiles-1. Placeholder slots are skipped, so they add no
          // FileName or FilePath entry.
          for ( int currentFile = 0 ; currentFile < maxOpenedFiles ; currentFile++ )
          {
               fileMenu = (JMenuItem)openedFilesList.get( "" + currentFile );
               if ( !fileMenu.getText().equals( "< empty >" ) )
               {
                    applicationProps.put( "FileName_" + currentFile, fileMenu.getClientProperty( "FileName" ) );
                    applicationProps.put( "FilePath_" + currentFile, fileMenu.getClientProperty( "FilePath" ) );
               }
          }

          try
          {
               // The path is built from the home folder string, matching the File built in
               // initPropoerties from the same folder and names.
               out = new BufferedOutputStream( new FileOutputStream( homeFolderPath + FILESEPARATOR + ".rabtPad"+FILESEPARATOR+"rabt.prop" ) );
               applicationProps.store( out, "-- Property file for RabtPad, dont modify it. --" );
          }
          catch (IOException e)
          {
				  System.err.println( "Can't save properties." );
          }
		finally
		{
			if (out!=null)
			{
				try
				{
					out.close();
				}
				catch (IOException e) { }
				out = null;
			}
		}
		logger.exiting("RabtPad", "saveProperties");
	}

     /**
      * Applies the saved look, selects the matching radio item and sets both toolbars' visibility
      * and check boxes from the settings. A look name that matches none of the three leaves the
      * Metal radio item selected from initComponents.
      */
     private void updatePadGUI()
     {
          logger.info("Updating GUI");
          View.changeLook( this, currentLAF, "anything" );
	  	  boolean isVis;

          if ( currentLAF.equals( "CDE/Motif" ) )
          {
               radioBMotif.setSelected( true );
          }
          else if ( currentLAF.equals( "Native" ) )
          {
               radioBNative.setSelected( true );
          }
          else if ( currentLAF.equals( "Metal" ) )
          {
               radioBMetal.setSelected( true );
          }

          // Only a value of "true", in any case, shows the toolbar. Any other text hides it and
          // clears the check box.
          isVis = (new Boolean( applicationProps.getProperty( "StandardToolbar_visible" ) )).booleanValue();
          standardToolBar.setVisible( isVis );
          checkBStandardToolbar.setSelected( isVis );

          isVis = (new Boolean( applicationProps.getProperty( "StyleToolbar_visible" ) )).booleanValue();
          styleToolBar.setVisible( isVis );
          checkBStyleToolbar.setSelected( isVis );
     }

  /**
   * @param args the command line arguments
   */
  public static void main(String args[])
  {
     // The frame is shown after the constructor has displayed the splash, so the splash is then
     // raised in front of the newly shown frame.
     new RabtPad().show();
     if ( aboutWindow != null )
     {
     	aboutWindow.toFront();
	  }
  }


  /**
   * Mirrors the text attributes at the caret onto the bold, italic, underline and alignment
   * toggles. It reads the selected tab's pane, which is the one receiving caret moves, and takes
   * attributes from the character element at the caret position.
   */
  public final void caretUpdate( CaretEvent e )
  {
      JEditorPane         editor;
      AttributeSet        attr;
      DefaultStyledDocument   doc;
      int                   pos;
      int                   opos;
      StyledEditorKit       kit;

      editor = ((RabtDocIFrame)docPanel.getSelectedComponent()).getRabtTextPane().getTextPane();
      kit = (StyledEditorKit)editor.getEditorKit();

      // The dot is the caret position. The attributes used are those of the character element
      // containing that offset.
      pos = e.getDot();
      opos = e.getMark();

      doc = ((DefaultStyledDocument)editor.getDocument());
      attr = doc.getCharacterElement(pos).getAttributes();

      // now set the buttons
      togBoldStyle.setSelected(StyleConstants.isBold(attr));
      togUnderlineStyle.setSelected(StyleConstants.isUnderline(attr));
      togItalicStyle.setSelected(StyleConstants.isItalic(attr));

      // Left, centre and right each select their own toggle. Any other alignment, including
      // justified, falls back to selecting the left toggle.
      if (StyleConstants.getAlignment(attr) == StyleConstants.ALIGN_LEFT)
      {
          togAlignLeft.setSelected(true);
      }
      else if (StyleConstants.getAlignment(attr) == StyleConstants.ALIGN_CENTER)
      {
          togAlignCenter.setSelected(true);
      }
      else if(StyleConstants.getAlignment(attr) == StyleConstants.ALIGN_RIGHT)
      {
          togAlignRight.setSelected(true);
      }
      else
      {
          togAlignLeft.setSelected(true);
      }
  }


  // Variables declaration - do not modify
  private JSeparator jSeparator2;
  private JMenuItem mItemExportFileHTML;
  private JButton buttonPrint;
  private JMenu menuHelp;
  private JMenuItem mItemSearch;
  private JPanel toolBarPanel;
  private JMenuItem mItemRedo;
  private JButton buttonShowKeyboard;
  private JSeparator jSeparator10;
  private JSeparator jSeparator19;
  private JMenu menuEdit;
  private JMenu menuFile;
  private JMenuBar menuBar;
  private JMenuItem mItemSaveFile;
  private JMenuItem mItemSendFile;
  private JSeparator jSeparator9;
  private JButton buttonInsertDate;
  private JPanel statusPanel;
  private JMenuItem mItemCloseActiveFile;
  private JMenu menuNewFile;
  private JButton buttonInsertImage;
  private JMenuItem mItemOpenFile;
  private JSeparator jSeparator3;
  private JMenuItem mItemInsertDocument;
  private JMenuItem mItemShowKeyboard;
  private JMenuItem mItemAbout;
  private JLabel langLabel;
  /**
   * Holds RabtLabel items that carry LocaleName, LocaleCountry and LocaleVariant client
   * properties. changeLanguage reads them back.
   */
  private JComboBox  comboLanguages;
  private JCheckBoxMenuItem checkBStyleToolbar;
  private JButton buttonPaste;
  private JButton buttonCopy;
  private JMenuItem mItemNewFileRTF;
  private JSeparator jSeparator17;
  private JMenuItem mItemCopy;
  private JMenuItem mItemSaveAllFiles;
  private JMenuItem mItemLayout;
  private JMenuItem mItemOptions;
  private JSeparator jSeparator18;
  private JPanel languagePanel;
  private JMenuItem mItemReplace;
  private JButton buttonEmailClient;
  private JSeparator jSeparator14;
  /**
   * Holds font family names as strings and is drawn by FontListRenderer.
   */
  private JComboBox  comboFontList;
  private JButton buttonNewFile;
  private JMenuItem mItemPaste;
  private JMenuItem mItemUndo;
  private JSeparator jSeparator13;
  private JSeparator jSeparator4;
  /**
   * Holds the strings "6" to "100" and is editable, so its selection can be any typed text.
   */
  private JComboBox  comboFontSize;
  private JToolBar styleToolBar;
  private JSeparator jSeparator12;
  private JSeparator jSeparator5;
  private JSeparator jSeparator11;
  private JToggleButton togAlignLeft;
  private JButton buttonSaveAllFiles;
  private JToggleButton togUnderlineStyle;
  private JMenuItem mItemPrintFile;
  private JMenuItem mItemNewFileText;
  private JMenuItem mItemViewBidiStructure;
  private JSeparator jSeparator15;
  private JSeparator jSeparator21;
  private JMenu menuDocument;
  private JRadioButtonMenuItem radioBMotif;
  private JSeparator jSeparator7;
  private JMenuItem mItemCloseAllFiles;
  private JSeparator jSeparator20;
  private JMenuItem mItemCut;
  private JMenuItem mItemViewElementStructure;
  private JButton buttonReplace;
  private JToggleButton togItalicStyle;
  private JRadioButtonMenuItem radioBMetal;
  private JSeparator jSeparator16;
  private JButton buttonOpenFile;
  private JToggleButton togBoldStyle;
  private JSeparator jSeparator6;
  private JButton buttonSaveFile;
  private JMenuItem mItemExportFileRTF;
  private JToggleButton togAlignRight;
  private JMenuItem mItemQuit;
  private JSeparator jSeparator22;
  private JMenuItem mItemInsertDate;
  private JButton buttonCut;
  private JMenuItem mItemNewFileHTML;
  private JRadioButtonMenuItem radioBNative;
  private JMenu menuExtras;
  private JMenuItem mItemInsertImage;
  private JMenuItem mItemSaveFileAs;
  private JSeparator jSeparator8;
  /**
   * Its visibility is saved as StandardToolbar_visible and restored by updatePadGUI.
   */
  private JToolBar standardToolBar;
  private JMenu smenuVisibility;
  private JMenu menuExportFile;
  private JMenuItem mItemSelectAll;
  private JButton buttonSearch;
  private JCheckBoxMenuItem checkBStandardToolbar;
  private JMenu menuView;
  private JSeparator jSeparator1;
  /**
   * Each tab component is a RabtDocIFrame. Handlers cast getSelectedComponent or getComponentAt to
   * that type.
   */
  private JTabbedPane docPanel;
  private JMenuItem mItemExportFileText1;
  private JMenu menuInsert;
  private JToggleButton togAlignCenter;
  private JMenu smenuLAF;
  // End of variables declaration
}
