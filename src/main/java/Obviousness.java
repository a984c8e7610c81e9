/**
 * How obvious a play is, used to set markers automatically.
 */
public enum Obviousness {
	AUTO, NOBRAINER, DECLAREDPLAYABLE, UNIQUELYPLAYABLE, STILLSOURCE, PLAYABLE
}
