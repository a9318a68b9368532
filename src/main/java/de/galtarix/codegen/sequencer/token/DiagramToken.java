/*
 * Keeps a diagram's top-level tokens in a list of its own, separate from Token's children,
 * together with a start token that TokenCreator sets and the Sequencer later replaces.
 */
package de.galtarix.codegen.sequencer.token;

import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The token of an activity diagram. Before sequencing its tokens are those of the diagram's
 * activities; after it, one sequence token that holds the whole flow.
 */
public class DiagramToken extends Token
{
	private final List<Token> tokens = new ArrayList<>();

	/**
	 * Stays null until a start activity is found, and mutateTree throws while it is still null.
	 */
	private Token startToken;

	public DiagramToken(UMLActivityDiagram diagram)
	{
		super(diagram, diagram);
	}

	public void addToTokens(Token token)
	{
		tokens.add(token);
	}

	public void removeAllFromTokens()
	{
		tokens.clear();
	}

	public int sizeOfTokens()
	{
		return tokens.size();
	}

	public Iterator<Token> iteratorOfTokens()
	{
		return tokens.iterator();
	}

	/**
	 * Returns null for an empty list instead of throwing an exception.
	 */
	public Token getFirstOfTokens()
	{
		return tokens.isEmpty() ? null : tokens.get(0);
	}

	public Token getStartToken()
	{
		return startToken;
	}

	public void setStartToken(Token startToken)
	{
		this.startToken = startToken;
	}
}
