// Stand-in for the host's code-generation framework: the engine that holds the token creators and
// tree mutators that plug-ins add.
package de.uni_kassel.galtarix.codegen.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TokenMutatorTemplateEngine
{
	private final List<Object> tokenCreators = new ArrayList<>();

	private final List<Object> treeMutators = new ArrayList<>();

	public void addToTokenCreators(Object tokenCreator)
	{
		tokenCreators.add(tokenCreator);
	}

	public Iterator<Object> iteratorOfTokenCreators()
	{
		return tokenCreators.iterator();
	}

	public void addToTreeMutators(Object treeMutator)
	{
		treeMutators.add(treeMutator);
	}

	public Iterator<Object> iteratorOfTreeMutators()
	{
		return treeMutators.iterator();
	}
}
