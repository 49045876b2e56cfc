/*
 * Toggles the shared calendar frame on each close request: a visible calendar is hidden and a
 * hidden one is shown, with the static RabtPad flag kept in step with the frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CalendarWindowListener
    extends WindowAdapter
{
    private final RabtPad rabtPad;

    
    CalendarWindowListener(RabtPad rabtPad)
    {
        
        this.rabtPad = rabtPad; 
    }

    
    public void windowClosing(WindowEvent evt)
    {
        // The flag, not the frame's own state, decides which way the toggle goes.
        if (RabtPad.calnedarVisible)
        {
            RabtPad.calendarFrame.setVisible(false);
            RabtPad.calnedarVisible=false;
        }
        else
        {
            RabtPad.calendarFrame.setVisible(true);
            RabtPad.calnedarVisible=true;
        }
    } 
}
