/*
 * Builds the list of keyboard mapping locales for Java's input method framework and hands them to
 * each new RabtInputMethod. Both tables are filled together, once, on the first call to
 * getAvailableLocales, and are then shared by every input method this descriptor creates. The
 * built-in mapping is read before the files of the user's mappings folder, so a user file for the
 * same language code replaces it in both tables.
 */
package net.quarivo.io.im;

import java.awt.Image;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The provider of RabtInputMethod, registered for Java's input method framework. It offers one
 * locale per keyboard mapping: the built-in Urdu one and every &lt;language&gt;.properties in the
 * user's ~/.rabtPad/mappings folder, where a file replaces the built-in one of its language.
 */
public class RabtInputMethodDescriptor implements InputMethodDescriptor
{
    private static Logger logger = Logger.getLogger("RabtInputMethodDescriptor");

    private static final String BUILT_IN_MAPPING = "/resources/mappings/ur.properties";
    private static final String MAPPING_SUFFIX = ".properties";

    /** language code to Locale */
    private Hashtable locales;
    /** language code to the mapping's Properties */
    private Hashtable localeProperties;

    /**
     * Synchronized so that two first calls cannot both start filling the tables. Hashtable values
     * have no defined order, so the locales' order in the array is not fixed.
     */
    public synchronized Locale[] getAvailableLocales()
    {
        if (locales == null)
        {
            readMappings();
        }
        return (Locale[]) locales.values().toArray(new Locale[0]);
    }

    /**
     * The locales are read once and never reread, so the list is reported as fixed.
     */
    public boolean hasDynamicLocaleList()
    {
        return false;
    }

    public String getInputMethodDisplayName(Locale p_inputLocale, Locale p_displayLanguage)
    {
        return "Rabt Input Method";
    }

    public Image getInputMethodIcon(Locale p_inputLocale)
    {
        return null;
    }

    public InputMethod createInputMethod() throws Exception
    {
        // Called for its side effect: it makes sure both tables are filled before they are passed
        // on.
        getAvailableLocales();
        return new RabtInputMethod(locales, localeProperties);
    }

    private void readMappings()
    {
        locales = new Hashtable();
        localeProperties = new Hashtable();

        try (InputStream in = getClass().getResourceAsStream(BUILT_IN_MAPPING))
        {
            addMapping("ur", in);
        }
        catch (IOException exp)
        {
            logger.warning("Could not read the built-in mapping " + BUILT_IN_MAPPING);
        }

        // listFiles gives null when the folder does not exist, and the loop's test then ends it at
        // once.
        File[] files = new File(System.getProperty("user.home"), ".rabtPad" + File.separator + "mappings").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            String name = files[i].getName();
            if (name.endsWith(MAPPING_SUFFIX))
            {
                try (InputStream in = new FileInputStream(files[i]))
                {
                    // The language code is the file name minus its suffix: "ar.properties" gives
                    // "ar".
                    addMapping(name.substring(0, name.length() - MAPPING_SUFFIX.length()), in);
                }
                catch (IOException exp)
                {
                    logger.warning("Could not read the mapping " + files[i].getAbsolutePath());
                }
            }
        }
    }

    /** Reads one mapping; its locale takes the country and variant that the mapping names. */
    private void addMapping(String p_language, InputStream p_in) throws IOException
    {
        Properties props = new Properties();
        // load runs before either put, so a mapping that fails to load adds nothing to either
        // table.
        props.load(p_in);

        String country = props.getProperty("LocaleCountry", "");
        String variant = props.getProperty("LocaleVariant", "");
        // For example, LocaleCountry=EG in ar.properties gives the locale ar_EG, with an empty
        // variant.
        locales.put(p_language, new Locale(p_language, country, variant));
        localeProperties.put(p_language, props);
        logger.info("Keyboard mapping for " + locales.get(p_language));
    }
}
