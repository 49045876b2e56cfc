package net.quarivo.utils;

/**
 * the definition for TextConstants Class
 * 
 *  defines some text restyling components for text constants
 */
  
 public class TextConstants
 {
    // ///////////////////////////
    // Public Constants
    // ///////////////////////////
 	
    /**
     * Constants to specify the font bold
     */
    public static final int STYLE_FONT_BOLD = 110;
    
    /**
     * Constants to specify the font italic
     */
    public static final int STYLE_FONT_ITALIC = 120;

    /**
     * Constants to specify the font underline
     */
    public static final int STYLE_FONT_UNDERLINE = 130;
    
    /**
     * Constants to specify the alignment left
     */
    public static final int STYLE_ALIGN_LEFT = 30;
 
    /**
     * Constants to specify the alignment right
     */
    public static final int STYLE_ALIGN_RIGHT = 40;
    
    /**
     * Constants to specify the alignment center
     */
    public static final int STYLE_ALIGN_CENTER = 10;
    
    /**
     * Constants to specify the alignment justified
     */
    public static final int STYLE_ALIGN_JUSTIFIED = 20;
 }
