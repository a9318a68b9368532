// Stand-in for the host's code-generation framework: the code generation and its engines.
package de.uni_kassel.galtarix.codegen.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CodeGeneration
{
	private static final CodeGeneration instance = new CodeGeneration();

	private final List<Object> engines = new ArrayList<>();

	public static CodeGeneration get()
	{
		return instance;
	}

	public void addToEngines(Object engine)
	{
		engines.add(engine);
	}

	public Object getFirstOfEngines()
	{
		return engines.isEmpty() ? null : engines.get(0);
	}

	public Iterator<Object> iteratorOfEngines()
	{
		return engines.iterator();
	}
}
