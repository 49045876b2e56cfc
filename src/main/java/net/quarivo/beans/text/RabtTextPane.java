package net.quarivo.beans.text;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import javax.swing.undo.UndoManager;

import net.quarivo.utils.FileUtilities;
import net.quarivo.utils.file.Load;
import net.quarivo.utils.ui.View;

/**
 * The editor of one document: a text pane for HTML, RTF or plain text in a scroll pane, with
 * undo, file reading and writing in the document's format, and the style commands.
 */
public class RabtTextPane extends JPanel {
    private static Logger logger = Logger.getLogger("RabtTextPane");

    /**
     * Compared with equals, so the type must match exactly, with no parameters such as a charset.
     */
    private static final String HTML_TYPE = "text/html";
    private static final String RTF_TYPE = "text/rtf";

    /**
     * Parent of the error dialogs; when null, JOptionPane centres them on the screen.
     */
    private JInternalFrame owner;
    private JTextPane textPane;
    private JScrollPane scrollPane;
    private UndoManager undoManager;

    /**
     * @param p_owner the frame holding this pane, parent of its messages
     * @param p_contentType "text/html", "text/rtf" or "text/plain"
     */
    public RabtTextPane(JInternalFrame p_owner, String p_contentType) {
        owner = p_owner;
        textPane = new JTextPane();
        // the pane's own StyledEditorKit serves plain text: a JTextPane refuses the plain kit
        if (p_contentType.equals(HTML_TYPE) || p_contentType.equals(RTF_TYPE)) {
            textPane.setContentType(p_contentType);
        }
        // Ctrl+T is the menu's Toggle Keyboard, not the editor's next-link action
        textPane.getInputMap().put(KeyStroke.getKeyStroke("ctrl T"), "none");
        // Listens on the first document only; openFileFromStream moves the listener to each loaded
        // document.
        undoManager = new UndoManager();
        textPane.getDocument().addUndoableEditListener(undoManager);

        scrollPane = new JScrollPane(textPane);
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * The panel takes no typing itself, so focus goes straight to the text pane.
     */
    public void requestFocus() {
        textPane.requestFocus();
    }

    /**
     * Asks for a document and loads it.
     * @param p_dir the folder the chooser starts in
     * @return the chosen file, or null on cancel
     */
    public File openFile(File p_dir) {
        File file = Load.openFileDialog(this, p_dir, 0);

        if (file != null) {
            openFileFromStream(file);
        }
        return file;
    }

    /**
     * Loads a file in the format its extension names: htm and html as HTML, rtf as RTF, anything
     * else as plain text in UTF-8.
     */
    public void openFileFromStream(File p_file) {
        // A name without a dot gives null, which the literal-first equals calls send to plain
        // text; the extension is lower-cased, so "HTML" also counts.
        String extension = FileUtilities.getExtension(p_file);
        StyledEditorKit kit;

        if ("htm".equals(extension) || "html".equals(extension)) {
            kit = new HTMLEditorKit();
        } else if ("rtf".equals(extension)) {
            kit = new RTFEditorKit();
        } else {
            kit = new StyledEditorKit();
        }

        // Read into a fresh document, so a failed read leaves the pane's current kit and document
        // untouched.
        Document doc = kit.createDefaultDocument();
        try (InputStream in = new FileInputStream(p_file)) {
            if (doc instanceof HTMLDocument) {
                // relative image paths resolve against the file's folder
                ((HTMLDocument) doc).setBase(p_file.toURI().toURL());
                // The stream is decoded as UTF-8 whatever the file claims; without this a charset
                // meta tag can make the HTML reader stop with ChangedCharSetException.
                doc.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
            }
            // RTF is read as bytes, since the format itself names its characters.
            if (kit instanceof RTFEditorKit) {
                kit.read(in, doc, 0);
            } else {
                kit.read(new InputStreamReader(in, StandardCharsets.UTF_8), doc, 0);
            }
        } catch (Exception exp) {
            showError("The file could not be read:", p_file, exp);
            return;
        }
        // The kit comes first: setEditorKit installs a default document of its own, which
        // setDocument then replaces.
        textPane.setEditorKit(kit);
        textPane.setDocument(doc);
        // Edits of the old document are dropped, since undoing them would act on a document no
        // longer shown.
        undoManager.discardAllEdits();
        doc.addUndoableEditListener(undoManager);
    }

    /** Writes the document to the file in its own format. */
    public void saveFile(File p_file) {
        // The kit's type decides the format, so a file opened as plain text stays plain text
        // whatever name it is saved under.
        writeFile(p_file, textPane.getContentType());
    }

    /**
     * Asks for a file and saves the document there.
     * @param p_dir the folder the chooser starts in
     * @param p_title the chooser's title
     * @return the file saved to, or null on cancel
     */
    public File saveFileAs(File p_dir, String p_title) {
        JFileChooser chooser = new JFileChooser(p_dir);

        chooser.setDialogTitle(p_title);
        View.setLocationToMid(chooser);
        // Cancel, close and a dialog error all return null without writing anything.
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // The chosen name's extension does not change the format written.
        saveFile(chooser.getSelectedFile());
        return chooser.getSelectedFile();
    }

    /**
     * Writes the document to the file in another format.
     * @param p_type 10 plain text, 20 HTML, 30 RTF
     */
    public void exportFile(File p_file, int p_type) {
        // Any value other than 20 or 30 writes plain text.
        if (p_type == 20) {
            writeFile(p_file, HTML_TYPE);
        } else if (p_type == 30) {
            writeFile(p_file, RTF_TYPE);
        } else {
            writeFile(p_file, "text/plain");
        }
    }

    private void writeFile(File p_file, String p_contentType) {
        Document doc = textPane.getDocument();

        try (OutputStream out = new FileOutputStream(p_file)) {
            if (p_contentType.equals(RTF_TYPE)) {
                // An HTML document nests its paragraphs under html and body, so it is flattened
                // before the RTF writer sees it.
                if (doc instanceof HTMLDocument) {
                    doc = toStyledDocument((HTMLDocument) doc);
                }
                // RTF goes to the raw stream; the RTF writer does its own encoding.
                new RTFEditorKit().write(out, doc, 0, doc.getLength());
                // Returning here still closes the stream through the try.
                return;
            }
            // The writer is never closed itself: the try closes only the stream underneath it.
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            if (p_contentType.equals(HTML_TYPE)) {
                new HTMLEditorKit().write(writer, doc, 0, doc.getLength());
            } else {
                // Plain text keeps the characters only; styles and icons are lost.
                writer.write(doc.getText(0, doc.getLength()));
            }
            // Must happen inside the try; closing the stream alone would lose the writer's
            // buffered characters.
            writer.flush();
        } catch (Exception exp) {
            showError("The file could not be written:", p_file, exp);
        }
    }

    /**
     * Copies an HTML document into a plain styled one for the RTF writer, which takes the root's
     * children as the paragraphs: each line of the text becomes a paragraph, each run keeps its
     * character style.
     */
    private static Document toStyledDocument(HTMLDocument p_doc) throws BadLocationException {
        DefaultStyledDocument styled = new DefaultStyledDocument();
        int pos = 0;

        while (pos < p_doc.getLength()) {
            // Each character element is one run of equal attributes, and its end lies past pos, so
            // every pass moves forward.
            Element run = p_doc.getCharacterElement(pos);
            // The last run ends one past the length, at the document's final implicit newline; the
            // min keeps that out of the copy.
            int end = Math.min(run.getEndOffset(), p_doc.getLength());
            AttributeSet attrs = run.getAttributes();
            SimpleAttributeSet style = new SimpleAttributeSet();

            // Only these five attributes carry over; colour, alignment and the rest are dropped.
            StyleConstants.setBold(style, StyleConstants.isBold(attrs));
            StyleConstants.setItalic(style, StyleConstants.isItalic(attrs));
            StyleConstants.setUnderline(style, StyleConstants.isUnderline(attrs));
            StyleConstants.setFontFamily(style, StyleConstants.getFontFamily(attrs));
            StyleConstants.setFontSize(style, StyleConstants.getFontSize(attrs));
            // pos is always the copy's current end, so this appends; the text's own newlines split
            // it into paragraphs.
            styled.insertString(pos, p_doc.getText(pos, end - pos), style);
            pos = end;
        }
        return styled;
    }

    private void showError(String p_message, File p_file, Exception p_exp) {
        logger.warning(p_message + " " + p_file.getAbsolutePath() + ": " + p_exp);
        // The exception goes only to the log; the user sees the message and the path.
        JOptionPane.showMessageDialog(owner, p_message + "\n" + p_file.getAbsolutePath());
    }

    public void undo(ActionEvent evt) {
        // Checked first, because UndoManager.undo throws CannotUndoException when nothing is left
        // to undo.
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }

    public void redo(ActionEvent evt) {
        if (undoManager.canRedo()) {
            undoManager.redo();
        }
    }

    public void copySelection(ActionEvent evt) {
        textPane.copy();
    }

    public void cutSelection(ActionEvent evt) {
        textPane.cut();
    }

    public void pasteSelection(ActionEvent evt) {
        textPane.paste();
    }

    public void selectAll(ActionEvent evt) {
        textPane.selectAll();
    }

    public void setBold(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.BoldAction());
    }

    public void setItalic(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.ItalicAction());
    }

    public void setUnderline(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.UnderlineAction());
    }

    public void setAlignmentLeft(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.AlignmentAction("left", StyleConstants.ALIGN_LEFT));
    }

    public void setAlignmentCenter(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.AlignmentAction("center", StyleConstants.ALIGN_CENTER));
    }

    public void setAlignmentRight(ActionEvent evt) {
        applyTo(textPane, new StyledEditorKit.AlignmentAction("right", StyleConstants.ALIGN_RIGHT));
    }

    /**
     * Acts on the pane it is given, which need not be this one's.
     */
    public void changeFont(JTextPane p_pane, String p_family) {
        applyTo(p_pane, new StyledEditorKit.FontFamilyAction(p_family, p_family));
    }

    public void changeFontSize(JTextPane p_pane, int p_size) {
        // The size as text is only the action's name; p_size is the value applied.
        applyTo(p_pane, new StyledEditorKit.FontSizeAction("" + p_size, p_size));
    }

    /**
     * Runs a style action on the pane: to the selection, or to the typing attributes when nothing
     * is selected. The event's source is the pane, so the action acts on it whatever has the
     * focus, and its empty command leaves the action's own value in force.
     */
    private void applyTo(JTextPane p_pane, Action p_action) {
        p_action.actionPerformed(new ActionEvent(p_pane, ActionEvent.ACTION_PERFORMED, null));
    }

    /** Puts an image at the caret: in HTML as an img tag with the file's URL, else as an icon. */
    public void insertImage(JTextPane p_pane, String p_path) {
        StyledDocument doc = p_pane.getStyledDocument();

        if (doc instanceof HTMLDocument) {
            try {
                // An absolute file URL, so the image loads whatever the document's base; with pop
                // and push depths of 0 it goes inline into the current paragraph.
                String html = "<img src=\"" + new File(p_path).toURI().toURL() + "\">";
                ((HTMLEditorKit) p_pane.getEditorKit()).insertHTML((HTMLDocument) doc,
                        p_pane.getCaretPosition(), html, 0, 0, HTML.Tag.IMG);
            } catch (Exception exp) {
                showError("The image could not be inserted:", new File(p_path), exp);
            }
        } else {
            // A path that cannot be loaded gives an empty icon, with no error shown.
            p_pane.insertIcon(new ImageIcon(p_path));
        }
    }
}
