/*
 * Rebuilds an activity diagram's flat token set into nested structure. mutateTree creates a Flow,
 * whose constructor maps each activity to its token and finds loops by a depth-first search from
 * the start. Flow.sequence walks the transitions and emits activity tokens; it calls follow for
 * two-way decisions, loop for loop headers and activityToken for for-each stories and exception
 * exits, and each of these recurses into sequence with the activities where its part must stop.
 * reach and meeting are breadth-first searches cut off at bounds, and they decide where branches
 * join. Each activity is placed once; a second placement raises a SequencerException.
 */
package de.galtarix.codegen.sequencer;

import de.galtarix.codegen.sequencer.token.CatchToken;
import de.galtarix.codegen.sequencer.token.ConditionToken;
import de.galtarix.codegen.sequencer.token.DiagramToken;
import de.galtarix.codegen.sequencer.token.DoWhileToken;
import de.galtarix.codegen.sequencer.token.ForEachToken;
import de.galtarix.codegen.sequencer.token.HeadFirstWhileToken;
import de.galtarix.codegen.sequencer.token.IfElseToken;
import de.galtarix.codegen.sequencer.token.SequenceToken;
import de.galtarix.codegen.sequencer.token.Token;
import de.galtarix.codegen.sequencer.token.TryBlockToken;
import de.galtarix.codegen.sequencer.token.WhileToken;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLActivityDiagram;
import de.uni_paderborn.galtarix.uml.behavior.UMLNopActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLStoryActivity;
import de.uni_paderborn.galtarix.uml.behavior.UMLTransition;
import de.uni_paderborn.galtarix.uml.behavior.UMLTransitionGuard;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The tree mutator that turns the flat token set of an activity diagram into a tree of sequences,
 * ifs, loops, for-each and try blocks, by following the diagram's transitions from its start
 * activity.
 */
public class Sequencer
{
	/**
	 * Context names that the token renderer reads to tell a construct's parts apart; CHILDREN also
	 * marks each member of a SequenceToken.
	 */
	private static final String CHILDREN = "children";

	private static final String THEN = "then";

	private static final String ELSE = "else";

	private static final String FIRST = "first";

	private static final String EACHTIME = "eachtime";

	private static final String EXCEPTION = "exception";

	/**
	 * Replaces the diagram token's tokens, in place, with one sequence token that holds the whole
	 * flow, and makes it the start token.
	 */
	public void mutateTree(DiagramToken diagramToken) throws SequencerException
	{
		UMLActivityDiagram diagram = (UMLActivityDiagram) diagramToken.getElement();
		// Checked before Flow is built, because its constructor starts the loop search at the
		// start token's activity.
		if (diagramToken.getStartToken() == null)
		{
			throw new SequencerException("Diagram " + diagram.getName() + " has no start activity.");
		}
		Flow flow = new Flow(diagram.getName(), diagramToken);
		SequenceToken sequence = new SequenceToken();
		// There are no ends and no last activity, so the walk stops only where follow finds no
		// normal exit.
		for (Token token : flow.sequence((UMLActivity) diagramToken.getStartToken().getElement(), Collections.emptySet(), null))
		{
			sequence.addToChildren(token, CHILDREN);
		}
		// The list is replaced only after sequencing succeeds, so a SequencerException leaves the
		// diagram token's tokens list as it was.
		diagramToken.removeAllFromTokens();
		diagramToken.addToTokens(sequence);
		diagramToken.setStartToken(sequence);
	}

	/**
	 * Adds a construct's part to its token: one token as itself, several as a sequence token, each
	 * in the part's context.
	 */
	private static void addPart(Token parent, List<Token> part, String context)
	{
		// An empty part adds nothing, so an if with an empty then part, or a catch with no
		// handler, gets no child in that context.
		if (part.size() == 1)
		{
			parent.addToChildren(part.get(0), context);
		}
		else if (part.size() > 1)
		{
			SequenceToken sequence = new SequenceToken();
			for (Token token : part)
			{
				sequence.addToChildren(token, CHILDREN);
			}
			parent.addToChildren(sequence, context);
		}
	}

	private static Set<UMLActivity> plus(Set<UMLActivity> set, UMLActivity activity)
	{
		// Works on a copy, so the caller's set is never changed and each recursive call gets its
		// own bounds.
		Set<UMLActivity> result = new HashSet<>(set);
		result.add(activity);
		return result;
	}

	private static List<UMLTransition> exits(UMLActivity activity)
	{
		List<UMLTransition> result = new ArrayList<>();
		Iterator<UMLTransition> iter = activity.iteratorOfExits();
		while (iter.hasNext())
		{
			result.add(iter.next());
		}
		return result;
	}

	private static List<UMLTransition> exits(UMLActivity activity, boolean exceptions)
	{
		List<UMLTransition> result = new ArrayList<>();
		for (UMLTransition exit : exits(activity))
		{
			int type = exit.getGuard().getType();
			// With exceptions set, this keeps only exception transitions; otherwise it keeps the
			// normal ones and drops both exception and each-time transitions, so a for-each's
			// each-time part never counts as a branch.
			if (exceptions ? type == UMLTransitionGuard.EXCEPTION : type != UMLTransitionGuard.EXCEPTION && type != UMLTransitionGuard.EACH_TIME)
			{
				result.add(exit);
			}
		}
		return result;
	}

	private static UMLTransition eachTime(UMLActivity activity)
	{
		// Only a for-each story has an each-time part, and the first each-time exit is taken.
		if (activity instanceof UMLStoryActivity && ((UMLStoryActivity) activity).isForEach())
		{
			for (UMLTransition exit : exits(activity))
			{
				if (exit.getGuard().getType() == UMLTransitionGuard.EACH_TIME)
				{
					return exit;
				}
			}
		}
		return null;
	}

	/**
	 * The activities reachable from the given one, itself included, that are not behind a bound;
	 * bounds that are reached are included, in the order they are reached.
	 */
	private static Set<UMLActivity> reach(UMLActivity from, Set<UMLActivity> bounds)
	{
		Set<UMLActivity> result = new LinkedHashSet<>();
		Deque<UMLActivity> queue = new ArrayDeque<>();
		queue.add(from);
		while (!queue.isEmpty())
		{
			UMLActivity activity = queue.poll();
			// A bound is recorded but not expanded, and an activity seen before is skipped, so
			// cycles end. Example: for A→B→C with bounds {B}, the result is [A, B].
			if (result.add(activity) && !bounds.contains(activity))
			{
				for (UMLTransition exit : exits(activity))
				{
					queue.add(exit.getTarget());
				}
			}
		}
		return result;
	}

	/**
	 * Where two flows meet: the first activity that both reach and that leads to every other one
	 * they both reach, or null.
	 */
	private static UMLActivity meeting(Set<UMLActivity> first, Set<UMLActivity> second, Set<UMLActivity> bounds)
	{
		// The LinkedHashSet keeps first's reach order, so the earliest common activity that
		// reaches all the others wins. Example: for reaches [X, M, S] and [Y, M, S] with M→S,
		// common is [M, S]; M reaches S, so M is the meeting.
		Set<UMLActivity> common = new LinkedHashSet<>(first);
		common.retainAll(second);
		for (UMLActivity activity : common)
		{
			if (reach(activity, bounds).containsAll(common))
			{
				return activity;
			}
		}
		return null;
	}

	/**
	 * The structuring of one diagram's flow.
	 */
	private static class Flow
	{
		private final String diagram;

		/**
		 * Maps each activity to its original token, in the diagram token's order; loop uses that
		 * order to list a loop's members.
		 */
		private final Map<UMLActivity, Token> tokens = new LinkedHashMap<>();

		/** The loop headers, each with the activities of its loop. */
		private final Map<UMLActivity, Set<UMLActivity>> loops = new HashMap<>();

		/**
		 * Holds the activities already placed; markDone rejects a second placement.
		 */
		private final Set<UMLActivity> done = new HashSet<>();

		/**
		 * Holds the loop headers whose loop is being built, so that reaching a header again inside
		 * its own body emits a plain activity instead of starting the loop again.
		 */
		private final Set<UMLActivity> building = new HashSet<>();

		Flow(String diagram, DiagramToken diagramToken)
		{
			this.diagram = diagram;
			Iterator<Token> iter = diagramToken.iteratorOfTokens();
			while (iter.hasNext())
			{
				Token token = iter.next();
				tokens.put((UMLActivity) token.getElement(), token);
			}
			// Loops are found once, before any sequencing, starting from the start activity.
			findLoops((UMLActivity) diagramToken.getStartToken().getElement(), new HashSet<>(), new HashSet<>());
		}

		/**
		 * Finds the transitions back to an activity on the current path, each of which closes a
		 * loop; the each-time part of a for-each returning to its story is none.
		 */
		private void findLoops(UMLActivity activity, Set<UMLActivity> visited, Set<UMLActivity> path)
		{
			visited.add(activity);
			path.add(activity);
			for (UMLTransition exit : exits(activity))
			{
				UMLActivity target = exit.getTarget();
				UMLTransition eachTime = eachTime(target);
				// A transition back to an activity on the current search path closes a loop. The
				// exception is a for-each story whose each-time part leads back to this activity
				// without passing the story again; that return is the for-each's own iteration.
				if (path.contains(target) && (eachTime == null || !reach(eachTime.getTarget(), Set.of(target)).contains(activity)))
				{
					// Several back edges to one header merge into one member set, which is seeded
					// with the header.
					Set<UMLActivity> loop = loops.computeIfAbsent(target, key -> new HashSet<>(Set.of(key)));
					// the activities that lead back without passing the loop's head
					for (UMLActivity member : tokens.keySet())
					{
						// A self-loop adds only the header. Example: for H→A→B→H, both A and B
						// reach B without passing H, so the members are {H, A, B}.
						if (activity != target && reach(member, Set.of(target)).contains(activity))
						{
							loop.add(member);
						}
					}
				}
				else if (!visited.contains(target))
				{
					findLoops(target, visited, path);
				}
			}
			// Removing the activity on the way back keeps path equal to the current search stack,
			// while visited stays, so each activity is expanded only once.
			path.remove(activity);
		}

		private SequencerException error(UMLActivity activity, String message)
		{
			return new SequencerException("Diagram " + diagram + ", " + activity.getClass().getSimpleName() + " "
				+ activity.getName() + ": " + message);
		}

		private void markDone(UMLActivity activity) throws SequencerException
		{
			if (!done.add(activity))
			{
				throw error(activity, "the flow reaches it in more than one place.");
			}
		}

		/**
		 * The tokens of the flow from the activity on, up to one of the ends (left out) or the last
		 * activity (included).
		 */
		List<Token> sequence(UMLActivity activity, Set<UMLActivity> ends, UMLActivity last) throws SequencerException
		{
			// last joins the bounds that searches and nested parts use, but not ends, so the walk
			// still reaches last and stops after adding it.
			Set<UMLActivity> bounds = last == null ? ends : plus(ends, last);
			List<Token> result = new ArrayList<>();
			while (activity != null && !ends.contains(activity))
			{
				UMLActivity current = activity;
				// building.add fails when this header's loop is already under construction, so
				// inside its own body the header becomes a plain activity token.
				if (loops.containsKey(current) && building.add(current))
				{
					// When the header is itself last, passing ends instead of bounds keeps the
					// header out of the loop's bounds; the walk still stops after the loop because
					// current equals last.
					activity = loop(current, current == last ? ends : bounds, result);
					building.remove(current);
				}
				else
				{
					result.add(activityToken(current, bounds));
					if (current != last)
					{
						activity = follow(current, bounds, result);
					}
				}
				// The walk stops after last, even when loop or follow returned a further activity.
				if (current == last)
				{
					break;
				}
			}
			return result;
		}

		/**
		 * The activity's token; a for-each story's inside a for-each token, and an activity with
		 * exception transitions inside a try block.
		 */
		private Token activityToken(UMLActivity activity, Set<UMLActivity> bounds) throws SequencerException
		{
			// The activity is marked before any nested part is sequenced, so a nested part that
			// reaches it again fails instead of placing it twice.
			markDone(activity);
			Token token = tokens.get(activity);
			if (activity instanceof UMLStoryActivity && ((UMLStoryActivity) activity).isForEach())
			{
				ForEachToken forEach = new ForEachToken((UMLStoryActivity) activity);
				forEach.addToChildren(token, CHILDREN);
				UMLTransition eachTime = eachTime(activity);
				if (eachTime != null)
				{
					// The each-time part stops at the story itself, so its return to the story
					// ends the part.
					addPart(forEach, sequence(eachTime.getTarget(), plus(bounds, activity), null), EACHTIME);
				}
				token = forEach;
			}
			List<UMLTransition> catches = exits(activity, true);
			if (catches.isEmpty())
			{
				return token;
			}
			TryBlockToken tryBlock = new TryBlockToken();
			tryBlock.addToChildren(token, CHILDREN);
			// normal collects everything the normal exits reach. Each handler ends where it joins
			// that flow; without such a meeting it runs to the enclosing bounds.
			Set<UMLActivity> normal = new HashSet<>();
			for (UMLTransition exit : exits(activity, false))
			{
				normal.addAll(reach(exit.getTarget(), bounds));
			}
			for (UMLTransition exit : catches)
			{
				CatchToken catchToken = new CatchToken(exit.getGuard().getExpression());
				UMLActivity meeting = meeting(reach(exit.getTarget(), bounds), normal, bounds);
				addPart(catchToken, sequence(exit.getTarget(), meeting == null ? bounds : plus(bounds, meeting), null), CHILDREN);
				tryBlock.addToChildren(catchToken, EXCEPTION);
			}
			return tryBlock;
		}

		/**
		 * The decision's two transitions: the boolean or success one, then the else or failure one.
		 */
		private UMLTransition[] decision(UMLActivity activity, List<UMLTransition> exits) throws SequencerException
		{
			UMLTransition[] result = new UMLTransition[2];
			for (UMLTransition exit : exits)
			{
				int type = exit.getGuard().getType();
				// A bool or success guard goes to slot 0 and any other guard to slot 1; a second
				// guard of the same kind overwrites the first and then fails the check below.
				result[type == UMLTransitionGuard.BOOL || type == UMLTransitionGuard.SUCCESS ? 0 : 1] = exit;
			}
			if (exits.size() != 2 || result[0] == null || result[1] == null
				|| (result[0].getGuard().getType() == UMLTransitionGuard.BOOL) != (result[1].getGuard().getType() == UMLTransitionGuard.ELSE))
			{
				throw error(activity, "its transitions make no decision.");
			}
			return result;
		}

		private static ConditionToken condition(UMLTransition[] decision, boolean negative)
		{
			UMLTransitionGuard guard = decision[0].getGuard();
			// A success decision uses the text success as its condition.
			return new ConditionToken(guard.getType() == UMLTransitionGuard.BOOL ? guard.getExpression() : "success", negative);
		}

		/**
		 * Adds the if that a decision after the activity makes, and gives the activity where the
		 * flow goes on.
		 */
		private UMLActivity follow(UMLActivity activity, Set<UMLActivity> bounds, List<Token> result) throws SequencerException
		{
			List<UMLTransition> exits = exits(activity, false);
			// One normal exit is plain flow and none ends the walk; each-time and exception exits
			// are already left out.
			if (exits.size() < 2)
			{
				return exits.isEmpty() ? null : exits.get(0).getTarget();
			}
			UMLTransition[] decision = decision(activity, exits);
			UMLActivity positive = decision[0].getTarget();
			UMLActivity negative = decision[1].getTarget();
			Set<UMLActivity> positiveReach = reach(positive, bounds);
			Set<UMLActivity> negativeReach = reach(negative, bounds);
			UMLActivity meeting = meeting(positiveReach, negativeReach, bounds);
			UMLActivity then = positive;
			UMLActivity otherwise = null;
			UMLActivity next = meeting;
			if (meeting == null)
			{
				// the branches never meet: the one that returns, the shorter where both do, is the
				// then part, and the other one goes on here
				boolean positiveReturns = Collections.disjoint(positiveReach, bounds);
				boolean negativeReturns = Collections.disjoint(negativeReach, bounds);
				if (!positiveReturns && !negativeReturns)
				{
					throw error(activity, "its branches never meet.");
				}
				// Example: both branches stay clear of the bounds, the positive one reaching 3
				// activities and the negative one 2, so negative becomes the then part and the
				// flow continues at positive.
				if (!positiveReturns || negativeReturns && negativeReach.size() < positiveReach.size())
				{
					then = negative;
				}
				next = then == positive ? negative : positive;
			}
			else if (positive == meeting)
			{
				then = negative;
			}
			else if (negative != meeting)
			{
				otherwise = negative;
			}
			// Both parts stop at the meeting, and the outer walk continues from there.
			Set<UMLActivity> ends = meeting == null ? bounds : plus(bounds, meeting);
			// The condition is negated exactly when the then part does not start at the positive
			// transition's target.
			IfElseToken ifElse = new IfElseToken(condition(decision, then != positive));
			addPart(ifElse, sequence(then, ends, null), THEN);
			if (otherwise != null)
			{
				addPart(ifElse, sequence(otherwise, ends, null), ELSE);
			}
			result.add(ifElse);
			return next;
		}

		/**
		 * Adds the loop at the header, and gives the activity where the flow goes on after it.
		 */
		private UMLActivity loop(UMLActivity header, Set<UMLActivity> bounds, List<Token> result) throws SequencerException
		{
			Set<UMLActivity> members = loops.get(header);
			// outside stops each exit region's search at the loop members and at the enclosing
			// bounds.
			Set<UMLActivity> outside = new HashSet<>(bounds);
			outside.addAll(members);
			// the loop's exits, the header's first; the test is the one that does not return, or
			// the longest where all do, and each other one must be an early return
			List<UMLActivity> order = new ArrayList<>(List.of(header));
			for (UMLActivity member : tokens.keySet())
			{
				if (members.contains(member) && member != header)
				{
					order.add(member);
				}
			}
			Map<UMLTransition, Set<UMLActivity>> exits = new LinkedHashMap<>();
			for (UMLActivity member : order)
			{
				for (UMLTransition exit : exits(member, false))
				{
					if (!members.contains(exit.getTarget()))
					{
						// Each transition that leaves the loop gets the region it reaches before
						// it returns to the loop or hits a bound, with the loop members removed.
						Set<UMLActivity> region = reach(exit.getTarget(), outside);
						region.removeAll(members);
						exits.put(exit, region);
					}
				}
			}
			UMLTransition test = null;
			for (UMLTransition exit : exits.keySet())
			{
				// The comparison is strictly greater, so on equal rank the earlier exit stays the
				// test, and the header's exits come first.
				if (test == null || rank(exits.get(exit), bounds) > rank(exits.get(test), bounds))
				{
					test = exit;
				}
			}
			if (test == null)
			{
				throw error(header, "its loop has no exit.");
			}
			for (Map.Entry<UMLTransition, Set<UMLActivity>> exit : exits.entrySet())
			{
				// Every other exit must come back without touching the bounds or the test's
				// region.
				if (exit.getKey() != test && (!Collections.disjoint(exit.getValue(), bounds) || !Collections.disjoint(exit.getValue(), exits.get(test))))
				{
					throw error(exit.getKey().getSource(), "it leaves the loop at " + header.getName() + " a second way.");
				}
			}
			UMLActivity testActivity = test.getSource();
			UMLTransition[] decision = decision(testActivity, exits(testActivity, false));
			// stay is the decision's other transition, the one that remains inside the loop.
			UMLTransition stay = decision[0] == test ? decision[1] : decision[0];
			// The condition is negative when staying takes the else or failure transition, so it
			// always reads as the condition for staying in the loop.
			ConditionToken condition = condition(decision, stay == decision[1]);
			Token loop;
			List<Token> body;
			if (testActivity == header && header instanceof UMLNopActivity)
			{
				// the nop stands for the while's test
				markDone(header);
				loop = new WhileToken(condition);
				// The body stops at the header, so the back edge ends it.
				body = sequence(stay.getTarget(), plus(bounds, header), null);
			}
			else if (stay.getTarget() == header)
			{
				loop = new DoWhileToken(condition);
				// The body runs from the header up to and including the test activity.
				body = sequence(header, bounds, testActivity);
			}
			else
			{
				loop = new HeadFirstWhileToken(condition);
				// The first part runs from the header through the test; the rest runs from the
				// stay target back to the header.
				addPart(loop, sequence(header, bounds, testActivity), FIRST);
				body = Collections.emptyList();
				addPart(loop, sequence(stay.getTarget(), plus(bounds, header), null), CHILDREN);
			}
			for (Token token : body)
			{
				loop.addToChildren(token, CHILDREN);
			}
			result.add(loop);
			// The flow resumes where the test leaves the loop.
			return test.getTarget();
		}

		/**
		 * How much an exit looks like the loop's test: one that reaches the flow around the loop
		 * beats one that returns, and a longer one that returns beats a shorter one.
		 */
		private static int rank(Set<UMLActivity> region, Set<UMLActivity> bounds)
		{
			// Example: a region that touches a bound ranks Integer.MAX_VALUE, and a returning
			// region of 5 activities ranks 5.
			return Collections.disjoint(region, bounds) ? region.size() : Integer.MAX_VALUE;
		}
	}
}
