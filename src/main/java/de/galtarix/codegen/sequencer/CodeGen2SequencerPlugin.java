/*
 * Registers this plug-in's token creator and sequencer with the code generation's first token
 * mutator template engine. getEngine scans the engines that CodeGeneration.get() yields, through
 * first, which returns the first object of a given type. initialize then adds a new TokenCreator
 * as a token creator and a new Sequencer as a tree mutator, and fails at once when no such engine
 * exists.
 */
package de.galtarix.codegen.sequencer;

import de.uni_kassel.galtarix.codegen.engine.CodeGeneration;
import de.uni_kassel.galtarix.codegen.engine.TokenMutatorTemplateEngine;

import java.util.Iterator;

/**
 * The plug-in's start: adds the token creator and the sequencer to the code generation's token
 * mutator template engine, which the code generation framework's plug-in registers.
 */
public class CodeGen2SequencerPlugin
{
	public void initialize()
	{
		TokenMutatorTemplateEngine engine = getEngine();
		if (engine == null)
		{
			throw new IllegalStateException("The code generation has no TokenMutatorTemplateEngine to add the sequencer to.");
		}
		engine.addToTokenCreators(new TokenCreator());
		engine.addToTreeMutators(new Sequencer());
	}

	/**
	 * The code generation's first token mutator template engine, or null.
	 */
	static TokenMutatorTemplateEngine getEngine()
	{
		return (TokenMutatorTemplateEngine) first(CodeGeneration.get().iteratorOfEngines(), TokenMutatorTemplateEngine.class);
	}

	/**
	 * The first of the objects that has the type, or null.
	 */
	static Object first(Iterator<Object> iter, Class<?> type)
	{
		// Consumes the iterator up to the match; with no match the iterator is exhausted and null
		// comes back.
		while (iter.hasNext())
		{
			Object next = iter.next();
			if (type.isInstance(next))
			{
				return next;
			}
		}
		return null;
	}
}
