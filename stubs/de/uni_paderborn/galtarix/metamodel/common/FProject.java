// Stand-in for the host CASE tool: a loaded project and its model root nodes.
package de.uni_paderborn.galtarix.metamodel.common;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class FProject
{
	private final File file;

	private final Map<String, Object> modelRootNodes = new LinkedHashMap<>();

	public FProject(File file)
	{
		this.file = file;
	}

	public File getFile()
	{
		return file;
	}

	public void addToModelRootNodes(String name, Object node)
	{
		modelRootNodes.put(name, node);
	}

	/**
	 * The model root node with that name, e.g. the activity diagram "hfw1()", or null.
	 */
	public Object getFromModelRootNodes(String name)
	{
		return modelRootNodes.get(name);
	}
}
