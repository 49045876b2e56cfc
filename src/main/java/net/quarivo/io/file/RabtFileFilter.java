/*
 * A java.io.FileFilter that matches the same way as RabtFileChooserFilter. Directories pass, and
 * other files pass only when their extension has been added through addFileExtention.
 */
package net.quarivo.io.file;

import java.io.File;
import java.io.FileFilter;
import java.util.Hashtable;

import net.quarivo.utils.FileUtilities;

public class RabtFileFilter implements FileFilter
{
    private Hashtable acceptedExtenions = new Hashtable();
    private String filterDescription;

    public RabtFileFilter(String p_description)
    {
        filterDescription = p_description;
    }

    public boolean accept(File f)
    {
        // Directories pass, so File.listFiles with this filter also returns subdirectories.
        if(f.isDirectory()){
            return true;
          }
        String extension = FileUtilities.getExtension(f);
        // A file with no extension is rejected.
        if(extension != null)
        {
            if(acceptedExtenions.containsKey(extension))
            {
                extension = null;
                return true;
            }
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

    public void addFileExtention(String p_extention,String p_fileDescrption)
    {
        acceptedExtenions.put(p_extention,p_fileDescrption);
    }
}
