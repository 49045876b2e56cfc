/*
 * Drives one visible RabtPad with real key presses and mouse clicks from a Robot, and checks the
 * language chooser, the typed text and the virtual keyboard window. The pad is created once for
 * the whole class and shared by every test. Before each test a new plain text document is opened
 * and clicked, so that key presses reach its editor. An extra Arabic mapping is written to the
 * test home before the pad exists, so it is already in place when the pad starts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import doc.RabtDocIFrame;
import testsupport.Gui;

/**
 * The Urdu input method and its keyboard, through one RabtPad: the keyboard window and the first
 * input method are shared by every RabtPad of a JVM.
 */
public class InputMethodTest
{
    private static RabtPad pad;
    private static Robot robot;

    @BeforeClass
    public static void start() throws Exception
    {
        File home = Gui.newHome();
        // Maps the a key to U+0639 with country EG; the tests later choose this mapping as
        // "Arabic".
        Gui.writeMapping(home, "ar.properties", "LocaleDesc=Arabic\nLocaleCountry=EG\na=\\u0639\n");
        pad = Gui.onEdt(() -> {
            RabtPad p = new RabtPad();
            p.setVisible(true);
            return p;
        });
        robot = new Robot();
        // A 20 ms pause after each Robot event gives the event queue time to keep up.
        robot.setAutoDelay(20);
    }

    @AfterClass
    public static void close() throws Exception
    {
        Gui.run(() -> {
            // Disposes of every window, the keyboard frame included, not only the pad.
            for (Window window : Window.getWindows())
            {
                window.dispose();
            }
        });
    }

    @Before
    public void newDocument() throws Exception
    {
        Gui.click(Gui.menu(pad, "File", "New File", "Plain Text"));
        // The click gives the new editor the focus, so Robot key presses land in it.
        clickOn(editor());
    }

    private JTextPane editor()
    {
        JTabbedPane tabs = Gui.find(pad.getContentPane(), JTabbedPane.class, t -> true);
        return ((RabtDocIFrame) tabs.getSelectedComponent()).getRabtTextPane().getTextPane();
    }

    private void language(String p_name) throws Exception
    {
        // The language chooser is the combo box whose first item is "Default".
        JComboBox<?> languages = Gui.find(pad.getContentPane(), JComboBox.class, c -> c.getItemCount() > 0
                && "Default".equals(c.getItemAt(0).toString()));
        Gui.run(() -> {
            for (int i = 0; i < languages.getItemCount(); i++)
            {
                // A name with no matching item leaves the selection as it was.
                if (p_name.equals(languages.getItemAt(i).toString()))
                {
                    languages.setSelectedIndex(i);
                }
            }
        });
        Gui.idle();
    }

    private void clickOn(Component p_component) throws Exception
    {
        // Clicks the middle of the component, which must be showing on screen for
        // getLocationOnScreen to work.
        Point at = p_component.getLocationOnScreen();
        robot.mouseMove(at.x + p_component.getWidth() / 2, at.y + p_component.getHeight() / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Gui.idle();
    }

    private void typeKeys(int... p_keys) throws Exception
    {
        for (int key : p_keys)
        {
            robot.keyPress(key);
            robot.keyRelease(key);
        }
        robot.waitForIdle();
        Gui.idle();
    }

    private JFrame keyboardWindow()
    {
        for (Window window : Window.getWindows())
        {
            if (window instanceof JFrame && "Rabt VirtualKeyboard".equals(((JFrame) window).getTitle()))
            {
                return (JFrame) window;
            }
        }
        throw new AssertionError("no keyboard window");
    }

    private AbstractButton key(String p_id)
    {
        return Gui.find(keyboardWindow().getContentPane(), AbstractButton.class, b -> p_id.equals(b.getToolTipText()));
    }

    @Test
    public void urduTurnsTypedLettersIntoUrduAndDefaultTypesPlain() throws Exception
    {
        // Three items: Default, the built-in Urdu mapping and the Arabic one written in start().
        JComboBox<?> languages = Gui.find(pad.getContentPane(), JComboBox.class, c -> c.getItemCount() == 3);
        assertEquals("Default", languages.getItemAt(0).toString());
        language("Urdu");
        typeKeys(KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_1);
        // Under Urdu, a gives U+0627 and b gives U+0628, while 1 is typed as it is.
        assertEquals("\u0627\u0628" + "1", editor().getText());
        typeKeys(KeyEvent.VK_BACK_SPACE, KeyEvent.VK_1);
        // Backspace removes the 1, and typing 1 again gives back the same text.
        assertEquals("\u0627\u0628" + "1", editor().getText());

        language("Default");
        typeKeys(KeyEvent.VK_A);
        assertEquals("\u0627\u0628" + "1a", editor().getText());

        language("Arabic");
        typeKeys(KeyEvent.VK_A);
        // The Arabic mapping turns a into U+0639, which is appended after the plain "a" typed
        // under Default.
        assertEquals("\u0627\u0628" + "1a\u0639", editor().getText());
    }

    @Test
    public void toggleKeyboardShowsUrduKeysThatTypeAtTheCaret() throws Exception
    {
        language("Urdu");
        Gui.click(Gui.button(pad, "Show the virtual keyboard with current mappings"));
        assertTrue(keyboardWindow().isShowing());
        // Keys are found by their tooltip id; under Urdu, Key39 shows U+0627.
        assertEquals("\u0627", key("Key39").getText());
        clickOn(key("Key38"));
        clickOn(key("Key39"));
        assertEquals("\u0633\u0627", editor().getText());
        // Key00 removes the last character, which leaves only U+0633.
        clickOn(key("Key00"));
        assertEquals("\u0633", editor().getText());

        Gui.click(Gui.menu(pad, "Extras", "Toggle Keyboard"));
        assertFalse(keyboardWindow().isShowing());

        language("Default");
        // Clicked later because the message dialog is modal and would otherwise block this thread;
        // the test expects the dialog's text to be this message.
        Gui.clickLater(Gui.menu(pad, "Extras", "Toggle Keyboard"));
        assertEquals("Current input method does not support VirtualKeyboard", Gui.answer(JOptionPane.OK_OPTION));
    }

    @Test
    public void capsLockShowsTheShiftedLetters() throws Exception
    {
        language("Urdu");
        Gui.click(Gui.button(pad, "Show the virtual keyboard with current mappings"));
        // Key40 turns caps lock on; pressing it a second time turns it off.
        clickOn(key("Key40"));
        // t has a second Urdu letter; f has none and keeps its own
        assertEquals("\u0679", key("Key22").getText());
        assertEquals("\u0641", key("Key36").getText());
        clickOn(key("Key22"));
        assertEquals("\u0679", editor().getText());
        clickOn(key("Key40"));
        assertEquals("\u062a", key("Key22").getText());
        // Hides the keyboard again.
        Gui.click(Gui.menu(pad, "Extras", "Toggle Keyboard"));
    }
}
