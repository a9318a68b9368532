/*
 * Has neither element nor diagram item; only its children carry meaning.
 */
package de.galtarix.codegen.sequencer.token;

/**
 * Tokens run one after the other: its children, in execution order.
 */
public class SequenceToken extends Token
{
	public SequenceToken()
	{
		super(null, null);
	}
}
