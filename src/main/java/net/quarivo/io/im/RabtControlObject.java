package net.quarivo.io.im;

import java.util.Hashtable;

/**
 * The object that RabtInputMethod.getControlObject returns, used to toggle its keyboard and read
 * its locale tables.
 */
public interface RabtControlObject
{
    public boolean toggleVKeyboard();
    public Hashtable getLocalesTable();
    public Hashtable getSupportedLocales();

}
