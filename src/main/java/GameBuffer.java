/*
 * Keeps the ordered list of plays with a cursor for stepping back and forth through them. The
 * cursor runs from -1 (before the first play) to size-1, and every add, remove or clear moves it
 * to the last play.
 */
import java.util.ArrayList;

public class GameBuffer {

	// index of the current play, zero-based; -1 when there is none
	protected ArrayList<PlayBuffer> gameBuffer = new ArrayList<PlayBuffer>();
	protected int index = -1;

	public GameBuffer() { }

	public int getIndex() { return index; }
	public void setIndex(int i) { index = i; }

	public int size() {
		return gameBuffer.size();
	}

	public PlayBuffer getPlay(int index) {
		if ((index > -1) && (index < gameBuffer.size())) {
			return gameBuffer.get(index); // e.g. current index is 12, returns 12
		} else {
			return null;
		}
	}

	public PlayBuffer getCurrentPlay() {
		return getPlay(index);
	}

	public boolean hasNextPlay() {
		if (index < gameBuffer.size() - 1) { return true;}
		return false;
	}

	public boolean hasPreviousPlay() {
		if (index > -1) { return true;}
		return false;
	}

	/**
	 * Advances the cursor first and then returns that play; at the last play it returns null and
	 * leaves the cursor alone.
	 */
	public PlayBuffer getNextPlay() {
		if (index < gameBuffer.size() - 1) {
			return gameBuffer.get(++index);
		}
		return null;
	}

	/**
	 * Returns the play at the cursor and then steps back, so at index 2 it returns play 2 and
	 * leaves the cursor at 1.
	 */
	public PlayBuffer getPreviousPlay() {
		PlayBuffer ret = getCurrentPlay();
		if (index > -1) {index--;}
		return ret;
	}

	public void addPlay(PlayBuffer pb) {
		gameBuffer.add(pb);
		setIndexToLast();
	}

	public void removePlay(PlayBuffer pb) {
		gameBuffer.remove(pb);
		setIndexToLast();
	}

	public void removePlay(int index) {
		gameBuffer.remove(index);
		setIndexToLast();
	}

	public void clear() {
		gameBuffer.clear();
		setIndexToLast();
	}

	public void setIndexToLast() {
		index = gameBuffer.size() - 1;
	}
}
