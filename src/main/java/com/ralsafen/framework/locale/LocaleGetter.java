/*
 * Returns the LocaleUtils default for every key; the key is not used.
 */
package com.ralsafen.framework.locale;

import com.ralsafen.framework.util.LocaleUtils;

public class LocaleGetter {

  public String getSpecificLocale(String key){
    return LocaleUtils.getDefault();
  }
  
}
