/*
 * A Swing file-chooser filter that accepts every directory and any file whose extension is a key
 * in its table. Callers create it with a description and then register extensions. Each extension
 * is stored with a description that this class never reads. The two factory methods return filters
 * preset for document types and for bitmap types.
 */
package net.quarivo.io.file;

import java.io.File;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

import net.quarivo.utils.FileUtilities;

public class RabtFileChooserFilter extends FileFilter
{
    /**
     * Maps each extension to a description, and only the keys are consulted. Matching is an exact
     * key lookup against whatever FileUtilities.getExtension returns.
     */
    private Hashtable acceptedExtenions = new Hashtable();
    private String filterDescription;

    public RabtFileChooserFilter(String p_description)
    {
        filterDescription = p_description;
    }

    public boolean accept(File f)
    {
        // Directories always pass, so the chooser can still browse into them.
        if(f.isDirectory()){
            return true;
          }
        String extension = FileUtilities.getExtension(f);
        // A file for which no extension is found (null) is rejected.
        if(extension != null)
        {
            if(acceptedExtenions.containsKey(extension))
                return true;
            else
                return false;
        }
        return false;
    }

    public String getDescription()
    {
        return filterDescription;
    }

    public void setDescription(String p_description)
    {
        filterDescription = p_description;
    }

    /**
     * Registering the same extension again replaces its description. Neither argument may be null,
     * because Hashtable rejects null keys and values.
     */
    public void addFileExtention(String p_extention,String p_fileDescrption)
    {
        acceptedExtenions.put(p_extention,p_fileDescrption);
    }

    public static final RabtFileChooserFilter createDocumentFilter()
    {
        RabtFileChooserFilter filter = new RabtFileChooserFilter("Accepted Documents");
        filter.addFileExtention("htm","html file");
        filter.addFileExtention("html","html file");
        filter.addFileExtention("rtf","richt text file");
        filter.addFileExtention("txt","plain text file");

        return filter;
    }

    public static final RabtFileChooserFilter createBitmapFilter()
    {
        RabtFileChooserFilter filter = new RabtFileChooserFilter("Accepted Bitmaps");
        filter.addFileExtention("gif","Gif bitmap file");
        filter.addFileExtention("jpg","Jpeg bitmap file");
        filter.addFileExtention("jpeg","Jpeg bitmap file");
        filter.addFileExtention("png","PNG bitmap file");

        return filter;
    }
}
