import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;

import org.junit.Test;

import testsupport.Gui;

/** A start where no input method offers ur_PK, in a JVM of its own: the search dialog is static. */
public class WithoutUrduInputMethodTest
{
    @Test
    public void searchOpensWhenTheUrduInputMethodCannotBeSelected() throws Exception
    {
        // the user's own Urdu mapping names another country
        Gui.writeMapping(Gui.newHome(), "ur.properties", "LocaleDesc=My Urdu\nLocaleCountry=IN\n");

        // Never made visible, so only the menu action itself opens the search window.
        RabtPad pad = Gui.onEdt(RabtPad::new);
        Gui.click(Gui.menu(pad, "Edit", "Search"));
        boolean shown = false;
        for (Window window : Window.getWindows())
        {
            // The search window is found by its title among all windows.
            shown |= window instanceof Frame && window.isShowing() && "Search and Replace".equals(((Frame) window).getTitle());
        }
        assertTrue(shown);
        // Disposed here, as this class has no @After.
        Gui.run(pad::dispose);
    }
}
