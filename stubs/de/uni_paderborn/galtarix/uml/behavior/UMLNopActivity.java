// Stand-in for the host CASE tool: an activity that does nothing, used as a junction.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLNopActivity extends UMLActivity
{
}
