// Stand-in for the host CASE tool: the start activity of an activity diagram.
package de.uni_paderborn.galtarix.uml.behavior;

public class UMLStartActivity extends UMLActivity
{
}
