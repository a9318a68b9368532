// Stand-in for the host CASE tool: a transition from one activity to another, with its guard.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLTransition
{
	private final UMLActivity source;

	private final UMLActivity target;

	private final UMLTransitionGuard guard;

	/**
	 * Creates the transition and adds it to the exits of its source.
	 */
	public UMLTransition(UMLActivity source, UMLActivity target, UMLTransitionGuard guard)
	{
		this.source = source;
		this.target = target;
		this.guard = guard;
		source.addToExits(this);
	}

	public UMLActivity getSource()
	{
		return source;
	}

	public UMLActivity getTarget()
	{
		return target;
	}

	public UMLTransitionGuard getGuard()
	{
		return guard;
	}
}
