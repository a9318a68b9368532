// Stand-in for the host CASE tool: a stop activity, the method's return.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLStopActivity extends UMLActivity
{
	private final String returnValue;

	public UMLStopActivity(String returnValue)
	{
		this.returnValue = returnValue;
	}

	/**
	 * The returned expression, or null where the method returns nothing.
	 */
	public String getReturnValue()
	{
		return returnValue;
	}
}
