/*
 * The Sequencer makes this token when the loop's stay transition leads straight back to the
 * header.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A loop that tests its condition after each run of its children.
 */
public class DoWhileToken extends ConditionalToken
{
	public DoWhileToken(ConditionToken condition)
	{
		super(condition);
	}
}
