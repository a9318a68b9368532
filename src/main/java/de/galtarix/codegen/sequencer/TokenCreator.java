/*
 * Makes one ActivityToken for each element of an activity diagram, in the diagram's iteration
 * order, and collects them in a new DiagramToken. The start activity's token becomes the start
 * token, and the Sequencer later rebuilds the tokens into a tree from there.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLStartActivity;

import java.util.Iterator;

/**
 * Creates the flat token set of an activity diagram, which the {@link Sequencer} then turns into a
 * tree.
 */
public class TokenCreator
{
	/**
	 * A diagram token that holds an activity token for each activity of the diagram; its start
	 * token is the start activity's.
	 */
	public DiagramToken createToken(UMLActivityDiagram diagram)
	{
		DiagramToken diagramToken = new DiagramToken(diagram);
		Iterator<UMLActivity> iter = diagram.iteratorOfElements();
		while (iter.hasNext())
		{
			UMLActivity activity = iter.next();
			ActivityToken token = new ActivityToken(activity);
			diagramToken.addToTokens(token);
			if (activity instanceof UMLStartActivity)
			{
				// With several start activities the last one wins; with none, the start token
				// stays null and mutateTree fails.
				diagramToken.setStartToken(token);
			}
		}
		return diagramToken;
	}
}
