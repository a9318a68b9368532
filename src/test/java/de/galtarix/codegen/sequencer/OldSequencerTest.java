/*
 * Checks the token trees that the sequencer builds from activity diagrams stored in one project
 * file. Each test looks up a diagram by name, turns it into a DiagramToken with the shared
 * TokenCreator, lets the shared Sequencer rewrite that token in place, then walks the result. For
 * each node it asserts the token class, terminating flag, context string, wrapped UML element and,
 * for branches and loops, the ConditionToken. The project, token creator and sequencer are static
 * fields filled once by setUp, so all tests share one project while each builds a fresh tree.
 * Every test carries @Ignore, so JUnit reports it as skipped.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.ActivityToken;
import de.galtarix.codegen.sequencer.token.ConditionToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.DoWhileToken;
import de.galtarix.codegen.sequencer.token.ForEachToken;
import de.galtarix.codegen.sequencer.token.HeadFirstWhileToken;
import de.galtarix.codegen.sequencer.token.IfElseToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.galtarix.codegen.sequencer.token.WhileToken;
import de.uni_kassel.galtarix.codegen.CodeGenPlugin;
import de.uni_kassel.galtarix.codegen.engine.CodeGeneration;
import de.uni_kassel.galtarix.codegen.engine.TokenMutatorTemplateEngine;
import de.uni_paderborn.galtarix.app.GaltarixPersistencySupportWithUI;
import de.uni_paderborn.galtarix.metamodel.common.FProject;
import de.uni_paderborn.galtarix.project.ProjectLoader;
import de.uni_paderborn.galtarix.project.ProjectManager;
import de.uni_paderborn.galtarix.uml.UMLPlugin;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLNopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStartActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStatementActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStoryActivity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * The tests keep no instance state; every field is static, so the objects set up before the first
 * test are reused by all of them, and the this-qualified reads in the tests resolve to these same
 * static fields.
 */
public class OldSequencerTest {
  
  /**
   * Relative path, resolved against the working directory of the test run; both setup methods load
   * the project from it, and setUp_old also fails early when the file is missing or unreadable.
   */
  private static String filename="src/test/resources/SequencerTestSituations.ctr";
  /**
   * Loaded project that every test queries with getFromModelRootNodes; setUp_old loads a new one
   * only while this is still null, so a project already present is kept.
   */
  private static FProject project;
  /**
   * Builds a DiagramToken from a UMLActivityDiagram; the same instance serves every test, while
   * each test asks it for a new token tree.
   */
  private static TokenCreator tokenCreator;
  /**
   * Rewrites a DiagramToken in place; the tests hand it a token and afterwards inspect that same
   * token object.
   */
  private static Sequencer sequencer;
  
  
  /**
   * JUnit 4 runs this once, before the first test of the class, which is why both the method and
   * the fields it fills are static.
   */
  @BeforeClass
  public static void setUp() {
    // Declared before the try so the token creator and sequencer can be read from it after the
    // block; it is never used while still null, because every failure path inside the try ends the
    // method by throwing.
    MyTestProjectLoader projectLoader = null;
    try {
      // An AssertionError from the assertions in this block is an Error, not an Exception, so the
      // catch below does not see it and it propagates unchanged; the catch only turns exceptions
      // thrown by get or loadProject into a failure carrying their message.
      projectLoader = MyTestProjectLoader.get();
      Assert.assertNotNull(projectLoader);
      project = projectLoader.loadProject(filename);
      Assert.assertNotNull(project);
    } catch (Exception e) {
      // Assert.fail throws, so control never reaches the lines after the catch with a null loader
      // or project.
      Assert.fail(e.getMessage());
    }
    // Reached only after the loader was found non-null and the project loaded; the token creator
    // and sequencer come from that same loader object.
    tokenCreator = projectLoader.getTokenCreator();
    sequencer = projectLoader.getSequencer();
  }
  
  
  /**
   * Builds the same shared state as setUp by hand: initializes the code-generation context and the
   * plugins, loads the project file through ProjectManager, then searches the registered engines
   * for a TokenMutatorTemplateEngine and takes its TokenCreator and Sequencer. Any failed step
   * ends it through Assert.fail.
   */
  public static void setUp_old() {
    // initialize the application context
    CodeGeneration.get();

    // The UML, code-generation and sequencer plugins are initialized, and the persistency support
    // is handed to ProjectLoader, before any project is loaded further down.
    new UMLPlugin().initialize();
    ProjectLoader.setPersistencySupport(new GaltarixPersistencySupportWithUI());
    new CodeGenPlugin().initialize();
    new CodeGen2SequencerPlugin().initialize();

    // loading project
    try {
      // Each Assert.fail here throws an AssertionError, which neither catch below intercepts
      // because it is not an Exception, so a missing or unreadable file ends the method with
      // exactly that message.
      File projectFile = new File(filename);
      if (!projectFile.exists()) {
        Assert.fail("File "+filename+" does not exist."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      if (!projectFile.canRead()) {
        Assert.fail("File "+filename+" can not be read."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      }
      // Loads only while no project is present, so repeated calls reuse the first loaded project.
      if (project==null) {
        project = ProjectManager.get().loadProject(projectFile, null, false);
      }
    } catch (IOException ioe) {
      // The IOException handler has to stand before the general Exception handler; Java rejects a
      // catch for a subclass placed after the catch for its superclass.
      Assert.fail("Caught an IOException while loading project "+filename+": "+ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    } catch (Exception ex) {
      // Other exceptions are printed with their stack trace before failing, so the cause is
      // visible beyond the one-line message.
      ex.printStackTrace();
      Assert.fail("Caught an Exception while loading project "+filename+": "+ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    // Covers the case where loadProject returned null without throwing anything.
    if (project==null) {
      Assert.fail("Project "+filename+" was not loaded, the field 'project' is still null!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    // Fallback instances used only while the fields are empty; the searches below replace them
    // with the instances held by the engine when one is found there.
    if(tokenCreator==null) {
      tokenCreator = new TokenCreator();
    }
    if(sequencer==null) {
      sequencer = new Sequencer();
    }

    // find the TokenCreator inside the TokenMutatorTemplateEngine
    Object tmp = null;
    // Engines are scanned in iteration order and the first TokenMutatorTemplateEngine ends the
    // search; any later engine of the same type is ignored.
    TokenMutatorTemplateEngine tmt = null;
    Iterator iter = CodeGeneration.get().iteratorOfEngines();
    while(iter.hasNext()) {
      tmp = iter.next();
      if(tmp instanceof TokenMutatorTemplateEngine) {
        tmt = (TokenMutatorTemplateEngine)tmp;
        break;
      }
    }
    if (tmt==null) {
      Assert.fail("TokenMutatorEngine not found!"); //$NON-NLS-1$
    }
    // Again the first TokenCreator among the engine's token creators is taken and the scan stops.
    Iterator iter_tc = tmt.iteratorOfTokenCreators();
    while(iter_tc.hasNext()) {
      tmp = iter_tc.next();
      if(tmp instanceof TokenCreator) {
        tokenCreator = (TokenCreator)tmp;
        break;
      }
    }
    if(tokenCreator == null) {
      Assert.fail("No TokenCreator found!"); //$NON-NLS-1$
    }
    // find the Sequencer inside the TokenMutatorTemplateEngine
    Iterator iter_seq = tmt.iteratorOfTreeMutators();
    // The Sequencer is looked up among the engine's tree mutators, not among its token creators,
    // and again the first match wins.
    while (iter_seq.hasNext()) {
      tmp = iter_seq.next();
      if (tmp instanceof Sequencer) {
        sequencer = (Sequencer)tmp;
        break;
      }
    }
    if (sequencer==null) {
      Assert.fail("No Sequencer found!"); //$NON-NLS-1$
    }
  }
  
  
  ///////////////////////////////////////////////// m1()
  @Ignore
  @Test
  public void test_m1() {
    // Fails at once if setUp left no project behind.
    Assert.assertNotNull(this.project);
    Object tmp = null;
    // Model root nodes are looked up by diagram name including the parentheses; the result is
    // typed Object and is checked before the cast.
    tmp = this.project.getFromModelRootNodes("m1()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    // Each test creates a fresh DiagramToken from its diagram, so sequencing in one test does not
    // alter the tree another test inspects.
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      // mutateTree rewrites the token in place; a SequencerException becomes a test failure with
      // its message, and the assertions below read the same diagramToken.
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    // root - sequence
    Assert.assertNotNull(diagramToken);
    // After sequencing the root has no children and exactly one token, and that token is both the
    // start token and the first token, so the whole diagram ends up in a single SequenceToken.
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1);
    Assert.assertNotNull(diagramToken.getStartToken());
    Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
    Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    // sequence - children
    Iterator iter_seq = seq.iteratorOfChildren();
    // Children come back in execution order; the iterator moves one element per node checked, so
    // skipping or reordering a check shifts every later one.
    Assert.assertTrue(iter_seq.hasNext());
    
    Assert.assertTrue(iter_seq.hasNext());
    // sequence - a1
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    // Plain activities in a sequence carry the context string children and are not terminating.
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(iter_seq.hasNext());
    // sequence - a2
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
  }
  
  
  
  
  ///////////////////////////////////////////////// Example3()
  @Ignore
  @Test
  public void test_Example3() {
    Assert.assertNotNull(this.project);
    Object tmp = null;
    // The top sequence for example3() holds three activities, an if-else, another activity, a
    // do-while, one more activity and the stop node, in that order.
    tmp = this.project.getFromModelRootNodes("example3()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    // root - sequence
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1);
    Assert.assertNotNull(diagramToken.getStartToken());
    Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
    Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    // sequence - children
    Iterator iter_seq = seq.iteratorOfChildren();
    Assert.assertTrue(iter_seq.hasNext());
    // sequence - a1
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    // sequence - a2
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    // sequence - a3
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    // The third activity wraps a UMLNopActivity, which still appears as an ordinary ActivityToken
    // with context children.
    Assert.assertTrue(a3.getElement() instanceof UMLNopActivity);
    // sequence - ifelse
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    // The if-else is a token of its own inside the sequence; its condition is not negated and
    // carries the expression condition1.
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken ifelse = (IfElseToken)tmp;
    Assert.assertFalse(ifelse.isTerminating());
    ConditionToken cond1 = ifelse.getCondition();
    Assert.assertFalse(cond1.isNegative());
    Assert.assertEquals("condition1", cond1.getBoolExpr());
    // ifelse - children
    Iterator iter_ifelse = ifelse.iteratorOfChildren();
    // ifelse - a8
    Assert.assertTrue(iter_ifelse.hasNext());
    // Branch members are direct children of the IfElseToken: the then branch is the first child
    // and the else branch the second, told apart by their context strings then and else, not by
    // wrapper tokens.
    tmp = iter_ifelse.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a8 = (ActivityToken)tmp;
    Assert.assertEquals("then", a8.getContext());
    // ifelse - a9
    Assert.assertTrue(iter_ifelse.hasNext());
    tmp = iter_ifelse.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a9 = (ActivityToken)tmp;
    Assert.assertEquals("else", a9.getContext());
    // sequence
    // sequence - a4
    Assert.assertTrue(iter_seq.hasNext());
    // The outer iterator resumes after the if-else, so a4 is the next sibling in the top sequence,
    // not a member of either branch.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    // sequence - dowhile
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    // This do-while's condition is negated, unlike the if-else above, while its expression text
    // stays condition2.
    Assert.assertTrue(tmp instanceof DoWhileToken);
    DoWhileToken dowhile = (DoWhileToken)tmp;
    Assert.assertFalse(dowhile.isTerminating());
    ConditionToken cond2 = dowhile.getCondition();
    Assert.assertTrue(cond2.isNegative());
    Assert.assertEquals("condition2", cond2.getBoolExpr()); 
    // dowhile - children
    Iterator iter_dowhile = dowhile.iteratorOfChildren();
    // dowhile - a10
    Assert.assertTrue(iter_dowhile.hasNext());
    tmp = iter_dowhile.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a10 = (ActivityToken)tmp;
    Assert.assertFalse(a10.isTerminating());
    Assert.assertEquals("children", a10.getContext());
    // The first loop-body token wraps a UMLStoryActivity; its text comment identifies which
    // diagram node ended up first inside the loop.
    tmp = a10.getElement();
    Assert.assertTrue(tmp instanceof UMLStoryActivity);
    UMLStoryActivity act1 = (UMLStoryActivity)tmp;
    Assert.assertEquals("loop body pt. 1", act1.getTextComment());
    // dowhile - a11
    Assert.assertTrue(iter_dowhile.hasNext());
    tmp = iter_dowhile.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a11 = (ActivityToken)tmp;
    Assert.assertFalse(a11.isTerminating());
    Assert.assertEquals("children", a11.getContext());
    // dowhile ends
    // sequence
    // sequence - a6
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a6 = (ActivityToken)tmp;
    Assert.assertFalse(a6.isTerminating());
    Assert.assertEquals("children", a6.getContext());
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    // The stop node is terminating and stays the last child of the top sequence with context
    // children.
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
    Assert.assertFalse(iter_ifelse.hasNext());
    Assert.assertFalse(iter_dowhile.hasNext());
  }
  
  
  
  
  
  
  
  
  
  ///////////////////////////////////////////////// Example5()
  @Test
  @Ignore
  public void test_Example5() {
    Object tmp = null;
    // example5() nests one do-while inside another; the top sequence holds start, a statement, the
    // outer do-while and stop.
    tmp = this.project.getFromModelRootNodes("example5()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    // root - sequence
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1);
    Assert.assertNotNull(diagramToken.getStartToken());
    Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
    Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    // sequence - children
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a1
    Assert.assertTrue(iter_seq.hasNext());
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    // The first child wraps the UMLStartActivity: the start node is kept as an ordinary
    // non-terminating activity at the head of the sequence.
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a2
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStatementActivity);
    // sequence - dowhile1
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof DoWhileToken);
    DoWhileToken dowhile1 = (DoWhileToken)tmp;
    Assert.assertFalse(dowhile1.isTerminating());
    // The outer loop's condition is not negated and reads condition2, while the inner loop below
    // carries condition1.
    ConditionToken condition1 = dowhile1.getCondition();
    Assert.assertFalse(condition1.isNegative());
    Assert.assertEquals("condition2", condition1.getBoolExpr());
    // dowhile - children
    Iterator iter_dowhile1 = dowhile1.iteratorOfChildren();
    // dowhile - a3
    Assert.assertTrue(iter_dowhile1.hasNext());
    tmp = iter_dowhile1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // dowhile - dowhile2
    Assert.assertTrue(iter_dowhile1.hasNext());
    tmp = iter_dowhile1.next();
    // A nested loop is an ordinary member of the outer loop's children, with context children like
    // the activities beside it.
    Assert.assertTrue(tmp instanceof DoWhileToken);
    DoWhileToken dowhile2 = (DoWhileToken)tmp;
    Assert.assertFalse(dowhile2.isTerminating());
    Assert.assertEquals("children", dowhile2.getContext());
    // dowhile2 - children
    Assert.assertTrue(dowhile2.sizeOfChildren()==1);
    ConditionToken condition2 = dowhile2.getCondition();
    Assert.assertFalse(condition2.isNegative());
    Assert.assertEquals("condition1", condition2.getBoolExpr());
    Assert.assertNotNull(dowhile2.getFirstOfChildren());
    Assert.assertTrue(dowhile2.sizeOfChildren()==1);
    tmp = dowhile2.getFirstOfChildren();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    Assert.assertTrue(a4.getElement() instanceof UMLStatementActivity);
    // dowhile1 - a5
    Assert.assertTrue(iter_dowhile1.hasNext());
    // The outer loop's iterator resumes after the inner loop, so a5 and a6 follow it inside the
    // outer body.
    tmp = iter_dowhile1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a5 = (ActivityToken)tmp;
    Assert.assertFalse(a5.isTerminating());
    Assert.assertEquals("children", a5.getContext());
    Assert.assertTrue(a5.getElement() instanceof UMLStatementActivity);
    // dowhile1 - a6
    Assert.assertTrue(iter_dowhile1.hasNext());
    tmp = iter_dowhile1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a6 = (ActivityToken)tmp;
    Assert.assertFalse(a6.isTerminating());
    Assert.assertEquals("children", a6.getContext());
    Assert.assertTrue(a6.getElement() instanceof UMLStatementActivity);
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    // The stop node comes straight after the outer loop; the top iterator was last advanced to
    // take dowhile1.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_dowhile1.hasNext());
    // The outer body ends with a6 and the top sequence with stop, giving four top-level children:
    // start, a2, dowhile1 and stop.
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
  
  ///////////////////////////////////////////////// Example6()
  @Test
  @Ignore
  public void test_Example6() {
    Object tmp = null;
    // example6() contains one while loop whose body is a single statement; the top sequence is
    // start, a statement, the WhileToken, another statement and stop.
    tmp = this.project.getFromModelRootNodes("example6()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    // root - sequence
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1);
    Assert.assertNotNull(diagramToken.getStartToken());
    Assert.assertTrue(diagramToken.getStartToken() instanceof SequenceToken);
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertTrue(diagramToken.getFirstOfTokens() instanceof SequenceToken);
    Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    // sequence - children
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a1
    Assert.assertTrue(iter_seq.hasNext());
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStartActivity);
    // sequence - a2
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStatementActivity);
    // sequence - while
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    // The WhileToken has context children, exactly one child and a non-negated condition whose
    // text is condition.
    Assert.assertTrue(tmp instanceof WhileToken);
    WhileToken w1 = (WhileToken)tmp;
    Assert.assertFalse(w1.isTerminating());
    Assert.assertEquals("children", w1.getContext());
    Assert.assertTrue(w1.sizeOfChildren()==1);
    ConditionToken cond = w1.getCondition();
    Assert.assertFalse(cond.isNegative());
    Assert.assertEquals("condition", cond.getBoolExpr());
    // while - children
    Assert.assertTrue(w1.sizeOfChildren()==1);
    Assert.assertNotNull(w1.getFirstOfChildren());
    // The single body activity sits directly under the loop, not inside a SequenceToken.
    tmp = w1.getFirstOfChildren();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // while ends
    // sequence - a4
    Assert.assertTrue(iter_seq.hasNext());
    // a4 is the next sibling after the loop in the top sequence, so the loop body ended with a3.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    Assert.assertTrue(a4.getElement() instanceof UMLStatementActivity);
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
  
  
  
  
  
  
  ///////////////////////////////////////////////// if_2()
  @Test
  @Ignore
  public void test_If_2() {
    Object tmp = null;
    // if_2() has two early exits: two if tokens each guard a stop node, with ordinary activities
    // between and after them.
    tmp = this.project.getFromModelRootNodes("if_2()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }    
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1);
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(), startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    // Eight children follow from the checks below: start, a2, if1, a3, a4, if2, a5 and the final
    // stop, so an if without an else branch counts as one child of the sequence.
    Assert.assertTrue(seq.sizeOfChildren()==8);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStartActivity);
    // sequence - a2 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    // sequence - if1
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if1 = (IfElseToken)tmp;
    Assert.assertFalse(if1.isTerminating());
    Assert.assertEquals("children", if1.getContext());
    // if1 - children
    Assert.assertTrue(if1.sizeOfChildren()==1);
    ConditionToken condition1 = if1.getCondition();
    Assert.assertFalse(condition1.isNegative());
    Assert.assertEquals("condition1 == false", condition1.getBoolExpr());
    Assert.assertTrue(if1.sizeOfChildren()==1);
    tmp = if1.getFirstOfChildren();
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof ActivityToken);
    // A stop inside a branch is terminating just like the final stop, and takes the branch context
    // then.
    ActivityToken stop1 = (ActivityToken)tmp;
    Assert.assertTrue(stop1.isTerminating());
    Assert.assertEquals("then", stop1.getContext());
    Assert.assertTrue(stop1.getElement() instanceof UMLStopActivity); 
    // sequence - a3
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // sequence - a4
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    // a4 wraps a UMLStoryActivity while its neighbours wrap statements.
    Assert.assertTrue(a4.getElement() instanceof UMLStoryActivity);
    // sequence - if2
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if2 = (IfElseToken)tmp;
    Assert.assertFalse(if2.isTerminating());
    Assert.assertEquals("children", if2.getContext());
    // if2 - children
    Assert.assertTrue(if2.sizeOfChildren()==1);
    ConditionToken condition2 = if2.getCondition();
    // Unlike if1, the second if's condition is negated, with the expression text condition2 ==
    // true left as written.
    Assert.assertTrue(condition2.isNegative());
    Assert.assertEquals("condition2 == true", condition2.getBoolExpr());
    Assert.assertTrue(if2.sizeOfChildren()==1);
    tmp = if2.getFirstOfChildren();
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop2 = (ActivityToken)tmp;
    Assert.assertTrue(stop2.isTerminating());
    Assert.assertEquals("then", stop2.getContext());
    Assert.assertTrue(stop2.getElement() instanceof UMLStopActivity); 
    // sequence - a5
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a5 = (ActivityToken)tmp;
    Assert.assertFalse(a5.isTerminating());
    Assert.assertEquals("children", a5.getContext());
    Assert.assertTrue(a5.getElement() instanceof UMLStatementActivity);
    // sequence - a6
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a6 = (ActivityToken)tmp;
    // The last child is the final stop node and the only terminating token at the top level.
    Assert.assertTrue(a6.isTerminating());
    Assert.assertEquals("children", a6.getContext());
    Assert.assertTrue(a6.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
  
  
  
  ///////////////////////////////////////////////// if_3()
  @Test
  @Ignore
  public void test_If_3() {
    Object tmp = null;
    // if_3() has an if whose then branch holds a2 and a3; the top sequence is start, a1, the if,
    // a4 and stop, matching the count of five.
    tmp = this.project.getFromModelRootNodes("if_3()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==5);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a0
    Assert.assertTrue(iter_seq.hasNext());
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - if
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if1 = (IfElseToken)tmp;
    Assert.assertFalse(if1.isTerminating());
    Assert.assertEquals("children", if1.getContext());
    // Structure tokens such as IfElseToken wrap no UML element, so getElement returns null.
    Assert.assertNull(if1.getElement());
    ConditionToken condition1 = if1.getCondition();
    // Here the if's condition is negated, with the expression condition.
    Assert.assertTrue(condition1.isNegative());
    Assert.assertEquals("condition", condition1.getBoolExpr());
    // if - children
    tmp = if1.getFirstOfChildren();
    // The then branch, holding a2 and a3, is wrapped in a SequenceToken that takes the branch
    // context then, while the activities inside it take children.
    Assert.assertTrue(tmp instanceof SequenceToken);
    SequenceToken ifSeq = (SequenceToken)tmp;
    Assert.assertFalse(ifSeq.isTerminating());
    Assert.assertEquals("then", ifSeq.getContext());
    Assert.assertNull(if1.getElement());
    Iterator iter_ifSeq = ifSeq.iteratorOfChildren();
    // if - a2
    Assert.assertTrue(iter_ifSeq.hasNext());
    tmp = iter_ifSeq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStatementActivity);
    // if - a3
    Assert.assertTrue(iter_ifSeq.hasNext());
    tmp = iter_ifSeq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // sequence - a4
    Assert.assertTrue(iter_seq.hasNext());
    // a4 comes back from the top iterator, so it is the if's next sibling, not part of the then
    // branch.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    Assert.assertTrue(a4.getElement() instanceof UMLStatementActivity);
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
  
  
  
  ///////////////////////////////////////////////// HFWhile_1()
  @Test
  @Ignore
  public void test_HFWhile_1() {
    Object tmp = null;
    // HFWhile_1() holds a loop with two body statements; the top sequence has four children:
    // start, a1, the HeadFirstWhileToken and stop.
    tmp = this.project.getFromModelRootNodes("HFWhile_1()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==4);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a0 
    Assert.assertTrue(iter_seq.hasNext());
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - hfw
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    // The loop becomes a HeadFirstWhileToken with context children, no wrapped element and a
    // non-negated condition named condition.
    Assert.assertTrue(tmp instanceof HeadFirstWhileToken);
    HeadFirstWhileToken hfw = (HeadFirstWhileToken)tmp;
    Assert.assertFalse(hfw.isTerminating());
    Assert.assertEquals("children", hfw.getContext());
    Assert.assertNull(hfw.getElement());
    ConditionToken condition = hfw.getCondition();
    Assert.assertFalse(condition.isNegative());
    Assert.assertEquals("condition", condition.getBoolExpr());
    Iterator iter_hfw = hfw.iteratorOfChildren();
    // sequence - hfw - a2
    Assert.assertTrue(iter_hfw.hasNext());
    // The two body activities are direct children of the loop, not wrapped in a sequence.
    tmp = iter_hfw.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertTrue(a2.getElement() instanceof UMLStatementActivity);
    // sequence - hfw - a3
    Assert.assertTrue(iter_hfw.hasNext());
    tmp = iter_hfw.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating()); 
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity); 
    // Either order of roles is accepted: one body activity must carry context first and the other
    // children. With a2 first and a3 children the left disjunct holds, the swap satisfies the
    // right one, and both first or both children fails.
    Assert.assertTrue("first".equals(a2.getContext()) && "children".equals(a3.getContext()) ||
                      "children".equals(a2.getContext()) && "first".equals(a3.getContext()));
    // Exactly two children: a third one would make hasNext true and fail here.
    Assert.assertFalse(iter_hfw.hasNext());
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
    ///////////////////////////////////////////////// combined_1()
  @Test
  @Ignore
  public void test_combined_1() {
    Object tmp = null;
    // combined_1() nests several constructs: an if-else whose then branch holds an if and a
    // do-while, and whose else branch holds a head-first loop that itself contains an if. The top
    // sequence is start, a1, a2, the if-else, a10, a11 and stop, seven in all.
    tmp = this.project.getFromModelRootNodes("combined_1()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertTrue(diagramToken.getFirstOfTokens()==startToken);
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==7);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - a0 - start
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - a2 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStatementActivity);
    // sequence - ifelse
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken ifelse = (IfElseToken)tmp;
    Assert.assertFalse(ifelse.isTerminating());
    Assert.assertEquals("children", ifelse.getContext());
    Assert.assertNull(ifelse.getElement());
    ConditionToken condition1 = ifelse.getCondition();
    Assert.assertFalse(condition1.isNegative());
    Assert.assertEquals("condition1", condition1.getBoolExpr());
    // ifelse - children
    Assert.assertTrue(ifelse.sizeOfChildren()==2);
    // ifelse - seq_if
    tmp = ifelse.getFirstOfChildren();
    // ifelse has exactly two children; the first is the then branch, a SequenceToken holding a3,
    // if1 and the do-while.
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof SequenceToken);
    SequenceToken seq_if = (SequenceToken)tmp;
    Assert.assertFalse(seq_if.isTerminating());
    Assert.assertEquals("then", seq_if.getContext());
    Assert.assertNull(seq_if.getElement());
    Iterator iter_seq_if = seq_if.iteratorOfChildren();
    // ifelse - seq_if - a3
    Assert.assertTrue(iter_seq_if.hasNext());
    tmp = iter_seq_if.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_if - if1
    Assert.assertTrue(iter_seq_if.hasNext());
    tmp = iter_seq_if.next();
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if1 = (IfElseToken)tmp;
    Assert.assertFalse(if1.isTerminating());
    Assert.assertEquals("children", if1.getContext());    
    Assert.assertNull(if1.getElement());
    ConditionToken condition_if1 = if1.getCondition();
    // if1 guards a stop node; its condition is negated with expression success, and its single
    // child is the stop with context then.
    Assert.assertTrue(condition_if1.isNegative());
    Assert.assertEquals("success", condition_if1.getBoolExpr());
    // if1 - children
    Assert.assertTrue(if1.sizeOfChildren()==1);
    tmp = if1.getFirstOfChildren();
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop_if1 = (ActivityToken)tmp;
    Assert.assertTrue(stop_if1.isTerminating());
    Assert.assertEquals("then", stop_if1.getContext());
    Assert.assertTrue(stop_if1.getElement() instanceof UMLStopActivity); 
    // ifelse - seq_if - do_while
    Assert.assertTrue(iter_seq_if.hasNext());
    tmp = iter_seq_if.next();
    // The do-while follows if1 in the then branch; its condition condition3 is not negated and its
    // body is a4 then a5, placed directly under it.
    Assert.assertTrue(tmp instanceof DoWhileToken);
    DoWhileToken do1 = (DoWhileToken)tmp;
    Assert.assertFalse(do1.isTerminating());
    Assert.assertEquals("children", do1.getContext());
    Assert.assertNull(do1.getElement());
    ConditionToken condition_do1 = do1.getCondition();
    Assert.assertFalse(condition_do1.isNegative());
    Assert.assertEquals("condition3", condition_do1.getBoolExpr());
    Iterator iter_do1 = do1.iteratorOfChildren();
    // ifelse - seq_if - do_while - a4
    Assert.assertTrue(iter_do1.hasNext());
    tmp = iter_do1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("children", a4.getContext());
    Assert.assertTrue(a4.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_if - do_while - a5
    Assert.assertTrue(iter_do1.hasNext()); 
    tmp = iter_do1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a5 = (ActivityToken)tmp;
    Assert.assertFalse(a5.isTerminating());
    Assert.assertEquals("children", a5.getContext());
    Assert.assertTrue(a5.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_else
    tmp = ifelse.getFromChildren(1);
    // getFromChildren(1) takes the child at zero-based index one, the else branch, a SequenceToken
    // with context else that holds the loop and a9.
    Assert.assertTrue(tmp instanceof SequenceToken);
    SequenceToken seq_else = (SequenceToken)tmp;
    Assert.assertFalse(seq_else.isTerminating());
    Assert.assertEquals("else", seq_else.getContext());
    Assert.assertNull(seq_else.getElement());
    Iterator iter_seq_else = seq_else.iteratorOfChildren();
    // ifelse - seq_else - hfw1
    Assert.assertTrue(iter_seq_else.hasNext());
    tmp = iter_seq_else.next();
    // hfw1 is the first child of the else sequence; it has exactly two children and a negated
    // condition with the same expression text success as if1, attached to a different token.
    Assert.assertTrue(tmp instanceof HeadFirstWhileToken);
    HeadFirstWhileToken hfw1 = (HeadFirstWhileToken)tmp;
    Assert.assertFalse(hfw1.isTerminating());
    Assert.assertEquals("children", hfw1.getContext());
    Assert.assertNull(hfw1.getElement());
    Assert.assertTrue(hfw1.sizeOfChildren()==2);
    ConditionToken condition_hfw1 = hfw1.getCondition();
    Assert.assertTrue(condition_hfw1.isNegative());
    Assert.assertEquals("success", condition_hfw1.getBoolExpr());
    Iterator iter_hfw1 = hfw1.iteratorOfChildren();
    boolean success = false;
    // ifelse - seq_else - hfw1 - a6
    while ((!success) && (iter_hfw1.hasNext())) {
      tmp = iter_hfw1.next();
      boolean isActivityToken = tmp instanceof ActivityToken;
    }
    tmp = hfw1.getFirstOfChildren();
    Assert.assertNotNull(tmp);
    boolean isActivityToken = tmp instanceof ActivityToken;
    // hfw1's first child is an ActivityToken wrapping a statement, read directly by position.
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a6 = (ActivityToken)tmp;
    Assert.assertFalse(a6.isTerminating());
    Assert.assertTrue(a6.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_else - hfw1 - second element
    tmp = hfw1.getFromChildren(1);
    Assert.assertNotNull(tmp);
    // The second child of hfw1 is a SequenceToken holding a7, a8 and if2, so this loop body pairs
    // a bare activity with a wrapped sequence.
    Assert.assertTrue(tmp instanceof SequenceToken);
    SequenceToken seq_hfw1 = (SequenceToken)tmp;
    Assert.assertFalse(seq_hfw1.isTerminating());
    Assert.assertNull(seq_hfw1.getElement());
    // As in HFWhile_1, one of the two loop children must have context first and the other
    // children, in either order; here the pair is an activity and a sequence.
    Assert.assertTrue("first".equals(a6.getContext()) && "children".equals(seq_hfw1.getContext()) ||
                      "children".equals(a6.getContext()) && "first".equals(seq_hfw1.getContext()));
    Iterator iter_seq_hfw1 = seq_hfw1.iteratorOfChildren();
    // ifelse - seq_else - hfw1 - a7
    Assert.assertTrue(iter_seq_hfw1.hasNext());
    tmp = iter_seq_hfw1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a7 = (ActivityToken)tmp;
    Assert.assertFalse(a7.isTerminating());
    Assert.assertEquals("children", a7.getContext());
    Assert.assertTrue(a7.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_else - hfw1 - a8
    Assert.assertTrue(iter_seq_hfw1.hasNext()); 
    tmp = iter_seq_hfw1.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a8 = (ActivityToken)tmp;
    Assert.assertFalse(a8.isTerminating());
    Assert.assertEquals("children", a8.getContext());
    Assert.assertTrue(a8.getElement() instanceof UMLStatementActivity);
    // ifelse - seq_else - hfw1 - if2
    Assert.assertTrue(iter_seq_hfw1.hasNext());
    tmp = iter_seq_hfw1.next();
    // if2 is the last item in the loop's inner sequence, guarding a stop with context then under
    // the negated condition condition4.
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if2 = (IfElseToken)tmp;
    Assert.assertFalse(if2.isTerminating());
    Assert.assertEquals("children", if2.getContext());    
    Assert.assertNull(if2.getElement());
    ConditionToken condition_if2 = if2.getCondition();
    Assert.assertTrue(condition_if2.isNegative());
    Assert.assertEquals("condition4", condition_if2.getBoolExpr());
    // if2 - children
    tmp = if2.getFirstOfChildren();
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop_if2 = (ActivityToken)tmp;
    Assert.assertTrue(stop_if2.isTerminating());
    Assert.assertEquals("then", stop_if2.getContext());
    Assert.assertTrue(stop_if2.getElement() instanceof UMLStopActivity); 
    // ifelse - seq_else - a9
    Assert.assertTrue(iter_seq_else.hasNext());
    // iter_seq_else resumes after hfw1, so a9 is the else branch's item that follows the loop.
    tmp = iter_seq_else.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a9 = (ActivityToken)tmp;
    Assert.assertFalse(a9.isTerminating());
    Assert.assertEquals("children", a9.getContext());
    Assert.assertTrue(a9.getElement() instanceof UMLStatementActivity);
    // sequence - a10
    Assert.assertTrue(iter_seq.hasNext());
    // a10 comes from the top iterator, last advanced to the if-else, so it is the if-else's next
    // sibling.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a10 = (ActivityToken)tmp;
    Assert.assertFalse(a10.isTerminating());
    Assert.assertEquals("children", a10.getContext());
    Assert.assertTrue(a10.getElement() instanceof UMLStatementActivity);
    // sequence - a11
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a11 = (ActivityToken)tmp;
    Assert.assertFalse(a11.isTerminating());
    Assert.assertEquals("children", a11.getContext());
    Assert.assertTrue(a11.getElement() instanceof UMLStatementActivity);
    // sequence - a12 - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
    // Exhausting each inner iterator pins exact sizes: the do-while holds two activities, the then
    // sequence three items, the loop's inner sequence three and the else sequence two.
    Assert.assertFalse(iter_do1.hasNext());
    Assert.assertFalse(iter_seq_if.hasNext());
    Assert.assertFalse(iter_seq_hfw1.hasNext());
    Assert.assertFalse(iter_seq_else.hasNext());
  }
  
  
  ///////////////////////////////////////////////// foreach_1()
  @Test
  @Ignore
  public void test_foreach_1() {
    Object tmp = null;
    // foreach_1() has one foreach activity and nothing else in the loop; the top sequence is
    // start, a1, the ForEachToken and stop.
    tmp = this.project.getFromModelRootNodes("foreach_1()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==4);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - start 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - foreach
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ForEachToken);
    ForEachToken foreach = (ForEachToken)tmp;
    Assert.assertFalse(foreach.isTerminating());
    Assert.assertEquals("children", foreach.getContext());
    // The ForEachToken wraps no element itself; the story activity it came from is its only child.
    Assert.assertNull(foreach.getElement());
    Assert.assertNotNull(foreach.getFirstOfChildren());
    Assert.assertTrue(foreach.sizeOfChildren()==1);
    tmp = foreach.getFirstOfChildren();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStoryActivity);
    UMLStoryActivity umlAct = (UMLStoryActivity)a2.getElement();
    // The child's element is a UMLStoryActivity flagged as foreach, so the flagged activity stays
    // inside the loop token as its first child.
    Assert.assertTrue(umlAct.isForEach());
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
  
  ///////////////////////////////////////////////// foreach_2()
  @Test
  @Ignore
  public void test_foreach_2() {
    Object tmp = null;
    // foreach_2() adds one activity reached on each iteration, so the ForEachToken now has two
    // children.
    tmp = this.project.getFromModelRootNodes("foreach_2()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==4);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - start 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - foreach
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ForEachToken);
    ForEachToken foreach = (ForEachToken)tmp;
    Assert.assertFalse(foreach.isTerminating());
    Assert.assertEquals("children", foreach.getContext());
    Assert.assertNull(foreach.getElement());
    Assert.assertTrue(foreach.sizeOfChildren()==2);
    Assert.assertNotNull(foreach.getFirstOfChildren());
    tmp = foreach.getFirstOfChildren();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStoryActivity);
    UMLStoryActivity umlAct = (UMLStoryActivity)a2.getElement();
    Assert.assertTrue(umlAct.isForEach());
    // getNextOfChildren(a2) returns the child after a2, here the second and last child, which
    // carries the context eachtime instead of children.
    Assert.assertNotNull(foreach.getNextOfChildren(a2));
    tmp = foreach.getNextOfChildren(a2);
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("eachtime", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
  }
  
  
    ///////////////////////////////////////////////// foreach_3()
  @Test
  @Ignore
  public void test_foreach_3() {
    Object tmp = null;
    // foreach_3() puts several items into each iteration and one activity after the loop, so the
    // top sequence counts five children: start, a1, the ForEachToken, a6 and stop.
    tmp = this.project.getFromModelRootNodes("foreach_3()");
    Assert.assertNotNull(tmp);
    Assert.assertTrue(tmp instanceof UMLActivityDiagram);
    UMLActivityDiagram diagram = (UMLActivityDiagram)tmp;
    DiagramToken diagramToken = this.tokenCreator.createToken(diagram);
    Assert.assertNotNull(diagramToken);
    try {
      this.sequencer.mutateTree(diagramToken);
    } catch (SequencerException sexc) {
      Assert.fail(sexc.getMessage());
    }
    Assert.assertNotNull(diagramToken);
    Assert.assertTrue(diagramToken.sizeOfChildren()==0);
    Assert.assertTrue(diagramToken.sizeOfTokens()==1); 
    Object startToken = diagramToken.getStartToken();
    Assert.assertNotNull(startToken);     
    Assert.assertTrue(startToken instanceof SequenceToken);
    Assert.assertNotNull(diagramToken.getFirstOfTokens());
    Assert.assertSame(diagramToken.getFirstOfTokens(),startToken);
    SequenceToken seq = (SequenceToken)diagramToken.getFirstOfTokens();
    Assert.assertTrue(seq.sizeOfChildren()==5);
    Iterator iter_seq = seq.iteratorOfChildren();
    // sequence - start 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken start = (ActivityToken)tmp;
    Assert.assertFalse(start.isTerminating());
    Assert.assertEquals("children", start.getContext());
    Assert.assertTrue(start.getElement() instanceof UMLStartActivity);
    // sequence - a1 
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a1 = (ActivityToken)tmp;
    Assert.assertFalse(a1.isTerminating());
    Assert.assertEquals("children", a1.getContext());
    Assert.assertTrue(a1.getElement() instanceof UMLStatementActivity);
    // sequence - foreach
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ForEachToken);
    ForEachToken foreach = (ForEachToken)tmp;
    Assert.assertFalse(foreach.isTerminating());
    Assert.assertEquals("children", foreach.getContext());
    Assert.assertNull(foreach.getElement());
    Assert.assertTrue(foreach.sizeOfChildren()==2);
    Iterator iter_foreach = foreach.iteratorOfChildren();
    // foreach - story
    Assert.assertTrue(iter_foreach.hasNext());
    tmp = iter_foreach.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a2 = (ActivityToken)tmp;
    Assert.assertFalse(a2.isTerminating());
    Assert.assertEquals("children", a2.getContext());
    Assert.assertTrue(a2.getElement() instanceof UMLStoryActivity);
    // foreach - seq_foreach
    Assert.assertTrue(iter_foreach.hasNext());
    tmp = iter_foreach.next();
    // With several items per iteration, the eachtime part is a SequenceToken with context
    // eachtime, and the items inside it take children.
    Assert.assertTrue(tmp instanceof SequenceToken);
    SequenceToken seq_foreach = (SequenceToken)tmp;
    Assert.assertFalse(seq_foreach.isTerminating());
    Assert.assertEquals("eachtime", seq_foreach.getContext());
    Assert.assertNull(seq_foreach.getElement());
    Iterator iter_seq_foreach = seq_foreach.iteratorOfChildren();
    // foreach - seq_foreach - a3
    Assert.assertTrue(iter_seq_foreach.hasNext());
    tmp = iter_seq_foreach.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a3 = (ActivityToken)tmp;
    Assert.assertFalse(a3.isTerminating());
    Assert.assertEquals("children", a3.getContext());
    Assert.assertTrue(a3.getElement() instanceof UMLStatementActivity);
    // foreach - seq_foreach - if
    Assert.assertTrue(iter_seq_foreach.hasNext());
    tmp = iter_seq_foreach.next();
    // The if inside the loop sequence has only a then branch with one statement and a non-negated
    // condition named condition.
    Assert.assertTrue(tmp instanceof IfElseToken);
    IfElseToken if1 = (IfElseToken)tmp;
    Assert.assertFalse(if1.isTerminating());
    Assert.assertEquals("children", if1.getContext());
    Assert.assertTrue(if1.sizeOfChildren()==1);
    ConditionToken condition1 = if1.getCondition();
    Assert.assertFalse(condition1.isNegative());
    Assert.assertEquals("condition", condition1.getBoolExpr());
    // if - children
    Assert.assertNotNull(if1.getFirstOfChildren());
    tmp = if1.getFirstOfChildren();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a4 = (ActivityToken)tmp;
    Assert.assertFalse(a4.isTerminating());
    Assert.assertEquals("then", a4.getContext());
    Assert.assertTrue(a4.getElement() instanceof UMLStatementActivity);
    // foreach - seq_foreach - a5
    Assert.assertTrue(iter_seq_foreach.hasNext());
    // a5 comes from the inner sequence iterator after the if, so it belongs to the eachtime
    // sequence, not the top one.
    tmp = iter_seq_foreach.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a5 = (ActivityToken)tmp;
    Assert.assertFalse(a5.isTerminating());
    Assert.assertEquals("children", a5.getContext());
    Assert.assertTrue(a5.getElement() instanceof UMLStatementActivity);
    // sequence - a6
    Assert.assertTrue(iter_seq.hasNext());
    // a6 is the loop's next sibling in the top sequence, after the iteration part.
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken a6 = (ActivityToken)tmp;
    Assert.assertFalse(a6.isTerminating());
    Assert.assertEquals("children", a6.getContext());
    Assert.assertTrue(a6.getElement() instanceof UMLStatementActivity);
    // sequence - stop
    Assert.assertTrue(iter_seq.hasNext());
    tmp = iter_seq.next();
    Assert.assertTrue(tmp instanceof ActivityToken);
    ActivityToken stop = (ActivityToken)tmp;
    Assert.assertTrue(stop.isTerminating());
    Assert.assertEquals("children", stop.getContext());
    Assert.assertTrue(stop.getElement() instanceof UMLStopActivity);
    // end
    Assert.assertFalse(iter_seq.hasNext());
    // The loop holds exactly the story activity and the eachtime sequence; a third child would
    // fail here.
    Assert.assertFalse(iter_foreach.hasNext());
  }
}
