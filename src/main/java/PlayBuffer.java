/**
 * One play: its PlayType and up to three markers, S (source), D (destination)
 * and R (card returned to the hand).
 */
public class PlayBuffer {

	public static final int MAX_MARKERS = 3;

	protected PlayType pt = null;
	protected Marker[] markers = new Marker[MAX_MARKERS];
	protected int markerCount = 0;
	protected Obviousness obviousness = Obviousness.PLAYABLE;
	protected boolean complete = false;
	protected int returnHandCol = 0;

	public PlayBuffer() { }

	/**
	 * A copy with markers of its own.
	 */
	public PlayBuffer(PlayBuffer pb) {
		pt = pb.pt;
		obviousness = pb.obviousness;
		complete = pb.complete;
		returnHandCol = pb.returnHandCol;
		for (int i = 0; i < pb.markerCount; i++) {
			Marker m = pb.markers[i];
			addMarker(new Marker(m.row(), m.col(), m.index()));
		}
	}

	public void setBuffer(PlayType pt, boolean complete, Obviousness obviousness, Marker... newMarkers) {
		this.pt = pt;
		this.complete = complete;
		this.obviousness = obviousness;
		markers = new Marker[MAX_MARKERS];
		markerCount = 0;
		for (Marker m : newMarkers) {
			addMarker(m);
		}
	}

	public int markerCount() { return markerCount; }

	/**
	 * @return the marker at i, or null past the markers set
	 */
	public Marker getMarker(int i) {
		return i < markerCount ? markers[i] : null;
	}

	public void addMarker(Marker m) {
		markers[markerCount++] = m;
	}

	/**
	 * Drops the last marker.
	 */
	public void removeMarker() {
		if (markerCount > 0) {
			markers[--markerCount] = null;
		}
	}

	public boolean isComplete() { return complete; }
	public void setComplete(boolean complete) { this.complete = complete; }

	public PlayType getPT() { return pt; }

	public Obviousness obviousness() { return obviousness; }
	public void setObviousness(Obviousness obviousness) { this.obviousness = obviousness; }

	public int getReturnHandCol() { return returnHandCol; }
	public void setReturnHandCol(int col) { returnHandCol = col; }

	public String playString() {
		String s = (pt == null ? "none" : pt.getClass().getName()) + ":";
		for (int i = 0; i < markerCount; i++) {
			s += " " + markers[i];
		}
		return s;
	}

	public String toString() {
		return "PlayBuffer " + playString() + " " + obviousness + (complete ? " complete" : "");
	}
}
