package net.quarivo.beans.dialog;

import java.awt.Component;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import net.quarivo.beans.dialog.file.ImagePreview;
import net.quarivo.io.file.RabtFileChooserFilter;
import net.quarivo.utils.BooleanReference;

/**
 * File chooser with a bitmap mode that previews the selected image.
 */
public class RabtFileChooser extends JFileChooser {
    /**
     * Shows the chooser for bitmaps, with the approve text already set on it.
     * @param p_parent the dialog's parent
     * @param p_title the dialog's title
     * @param p_preview whether thumbnails are shown; the preview's checkbox changes it
     * @return the chooser's option, as JFileChooser.showDialog gives it
     */
    public int showImageChooser(Component p_parent, String p_title, BooleanReference p_preview) {
        FileFilter bitmaps = RabtFileChooserFilter.createBitmapFilter();
        // Added as well as selected, so the bitmap filter is listed and already active when the
        // dialog opens.
        addChoosableFileFilter(bitmaps);
        setFileFilter(bitmaps);
        // The preview gets this chooser so it can follow the selection.
        setAccessory(new ImagePreview(this, p_preview));
        setDialogTitle(p_title);
        // The approve text is whatever was set on this chooser beforehand.
        return showDialog(p_parent, getApproveButtonText());
    }
}
