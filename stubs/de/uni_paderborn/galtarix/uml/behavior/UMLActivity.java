// Stand-in for the host CASE tool: an activity of an activity diagram with its outgoing transitions.
package de.uni_paderborn.galtarix.uml.behavior;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class UMLActivity
{
	private String name;

	private final List<UMLTransition> exits = new ArrayList<>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void addToExits(UMLTransition transition)
	{
		exits.add(transition);
	}

	/**
	 * The transitions that leave this activity, in the order they were added.
	 */
	public Iterator<UMLTransition> iteratorOfExits()
	{
		return exits.iterator();
	}
}
