package com.k2.no.screen.off.ex.exception;

/**
 * Exception liee a la detection du double tap.
 *
 */
public class DoubleTapException extends Exception
{
////////////////////////////////////////////////////////////////
// Membres
////////////////////////////////////////////////////////////////
	/** ID serialisation */
	private static final long serialVersionUID = -1957335523904471994L;

////////////////////////////////////////////////////////////////
// Methodes
////////////////////////////////////////////////////////////////
	/**
	 * Constructeur.
	 * @param msg
	 * 		Message de l'exception.
	 */
	public DoubleTapException(String msg) 
	{
		// Only the message is passed to the parent; no cause is attached, so any underlying
		// exception is not chained.
		super(msg); 
	}
	

}
