// Stand-in for the host CASE tool: the guard of a transition.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLTransitionGuard
{
	public static final int NONE = 0;

	/** A boolean expression; the expression is the guard's text. */
	public static final int BOOL = 1;

	public static final int ELSE = 2;

	public static final int SUCCESS = 3;

	public static final int FAILURE = 4;

	public static final int EACH_TIME = 5;

	/** An exception; the expression is the caught type and variable, e.g. "IOException e". */
	public static final int EXCEPTION = 6;

	private final int type;

	private final String expression;

	public UMLTransitionGuard(int type, String expression)
	{
		this.type = type;
		this.expression = expression;
	}

	public int getType()
	{
		return type;
	}

	public String getExpression()
	{
		return expression;
	}
}
