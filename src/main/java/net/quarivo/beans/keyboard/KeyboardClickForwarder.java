/*
 * Hands each mouse click it receives to the VirtualKeyboard given at construction, through its
 * processMouseEvent; other mouse events do nothing here.
 */
package net.quarivo.beans.keyboard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class KeyboardClickForwarder extends MouseAdapter {

    private final VirtualKeyboard virtualKeyboard;

    KeyboardClickForwarder(VirtualKeyboard virtualKeyboard) {
        this.virtualKeyboard = virtualKeyboard;
    }

    public void mouseClicked(MouseEvent e) {
        virtualKeyboard.processMouseEvent(e);
    }
}
