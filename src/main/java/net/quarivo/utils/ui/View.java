/*
 * Switches the Swing look and feel by display name and centers components on the screen.
 * changeLook installs a new look and feel only when the requested name differs from the current
 * one, then refreshes the owner's component tree. Failures are reported through one static logger,
 * shared by all callers, which setLogger can replace.
 */
package net.quarivo.utils.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * for view functionality
 *
 */
public class View
{
    private static Logger logger = Logger.getLogger("net.quarivo.utils.ui.View");
    
	public static final boolean changeLook(JFrame owner,String lnf, String currentLnf)
    {
        // change look and feel
        try
        {
            // Any name other than these three, or one equal to currentLnf, installs nothing, yet
            // the method still refreshes the tree and returns true.
            if ( lnf.equals("CDE/Motif") & !currentLnf.equals("CDE/Motif") ) {
                UIManager.setLookAndFeel ("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
            }else if ( lnf.equals("Native") & !currentLnf.equals("Native") ) {
                UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName());
            }else if ( lnf.equals("Metal") & !currentLnf.equals("Metal") ) {
                UIManager.setLookAndFeel (UIManager.getCrossPlatformLookAndFeelClassName());
            }
        }catch (ClassNotFoundException e)
        {
            logger.warning("Class not found for LAF "+lnf);
            return false;
        }catch (UnsupportedLookAndFeelException e)
        {
            logger.warning("Can't change look and feel to "+lnf);
            return false;
        }catch (InstantiationException e)
        {
            logger.warning("new instance for native look couldn't be created for "+lnf);
            return false;
        }catch (IllegalAccessException e)
        {
            logger.warning("class or initializer isn't accessible for "+lnf);
            return false;        
        }
        // Reached on success or when no branch matched; it redraws the owner's existing components
        // with whatever look and feel is now installed.
        SwingUtilities.updateComponentTreeUI (owner);
        return true;
    }

    /**
     * setLocationToMid
     * Sets the location of a component to the middle of the screen
     * @param comp - component to set location.
     *
     */

    public static final void setLocationToMid(Component comp) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = comp.getSize();
        // Clamping keeps oversized components on screen: a component 1200 wide on a 1024-wide
        // screen is treated as 1024 wide, so x becomes 0 instead of -88.
        if (frameSize.height > screenSize.height)
            frameSize.height = screenSize.height;
        if (frameSize.width > screenSize.width)
            frameSize.width = screenSize.width;
        comp.setLocation( (screenSize.width - frameSize.width) / 2,
                     (screenSize.height - frameSize.height) / 2);
    }
    
    /**
     * Replaces the static logger, so every later changeLook call uses it, not only calls through
     * this instance.
     */
    public void setLogger(Logger newLogger)
    {
        logger = newLogger;
    }
    
}
