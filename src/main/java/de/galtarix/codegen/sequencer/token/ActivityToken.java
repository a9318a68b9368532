/*
 * Wraps one activity as both element and diagram item; the token terminates the flow only when the
 * activity is a stop activity.
 */
package de.galtarix.codegen.sequencer.token;

import de.uni_paderborn.galtarix.uml.behavior.UMLActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;

/**
 * The code of one activity.
 */
public class ActivityToken extends Token
{
	public ActivityToken(UMLActivity activity)
	{
		super(activity, activity);
	}

	@Override
	public boolean isTerminating()
	{
		return getElement() instanceof UMLStopActivity;
	}
}
