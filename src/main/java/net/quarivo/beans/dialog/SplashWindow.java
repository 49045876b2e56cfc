package net.quarivo.beans.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

import net.quarivo.utils.ui.View;

/**
 * A borderless window showing one image, hidden after a delay or on a click.
 */
public class SplashWindow extends JWindow {
    private Timer hideTimer;

    /**
     * @param p_image the image to show
     * @param p_millis how long the window stays once shown
     */
    public SplashWindow(URL p_image, int p_millis) {
        getContentPane().add(new JLabel(new ImageIcon(p_image)));
        pack();

        // One-shot timer, started only by showSplash, so a window never shown never hides itself.
        hideTimer = new Timer(p_millis, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        // Without this the timer would hide the window again every p_millis.
        hideTimer.setRepeats(false);

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Stopped so no pending tick fires after an early click.
                hideTimer.stop();
                setVisible(false);
            }
        });
    }

    /**
     * Centres and shows the window, which hides itself after its delay; a null window is ignored.
     */
    public static void showSplash(SplashWindow p_window) {
        if (p_window != null) {
            // Centred before it is shown, so it never appears at the corner first.
            View.setLocationToMid(p_window);
            p_window.setVisible(true);
            // restart rather than start, so a second showSplash gives the full delay again.
            p_window.hideTimer.restart();
        }
    }
}
