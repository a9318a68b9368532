// Stand-in for the host CASE tool: reads a project file (.ctr). The format is the stand-in's own,
// one entry a line; blank lines and lines that start with # are skipped:
//   diagram <name>             starts an activity diagram, e.g. "diagram hfw1()"
//   <kind> <id> [<text>]       an activity of a kind that a plug-in made known (start, stop,
//                              statement, story, foreach, nop) and its text
//   flow <from> <to> [<guard>] a transition; the guard is one of: bool <expression>, else,
//                              success, failure, eachtime, exception <type and variable>
// In a text, \n stands for a line break and \\ for a backslash.
package de.uni_paderborn.galtarix.app;

import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.project.ProjectLoader;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLTransition;
import de.uni_paderborn.galtarix.uml.behavior.UMLTransitionGuard;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GaltarixPersistencySupportWithUI
{
	private static final String[] GUARDS = { "", "bool", "else", "success", "failure", "eachtime", "exception" };

	public FProject load(File file) throws IOException
	{
		List<String> lines;
		try
		{
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (NoSuchFileException e)
		{
			throw new IOException("Project file " + file + " does not exist.", e);
		}
		FProject project = new FProject(file);
		UMLActivityDiagram diagram = null;
		Map<String, UMLActivity> activities = new HashMap<>();
		for (int i = 0; i < lines.size(); i++)
		{
			String line = lines.get(i).strip();
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			String[] parts = line.split(" ", 2);
			String rest = parts.length > 1 ? parts[1] : "";
			if (parts[0].equals("diagram"))
			{
				diagram = new UMLActivityDiagram(rest);
				activities.clear();
				project.addToModelRootNodes(rest, diagram);
				continue;
			}
			if (diagram == null)
			{
				throw error(file, i, "no diagram started");
			}
			String[] args = rest.split(" ", parts[0].equals("flow") ? 3 : 2);
			if (parts[0].equals("flow"))
			{
				UMLActivity source = activities.get(args[0]);
				UMLActivity target = args.length > 1 ? activities.get(args[1]) : null;
				if (source == null || target == null)
				{
					throw error(file, i, "unknown activity");
				}
				new UMLTransition(source, target, guard(args.length > 2 ? args[2] : "", file, i));
				continue;
			}
			UMLActivity activity = ProjectLoader.createElement(parts[0], args.length > 1 ? unescape(args[1]) : null);
			if (activity == null)
			{
				throw error(file, i, "unknown element kind " + parts[0]);
			}
			activity.setName(args[0]);
			activities.put(args[0], activity);
			diagram.addToElements(activity);
		}
		return project;
	}

	private static UMLTransitionGuard guard(String text, File file, int line) throws IOException
	{
		String[] parts = text.split(" ", 2);
		for (int type = 0; type < GUARDS.length; type++)
		{
			if (GUARDS[type].equals(parts[0]))
			{
				return new UMLTransitionGuard(type, parts.length > 1 ? unescape(parts[1]) : null);
			}
		}
		throw error(file, line, "unknown guard " + text);
	}

	private static String unescape(String text)
	{
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length())
			{
				c = text.charAt(++i) == 'n' ? '\n' : text.charAt(i);
			}
			result.append(c);
		}
		return result.toString();
	}

	private static IOException error(File file, int line, String message)
	{
		return new IOException(file + ":" + (line + 1) + ": " + message);
	}
}
