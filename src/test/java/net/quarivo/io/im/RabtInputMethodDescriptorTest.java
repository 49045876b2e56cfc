/*
 * Tests the locales that RabtInputMethodDescriptor offers. Each test starts from a fresh home. In
 * that home, each .properties file under .rabtPad/mappings adds a locale: the file name gives the
 * language, and the LocaleCountry and LocaleVariant keys give the rest. A user's mapping takes the
 * place of the built-in Urdu entry. With no mappings, only ur_PK is offered. The last test hands a
 * client's input context to a new input method before any locale is chosen and reads the status
 * window it builds.
 */
package net.quarivo.io.im;

import static org.junit.Assert.assertEquals;

import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodContext;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

import testsupport.Gui;

public class RabtInputMethodDescriptorTest
{
    @Test
    public void theUsersMappingsAddLanguagesAndReplaceTheBuiltInOne() throws Exception
    {
        File home = Gui.newHome();
        Gui.writeMapping(home, "ur.properties", "LocaleDesc=My Urdu\nLocaleCountry=IN\n");
        Gui.writeMapping(home, "de.properties", "LocaleDesc=Deutsch\nLocaleCountry=DE\nLocaleVariant=phon\n");
        // A file without the .properties extension must be skipped, so the expected set has just
        // two locales.
        Gui.writeMapping(home, "notes.txt", "not a mapping");

        RabtInputMethodDescriptor descriptor = new RabtInputMethodDescriptor();
        assertEquals(new HashSet<Locale>(Arrays.asList(new Locale("ur", "IN"), new Locale("de", "DE", "phon"))),
                new HashSet<Locale>(Arrays.asList(descriptor.getAvailableLocales())));

        // The control object's locales table is keyed by language code and holds the keys of each
        // mapping.
        RabtInputMethod.RabtControlObjectImpl control = (RabtInputMethod.RabtControlObjectImpl) descriptor.createInputMethod().getControlObject();
        assertEquals("My Urdu", ((Hashtable) control.getLocalesTable().get("ur")).get("LocaleDesc"));
    }

    @Test
    public void withoutUserMappingsUrduIsOffered() throws Exception
    {
        Gui.newHome();
        // The new home has no mappings folder at all.
        assertEquals(Arrays.asList(new Locale("ur", "PK")), Arrays.asList(new RabtInputMethodDescriptor().getAvailableLocales()));
    }

    @Test
    public void aContextHandedOverBeforeALocaleBuildsTheKeyboardWindow() throws Exception
    {
        Gui.newHome();
        InputMethod method = new RabtInputMethodDescriptor().createInputMethod();
        JFrame client = Gui.onEdt(JFrame::new);
        Gui.run(() -> method.setInputMethodContext((InputMethodContext) client.getInputContext()));
        // The status window's second component is a label. It shows "null" because no locale has
        // been chosen yet.
        JLabel label = (JLabel) ((JFrame) RabtInputMethod.statusWindow).getContentPane().getComponent(1);
        assertEquals("Current Locale : null", label.getText());
        Gui.run(client::dispose);
    }
}
