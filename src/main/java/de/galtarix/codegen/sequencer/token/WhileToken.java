/*
 * The Sequencer makes this token when a nop header is the loop's test.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A loop that tests its condition before each run of its children.
 */
public class WhileToken extends ConditionalToken
{
	public WhileToken(ConditionToken condition)
	{
		super(condition);
	}
}
