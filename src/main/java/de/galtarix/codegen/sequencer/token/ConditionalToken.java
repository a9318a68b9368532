/*
 * The common base of the if and loop tokens; the condition is fixed at construction and the token
 * has no element.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A construct that runs its parts depending on a condition: an if or a loop.
 */
public abstract class ConditionalToken extends Token
{
	private final ConditionToken condition;

	protected ConditionalToken(ConditionToken condition)
	{
		super(null, null);
		this.condition = condition;
	}

	public ConditionToken getCondition()
	{
		return condition;
	}
}
