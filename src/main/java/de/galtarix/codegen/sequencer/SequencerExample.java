/*
 * Command-line driver that starts the host through MyTestProjectLoader and loads the project named
 * first. For each further argument it looks up a model root node by that name, builds its flat
 * token set with the registered TokenCreator, sequences it with the registered Sequencer and
 * prints the resulting tree. A missing diagram or a SequencerException prints one line for that
 * name, and the loop moves on to the next. The project is closed however the loop ends.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.CatchToken;
import de.galtarix.codegen.sequencer.token.ConditionToken;
import de.galtarix.codegen.sequencer.token.ConditionalToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.Token;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;

import java.io.IOException;
import java.util.Iterator;

/**
 * Does the host's part for the sequencer: loads a project file, and for each diagram name that
 * follows, creates the diagram's token tree, sequences it and prints it.
 * <p>
 * Usage: SequencerExample &lt;project file&gt; &lt;diagram name&gt;...
 */
public class SequencerExample
{
	public static void main(String[] args) throws IOException
	{
		// With no arguments nothing is started; with only the project file, the project is loaded
		// and closed and nothing is printed.
		if (args.length == 0)
		{
			System.err.println("Usage: SequencerExample <project file> <diagram name>...");
			return;
		}
		MyTestProjectLoader loader = MyTestProjectLoader.get();
		FProject project = loader.loadProject(args[0]);
		try
		{
			for (int i = 1; i < args.length; i++)
			{
				Object diagram = project.getFromModelRootNodes(args[i]);
				// Any other kind of model root node is reported the same way as a missing name.
				if (!(diagram instanceof UMLActivityDiagram))
				{
					System.out.println(args[i] + ": the project has no such activity diagram.");
					continue;
				}
				DiagramToken diagramToken = loader.getTokenCreator().createToken((UMLActivityDiagram) diagram);
				try
				{
					loader.getSequencer().mutateTree(diagramToken);
					// The start token is now the single sequence token that mutateTree placed
					// there.
					System.out.print(args[i] + ":\n" + tree(diagramToken.getStartToken()));
				}
				catch (SequencerException e)
				{
					System.out.println(args[i] + ": can't be sequenced: " + e.getMessage());
				}
			}
		}
		finally
		{
			// Runs even when a lookup or token creation throws, so the loaded project is always
			// closed.
			loader.closeCurrentProject();
		}
	}

	/**
	 * The token and its children, one a line, indented by depth: the token's class, its context,
	 * its condition (with "not" when negative) or exception, and an activity's kind and statement.
	 */
	static String tree(Token token)
	{
		StringBuilder out = new StringBuilder();
		// Depth starts at 1, so the root is indented by two spaces, as the expected output in
		// SequencerExampleTest shows.
		append(out, token, 1);
		return out.toString();
	}

	private static void append(StringBuilder out, Token token, int depth)
	{
		// Each level of depth adds two spaces.
		out.append("  ".repeat(depth)).append(token.getClass().getSimpleName());
		if (token.getContext() != null)
		{
			out.append(' ').append(token.getContext());
		}
		if (token instanceof ConditionalToken)
		{
			ConditionToken condition = ((ConditionalToken) token).getCondition();
			out.append(" [").append(condition.isNegative() ? "not " : "").append(condition.getBoolExpr()).append(']');
		}
		else if (token instanceof CatchToken)
		{
			out.append(" [").append(((CatchToken) token).getExceptionExpr()).append(']');
		}
		else if (token instanceof ActivityToken)
		{
			Object activity = token.getElement();
			out.append(' ').append(activity.getClass().getSimpleName());
			if (activity instanceof UMLStatementActivity)
			{
				// Newlines are escaped so that each token stays on one printed line.
				out.append(' ').append(((UMLStatementActivity) activity).getState().getStatement().replace("\n", "\\n"));
			}
		}
		out.append('\n');
		Iterator<Token> iter = token.iteratorOfChildren();
		while (iter.hasNext())
		{
			// Children print in list order, one level deeper than their parent.
			append(out, iter.next(), depth + 1);
		}
	}
}
