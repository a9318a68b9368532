package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.CatchToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.galtarix.codegen.sequencer.token.TryBlockToken;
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

/**
 * Tests for how the Sequencer turns activity diagrams with exception handling into token trees.
 * Each test loads one named diagram, mutates its token and walks the result: a sequence of start
 * activity, try block with body and catch, and the following activities.
 */
public class ExceptionTest
{
	/**
	 * This relative path is resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static String filename = "src/test/resources/SequencerTestSituations.ctr";
	private static FProject project;
	private static TokenCreator tokenCreator;
	private static Sequencer sequencer;

	/**
	 * Loads the model file once before all tests. If loading throws, Assert.fail aborts setUp and
	 * JUnit runs none of the tests.
	 */
	@BeforeClass
	public static void setUp()
	{
	    MyTestProjectLoader projectLoader = null;

	    try
	    {
		// get singleton instance of ProjectLoader
		projectLoader = MyTestProjectLoader.get();
		Assert.assertNotNull(projectLoader);

		project = projectLoader.loadProject(filename);
		Assert.assertNotNull(project);
	    }
	    catch (Exception e)
	    {
		Assert.fail(e.getMessage());
	    }

	    // This line is reached only when the try block above completed, because Assert.fail
	    // throws, so projectLoader is not null here.
	    tokenCreator = projectLoader.getTokenCreator();
	    sequencer = projectLoader.getSequencer();
	}

	/**
	 * Closes the project opened in setUp through the same singleton loader. A failure here is
	 * reported against the class after all tests have run.
	 */
	@AfterClass
	public static void tearDown()
	{
	    try
	    {
		// close current project
		MyTestProjectLoader.get().closeCurrentProject();
	    }
	    catch (Exception e)
	    {
		Assert.fail(e.getMessage());
	    }
	}

	/**
	 * Expected tree for exceptionWithReturn1(): a sequence of start, a try block (story activity;
	 * catch "Exception e" with one terminating activity), then stop.
	 */
	@Test
	public void testExceptionWithReturn1()
	{
		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);
		
		Object tmp = null;
		
		// The diagram is looked up by its exact name in the model file, including the trailing
		// "()". A renamed diagram fails the assertions that follow.
		tmp = project.getFromModelRootNodes("exceptionWithReturn1()");
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);
		UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
		DiagramToken diagramToken = tokenCreator.createToken(diagram);
		Assert.assertNotNull(diagramToken);
		// A SequencerException is turned into a test failure carrying its message, so the tree
		// assertions below only ever inspect a successfully mutated token.
		try
		{
		    sequencer.mutateTree(diagramToken);
		}
		catch (SequencerException e)
		{
		    Assert.fail(e.getMessage());
		}
		// activity diagram token has a starting sequence token and no children
		Assert.assertNotNull(diagramToken);
		// mutateTree restructures diagramToken in place. Afterwards it has no direct children and
		// exactly one entry in its tokens, the sequence that holds the whole flow.
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken(); // get link to startToken
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		// The start token and the first of tokens must be one and the same instance, not merely
		// equal objects.
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken); // check for same token instance

		// take a look at the starting sequence token
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
		// hasNext() never advances the iterator, so the repeated call adds nothing. The number of
		// children in the sequence is fixed only by the closing assertFalse(iter_seq.hasNext())
		// after the last expected child.
		Iterator iter_seq = seq.iteratorOfChildren();
		Assert.assertTrue(iter_seq.hasNext()); // sequence token should have 3 children ...
		Assert.assertTrue(iter_seq.hasNext());
		// ... first activity token which is start activity symbol
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		// The start activity does not end the flow.
		Assert.assertFalse(start.isTerminating());
		// Every activity token is expected in the "children" context.
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);
		// ... second a try block token
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof TryBlockToken);
		TryBlockToken tryBlock = (TryBlockToken) tmp;
		// The try block is not terminating, because flow continues to the activities after it.
		Assert.assertFalse(tryBlock.isTerminating());
		// ... and third a try block with a try and a catch block
		Assert.assertEquals(2, tryBlock.sizeOfChildren());
		Assert.assertNotNull(tryBlock.getFirstOfChildren());
		Assert.assertTrue(tryBlock.getFirstOfChildren() instanceof ActivityToken); // a story activity expected
		ActivityToken tryContent = (ActivityToken) tryBlock.getFirstOfChildren();
		Assert.assertFalse(tryContent.isTerminating());
		Assert.assertEquals("children", tryContent.getContext());
		Assert.assertNotNull(tryContent.getAssociatedDiagramItem());
		Assert.assertTrue(tryContent.getAssociatedDiagramItem() instanceof UMLStoryActivity);
		Assert.assertNotNull(tryBlock.getLastOfChildren());
		Assert.assertTrue(tryBlock.getLastOfChildren() instanceof CatchToken);
		CatchToken catch1 = (CatchToken) tryBlock.getLastOfChildren();
		Assert.assertFalse(catch1.isTerminating());
		// The catch token carries the context "exception", while every activity token in these
		// trees carries "children".
		Assert.assertEquals("exception", catch1.getContext());
		// ... now we have a catch block containing one child activity for handling an exception
		Assert.assertEquals("Exception e", catch1.getExceptionExpr());
		Assert.assertEquals(1, catch1.sizeOfChildren());
		Assert.assertNotNull(catch1.getFirstOfChildren());
		Assert.assertTrue(catch1.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken exceptionStop = (ActivityToken) catch1.getFirstOfChildren();
		// The only child of the handler terminates, yet the outer sequence still goes on to the
		// stop activity. A returning catch branch does not make the try block token terminating,
		// as checked above.
		Assert.assertTrue(exceptionStop.isTerminating());
		Assert.assertEquals("children", exceptionStop.getContext());
		// ... then after processing the try/catch stuff we have a stop activity symbol
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		// The stop activity is the only terminating child of the outer sequence.
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);
		// ... and after finishing the iterator should have no more children
		Assert.assertFalse(iter_seq.hasNext());
	}
	/**
	 * This is the same shape as exceptionWithReturn1(), but the try body is a statement activity
	 * and the catch expression is "IOException e".
	 */
	@Test
	public void testExceptionWithReturn2()
	{
		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);
		
		Object tmp = null;
		
		tmp = project.getFromModelRootNodes("exceptionWithReturn2()");
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);
		UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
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
		// activity diagram token has a starting sequence token and no children
		Assert.assertNotNull(diagramToken);
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken(); // get link to startToken
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken); // check for same token instance

		// take a look at the starting sequence token
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
		Iterator iter_seq = seq.iteratorOfChildren();
		Assert.assertTrue(iter_seq.hasNext()); // sequence token should have 3 children ...
		Assert.assertTrue(iter_seq.hasNext());
		// ... first activity token which is start activity symbol
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);
		// ... second a try block token
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof TryBlockToken);
		TryBlockToken tryBlock = (TryBlockToken) tmp;
		Assert.assertFalse(tryBlock.isTerminating());
		// ... and third a try block with a try and a catch block
		Assert.assertEquals(2, tryBlock.sizeOfChildren());
		Assert.assertNotNull(tryBlock.getFirstOfChildren());
		Assert.assertTrue(tryBlock.getFirstOfChildren() instanceof ActivityToken); // a statement activity expected
		ActivityToken tryContent = (ActivityToken) tryBlock.getFirstOfChildren();
		Assert.assertFalse(tryContent.isTerminating());
		Assert.assertEquals("children", tryContent.getContext());
		Assert.assertNotNull(tryContent.getAssociatedDiagramItem());
		Assert.assertTrue(tryContent.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		Assert.assertNotNull(tryBlock.getLastOfChildren());
		Assert.assertTrue(tryBlock.getLastOfChildren() instanceof CatchToken);
		CatchToken catch1 = (CatchToken) tryBlock.getLastOfChildren();
		Assert.assertFalse(catch1.isTerminating());
		Assert.assertEquals("exception", catch1.getContext());
		// ... now we have a catch block containing one child activity for handling an exception
		Assert.assertEquals("IOException e", catch1.getExceptionExpr());
		Assert.assertEquals(1, catch1.sizeOfChildren());
		Assert.assertNotNull(catch1.getFirstOfChildren());
		Assert.assertTrue(catch1.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken exceptionStop = (ActivityToken) catch1.getFirstOfChildren();
		Assert.assertTrue(exceptionStop.isTerminating());
		Assert.assertEquals("children", exceptionStop.getContext());
		// ... then after processing the try/catch stuff we have a stop activity symbol
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);
		// ... and after finishing the iterator should have no more children
		Assert.assertFalse(iter_seq.hasNext());
	}
	/**
	 * This has the same shape as the return tests, but neither the diagram item of the try body
	 * nor the catch expression is checked here.
	 */
	@Test
	public void testExceptionWithStatementActivity1()
	{
		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);
		
		Object tmp = null;
		
		tmp = project.getFromModelRootNodes("exceptionWithStatementActivity1()");
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);
		UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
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
		// activity diagram token has a starting sequence token and no children
		Assert.assertNotNull(diagramToken);
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken(); // get link to startToken
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken); // check for same token instance

		// take a look at the starting sequence token
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
		Iterator iter_seq = seq.iteratorOfChildren();
		Assert.assertTrue(iter_seq.hasNext()); // sequence token should have 3 children ...
		Assert.assertTrue(iter_seq.hasNext());
		// ... first activity token which is start activity symbol
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);
		// ... second a try block token
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof TryBlockToken);
		TryBlockToken tryBlock = (TryBlockToken) tmp;
		Assert.assertFalse(tryBlock.isTerminating());
		// ... and third a try block with a try and a catch block
		Assert.assertEquals(2, tryBlock.sizeOfChildren());
		Assert.assertNotNull(tryBlock.getFirstOfChildren());
		Assert.assertTrue(tryBlock.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken tryContent = (ActivityToken) tryBlock.getFirstOfChildren();
		Assert.assertFalse(tryContent.isTerminating());
		Assert.assertEquals("children", tryContent.getContext());
		// ... now we have a simple statement in try block
		Assert.assertNotNull(tryBlock.getLastOfChildren());
		Assert.assertTrue(tryBlock.getLastOfChildren() instanceof CatchToken);
		CatchToken catch1 = (CatchToken) tryBlock.getLastOfChildren();
		Assert.assertFalse(catch1.isTerminating());
		Assert.assertEquals("exception", catch1.getContext());
		// ... now we have a catch block containing one child activity for handling an exception
		Assert.assertEquals(1, catch1.sizeOfChildren());
		Assert.assertNotNull(catch1.getFirstOfChildren());
		Assert.assertTrue(catch1.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken exceptionStop = (ActivityToken) catch1.getFirstOfChildren();
		Assert.assertTrue(exceptionStop.isTerminating());
		Assert.assertEquals("children", exceptionStop.getContext());
		// ... then after processing the try/catch stuff we have a stop activity symbol
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);
		// ... and after finishing the iterator should have no more children
		Assert.assertFalse(iter_seq.hasNext());
	}
	
	/**
	 * Expected tree for exceptionWithResume1(): a sequence of start, a try block (statement; catch
	 * "FileNotFoundException e" with one non-terminating statement), a statement, then stop.
	 */
	@Test
	public void testExceptionWithResume1()
	{
		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);
		
		Object tmp = null;
		
		tmp = project.getFromModelRootNodes("exceptionWithResume1()");
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);
		UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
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
		// activity diagram token has a starting sequence token and no children
		Assert.assertNotNull(diagramToken);
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken(); // get link to startToken
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken); // check for same token instance

		// take a look at the starting sequence token
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
		Iterator iter_seq = seq.iteratorOfChildren();
		Assert.assertTrue(iter_seq.hasNext()); // sequence token should have 4 children ...
		Assert.assertTrue(iter_seq.hasNext());
		// ... first activity token which is start activity symbol
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);
		// ... second a try block token
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof TryBlockToken);
		TryBlockToken tryBlock = (TryBlockToken) tmp;
		Assert.assertFalse(tryBlock.isTerminating());
		// ... and third a try block with a try and a catch block
		Assert.assertEquals(2, tryBlock.sizeOfChildren());
		Assert.assertNotNull(tryBlock.getFirstOfChildren());
		Assert.assertTrue(tryBlock.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken tryContent = (ActivityToken) tryBlock.getFirstOfChildren();
		Assert.assertFalse(tryContent.isTerminating());
		Assert.assertEquals("children", tryContent.getContext());
		Assert.assertNotNull(tryContent.getAssociatedDiagramItem());
		Assert.assertTrue(tryContent.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		UMLStatementActivity statement1 = (UMLStatementActivity) tryContent.getAssociatedDiagramItem();
		// The statement text is compared verbatim, including the "\n" between its lines. Any edit
		// to this activity's text in the model file breaks the test.
		Assert.assertEquals("//some exceptional code\njava.io.File file;\nfile = new java.io.File(\"nonexistentFile.txt\");", statement1.getState().getStatement());
		Assert.assertNotNull(tryBlock.getLastOfChildren());
		Assert.assertTrue(tryBlock.getLastOfChildren() instanceof CatchToken);
		CatchToken catch1 = (CatchToken) tryBlock.getLastOfChildren();
		Assert.assertFalse(catch1.isTerminating());
		Assert.assertEquals("exception", catch1.getContext());
		// ... now we have a catch block containing one child activity for handling an exception
		Assert.assertEquals("FileNotFoundException e", catch1.getExceptionExpr());
		Assert.assertEquals(1, catch1.sizeOfChildren());
		Assert.assertNotNull(catch1.getFirstOfChildren());
		Assert.assertTrue(catch1.getFirstOfChildren() instanceof ActivityToken);
		ActivityToken exceptionHandler = (ActivityToken) catch1.getFirstOfChildren();
		// Unlike the return cases, this handler is not terminating, so flow resumes after the try
		// block. That is why the outer sequence holds a fourth child, a statement, before the stop
		// activity.
		Assert.assertFalse(exceptionHandler.isTerminating());
		Assert.assertEquals("children", exceptionHandler.getContext());
		Assert.assertNotNull(exceptionHandler.getAssociatedDiagramItem());
		Assert.assertTrue(exceptionHandler.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		UMLStatementActivity exceptionStatement = (UMLStatementActivity) exceptionHandler.getAssociatedDiagramItem();
		// This is compared verbatim as well and must match the handler's statement text in the
		// model file exactly.
		Assert.assertEquals("file = new java.io.File(\"existingFile.txt\");", exceptionStatement.getState().getStatement());
		// ... now after handling the exception there is some code to do great stuff with the file
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken statement3 = (ActivityToken) tmp;
		Assert.assertFalse(statement3.isTerminating());
		Assert.assertEquals("children", statement3.getContext());
		Assert.assertNotNull(statement3.getAssociatedDiagramItem());
		Assert.assertTrue(statement3.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		UMLStatementActivity statement3Act = (UMLStatementActivity) statement3.getAssociatedDiagramItem();
		// The statement after the try block is checked by its exact text, so it must match the
		// model file character for character.
		Assert.assertEquals("//do some great stuff with file", statement3Act.getState().getStatement());
		// ... then after processing the try/catch stuff we have a stop activity symbol
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);
		// ... and after finishing the iterator should have no more children
		Assert.assertFalse(iter_seq.hasNext());
	}
	
	/**
	 * This testcase is not working yet.
	 */
	@Ignore
	@Test
	public void testLeaveOutTryBlock()
	{
		// JUnit skips this method because of @Ignore. The assertions describe the expected tree
		// for leaveOutTryBlock(): a flagged try block whose catch holds a nested sequence of two
		// children.
		Assert.assertNotNull(project);
		Assert.assertNotNull(tokenCreator);
		Assert.assertNotNull(sequencer);
		
		Object tmp = null;
		
		tmp = project.getFromModelRootNodes("leaveOutTryBlock()");
		Assert.assertNotNull(tmp);
		Assert.assertTrue(tmp instanceof UMLActivityDiagram);
		UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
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
		// activity diagram token has a starting sequence token and no children
		Assert.assertNotNull(diagramToken);
		Assert.assertTrue(diagramToken.sizeOfChildren() == 0);
		Assert.assertTrue(diagramToken.sizeOfTokens() == 1);
		Assert.assertNotNull(diagramToken.getStartToken());
		Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
		Object startToken = diagramToken.getStartToken(); // get link to startToken
		Assert.assertNotNull(diagramToken.getFirstOfTokens());
		Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
		Assert.assertSame(diagramToken.getFirstOfTokens(), startToken); // check for same token instance

		// take a look at the starting sequence token
		SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
		Iterator iter_seq = seq.iteratorOfChildren();
		Assert.assertTrue(iter_seq.hasNext()); // sequence token should have 4 children ...
		Assert.assertTrue(iter_seq.hasNext());
		// ... first activity token which is start activity symbol
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken start = (ActivityToken) tmp;
		Assert.assertFalse(start.isTerminating());
		Assert.assertEquals("children", start.getContext());
		Assert.assertTrue(start.getAssociatedDiagramItem() instanceof UMLStartActivity);
		// ... second a try block token
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof TryBlockToken);
		TryBlockToken tryBlock = (TryBlockToken) tmp;
		Assert.assertFalse(tryBlock.isTerminating());
		// Only this diagram expects the try block token to carry the leave-out flag. The other
		// tests do not check it.
		Assert.assertTrue("Field 'leaveOutTryBlock' should be true here.", tryBlock.isLeaveOutTryBlock());
		// ... and third a try block with a try and a catch block
		Assert.assertEquals(2, tryBlock.sizeOfChildren());
		Assert.assertNotNull(tryBlock.getFirstOfChildren());
		Assert.assertTrue(tryBlock.getFirstOfChildren() instanceof ActivityToken); // a story activity expected
		ActivityToken tryContent = (ActivityToken) tryBlock.getFirstOfChildren();
		Assert.assertFalse(tryContent.isTerminating());
		Assert.assertEquals("children", tryContent.getContext());
		Assert.assertNotNull(tryContent.getAssociatedDiagramItem());
		Assert.assertTrue(tryContent.getAssociatedDiagramItem() instanceof UMLStoryActivity);
		Assert.assertNotNull(tryBlock.getLastOfChildren());
		Assert.assertTrue(tryBlock.getLastOfChildren() instanceof CatchToken);
		CatchToken catch1 = (CatchToken) tryBlock.getLastOfChildren();
		Assert.assertFalse(catch1.isTerminating());
		Assert.assertEquals("exception", catch1.getContext());
		// ... now we have a catch block containing one child sequence for handling an exception
		Assert.assertEquals("FileNotFoundException e", catch1.getExceptionExpr());
		Assert.assertEquals(1, catch1.sizeOfChildren());
		Assert.assertNotNull(catch1.getFirstOfChildren());
		// Here the catch holds a SequenceToken with two children, a statement then a terminating
		// activity, rather than a single activity.
		Assert.assertTrue(catch1.getFirstOfChildren() instanceof SequenceToken);
		SequenceToken seqEx = (SequenceToken) catch1.getFirstOfChildren();
		Assert.assertEquals(2, seqEx.sizeOfChildren());
		Iterator iter_seqEx = seqEx.iteratorOfChildren();
		Assert.assertTrue(iter_seqEx.hasNext());
		tmp = iter_seqEx.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken statementEx = (ActivityToken) tmp;
		Assert.assertFalse(statementEx.isTerminating());
		Assert.assertEquals("children", statementEx.getContext());
		Assert.assertNotNull(statementEx.getAssociatedDiagramItem());
		Assert.assertTrue(statementEx.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		UMLStatementActivity statementExAct = (UMLStatementActivity) statementEx.getAssociatedDiagramItem();
		Assert.assertEquals("System.err.println(\"Gaaaaah!\");", statementExAct.getState().getStatement());
		Assert.assertTrue(iter_seqEx.hasNext());
		tmp = iter_seqEx.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken exceptionStop = (ActivityToken) tmp;
		Assert.assertTrue(exceptionStop.isTerminating());
		Assert.assertEquals("children", exceptionStop.getContext());
		// ... now after handling the exception there is some code to do great stuff with the var1
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken statement3 = (ActivityToken) tmp;
		Assert.assertFalse(statement3.isTerminating());
		Assert.assertEquals("children", statement3.getContext());
		Assert.assertNotNull(statement3.getAssociatedDiagramItem());
		Assert.assertTrue(statement3.getAssociatedDiagramItem() instanceof UMLStatementActivity);
		UMLStatementActivity statement3Act = (UMLStatementActivity) statement3.getAssociatedDiagramItem();
		Assert.assertEquals("// lots of fun with this.var1 ...", statement3Act.getState().getStatement());
		// ... then after processing the try/catch stuff we have a stop activity symbol
		Assert.assertTrue(iter_seq.hasNext());
		tmp = iter_seq.next();
		Assert.assertTrue(tmp instanceof ActivityToken);
		ActivityToken stop = (ActivityToken) tmp;
		Assert.assertTrue(stop.isTerminating());
		Assert.assertEquals("children", stop.getContext());
		Assert.assertNotNull(stop.getAssociatedDiagramItem());
		Assert.assertTrue(stop.getAssociatedDiagramItem() instanceof UMLStopActivity);
		// ... and after finishing the iterator should have no more children
		Assert.assertFalse(iter_seq.hasNext());
		// This also checks that the nested catch sequence had no third child.
		Assert.assertFalse(iter_seqEx.hasNext());
	}
}
