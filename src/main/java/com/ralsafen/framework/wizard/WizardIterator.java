/*
 * Walks a collection of wizard pages once, casting each element to WizardPage; a fresh instance is
 * needed for every new pass.
 */
package com.ralsafen.framework.wizard;

import java.util.Collection;
import java.util.Iterator;


public class WizardIterator{
    protected Collection col;

    protected Iterator iterator;

    public WizardIterator(Collection value){
	col = value;
	iterator = value.iterator();
    }
    
    public WizardPage next(){
	return (WizardPage) iterator.next();
    }

    public boolean hasNext(){
	return iterator.hasNext();
    }
}
