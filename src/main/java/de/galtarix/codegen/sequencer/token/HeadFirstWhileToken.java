/*
 * The Sequencer makes this token when the test sits after a header that is not a nop and staying
 * leads elsewhere.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * A loop that tests its condition in the middle: it runs its first part (context "first"), and
 * while the condition holds, the rest (context "children") and the first part again.
 */
public class HeadFirstWhileToken extends ConditionalToken
{
	public HeadFirstWhileToken(ConditionToken condition)
	{
		super(condition);
	}
}
