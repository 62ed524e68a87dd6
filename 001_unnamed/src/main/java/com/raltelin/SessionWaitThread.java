/*
 * Polls every 300 ms until the owner's logout count reaches zero, then initialises the owner's IM
 * session.
 */
package com.raltelin;

final class SessionWaitThread extends Thread
{
	private final  MunduLite owner;
	
	SessionWaitThread(MunduLite owner) 
	{
		this.owner = owner;
	}
	
	public final void run( )
	{
		while (MunduLite.getLogoutCount( owner ) > 0)
		{
			try {
				sleep( 300 );
			} catch (InterruptedException iex) {
				iex.printStackTrace( );
			}
		}
		
		owner.m_imSession.initialiseSession( );
	}
}
