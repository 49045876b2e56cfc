/*
 * Shows an image preview beside a JFileChooser. It listens to the chooser's property changes, and
 * when a new file is selected while the panel is on screen and preview is enabled, it decodes and
 * shrinks the image on a SwingWorker. It then shows the thumbnail with the file's size, width and
 * height. Control runs through propertyChange, prepareThumbnail, the worker's finished,
 * updatePreviewPanel and setInfoLabel in that order. The checkbox writes its state into the
 * BooleanReference, which, like the chooser, is held in a static field that each new instance
 * overwrites.
 */
package net.quarivo.beans.dialog.file;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

import net.quarivo.utils.BooleanReference;

import utils.SwingWorker;

public class ImagePreview extends JPanel implements PropertyChangeListener {

    /**
     * Static, so every instance shares one reference; the last constructor to run decides which
     * reference it is.
     */
    private static BooleanReference enabledPreview;
    /**
     * Also static and replaced by each constructor; the worker's finished step reads it to decide
     * whether a result is still wanted.
     */
    private static JFileChooser myFC;
    private static Logger logger = Logger.getLogger(ImagePreview.class.getSimpleName());

    private JLabel imageLabel;
    private JProgressBar loadingProgress;
    private JPanel mainPanel;
    private JCheckBox previewImg;
    private JLabel infoLabel;
    private JPanel statusPanel;

    public ImagePreview(JFileChooser p_fileChooser, BooleanReference p_enable) {
        // Must run before setPreviewState, which reads the checkbox that initComponents creates.
        initComponents();
        setPreviewState(p_enable);
        myFC = p_fileChooser;
        // From here on every property change of the chooser reaches propertyChange.
        myFC.addPropertyChangeListener(this);
    }

    private void initComponents() {
        mainPanel = new JPanel();
        previewImg = new JCheckBox();
        imageLabel = new JLabel();
        infoLabel = new JLabel();
        statusPanel = new JPanel();
        loadingProgress = new JProgressBar();

        setLayout(new BorderLayout());

        setBorder(new EtchedBorder());
        setMinimumSize(new Dimension(200, 200));
        setPreferredSize(new Dimension(200, 200));
        mainPanel.setLayout(new BorderLayout());

        mainPanel.setPreferredSize(new Dimension(130, 156));
        previewImg.setText("Preview Images:");
        previewImg.setHorizontalAlignment(SwingConstants.CENTER);
        previewImg.setHorizontalTextPosition(SwingConstants.LEFT);
        previewImg.setMargin(new Insets(3, 3, 3, 3));
        previewImg.setMaximumSize(new Dimension(1000, 500));
        previewImg.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                previewImg(evt);
            }
        });

        mainPanel.add(previewImg, BorderLayout.NORTH);

        imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        imageLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
        imageLabel.setMaximumSize(new Dimension(1000, 1000));
        imageLabel.setMinimumSize(new Dimension(127, 80));
        imageLabel.setPreferredSize(new Dimension(127, 80));
        mainPanel.add(imageLabel, BorderLayout.CENTER);

        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Empty captions, the same text setInfoLabel falls back to when the path is not a regular
        // file.
        infoLabel.setText("<html><p><b>Size:</b></p><p><b>Width:</b></p><p><b>Height:</b></p></html>");
        infoLabel.setBorder(new EmptyBorder(new Insets(3, 3, 3, 3)));
        infoLabel.setMaximumSize(new Dimension(1000, 500));
        infoLabel.setMinimumSize(new Dimension(127, 51));
        infoLabel.setPreferredSize(new Dimension(127, 51));
        mainPanel.add(infoLabel, BorderLayout.SOUTH);

        add(mainPanel, BorderLayout.CENTER);

        statusPanel.setBorder(new SoftBevelBorder(BevelBorder.RAISED));
        statusPanel.setMinimumSize(new Dimension(26, 30));
        statusPanel.setPreferredSize(new Dimension(130, 30));
        loadingProgress.setMinimumSize(new Dimension(50, 15));
        loadingProgress.setPreferredSize(new Dimension(148, 15));
        loadingProgress.setString("");
        // Painting the empty string hides the percentage text, so the bar shows just the
        // indeterminate animation while a thumbnail loads.
        loadingProgress.setStringPainted(true);
        statusPanel.add(loadingProgress);

        add(statusPanel, BorderLayout.SOUTH);
    }

    /**
     * Copies the checkbox state into the shared reference. Unchecking clears the shown image but
     * leaves the size text; checking loads nothing until the chooser's selection next changes.
     */
    private void previewImg(ActionEvent evt) {
        JCheckBox checkbox = (JCheckBox) evt.getSource();
        enabledPreview.setBoolValue(new Boolean(checkbox.isSelected()));
        if (!checkbox.isSelected()) {
            imageLabel.setIcon(null);
        }
    }

    /**
     * Loads a thumbnail only when the selected file changes to a file, the panel is on screen and
     * preview is enabled; the progress bar stays indeterminate until that load has finished.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            // Null when the selection is cleared: there is nothing to load then.
            File file = (File) e.getNewValue();
            if (file != null && isShowing() && enabledPreview.getBoolValue().booleanValue()) {
                logger.info("starting thread for status bar");
                loadingProgress.setIndeterminate(true);
                prepareThumbnail(file);
            }
        }
    }

    /**
     * The worker of prepareThumbnail calls this when its file is still selected. A null icon
     * clears the image and leaves the info text as it was, but the progress bar is stopped either
     * way.
     */
    public final void updatePreviewPanel(ImageIcon p_imgIcon, File p_file) {
        imageLabel.setIcon(p_imgIcon);

        // Width and height travel to setInfoLabel as Integer values under the keys "width" and
        // "height".
        Hashtable args = new Hashtable();
        if (p_imgIcon != null) {
            args.put("height", new Integer(p_imgIcon.getIconHeight()));
            args.put("width", new Integer(p_imgIcon.getIconWidth()));

            setInfoLabel(p_file, args);
        }

        loadingProgress.setIndeterminate(false);
    }

    /**
     * Formats the size with one decimal, dividing by 1024 at most twice: 500 bytes shows "500.0
     * Bytes", 2048 shows "2.0 KB", and 3,500,000 gives 3417.97, then 3.34, and shows "3.3 MB".
     * Megabytes is the largest unit.
     */
    private final void setInfoLabel(File p_file, Hashtable p_htable) {
        // A directory, or a path that no longer exists as a file, resets the three captions.
        if (p_file.isFile()) {
            Integer width = (Integer) p_htable.get("width");
            Integer height = (Integer) p_htable.get("height");
            DecimalFormat df = new DecimalFormat("#0.0");
            double fileSize = p_file.length();
            String fileSizeStr = " Bytes";

            if (fileSize >= 1024D) {
                fileSize /= 1024D;
                fileSizeStr = " KB";
                if (fileSize >= 1024D) {
                    fileSize /= 1024D;
                    fileSizeStr = " MB";
                }
            }

            infoLabel.setText(new StringBuffer().append("<html><p><b>Size: </b>").append(df.format(fileSize)).append(fileSizeStr).append("</p><p><b>Width: </b>").append(width).append("</p><p><b>Height: </b>").append(height).append("</p></html>").toString());
        } else {
            infoLabel.setText("<html><p><b>Size:</b></p><p><b>Width:</b></p><p><b>Height:</b></p></html>");
        }
    }

    /**
     * Stores the reference and brings the checkbox in line with its current value.
     */
    private final void setPreviewState(BooleanReference p_state) {
        enabledPreview = p_state;
        if (enabledPreview.getBoolValue().booleanValue() != previewImg.isSelected()) {
            previewImg.setSelected(p_state.getBoolValue().booleanValue());
        }
    }

    /**
     * Decodes and scales the image in a background SwingWorker so the chooser stays responsive;
     * each selection starts a new worker and earlier ones are not cancelled, but only the worker
     * of the file still selected shows its thumbnail.
     */
    private void prepareThumbnail(final File p_imageFile) {
        SwingWorker worker = new SwingWorker() {

            // Set by construct and read by finished, so finished shows the icon that construct
            // built.
            ImageIcon thumbnail;

            public Object construct() {
                ImageIcon tmpIcon = new ImageIcon(p_imageFile.getAbsolutePath());
                // Only wider images are scaled. A height of -1 keeps the aspect ratio, so 600x400
                // becomes 150x100, while a 100x2000 image is used at full size.
                if (tmpIcon.getIconWidth() > 150) {
                    thumbnail = new ImageIcon(tmpIcon.getImage().getScaledInstance(150, -1, Image.SCALE_DEFAULT));
                } else {
                    thumbnail = tmpIcon;
                }
                return thumbnail;
            }

            public void finished() {
                // File.equals compares paths; a result for a file the user has since moved away
                // from is dropped, so it does not replace the preview of the current selection.
                if (p_imageFile.equals(myFC.getSelectedFile())) {
                    updatePreviewPanel(thumbnail, p_imageFile);
                } else {
                    // The stale result is discarded, but the progress bar is still stopped.
                    loadingProgress.setIndeterminate(false);
                }
            }
        };
        worker.start();
    }
}
