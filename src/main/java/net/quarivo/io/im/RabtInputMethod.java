package net.quarivo.io.im;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.im.spi.InputMethod;
import java.awt.im.spi.InputMethodContext;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.AttributedString;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.quarivo.beans.keyboard.VirtualKeyboard;

/**
 * Input method backed by a virtual keyboard window that all instances share. The lookup tables,
 * status window and keyboard are static, so the first instance to be built or given a context sets
 * them up for every instance.
 */
public class RabtInputMethod implements InputMethod
{
    private static Logger logger = java.util.logging.Logger.getLogger("RabtInputMethod");

    private static boolean lookUpTablesLoaded;
    private static RabtControlObjectImpl rabtIMControl;

    private static Locale[] SUPPORTED_LOCALES;
    private static Hashtable localesIndex;
    private static Hashtable localesProps;
    private static Hashtable specificLocalesProps;
    private static Hashtable normalLocalesProps;
    private static Hashtable kbNormalLocalesProps;
    private static Hashtable altLocalesProps;
    private static Hashtable altgLocalesProps;
    private static Hashtable shiftedLocalesProps;

    static Window statusWindow;
    private static final String statusWindowTitle = "Rabt VirtualKeyboard";

    private static boolean vkbVisible = false;
    private static VirtualKeyboard keyboard;
    private static RabtInputMethod statusWindowOwner;
    static boolean attachedStatusWindow = false;
    private Rectangle clientWindowLocation;

    static Point globalStatusWindowLocation;
    /**
     * Every instance that has received a context, so a style toggle can update client window
     * notification on all of them. Guarded by the statusWindow lock.
     */
    private static HashSet rabtInputMethodInstances = new HashSet(20);
    static Method methodCreateInputMethodJFrame = null;

    InputMethodContext inputMethodContext;
    private boolean active;
    private boolean disposed;
    private Locale locale;
    private boolean converted;
    private StringBuffer rawText;
    private String convertedText;


    static {
        // Looks up InputMethodContext.createInputMethodJFrame(String, boolean) through
        // reflection. If the method is not available the reference stays null and the
        // status window is created with createInputMethodWindow instead.

        methodCreateInputMethodJFrame = (Method)
        AccessController.doPrivileged( new PrivilegedAction() {
        public Object run() {
            try {
                Class[] params = new Class[2]; params[0] = String.class;
                params[1] = boolean.class;
                return InputMethodContext.class.getMethod("createInputMethodJFrame", params);
            }
            catch (NoSuchMethodException e) {
                return null;
            }
        } } );

    }

    /**Constructor to create RabtInputMethod. Needs to get invoked from RabtInputMethod provider in order to use.
     * It will pass the hashtables to locally referenced variables.
     *
     * @param p_locales pointer to locales table
     * @param p_localeProperties pointer to locale property items
     * @throws IOException if the lookup tables cannot be initialized
     */
    public RabtInputMethod(Hashtable p_locales,Hashtable p_localeProperties) throws IOException
    {
        // Only the first construction stores the tables. Later arguments are ignored, so every
        // instance uses the first provider's locales.
        if(! lookUpTablesLoaded)
        {
            localesIndex = p_locales;
            localesProps = p_localeProperties;

            // The locale list comes from the table values, and its order is whatever Hashtable
            // iteration gives.
            SUPPORTED_LOCALES = (Locale[])p_locales.values().toArray(new Locale[0]);

            /**allocate tables which are going to be used for mapping virtual keyboard keys to respective keys**/
            normalLocalesProps = new Hashtable();
            kbNormalLocalesProps = new Hashtable();
            altLocalesProps = new Hashtable();
            altgLocalesProps = new Hashtable();
            shiftedLocalesProps = new Hashtable();

            /**table of the locale specific ("Locale" prefixed) properties of each language**/
            specificLocalesProps = new Hashtable();

            /** sort the locale properties into the lookup tables **/
            initializeTables();
            // The control object is created only once, so getControlObject returns the same object
            // from every instance.
            rabtIMControl = new RabtControlObjectImpl();
        }
        rawText=new StringBuffer();
    }

    /**Stores the context and, on first call, creates the shared status window holding
     * the virtual keyboard and the locale label. Registers this instance so that all
     * instances can be notified when the status window style is toggled.
     */
    public void setInputMethodContext(InputMethodContext context)
    {
        inputMethodContext = context;
        // The window is created outside the lock and assigned only if it is still null under it,
        // so a racing second caller drops its own window instead of replacing the shared one.
        if (statusWindow == null) {

            Window sw;

            if (methodCreateInputMethodJFrame != null) {
                try {
                    Object[] params = new Object[2];
                    params[0] = statusWindowTitle; params[1] = Boolean.FALSE;
                    // Prefer a JFrame status window when the reflective method exists. If the call
                    // fails, fall back to a plain input method window.
                    sw = (Window)methodCreateInputMethodJFrame.invoke(context, params);
                }
                catch (Exception e) {
                    sw = context.createInputMethodWindow(statusWindowTitle, false);
                }
            }
            else {
                sw = context.createInputMethodWindow(statusWindowTitle, false);
            }

            JLabel label = new JLabel();
            label.setOpaque(true);
            label.setForeground(Color.black);
            label.setBackground(Color.white);

            synchronized(getClass())
            {
            if (statusWindow == null) {
                statusWindow = sw;

                statusWindow.addComponentListener(new ComponentAdapter() {
                    public void componentMoved(ComponentEvent e) {
                        synchronized(statusWindow) {
                            if (! attachedStatusWindow) {
                                Component comp = e.getComponent();
                                if (comp.isVisible()) {
                                    globalStatusWindowLocation = comp.getLocation();
                                }
                            }
                        }
                    }
                });

                label.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        int count = e.getClickCount();
                        if (count >= 2 ) {
                            toggleStatusWindowStyle();
                        }
                    }
                });

                keyboard = new VirtualKeyboard(this);

                // The keyboard is added first and the label second. updateStatusWindow and
                // setStatusWindowForeground read the label as component index 1, so this order
                // must be kept.
                if (statusWindow instanceof JFrame) {
                    ((JFrame)statusWindow).getContentPane().setLayout(new BorderLayout());
                    ((JFrame)statusWindow).getContentPane().add(keyboard, BorderLayout.NORTH);
                    ((JFrame)statusWindow).getContentPane().add(label, BorderLayout.CENTER);

                }
                else {
                    statusWindow.setLayout(new BorderLayout());
                    statusWindow.add(keyboard, BorderLayout.NORTH);
                    statusWindow.add(label, BorderLayout.CENTER);

                }
                statusWindowOwner = this;
                // The locale may still be null here: the label then reads "Current Locale : null"
                // and the keymaps wait for setLocale.
                updateStatusWindow(locale);
                label.setSize(200, 50);
                statusWindow.pack();
            }
        }}

        // Client window notification is wanted only in attached mode, where the window follows the
        // client's text area.
        inputMethodContext.enableClientWindowNotification(this, attachedStatusWindow);

        // Add this to the list of instances, so that we can toggle all the instances
        synchronized(statusWindow) {
            rabtInputMethodInstances.add(this);
        }
    }

    /** sets locale to provided locale
     * @param locale the new locale. from now on user will type his keys from virtual keyboard in the locale selected. This
     * locale may reverted or changed by any other locale manipulation methods
     * @return true if success, false otherwise
     */
    public boolean setLocale(Locale locale)
    {
        // Only locales passed in at first construction are accepted, compared with equals on
        // language, country and variant. A null locale throws NullPointerException.
        for (int i = 0; i < SUPPORTED_LOCALES.length; i++) {
            if (locale.equals(SUPPORTED_LOCALES[i])) {
                this.locale = locale;
                if (statusWindow != null) {
                    updateStatusWindow(locale);
                }
                return true;
            }
        }
        return false;
    }

    /**returns current locale used by this virtual keyboarg
     * @return Locale current locale of virtual keyboard
     */
    public Locale getLocale()
    {
        return locale;
    }

    void updateStatusWindow(Locale locale) {
        synchronized(statusWindow) {
            JLabel label;
            if (statusWindow instanceof JFrame) {
                label = (JLabel)((JFrame)statusWindow).getContentPane().getComponent(1);
            }

            else {
                label = (JLabel)statusWindow.getComponent(1);
            }
            String localeName = locale == null ? "null" : locale.getDisplayName();
            String text = "Current Locale : "+localeName;
            // Keymaps are reloaded and the window repacked only when the label text changes, so
            // reactivating the same locale does no work.
            if (!label.getText().equals(text)) {
               label.setText(text);

               // Tables are keyed by language alone, so locales with the same language but
               // different countries share keymaps.
               if (locale != null) {
                   Hashtable normLocProp = (Hashtable)kbNormalLocalesProps.get(locale.getLanguage());
                   Hashtable shiftedLocProp = (Hashtable)shiftedLocalesProps.get(locale.getLanguage());
                   Hashtable altLocProp = (Hashtable)altLocalesProps.get(locale.getLanguage());
                   Hashtable altgLocProp = (Hashtable)altgLocalesProps.get(locale.getLanguage());

                   keyboard.setKeymaps(normLocProp,shiftedLocProp,altLocProp,altgLocProp);
               }
               statusWindow.pack();
            }

            if (attachedStatusWindow) {
                if (clientWindowLocation != null) {
                   // In attached mode the window sits just below the client area, for example at
                   // (x=100, y=200+30) for a 30-pixel-tall area at (100,200).
                   statusWindow.setLocation(clientWindowLocation.x, clientWindowLocation.y + clientWindowLocation.height);
                }
            }
            else {
                setPCStyleStatusWindow();
            }

        }
    }


    private void setPCStyleStatusWindow() {
        synchronized(statusWindow) {
            if (globalStatusWindowLocation == null) {
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                // Default location is the bottom right corner, lifted 50 pixels. For example, a
                // 1920x1080 screen and a 400x150 window give (1520, 880).
                globalStatusWindowLocation = new Point(d.width - statusWindow.getWidth(), d.height - statusWindow.getHeight() - 50);
            }
            statusWindow.setLocation(globalStatusWindowLocation.x, globalStatusWindowLocation.y);
        }
    }

    private void setStatusWindowForeground(Color fg) {
        synchronized(statusWindow) {
            // Only the instance that currently owns the shared window may recolor its label.
            if (statusWindowOwner != this) return;
            JLabel label;
            if (statusWindow instanceof JFrame) {
                label = (JLabel)((JFrame)statusWindow).getContentPane().getComponent(1);
            }
            else {
                label = (JLabel)statusWindow.getComponent(1);
            }
            label.setForeground(fg);
        }
    }

    /**
     * Switches between attached style, which follows the client, and fixed screen position. Each
     * registered instance's notification setting is updated to match.
     */
    final void toggleStatusWindowStyle() {
        synchronized(statusWindow) {
            if (attachedStatusWindow) {
                attachedStatusWindow = false;
                setPCStyleStatusWindow();
            }
            else {
                attachedStatusWindow = true;
            }

            Iterator itr = rabtInputMethodInstances.iterator();
            while (itr.hasNext()) {
                RabtInputMethod im = (RabtInputMethod)itr.next();
                im.inputMethodContext.enableClientWindowNotification(im, attachedStatusWindow);
            }
        }
    }

    public void setCharacterSubsets(Character.Subset[] subsets) {
        // Do nothing.  This is a simple input method that doesn't care about subsets
    }


    public void reconvert() {
        // Not needed for this input method, should throw UnsupportedOperationException
        throw new UnsupportedOperationException();
    }

    /**
     * Reissues the InputEvent converted to text to the
     * inputMethodContext.
     */
    public void dispatchEvent(AWTEvent event) {
        // Mouse clicks on virtual keyboard buttons send the button text, typed keys are
        // converted through the lookup table of the current locale.
        //
        // This method only should get called if the input method is active

        if (!active && event instanceof KeyEvent) {
            logger.warning("RabtInputMethod.dispatch called with KeyEvent while not active");
        }

        if (disposed) {
            logger.warning("RabtInputMethod.dispatch called after being disposed");
        }

        // For this simple input method the events dispatches are always InputEvent.
        // This test is here if this requirement is broken in the future.
        if (!(event instanceof InputEvent)) {
            logger.warning("RabtInputMethod.dispatch called with event that's not an InputEvent");
        }

        // Clicks on virtual keyboard buttons send the button label as committed text, except for
        // the "Space" and "Ent" labels, which map to a space and the platform line separator, and
        // "BackSp", which presses the Backspace key in the focused component: a text component
        // drops a committed character 8.
        if(event.getID() == MouseEvent.MOUSE_CLICKED && event.getSource() instanceof AbstractButton)
        {
            MouseEvent e = (MouseEvent)event;
            AbstractButton button=(AbstractButton)e.getSource();
            String sendString=button.getText();

            //handle special keys located on keyboard
            if(sendString.equals("Space"))
                sendString=" ";
            //handle special keys located on keyboard
            else if(sendString.equals("Ent"))
            {
                sendString=System.getProperty("line.separator");
                logger.info(">> new line char ist "+ sendString);
             }
            //handle special keys located on keyboard
            else if(sendString.equals("BackSp"))
            {
                Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if(focused != null)
                    focused.dispatchEvent(new KeyEvent(focused, KeyEvent.KEY_PRESSED, e.getWhen(), 0,
                        KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED));
                e.consume();
                return;
            }

            AttributedString as = new AttributedString(sendString);
            // The committed count equals the full text length, so the text is committed at once
            // with no composed part.
            inputMethodContext.dispatchInputMethodEvent(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                as.getIterator(),sendString.length(),null,null);

            e.consume();
        }
        else if (event.getID() == KeyEvent.KEY_TYPED) {
            // If this is a KeyEvent
            KeyEvent e = (KeyEvent) event;
            // Consume the event when handleCharacter has sent it through the input method
            if (handleCharacter(e)) {
                e.consume();
            }
        }
    }

    public void activate() {
        if (active) {
            logger.warning("RabtInputMethod.activate called while active");
        }

        // Taking ownership makes this instance's locale and keymaps show in the shared window.
        active = true;
        synchronized(statusWindow) {
            statusWindowOwner = this;
            updateStatusWindow(locale);
            // The window is shown only when the user has toggled the keyboard on.
            if (!statusWindow.isVisible() && vkbVisible) {
                statusWindow.setVisible(true);
            }
            setStatusWindowForeground(Color.black);
        }
    }

    public void deactivate(boolean isTemporary) {
        if (!active) {
            logger.warning("RabtInputMethod.deactivate called while not active");
        }

        setStatusWindowForeground(Color.lightGray);
        active = false;
    }

    public void hideWindows() {
        if (active) {
            logger.warning("RabtInputMethod.hideWindows called while active");
        }
        synchronized(statusWindow) {
            // A non-owner must not hide the window that another active instance is using.
            if (statusWindowOwner == this) {
                statusWindow.setVisible(false);
            }
        }
    }

    public void removeNotify() {
    }

    public void endComposition() {
    }

    public void notifyClientWindowChange(Rectangle location) {
        clientWindowLocation = location;
        synchronized(statusWindow) {
            // Position updates come only in attached mode and only from the owner, so other
            // instances cannot move the shared window.
            if (!attachedStatusWindow || statusWindowOwner != this ) {
                return;
            }
            if (location != null) {
                statusWindow.setLocation(location.x, location.y + location.height);
                if (!statusWindow.isVisible()) {
                    if (active) {
                        setStatusWindowForeground(Color.black);
                    }
                    else {
                        setStatusWindowForeground(Color.lightGray);
                    }

                    if (vkbVisible) {
                        statusWindow.setVisible(true);

                    }
                }
            }
            else {
                // A null location means the client window is gone. The window then hides unless
                // the user has the keyboard switched on.
                if (! vkbVisible)
                    statusWindow.setVisible(false);
            }
        }
    }

    public void dispose() {
        if (active) {
            logger.warning("RabtInputMethod.dispose called while active");
        }
        if (disposed) {
            logger.warning("RabtInputMethod.disposed called repeatedly");
        }

        // Leaves the toggle broadcast. Static state is kept for the other instances.
        synchronized(statusWindow) {
            rabtInputMethodInstances.remove(this);

        }
        disposed = true;
    }

    public Object getControlObject() {
        return rabtIMControl;
    }

    /**
     * Enabling or disabling composition is not supported by this input method.
     *
     * @param enable indicates whether text input should be enabled.
     */
    public void setCompositionEnabled(boolean enable) {
        // Not needed for this input method, should throw UnsupportedOperationException
        throw new UnsupportedOperationException();
    }


    /**
     * Returns true if text input is enabled for this input method.
     * See setCompositionEnabled(boolean).
     *
     * @return true if text input is enabled, false if not.
     * @see #setCompositionEnabled
     *
     */
    public boolean isCompositionEnabled() {
        // Return true always for this simple input method.
        return true;
    }

    private void initializeTables() throws IOException
    {
        synchronized(getClass())
            {
            if (!lookUpTablesLoaded)
            {
                String localeKey = null;
                String newKeyBuffer = null;
                Properties locProps = null;
                // Each supported locale's Properties must be present under its language code, or
                // locProps is null and this throws.
                for (int currLocIndex = 0; currLocIndex < SUPPORTED_LOCALES.length; currLocIndex++)
                {
                    localeKey = SUPPORTED_LOCALES[currLocIndex].getLanguage();
                    locProps = (Properties)localesProps.get(localeKey);

                    Enumeration e = locProps.keys();

                    Hashtable altgLocalesPropsCur = new Hashtable();
                    Hashtable altLocalesPropsCur = new Hashtable();
                    Hashtable shiftedLocalesPropsCur = new Hashtable();
                    Hashtable normalLocalesPropsCur = new Hashtable();
                    Hashtable kbNormalLocalesPropsCur = new Hashtable();
                    Hashtable specificLocalesPropsCur = new Hashtable();
                    // sort each key by its prefix into the tables of this locale
                    while(e.hasMoreElements())
                    {
                      String newKey = (String)e.nextElement();
                      //altg keys of the virtual keyboard
                      if (newKey.startsWith("kb-altg-"))
                      {
                      newKeyBuffer = newKey.replaceFirst("kb-altg-","");
                      altgLocalesPropsCur.put(newKeyBuffer,locProps.get(newKey));
                      continue;
                      }
                      //alt keys of the virtual keyboard
                      else if(newKey.startsWith("kb-alt-"))
                      {
                      newKeyBuffer = newKey.replaceFirst("kb-alt-","");
                      altLocalesPropsCur.put(newKeyBuffer,locProps.get(newKey));
                      continue;
                      }
                      //shifted keys of the virtual keyboard, also kept as normal keys below
                      else if(newKey.startsWith("kb-shift-"))
                      {
                      newKeyBuffer = newKey.replaceFirst("kb-shift-","");
                      shiftedLocalesPropsCur.put(newKeyBuffer,locProps.get(newKey));
                      }
                      //normal keys of the virtual keyboard
                      if (newKey.startsWith("kb-norm-"))
                      {
                      newKeyBuffer = newKey.replaceFirst("kb-norm-","");
                      kbNormalLocalesPropsCur.put(newKeyBuffer,locProps.get(newKey));
                      }
                      else if(newKey.startsWith("Locale"))
                      {
                        specificLocalesPropsCur.put(newKey,locProps.get(newKey));
                      }
                      //else it should be a type of non-virtual keyboard key
                      else
                      normalLocalesPropsCur.put(newKey,locProps.get(newKey));
                    }

                    altLocalesProps.put(localeKey,altLocalesPropsCur);
                    altgLocalesProps.put(localeKey,altgLocalesPropsCur);
                    normalLocalesProps.put(localeKey,normalLocalesPropsCur);

                    kbNormalLocalesProps.put(localeKey,kbNormalLocalesPropsCur);
                    shiftedLocalesProps.put(localeKey,shiftedLocalesPropsCur);
                    specificLocalesProps.put(localeKey,specificLocalesPropsCur);
                }
                // Set last under the class lock, so a failure in one locale leaves the tables to
                // be built again.
                lookUpTablesLoaded = true;
            }
            }
        }
    private boolean handleCharacter(KeyEvent e)
    {
        // Looks up the typed character in the table of the current locale and sends
        // the mapped text, or the character itself, as an InputMethodEvent.

        boolean consumed = false;

        char sendChar = e.getKeyChar();

        convertedText = null;

        //just get what comes from keyboard
        String rawChar=new String(new char[] { sendChar });
        Hashtable locProp = null;

        //get appropriate hashmap
        locProp = (Hashtable)normalLocalesProps.get(locale.getLanguage());
        if(locProp != null)
        {
            //check if normal key behavior is defined then use it
            convertedText = (String)locProp.get(rawChar);

            if(convertedText != null)
            {
                AttributedString as = new AttributedString(convertedText);
                inputMethodContext.dispatchInputMethodEvent(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                as.getIterator(), convertedText.length(), null, null);
                consumed = true;
            }
            else
            {
                //and just send character
               AttributedString as = new AttributedString(rawChar);
               // An unmapped character is sent through the input method as it is and consumed, so
               // the key event does not insert it a second time.
               inputMethodContext.dispatchInputMethodEvent(InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
               as.getIterator(), 1, null, null);
               consumed = true;
            }
        }

       return consumed;
   }

    /**
     * Locks this instance, but the visibility flag is static, so calls through different instances
     * are not serialized against each other.
     */
    public synchronized boolean toggleVirtualKeyboard()
    {
        vkbVisible = !vkbVisible;

        if(!statusWindow.isVisible() && vkbVisible)
        {
            statusWindow.setVisible(vkbVisible);
        }
        else if (statusWindow.isVisible() && !vkbVisible)
        {
            statusWindow.setVisible(vkbVisible);
        }

        return vkbVisible;
    }

    public class RabtControlObjectImpl implements RabtControlObject
    {
        RabtControlObjectImpl()
        {
        }
        public Hashtable getLocalesTable()
        {
            // Returns the live shared table, keyed by language, of the "Locale" prefixed
            // properties. Callers' changes affect every instance.
            return specificLocalesProps;
        }
        public Hashtable getSupportedLocales()
        {
            return localesIndex;
        }
        public boolean toggleVKeyboard()
        {
            return toggleVirtualKeyboard();
        }
    }
}
