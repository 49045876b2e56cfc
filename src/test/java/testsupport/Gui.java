package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows from a test: finds components by text or tooltip, runs code on the
 * event thread and answers the modal dialogs that an action opens.
 */
public final class Gui
{
    /** where the homes of the tests go: the user.home that the build gives the tests */
    private static final File HOMES = new File(System.getProperty("user.home"));

    private Gui()
    {
    }

    /** Makes a fresh home folder and points user.home at it. */
    public static File newHome() throws Exception
    {
        HOMES.mkdirs();
        File home = Files.createTempDirectory(HOMES.toPath(), "home").toFile();
        System.setProperty("user.home", home.getAbsolutePath());
        return home;
    }

    /** Writes a file into the home's keyboard mappings folder, made when it is missing. */
    public static void writeMapping(File p_home, String p_name, String p_text) throws Exception
    {
        File mappings = new File(p_home, ".rabtPad/mappings");
        mappings.mkdirs();
        Files.writeString(new File(mappings, p_name).toPath(), p_text);
    }

    public static <T> T onEdt(Callable<T> p_call) throws Exception
    {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result.set(p_call.call());
            }
            catch (Exception exp)
            {
                failure.set(exp);
            }
        });
        if (failure.get() != null)
        {
            throw failure.get();
        }
        return result.get();
    }

    public static void run(Runnable p_run) throws Exception
    {
        onEdt(() -> {
            p_run.run();
            return null;
        });
    }

    /** Clicks a button or menu item and waits for its action to end. */
    public static void click(AbstractButton p_button) throws Exception
    {
        run(p_button::doClick);
    }

    /** Clicks on a later turn of the event thread, for actions that open a modal dialog. */
    public static void clickLater(AbstractButton p_button)
    {
        SwingUtilities.invokeLater(p_button::doClick);
    }

    /** Waits until the event thread has handled what is queued. */
    public static void idle() throws Exception
    {
        for (int i = 0; i < 3; i++)
        {
            run(() -> { });
        }
    }

    public static <T extends Component> T find(Container p_root, Class<T> p_type, Predicate<T> p_test)
    {
        if (p_type.isInstance(p_root) && p_test.test(p_type.cast(p_root)))
        {
            return p_type.cast(p_root);
        }
        Component[] children = p_root instanceof JMenu ? ((JMenu) p_root).getMenuComponents() : p_root.getComponents();
        for (Component child : children)
        {
            if (child instanceof Container)
            {
                T found = find((Container) child, p_type, p_test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button whose trimmed text or tooltip is the given one. */
    public static AbstractButton button(Container p_root, String p_textOrTip)
    {
        AbstractButton button = find(p_root, AbstractButton.class,
                b -> p_textOrTip.equals(b.getText() == null ? null : b.getText().trim())
                        || p_textOrTip.equals(b.getToolTipText()));
        if (button == null)
        {
            throw new AssertionError("no button " + p_textOrTip);
        }
        return button;
    }

    /** The menu item at the end of a path of menu texts, such as "File", "New File", "HTML". */
    public static JMenuItem menu(JFrame p_frame, String... p_path)
    {
        Container current = p_frame.getJMenuBar();
        for (String text : p_path)
        {
            current = find(current, JMenuItem.class, item -> text.equals(item.getText().trim()));
            if (current == null)
            {
                throw new AssertionError("no menu item " + text);
            }
        }
        return (JMenuItem) current;
    }

    /** Waits for a showing modal dialog and returns it. */
    public static JDialog dialog() throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal())
                {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }

    /** Approves the open file chooser with the file, or cancels it when the file is null. */
    public static void choose(File p_file) throws Exception
    {
        JDialog dialog = dialog();
        JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class, c -> true);
        run(() -> {
            if (p_file == null)
            {
                chooser.cancelSelection();
            }
            else
            {
                chooser.setSelectedFile(p_file);
                chooser.approveSelection();
            }
        });
        closed(dialog);
    }

    /** Answers the open option pane and returns its message. */
    public static String answer(Object p_option) throws Exception
    {
        JDialog dialog = dialog();
        JOptionPane pane = find(dialog.getContentPane(), JOptionPane.class, p -> true);
        String message = String.valueOf(pane.getMessage());
        run(() -> pane.setValue(p_option));
        closed(dialog);
        return message;
    }

    private static void closed(JDialog p_dialog) throws Exception
    {
        for (int i = 0; i < 200 && p_dialog.isShowing(); i++)
        {
            Thread.sleep(50);
        }
        idle();
    }
}
