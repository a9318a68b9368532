/*
 * Checks that the sequencer turns the diagram hfw1() from the shared test project into a
 * head-first while loop token. As in ForEachTest, setUp loads the project and fetches the
 * TokenCreator and Sequencer once per class, and tearDown closes the project afterwards. The test
 * mutates a DiagramToken before walking it. Here the walk goes one level deeper, into the loop
 * token's own children, and also reads the loop's condition.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.ConditionToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.HeadFirstWhileToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;

import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class HeadFirstWhileTest
{
	private static String filename;

	static
	{
		filename = "src/test/resources/SequencerTestSituations.ctr";
	}

	private static FProject project;

	private static TokenCreator tokenCreator;

	private static Sequencer sequencer;

	@BeforeClass
	public static void setUp()
	{
		MyTestProjectLoader projectLoader = null;
		try
		{
			projectLoader = MyTestProjectLoader.get();
			Assert.assertNotNull(projectLoader);

			project = projectLoader.loadProject(filename);
			Assert.assertNotNull(project);
		}
		catch (Exception e)
		{
			// Assert.fail throws, so the getters below are reached only after the loader was
			// obtained and the project loaded without an exception.
			Assert.fail(e.getMessage());
		}

		tokenCreator = projectLoader.getTokenCreator();
		sequencer = projectLoader.getSequencer();
	}

	@AfterClass
	public static void tearDown()
	{
		try
		{
			MyTestProjectLoader.get().closeCurrentProject();
		}
		catch (Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testHfw1()
	{

		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);

		Object tmp = null;

		// A failed lookup of the diagram named hfw1() is caught by the null check below before the
		// cast.
		tmp = project.getFromModelRootNodes("hfw1()");

		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);

		UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

		DiagramToken diagramToken = tokenCreator.createToken(diagram);

		Assert.assertNotNull(diagramToken);

		try
		{
			// The restructured tree is inspected through the same diagramToken reference, since
			// the result of mutateTree is not used; a SequencerException fails the test.
			sequencer.mutateTree(diagramToken);
		}
		catch (SequencerException e)
		{
			Assert.fail(e.getMessage());
		}

		// first level of test
		Assert.assertNotNull(diagramToken);
		// The diagram token must end up with no direct children and exactly one token, which is
		// the same object as the start token and is a SequenceToken.
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken();
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);

		// second level of test
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();

		// The outer sequence is expected to hold three children in order: start activity, loop
		// token, stop activity.
		Iterator iter_seq = seq.iteratorOfChildren();

		// 1st element
		Assert.assertTrue(iter_seq.hasNext());

		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;

		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());

		// 2nd element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof HeadFirstWhileToken);
		HeadFirstWhileToken hfw1 = (HeadFirstWhileToken) tmp;

		Assert.assertFalse(hfw1.isTerminating());
		Assert.assertEquals("children", hfw1.getContext());
		// Unlike the activity tokens around it, the loop token has no associated diagram item; the
		// test requires null.
		Assert.assertTrue(hfw1.getAssociatedDiagramItem() == null);

		// The loop body has two children: the first statement, with the context first, and the
		// second, with the context children.
		Iterator iter_hfw1 = hfw1.iteratorOfChildren();

		// 2.1st element
		Assert.assertTrue(iter_hfw1.hasNext());
		tmp = iter_hfw1.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken statement1 = (ActivityToken) tmp;

		Assert.assertFalse(statement1.isTerminating());
		Assert.assertEquals("first", statement1.getContext());

		Assert.assertNotNull(statement1.getAssociatedDiagramItem());
		Assert.assertTrue(statement1.getAssociatedDiagramItem() instanceof UMLStatementActivity);

		UMLStatementActivity statementAct1 = (UMLStatementActivity) statement1.getAssociatedDiagramItem();
		// Comparing the statement text tells the two statement activities apart, so a swapped
		// order fails here even though both are UMLStatementActivity.
		Assert.assertEquals(statementAct1.getState().getStatement(), "//Statement 1");

		// The condition is read from the loop token itself, not from its children iterator; it
		// must be non-negated with the boolean expression foo.
		ConditionToken condition = hfw1.getCondition();

		Assert.assertFalse(condition.isNegative());
		Assert.assertEquals("foo", condition.getBoolExpr());

		// 2.2nd element
		Assert.assertTrue(iter_hfw1.hasNext());
		tmp = iter_hfw1.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken statement2 = (ActivityToken) tmp;

		Assert.assertFalse(statement2.isTerminating());
		Assert.assertEquals("children", statement2.getContext());

		Assert.assertNotNull(statement2.getAssociatedDiagramItem());
		Assert.assertTrue(statement2.getAssociatedDiagramItem() instanceof UMLStatementActivity);

		UMLStatementActivity statementAct2 = (UMLStatementActivity) statement2.getAssociatedDiagramItem();
		Assert.assertEquals(statementAct2.getState().getStatement(), "//Statement 2");

		// 3rd element
		Assert.assertTrue(iter_seq.hasNext());
		// Back on the outer iterator: after the loop comes the terminating stop activity, and then
		// the sequence must end.
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);

		// end of list for method body
		Assert.assertFalse(iter_seq.hasNext());
	}
}
