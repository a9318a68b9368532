// Stand-in for the host CASE tool: a story activity, run once or, marked for-each, for every match.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLStoryActivity extends UMLActivity
{
	private final boolean forEach;

	private final String textComment;

	public UMLStoryActivity(boolean forEach, String textComment)
	{
		this.forEach = forEach;
		this.textComment = textComment;
	}

	public boolean isForEach()
	{
		return forEach;
	}

	public String getTextComment()
	{
		return textComment;
	}
}
