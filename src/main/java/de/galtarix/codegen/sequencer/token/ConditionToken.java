/*
 * Carries a guard's expression text, or the text success, together with a flag that tells the
 * renderer to negate it; it has no element.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * The condition of an if or a loop: a boolean expression as written in the diagram, negated where
 * it is negative.
 */
public class ConditionToken extends Token
{
	private final String boolExpr;

	private final boolean negative;

	public ConditionToken(String boolExpr, boolean negative)
	{
		super(null, null);
		this.boolExpr = boolExpr;
		this.negative = negative;
	}

	public String getBoolExpr()
	{
		return boolExpr;
	}

	public boolean isNegative()
	{
		return negative;
	}
}
