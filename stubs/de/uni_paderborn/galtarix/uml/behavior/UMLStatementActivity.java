// Stand-in for the host CASE tool: an activity that holds plain Java statements.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLStatementActivity extends UMLActivity
{
	private final UMLState state;

	public UMLStatementActivity(String statement)
	{
		this.state = new UMLState(statement);
	}

	public UMLState getState()
	{
		return state;
	}
}
