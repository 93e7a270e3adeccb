/*
 * Holds the page ids reached by moving forward, backward, or staying on a page; each is "" until
 * set, and WizardUtils matches these ids against page ids.
 */
package com.ralsafen.framework.wizard;

public class WizardPageDirection{

    private String forward = "";

    private String backward = "";

    private String self = "";

    public void setForward(String forward){
	this.forward = forward;
    }

    public String getForward(){
	return forward;
    }

    public void setBackward(String backward){
	this.backward = backward;
    }

    public String getBackward(){
	return backward;
    }

    public void setSelf(String self){
	this.self = self;
    }

    public String getSelf(){
	return self;
    }

}
