package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.uni_kassel.galtarix.codegen.engine.CodeGeneration;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLNopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;

import java.util.Iterator;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Unit test class to test the sequencer ability to handle
 * different scenarios concerning multiple joined activities.
 * 
 */
  public class SequenceTest {
    
  /**
   * This is a relative path, so where it resolves depends on the working directory of the test
   * run. Every test looks up one activity diagram from this file by its method signature, e.g.
   * "sequence2()".
   */
  private static String filename = "src/test/resources/SequencerTestSituations.ctr"; //$NON-NLS-1$
  private static FProject project;
  private static TokenCreator tokenCreator;
  private static Sequencer sequencer;
  

  /**
   * Sets up all needed components for the tests...
   *
   */
 
  @BeforeClass 
  public static void setUp() {
    // This starts as null so that it is definitely assigned after the try block. The assertNotNull
    // failures inside the try throw AssertionError, which is an Error, not an Exception, so they
    // pass through the catch unchanged. If loading throws, fail() ends setUp before the two
    // getters below run.
    MyTestProjectLoader projectLoader = null;
    try   {
      // - loading the test project
      projectLoader = MyTestProjectLoader.get();
      assertNotNull( projectLoader );
      project = projectLoader.loadProject( filename );
      assertNotNull( project );
    } catch ( Exception e ) {
      // A load failure here stops the whole class. JUnit then runs none of the tests.
      fail( e.getMessage() );
    } 
    // - setting up the token creator...
    tokenCreator = projectLoader.getTokenCreator();
    // - setting up the sequencer
    sequencer = projectLoader.getSequencer();
  }
  
  /**
   * This fetches the loader again instead of keeping the one from setUp. The project is closed
   * only once, after all tests, so no test may close or replace it.
   */
  @AfterClass 
  public static void tearDown() {
    // - cleanup
    MyTestProjectLoader loader = null;
    try {
      loader = MyTestProjectLoader.get();
      loader.closeCurrentProject();
    } catch (Exception e) {
      // A failure here is reported against the class as a whole, not against a single test.
      fail( e.getMessage() );
    } 
  }

  /**
   * This diagram has only a start and a stop activity. After mutateTree the diagram token must
   * hold no child tokens and exactly one SequenceToken. That sequence must contain the start
   * followed by the stop, in that order.
   */
  @Test
  public void testSequence1() {
    // setUp never checks what the loader's getters return. A null tokenCreator or sequencer is
    // caught here as an assertion failure rather than as a NullPointerException further down.
    assertNotNull( project );
    assertNotNull( tokenCreator );
    assertNotNull( sequencer );

    Object tmp = null;
    // - get the activity diagram
    tmp = project.getFromModelRootNodes( "sequence1()" ); //$NON-NLS-1$
    assertNotNull( tmp );
    assertTrue( tmp instanceof UMLActivityDiagram );
    UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

    // - initialize the sequencer structure
    DiagramToken diagramToken = tokenCreator.createToken( diagram );
    assertNotNull( diagramToken );
    // - access the first code generation engine
    CodeGeneration cg = CodeGeneration.get();
    cg.getFirstOfEngines();

    // - build the joign structure
    try {
      // mutateTree works on diagramToken in place. All later checks inspect this same object;
      // nothing is taken from a return value.
      sequencer.mutateTree( diagramToken );
    } catch ( SequencerException e ) {
      fail( e.getMessage() );
    }
    
    // - check the resulting structure for expectations...
    assertNotNull( diagramToken );
    // - check the hierarchy
    assertTrue( diagramToken.sizeOfChildren() == 0 );
    
    // - check the tokenlist AFTER sequenicng...
    assertTrue( diagramToken.sizeOfTokens() == 1 );
    // - the start token is still set...
    assertNotNull( diagramToken.getStartToken() );
    // After sequencing, the start token must be a SequenceToken. It must also be the very same
    // instance as the only entry in the token list, which assertSame below checks by identity, not
    // by equals.
    assertTrue( diagramToken.getStartToken() instanceof SequenceToken );
    Object startToken = diagramToken.getStartToken();
    // - remember this!
    // - the token list should only contain the start joint
    // - no other token is in the list...
    assertNotNull( diagramToken.getFirstOfTokens() );
    assertTrue( diagramToken.getFirstOfTokens() instanceof SequenceToken );
    // - both should be same...
    assertSame( diagramToken.getFirstOfTokens() , startToken );
    // The cast follows the instanceof check above. A wrong type therefore fails as an assertion
    // instead of a ClassCastException.
    SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
    // - get children of the sequence token
    Iterator iter_seq = seq.iteratorOfChildren();
    // - should have children
    assertTrue( iter_seq.hasNext() );
    // - should only contain actions...
    // - with a start node...
    assertTrue( iter_seq.hasNext() );
    // The children are read in iterator order, which is the expected execution order. Any
    // reordering by the sequencer fails at the first mismatch. The start activity is recognised
    // only by not terminating; its diagram item is not checked.
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken start = (ActivityToken) tmp;
    assertFalse( start.isTerminating() );
    // Every child of the sequence, start and stop included, is expected to carry the context
    // "children".
    assertEquals( "children",  start.getContext() ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken stop = (ActivityToken) tmp;
    // Only the last child is terminating. Every child before it must report false.
    assertTrue( stop.isTerminating() );
    assertEquals( "children",  stop.getContext() ); //$NON-NLS-1$
    assertNotNull( stop.getAssociatedDiagramItem() );
    assertTrue( stop.getAssociatedDiagramItem() instanceof UMLStopActivity );
    UMLStopActivity stopActivity = (UMLStopActivity) stop.getAssociatedDiagramItem();
    String returnValue = stopActivity.getReturnValue();
    // The stop activity of this diagram carries no return value. Both null and an empty string are
    // accepted.
    assertTrue( returnValue == null || returnValue.length() == 0 );  

    
    // No children may follow the stop. An extra token after it fails the test.
    assertFalse( iter_seq.hasNext() );
  } 
  
  /**
   * This diagram has a start, two statement activities and a stop, so four children are expected.
   * Each statement is identified by its statement text, which also proves the two kept their
   * order.
   */
  @Test
  public void testSequence2() {
    assertNotNull( project );
    assertNotNull( tokenCreator );
    assertNotNull( sequencer );

    Object tmp = null;
    // - get the activity diagram
    tmp = project.getFromModelRootNodes( "sequence2()" ); //$NON-NLS-1$
    assertNotNull( tmp );
    assertTrue( tmp instanceof UMLActivityDiagram );
    UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

    // - initialize the sequencer structure
    DiagramToken diagramToken = tokenCreator.createToken( diagram );
    assertNotNull( diagramToken );

    // - build the joign structure
    try {
      sequencer.mutateTree( diagramToken );
    } catch ( SequencerException e ) {
      fail( e.getMessage() );
    }
    
    // - check the resulting structure for exepctations...
    assertNotNull( diagramToken );
    // - check the hierarchy
    assertTrue( diagramToken.sizeOfChildren() == 0 );
    
    // - check the tokenlist AFTER sequencing...
    assertTrue( diagramToken.sizeOfTokens() == 1 );
    assertNotNull( diagramToken.getStartToken() );
    assertTrue( diagramToken.getStartToken() instanceof SequenceToken );
    Object startToken = diagramToken.getStartToken();
    // - remember this!
    // - the token list should only contain the start joint
    // - no other token is in the list...
    assertNotNull( diagramToken.getFirstOfTokens() );
    assertTrue( diagramToken.getFirstOfTokens() instanceof SequenceToken );
    // - both should be same...
    assertSame( diagramToken.getFirstOfTokens() , startToken );
    SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
    // - get children of the sequence token
    Iterator iter_seq = seq.iteratorOfChildren();
    // - should have children
    assertTrue( iter_seq.hasNext() );
    // - should only contain actions...
    // - with a start node...
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken start = (ActivityToken) tmp;
    assertFalse( start.isTerminating() );
    assertEquals( "children",  start.getContext() ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement1 = (ActivityToken) tmp;
    assertFalse( statement1.isTerminating() );
    assertEquals( "children",  statement1.getContext() ); //$NON-NLS-1$
    assertNotNull( statement1.getAssociatedDiagramItem() );
    assertTrue( statement1.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct1 = (UMLStatementActivity) statement1.getAssociatedDiagramItem();
    // The expected text is the statement string stored in the activity's state, compared exactly,
    // including the leading "// ".
    assertEquals( statementAct1.getState().getStatement() , "// statement 1" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement2 = (ActivityToken) tmp;
    assertFalse( statement2.isTerminating() );
    assertEquals( "children",  statement2.getContext() ); //$NON-NLS-1$
    assertNotNull( statement2.getAssociatedDiagramItem() );
    assertTrue( statement2.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct2 = (UMLStatementActivity) statement2.getAssociatedDiagramItem();
    assertEquals( statementAct2.getState().getStatement() , "// statement 2" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken stop2 = (ActivityToken) tmp;
    assertTrue( stop2.isTerminating() );
    assertEquals( "children",  stop2.getContext() ); //$NON-NLS-1$
    assertNotNull( stop2.getAssociatedDiagramItem() );
    // Unlike testSequence1, the stop's return value is not checked here.
    assertTrue( stop2.getAssociatedDiagramItem() instanceof UMLStopActivity );
    
    assertFalse( iter_seq.hasNext() );
  } 

  /**
   * This is the same shape as testSequence2 with a third statement, five children in all: start,
   * statements 1 to 3, stop. It shows that a longer chain still comes out flat, as one sequence
   * with no child tokens.
   */
  @Test
  public void testSequence3() {
    assertNotNull( project );
    assertNotNull( tokenCreator );
    assertNotNull( sequencer );

    Object tmp = null;
    // - get the activity diagram
    tmp = project.getFromModelRootNodes( "sequence3()" ); //$NON-NLS-1$
    assertNotNull( tmp );
    assertTrue( tmp instanceof UMLActivityDiagram );
    UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

    // - initialize the sequencer structure
    DiagramToken diagramToken = tokenCreator.createToken( diagram );
    assertNotNull( diagramToken );

    // - build the joign structure
    try {
      sequencer.mutateTree( diagramToken );
    } catch ( SequencerException e ) {
      fail( e.getMessage() );
    }
    
    // - check the resulting structure for exepctations...
    assertNotNull( diagramToken );
    // - check the hierarchy
    assertTrue( diagramToken.sizeOfChildren() == 0 );
    
    // - check the tokenlist AFTER sequencing...
    assertTrue( diagramToken.sizeOfTokens() == 1 );
    assertNotNull( diagramToken.getStartToken() );
    assertTrue( diagramToken.getStartToken() instanceof SequenceToken );
    Object startToken = diagramToken.getStartToken();
    // - remember this!
    // - the token list should only contain the start joint
    // - no other token is in the list...
    assertNotNull( diagramToken.getFirstOfTokens() );
    assertTrue( diagramToken.getFirstOfTokens() instanceof SequenceToken );
    // - both should be same...
    assertSame( diagramToken.getFirstOfTokens() , startToken );
    SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
    // - get children of the sequence token
    Iterator iter_seq = seq.iteratorOfChildren();
    // - should have children
    assertTrue( iter_seq.hasNext() );
    // - should only contain actions...
    // - with a start node...
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken start = (ActivityToken) tmp;
    assertFalse( start.isTerminating() );
    assertEquals( "children",  start.getContext() ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement1 = (ActivityToken) tmp;
    assertFalse( statement1.isTerminating() );
    assertEquals( "children",  statement1.getContext() ); //$NON-NLS-1$
    assertNotNull( statement1.getAssociatedDiagramItem() );
    assertTrue( statement1.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct1 = (UMLStatementActivity) statement1.getAssociatedDiagramItem();
    assertEquals( statementAct1.getState().getStatement() , "// statement 1" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement2 = (ActivityToken) tmp;
    assertFalse( statement2.isTerminating() );
    assertEquals( "children",  statement2.getContext() ); //$NON-NLS-1$
    assertNotNull( statement2.getAssociatedDiagramItem() );
    assertTrue( statement2.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct2 = (UMLStatementActivity) statement2.getAssociatedDiagramItem();
    assertEquals( statementAct2.getState().getStatement() , "// statement 2" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement3 = (ActivityToken) tmp;
    assertFalse( statement3.isTerminating() );
    assertEquals( "children",  statement3.getContext() ); //$NON-NLS-1$
    assertNotNull( statement3.getAssociatedDiagramItem() );
    assertTrue( statement3.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct3 = (UMLStatementActivity) statement3.getAssociatedDiagramItem();
    assertEquals( statementAct3.getState().getStatement() , "// statement 3" ); //$NON-NLS-1$

    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken stop2 = (ActivityToken) tmp;
    assertTrue( stop2.isTerminating() );
    assertEquals( "children",  stop2.getContext() ); //$NON-NLS-1$
    assertNotNull( stop2.getAssociatedDiagramItem() );
    assertTrue( stop2.getAssociatedDiagramItem() instanceof UMLStopActivity );
    
    assertFalse( iter_seq.hasNext() );
  }

  /**
   * This case has four statements and six children in all: start, statements 1 to 4, stop. The
   * sequence stays a single flat SequenceToken however many statements are chained.
   */
  @Test
  public void testSequence4() {
    assertNotNull( project );
    assertNotNull( tokenCreator );
    assertNotNull( sequencer );

    Object tmp = null;
    // - get the activity diagram
    tmp = project.getFromModelRootNodes( "sequence4()" ); //$NON-NLS-1$
    assertNotNull( tmp );
    assertTrue( tmp instanceof UMLActivityDiagram );
    UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

    // - initialize the sequencer structure
    DiagramToken diagramToken = tokenCreator.createToken( diagram );
    assertNotNull( diagramToken );

    // - build the joign structure
    try {
      sequencer.mutateTree( diagramToken );
    } catch ( SequencerException e ) {
      fail( e.getMessage() );
    }
    
    // - check the resulting structure for exepctations...
    assertNotNull( diagramToken );
    // - check the hierarchy
    assertTrue( diagramToken.sizeOfChildren() == 0 );
    
    // - check the tokenlist AFTER sequencing...
    assertTrue( diagramToken.sizeOfTokens() == 1 );
    assertNotNull( diagramToken.getStartToken() );
    assertTrue( diagramToken.getStartToken() instanceof SequenceToken );
    Object startToken = diagramToken.getStartToken();
    // - remember this!
    // - the token list should only contain the start joint
    // - no other token is in the list...
    assertNotNull( diagramToken.getFirstOfTokens() );
    assertTrue( diagramToken.getFirstOfTokens() instanceof SequenceToken );
    // - both should be same...
    assertSame( diagramToken.getFirstOfTokens() , startToken );
    SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
    // - get children of the sequence token
    Iterator iter_seq = seq.iteratorOfChildren();
    // - should have children
    assertTrue( iter_seq.hasNext() );
    // - should only contain actions...
    // - with a start node...
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken start = (ActivityToken) tmp;
    assertFalse( start.isTerminating() );
    assertEquals( "children",  start.getContext() ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement1 = (ActivityToken) tmp;
    assertFalse( statement1.isTerminating() );
    assertEquals( "children",  statement1.getContext() ); //$NON-NLS-1$
    assertNotNull( statement1.getAssociatedDiagramItem() );
    assertTrue( statement1.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct1 = (UMLStatementActivity) statement1.getAssociatedDiagramItem();
    assertEquals( statementAct1.getState().getStatement() , "// statement 1" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement2 = (ActivityToken) tmp;
    assertFalse( statement2.isTerminating() );
    assertEquals( "children",  statement2.getContext() ); //$NON-NLS-1$
    assertNotNull( statement2.getAssociatedDiagramItem() );
    assertTrue( statement2.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct2 = (UMLStatementActivity) statement2.getAssociatedDiagramItem();
    assertEquals( statementAct2.getState().getStatement() , "// statement 2" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement3 = (ActivityToken) tmp;
    assertFalse( statement3.isTerminating() );
    assertEquals( "children",  statement3.getContext() ); //$NON-NLS-1$
    assertNotNull( statement3.getAssociatedDiagramItem() );
    assertTrue( statement3.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct3 = (UMLStatementActivity) statement3.getAssociatedDiagramItem();
    assertEquals( statementAct3.getState().getStatement() , "// statement 3" ); //$NON-NLS-1$

    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement4 = (ActivityToken) tmp;
    assertFalse( statement4.isTerminating() );
    assertEquals( "children",  statement4.getContext() ); //$NON-NLS-1$
    assertNotNull( statement4.getAssociatedDiagramItem() );
    assertTrue( statement4.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct4 = (UMLStatementActivity) statement4.getAssociatedDiagramItem();
    assertEquals( statementAct4.getState().getStatement() , "// statement 4" ); //$NON-NLS-1$

    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken stop2 = (ActivityToken) tmp;
    assertTrue( stop2.isTerminating() );
    assertEquals( "children",  stop2.getContext() ); //$NON-NLS-1$
    assertNotNull( stop2.getAssociatedDiagramItem() );
    assertTrue( stop2.getAssociatedDiagramItem() instanceof UMLStopActivity );
    
    assertFalse( iter_seq.hasNext() );
  } 
  
  /**
   * A nop activity is not dropped by sequencing. It stays as its own non-terminating ActivityToken
   * between statement 2 and the stop, giving five children: start, statement 1, statement 2, nop,
   * stop.
   */
  @Test
  public void testSequenceWithNop() {
    assertNotNull( project );
    assertNotNull( tokenCreator );
    assertNotNull( sequencer );

    Object tmp = null;
    // - get the activity diagram
    tmp = project.getFromModelRootNodes( "sequenceWithNop()" ); //$NON-NLS-1$
    assertNotNull( tmp );
    assertTrue( tmp instanceof UMLActivityDiagram );
    UMLActivityDiagram diagram = (UMLActivityDiagram) tmp;

    // - initialize the sequencer structure
    DiagramToken diagramToken = tokenCreator.createToken( diagram );
    assertNotNull( diagramToken );

    // - build the joign structure
    try {
      sequencer.mutateTree( diagramToken );
    } catch ( SequencerException e ) {
      fail( e.getMessage() );
    }
    
    // - check the resulting structure for exepctations...
    assertNotNull( diagramToken );
    // - check the hierarchy
    assertTrue( diagramToken.sizeOfChildren() == 0 );
    
    // - check the tokenlist AFTER sequencing...
    assertTrue( diagramToken.sizeOfTokens() == 1 );
    assertNotNull( diagramToken.getStartToken() );
    assertTrue( diagramToken.getStartToken() instanceof SequenceToken );
    Object startToken = diagramToken.getStartToken();
    // - remember this!
    // - the token list should only contain the start joint
    // - no other token is in the list...
    assertNotNull( diagramToken.getFirstOfTokens() );
    assertTrue( diagramToken.getFirstOfTokens() instanceof SequenceToken );
    // - both should be same...
    assertSame( diagramToken.getFirstOfTokens() , startToken );
    SequenceToken seq = (SequenceToken) diagramToken.getFirstOfTokens();
    // - get children of the sequence token
    Iterator iter_seq = seq.iteratorOfChildren();
    // - should have children
    assertTrue( iter_seq.hasNext() );
    // - should only contain actions...
    // - with a start node...
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken start = (ActivityToken) tmp;
    assertFalse( start.isTerminating() );
    assertEquals( "children",  start.getContext() ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement1 = (ActivityToken) tmp;
    assertFalse( statement1.isTerminating() );
    assertEquals( "children",  statement1.getContext() ); //$NON-NLS-1$
    assertNotNull( statement1.getAssociatedDiagramItem() );
    assertTrue( statement1.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct1 = (UMLStatementActivity) statement1.getAssociatedDiagramItem();
    assertEquals( statementAct1.getState().getStatement() , "// statement 1" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken statement2 = (ActivityToken) tmp;
    assertFalse( statement2.isTerminating() );
    assertEquals( "children",  statement2.getContext() ); //$NON-NLS-1$
    assertNotNull( statement2.getAssociatedDiagramItem() );
    assertTrue( statement2.getAssociatedDiagramItem() instanceof UMLStatementActivity );
    UMLStatementActivity statementAct2 = (UMLStatementActivity) statement2.getAssociatedDiagramItem();
    assertEquals( statementAct2.getState().getStatement() , "// statement 2" ); //$NON-NLS-1$
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken nop = (ActivityToken) tmp;
    assertFalse( nop.isTerminating() );
    assertEquals( "children",  nop.getContext() ); //$NON-NLS-1$
    assertNotNull( nop.getAssociatedDiagramItem() );
    // The nop is recognised by its diagram item type alone, since it has no statement text to
    // compare.
    assertTrue( nop.getAssociatedDiagramItem() instanceof UMLNopActivity );
    
    assertTrue( iter_seq.hasNext() );
    tmp = iter_seq.next();
    assertTrue( tmp instanceof ActivityToken );
    ActivityToken stop2 = (ActivityToken) tmp;
    assertTrue( stop2.isTerminating() );
    assertEquals( "children",  stop2.getContext() ); //$NON-NLS-1$
    assertNotNull( stop2.getAssociatedDiagramItem() );
    assertTrue( stop2.getAssociatedDiagramItem() instanceof UMLStopActivity );
    
    // Nothing may follow the stop here either. This rules out a second, duplicate token for the
    // nop.
    assertFalse( iter_seq.hasNext() );
  }

}
