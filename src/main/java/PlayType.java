import java.util.List;

/**
 * A kind of play: finds its legal plays on the board, makes them and takes them back.
 */
public interface PlayType {

	List<PlayBuffer> getLegalPlays();

	boolean makeThePlay(PlayBuffer pb);

	boolean makeReversePlay(PlayBuffer pb);
}
