/*
 * The base of all tokens: an element and a diagram item fixed at construction, and an ordered
 * child list to which addToChildren appends while it sets the child's context. Children can be
 * walked by index, by iterator, or through first, last and next-of, which is how a renderer steps
 * through a construct's parts in order.
 */
package de.galtarix.codegen.sequencer.token;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of the token tree that the code generator renders as Java. A token's children are the
 * parts of its construct; each child knows the context, e.g. "then" or "children", that it has in
 * its parent.
 */
public abstract class Token
{
	private final Object element;

	private final Object associatedDiagramItem;

	/**
	 * Set only by addToChildren, so it stays null for a token that was never added as a child,
	 * such as the sequence token a diagram token holds.
	 */
	private String context;

	private final List<Token> children = new ArrayList<>();

	protected Token(Object element, Object associatedDiagramItem)
	{
		this.element = element;
		this.associatedDiagramItem = associatedDiagramItem;
	}

	/**
	 * The model element this token stands for, or null for a token of the sequencer's own.
	 */
	public Object getElement()
	{
		return element;
	}

	/**
	 * The diagram item the generated code belongs to, or null for a token of the sequencer's own.
	 */
	public Object getAssociatedDiagramItem()
	{
		return associatedDiagramItem;
	}

	public String getContext()
	{
		return context;
	}

	/**
	 * Whether the flow ends with this token, as it does after a stop activity.
	 */
	public boolean isTerminating()
	{
		return false;
	}

	/**
	 * Adds the token as the last child, in the given context.
	 */
	public void addToChildren(Token child, String context)
	{
		// A token added to a second parent takes that parent's context and overwrites the first,
		// because the context lives on the child and not on the link.
		child.context = context;
		children.add(child);
	}

	public int sizeOfChildren()
	{
		return children.size();
	}

	public Iterator<Token> iteratorOfChildren()
	{
		return children.iterator();
	}

	public Token getFromChildren(int index)
	{
		return children.get(index);
	}

	public Token getFirstOfChildren()
	{
		return children.isEmpty() ? null : children.get(0);
	}

	public Token getLastOfChildren()
	{
		return children.isEmpty() ? null : children.get(children.size() - 1);
	}

	/**
	 * The child after the given one, or null where it is the last.
	 */
	public Token getNextOfChildren(Token child)
	{
		// The first matching child decides; both the last child and a child that is not in the
		// list give null.
		int index = children.indexOf(child);
		return index < 0 || index + 1 == children.size() ? null : children.get(index + 1);
	}
}
