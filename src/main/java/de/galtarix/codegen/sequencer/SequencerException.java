/*
 * A checked exception whose message names the diagram and, where it is known, the activity that
 * can't be placed.
 */
package de.galtarix.codegen.sequencer;

/**
 * Thrown where the sequencer can't put a diagram's flow into sequences, ifs, loops, for-each and
 * try blocks.
 */
public class SequencerException extends Exception
{
	public SequencerException(String message)
	{
		super(message);
	}
}
