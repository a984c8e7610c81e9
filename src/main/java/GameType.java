/*
 * Holds the settings of a card layout: suit and rank counts, upper and lower column counts, a hand
 * row of slots, three wild ranks, rule flags and per-column arrays. Loading and saving use one
 * stream layout, an int version followed by the serialized object, and every loader reads through
 * openGameTypeStream so its class filter applies before any object is read. Column and hand sizes
 * change through query and apply pairs that share one private routine per direction. A change to
 * the upper column count then resizes the favors array through recreateFavors. clone and
 * readObject both start the play type list empty because that list is not serialized.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class GameType implements Cloneable, Serializable, Comparable<GameType> {
 /**
  * Java serialization checks this value against saved files, so changing it makes existing game
  * type files fail to load with an InvalidClassException.
  */
 static final long serialVersionUID = 464L;
  
  /**
   * Written as a leading int by saveAs and replaced by the int read back in the loaders, so the
   * header value wins over the serialized field.
   */
  private int version = 1;
  /**
   * These limits are static, so they are not serialized whatever the transient marker says, and
   * every instance shares them.
   */
  static public transient int MIN_HOP_UPPER_COLS = 1;
  static public transient int MAX_HOP_UPPER_COLS = 15;
  static public transient int MIN_HOP_LOWER_COLS = 2;
  static public transient int MAX_HOP_LOWER_COLS = 15;
  /**
   * Worked out once at class initialization: 2 + 1 = 3 here and 15 + 15 = 30 below; later changes
   * to the parts do not update them.
   */
  static public transient int MIN_HOP_WALK_COLS = 
    MIN_HOP_LOWER_COLS + MIN_HOP_UPPER_COLS;
  static public transient int MAX_HOP_WALK_COLS = 
    MAX_HOP_LOWER_COLS + MAX_HOP_UPPER_COLS;
  static public transient int MAX_HAND_RANKS = 3;
  static public transient int MAX_HAND_STD_RANKS = 2;
  static public transient int MAX_HAND_WILD_RANKS = 1;
  static public transient int MAX_HAND_SLOTS = 11;
  static public transient int MAX_STD_RANKS = 18;
  static public transient int MAX_WILD_RANKS = 3;
  static public transient int DEFAULT_HOP_RANKS = 13;
  /**
   * Share of walk columns plus hand ranks that the upper row may fill, used by both walk column
   * routines; with 10 walk columns and 1 hand rank the limit is 11 * 0.44 = 4.84.
   */
  static public transient float DEFAULT_MAX_HOP_UPPER_PERCENT = 0.44f;
  static public transient int JACK = 21;
  
  /**
   * Resolves name relative to the parent frame's class; a null parent frame or null name raises
   * NullPointerException, which shows a message box and returns null, and a missing resource also
   * returns null.
   */
  static public GameType createFromResourceName(String name) {
    InputStream is = null;
    try {
      is = BwServices.getParentFrame().getClass().getResourceAsStream(name);
    } catch (NullPointerException e) {
      BwServices.serviceBox(BwServices.getParentFrame(), 
        "GameType.createFromResourceName()","null pointer!");
      return null;
    }
    if (is == null) return null; // no such resource
    return GameType.createFromInputStream(is);
  }
  
  /**
   * Returns null on any read error after showing it in a message box; the finally block closes is
   * whether or not reading succeeded, and the filename stays whatever was serialized.
   */
  static public GameType createFromInputStream(InputStream is) {
    GameType gt = null;
    ObjectInputStream ois = null;
    // Grows as reading proceeds so the reported message shows how far the load got.
    String s = "GameType.createFromFileName() ";  // tracing
    try {
      ois = openGameTypeStream(is);
      s += " oos ";  // tracing

      gt = createFromObjectInputStream(ois);
    } catch (IOException e) {
      BwServices.serviceBox(BwServices.getParentFrame(), s, e.toString());
    } finally { try { is.close(); } catch (IOException x) { BwServices.trace(s + x.toString()); }}
    return gt;
  } // end of createFromInputStream()

  /**
   * The ObjectInputStream constructor reads the stream header at once, so data that is not a
   * serialized stream fails here; the filter must be set before the first readObject.
   */
  private static ObjectInputStream openGameTypeStream(InputStream is)
      throws IOException {
    ObjectInputStream ois = new ObjectInputStream(is);
    ois.setObjectInputFilter(GameType::checkGameTypeClass);
    return ois;
  }

  // game type files hold only the program's own classes, primitives,
  // arrays and core java.lang / java.util types
  private static ObjectInputFilter.Status checkGameTypeClass(
      ObjectInputFilter.FilterInfo info) {
    // serialClass is null for checks that only concern depth, references or array length;
    // UNDECIDED leaves those to any other filter.
    Class<?> c = info.serialClass();
    if (c == null) return ObjectInputFilter.Status.UNDECIDED;
    while (c.isArray()) c = c.getComponentType();
    // Arrays are unwrapped first, so int[] and boolean[] pass here while String[] is judged by the
    // package of String.
    if (c.isPrimitive()) return ObjectInputFilter.Status.ALLOWED;
    // The file declares no package, so GameType's package is the empty string and any class in the
    // unnamed package, such as nested types of WildRank, passes.
    String pkg = packageOf(c.getName());
    // Only exact matches count: java.util.concurrent yields a different string and is rejected.
    if (pkg.equals(packageOf(GameType.class.getName()))
        || pkg.equals("java.lang") || pkg.equals("java.util"))
      return ObjectInputFilter.Status.ALLOWED;
    // A rejected class makes readObject throw InvalidClassException, which the loaders catch as an
    // IOException and return null.
    return ObjectInputFilter.Status.REJECTED;
  }

  /**
   * "java.util.ArrayList" gives "java.util"; a name with no dot, such as "GameType", gives "".
   */
  private static String packageOf(String className) {
    int dot = className.lastIndexOf('.');
    return dot < 0 ? "" : className.substring(0, dot);
  }
  
  /**
   * Reads in the same order saveAs writes, the int first and the object second, then closes ois,
   * which also closes the wrapped stream.
   */
  private static GameType createFromObjectInputStream(ObjectInputStream ois) {
    GameType gt = null;
    String s = "GameType.createFromObjectInputStream() ";  // tracing
    try {
      if (ois != null) {
        int ver = ois.readInt();
        
        s += "ver =" + Integer.toString(ver) + " "; // tracing
        
        gt = (GameType) ois.readObject();
        s += " filename = " + gt.filename() + " ";  // tracing

        ois.close();
        s += " - done "; // tracing

        // Done after the object is read so the header int replaces the version the object carried.
        gt.setCurrentVersion(ver);
      }
    } catch (IOException e) {
      BwServices.serviceBox(BwServices.getParentFrame(), s, e.toString());
    } catch (ClassNotFoundException e) {
        BwServices.serviceBox(BwServices.getParentFrame(),s,e.toString());
    }
    return gt;  
  }
  
  /**
   * The stored filename comes from the file itself, not from the object; for example a file named
   * basic plus GAMETYPE_EXT loads with filename "basic". Every failure is traced and gives null.
   */
  static public GameType createFromFile(File file) {
    ObjectInputStream in = null;
    FileInputStream fin = null;
    GameType gt = null;
    String s = "GameType.createFromFile() ";
    String rootName = file.getName();
    if (rootName.endsWith(BwServices.GAMETYPE_EXT)) 
      rootName = rootName.substring(0,
        rootName.length()-BwServices.GAMETYPE_EXT.length());
    
    try {
      in = openGameTypeStream(fin = new FileInputStream(file));
      int ver = in.readInt();
      gt = (GameType)in.readObject();
      in.close();
      gt.setFilename(rootName);
      gt.setCurrentVersion(ver);
    } catch(FileNotFoundException e) {
      BwServices.trace(s + e.toString());
    } catch(IOException e) {
      BwServices.trace(s + e.toString());
    } catch (ClassNotFoundException e) {
      BwServices.trace(s + e.toString());
    } finally { try { if (fin != null) fin.close(); } catch (IOException x) { BwServices.trace(s + x.toString()); }}
    return gt;
  } // end of createFromFile()

/**
 * Path is user path + d + filename + extension, with d joined through its toString;
 * FileOutputStream replaces any existing file. Returns true only after both writes and the close
 * succeed.
 */
public boolean saveAs(BwServices.Dir d, String filename) {
  boolean ret = false;
    File file = new File(BwServices.getUserPath() + d + 
      filename + BwServices.GAMETYPE_EXT);
  ObjectOutputStream out = null;  // stream to send to file
  FileOutputStream fout = null;
  String s = "GameType.saveAs(" + name() +  ") ";
  try {
    out = new ObjectOutputStream(fout = new FileOutputStream(file));
    // Same order the loaders read: version int, then the object; playTypes is transient and not
    // written.
    out.writeInt(version);
    out.writeObject(this);
    out.close();
    // Set after writeObject, so the saved object carries the filename held before this call;
    // createFromFile replaces it with the file's own name on load.
    this.filename = filename;
    ret = true;
  } catch (FileNotFoundException e) { 
    BwServices.trace(s + e.toString());
  } catch (IOException e) {
    BwServices.trace(s + e.toString());
  } finally { try { if (fout != null) fout.close(); } catch (IOException x) { BwServices.trace(s + x.toString()); }}
  return ret;
}
  
  
  public GameType() {
    // Field initializers run first, so suits goes from 4 to 5 here.
    this.clearAllValues();
  }
  
  /**
   * Resets every setting except version and lowestStdRanksWithRoyals; favors becomes an empty
   * array so recreateFavors later grows it from length 0.
   */
  public void clearAllValues() {
    suits = 5;
    wilds = new WildRank(BwDealer.FIRST_WILD_RANK, suits, false, WildRank.Name.WILDS);
    frees = new WildRank(BwDealer.FIRST_WILD_RANK + 1, suits, false, WildRank.Name.FREES);
    jokers = new WildRank(BwDealer.FIRST_SPIN_RANK, suits, false, WildRank.Name.JOKERS);
    redistStackSizes = new int[0];
    favors = new boolean[0];
    requiredOpeningFavors = 0;
    description = "";
    filename = "";
    name = "";
    slidesUpperToLower = false;
    slidesLowerToLower = false;
    upperAscend = false;
    lowerAscend = false;
    slidesLowerToUpper = false;
    slidesUpperToUpper = false;
    fileFromLower = false;
    fileFromUpper = false;
    liveFromLower = false;
    liveFromUpper = false;
    coaxingLower = false;
    coaxingUpper = false;
    highTrump = false;
    trump = false;
    liveFromHand = false;
    redist = false;
    redistCols = 0;
    handRanks = 0;
    handSlots = 0;
    lowerCols = 0;
    upperCols = 0;
    ranks = 0;
    cards = 0;
    playTypes = new ArrayList<PlayType>();
  }
  
  @Override
  public Object clone() {
    try {
      // super.clone copies fields shallowly; the wild ranks and arrays are then copied so edits to
      // the clone do not reach this object, while immutable strings stay shared.
      GameType gt = (GameType)super.clone();
      if (wilds != null) gt.wilds = (WildRank) wilds.clone();
      if (frees != null) gt.frees = (WildRank) frees.clone();
      if (jokers != null) gt.jokers = (WildRank) jokers.clone();
      if (favors != null) gt.favors = favors.clone();
      if (redistStackSizes != null) gt.redistStackSizes = redistStackSizes.clone();
      // The clone starts with no play types rather than sharing this list.
      gt.playTypes = new ArrayList<PlayType>();
      return gt;
    } catch (CloneNotSupportedException e) {
      BwServices.trace("GameType.clone() " + e.toString());
      return null;
    }
  }
  
  @Override
  public int compareTo(GameType that) {
    // Orders by filename ignoring case, while equals compares filename with case and many other
    // fields, so a result of 0 does not imply equals.
    return this.filename().compareToIgnoreCase(that.filename());
  }
  
  @Override
  public int hashCode() {
    // Uses only filename; objects that are equal have equal filenames, so this agrees with equals.
    return this.filename.hashCode();
  }
  
  @Override
  public boolean equals(Object o) {
    GameType that = (GameType) o;
    if (this == that) return true;
    // Casting null succeeds, so a null argument reaches this test and yields false.
    if (that == null) return false;
    
    // Compares every setting except cards, lowestStdRanksWithRoyals, version and the play types.
    boolean ret = 
      that.name().equals(name) &&
      that.filename().equals(filename) &&
      that.description().equals(description) &&
      that.liveFromUpper() == liveFromUpper &&
      that.liveFromLower() == liveFromLower &&
      that.fileFromUpper() == fileFromUpper &&
      that.fileFromLower() == fileFromLower &&
      that.lowerAscending() == lowerAscend &&
      that.upperAscending() == upperAscend &&
      that.slidesUpperToLower() == slidesUpperToLower &&
      that.slidesLowerToLower() == slidesLowerToLower &&
      that.slidesUpperToUpper() == slidesUpperToUpper &&
      that.slidesLowerToUpper() == slidesLowerToUpper &&
      that.handToLower() == liveFromHand &&
      that.trump() == trump &&
      that.highTrump() == highTrump &&
      that.coaxingUpper() == coaxingUpper &&
      that.coaxingLower() == coaxingLower &&
      that.redist == redist &&
      that.ranks() == ranks &&
      that.upperCols() == upperCols &&
      that.lowerCols() == lowerCols &&
      that.redistCols == redistCols &&
      that.handRanks() == handRanks &&
      that.handSlots() == handSlots &&
      that.suits() == suits &&
      Arrays.equals(that.redistStackSizes, redistStackSizes) &&
      Arrays.equals(that.favors(), favors) &&
      that.requiredOpeningFavors() == requiredOpeningFavors &&
      (that.wilds == null ?  
        wilds == null : that.wilds.equals(wilds)) &&
      (that.frees == null ?  
        frees == null : that.frees.equals(frees)) &&
      (that.jokers == null ?  
        jokers == null : that.jokers.equals(jokers));
    
    return ret;
  }
  
  public String name() { return name;}
  public void setName(String newName) {
    name = newName; 
    // Null is stored as "", so name() returns a String that equals and createGameTitle can use.
    if (newName == null) name = "";
  }

  public String description() { return description;}
  public void setDescription(String newDescrip) {description = newDescrip;}

  public String filename() {return filename;}
  public void setFilename(String fname) {filename = fname; }
  
  public boolean liveFromUpper() { return liveFromUpper; }
  public void setLiveFromUpper(boolean b) {liveFromUpper = b; }
  public boolean liveFromLower() { return liveFromLower; }
  public void setLiveFromLower(boolean b) {liveFromLower = b; }
  
  public boolean fileFromUpper() { return fileFromUpper; }
  public void setFileFromUpper(boolean b) {fileFromUpper = b; }
  public boolean fileFromLower() { return fileFromLower; }
  public void setFileFromLower(boolean b) {fileFromLower = b; }
  
  public boolean lowerAscending() { return lowerAscend; }
  public void setLowerAscending(boolean b) {
    lowerAscend = b;
  }
  public boolean upperAscending() { return upperAscend; }
  public void setUpperAscending(boolean b) {
    upperAscend = b;
  }

  public boolean slidesLowerToLower() { return slidesLowerToLower; }
  public void setSlidesLowerToLower(boolean b) { slidesLowerToLower = b; }
  public boolean slidesUpperToLower() { return slidesUpperToLower; }
  public void setSlidesUpperToLower(boolean b) { slidesUpperToLower = b; }
  public boolean slidesLowerToUpper() { return slidesLowerToUpper; }
  public void setSlidesLowerToUpper(boolean b) { slidesLowerToUpper = b; }
  public boolean slidesUpperToUpper() { return slidesUpperToUpper; }
  public void setSlidesUpperToUpper(boolean b) { slidesUpperToUpper = b; }

  /**
   * Reads and writes the liveFromHand field, which equals and hand() use under that name.
   */
  public boolean handToLower() { return liveFromHand; }
  public void setHandToLower(boolean b) { liveFromHand = b; }
  
  public boolean trump() { return trump; }
  public void setTrump(boolean b) { trump = b; }
  
  public boolean highTrump() { return highTrump; }
  public void setHighTrump(boolean b) { highTrump = b; }

  public boolean coaxingLower() { return coaxingLower; }
  public void setCoaxingLower(boolean b) { coaxingLower = b; }
  public boolean coaxingUpper() { return coaxingUpper; }
  public void setCoaxingUpper(boolean b) { coaxingUpper = b; }
  
  public int requiredOpeningFavors() { return requiredOpeningFavors; }
  public void setRequiredOpeningFavors(int i) { requiredOpeningFavors = i; }
  
  /**
   * Returns the live array; writes through it change this object.
   */
  public boolean[] favors() { return favors; }
  public void setFavors(boolean[] ba) { favors = ba;}
  /**
   * Zero-based index, while favorByCol takes a one-based column.
   */
  public boolean favor(int i) { return favors[i]; }
  public void setFavor(int i, boolean b) { favors[i] = b; }

  public boolean redist() { return redist; }
  public void setRedist(boolean b) { redist = b; }
  
  public int redistCols() { return redistCols; }
  public void setRedistCols(int i) { redistCols = i; }
  
  public int[] redistStackSizes() { return redistStackSizes;  }
  public void setRedistStackSizes(int[] ia) {redistStackSizes = ia;}
 
  
  public int suits() {return suits;}
  public void setSuits(int i) { suits= i; }
  public int cards() {return cards;}
  public void setCards(int n) { cards = n; }
  public int ranks() {return ranks;}
  public void setRanks(int n) { ranks = n;}
  public int upperCols() {return upperCols;}
  public void setUpperCols(int n) { upperCols = n;}
  public int lowerCols() { return lowerCols; }
  public void setLowerCols(int n) { lowerCols = n;}
  public int handSlots() { return handSlots; }
  public void setHandSlots(int n) { handSlots = n;}
  public int handRanks() { return handRanks; }
  public void setHandRanks(int n) { handRanks = n;}
  /**
   * Sets both counts directly, with none of the limit checks the query methods apply.
   */
  public void setHandRanksSlots(int ranks, int slots) { 
    this.handRanks = ranks;
    this.handSlots = slots; 
  }
  public int lowestStdRanksWithRoyals() { return lowestStdRanksWithRoyals; }
  public void setLowestStdRanksWithRoyals(int n ) { 
    lowestStdRanksWithRoyals = n; 
  }
  
  // playtype methods
  public void addPlayType(PlayType pt) {playTypes.add(pt); }
  /**
   * Returns the live list, so callers' changes affect this object.
   */
  public ArrayList<PlayType> getPlayTypes() { return playTypes; }
  /**
   * removeAll on the list itself empties it.
   */
  public void removeAllPlayTypes() {playTypes.removeAll(playTypes); }

  // boolean methods
  public boolean slidesToLower() {
    // Non-short-circuit | gives the same result as || here because both sides are plain fields.
    return slidesLowerToLower | slidesUpperToLower;
  }
 
  public boolean slidesBothToLower() {
    return slidesLowerToLower & slidesUpperToLower;
  }
 
  /**
   * The hand row counts as in use when any of these flags is set; handToUpper checks the subset
   * that feeds the upper row.
   */
  public boolean hand() {
    return liveFromHand | trump | highTrump | coaxingLower | coaxingUpper;
  }
  public boolean handToUpper() {
    return trump | highTrump | coaxingUpper;
  }
  
  // count methods
  public int walkCols() {return upperCols + lowerCols; }
  public int activeHandSlots() {
    // handSlots is kept even while the hand is off; for example 5 slots with every hand flag false
    // gives 0 here and in cardCountUsingColumns.
    return hand() ? handSlots : 0;
  }
  public int handSlotsAvailable() {
    // With handSlots 5 this gives 11 - 5 = 6.
    return MAX_HAND_SLOTS - handSlots();
  }

  public boolean isWild(int rank) {
    // Any rank above KING_RANK counts as wild, whether or not one of the three wild ranks uses
    // that number.
    return rank > BwDealer.KING_RANK;
  }
  public boolean hasWilds() {
    if (wilds.getCount() + frees.getCount() + jokers.getCount() > 0)
      return true;
    else 
      return false;
  }
  
  /**
   * Checked in the order wilds, frees, jokers, so if two share a rank number the first wins; null
   * when none matches.
   */
  public WildRank getWild(int rank) {
    if  (rank == wilds.getRank()) return wilds;
    if  (rank == frees.getRank()) return frees;
    if  (rank == jokers.getRank()) return jokers;
    return null;
  }
 
  public WildRank.Dest getAssignedDest(int rank) {
    WildRank wild = getWild(rank);
    // A rank that is not wild falls back to ANY.
    WildRank.Dest dest = WildRank.Dest.ANY;
    if (wild != null) dest = wild.getDest();
    return dest;
  }
  
  /**
   * Counts wild ranks holding at least one card; counts of 2, 0 and 1 give 2.
   */
  public int wildRankCount() {
    return
      (wilds.getCount() > 0 ? 1 : 0) +
      (frees.getCount() > 0 ? 1 : 0) +
      (jokers.getCount() > 0 ? 1 : 0);  
  }
  
  public int stdRankCount() {
    // ranks includes wild ranks, so 15 ranks with 2 wild ranks gives 13 standard ranks.
    return ranks - wildRankCount();
  }
  
  public int wildCardCount() {
    return
      wilds.getCount() + 
      frees.getCount() + 
      jokers.getCount();
  }
  
  public int wildHandRankCount() {
    // Counts a wild rank only if it has cards and its destination is HAND.
    return
      (wilds.getCount() > 0  && wilds.getDest() == WildRank.Dest.HAND ? 1 : 0) +
      (frees.getCount() > 0 && frees.getDest() == WildRank.Dest.HAND ? 1 : 0) +
      (jokers.getCount() > 0 && jokers.getDest() == WildRank.Dest.HAND ? 1 : 0);  
  }
  
  public int wildHandCardCount() {
    // A HAND rank with count 0 adds 0, so no separate count check is needed.
    return
      (wilds.getDest() == WildRank.Dest.HAND ? wilds.getCount(): 0) +
      (frees.getDest() == WildRank.Dest.HAND ? frees.getCount() : 0) +
      (jokers.getDest() == WildRank.Dest.HAND ? jokers.getCount() : 0);
    
  }
  
  public int stdHandRankCount() {
    return handRanks - wildHandRankCount();
  }
  
  public int stdHandCardCount() {
    // Each standard hand rank supplies one card per suit: 2 hand ranks with 1 wild hand rank and 5
    // suits give 1 * 5 = 5.
    return stdHandRankCount() * suits;
  }
  
  
  /**
   * With the default threshold 11, 13 standard ranks have royals and 10 do not.
   */
  public boolean hasRoyals() {return lowestStdRanksWithRoyals <= stdRankCount();}

  /**
   * With royals the top standard rank is KING_RANK; otherwise ranks are numbered up to the
   * standard rank count.
   */
  public int highestStdRank() {return hasRoyals() ? BwDealer.KING_RANK : stdRankCount();}
  
  public int highestNumberedRank() {
    // Removes the ROYAL_RANKS royal ranks from the numbered count when royals are present.
    return stdRankCount() - (hasRoyals() ? BwDealer.ROYAL_RANKS : 0);
  }
  
  public boolean hasRedist() {return redist;}
  /**
   * One-based: column 1 reads index 0.
   */
  public int upperColStackSize(int i) {return redistStackSizes[i-1]; }
  public void setUpperColStackSize(int i, int n) { redistStackSizes[i-1] = n; }

  /**
   * Favors exist only with coaxingUpper, and recreateFavors does nothing without it.
   */
  public boolean hasFavors() {return coaxingUpper;}
  public boolean favorByCol(int i) {return favors[i-1]; } 
  public void setFavorByCol(int i, boolean b) { favors[i-1] = b;} 
  
  /**
   * Passing true counts set entries and false counts unset ones; the two results sum to
   * favors.length.
   */
  public int favorsSelected(boolean b) {
    int ret = 0;
    for (int i=0; i < favors.length; i++)
      if (favors[i] == b) ret++;
    return ret;
  }
  
  /**
   * Rows 1 and 2 are the upper row, 3 and 4 the lower row, and 5 the hand row, as rowColumns maps
   * them.
   */
  public int rows() {return hand() ? 5 : 4;}

  protected int rowColumns(int row) {
    switch (row) {
    case 1: case 2:
      return upperCols(); 
    case 3: case 4:
      return lowerCols(); 
    case 5: 
      return handSlots(); 
    default :
      return 0;
    }
  }
  
  public int highestColumnCount() {
    int col1 = upperCols();
    int col3 = lowerCols();
    int col5 = handSlots();
    // Picks the largest of the three counts, including handSlots even when the hand is off; upper
    // 3, lower 5 and hand 6 give 6.
    return col1 > col3 ? col1 > col5 ? col1 : col5 : col3 > col5 ? col3 : col5;
  }
  
  /**
   * board is indexed [row][column] with columns from 1, so board[1] needs at least upperCols + 1
   * entries; a null board gives false.
   */
  public boolean isRowOneClear(GuiCardStack[][] board) {
    if (board != null) {
      for (int i = 1; i <=  upperCols(); i++)
        if (board[1][i].size() > 0) return false;
      return true;
    }
    return false;
  }
  
  /**
   * Only checks; ranks is not changed. The floor is 1 + 2 + wild hand ranks and the ceiling is 18
   * + wild ranks: ranks 13 with -11 gives 2, below 3, so false; ranks 17 with +2 and one wild rank
   * gives 19, which is allowed.
   */
  public boolean queryAddRanks(int addRanks) {
    if (addRanks == 0) return true;
    if (addRanks < 0) {   // decrement
      if (ranks + addRanks >= MIN_HOP_UPPER_COLS + MIN_HOP_LOWER_COLS + 
        wildHandRankCount()) 
        return true;
    } else if (addRanks > 0)  { // increment
      if (ranks + addRanks <= MAX_STD_RANKS + wildRankCount()) 
        return true;
    }
    return false;
  }

  /**
   * Moves exactly one column between the rows whatever the size of addsub, keeping walkCols
   * unchanged; negative moves one from upper to lower, positive the reverse.
   */
  public boolean spinUpperLower(int addsub) {
    if (addsub == 0) return false;
    if (addsub < 0) {   // decrement
      if (upperCols > MIN_HOP_UPPER_COLS && lowerCols < MAX_HOP_LOWER_COLS) {
        upperCols--;
        lowerCols++;
        recreateFavors(upperCols);
        return true;
      }
    } else  {   // increment
      if (upperCols < MAX_HOP_UPPER_COLS && lowerCols > MIN_HOP_LOWER_COLS) {
        upperCols++;
        lowerCols--;
        recreateFavors(upperCols);
        return true;
      }
    }
    return false;
  }

/**
 * checks whether the walk columns can grow (or shrink, if negative)
 * by the requested amount, but does NOT update upper or lower columns
 * @param cols number of walk columns to add
 * @return if there is room for adjustment in the amount requested
 */
  public boolean queryAddWalkCols(int cols) { 
    return queryUpdateAddWalkCols(cols, false);
  }
    
  
  public void addWalkCols(int cols) { 
    // The result is dropped; when the request cannot be met nothing changes, because the fields
    // are written only after the loop finishes.
    queryUpdateAddWalkCols(cols, true);
  }
  
  // returns true if the walk columns can grow by the requested amount;
  // if upUp parm is true, it also updates upper and lower columns
  private boolean queryUpdateAddWalkCols(int cols, boolean upUp) {
    if (cols < 0) return queryUpdateRemoveWalkCols(-cols, upUp);
    int upper = upperCols();
    int lower = lowerCols();
    // walkCols() and handRanks() read the fields, not the locals, so the threshold stays fixed for
    // the whole loop. Upper 2, lower 4, 1 hand rank, add 2: the limit is 7 * 0.44 = 3.08; upper
    // rises to 3 because 3 < 3.08, then 4 is not below it, so lower rises to 5.
    while(cols > 0)
      if (upper + 1 < (walkCols() + handRanks()) * 
          DEFAULT_MAX_HOP_UPPER_PERCENT && upper < MAX_HOP_UPPER_COLS) {
        upper++;
        cols--;
      } else if (lower < MAX_HOP_LOWER_COLS) {
        lower++;
        cols--;
      } else if (upper < MAX_HOP_UPPER_COLS) {
        upper++;
        cols--;
      } else  return false;
    
    // A false return exits earlier inside the loop, so fields change only when every requested
    // column fits.
    if (upUp) {
      lowerCols = lower;
      upperCols = upper;
      recreateFavors(upperCols);
    }
    return true;
    } // end of queryUpdateAddWalkCols()
  
  
/**
 * decreases upper and lower columns
 * returns false if there are not enough units to decrease by requested amount
 * but does NOT update upper or lower columns accordingly
 * @param cols number of walk columns to remove
 * @return if the requested decrease can currently be done
 */
  public boolean queryRemoveWalkCols(int cols) { 
  return queryUpdateRemoveWalkCols(cols, false);
}

/**
 * decreases upper and lower columns
 * and also updates upper and lower columns accordingly
 * @param cols number of walk columns to remove
 */
  public void removeWalkCols(int cols) { 
    queryUpdateRemoveWalkCols(cols, true);
  }
  
  private boolean queryUpdateRemoveWalkCols(int cols, boolean downDown) {
    int upper = upperCols();
    int lower = lowerCols();
    
      // Upper 3, lower 5, 1 hand rank, remove 2: the limit is 9 * 0.44 = 3.96; 4 is not below it,
      // so upper drops to 2, then 3 is below it and lower is above its minimum, so lower drops to
      // 4.
      while(cols > 0)
        if (upper + 1 < (walkCols() + handRanks()) *
            DEFAULT_MAX_HOP_UPPER_PERCENT 
                && lower > MIN_HOP_LOWER_COLS) {
          lower--;
          cols--;
        } else if (upper > MIN_HOP_UPPER_COLS) {
          upper--;
          cols--;
        }  else if (lower > MIN_HOP_LOWER_COLS){
          lower--;
          cols--;
      } else  return false;
    
    // Reached only when every requested column was removed; otherwise the locals are discarded.
    if (downDown) {
      upperCols = upper;
      lowerCols = lower;
      recreateFavors(upperCols);
    }
    return true;
    } // end of queryUpdateRemoveWalkCols()
  
  // resizes the favors array to newCount, keeping existing entries
  public boolean[] recreateFavors(int newCount) {
    // Growing pads with false and shrinking drops trailing entries; the current array is returned
    // either way.
    if (hasFavors()) {
      if (newCount != favors.length) {
        boolean[] newFavors = new boolean[newCount];
        for (int i = 0; i < newCount && i < favors.length;i++)
          newFavors[i] = favors[i];
        if (newCount < favors.length)
          if (requiredOpeningFavors > 0) requiredOpeningFavors--;
        favors = newFavors;
      }
    }
    return favors;
  }
 
  /**
   * Any positive amount takes the add path, so mixed signs are handled there. A hand rank gained
   * takes a walk column away and a hand rank lost gives one back, but only if handRanks actually
   * changed.
   */
  public void addColsHandRanksSlots(boolean isWild, int ranks, int slots) {
    int hRanks = handRanks();
    if (ranks > 0 || slots > 0)
      addHandRanksSlots(isWild, ranks, slots);
    else
      removeHandRanksSlots(isWild, - ranks,
        - slots); // positive subtrahends
    if (hRanks != handRanks()) addWalkCols(- ranks);
  }
  
  public boolean queryColsAddHandRanksSlots(boolean isWild, int ranks, int slots) {
    // Both checks must pass; the walk column check uses the negated rank change, matching
    // addColsHandRanksSlots.
    if (queryAddHandRanksSlots(isWild, ranks, slots) && queryAddWalkCols(- ranks)) return true;
    return false;
  }


  public void addHandRanksSlots(boolean isWild, int ranks, int slots) {
    // a wild rank added beside standard hand ranks adds one rank
    // and one suit of slots less
    if (ranks != 0 && isWild) {
      // Applies only when standard hand ranks already exist. With 5 suits, 2 standard hand ranks,
      // ranks 1 and slots 7, slots becomes 2 and ranks 0, so handRanks is unchanged and no walk
      // column moves.
      if (handRanks > wildHandRankCount()) {
        slots = slots > suits ?  slots - suits : 0;
        ranks--;
    } }
    this.handRanks += ranks;
    this.handSlots += slots;
  }

  public boolean queryAddHandRanksSlots(
    boolean isWild, int ranks, int slots) {
    // Negative amounts go to the remove check with their signs flipped.
    if (ranks < 0 || slots < 0) 
      return queryRemoveHandRanksSlots(isWild, - ranks, - slots);
   int ranksAvail = 0;
   int slotsAvail = 0;
   
   // Wild room is 1 rank and 11 slots less wild hand cards; standard room is 2 ranks less standard
   // hand ranks and 11 less all hand slots. With 1 standard rank and 5 slots, adding 1 rank and 5
   // slots fits since 1 >= 1 and 6 >= 5.
   if (isWild) {
     ranksAvail = MAX_HAND_WILD_RANKS - wildHandRankCount();
     slotsAvail = MAX_HAND_SLOTS - wildHandCardCount();
   } else {
     ranksAvail = MAX_HAND_STD_RANKS - stdHandRankCount();
     slotsAvail = MAX_HAND_SLOTS - handSlots();
   }
   
    if (ranksAvail >= ranks && slotsAvail >= slots) return true;
    else return false;
  }
  
  public void removeHandRanksSlots(boolean isWild, int ranks, int slots) {
    // while the hand is in use, removing everything still leaves
    // one rank and one suit of slots
    if (hand() &&  handRanks - ranks == 0 && handSlots - slots == 0) {
      ranks--;
      slots -= suits;
    }
    handRanks -= ranks;
    handSlots -= slots;
  }
  
  public boolean queryRemoveHandRanksSlots(
    boolean isWild, int ranks, int slots) {
    int ranksAvail = 0;
    int slotsAvail = 0;
    // Wild removal may take only what wild hand ranks hold; standard removal may take the rest of
    // the hand.
    if (isWild) {
      ranksAvail = wildHandRankCount();
      slotsAvail = wildHandCardCount();
    } else {
      ranksAvail = handRanks - wildHandRankCount();
      slotsAvail = handSlots - wildHandCardCount();
    }
    if (ranksAvail >= ranks && slotsAvail >= slots) return true;
    else return false;
  }
  
  public int cardCountUsingColumns() { 
    // Upper 3, lower 5 and 5 suits give 40; with the hand in use and 6 slots, 46.
    return (upperCols + lowerCols)* suits  + (activeHandSlots());
  }
  
  public void setCardCountUsingColumns() { 
    // cards changes only when this or setCards is called, not when columns change.
    this.setCards(cardCountUsingColumns());
  }
  
  /**
   * A set name is returned unchanged. Otherwise the title is built from the counts: upper 3, lower
   * 5 and no hand give "Custom 35", and upper 10 gives "Custom 10-5". With a hand whose slots
   * differ from suits, the slot count is appended with no dash.
   */
  public String createGameTitle() {
    GameType gameType = this;
    String title = gameType.name();
    if (!"".equals(title)) return title;
    title = "Custom ";
    if (gameType.hand()) {
      if (gameType.handSlots() != gameType.suits())
        title += gameType.upperCols() + "" + gameType.lowerCols()
          + gameType.activeHandSlots();
      else title += (gameType.upperCols() > 9 || gameType.lowerCols() > 9
        ? gameType.upperCols() + "-" + gameType.lowerCols()
        : gameType.upperCols() + "" + gameType.lowerCols());
    } else {
      String s = (gameType.upperCols() > 9 || gameType.lowerCols() > 9)
        ? "-" : "";
      title += gameType.upperCols() + s + gameType.lowerCols();
    }
    String div = ", ";
    // Frees are not included in the title.
    if (gameType.wilds.getCount() > 0)
      title += div + wildsTitleString(gameType.wilds);
    if (gameType.jokers.getCount() > 0)
      title += div + wildsTitleString(gameType.jokers);
    if (gameType.upperAscending())
      title += div + "upperAscend";
    if (gameType.handToLower())
      title += div+"handToLower";
    // highTrump is reported only when trump is set.
    if (gameType.trump()) {
      title += div+"handToUpper";
      if (gameType.highTrump())
        title += div+"highTrump";
      else
        title += div+"noHighTrump";
    }
    // Both slide flags on add nothing, one off names the missing one, and both off give
    // "noSlides"; so upper 3 and lower 5 with no flags give "Custom 35, noSlides".
    if (gameType.slidesToLower()) {
      if (!gameType.slidesLowerToLower())
        title += div+"noSlidesLowerToLower";
      else if (!gameType.slidesUpperToLower())
        title += div+"noSlidesUpperToLower";
    } else {
      title += div+"noSlides";
    }
    return title;
  }
  
  public String wildsTitleString(WildRank wilds) {
      // The parameter hides the wilds field, so this works for any of the three wild ranks; the
      // result is "w/", the count, the name, "To" and the destination's title string.
      String title = "w/" + wilds.getCount() +
        wilds.getName().toString() + "To";
      title += wilds.getDest().toTitleString(); 
    return title;
  }
  
  // the play types are not saved: a loaded game type starts with none
  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Restores every non-transient field; playTypes is transient and would stay null without the
    // next line.
    in.defaultReadObject();
    playTypes = new ArrayList<PlayType>();
  }

  private void setCurrentVersion(int loadVersion) {
    // Called only by the loaders after the object is read.
    version = loadVersion;
  }
  
  /**
   * The key for compareTo and hashCode; for files loaded with createFromFile it is the name
   * without the extension.
   */
  private String filename;

  private int suits = 4;
  private int cards;
  /**
   * Includes wild ranks that have cards; stdRankCount subtracts them.
   */
  private int ranks;
  private int upperCols;
  private int lowerCols;
  /**
   * Kept even while the hand is off; activeHandSlots reports 0 in that case.
   */
  private int handSlots;
  private int handRanks;
  private int redistCols;
  
  private int lowestStdRanksWithRoyals = 11;
  /**
   * Each holds a rank number, a card count and a destination, all read by the wild counting
   * methods.
   */
  public WildRank wilds;
  public WildRank frees;
  public WildRank jokers;
  
  private boolean liveFromUpper;
  private boolean liveFromLower;
  private boolean fileFromUpper;
  private boolean fileFromLower;
  private boolean lowerAscend;
  private boolean upperAscend;
  private boolean slidesLowerToLower;
  private boolean slidesUpperToLower;
  private boolean slidesUpperToUpper;
  private boolean slidesLowerToUpper;
  private boolean liveFromHand;
  private boolean trump;
  private boolean highTrump;
  private boolean coaxingUpper;
  private boolean coaxingLower;
  private boolean redist;
  
  /**
   * When coaxingUpper is set, recreateFavors keeps one entry per upper column, indexed from 0 or
   * by column from 1.
   */
  private boolean[] favors;
  private int requiredOpeningFavors;
    
  /**
   * Indexed by column from 1 through upperColStackSize.
   */
  private int[] redistStackSizes;
  
  private String name;
  private String description;
  /**
   * Not serialized; readObject and clone each supply a new empty list.
   */
  private transient ArrayList<PlayType> playTypes;
  
}
