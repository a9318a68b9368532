// Stand-in for the host CASE tool: holds the persistency support that reads project files and the
// element kinds that plug-ins make known to it.
package de.uni_paderborn.galtarix.project;

import de.uni_paderborn.galtarix.app.GaltarixPersistencySupportWithUI;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class ProjectLoader
{
	private static GaltarixPersistencySupportWithUI persistencySupport;

	private static final Map<String, Function<String, UMLActivity>> elementKinds = new HashMap<>();

	public static void setPersistencySupport(GaltarixPersistencySupportWithUI support)
	{
		persistencySupport = support;
	}

	public static GaltarixPersistencySupportWithUI getPersistencySupport()
	{
		return persistencySupport;
	}

	/**
	 * Makes an element kind of a project file known: the factory builds the element from the text
	 * that the file gives it.
	 */
	public static void registerElementKind(String kind, Function<String, UMLActivity> factory)
	{
		elementKinds.put(kind, factory);
	}

	/**
	 * A new element of that kind, or null where no plug-in has made the kind known.
	 */
	public static UMLActivity createElement(String kind, String text)
	{
		Function<String, UMLActivity> factory = elementKinds.get(kind);
		return factory == null ? null : factory.apply(text);
	}
}
