/*
 * Holds a catch clause's exception text, taken from an exception transition's guard; it has no
 * element or diagram item.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A catch clause of a try block, with its handler as its children.
 */
public class CatchToken extends Token
{
	private final String exceptionExpr;

	public CatchToken(String exceptionExpr)
	{
		super(null, null);
		this.exceptionExpr = exceptionExpr;
	}

	/**
	 * The caught exception as the diagram gives it, e.g. "IOException e".
	 */
	public String getExceptionExpr()
	{
		return exceptionExpr;
	}
}
