// Stand-in for the host CASE tool: the UML plug-in, which makes the activity kinds of activity
// diagrams known to the project loader.
package de.uni_paderborn.galtarix.uml;

import de.uni_paderborn.galtarix.project.ProjectLoader;
import de.uni_paderborn.galtarix.uml.behavior.UMLNopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStartActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStoryActivity;

public class UMLPlugin
{
	public void initialize()
	{
		ProjectLoader.registerElementKind("start", text -> new UMLStartActivity());
		ProjectLoader.registerElementKind("stop", UMLStopActivity::new);
		ProjectLoader.registerElementKind("statement", text -> new UMLStatementActivity(text == null ? "" : text));
		ProjectLoader.registerElementKind("story", text -> new UMLStoryActivity(false, text));
		ProjectLoader.registerElementKind("foreach", text -> new UMLStoryActivity(true, text));
		ProjectLoader.registerElementKind("nop", text -> new UMLNopActivity());
	}
}
