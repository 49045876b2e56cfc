package utils;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {
    /** Does the slow work; runs on the worker thread. */
    public abstract Object construct();

    /** Called on the event dispatch thread after construct() has returned. */
    public void finished() {
    }

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                // The result is dropped; if construct throws, the thread ends and finished is
                // never scheduled.
                construct();
                // finished runs only after construct has returned normally, and always on the
                // event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }).start();
    }
}
