/*
 * The condition is negative when the then part follows the else or failure transition.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * An if, with its then part (context "then") and, where there is one, its else part (context
 * "else").
 */
public class IfElseToken extends ConditionalToken
{
	public IfElseToken(ConditionToken condition)
	{
		super(condition);
	}
}
