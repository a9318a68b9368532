/*
 * Loads the shared project of test diagrams once, turns a named activity diagram into a token tree
 * through the loader's token creator and sequencer, and compares the printed tree with expected
 * text. Every helper needs setUp to have run, and all tests share the open project until tearDown
 * closes it. The last test instead checks the exact SequencerException message for diagrams that
 * cannot be sequenced.
 */
package de.galtarix.codegen.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sequencer's constructs that the other test classes don't reach, each on a diagram of the
 * shared test project, compared as the example prints the tree.
 */
public class SequencerTest
{
	private static FProject project;

	@BeforeClass
	public static void setUp() throws Exception
	{
		project = MyTestProjectLoader.get().loadProject("src/test/resources/SequencerTestSituations.ctr");
	}

	@AfterClass
	public static void tearDown()
	{
		// Runs once after all tests, so the project stays open across all of them.
		MyTestProjectLoader.get().closeCurrentProject();
	}

	private static DiagramToken sequence(String name) throws SequencerException
	{
		// The name, e.g. "ifElse()", must name an activity diagram among the project's model root
		// nodes.
		DiagramToken diagramToken = MyTestProjectLoader.get().getTokenCreator().createToken((UMLActivityDiagram) project.getFromModelRootNodes(name));
		// The tree is changed in place and the same token is returned; a diagram that can't be
		// sequenced surfaces here as SequencerException.
		MyTestProjectLoader.get().getSequencer().mutateTree(diagramToken);
		return diagramToken;
	}

	private static String tree(String name) throws SequencerException
	{
		// Each printed line gives the token class, its role in the parent (children, then, else,
		// first, eachtime, exception) and the activity kind or condition.
		return SequencerExample.tree(sequence(name).getStartToken());
	}

	@Test
	public void ifElseWhoseBranchesMeet() throws Exception
	{
		// The closing delimiter sets the indent the text block strips, so the root keeps two
		// leading spaces, each level adds two more and the text ends with a newline. The two-step
		// then is wrapped in a SequenceToken while the one-step else is not, and count++ follows
		// the IfElseToken.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ActivityToken children UMLStatementActivity int x = read();
			    IfElseToken children [x > 0]
			      SequenceToken then
			        ActivityToken children UMLStatementActivity positive++;
			        ActivityToken children UMLStatementActivity sum += x;
			      ActivityToken else UMLStatementActivity negative++;
			    ActivityToken children UMLStatementActivity count++;
			    ActivityToken children UMLStopActivity
			""", tree("ifElse()"));
	}

	@Test
	public void oneSidedIfIsNegativeWhereTheBooleanSideGoesStraightOn() throws Exception
	{
		// The condition comes out negated, with open() as the only then step and no else.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ActivityToken children UMLNopActivity
			    IfElseToken children [not isOpen()]
			      ActivityToken then UMLStatementActivity open();
			    ActivityToken children UMLStatementActivity use();
			    ActivityToken children UMLStopActivity
			""", tree("negativeIf()"));
	}

	@Test
	public void earlyReturnIsTheShorterBranch() throws Exception
	{
		// The branch that holds only the stop becomes the then, and the rest of the method follows
		// the IfElseToken rather than sitting in an else.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ActivityToken children UMLStoryActivity
			    IfElseToken children [not success]
			      ActivityToken then UMLStopActivity
			    ActivityToken children UMLStatementActivity first();
			    ActivityToken children UMLStatementActivity second();
			    ActivityToken children UMLStopActivity
			""", tree("earlyReturn()"));
	}

	@Test
	public void whileTestsOnTheNopAtItsHead() throws Exception
	{
		// No nop line appears, and the condition sits on the WhileToken.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    WhileToken children [i < 10]
			      ActivityToken children UMLStatementActivity i++;
			    ActivityToken children UMLStopActivity
			""", tree("while()"));
	}

	@Test
	public void doWhileTestsOnTheLastActivity() throws Exception
	{
		// The test is printed negated, and the body sits directly under the DoWhileToken with no
		// SequenceToken between.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    DoWhileToken children [not sum > 100]
			      ActivityToken children UMLStatementActivity i++;
			      ActivityToken children UMLStatementActivity sum += i;
			    ActivityToken children UMLStopActivity
			""", tree("doWhile()"));
	}

	/**
	 * Both exits of the loop end in a stop: the longer one is the loop's test, the other an early
	 * return.
	 */
	@Test
	public void loopTestIsTheLongerExitWhereAllReturn() throws Exception
	{
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    DoWhileToken children [c > 0]
			      ActivityToken children UMLStatementActivity int c = read();
			      IfElseToken children [c < 0]
			        ActivityToken then UMLStopActivity
			      ActivityToken children UMLStatementActivity sum += c;
			    ActivityToken children UMLStatementActivity print(sum);
			    ActivityToken children UMLStopActivity
			""", tree("doWhileWithEarlyReturn()"));
	}

	@Test
	public void forEachHoldsItsEachTimePart() throws Exception
	{
		// The for-each story activity is the first child, and the eachtime steps follow in a
		// SequenceToken with the role eachtime.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ForEachToken children
			      ActivityToken children UMLStoryActivity
			      SequenceToken eachtime
			        ActivityToken children UMLStatementActivity count++;
			        ActivityToken children UMLStatementActivity sum += item.size();
			    ActivityToken children UMLStopActivity
			""", tree("forEachWithEachtime()"));
	}

	/**
	 * A try and a head-first while, with an early return in its body, in a for-each.
	 */
	@Test
	public void constructsNest() throws Exception
	{
		// The inner then ends in its own stop, so nothing follows the HeadFirstWhileToken in the
		// eachtime part; readLine() has the role first, apart from the body.
		assertEquals("""
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ForEachToken children
			      ActivityToken children UMLStoryActivity
			      SequenceToken eachtime
			        TryBlockToken children
			          ActivityToken children UMLStatementActivity file.open();
			          CatchToken exception [IOException e]
			            ActivityToken children UMLStatementActivity log(e);
			        HeadFirstWhileToken children [hasNext()]
			          ActivityToken first UMLStatementActivity readLine();
			          SequenceToken children
			            ActivityToken children UMLStatementActivity parse();
			            IfElseToken children [not ok]
			              SequenceToken then
			                ActivityToken children UMLStatementActivity close();
			                ActivityToken children UMLStopActivity
			    ActivityToken children UMLStopActivity
			""", tree("nested()"));
	}

	@Test
	public void diagramsThatCantBeSequencedFailNamingDiagramAndActivity()
	{
		String[][] cases = {
			{ "noStart()", "Diagram noStart() has no start activity." },
			{ "noDecision()", "Diagram noDecision(), UMLStatementActivity a: its transitions make no decision." },
			{ "twoLoopExits()", "Diagram twoLoopExits(), UMLStatementActivity a: it leaves the loop at n a second way." },
			{ "endless()", "Diagram endless(), UMLStatementActivity a: its loop has no exit." } };
		for (String[] c : cases)
		{
			try
			{
				sequence(c[0]);
				// fail throws AssertionError, which the catch doesn't take, so a case that
				// sequences fails the test and later cases go unchecked.
				fail(c[0] + " was sequenced");
			}
			catch (SequencerException e)
			{
				assertEquals(c[1], e.getMessage());
			}
		}
	}
}
