/*
 * Holds the settings of one wild rank: its rank, how many cards count, whether it is enabled,
 * which destination it is limited to, and its name category; nested enums supply the display text.
 * Instances compare through a packed hash of all five fields and clone as a plain field copy.
 * Serialization writes a version number ahead of the default fields and reads it back before them,
 * passing it to setCurrentVersion.
 */
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("serial")
public class WildRank implements Cloneable, Serializable {
    
    final static long serialVersionUID = 2318;
    
    public enum Dest {
        ANY, UPPER, LOWER, HAND;
        @Override
        public String toString() {
            switch (this) {
            case ANY:
                return "Any dest ";
            case UPPER:
                return "Upper ";
            case LOWER:
                return "Lower ";
            case HAND:
                return "Hand ";
            }
            return " ";
        }
        public String toTitleString() {
            switch (this) {
            case ANY:
                return "Any";
            case UPPER:
                return "Upper";
            case LOWER:
                return "Lower";
            case HAND:
                return "Hand";
            }
            return " ";
        }
    }
    
    public enum Name {
        WILDS, FREES, JOKERS;
        @Override
        public String toString() {
            switch (this) {
            case WILDS:
                return "Wilds";
            case FREES:
                return "Frees";
            case JOKERS:
                return "Jokers";
            }
            return " ";
        }
    }
    
    
    /**
     * version is transient, so it travels in the stream only through the explicit writeInt in
     * writeObject.
     */
    private transient int version = 1; // current version #
    public static transient int MIN_COUNT = 1;
    public static transient int MAX_COUNT = 11;
    
    private Name name;
    private int rank;
    private int count;
    private Dest dest;
    private boolean enabled = true;
    
    public WildRank(int rank, int count, boolean enabled, Name name) {
        init(rank, count, enabled, Dest.ANY, name);
    }
    
    public WildRank(int rank, int count, boolean enabled, Dest dest, Name name) {
        init(rank, count, enabled, dest, name);
    }
    
    private void init(int rank, int count, boolean enabled, Dest dest, Name name) {
        this.rank = rank;
        this.count = count;
        this.enabled = enabled;
        this.dest = dest;
        this.name = name;
    }
    
    
    @Override
    public int hashCode() {
        // Packs the fields into separate ranges: rank below 32, name ordinal times 32, dest
        // ordinal times 256, enabled times 8192 and count times 16384. Example: rank 5, FREES,
        // UPPER, enabled, count 2 gives 5 + 32 + 256 + 8192 + 32768 = 41253. With ranks under 32,
        // two instances hash equally only when every field matches.
        return (rank + 
                name.ordinal() * 32 + 
                dest.ordinal() * 256 + 
                (enabled ? 1 : 0) * 8192 + 
                count * 16384);
    }
    
    @Override 
    public boolean equals(Object o) {
        // The cast comes first, so an argument of another type throws ClassCastException rather
        // than returning false. Equality is decided by comparing hashCode values.
        WildRank that = (WildRank) o;
        if (this == that) return true;
        if (that == null) return false;
        if (this.hashCode() == that.hashCode()) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    public Object clone() {
        WildRank rank;
        try {
            // All fields are primitives or enums, so the shallow copy from Object.clone shares no
            // mutable state. The class implements Cloneable, so the catch branch returning null is
            // not reached.
            rank = (WildRank) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        return rank;
    }
    
    public Name getName() {
        return name;
    }
    public void setName(Name n) {
        this.name = n;
    }
    public boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public int getRank() {
        return rank;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
    public int getCount() {
        // A disabled wild counts as zero; getCountWhenEnabled returns the stored count regardless
        // of the flag.
        if (enabled) {
            return count;
        } else {
            return 0;
        }
    }
    public int getCountWhenEnabled() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public Dest getDest() {
        return dest;
    }
    public void setDest(Dest dest) {
        this.dest = dest;
    }
    public boolean isRequiredRow(int r) {
        // ANY never requires a row; each other dest requires only its own row: 2 for UPPER, 4 for
        // LOWER and 5 for HAND.
        if ((r == 2 && dest == Dest.UPPER) ||
                (r == 4 && dest == Dest.LOWER) ||
                (r == 5 && dest == Dest.HAND)) {
            return true;
        }
        return false;
    }
    
    
    
    private synchronized void writeObject(ObjectOutputStream stream) throws IOException {
        // The version is written before the default fields, so readObject must read it back before
        // calling defaultReadObject to keep the stream order.
        stream.writeInt(version);
        stream.defaultWriteObject();
    }

    private synchronized void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        int ver = stream.readInt();   
        stream.defaultReadObject();
        this.setCurrentVersion(ver);
    }
    
    private void setCurrentVersion(int loadVersion) {
    }
}
