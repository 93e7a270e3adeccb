/*
 * Describes one wizard page: its id, the forward name returned when the page is reached, a
 * validation script, and directions naming neighbouring page ids. Strings start as "" and
 * directions stays null until set.
 */
package com.ralsafen.framework.wizard;

public class WizardPage{
    private String forward = "";

    private String validation = "";

    private String pageId = "";

    private WizardPageDirection directions = null;

    public WizardPage(){
    }

    public String getValidation(){
	return validation;
    }

    public void setValidation(String validation){
	this.validation = validation;
    }

    public void setForward(String forward){
	this.forward = forward;
    }

    public String getForward(){
	return forward;
    }

    public void setPageId(String pageId){
	this.pageId = pageId;
    }

    public String getPageId(){
	return pageId;
    }

    public void setDirections(WizardPageDirection directions){
	this.directions = directions;
    }

    public WizardPageDirection getDirections(){
	return directions;
    }

}
