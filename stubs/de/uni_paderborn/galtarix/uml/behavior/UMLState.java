// Stand-in for the host CASE tool: the state of a statement activity, which holds its Java code.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLState
{
	private final String statement;

	public UMLState(String statement)
	{
		this.statement = statement;
	}

	public String getStatement()
	{
		return statement;
	}
}
