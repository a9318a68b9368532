// Stand-in for the host's code-generation framework: its plug-in, which registers the engine that
// runs token creators and tree mutators.
package de.uni_kassel.galtarix.codegen;

import de.uni_kassel.galtarix.codegen.engine.CodeGeneration;
import de.uni_kassel.galtarix.codegen.engine.TokenMutatorTemplateEngine;

public class CodeGenPlugin
{
	public void initialize()
	{
		CodeGeneration.get().addToEngines(new TokenMutatorTemplateEngine());
	}
}
