// Stand-in for the host CASE tool: an activity diagram, the body of one method.
package de.uni_paderborn.galtarix.uml.behavior;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UMLActivityDiagram
{
	private final String name;

	private final List<UMLActivity> elements = new ArrayList<>();

	public UMLActivityDiagram(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addToElements(UMLActivity activity)
	{
		elements.add(activity);
	}

	public Iterator<UMLActivity> iteratorOfElements()
	{
		return elements.iterator();
	}
}
