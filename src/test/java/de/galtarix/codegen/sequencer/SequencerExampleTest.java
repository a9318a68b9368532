/*
 * Runs SequencerExample.main on a test project with standard output captured and compares the
 * printed text. The first test covers an unknown name, a diagram with no start activity and two
 * plain sequences. The second checks that loading a missing file fails with an IOException that
 * names the path.
 */
package de.galtarix.codegen.sequencer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The example, run as its users run it, and the loader it starts the host with.
 */
public class SequencerExampleTest
{
	@Test
	public void printsTheTreeOfEachNamedDiagramAndGoesOnPastBadNames() throws Exception
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and an explicit UTF-8 charset make the captured bytes decode back to exactly
		// what main printed.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			SequencerExample.main(new String[] { "src/test/resources/SequencerTestSituations.ctr", "missing()", "noStart()", "sequence2()", "emptyStatement()" });
		}
		finally
		{
			// Restoring System.out in finally keeps later tests printing to the console even when
			// main throws.
			System.setOut(out);
		}
		assertEquals("""
			missing(): the project has no such activity diagram.
			noStart(): can't be sequenced: Diagram noStart() has no start activity.
			sequence2():
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ActivityToken children UMLStatementActivity // statement 1
			    ActivityToken children UMLStatementActivity // statement 2
			    ActivityToken children UMLStopActivity
			emptyStatement():
			  SequenceToken
			    ActivityToken children UMLStartActivity
			    ActivityToken children UMLStatementActivity\s
			    ActivityToken children UMLStopActivity
			""", printed.toString("UTF-8"));
	}

	@Test
	public void loadingAMissingFileFailsNamingIt()
	{
		try
		{
			MyTestProjectLoader.get().loadProject("src/test/resources/missing.ctr");
			fail("a missing file was loaded");
		}
		catch (IOException e)
		{
			// The message is passed as the assertion text, so a failure shows what the loader
			// reported.
			assertTrue(e.getMessage(), e.getMessage().contains("src/test/resources/missing.ctr"));
		}
	}
}
