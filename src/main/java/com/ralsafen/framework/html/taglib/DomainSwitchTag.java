/*
 * Chooses one of ten numbered slots by comparing a value read from a page bean with each slot's
 * match string, then passes that slot's pattern and up to ten argument name/value pairs to the
 * inherited setters before running the inherited doStartTag. Tag attributes fill the per-slot
 * fields through JavaBeans setters. doStartTag first applies every slot whose match string equals
 * the value. If none matched, it applies every slot that has no match string but does have a
 * pattern. putDomainValues reads the chosen slot back through its public getters, building each
 * property name from the slot number. release clears every slot so the handler starts empty again.
 */
package com.ralsafen.framework.html.taglib;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Slot n consists of valueN, domainN and the pairs domainNargK and domainNvalueK for K from 0 to
 * 9. The numbering is used at run time, because putDomainValues builds property names from it.
 * Adding a slot therefore needs the fields, public getters that follow the same naming pattern, a
 * branch in each pass of doStartTag, and reset lines in release.
 */
public class DomainSwitchTag extends DomainTag{
	
    // ----------------------------------------------------- Instance Variables
    /**
     * The name of the bean containing our underlying property.
     */
    private String name;
    
    /**
     * The name of the property for which a value is to be retrieved.
     */
    private String property = null;    	
    
    /**
     * Match string for slot 0. doStartTag compares it with String.equals, so the match is exact
     * and case-sensitive. Leaving it null takes slot 0 out of the exact pass and makes it a
     * fallback candidate, provided domain0 is set.
     */
    private String value0 = null;
    /**
     * Pattern for slot 0, passed to setPattern when the slot is applied. The fallback pass skips
     * slots whose pattern is null. The exact pass does not check this field, so a slot whose
     * value0 matches but whose domain0 is unset still passes null on.
     */
    private String domain0 = null;
    
    /**
     * Name of argument 0 for slot 0, passed to setArg0name. Pair K of whichever slot is chosen
     * always goes to the inherited argument K setters, so the position of a pair decides which
     * argument it feeds.
     */
    private String domain0arg0 = null; 
    /**
     * Declared as Object so that any runtime value can be supplied. putDomainValues reads it with
     * PropertyUtils, which returns the object without converting it. The argument names are read
     * with BeanUtils and come back as Strings.
     */
    private Object domain0value0 = null;    
    private String domain0arg1 = null;
    private Object domain0value1 = null;      
    private String domain0arg2 = null; 
    private Object domain0value2 = null;    
    private String domain0arg3 = null;
    private Object domain0value3 = null; 
    	    
    /**
     * Pairs 4 to 9 follow the same layout as pairs 0 to 3. All ten pairs are passed on every time
     * the slot is applied, whether they were set or not.
     */
    private String domain0arg4 = null; 
    private Object domain0value4 = null;    
    private String domain0arg5 = null; 
    private Object domain0value5 = null;    
    private String domain0arg6 = null; 
    private Object domain0value6 = null;    
    private String domain0arg7 = null; 
    private Object domain0value7 = null;
    private String domain0arg8 = null; 
    private Object domain0value8 = null;    
    /**
     * Pair 9 is the last pair putDomainValues copies. No slot can supply an eleventh argument.
     */
    private String domain0arg9 = null; 
    private Object domain0value9 = null;      
        
    /**
     * Slot 1 mirrors slot 0 field for field. Slots are tested in ascending order, and each match
     * calls putDomainValues again. When slots 0 and 1 both match, slot 1's pattern and arguments
     * are the last ones passed on.
     */
    private String value1 = null;
    private String domain1 = null;
    
    /**
     * The argument names and values of a slot are read independently, so a name can be set without
     * a value or a value without a name. Each is passed as it stands.
     */
    private String domain1arg0 = null; 
    private Object domain1value0 = null;    
    private String domain1arg1 = null; 
    private Object domain1value1 = null;    
    private String domain1arg2 = null; 
    private Object domain1value2 = null;    
    private String domain1arg3 = null;     
    private Object domain1value3 = null; 
    	    
    private String domain1arg4 = null; 
    private Object domain1value4 = null;    
    private String domain1arg5 = null; 
    private Object domain1value5 = null;    
    private String domain1arg6 = null; 
    private Object domain1value6 = null;    
    private String domain1arg7 = null; 
    private Object domain1value7 = null;
    private String domain1arg8 = null; 
    private Object domain1value8 = null;    
    private String domain1arg9 = null; 
    private Object domain1value9 = null;      
    
    /**
     * Fallback example with slot 2: value2 is null, domain2 is set, and the other slots' match
     * strings are "A" and "B". If the bean value is "Z", the exact pass applies nothing and the
     * fallback pass applies slot 2.
     */
    private String value2 = null;
    private String domain2 = null;
    
    private String domain2arg0 = null; 
    private Object domain2value0 = null;    
    private String domain2arg1 = null; 
    private Object domain2value1 = null;  
    private String domain2arg2 = null; 
    private Object domain2value2 = null;    
    private String domain2arg3 = null; 
    private Object domain2value3 = null;  
    	    
    private String domain2arg4 = null; 
    private Object domain2value4 = null;    
    private String domain2arg5 = null; 
    private Object domain2value5 = null;    
    private String domain2arg6 = null; 
    private Object domain2value6 = null;    
    private String domain2arg7 = null; 
    private Object domain2value7 = null;
    private String domain2arg8 = null; 
    private Object domain2value8 = null;    
    private String domain2arg9 = null; 
    private Object domain2value9 = null;       
    
    /**
     * Slot 3 takes part in the passes on the same terms as every other slot. Whether it is an
     * exact-match slot or a fallback slot depends only on whether value3 is set, not on its
     * position.
     */
    private String value3 = null;
    private String domain3 = null;
    
    private String domain3arg0 = null; 
    private Object domain3value0 = null;    
    private String domain3arg1 = null; 
    private Object domain3value1 = null; 
    private String domain3arg2 = null; 
    private Object domain3value2 = null;    
    private String domain3arg3 = null; 
    private Object domain3value3 = null; 
    	    
    private String domain3arg4 = null; 
    private Object domain3value4 = null;    
    private String domain3arg5 = null; 
    private Object domain3value5 = null;    
    private String domain3arg6 = null; 
    private Object domain3value6 = null;    
    private String domain3arg7 = null; 
    private Object domain3value7 = null;
    private String domain3arg8 = null; 
    private Object domain3value8 = null;    
    private String domain3arg9 = null; 
    private Object domain3value9 = null; 
        
    /**
     * Slots need not be filled in a contiguous run. A page may set slots 0 and 4 and leave 1 to 3
     * empty; the empty ones, with both value and domain null, are skipped by both passes.
     */
    private String value4 = null;
    private String domain4 = null;
    
    private String domain4arg0 = null; 
    private Object domain4value0 = null;    
    private String domain4arg1 = null; 
    private Object domain4value1 = null;  
    private String domain4arg2 = null; 
    private Object domain4value2 = null;    
    private String domain4arg3 = null;
    private Object domain4value3 = null; 
    	    
    private String domain4arg4 = null; 
    private Object domain4value4 = null;    
    private String domain4arg5 = null; 
    private Object domain4value5 = null;    
    private String domain4arg6 = null; 
    private Object domain4value6 = null;    
    private String domain4arg7 = null; 
    private Object domain4value7 = null;
    private String domain4arg8 = null; 
    private Object domain4value8 = null;    
    private String domain4arg9 = null; 
    private Object domain4value9 = null;     

    /**
     * Match strings are compared exactly as given. For a numeric property read as "5", a match
     * string of "05" does not select slot 5; only "5" does.
     */
    private String value5 = null;
    private String domain5 = null;
    
    private String domain5arg0 = null; 
    private Object domain5value0 = null;    
    private String domain5arg1 = null; 
    private Object domain5value1 = null;  
    private String domain5arg2 = null; 
    private Object domain5value2 = null;    
    private String domain5arg3 = null; 
    private Object domain5value3 = null;  
    	    
    private String domain5arg4 = null; 
    private Object domain5value4 = null;    
    private String domain5arg5 = null; 
    private Object domain5value5 = null;    
    private String domain5arg6 = null; 
    private Object domain5value6 = null;    
    private String domain5arg7 = null; 
    private Object domain5value7 = null;
    private String domain5arg8 = null;
    private Object domain5value8 = null;
    private String domain5arg9 = null;
    private Object domain5value9 = null;
    
    /**
     * If value6 is set but domain6 is not, slot 6 can still win the exact pass, and setPattern
     * then receives null.
     */
    private String value6 = null;
    private String domain6 = null;
    
    private String domain6arg0 = null; 
    private Object domain6value0 = null;    
    private String domain6arg1 = null; 
    private Object domain6value1 = null; 
    private String domain6arg2 = null; 
    private Object domain6value2 = null;    
    private String domain6arg3 = null;
    private Object domain6value3 = null;
    	    
    private String domain6arg4 = null;
    private Object domain6value4 = null; 
    private String domain6arg5 = null;
    private Object domain6value5 = null;
    private String domain6arg6 = null; 
    private Object domain6value6 = null;    
    private String domain6arg7 = null; 
    private Object domain6value7 = null;
    private String domain6arg8 = null; 
    private Object domain6value8 = null;    
    private String domain6arg9 = null; 
    private Object domain6value9 = null;     

    /**
     * The argument pairs of a slot need not be filled in order, because each pair K is copied to
     * argument K independently of the others.
     */
    private String value7 = null;
    private String domain7 = null;
    
    private String domain7arg0 = null; 
    private Object domain7value0 = null;    
    private String domain7arg1 = null; 
    private Object domain7value1 = null;  
    private String domain7arg2 = null; 
    private Object domain7value2 = null;    
    private String domain7arg3 = null;
    private Object domain7value3 = null; 
    	    
    private String domain7arg4 = null; 
    private Object domain7value4 = null;    
    private String domain7arg5 = null; 
    private Object domain7value5 = null;    
    private String domain7arg6 = null; 
    private Object domain7value6 = null;    
    private String domain7arg7 = null; 
    private Object domain7value7 = null;
    private String domain7arg8 = null; 
    private Object domain7value8 = null;    
    private String domain7arg9 = null; 
    private Object domain7value9 = null; 

    /**
     * If the compared value is null, no slot can match exactly, because equals on a non-null
     * string returns false for null. Only a fallback slot, such as one with value8 null and
     * domain8 set, can then be applied.
     */
    private String value8 = null;
    private String domain8 = null;
    
    private String domain8arg0 = null; 
    private Object domain8value0 = null;    
    private String domain8arg1 = null; 
    private Object domain8value1 = null; 
    private String domain8arg2 = null; 
    private Object domain8value2 = null;    
    private String domain8arg3 = null; 
    private Object domain8value3 = null; 
    	    
    private String domain8arg4 = null; 
    private Object domain8value4 = null;    
    private String domain8arg5 = null; 
    private Object domain8value5 = null;    
    private String domain8arg6 = null; 
    private Object domain8value6 = null;    
    private String domain8arg7 = null; 
    private Object domain8value7 = null;
    private String domain8arg8 = null; 
    private Object domain8value8 = null;    
    private String domain8arg9 = null; 
    private Object domain8value9 = null; 

    /**
     * Slot 9 is tested last in both passes. Whenever it qualifies, its settings are the last ones
     * passed to the inherited setters before the superclass runs.
     */
    private String value9 = null;
    private String domain9 = null;
    
    private String domain9arg0 = null; 
    private Object domain9value0 = null;    
    private String domain9arg1 = null; 
    private Object domain9value1 = null;  
    private String domain9arg2 = null; 
    private Object domain9value2 = null;    
    private String domain9arg3 = null;
    private Object domain9value3 = null; 
    	    
    private String domain9arg4 = null; 
    private Object domain9value4 = null;    
    private String domain9arg5 = null; 
    private Object domain9value5 = null;    
    private String domain9arg6 = null; 
    private Object domain9value6 = null;    
    private String domain9arg7 = null; 
    private Object domain9value7 = null;
    private String domain9arg8 = null; 
    private Object domain9value8 = null;    
    private String domain9arg9 = null; 
    private Object domain9value9 = null;     

    
    // ------------------------------------------------------------- Properties
    /**
     * Return the bean name.
     */
    public String getName() {
        // Returns null until a name is set, because the field starts as null. After release it
        // holds a fixed default attribute name instead.
        return (this.name);

    }
    
    /**
     * Set the bean name.
     *
     * @param name The new bean name
     */
    public void setName(String name) {
        // The stored name is passed to pageContext.findAttribute on each doStartTag call. It is
        // not checked when it is set.
        this.name = name;
    }
    
    /**
     * Return the property name.
     */
    public String getProperty() {
        // Null means "compare the bean itself"; any other value is a property expression resolved
        // against the bean.
        return (this.property);
    }

    /**
     * Set the property name.
     *
     * @param property The new property name
     */
    public void setProperty(String property) {
        // Accepts nested and indexed expressions, because doStartTag hands it to
        // BeanUtils.getProperty, which resolves such paths.
        this.property = property;
    }
    
    /**
     * doStartTag reads the valueN fields directly. The valueN getters are not part of the
     * reflective lookup in putDomainValues.
     */
    public String getValue0() {
        return (this.value0);
    }
    
	/**
	 * The string is stored unchanged. Stray spaces or a different letter case in the page
	 * attribute make the exact comparison fail, and the slot can then only be reached through the
	 * fallback pass if value0 is null.
	 */
	public void setValue0(String value0) {
		this.value0 = value0;
	}    
	
    /**
     * putDomainValues reads this as the property "domain0" through introspection. Renaming or
     * removing the getter shows up only at run time, as a lookup failure wrapped in a
     * JspException.
     */
    public String getDomain0() {
        return (this.domain0);
    }
        
	/**
	 * Setting domain0 makes slot 0 eligible for the fallback pass whenever value0 is left unset.
	 */
	public void setDomain0(String domain0) {
		this.domain0 = domain0;
	}
	
    /**
     * Read as property "domain0arg0" through BeanUtils.getProperty, which converts the property to
     * a String. The field is already a String, so no conversion changes it here.
     */
    public String getDomain0arg0() {
        return (this.domain0arg0);
    }
    
	/**
	 * Sets the name that ends up in setArg0name when slot 0 is chosen. Names set on slots that are
	 * not chosen are never passed on.
	 */
	public void setDomain0arg0(String domain0arg0) {
		this.domain0arg0 = domain0arg0;
	}
    /**
     * Read through PropertyUtils.getProperty, which returns this exact Object. A date or a number
     * stored here reaches setArg0value with its type unchanged.
     */
    public Object getDomain0value0() {
        return (this.domain0value0);
    }
    
	/**
	 * Accepts any Object, so a value of any type can be supplied for argument 0 of slot 0.
	 */
	public void setDomain0value0(Object domain0value0) {
		this.domain0value0 = domain0value0;
	}
    public String getDomain0arg1() {
        return (this.domain0arg1);
    }
    
	public void setDomain0arg1(String domain0arg1) {
		this.domain0arg1 = domain0arg1;
	}
    public Object getDomain0value1() {
        return (this.domain0value1);
    }
    
	public void setDomain0value1(Object domain0value1) {
		this.domain0value1 = domain0value1;
	}
    public String getDomain0arg2() {
        return (this.domain0arg2);
    }
    
	public void setDomain0arg2(String domain0arg2) {
		this.domain0arg2 = domain0arg2;
	}
    public Object getDomain0value2() {
        return (this.domain0value2);
    }
    
	public void setDomain0value2(Object domain0value2) {
		this.domain0value2 = domain0value2;
	}
    public String getDomain0arg3() {
        return (this.domain0arg3);
    }
    
	public void setDomain0arg3(String domain0arg3) {
		this.domain0arg3 = domain0arg3;
	}
    public Object getDomain0value3() {
        return (this.domain0value3);
    }
    
	public void setDomain0value3(Object domain0value3) {
		this.domain0value3 = domain0value3;
	}
    public String getDomain0arg4() {
        return (this.domain0arg4);
    }
    
	public void setDomain0arg4(String domain0arg4) {
		this.domain0arg4 = domain0arg4;
	}
    public Object getDomain0value4() {
        return (this.domain0value4);
    }
    
	public void setDomain0value4(Object domain0value4) {
		this.domain0value4 = domain0value4;
	}
    public String getDomain0arg5() {
        return (this.domain0arg5);
    }
    
	public void setDomain0arg5(String domain0arg5) {
		this.domain0arg5 = domain0arg5;
	}
    public Object getDomain0value5() {
        return (this.domain0value5);
    }
    
	public void setDomain0value5(Object domain0value5) {
		this.domain0value5 = domain0value5;
	}
    public String getDomain0arg6() {
        return (this.domain0arg6);
    }
    
	public void setDomain0arg6(String domain0arg6) {
		this.domain0arg6 = domain0arg6;
	}
    public Object getDomain0value6() {
        return (this.domain0value6);
    }
    
	public void setDomain0value6(Object domain0value6) {
		this.domain0value6 = domain0value6;
	}
    public String getDomain0arg7() {
        return (this.domain0arg7);
    }
    
	public void setDomain0arg7(String domain0arg7) {
		this.domain0arg7 = domain0arg7;
	}
    public Object getDomain0value7() {
        return (this.domain0value7);
    }
    
	public void setDomain0value7(Object domain0value7) {
		this.domain0value7 = domain0value7;
	}
    public String getDomain0arg8() {
        return (this.domain0arg8);
    }
    
	public void setDomain0arg8(String domain0arg8) {
		this.domain0arg8 = domain0arg8;
	}
    public Object getDomain0value8() {
        return (this.domain0value8);
    }
    
	public void setDomain0value8(Object domain0value8) {
		this.domain0value8 = domain0value8;
	}
    /**
     * Last argument name of slot 0, passed to setArg9name.
     */
    public String getDomain0arg9() {
        return (this.domain0arg9);
    }
    
	public void setDomain0arg9(String domain0arg9) {
		this.domain0arg9 = domain0arg9;
	}
    /**
     * Last argument value of slot 0, read without conversion and passed to setArg9value.
     */
    public Object getDomain0value9() {
        return (this.domain0value9);
    }
    
	public void setDomain0value9(Object domain0value9) {
		this.domain0value9 = domain0value9;
	}
	
	/**
	 * Plain accessor. Unlike the domain getters, doStartTag does not use it to decide or apply a
	 * slot.
	 */
	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	/**
	 * Looked up as the property "domain1" when slot 1 is applied. The property name is built from
	 * the slot number at run time, so the compiler does not link this getter to that lookup.
	 */
	public String getDomain1() {
		return domain1;
	}
	public void setDomain1(String domain1) {
		this.domain1 = domain1;
	}
	public String getDomain1arg0() {
		return domain1arg0;
	}
	public void setDomain1arg0(String domain1arg0) {
		this.domain1arg0 = domain1arg0;
	}
	/**
	 * Read through PropertyUtils like every domainNvalueK getter, so the returned object reaches
	 * setArg0value without conversion.
	 */
	public Object getDomain1value0() {
		return domain1value0;
	}
	public void setDomain1value0(Object domain1value0) {
		this.domain1value0 = domain1value0;
	}
	public String getDomain1arg1() {
		return domain1arg1;
	}
	public void setDomain1arg1(String domain1arg1) {
		this.domain1arg1 = domain1arg1;
	}
	public Object getDomain1value1() {
		return domain1value1;
	}
	public void setDomain1value1(Object domain1value1) {
		this.domain1value1 = domain1value1;
	}
	public String getDomain1arg2() {
		return domain1arg2;
	}
	public void setDomain1arg2(String domain1arg2) {
		this.domain1arg2 = domain1arg2;
	}
	public Object getDomain1value2() {
		return domain1value2;
	}
	public void setDomain1value2(Object domain1value2) {
		this.domain1value2 = domain1value2;
	}
	public String getDomain1arg3() {
		return domain1arg3;
	}
	public void setDomain1arg3(String domain1arg3) {
		this.domain1arg3 = domain1arg3;
	}
	public Object getDomain1value3() {
		return domain1value3;
	}
	public void setDomain1value3(Object domain1value3) {
		this.domain1value3 = domain1value3;
	}
	public String getDomain1arg4() {
		return domain1arg4;
	}
	public void setDomain1arg4(String domain1arg4) {
		this.domain1arg4 = domain1arg4;
	}
	public Object getDomain1value4() {
		return domain1value4;
	}
	public void setDomain1value4(Object domain1value4) {
		this.domain1value4 = domain1value4;
	}
	public String getDomain1arg5() {
		return domain1arg5;
	}
	public void setDomain1arg5(String domain1arg5) {
		this.domain1arg5 = domain1arg5;
	}
	public Object getDomain1value5() {
		return domain1value5;
	}
	public void setDomain1value5(Object domain1value5) {
		this.domain1value5 = domain1value5;
	}
	public String getDomain1arg6() {
		return domain1arg6;
	}
	public void setDomain1arg6(String domain1arg6) {
		this.domain1arg6 = domain1arg6;
	}
	public Object getDomain1value6() {
		return domain1value6;
	}
	public void setDomain1value6(Object domain1value6) {
		this.domain1value6 = domain1value6;
	}
	public String getDomain1arg7() {
		return domain1arg7;
	}
	public void setDomain1arg7(String domain1arg7) {
		this.domain1arg7 = domain1arg7;
	}
	public Object getDomain1value7() {
		return domain1value7;
	}
	public void setDomain1value7(Object domain1value7) {
		this.domain1value7 = domain1value7;
	}
	public String getDomain1arg8() {
		return domain1arg8;
	}
	public void setDomain1arg8(String domain1arg8) {
		this.domain1arg8 = domain1arg8;
	}
	public Object getDomain1value8() {
		return domain1value8;
	}
	public void setDomain1value8(Object domain1value8) {
		this.domain1value8 = domain1value8;
	}
	public String getDomain1arg9() {
		return domain1arg9;
	}
	public void setDomain1arg9(String domain1arg9) {
		this.domain1arg9 = domain1arg9;
	}
	public Object getDomain1value9() {
		return domain1value9;
	}
	public void setDomain1value9(Object domain1value9) {
		this.domain1value9 = domain1value9;
	}
	/**
	 * The stored string is the exact key used for slot 2 in the first pass of doStartTag.
	 */
	public String getValue2() {
		return value2;
	}
	public void setValue2(String value2) {
		this.value2 = value2;
	}
	/**
	 * Read by name as "domain2" when slot 2 is applied. The return type must stay readable as a
	 * JavaBeans property for the reflective lookup to find it.
	 */
	public String getDomain2() {
		return domain2;
	}
	public void setDomain2(String domain2) {
		this.domain2 = domain2;
	}
	public String getDomain2arg0() {
		return domain2arg0;
	}
	public void setDomain2arg0(String domain2arg0) {
		this.domain2arg0 = domain2arg0;
	}
	public Object getDomain2value0() {
		return domain2value0;
	}
	public void setDomain2value0(Object domain2value0) {
		this.domain2value0 = domain2value0;
	}
	public String getDomain2arg1() {
		return domain2arg1;
	}
	public void setDomain2arg1(String domain2arg1) {
		this.domain2arg1 = domain2arg1;
	}
	public Object getDomain2value1() {
		return domain2value1;
	}
	public void setDomain2value1(Object domain2value1) {
		this.domain2value1 = domain2value1;
	}
	public String getDomain2arg2() {
		return domain2arg2;
	}
	public void setDomain2arg2(String domain2arg2) {
		this.domain2arg2 = domain2arg2;
	}
	public Object getDomain2value2() {
		return domain2value2;
	}
	public void setDomain2value2(Object domain2value2) {
		this.domain2value2 = domain2value2;
	}
	public String getDomain2arg3() {
		return domain2arg3;
	}
	public void setDomain2arg3(String domain2arg3) {
		this.domain2arg3 = domain2arg3;
	}
	public Object getDomain2value3() {
		return domain2value3;
	}
	public void setDomain2value3(Object domain2value3) {
		this.domain2value3 = domain2value3;
	}
	public String getDomain2arg4() {
		return domain2arg4;
	}
	public void setDomain2arg4(String domain2arg4) {
		this.domain2arg4 = domain2arg4;
	}
	public Object getDomain2value4() {
		return domain2value4;
	}
	public void setDomain2value4(Object domain2value4) {
		this.domain2value4 = domain2value4;
	}
	public String getDomain2arg5() {
		return domain2arg5;
	}
	public void setDomain2arg5(String domain2arg5) {
		this.domain2arg5 = domain2arg5;
	}
	public Object getDomain2value5() {
		return domain2value5;
	}
	public void setDomain2value5(Object domain2value5) {
		this.domain2value5 = domain2value5;
	}
	public String getDomain2arg6() {
		return domain2arg6;
	}
	public void setDomain2arg6(String domain2arg6) {
		this.domain2arg6 = domain2arg6;
	}
	public Object getDomain2value6() {
		return domain2value6;
	}
	public void setDomain2value6(Object domain2value6) {
		this.domain2value6 = domain2value6;
	}
	public String getDomain2arg7() {
		return domain2arg7;
	}
	public void setDomain2arg7(String domain2arg7) {
		this.domain2arg7 = domain2arg7;
	}
	public Object getDomain2value7() {
		return domain2value7;
	}
	public void setDomain2value7(Object domain2value7) {
		this.domain2value7 = domain2value7;
	}
	public String getDomain2arg8() {
		return domain2arg8;
	}
	public void setDomain2arg8(String domain2arg8) {
		this.domain2arg8 = domain2arg8;
	}
	public Object getDomain2value8() {
		return domain2value8;
	}
	public void setDomain2value8(Object domain2value8) {
		this.domain2value8 = domain2value8;
	}
	public String getDomain2arg9() {
		return domain2arg9;
	}
	public void setDomain2arg9(String domain2arg9) {
		this.domain2arg9 = domain2arg9;
	}
	public Object getDomain2value9() {
		return domain2value9;
	}
	public void setDomain2value9(Object domain2value9) {
		this.domain2value9 = domain2value9;
	}
	/**
	 * Key for slot 3. A null here, together with a non-null domain3, makes slot 3 a fallback slot.
	 */
	public String getValue3() {
		return value3;
	}
	public void setValue3(String value3) {
		this.value3 = value3;
	}
	public String getDomain3() {
		return domain3;
	}
	public void setDomain3(String domain3) {
		this.domain3 = domain3;
	}
	public String getDomain3arg0() {
		return domain3arg0;
	}
	public void setDomain3arg0(String domain3arg0) {
		this.domain3arg0 = domain3arg0;
	}
	public Object getDomain3value0() {
		return domain3value0;
	}
	public void setDomain3value0(Object domain3value0) {
		this.domain3value0 = domain3value0;
	}
	public String getDomain3arg1() {
		return domain3arg1;
	}
	public void setDomain3arg1(String domain3arg1) {
		this.domain3arg1 = domain3arg1;
	}
	public Object getDomain3value1() {
		return domain3value1;
	}
	public void setDomain3value1(Object domain3value1) {
		this.domain3value1 = domain3value1;
	}
	public String getDomain3arg2() {
		return domain3arg2;
	}
	public void setDomain3arg2(String domain3arg2) {
		this.domain3arg2 = domain3arg2;
	}
	public Object getDomain3value2() {
		return domain3value2;
	}
	public void setDomain3value2(Object domain3value2) {
		this.domain3value2 = domain3value2;
	}
	public String getDomain3arg3() {
		return domain3arg3;
	}
	public void setDomain3arg3(String domain3arg3) {
		this.domain3arg3 = domain3arg3;
	}
	public Object getDomain3value3() {
		return domain3value3;
	}
	public void setDomain3value3(Object domain3value3) {
		this.domain3value3 = domain3value3;
	}
	public String getDomain3arg4() {
		return domain3arg4;
	}
	public void setDomain3arg4(String domain3arg4) {
		this.domain3arg4 = domain3arg4;
	}
	public Object getDomain3value4() {
		return domain3value4;
	}
	public void setDomain3value4(Object domain3value4) {
		this.domain3value4 = domain3value4;
	}
	public String getDomain3arg5() {
		return domain3arg5;
	}
	public void setDomain3arg5(String domain3arg5) {
		this.domain3arg5 = domain3arg5;
	}
	public Object getDomain3value5() {
		return domain3value5;
	}
	public void setDomain3value5(Object domain3value5) {
		this.domain3value5 = domain3value5;
	}
	public String getDomain3arg6() {
		return domain3arg6;
	}
	public void setDomain3arg6(String domain3arg6) {
		this.domain3arg6 = domain3arg6;
	}
	public Object getDomain3value6() {
		return domain3value6;
	}
	public void setDomain3value6(Object domain3value6) {
		this.domain3value6 = domain3value6;
	}
	public String getDomain3arg7() {
		return domain3arg7;
	}
	public void setDomain3arg7(String domain3arg7) {
		this.domain3arg7 = domain3arg7;
	}
	public Object getDomain3value7() {
		return domain3value7;
	}
	public void setDomain3value7(Object domain3value7) {
		this.domain3value7 = domain3value7;
	}
	public String getDomain3arg8() {
		return domain3arg8;
	}
	public void setDomain3arg8(String domain3arg8) {
		this.domain3arg8 = domain3arg8;
	}
	public Object getDomain3value8() {
		return domain3value8;
	}
	public void setDomain3value8(Object domain3value8) {
		this.domain3value8 = domain3value8;
	}
	public String getDomain3arg9() {
		return domain3arg9;
	}
	public void setDomain3arg9(String domain3arg9) {
		this.domain3arg9 = domain3arg9;
	}
	public Object getDomain3value9() {
		return domain3value9;
	}
	public void setDomain3value9(Object domain3value9) {
		this.domain3value9 = domain3value9;
	}
	/**
	 * Key for slot 4. Slots 4 to 9 follow the same accessor pattern as slots 0 to 3.
	 */
	public String getValue4() {
		return value4;
	}
	public void setValue4(String value4) {
		this.value4 = value4;
	}
	public String getDomain4() {
		return domain4;
	}
	public void setDomain4(String domain4) {
		this.domain4 = domain4;
	}
	public String getDomain4arg0() {
		return domain4arg0;
	}
	public void setDomain4arg0(String domain4arg0) {
		this.domain4arg0 = domain4arg0;
	}
	public Object getDomain4value0() {
		return domain4value0;
	}
	public void setDomain4value0(Object domain4value0) {
		this.domain4value0 = domain4value0;
	}
	public String getDomain4arg1() {
		return domain4arg1;
	}
	public void setDomain4arg1(String domain4arg1) {
		this.domain4arg1 = domain4arg1;
	}
	public Object getDomain4value1() {
		return domain4value1;
	}
	public void setDomain4value1(Object domain4value1) {
		this.domain4value1 = domain4value1;
	}
	public String getDomain4arg2() {
		return domain4arg2;
	}
	public void setDomain4arg2(String domain4arg2) {
		this.domain4arg2 = domain4arg2;
	}
	public Object getDomain4value2() {
		return domain4value2;
	}
	public void setDomain4value2(Object domain4value2) {
		this.domain4value2 = domain4value2;
	}
	public String getDomain4arg3() {
		return domain4arg3;
	}
	public void setDomain4arg3(String domain4arg3) {
		this.domain4arg3 = domain4arg3;
	}
	public Object getDomain4value3() {
		return domain4value3;
	}
	public void setDomain4value3(Object domain4value3) {
		this.domain4value3 = domain4value3;
	}
	public String getDomain4arg4() {
		return domain4arg4;
	}
	public void setDomain4arg4(String domain4arg4) {
		this.domain4arg4 = domain4arg4;
	}
	public Object getDomain4value4() {
		return domain4value4;
	}
	public void setDomain4value4(Object domain4value4) {
		this.domain4value4 = domain4value4;
	}
	public String getDomain4arg5() {
		return domain4arg5;
	}
	public void setDomain4arg5(String domain4arg5) {
		this.domain4arg5 = domain4arg5;
	}
	public Object getDomain4value5() {
		return domain4value5;
	}
	public void setDomain4value5(Object domain4value5) {
		this.domain4value5 = domain4value5;
	}
	public String getDomain4arg6() {
		return domain4arg6;
	}
	public void setDomain4arg6(String domain4arg6) {
		this.domain4arg6 = domain4arg6;
	}
	public Object getDomain4value6() {
		return domain4value6;
	}
	public void setDomain4value6(Object domain4value6) {
		this.domain4value6 = domain4value6;
	}
	public String getDomain4arg7() {
		return domain4arg7;
	}
	public void setDomain4arg7(String domain4arg7) {
		this.domain4arg7 = domain4arg7;
	}
	public Object getDomain4value7() {
		return domain4value7;
	}
	public void setDomain4value7(Object domain4value7) {
		this.domain4value7 = domain4value7;
	}
	public String getDomain4arg8() {
		return domain4arg8;
	}
	public void setDomain4arg8(String domain4arg8) {
		this.domain4arg8 = domain4arg8;
	}
	public Object getDomain4value8() {
		return domain4value8;
	}
	public void setDomain4value8(Object domain4value8) {
		this.domain4value8 = domain4value8;
	}
	public String getDomain4arg9() {
		return domain4arg9;
	}
	public void setDomain4arg9(String domain4arg9) {
		this.domain4arg9 = domain4arg9;
	}
	public Object getDomain4value9() {
		return domain4value9;
	}
	public void setDomain4value9(Object domain4value9) {
		this.domain4value9 = domain4value9;
	}
	/**
	 * Key for slot 5, compared as a String against the value read from the bean.
	 */
	public String getValue5() {
		return value5;
	}
	public void setValue5(String value5) {
		this.value5 = value5;
	}
	public String getDomain5() {
		return domain5;
	}
	public void setDomain5(String domain5) {
		this.domain5 = domain5;
	}
	public String getDomain5arg0() {
		return domain5arg0;
	}
	public void setDomain5arg0(String domain5arg0) {
		this.domain5arg0 = domain5arg0;
	}
	public Object getDomain5value0() {
		return domain5value0;
	}
	public void setDomain5value0(Object domain5value0) {
		this.domain5value0 = domain5value0;
	}
	public String getDomain5arg1() {
		return domain5arg1;
	}
	public void setDomain5arg1(String domain5arg1) {
		this.domain5arg1 = domain5arg1;
	}
	public Object getDomain5value1() {
		return domain5value1;
	}
	public void setDomain5value1(Object domain5value1) {
		this.domain5value1 = domain5value1;
	}
	public String getDomain5arg2() {
		return domain5arg2;
	}
	public void setDomain5arg2(String domain5arg2) {
		this.domain5arg2 = domain5arg2;
	}
	public Object getDomain5value2() {
		return domain5value2;
	}
	public void setDomain5value2(Object domain5value2) {
		this.domain5value2 = domain5value2;
	}
	public String getDomain5arg3() {
		return domain5arg3;
	}
	public void setDomain5arg3(String domain5arg3) {
		this.domain5arg3 = domain5arg3;
	}
	public Object getDomain5value3() {
		return domain5value3;
	}
	public void setDomain5value3(Object domain5value3) {
		this.domain5value3 = domain5value3;
	}
	public String getDomain5arg4() {
		return domain5arg4;
	}
	public void setDomain5arg4(String domain5arg4) {
		this.domain5arg4 = domain5arg4;
	}
	public Object getDomain5value4() {
		return domain5value4;
	}
	public void setDomain5value4(Object domain5value4) {
		this.domain5value4 = domain5value4;
	}
	public String getDomain5arg5() {
		return domain5arg5;
	}
	public void setDomain5arg5(String domain5arg5) {
		this.domain5arg5 = domain5arg5;
	}
	public Object getDomain5value5() {
		return domain5value5;
	}
	public void setDomain5value5(Object domain5value5) {
		this.domain5value5 = domain5value5;
	}
	public String getDomain5arg6() {
		return domain5arg6;
	}
	public void setDomain5arg6(String domain5arg6) {
		this.domain5arg6 = domain5arg6;
	}
	public Object getDomain5value6() {
		return domain5value6;
	}
	public void setDomain5value6(Object domain5value6) {
		this.domain5value6 = domain5value6;
	}
	public String getDomain5arg7() {
		return domain5arg7;
	}
	public void setDomain5arg7(String domain5arg7) {
		this.domain5arg7 = domain5arg7;
	}
	public Object getDomain5value7() {
		return domain5value7;
	}
	public void setDomain5value7(Object domain5value7) {
		this.domain5value7 = domain5value7;
	}
	public String getDomain5arg8() {
		return domain5arg8;
	}
	public void setDomain5arg8(String domain5arg8) {
		this.domain5arg8 = domain5arg8;
	}
	public Object getDomain5value8() {
		return domain5value8;
	}
	public void setDomain5value8(Object domain5value8) {
		this.domain5value8 = domain5value8;
	}
	public String getDomain5arg9() {
		return domain5arg9;
	}
	public void setDomain5arg9(String domain5arg9) {
		this.domain5arg9 = domain5arg9;
	}
	public Object getDomain5value9() {
		return domain5value9;
	}
	public void setDomain5value9(Object domain5value9) {
		this.domain5value9 = domain5value9;
	}
	/**
	 * Key for slot 6. Keeping the getter public keeps the property set uniform with the
	 * reflectively read domain getters.
	 */
	public String getValue6() {
		return value6;
	}
	public void setValue6(String value6) {
		this.value6 = value6;
	}
	public String getDomain6() {
		return domain6;
	}
	public void setDomain6(String domain6) {
		this.domain6 = domain6;
	}
	public String getDomain6arg0() {
		return domain6arg0;
	}
	public void setDomain6arg0(String domain6arg0) {
		this.domain6arg0 = domain6arg0;
	}
	public Object getDomain6value0() {
		return domain6value0;
	}
	public void setDomain6value0(Object domain6value0) {
		this.domain6value0 = domain6value0;
	}
	public String getDomain6arg1() {
		return domain6arg1;
	}
	public void setDomain6arg1(String domain6arg1) {
		this.domain6arg1 = domain6arg1;
	}
	public Object getDomain6value1() {
		return domain6value1;
	}
	public void setDomain6value1(Object domain6value1) {
		this.domain6value1 = domain6value1;
	}
	public String getDomain6arg2() {
		return domain6arg2;
	}
	public void setDomain6arg2(String domain6arg2) {
		this.domain6arg2 = domain6arg2;
	}
	public Object getDomain6value2() {
		return domain6value2;
	}
	public void setDomain6value2(Object domain6value2) {
		this.domain6value2 = domain6value2;
	}
	public String getDomain6arg3() {
		return domain6arg3;
	}
	public void setDomain6arg3(String domain6arg3) {
		this.domain6arg3 = domain6arg3;
	}
	public Object getDomain6value3() {
		return domain6value3;
	}
	public void setDomain6value3(Object domain6value3) {
		this.domain6value3 = domain6value3;
	}
	public String getDomain6arg4() {
		return domain6arg4;
	}
	public void setDomain6arg4(String domain6arg4) {
		this.domain6arg4 = domain6arg4;
	}
	public Object getDomain6value4() {
		return domain6value4;
	}
	public void setDomain6value4(Object domain6value4) {
		this.domain6value4 = domain6value4;
	}
	public String getDomain6arg5() {
		return domain6arg5;
	}
	public void setDomain6arg5(String domain6arg5) {
		this.domain6arg5 = domain6arg5;
	}
	public Object getDomain6value5() {
		return domain6value5;
	}
	public void setDomain6value5(Object domain6value5) {
		this.domain6value5 = domain6value5;
	}
	public String getDomain6arg6() {
		return domain6arg6;
	}
	public void setDomain6arg6(String domain6arg6) {
		this.domain6arg6 = domain6arg6;
	}
	public Object getDomain6value6() {
		return domain6value6;
	}
	public void setDomain6value6(Object domain6value6) {
		this.domain6value6 = domain6value6;
	}
	public String getDomain6arg7() {
		return domain6arg7;
	}
	public void setDomain6arg7(String domain6arg7) {
		this.domain6arg7 = domain6arg7;
	}
	public Object getDomain6value7() {
		return domain6value7;
	}
	public void setDomain6value7(Object domain6value7) {
		this.domain6value7 = domain6value7;
	}
	public String getDomain6arg8() {
		return domain6arg8;
	}
	public void setDomain6arg8(String domain6arg8) {
		this.domain6arg8 = domain6arg8;
	}
	public Object getDomain6value8() {
		return domain6value8;
	}
	public void setDomain6value8(Object domain6value8) {
		this.domain6value8 = domain6value8;
	}
	public String getDomain6arg9() {
		return domain6arg9;
	}
	public void setDomain6arg9(String domain6arg9) {
		this.domain6arg9 = domain6arg9;
	}
	public Object getDomain6value9() {
		return domain6value9;
	}
	public void setDomain6value9(Object domain6value9) {
		this.domain6value9 = domain6value9;
	}
	/**
	 * Key for slot 7, used only by the direct field reads in doStartTag.
	 */
	public String getValue7() {
		return value7;
	}
	public void setValue7(String value7) {
		this.value7 = value7;
	}
	public String getDomain7() {
		return domain7;
	}
	public void setDomain7(String domain7) {
		this.domain7 = domain7;
	}
	public String getDomain7arg0() {
		return domain7arg0;
	}
	public void setDomain7arg0(String domain7arg0) {
		this.domain7arg0 = domain7arg0;
	}
	public Object getDomain7value0() {
		return domain7value0;
	}
	public void setDomain7value0(Object domain7value0) {
		this.domain7value0 = domain7value0;
	}
	public String getDomain7arg1() {
		return domain7arg1;
	}
	public void setDomain7arg1(String domain7arg1) {
		this.domain7arg1 = domain7arg1;
	}
	public Object getDomain7value1() {
		return domain7value1;
	}
	public void setDomain7value1(Object domain7value1) {
		this.domain7value1 = domain7value1;
	}
	public String getDomain7arg2() {
		return domain7arg2;
	}
	public void setDomain7arg2(String domain7arg2) {
		this.domain7arg2 = domain7arg2;
	}
	public Object getDomain7value2() {
		return domain7value2;
	}
	public void setDomain7value2(Object domain7value2) {
		this.domain7value2 = domain7value2;
	}
	public String getDomain7arg3() {
		return domain7arg3;
	}
	public void setDomain7arg3(String domain7arg3) {
		this.domain7arg3 = domain7arg3;
	}
	public Object getDomain7value3() {
		return domain7value3;
	}
	public void setDomain7value3(Object domain7value3) {
		this.domain7value3 = domain7value3;
	}
	public String getDomain7arg4() {
		return domain7arg4;
	}
	public void setDomain7arg4(String domain7arg4) {
		this.domain7arg4 = domain7arg4;
	}
	public Object getDomain7value4() {
		return domain7value4;
	}
	public void setDomain7value4(Object domain7value4) {
		this.domain7value4 = domain7value4;
	}
	public String getDomain7arg5() {
		return domain7arg5;
	}
	public void setDomain7arg5(String domain7arg5) {
		this.domain7arg5 = domain7arg5;
	}
	public Object getDomain7value5() {
		return domain7value5;
	}
	public void setDomain7value5(Object domain7value5) {
		this.domain7value5 = domain7value5;
	}
	public String getDomain7arg6() {
		return domain7arg6;
	}
	public void setDomain7arg6(String domain7arg6) {
		this.domain7arg6 = domain7arg6;
	}
	public Object getDomain7value6() {
		return domain7value6;
	}
	public void setDomain7value6(Object domain7value6) {
		this.domain7value6 = domain7value6;
	}
	public String getDomain7arg7() {
		return domain7arg7;
	}
	public void setDomain7arg7(String domain7arg7) {
		this.domain7arg7 = domain7arg7;
	}
	public Object getDomain7value7() {
		return domain7value7;
	}
	public void setDomain7value7(Object domain7value7) {
		this.domain7value7 = domain7value7;
	}
	public String getDomain7arg8() {
		return domain7arg8;
	}
	public void setDomain7arg8(String domain7arg8) {
		this.domain7arg8 = domain7arg8;
	}
	public Object getDomain7value8() {
		return domain7value8;
	}
	public void setDomain7value8(Object domain7value8) {
		this.domain7value8 = domain7value8;
	}
	public String getDomain7arg9() {
		return domain7arg9;
	}
	public void setDomain7arg9(String domain7arg9) {
		this.domain7arg9 = domain7arg9;
	}
	public Object getDomain7value9() {
		return domain7value9;
	}
	public void setDomain7value9(Object domain7value9) {
		this.domain7value9 = domain7value9;
	}
	/**
	 * Key for slot 8. An empty string is a real key that matches only an empty value, unlike null,
	 * which takes the slot out of the exact pass.
	 */
	public String getValue8() {
		return value8;
	}
	public void setValue8(String value8) {
		this.value8 = value8;
	}
	public String getDomain8() {
		return domain8;
	}
	public void setDomain8(String domain8) {
		this.domain8 = domain8;
	}
	public String getDomain8arg0() {
		return domain8arg0;
	}
	public void setDomain8arg0(String domain8arg0) {
		this.domain8arg0 = domain8arg0;
	}
	public Object getDomain8value0() {
		return domain8value0;
	}
	public void setDomain8value0(Object domain8value0) {
		this.domain8value0 = domain8value0;
	}
	public String getDomain8arg1() {
		return domain8arg1;
	}
	public void setDomain8arg1(String domain8arg1) {
		this.domain8arg1 = domain8arg1;
	}
	public Object getDomain8value1() {
		return domain8value1;
	}
	public void setDomain8value1(Object domain8value1) {
		this.domain8value1 = domain8value1;
	}
	public String getDomain8arg2() {
		return domain8arg2;
	}
	public void setDomain8arg2(String domain8arg2) {
		this.domain8arg2 = domain8arg2;
	}
	public Object getDomain8value2() {
		return domain8value2;
	}
	public void setDomain8value2(Object domain8value2) {
		this.domain8value2 = domain8value2;
	}
	public String getDomain8arg3() {
		return domain8arg3;
	}
	public void setDomain8arg3(String domain8arg3) {
		this.domain8arg3 = domain8arg3;
	}
	public Object getDomain8value3() {
		return domain8value3;
	}
	public void setDomain8value3(Object domain8value3) {
		this.domain8value3 = domain8value3;
	}
	public String getDomain8arg4() {
		return domain8arg4;
	}
	public void setDomain8arg4(String domain8arg4) {
		this.domain8arg4 = domain8arg4;
	}
	public Object getDomain8value4() {
		return domain8value4;
	}
	public void setDomain8value4(Object domain8value4) {
		this.domain8value4 = domain8value4;
	}
	public String getDomain8arg5() {
		return domain8arg5;
	}
	public void setDomain8arg5(String domain8arg5) {
		this.domain8arg5 = domain8arg5;
	}
	public Object getDomain8value5() {
		return domain8value5;
	}
	public void setDomain8value5(Object domain8value5) {
		this.domain8value5 = domain8value5;
	}
	public String getDomain8arg6() {
		return domain8arg6;
	}
	public void setDomain8arg6(String domain8arg6) {
		this.domain8arg6 = domain8arg6;
	}
	public Object getDomain8value6() {
		return domain8value6;
	}
	public void setDomain8value6(Object domain8value6) {
		this.domain8value6 = domain8value6;
	}
	public String getDomain8arg7() {
		return domain8arg7;
	}
	public void setDomain8arg7(String domain8arg7) {
		this.domain8arg7 = domain8arg7;
	}
	public Object getDomain8value7() {
		return domain8value7;
	}
	public void setDomain8value7(Object domain8value7) {
		this.domain8value7 = domain8value7;
	}
	public String getDomain8arg8() {
		return domain8arg8;
	}
	public void setDomain8arg8(String domain8arg8) {
		this.domain8arg8 = domain8arg8;
	}
	public Object getDomain8value8() {
		return domain8value8;
	}
	public void setDomain8value8(Object domain8value8) {
		this.domain8value8 = domain8value8;
	}
	public String getDomain8arg9() {
		return domain8arg9;
	}
	public void setDomain8arg9(String domain8arg9) {
		this.domain8arg9 = domain8arg9;
	}
	public Object getDomain8value9() {
		return domain8value9;
	}
	public void setDomain8value9(Object domain8value9) {
		this.domain8value9 = domain8value9;
	}
	/**
	 * Key for the last slot. No slot exists beyond 9, so at most ten distinct keys can be mapped.
	 */
	public String getValue9() {
		return value9;
	}
	public void setValue9(String value9) {
		this.value9 = value9;
	}
	/**
	 * Read reflectively as "domain9". This is the highest property name putDomainValues can
	 * resolve, because no getter exists for any higher slot number.
	 */
	public String getDomain9() {
		return domain9;
	}
	public void setDomain9(String domain9) {
		this.domain9 = domain9;
	}
	public String getDomain9arg0() {
		return domain9arg0;
	}
	public void setDomain9arg0(String domain9arg0) {
		this.domain9arg0 = domain9arg0;
	}
	public Object getDomain9value0() {
		return domain9value0;
	}
	public void setDomain9value0(Object domain9value0) {
		this.domain9value0 = domain9value0;
	}
	public String getDomain9arg1() {
		return domain9arg1;
	}
	public void setDomain9arg1(String domain9arg1) {
		this.domain9arg1 = domain9arg1;
	}
	public Object getDomain9value1() {
		return domain9value1;
	}
	public void setDomain9value1(Object domain9value1) {
		this.domain9value1 = domain9value1;
	}
	public String getDomain9arg2() {
		return domain9arg2;
	}
	public void setDomain9arg2(String domain9arg2) {
		this.domain9arg2 = domain9arg2;
	}
	public Object getDomain9value2() {
		return domain9value2;
	}
	public void setDomain9value2(Object domain9value2) {
		this.domain9value2 = domain9value2;
	}
	public String getDomain9arg3() {
		return domain9arg3;
	}
	public void setDomain9arg3(String domain9arg3) {
		this.domain9arg3 = domain9arg3;
	}
	public Object getDomain9value3() {
		return domain9value3;
	}
	public void setDomain9value3(Object domain9value3) {
		this.domain9value3 = domain9value3;
	}
	public String getDomain9arg4() {
		return domain9arg4;
	}
	public void setDomain9arg4(String domain9arg4) {
		this.domain9arg4 = domain9arg4;
	}
	public Object getDomain9value4() {
		return domain9value4;
	}
	public void setDomain9value4(Object domain9value4) {
		this.domain9value4 = domain9value4;
	}
	public String getDomain9arg5() {
		return domain9arg5;
	}
	public void setDomain9arg5(String domain9arg5) {
		this.domain9arg5 = domain9arg5;
	}
	public Object getDomain9value5() {
		return domain9value5;
	}
	public void setDomain9value5(Object domain9value5) {
		this.domain9value5 = domain9value5;
	}
	public String getDomain9arg6() {
		return domain9arg6;
	}
	public void setDomain9arg6(String domain9arg6) {
		this.domain9arg6 = domain9arg6;
	}
	public Object getDomain9value6() {
		return domain9value6;
	}
	public void setDomain9value6(Object domain9value6) {
		this.domain9value6 = domain9value6;
	}
	public String getDomain9arg7() {
		return domain9arg7;
	}
	public void setDomain9arg7(String domain9arg7) {
		this.domain9arg7 = domain9arg7;
	}
	public Object getDomain9value7() {
		return domain9value7;
	}
	public void setDomain9value7(Object domain9value7) {
		this.domain9value7 = domain9value7;
	}
	public String getDomain9arg8() {
		return domain9arg8;
	}
	public void setDomain9arg8(String domain9arg8) {
		this.domain9arg8 = domain9arg8;
	}
	public Object getDomain9value8() {
		return domain9value8;
	}
	public void setDomain9value8(Object domain9value8) {
		this.domain9value8 = domain9value8;
	}
	public String getDomain9arg9() {
		return domain9arg9;
	}
	public void setDomain9arg9(String domain9arg9) {
		this.domain9arg9 = domain9arg9;
	}
	/**
	 * Last reflectively read property of the last slot. Together with the other domainN getters it
	 * forms the set of names putDomainValues relies on.
	 */
	public Object getDomain9value9() {
		return domain9value9;
	}
	/**
	 * Final setter of the slot layout. The matching reset line is at the end of release.
	 */
	public void setDomain9value9(Object domain9value9) {
		this.domain9value9 = domain9value9;
	}
	// --------------------------------------------------------- Public Methods
    /**
     * Selects the domain whose value matches the bean value and renders it.
     *
     * @exception JspException if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {
    	// Holds the superclass's return code. It is assigned just before the only normal return;
    	// every other path throws.
    	int result = 0;
        try {
            // findAttribute searches page, request, session and application scope in that order
            // and returns the first attribute with this name.
            Object bean = pageContext.findAttribute(name);
            // A missing bean is treated as an error, not a silent skip. The JspException thrown
            // here is caught by the outer handler and rethrown inside another JspException.
            if (bean == null) {
                throw new JspException("bean ["+name+"] not found in any scope");
            }
            
            Object value = null;
            // With no property set, the bean object itself is compared. String.equals returns
            // false for any argument that is not a String, so only a bean that is itself a String
            // can match, for example bean "A" with value0 "A".
            if (property == null){
            	value = bean;
            }
            else{
	            try {
					// BeanUtils.getProperty converts the property to a String, so an Integer
					// property holding 3 becomes "3", and that is what a valueN must say to match
					// it.
					value = BeanUtils.getProperty(bean, property);
				} catch (Throwable e) {
					// Any failure reading the property, such as an unknown name or a getter that
					// throws, is wrapped so that the tag reports it as a JspException.
					throw new JspException(e);
				}
            }
            // achou records whether any slot has been applied. It decides whether the fallback
            // pass runs and whether the final not-found error is thrown.
            boolean achou = false;
            // The null check keeps unset slots out of the exact pass and avoids calling equals on
            // null. The branches are separate ifs, not else-ifs, so every matching slot is applied
            // in turn. For example, if value0 and value4 are both "A" and the bean value is "A",
            // slot 0 is applied and then slot 4, and slot 4's settings are the last passed on.
            if ((value0 != null) && (value0.equals(value))){
            	putDomainValues(0);
            	achou = true;
            }
            if ((value1 != null) && (value1.equals(value))){
            	putDomainValues(1);
            	achou = true;
            }
            if ((value2 != null) && (value2.equals(value))){
            	putDomainValues(2);
            	achou = true;
            }
            if ((value3 != null) && (value3.equals(value))){
            	putDomainValues(3);
            	achou = true;
            }
            if ((value4 != null) && (value4.equals(value))){
            	putDomainValues(4);
            	achou = true;
            }
            if ((value5 != null) && (value5.equals(value))){
            	putDomainValues(5);
            	achou = true;
            }
            if ((value6 != null) && (value6.equals(value))){
            	putDomainValues(6);
            	achou = true;
            }
            if ((value7 != null) && (value7.equals(value))){
            	putDomainValues(7);
            	achou = true;
            }
            
            if ((value8 != null) && (value8.equals(value))){
            	putDomainValues(8);
            	achou = true;
            }
            // Slot 9 is checked last, so if it matches, its settings follow those of any earlier
            // matching slot.
            if ((value9 != null) && (value9.equals(value))){
            	putDomainValues(9);
            	achou = true;
            }
            
            // no exact match: fall back to the domains declared without a value (only the slots that name a domain)
            if (!achou){
            	// A slot qualifies here when its match string is unset and its pattern is set.
            	// Example: value0 is "A" with domain0 set, value1 is null with domain1 set, and
            	// the bean value is "B". The exact pass finds nothing, slot 0 is skipped here
            	// because value0 is not null, and slot 1 is applied. When several slots qualify,
            	// the highest-numbered one is applied last.
            	if ((value0 == null) && (domain0 != null)){
            		putDomainValues(0);
            		achou = true;
            	}
            	if ((value1 == null) && (domain1 != null)){
            		putDomainValues(1);
            		achou = true;
            	}
            	if ((value2 == null) && (domain2 != null)){
            		putDomainValues(2);
            		achou = true;
            	}
            	if ((value3 == null) && (domain3 != null)){
            		putDomainValues(3);
            		achou = true;
            	}
            	if ((value4 == null) && (domain4 != null)){
            		putDomainValues(4);
            		achou = true;
            	}
            	if ((value5 == null) && (domain5 != null)){
            		putDomainValues(5);
            		achou = true;
            	}
            	if ((value6 == null) && (domain6 != null)){
            		putDomainValues(6);
            		achou = true;
            	}
            	if ((value7 == null) && (domain7 != null)){
            		putDomainValues(7);
            		achou = true;
            	}
            	if ((value8 == null) && (domain8 != null)){
            		putDomainValues(8);
            		achou = true;
            	}
            	if ((value9 == null) && (domain9 != null)){
            		putDomainValues(9);
            		achou = true;
            	}
            }
            // Reached when neither pass applied a slot. The message includes the compared value,
            // which string concatenation prints as "null" when the property read as null.
            if (!achou){
            	throw new JspException("Domain not exists for value ["+value+"]");
            }
            // The superclass runs only after a slot has been applied, so it receives the pattern
            // and arguments just passed by putDomainValues. Its return code goes straight back to
            // the container.
            result = super.doStartTag();
            return result;
        } catch(Throwable e){
        	e.printStackTrace();
        	throw new JspException(e);
        }
    }    
    
    /**
     * Builds property names from the slot number and copies that slot into the inherited pattern
     * and argument setters. For example, valor 3 reads domain3, then domain3arg0 and
     * domain3value0, and so on up to domain3arg9 and domain3value9. Only 0 to 9 have matching
     * getters; any other number makes the first lookup fail, and that failure is rethrown as a
     * JspException.
     */
    protected void putDomainValues(int valor) throws JspException{
        try {
			// The pattern is set before the arguments. BeanUtils.getProperty finds the public
			// getter by introspection and returns its result as a String.
			setPattern(BeanUtils.getProperty(this, "domain"+valor));
        	// Names are read with BeanUtils and values with PropertyUtils. The first returns
        	// Strings; the second keeps each value's own type for the setArgKvalue calls.
        	setArg0name(BeanUtils.getProperty(this, "domain"+valor+"arg0"));    
        	setArg0value(PropertyUtils.getProperty(this, "domain"+valor+"value0"));
        	setArg1name(BeanUtils.getProperty(this, "domain"+valor+"arg1"));    
        	setArg1value(PropertyUtils.getProperty(this, "domain"+valor+"value1"));
        	setArg2name(BeanUtils.getProperty(this, "domain"+valor+"arg2"));    
        	setArg2value(PropertyUtils.getProperty(this, "domain"+valor+"value2"));
        	setArg3name(BeanUtils.getProperty(this, "domain"+valor+"arg3"));    
        	setArg3value(PropertyUtils.getProperty(this, "domain"+valor+"value3"));
        	setArg4name(BeanUtils.getProperty(this, "domain"+valor+"arg4"));    
        	setArg4value(PropertyUtils.getProperty(this, "domain"+valor+"value4"));
        	setArg5name(BeanUtils.getProperty(this, "domain"+valor+"arg5"));    
        	setArg5value(PropertyUtils.getProperty(this, "domain"+valor+"value5"));
        	setArg6name(BeanUtils.getProperty(this, "domain"+valor+"arg6"));    
        	setArg6value(PropertyUtils.getProperty(this, "domain"+valor+"value6"));
        	setArg7name(BeanUtils.getProperty(this, "domain"+valor+"arg7"));    
        	setArg7value(PropertyUtils.getProperty(this, "domain"+valor+"value7"));
        	setArg8name(BeanUtils.getProperty(this, "domain"+valor+"arg8"));    
        	setArg8value(PropertyUtils.getProperty(this, "domain"+valor+"value8"));
        	// All ten pairs are passed on every call, unset ones included, so each call hands over
        	// the chosen slot's complete set of pairs.
        	setArg9name(BeanUtils.getProperty(this, "domain"+valor+"arg9"));    
        	setArg9value(PropertyUtils.getProperty(this, "domain"+valor+"value9"));
	    } catch(Throwable e){
	    	throw new JspException(e);
	    }
    }
    
    
    /**
     * Release all allocated resources for this tag.
     */
    public void release() {
        // The JSP container calls release before it discards the handler. The superclass resets
        // its own state before this class clears its fields.
        super.release();
        // Resets name to a fixed default attribute name rather than null. After release, a use
        // that sets no name looks up that attribute, while a freshly built instance starts with
        // name null.
        name = "org.apache.struts.taglib.html.BEAN";
        // Clearing property restores the default of comparing the bean itself.
        property = null;
        // Each slot goes back to its initial all-null state, with value and domain both null, so
        // it qualifies for neither pass until its attributes are set again.
        value0 = null;
        domain0 = null;
        domain0arg0 = null;
        domain0value0 = null;
        domain0arg1 = null;
        domain0value1 = null;
        domain0arg2 = null;
        domain0value2 = null;
        domain0arg3 = null;
        domain0value3 = null;
        domain0arg4 = null;
        domain0value4 = null;
        domain0arg5 = null;
        domain0value5 = null;
        domain0arg6 = null;
        domain0value6 = null;
        domain0arg7 = null;
        domain0value7 = null;
        domain0arg8 = null;
        domain0value8 = null;
        domain0arg9 = null;
        domain0value9 = null;
        // Slot 1 reset. Each slot's block clears the match string, the pattern and all ten
        // argument pairs, in the same order as the field declarations.
        value1 = null;
        domain1 = null;
        domain1arg0 = null;
        domain1value0 = null;
        domain1arg1 = null;
        domain1value1 = null;
        domain1arg2 = null;
        domain1value2 = null;
        domain1arg3 = null;
        domain1value3 = null;
        domain1arg4 = null;
        domain1value4 = null;
        domain1arg5 = null;
        domain1value5 = null;
        domain1arg6 = null;
        domain1value6 = null;
        domain1arg7 = null;
        domain1value7 = null;
        domain1arg8 = null;
        domain1value8 = null;
        domain1arg9 = null;
        domain1value9 = null;
        // Slot 2 reset. A field left out of these blocks would keep its value across reuse of the
        // handler after release.
        value2 = null;
        domain2 = null;
        domain2arg0 = null;
        domain2value0 = null;
        domain2arg1 = null;
        domain2value1 = null;
        domain2arg2 = null;
        domain2value2 = null;
        domain2arg3 = null;
        domain2value3 = null;
        domain2arg4 = null;
        domain2value4 = null;
        domain2arg5 = null;
        domain2value5 = null;
        domain2arg6 = null;
        domain2value6 = null;
        domain2arg7 = null;
        domain2value7 = null;
        domain2arg8 = null;
        domain2value8 = null;
        domain2arg9 = null;
        domain2value9 = null;
        value3 = null;
        domain3 = null;
        domain3arg0 = null;
        domain3value0 = null;
        domain3arg1 = null;
        domain3value1 = null;
        domain3arg2 = null;
        domain3value2 = null;
        domain3arg3 = null;
        domain3value3 = null;
        domain3arg4 = null;
        domain3value4 = null;
        domain3arg5 = null;
        domain3value5 = null;
        domain3arg6 = null;
        domain3value6 = null;
        domain3arg7 = null;
        domain3value7 = null;
        domain3arg8 = null;
        domain3value8 = null;
        domain3arg9 = null;
        domain3value9 = null;
        // Slot 4 reset, in the same layout as the earlier slots.
        value4 = null;
        domain4 = null;
        domain4arg0 = null;
        domain4value0 = null;
        domain4arg1 = null;
        domain4value1 = null;
        domain4arg2 = null;
        domain4value2 = null;
        domain4arg3 = null;
        domain4value3 = null;
        domain4arg4 = null;
        domain4value4 = null;
        domain4arg5 = null;
        domain4value5 = null;
        domain4arg6 = null;
        domain4value6 = null;
        domain4arg7 = null;
        domain4value7 = null;
        domain4arg8 = null;
        domain4value8 = null;
        domain4arg9 = null;
        domain4value9 = null;
        value5 = null;
        domain5 = null;
        domain5arg0 = null;
        domain5value0 = null;
        domain5arg1 = null;
        domain5value1 = null;
        domain5arg2 = null;
        domain5value2 = null;
        domain5arg3 = null;
        domain5value3 = null;
        domain5arg4 = null;
        domain5value4 = null;
        domain5arg5 = null;
        domain5value5 = null;
        domain5arg6 = null;
        domain5value6 = null;
        domain5arg7 = null;
        domain5value7 = null;
        domain5arg8 = null;
        domain5value8 = null;
        domain5arg9 = null;
        domain5value9 = null;
        value6 = null;
        domain6 = null;
        domain6arg0 = null;
        domain6value0 = null;
        domain6arg1 = null;
        domain6value1 = null;
        domain6arg2 = null;
        domain6value2 = null;
        domain6arg3 = null;
        domain6value3 = null;
        domain6arg4 = null;
        domain6value4 = null;
        domain6arg5 = null;
        domain6value5 = null;
        domain6arg6 = null;
        domain6value6 = null;
        domain6arg7 = null;
        domain6value7 = null;
        domain6arg8 = null;
        domain6value8 = null;
        domain6arg9 = null;
        domain6value9 = null;
        // Slot 7 reset. Its Object values are dropped here, so the handler no longer holds on to
        // them.
        value7 = null;
        domain7 = null;
        domain7arg0 = null;
        domain7value0 = null;
        domain7arg1 = null;
        domain7value1 = null;
        domain7arg2 = null;
        domain7value2 = null;
        domain7arg3 = null;
        domain7value3 = null;
        domain7arg4 = null;
        domain7value4 = null;
        domain7arg5 = null;
        domain7value5 = null;
        domain7arg6 = null;
        domain7value6 = null;
        domain7arg7 = null;
        domain7value7 = null;
        domain7arg8 = null;
        domain7value8 = null;
        domain7arg9 = null;
        domain7value9 = null;
        value8 = null;
        domain8 = null;
        domain8arg0 = null;
        domain8value0 = null;
        domain8arg1 = null;
        domain8value1 = null;
        domain8arg2 = null;
        domain8value2 = null;
        domain8arg3 = null;
        domain8value3 = null;
        domain8arg4 = null;
        domain8value4 = null;
        domain8arg5 = null;
        domain8value5 = null;
        domain8arg6 = null;
        domain8value6 = null;
        domain8arg7 = null;
        domain8value7 = null;
        domain8arg8 = null;
        domain8value8 = null;
        domain8arg9 = null;
        domain8value9 = null;
        // Start of the last slot's reset. The match string is cleared before the pattern and the
        // pairs, as in every other block.
        value9 = null;
        
        // Clearing domain9 and its pairs completes the reset. After this no slot is eligible for
        // either pass in doStartTag until new attributes arrive.
        domain9 = null;
        domain9arg0 = null;
        domain9value0 = null;
        domain9arg1 = null;
        domain9value1 = null;
        domain9arg2 = null;
        domain9value2 = null;
        domain9arg3 = null;
        domain9value3 = null;
        domain9arg4 = null;
        domain9value4 = null;
        domain9arg5 = null;
        domain9value5 = null;
        domain9arg6 = null;
        domain9value6 = null;
        domain9arg7 = null;
        domain9value7 = null;
        domain9arg8 = null;
        domain9value8 = null;
        domain9arg9 = null;
        domain9value9 = null;
    }
}
