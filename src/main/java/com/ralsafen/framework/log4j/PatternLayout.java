package com.ralsafen.framework.log4j;

public class PatternLayout extends org.apache.log4j.PatternLayout {

    /**
     * Constructs a PatternLayout using the default pattern layout of
     * <b>"%m%n"</b> which just prints the application supplied message.
     */
  public  PatternLayout() {
        this("%m%n");
    }
    
    /**
     * Constructs a PatternLayout using the supplied conversion pattern.
     */
  public PatternLayout(String pattern) {
        super(pattern);
    } 
    
  /**
   * Plugs in the local PatternParser so that %#, %s and %h are recognised. A null pattern falls
   * back to %m%n.
   */
  public org.apache.log4j.helpers.PatternParser createPatternParser(String pattern) {
    return new PatternParser((pattern == null) ? "%m%n" : pattern);
  }
  
}
