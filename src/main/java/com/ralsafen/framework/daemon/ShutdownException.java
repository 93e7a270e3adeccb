/*
 * Checked signal from ServerInt.getMessage asking Server to stop, carrying a stop type. The
 * constructor accepts only IMMEDIATE or SAFE and throws IllegalArgumentException for any other
 * value.
 */
package com.ralsafen.framework.daemon;

public class ShutdownException extends Exception 
{
    public static final int IMMEDIATE = 0x01;
    public static final int SAFE      = 0x02;

    int m_nType = SAFE;

    public ShutdownException( int nType, String sMessage ) 
    {
        super( sMessage );

        if ( nType != IMMEDIATE && nType != SAFE )
        {
            throw new IllegalArgumentException( "Tipo de Shutdown Invalido (" + String.valueOf(nType) + ")" );
        }

        m_nType = nType;
    }

    public int getType() 
    {
        return m_nType;
    }
}
