/*
 * The element is null and the diagram item is the story, so rendering ties it to the story.
 */
package de.galtarix.codegen.sequencer.token;

import de.uni_paderborn.galtarix.uml.behavior.UMLStoryActivity;

/**
 * A for-each story activity: the story's token (context "children") and the part that runs each
 * time (context "eachtime").
 */
public class ForEachToken extends Token
{
	public ForEachToken(UMLStoryActivity story)
	{
		super(null, story);
	}
}
