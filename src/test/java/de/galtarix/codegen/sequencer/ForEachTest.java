/*
 * Checks that the sequencer turns the for-each activity diagrams of a shared test project into the
 * expected token tree. One project file is loaded once for the whole class in setUp, which also
 * takes the TokenCreator and Sequencer from the same loader, and tearDown closes the project after
 * all tests. Each test looks up one diagram by name among the model root nodes and wraps it in a
 * DiagramToken. It lets the sequencer restructure that token, then walks the result level by
 * level, asserting token types, contexts, terminating flags and associated diagram items in order.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.ForEachToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLStartActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStoryActivity;

import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

public class ForEachTest
{
	/**
	 * The path is relative, so it resolves against the working directory the tests run from;
	 * HeadFirstWhileTest loads the same resource file.
	 */
	private static String filename;

	static
	{
		filename = "src/test/resources/SequencerTestSituations.ctr";
	}

	/**
	 * Set once in setUp and only read by the tests, so every test in the class works on the same
	 * loaded project.
	 */
	private static FProject project;

	/**
	 * This and the sequencer below are taken from the same loader instance that loaded the
	 * project.
	 */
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
			// Assert.fail throws an AssertionError, so the getter calls below run only when get()
			// and loadProject succeeded; otherwise projectLoader could still be null there.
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
			// Fetches the loader again through get() instead of keeping it in a field, then closes
			// its current project once all tests of this class have run.
			MyTestProjectLoader.get().closeCurrentProject();
		}
		catch (Exception e)
		{
			Assert.fail(e.getMessage());
		}
	}

	@Test
	public void testForEach1()
	{

		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);

		Object tmp = null;

		// Diagrams are looked up by their method-like name, here forEach1(); a failed lookup is
		// caught by the null check below.
		tmp = project.getFromModelRootNodes("forEach1()");

		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);

		UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

		DiagramToken diagramToken = tokenCreator.createToken(diagram);

		Assert.assertNotNull(diagramToken);

		try
		{
			// The return value of mutateTree is not used; the assertions below read the
			// restructured tree through the same diagramToken reference. A SequencerException is
			// turned into a test failure carrying its message.
			sequencer.mutateTree(diagramToken);
		}
		catch (SequencerException e)
		{
			Assert.fail(e.getMessage());
		}

		// first level of test
		Assert.assertNotNull(diagramToken);
		// After sequencing, the diagram token must have no direct children and exactly one token,
		// and that single token must be both the start token and a SequenceToken; assertSame
		// checks identity, not equality.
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

		// The sequence's children are expected in flow order: start activity, for-each token, stop
		// activity, and nothing after.
		Iterator iter_seq = seq.iteratorOfChildren();

		// 1st element
		Assert.assertTrue(iter_seq.hasNext());

		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		// Of the three children only the stop activity is terminating, and all three carry the
		// context children.
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);

		// 2nd element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ForEachToken);
		ForEachToken foreach = (ForEachToken) tmp;

		Assert.assertFalse(foreach.isTerminating());
		Assert.assertEquals("children", foreach.getContext());
		Assert.assertNotNull(foreach.getAssociatedDiagramItem());
		// The for-each token keeps a link to the story activity it was built from, whereas the
		// head-first while token in HeadFirstWhileTest must have none.
		Assert.assertTrue(foreach.getAssociatedDiagramItem() instanceof UMLStoryActivity);

		// 3rd element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);

		// end of list
		Assert.assertFalse(iter_seq.hasNext());
	}

	@Ignore
	@Test
	public void testForEachWithEachtime1()
	{

		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);

		Object tmp = null;

		tmp = project.getFromModelRootNodes("forEachWithEachtime1()");

		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);

		UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

		DiagramToken diagramToken = tokenCreator.createToken(diagram);

		Assert.assertNotNull(diagramToken);

		try
		{
			sequencer.mutateTree(diagramToken);
		}
		catch (SequencerException e)
		{
			Assert.fail(e.getMessage());
		}

		// first level of test
		Assert.assertNotNull(diagramToken);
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

		Iterator iter_seq = seq.iteratorOfChildren();

		// 1st element
		Assert.assertTrue(iter_seq.hasNext());

		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);

		// 2nd element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		Assert.assertTrue(tmp instanceof ForEachToken);
		ForEachToken foreach = (ForEachToken) tmp;

		Assert.assertFalse(foreach.isTerminating());
		Assert.assertEquals("children", foreach.getContext());

		// 3rd element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		// The token after the for-each is the each-time statement, a sibling in the same sequence
		// but marked with the context eachtime instead of children.
		ActivityToken eachtime = (ActivityToken) tmp;

		Assert.assertFalse(eachtime.isTerminating());
		Assert.assertEquals("eachtime", eachtime.getContext());

		Assert.assertNotNull(eachtime.getAssociatedDiagramItem());
		Assert.assertTrue(eachtime.getAssociatedDiagramItem() instanceof UMLStatementActivity);

		// 4th element
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();

		// The stop activity moves to fourth place here, still terminating and still in the
		// children context.
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);

		// end of list
		Assert.assertFalse(iter_seq.hasNext());
	}
}
