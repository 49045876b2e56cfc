package net.quarivo.utils;

import java.io.File;

/**
 * Static helpers for files.
 */
public class FileUtilities
{
    /**
     * Returns the extension of a file, lower-cased.
     * @param p_file the file
     * @return the text after the last dot of the name, or null when the name has none
     */
    public static String getExtension(File p_file)
    {
        String name = p_file.getName();
        int dot = name.lastIndexOf('.');

        // Only the last dot counts: "a.tar.gz" gives "gz", and "notes." gives "", not null.
        if (dot < 0)
        {
            return null;
        }
        return name.substring(dot + 1).toLowerCase();
    }
}
