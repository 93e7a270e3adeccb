/*
 * Navigates wizards defined by a shared static WizardMapping, which createMapping must build
 * before any lookup. For a current page and direction it reads the target id from that page's
 * directions, finds the target page and returns its forward. It runs the target's validation
 * script with Rhino, and the finish direction returns the wizard's finish action instead.
 */
package com.ralsafen.framework.wizard;

import com.ralsafen.framework.exception.BusinessException;

import java.io.InputStream;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class WizardUtils{
    private static WizardUtils wizardInstance = null;

    /**
     * Only stored and returned here; createMapping takes its own argument and does the loading.
     */
    private static String wizardFile;

    private static WizardMapping wizardMapping = null;

    public static final String DIRECTION_FORWARD = "forward";

    public static final String DIRECTION_BACKWARD = "backward";

    public static final String DIRECTION_SELF = "self";

    public static final String DIRECTION_FINISH = "finish";

    public static final String XML_DIRECTION = "direction";

    public static final String XML_NAME = "name";

    public static final String XML_VALUE = "value";

    /**
     * Outcome of the last validation script; reset to true before each run, and the script can
     * clear it through result.setValidate(false).
     */
    private boolean validate;

    private WizardUtils(){
    }

    public static synchronized WizardUtils getInstance(){
	if(wizardInstance == null){
	    wizardInstance = new WizardUtils();
	}
	return wizardInstance;
    }

    public void setValidate(boolean value){
	validate = value;
    }

    public boolean getValidate(){
	return validate;
    }

    public void setWizardFile(String file){
	wizardFile = file;
    }

    public static String getWizardFile(){
	return wizardFile;
    }

    public static synchronized void createMapping(String file){
	wizardMapping = new WizardMapping(file);
	
    }

    public static synchronized void createMapping(InputStream fluxo){
	wizardMapping = new WizardMapping(fluxo);
    }
    
    public WizardMapping getwizardMapping(){
	return wizardMapping;
    }

    /**
     * Turns the resolved forward name into a Struts ActionForward through the given mapping.
     */
    public synchronized ActionForward findForward(String wizardName, String currentPage, String direction,
		    ActionForm form, ActionMapping mapping){

	return mapping.findForward(findForward(wizardName, currentPage, direction, form));
    }

    public synchronized String findForward(String wizardName, String currentPage, String direction, ActionForm form){

	WizardIterator it = getwizardMapping().iterator(wizardName);
	String fwd = "";
	String fwdId = "";
	WizardPage page = null;

	try{
	    if(!direction.equals(DIRECTION_FINISH)){
		// Stops at the page whose id equals currentPage; when none matches, page is left as the
		// last page, and an empty list leaves it null so the next call throws and is wrapped
		// below.
		while(it.hasNext()){
		    page = it.next();
		    if(page.getPageId().equals(currentPage)){
			break;
		    }
		}
		// A direction other than the four known names leaves fwdId "", which matches only a page
		// without an id.
		if(direction.equals(DIRECTION_FORWARD)){
		    fwdId = page.getDirections().getForward();
		}
		else if(direction.equals(DIRECTION_BACKWARD)){
		    fwdId = page.getDirections().getBackward();
		}
		else if(direction.equals(DIRECTION_SELF)){
		    fwdId = page.getDirections().getSelf();
		}	
		
		// A fresh iterator is needed because the first pass consumed the previous one.
		it = getwizardMapping().iterator(wizardName);
		
		while(it.hasNext()){
		    page = it.next();
		    if(page.getPageId().equals(fwdId)){
			fwd = page.getForward();
			break;
		    }
		}
		
		// a page whose validation script fails is skipped in the same direction
		// (only a page that was found: an empty or unknown id has no page to validate)
		if(page.getPageId().equals(fwdId) && !checkValidation(page.getValidation(), form)){
		
		    // Example: pages A, B, C linked forward; moving forward from A lands on B, and if B's
		    // script clears validate the call repeats from B and returns C's forward.
		    return findForward(wizardName, page.getPageId(),
			    direction, form);
		}
		
		return fwd;
	    }
	    
	    // Returns null when the wizard name is not in the mapping.
	    fwd = getwizardMapping().getFinishAction(wizardName);
	    
	    return fwd;
	}
	catch(Exception e){
	    throw new BusinessException(BusinessException.USER_SEVERITY, "EXCALIBUR", "" + e);
	}
    }

    /**
     * Each call builds a new standard scope that exposes the form as "form" and this object as
     * "result". An empty-effect script keeps validate true, so the page passes.
     */
    public synchronized boolean checkValidation(String script, ActionForm form) throws BusinessException{
	Context cx = Context.enter();
	validate = true;
	try{
	    Scriptable scope = cx.initStandardObjects(null);
	    scope.put("form", scope, form);	  
	    scope.put("result", scope, this);
	    cx.evaluateString(scope, script, "<cmd>", 1, null);
	}
	catch(Throwable t){
	    throw new BusinessException(BusinessException.USER_SEVERITY, "EXCALIBUR", t.getMessage());
	}
	finally{
	    // Context.exit balances the Context.enter above, whether the script succeeded or threw.
	    Context.exit();
	}
	return validate;
    }


    /**
     * Resolves the self direction, returning the forward of the page named as the current page's
     * self target.
     */
    public synchronized String currentPage(String wizardName, String currentPageId, ActionForm form){
	return findForward(wizardName, currentPageId, DIRECTION_SELF, form);
    }


    public synchronized String nextPage(String wizardName, String currentPageId, ActionForm form){
	return findForward(wizardName, currentPageId, DIRECTION_FORWARD, form);
    }


    public synchronized String previousPage(String wizardName, String currentPageId, ActionForm form){
	return findForward(wizardName, currentPageId, DIRECTION_BACKWARD, form);
    }

}
