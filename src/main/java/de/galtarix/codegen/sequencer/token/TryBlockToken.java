/*
 * Has no element or diagram item. The Sequencer adds the guarded token first, then one catch token
 * for each exception transition, in transition order.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A try block: the guarded token (context "children") and a catch token for each exception
 * (context "exception").
 */
public class TryBlockToken extends Token
{
	private boolean leaveOutTryBlock;

	public TryBlockToken()
	{
		super(null, null);
	}

	public boolean isLeaveOutTryBlock()
	{
		return leaveOutTryBlock;
	}
}
