/*
 * Keeps a row when its value under the upper-cased column name equals the given value; both name
 * and value must be non-null.
 */
package com.ralsafen.framework.cache;

import java.util.HashMap;

public class DefaultFilter extends BaseFilter {
    String name = null;
    Object value = null;
    
    
    public DefaultFilter(String name, Object value) {
        if(name == null) throw new IllegalStateException("nome invalido");
        if(value == null) throw new IllegalStateException("valor invalido");
        
        this.name = name.toUpperCase();
        this.value = value;
    }
    
    @Override
    public boolean validate(HashMap hashmap) {
        Object value = hashmap.get(name);
        
        // An absent column throws instead of returning false; a present null value yields false.
        if(!hashmap.containsKey(name)) throw new IllegalStateException("Propriedade ["+name+"] nao existente no Map [" + hashmap.toString()+"]");
        
        return  this.value.equals(value);
        
    }

}
