/*
 * Bundles what one unit of work carries: an input parameter, a second object reached through
 * setTransObject and getTransObject, an optional Semaphore and a ProcessStatus. Each event starts
 * with its own new ProcessStatus, and MonitorThread reads that status to count elapsed time.
 */
package com.ralsafen.framework.daemon;

/**
 * Esta classe implementa a estrutura de  um objeto processável
 *
 */
public class ProcessEvent 
{
    private Object m_oObject = null;
    /**
     * A fresh status per event means elapsed time starts over for each new event.
     */
    private ProcessStatus m_oProcessStatus = new ProcessStatus();
    private Semaphore m_oSemaphore = null; 
    private Object m_oTransObject = null;
    
    /**
     * Construtor Padrão
     */
    public ProcessEvent()
    {
        super();
    }

    /**
     *
     * @param oObject
     */
    public ProcessEvent(Object oObject) 
    {
        super();
	
	setParameter(oObject);
    }
    
    public Object getParameter()
    {
        return m_oObject;
    }
    public void setParameter(Object oObject)
    {
        m_oObject = oObject;
    }
    public ProcessStatus getProcessStatus()
    {
        return m_oProcessStatus;
    }
    /**
     * Swapping the status changes which counter MonitorThread advances from then on.
     */
    public void setProcessStatus(ProcessStatus oProcessStatus)
    {
        m_oProcessStatus = oProcessStatus;
    }
    public void setTransObject(Object oTransObject)
    {
        m_oTransObject = oTransObject;
    }
    public Object getTransObject()
    {
        return m_oTransObject;
    }
    public Semaphore getSemaphore()
    {
        return m_oSemaphore;
    }
    public void setSemaphore(Semaphore oSemaphore)
    {
        m_oSemaphore = oSemaphore;
    }
}
