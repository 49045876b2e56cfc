/*
 * Tests two public helpers: Print.printHashtable, which writes key/value pairs to a stream, and
 * Load.openFileDialogForUrl, which returns a URL for the file chosen in a dialog. The dialog call
 * is posted to the event dispatch thread and completes a CompletableFuture. Meanwhile the test
 * thread answers the dialog with Gui.choose and then waits on the future. A null choice and a
 * directory both give null, and type 1 accepts a name that is not on disk yet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.Test;

import net.quarivo.utils.file.Load;
import testsupport.Gui;
import utils.io.Print;

public class PublicHelpersTest
{
    @Test
    public void printHashtablePrintsEachPair() throws Exception
    {
        Hashtable<String, String> table = new Hashtable<String, String>();
        table.put("key", "value");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush is on and UTF-8 is used on both the writing and the reading side, so the
        // comparison does not depend on the platform charset.
        Print.printHashtable(table, new PrintStream(out, true, "UTF-8"));
        // Each pair is expected as the key and the value, each in parentheses, three spaces apart,
        // ended by the platform line separator.
        assertEquals("(key)   (value)" + System.getProperty("line.separator"), out.toString("UTF-8"));
    }

    private URL chooseUrl(File p_choice) throws Exception
    {
        // Type 0 is the mode the open checks use; only the save check passes 1.
        return chooseUrl(p_choice, 0);
    }

    private URL chooseUrl(File p_choice, int p_type) throws Exception
    {
        CompletableFuture<URL> url = new CompletableFuture<URL>();
        File dir = new File(System.getProperty("user.home"));
        // Swing calls belong on the event dispatch thread, and invokeLater keeps this thread free
        // to answer the dialog; the method's return value comes back through the future.
        SwingUtilities.invokeLater(() -> url.complete(Load.openFileDialogForUrl(null, dir, p_type)));
        Gui.choose(p_choice);
        // get() waits until the dialog call has returned on the event dispatch thread.
        return url.get();
    }

    @Test
    public void openFileDialogForUrlGivesTheChosenFilesUrl() throws Exception
    {
        File home = Gui.newHome();
        File file = new File(home, "doc.txt");
        Files.writeString(file.toPath(), "x");
        assertEquals(file.toURI().toURL(), chooseUrl(file));
        // Choosing nothing gives null, and so does choosing a directory.
        assertNull(chooseUrl(null));
        assertNull(chooseUrl(home));
        // saving may name a file that is not there yet
        File target = new File(home, "new.txt");
        assertEquals(target.toURI().toURL(), chooseUrl(target, 1));
    }
}
