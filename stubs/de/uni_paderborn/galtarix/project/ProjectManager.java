// Stand-in for the host CASE tool: opens and closes projects.
package de.uni_paderborn.galtarix.project;

import de.uni_paderborn.galtarix.metamodel.common.FProject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProjectManager
{
	private static final ProjectManager instance = new ProjectManager();

	private final Map<File, FProject> openProjects = new HashMap<>();

	public static ProjectManager get()
	{
		return instance;
	}

	/**
	 * Reads the project file through the persistency support of {@link ProjectLoader}. A file can
	 * be open once at a time.
	 *
	 * @param progress the host's progress display; the stand-in has none and ignores it
	 * @param inBackground whether the host loads in a background job; the stand-in always loads at
	 *           once
	 */
	public FProject loadProject(File file, Object progress, boolean inBackground) throws IOException
	{
		File key = file.getAbsoluteFile();
		if (openProjects.containsKey(key))
		{
			throw new IOException("Project " + file + " is already open.");
		}
		if (ProjectLoader.getPersistencySupport() == null)
		{
			throw new IOException("No persistency support is set to read " + file + ".");
		}
		FProject project = ProjectLoader.getPersistencySupport().load(file);
		openProjects.put(key, project);
		return project;
	}

	public void closeProject(FProject project)
	{
		openProjects.remove(project.getFile().getAbsoluteFile());
	}
}
