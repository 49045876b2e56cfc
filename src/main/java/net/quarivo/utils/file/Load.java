package net.quarivo.utils.file;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFileChooser;

import net.quarivo.io.file.RabtFileChooserFilter;
import net.quarivo.utils.ui.View;

/**
 * class Load
 * For loading GUI objects.
 */
public class Load {

    /**
     * openFileDialog
     * Open a new User Dialog to save or open a file
     * @param owner - component opening the dialog
     * @param workingDirectory - default directory ("working directory", denoted by a dot) or some orther specific directory
     * @param type - 0 to open ("load") or 1 to save
     * @return FileChooser - file or null (if "Cancel" option is clicked)
     */
    public static final File openFileDialog (Component owner, File workingDirectory, int type) {
        File selectedFile = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(workingDirectory);
        // The document filter is added alongside the default accept-all filter, so the user can
        // still pick other files.
        chooser.addChoosableFileFilter(RabtFileChooserFilter.createDocumentFilter());  // only document files
        View.setLocationToMid(chooser);

        // Any type other than 0 or 1 shows no dialog, and the 0 left here never equals
        // APPROVE_OPTION, so null is returned.
        int action = 0;
        if ( type == 0 ) {  // load
            action = chooser.showOpenDialog(owner);
        }else if (type == 1) {  // save
            action = chooser.showSaveDialog(owner);
        }

        if (action == JFileChooser.APPROVE_OPTION) {
            // The dialog can be approved with no selection; null is then returned the same as for
            // Cancel.
            if (chooser.getSelectedFile() == null) {
                return selectedFile;
            } else {
                selectedFile = chooser.getSelectedFile();
            }
        }
        return selectedFile;
    }


    /**
     * openFileDialogForUrl
     * Open a new User Dialog to save or open a file
     * Gets the URL of the selectedFile
     * @param owner - component opening the dialog
     * @param workingDirectory - default directory ("working directory", denoted by a dot) or some orther specific directory
     * @param type - 0 to open ("load") or 1 to save
     * @return URL - file URL or null (if "Cancel" option is clicked)
     */
    public static final URL openFileDialogForUrl (Component owner, File workingDirectory, int type) {
        URL url = null;
        File selectedFile = openFileDialog(owner, workingDirectory, type);
        if (selectedFile != null) {
            try {
                // A directory is not a file, so it yields null rather than a URL; a save target
                // may not exist yet.
                if (selectedFile.isFile() || type == 1 && !selectedFile.exists()) {
                    url = selectedFile.toURL();
                }
            } catch (MalformedURLException e) {
                 // A failed conversion is only reported on stderr and the method returns null, the
                 // same as Cancel.
                 System.err.println("bad convertion from file to url. ");
            }
        }
        return url;
    }
}
