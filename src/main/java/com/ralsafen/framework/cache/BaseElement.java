/*
 * Pairs a comparable key with a value, as built for list entries by
 * CacheUtils.convertToBaseElement; display and ordering both go through the key's text.
 */
package com.ralsafen.framework.cache;

public class BaseElement implements Comparable {

    /**
     * PK da linha
     */
    private Comparable PK;

    /**
     * Valor da linha
     */
    private Object value;

    public BaseElement() {

    }

    public BaseElement(Comparable PK, Object value) {
        setPK(PK);
        setValue(value);
    }

    public void setPK(Comparable PK) {
        this.PK = PK;
    }

    public Comparable getPK() {
        return PK;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof BaseElement) {
            // Equal only when both keys and both values are equal; a null key or value on the
            // other element throws NullPointerException.
            result = ((BaseElement) o).getPK().equals(this.getPK()) && ((BaseElement) o).getValue().equals(this.getValue());
        } else {
            result = false;
        }
        return result;
    }

    public String toString() {
        return getPK().toString();
    }

    public int compareTo(Object o) {
        // Compares key text, so keys 10 and 9 order as "10" before "9".
        return this.toString().compareTo(o.toString());
    }
}
