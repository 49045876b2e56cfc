/*
 * Shows a month as a 7 by 7 grid: a weekday header row, then 42 day labels, with a month combo box
 * and year buttons above. The calendar passed to the constructor is changed in place by month
 * selection, year buttons and day clicks, and getDate returns that same object. Each change only
 * updates the date and calls repaint. paintComponent then refills the day numbers and recolors the
 * selected day and today's label on a Monday-first grid.
 */
package net.quarivo.beans.calendar;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class represents a JPanel with a calendar. You can get the selected day of the month
 * via the <code>getDate()</code> method.
 */
public class RabtCalendarPanel extends javax.swing.JPanel implements
    java.awt.event.ItemListener, java.awt.event.ActionListener,
    java.io.Serializable
{
    /**
     * currentDate is the very calendar passed to the constructor and is changed in place;
     * previousDate gets a copy before each change; today is read again on every paint.
     */
    private java.util.GregorianCalendar currentDate,previousDate,today;
    /**
     * Both index into monthDays as day of month plus first-week offset minus one: currentDateIndex
     * marks today's label, previousDateIndex the selected day's label.
     */
    private int currentDateIndex,previousDateIndex;
    
    private int showPosX;
    private int showPosY;
    
    /**
     * Six weeks of seven days covers the worst case, a 31-day month starting on Sunday: offset 6
     * plus 31 days ends at index 36.
     */
    private javax.swing.JLabel[] monthDays = new javax.swing.JLabel[42];

    private Color weekdayBackground;
    private Color dayBackgound;
    private Color currentDayBackground;
    private javax.swing.border.Border dayPanelBorder;
    
    /**
     * The order must stay January to December, because the combo box index is used directly as the
     * Calendar.MONTH value.
     */
    final String[] MONTHNAMES = {
        "January","February","March","April","May","June","July",
        "August","September","October","November","December"
    };

    /**
     * Creates new form RabtCalendarPanel
     * @param p_sourceDate The date shown and changed by this panel.
     */
    public RabtCalendarPanel(java.util.GregorianCalendar p_sourceDate)
    {
        today=new java.util.GregorianCalendar();
        // For example, if today is the 15th and its month starts on a Wednesday (offset 2), the
        // index is 15 + 2 - 1 = 16.
        currentDateIndex=today.get(java.util.Calendar.DAY_OF_MONTH)+getFirstWeekOffset(today)-1;
        previousDateIndex=currentDateIndex;
        
        // default values
        weekdayBackground=Color.CYAN;
        dayBackgound=Color.WHITE;
        currentDayBackground=Color.ORANGE;
        dayPanelBorder=javax.swing.BorderFactory.createRaisedBevelBorder();
        
        setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());
        
        initComponents();
        
        // The caller's calendar itself is stored, so changes made here show up in the caller's
        // object.
        previousDate=(java.util.GregorianCalendar)p_sourceDate.clone();
        currentDate=p_sourceDate;
        
        month_choice.addItem(MONTHNAMES[0]);
        month_choice.addItem(MONTHNAMES[1]);
        month_choice.addItem(MONTHNAMES[2]);
        month_choice.addItem(MONTHNAMES[3]);
        month_choice.addItem(MONTHNAMES[4]);
        month_choice.addItem(MONTHNAMES[5]);
        month_choice.addItem(MONTHNAMES[6]);
        month_choice.addItem(MONTHNAMES[7]);
        month_choice.addItem(MONTHNAMES[8]);
        month_choice.addItem(MONTHNAMES[9]);
        month_choice.addItem(MONTHNAMES[10]);
        month_choice.addItem(MONTHNAMES[11]);
        // The listener is attached after the items are added, so their insertion never reaches
        // itemStateChanged; the selection on the next line may reach it, but then the index equals
        // the date's month and the date does not move.
        month_choice.addItemListener(this);
        month_choice.setSelectedIndex(currentDate.get(java.util.Calendar.MONTH));
                
        year_choice.setText(currentDate.get(java.util.Calendar.YEAR)+"");
        year_choice.setEditable(false);
        
        // The buttons set no action command, so it defaults to their texts "<" and ">", which
        // actionPerformed compares against.
        decYearButton.addActionListener(this);
        incYearButton.addActionListener(this);
        
        cal_panel.add(createWeekDay("Mo"));
        cal_panel.add(createWeekDay("Tu"));
        cal_panel.add(createWeekDay("We"));
        cal_panel.add(createWeekDay("Th"));
        cal_panel.add(createWeekDay("Fr"));
        cal_panel.add(createWeekDay("Sa"));
        cal_panel.add(createWeekDay("Su"));

        // Labels are added in array order after the seven headers, so monthDays[i] sits in row i /
        // 7 + 1, column i % 7.
        for (int day=0; day<monthDays.length; day++)
        {
            monthDays[day]=new javax.swing.JLabel();
            monthDays[day].addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent p_Event)
                {
                    dayLabelClicked(p_Event);
                }
            });
            
            
            monthDays[day].setBackground(dayBackgound);
            monthDays[day].setOpaque(true);
            monthDays[day].setHorizontalAlignment(javax.swing.JLabel.CENTER);
            // The border is applied only here, so setDayPanelBorder called after construction does
            // not reach these labels.
            monthDays[day].setBorder(dayPanelBorder);
            
            cal_panel.add(monthDays[day]);
        }
        
    }
    
    /** Creates new form RabtCalendarPanel */
    private void initComponents()
    {
        // Creates the month and year controls in the north and an empty 7 by 7 grid in the center;
        // the constructor fills the grid afterwards.
        setLayout(new java.awt.BorderLayout());
        
        set_panel = new javax.swing.JPanel();
        month_choice = new javax.swing.JComboBox();
        JSep_year = new javax.swing.JSeparator();
        decYearButton = new javax.swing.JButton();
        
        year_choice = new javax.swing.JTextField();
        java.awt.Font yearFont=year_choice.getFont();
        year_choice.setFont(new java.awt.Font(yearFont.getFamily(),
                yearFont.getStyle(),
                yearFont.getSize()+4));
        
        incYearButton = new javax.swing.JButton();
        
        set_panel.add(month_choice);
        
        
        JSep_year.setMaximumSize(new java.awt.Dimension(30, 0));
        JSep_year.setMinimumSize(new java.awt.Dimension(30, 0));
        JSep_year.setPreferredSize(new java.awt.Dimension(30, 0));
        set_panel.add(JSep_year);
        
        decYearButton.setText("<");
        set_panel.add(decYearButton);
        set_panel.add(year_choice);
        
        incYearButton.setText(">");
        set_panel.add(incYearButton);
        cal_panel = new javax.swing.JPanel();
        
        // Seven rows: one weekday header row plus six week rows for the 42 day labels.
        cal_panel.setLayout(new java.awt.GridLayout(7, 7));
        add(cal_panel, java.awt.BorderLayout.CENTER);
        add(set_panel, java.awt.BorderLayout.NORTH);
    }


    /**
     *
     * @return The selected date represented as <code>GregorianCalendar</code>
     */
    public java.util.GregorianCalendar getDate()
    {
        // Returns the same calendar object that was passed in and that this panel changes, not a
        // copy.
        return currentDate;
    }

    public void paintComponent(Graphics g)
    {

        super.paintComponent(g);

        int actMonthNumber=currentDate.get(java.util.Calendar.MONTH);
        int actMonthDays=this.getDaysOfAMonth(actMonthNumber);
        int firstWeekOffset=this.getFirstWeekOffset(currentDate);

        // dayCounter runs from 1 up to the month's length; for example, offset 2 and 30 days fill
        // indices 2 to 31 with 1 to 30 and leave indices 0, 1 and 32 to 41 blank.
        int dayCounter=1;
        for (int day=0; day<monthDays.length; day++)
        {
            int setNumber=0;
            if ((day>=firstWeekOffset) && (dayCounter<=actMonthDays))
            {
                setNumber=dayCounter++;
            }
            else
            {
                setNumber=0;
            }
            
            if (setNumber!=0)
            {
                monthDays[day].setText(setNumber+"");
            }
            else
            {
                monthDays[day].setText("");
            }
        }
        
        // taking care about previouslySelectedDay
        monthDays[previousDateIndex].setBackground(dayBackgound);
        // The old highlight is cleared before the new index is computed, so only the selected day
        // keeps weekdayBackground; for example, day 10 with offset 2 gives index 11.
        previousDateIndex=currentDate.get(java.util.GregorianCalendar.DAY_OF_MONTH)+firstWeekOffset-1;
        monthDays[previousDateIndex].setBackground(weekdayBackground);
        
        // does the current day label need attention?
        today=new java.util.GregorianCalendar();
        if ((today.get(java.util.Calendar.MONTH)==currentDate.get(java.util.Calendar.MONTH))&&
                (today.get(java.util.Calendar.YEAR)==currentDate.get(java.util.Calendar.YEAR))
                )
        {
            // The old today label is cleared first because the offset, and so the index, changes
            // from month to month; since this runs after the selection highlight, today's color
            // wins when today is also selected.
            monthDays[currentDateIndex].setBackground(dayBackgound);
            currentDateIndex=today.get(java.util.Calendar.DAY_OF_MONTH)+firstWeekOffset-1;
            monthDays[currentDateIndex].setBackground(currentDayBackground);
        }
        else
        {
            monthDays[currentDateIndex].setBackground(dayBackgound);
        }
        
    }


    /**
     * Returns the number of days a month has.
     * @param p_month The months' array-like index. 0-based.
     * @return The number of days a month has.
     */
    public final int getDaysOfAMonth(int p_month)
    {
        // Months 0 to 6 give 31 for even indices and 30 for odd ones, and months 7 to 11 the
        // reverse, so August is 31. February starts at 30 and loses 1 in a leap year (29) or 2
        // otherwise (28). The leap-year test uses currentDate's year.
        int montDays=0;
        
        if ( p_month<=6)
            {
                montDays=(p_month%2==0?31:30);        
                // February
                if (p_month==1)
                    montDays-=currentDate.isLeapYear(currentDate.get(java.util.Calendar.YEAR))?1:2;
            }
        else
            {
                montDays=(p_month%2==0?30:31);        
            }
            
        return montDays;
    }
    
    
    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) of the month's first day to a
     * Monday-first column: Monday gives 0, Saturday gives 5, Sunday gives 6.
     */
    private final int getFirstWeekOffset(java.util.GregorianCalendar p_date)
    {
        // Works on a clone so the caller's date is not moved to the first of the month.
        java.util.GregorianCalendar firstDate=(java.util.GregorianCalendar)p_date.clone();
        firstDate.set(java.util.Calendar.DAY_OF_MONTH,1);
        
        // where will the first day of week be placed
        return firstDate.get(java.util.Calendar.DAY_OF_WEEK)==java.util.Calendar.SUNDAY?
        6:
        firstDate.get(java.util.Calendar.DAY_OF_WEEK)-2;
    }
    
    
    private final javax.swing.JLabel createWeekDay(String p_weekDayName)
    {
        javax.swing.JLabel tempLabel=new javax.swing.JLabel(p_weekDayName);
        tempLabel.setBackground(weekdayBackground);
        tempLabel.setOpaque(true);
        tempLabel.setHorizontalAlignment(javax.swing.JLabel.CENTER);
        tempLabel.setBorder(dayPanelBorder);
        return tempLabel;
    }
    
    
    // java.awt.event.ItemListener ------------------------------------
    
    public void itemStateChanged(java.awt.event.ItemEvent event)
    {
        // month choice
        javax.swing.JComboBox choice=(javax.swing.JComboBox)event.getItemSelectable();
        // The month comes from the combo's index, which matches Calendar.MONTH numbering because
        // the names were added January first. Adding the difference keeps the year and pulls a
        // day the new month lacks back to its last day, e.g. January 31 becomes February 28.
        previousDate=(java.util.GregorianCalendar)currentDate.clone();
        // When the index already equals the date's month, the difference is zero and the date
        // stays put.
        currentDate.add(java.util.Calendar.MONTH,choice.getSelectedIndex()-currentDate.get(java.util.Calendar.MONTH));
        repaint();
    }
    
    
    // java.awt.event.ActionListener
    
    public void actionPerformed(java.awt.event.ActionEvent event)
    {
        String cmd=event.getActionCommand();
        if (cmd.equals("<"))
                {// decrease year
                 previousDate=(java.util.GregorianCalendar)currentDate.clone();
                    // Adding a year keeps the month and clamps the day, so February 29 becomes
                    // February 28 of the year before.
                    currentDate.add(java.util.Calendar.YEAR,-1);
                 year_choice.setText(currentDate.get(java.util.Calendar.YEAR)+"");
                 repaint();
                }
        else if (cmd.equals(">"))
                {// increase year
                 previousDate=(java.util.GregorianCalendar)currentDate.clone();
                 currentDate.add(java.util.Calendar.YEAR,1);
                 year_choice.setText(currentDate.get(java.util.Calendar.YEAR)+"");
                 repaint();
                }
    }

 
    /**
     * Handles clicks on any day label. Blank labels outside the month have empty text and are
     * ignored, so the date only takes day numbers that paintComponent wrote for the shown month.
     */
    final void dayLabelClicked(MouseEvent p_Event)
    {
       javax.swing.JLabel clickedDayLabel=(javax.swing.JLabel)p_Event.getComponent();
       String dayText=clickedDayLabel.getText();
       if (dayText!=null && dayText.length()>0)
       {
           try
           {
                currentDate.set(java.util.Calendar.DAY_OF_MONTH,Integer.parseInt(dayText));
                repaint();
           }
           catch (NumberFormatException exp)
           {
               // For text that cannot be parsed, the date is left unchanged and a message goes to
               // standard output.
               System.out.println("day of the month couldnt be converted to int.");
           }
       }
    }
    
    // getters and setters
    /**
     * Gets the day panel's border.
     * @return The day panel's border.
     */
    public javax.swing.border.Border getDayPanelBorder()
    {
        return dayPanelBorder;
    }
    
    
    /**
     * Labels get the border only in the constructor, so setting it later leaves the shown labels
     * as they are.
     */
    public void setDayPanelBorder(javax.swing.border.Border dayPanelBorder)
    {
        this.dayPanelBorder=dayPanelBorder;
    }
    
    public Color getWeekdayBackground()
    {
        return weekdayBackground;
    }
    
    
    /**
     * Used for the weekday header at construction and for the selected-day highlight on every
     * paint, so changing it later only affects the highlight.
     */
    public void setWeekdayBackground(Color weekdayBackground)
    {
        this.weekdayBackground=weekdayBackground;
    }
    
    public Color getDayBackgound()
    {
        return dayBackgound;
    }
    
    /**
     * Read on each paint when a highlight is cleared, so a new value reaches labels as the
     * highlight moves away from them.
     */
    public void setDayBackgound(Color dayBackgound)
    {
        this.dayBackgound=dayBackgound;
    }
    
    public Color getCurrentDayBackground()
    {
        return this.currentDayBackground;
    }
    
    public void setCurrentDayBackground(Color currentDayBackground)
    {
        this.currentDayBackground=currentDayBackground;
    }
    
    
    // Does nothing; day clicks are handled by dayLabelClicked.
    public void mouseClicked(MouseEvent e)
    {
    }
    
    
     // Variables declaration
    private javax.swing.JPanel set_panel;           // Panel for combos and year change
    private javax.swing.JComboBox month_choice; // Month chooser
    private javax.swing.JButton decYearButton;       // Decreases the year
    private javax.swing.JTextField year_choice;      // The year chooser
    private javax.swing.JButton incYearButton;      // Increases the year
    private javax.swing.JSeparator JSep_year;
    private javax.swing.JPanel cal_panel;           // Panel for weekdays and days
    // End of variables declaration
    
    
}
