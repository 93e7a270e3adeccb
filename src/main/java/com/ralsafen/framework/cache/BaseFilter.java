/*
 * Row predicate over one cached column map; DefaultFilter is one implementation.
 */
package com.ralsafen.framework.cache;

import java.util.HashMap;

public abstract class BaseFilter {

    public abstract boolean validate(HashMap row);

}
