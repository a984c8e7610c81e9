import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

//********
//* This is our main program 'settings' class where user-applied variables are stored.
//********
public class BwSettings implements Serializable {
	/**
	 * Saved files carry this value; if it changes, reading an older file fails with an IOException
	 * and load() falls back to defaults.
	 */
	private static final long serialVersionUID = 35854597L;
	/**
	 * Transient, so it is not part of the serialized object; save() writes it as a separate int
	 * ahead of the object.
	 */
	private transient int version = 1;
	private static transient String filename = BwServices.Dir.SETTINGS + "settings.bws";
	
	BooleanSetting frameIsMaxed = new BooleanSetting(true);	// else is normal
	ObjectSetting frameRectangle = new ObjectSetting(new Rectangle(50, 50, 850, 650));
	IntSetting animPixelsPerSecond = new IntSetting(1200);
	IntSetting animTimerIntervalMs = new IntSetting(22);	
	DoubleSetting preferredCardSizer = new DoubleSetting(1.0);	
	IntSetting createGameListSelection = new IntSetting(0);
	BooleanSetting introTextDone = new BooleanSetting(false);

	private BwSettings() {
	}

	//****
	//* This method attempts to read our settings file from the user path.
	//* If not found, we'll generate settings with default values.
	//* The settings are then saved back to disk and returned.
	//****
	static public BwSettings load() {
		BwSettings bws = null;
		ObjectInputStream	in = null;
		FileInputStream fin = null;
		String s = "BwSettings.load() ";
		
		// attempt to read the settings file-
	   try {
		   in = new ObjectInputStream( fin = new FileInputStream(new File(BwServices.getUserPath()+filename)));
		   // The leading int written by save() must be consumed before readObject, or the object
		   // read would start at the wrong stream position. Its value is not checked.
		   in.readInt();
		   bws = (BwSettings)in.readObject();
		   in.close();
		   
		} catch (FileNotFoundException e) {	 // settings file doesn't exist, so go with defaults-
	    	BwServices.trace(s + e.toString());
		} catch (IOException e) {
	    	BwServices.trace(s + e.toString());
		} catch (ClassNotFoundException e) {
	    	BwServices.trace(s + e.toString());
		} finally { try { if( fin!=null ) fin.close(); } catch (IOException e) { BwServices.trace(s + e.toString()); }}
		// A missing file, a read error or an unknown class all leave bws null, so each gives
		// defaults.
		if( bws==null ) { // if we have no settings, need to initalize with defaults-
			bws = new BwSettings();
		}
		// Saving right after loading creates the file on first run and rewrites it in the current
		// format.
		BwSettings.save(bws);
		
		return( bws );
	}

	
	//****
	//* Here we will save settings to disk using our built-in Serializable stuff from
	//* the Java library.
	//****
	static public void save( BwSettings bws ) {
		if( bws==null ) {
			BwServices.trace("BwSettings.save(null) doesn't save");
			return;
		}
		ObjectOutputStream out = null;
		FileOutputStream fout = null;
		String s = "BwSettings.save() ";
		
	   // The settings directory must exist before FileOutputStream opens the file inside it.
	   BwServices.getDirectory(BwServices.Dir.SETTINGS); // created on demand
	   try {
		   // File layout is the version int followed by the object, the same order load() reads
		   // them in.
		   out = new ObjectOutputStream( fout = new FileOutputStream(new File(BwServices.getUserPath()+filename)));
		   out.writeInt(bws.version);
		   out.writeObject(bws);
		   out.close();
		   
		} catch (FileNotFoundException e) {
	    	BwServices.trace(s + e.toString());
		} catch (IOException e) {
	    	BwServices.trace(s + e.toString());
		} finally { try { if( fout!=null ) fout.close(); } catch (IOException e) { BwServices.trace(s + e.toString()); }}
	}
}
