/*
 * Brings up the code generation, the UML plug-in, the persistency support, the code generation
 * plug-in and this sequencer plug-in once, inside a lazily created singleton. It then loads and
 * closes project files through the project manager. The loader remembers the last loaded project
 * so that closeCurrentProject can close it. getTokenCreator and getSequencer look up the instances
 * that CodeGen2SequencerPlugin registered.
 */
package de.galtarix.codegen.sequencer;

import de.uni_kassel.galtarix.codegen.CodeGenPlugin;
import de.uni_kassel.galtarix.codegen.engine.CodeGeneration;
import de.uni_paderborn.galtarix.app.GaltarixPersistencySupportWithUI;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.project.ProjectLoader;
import de.uni_paderborn.galtarix.project.ProjectManager;
import de.uni_paderborn.galtarix.uml.UMLPlugin;

import java.io.File;
import java.io.IOException;

/**
 * Starts the host and the plug-ins, as the CASE tool does, and loads project files, for the tests
 * and the example.
 */
public class MyTestProjectLoader
{
	private static MyTestProjectLoader instance;

	private FProject currentProject;

	private MyTestProjectLoader()
	{
		CodeGeneration.get();
		new UMLPlugin().initialize();
		ProjectLoader.setPersistencySupport(new GaltarixPersistencySupportWithUI());
		new CodeGenPlugin().initialize();
		// The sequencer plug-in starts last, because its initialize throws unless the code
		// generation already has a token mutator template engine.
		new CodeGen2SequencerPlugin().initialize();
	}

	/**
	 * The one loader; the first call sets the host and the plug-ins up.
	 */
	public static synchronized MyTestProjectLoader get()
	{
		if (instance == null)
		{
			instance = new MyTestProjectLoader();
		}
		return instance;
	}

	public FProject loadProject(String path) throws IOException
	{
		// Only the latest project is remembered; loading a second one without closing the first
		// overwrites the field, so closeCurrentProject then closes only the second.
		currentProject = ProjectManager.get().loadProject(new File(path), null, false);
		return currentProject;
	}

	public void closeCurrentProject()
	{
		if (currentProject != null)
		{
			ProjectManager.get().closeProject(currentProject);
			// Clearing the field makes a second call do nothing.
			currentProject = null;
		}
	}

	/**
	 * The token creator registered with the code generation's engine.
	 */
	public TokenCreator getTokenCreator()
	{
		// Searches the token creators of the first token mutator template engine, so it finds the
		// instance that CodeGen2SequencerPlugin.initialize added during the constructor, or null
		// when none is a TokenCreator.
		return (TokenCreator) CodeGen2SequencerPlugin.first(CodeGen2SequencerPlugin.getEngine().iteratorOfTokenCreators(), TokenCreator.class);
	}

	/**
	 * The sequencer registered with the code generation's engine.
	 */
	public Sequencer getSequencer()
	{
		return (Sequencer) CodeGen2SequencerPlugin.first(CodeGen2SequencerPlugin.getEngine().iteratorOfTreeMutators(), Sequencer.class);
	}
}
