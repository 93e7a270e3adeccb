/*
 * Adds custom converters to log4j pattern parsing. The base parser calls finalizeConverter for
 * each conversion character, and this class either builds one of its inner converters or falls
 * back to the standard set. The counter converter increments the parser's own counter field, so
 * each parser instance keeps a separate count.
 */
package com.ralsafen.framework.log4j;

import java.net.InetAddress;

import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * PatternParser que acrescenta os conversores %# (contador),
 * %s (severidade) e %h (nome do host).
 */
public class PatternParser extends org.apache.log4j.helpers.PatternParser {

  public PatternParser(String pattern){
    super(pattern);
  }

  /**
   * Contador usado pelo conversor %#.
   */

  int counter=0;


  public void finalizeConverter(char c) {
    if (c == '#') {
      addConverter(new CounterPatternConverter(formattingInfo));
      // Resets the buffered pattern text so the next literal starts empty.
      currentLiteral.setLength(0);
    } else if (c == 's') {
      addConverter(new SeverityPatternConverter(formattingInfo));
      currentLiteral.setLength(0);
    } else if (c == 'h') {
      addConverter(new HostPatternConverter(formattingInfo));
      currentLiteral.setLength(0);
    } else {
      super.finalizeConverter(c);
    } // if
  } // finalizeConverter
  
  
  private class HostPatternConverter extends PatternConverter {

    HostPatternConverter(FormattingInfo formattingInfo) {
      super(formattingInfo);
    }

    public
      String convert(LoggingEvent event) {
        // If the host name lookup throws, this loopback address is returned instead.
        String result = "127.0.0.1";
        try {
          result = "" + InetAddress.getLocalHost().getHostName();
        } catch (Throwable t){
        }
        return result;
      }
  }

  private class SeverityPatternConverter extends PatternConverter {

    SeverityPatternConverter(FormattingInfo formattingInfo) {
      super(formattingInfo);
    }

    public
      String convert(LoggingEvent event) {
        int result = 0;

        // Maps ERROR to 2, FATAL to 1 and every other level, such as WARN or INFO, to 3.
        if ("ERROR".equals(event.getLevel()+""))
          result = 2;
        else {
          if ("FATAL".equals(event.getLevel()+""))
            result = 1;
          else 
            result = 3;
        }

        return String.valueOf(result);
      }
  }
  
  private class CounterPatternConverter extends PatternConverter {

    CounterPatternConverter(FormattingInfo formattingInfo) {
      super(formattingInfo);
    }

    public
      String convert(LoggingEvent event) {
        // The pre-increment makes the first formatted event print 1, the next 2, and so on.
        return String.valueOf(++counter);
      }
  }

}
