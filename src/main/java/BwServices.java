/*
 * Central static helper for a Swing game program. init must run first: it works out the root data
 * path from where the class was loaded, sets the user and data paths to that value, and loads the
 * settings. The other methods rely on those static paths and on the stored parent frame. Dir
 * values turn into relative folder strings that are appended to a root path to build files and
 * directories. Other methods load and scale images, list resources from a class directory or a
 * jar, copy objects, write text files, and report problems by tracing and by showing them in a
 * text pane on the parent frame.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.ReplicateScaleFilter;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class BwServices {
  /**
   * Each constant's toString gives a relative folder string ending in a slash, which callers
   * append directly to a root path. SETTINGS and USER give the same folder. NULL gives null, which
   * string concatenation turns into the text "null".
   */
  public enum Dir { NULL, CARDS, GRAPHICS, SETTINGS, STD, USER, DOC;
    public String toString() {
      switch (this) {
      case CARDS:
        return "75/";
      case GRAPHICS:
        return "gfx/";
      case SETTINGS:
        return "user/";
      case STD:
        return "std/";
      case USER:
        return "user/";
      case DOC:
        return "doc/";
      default:
        return null;
      }
    }
  }

  /**
   * Set by init and used by serviceBox, getImage, scaleImage and getDataJarFileList, so those need
   * init to have run first.
   */
  private static JFrame parentFrame = null;
  public  static BwSettings settings = null;

  /**
   * Set to true only when init reads the code source path without an exception. It gates
   * getDirectory, getUserFileList, getImage, writeToFile and the file output of trace.
   */
  private static boolean fileSystemAccess = false;
  private static String dataJar = "BwPlayer.jar";
  /**
   * Decoded location of the loaded class. It is empty when running from a jar or when lookup
   * fails, which makes every built path relative to the working directory.
   */
  private static String rootDataPath = "";
  private static boolean inJar = false;
  /**
   * Both this and userPath are given rootDataPath's value at the end of init.
   */
  private static String dataPath;
  private static String userPath; // user data dir, not read/only
  private static String traceFileName = "trace.txt";
  private static boolean traceToFile = false;
  private static boolean traceIsOn = false;

  /**
   * Created on the first serviceBox call with a non-null frame, then reused and only shown or
   * hidden after that.
   */
  private static JScrollPane messagePane = null;
  private static JTextArea messageText = null;

  public static String GAMETYPE_EXT = ".bgt";    // game type
  public static String SAVEDGAME_EXT = ".bwg";   // game saves
  public static String WALKTHROUGH_EXT = ".bwt"; // walkthrough saves

  public static ExtFilter gameTypeFilter = new ExtFilter(GAMETYPE_EXT);
  public static ExtFilter savedGameFilter = new ExtFilter(SAVEDGAME_EXT);
  public static ExtFilter walkThroughFilter = new ExtFilter(WALKTHROUGH_EXT);
  /**
   * Accepts either save extension, so one file chooser can list both kinds of save.
   */
  public static ExtFilter savesFilter = new ExtFilter(SAVEDGAME_EXT,WALKTHROUGH_EXT);

  /**
   * The serviceBox call with a null message only builds and shows the pane; clearServiceBox then
   * hides it until a real message arrives.
   */
  public static void init( JFrame f ) {
    parentFrame = f;
    serviceBox( parentFrame, "init", null );
    clearServiceBox();

    dataPath = "";
    userPath = dataPath;
    try {
      // For a class directory this yields a path such as "/work/proj/bin/". Decoding turns escapes
      // such as %20 back into spaces.
      rootDataPath =
        BwServices.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        rootDataPath = URLDecoder.decode(rootDataPath, "UTF-8");
      if (rootDataPath.endsWith(".jar")) { // running in jar
        rootDataPath = "";
        inJar = true;
      }
      // Reached only if neither lookup nor decode threw, so file access stays off after either
      // failure.
      fileSystemAccess = true;


    } catch (SecurityException se) {
      serviceBox( f, "BwServices.init() fs access", se.getMessage());
      rootDataPath = "";
    } catch (UnsupportedEncodingException uee) {
      serviceBox( f, "BwServices.init() encoding", uee.getMessage());
      rootDataPath = "";
    }
    // if debugging in a classpath dir, not in jar file - remove the bin/
    if (!inJar) {
      // Example: "/work/proj/bin/" has length 15; cutting 4 characters gives "/work/proj/", which
      // drops "bin/" but keeps the trailing slash.
      if (rootDataPath.endsWith( "/bin/" ))
         rootDataPath = rootDataPath.substring( 0,rootDataPath.length()-4);
    }
    userPath = rootDataPath;
    dataPath = rootDataPath;

    trace("rootDataPath: " + rootDataPath + " userPath: " + userPath + " dataPath: " + dataPath);

    // Settings are loaded only after all three paths have been assigned.
    settings = BwSettings.load();
    // Makes disabled formatted text fields draw their text in black.
    UIManager.put("FormattedTextField.inactiveForeground", Color.BLACK);
  }


  /**
   * Fills userPath+destDir with the files found under srcDir, but only when that directory exists
   * and holds no files. Progress is gathered in sb, which the finally block traces.
   */
  private static void initDataDir( Dir srcDir, Dir destDir ) {
    String sb = "initDataDir(" + srcDir + ", " + destDir + ") ";
    trace("start " + sb);
    try {

      File outDir = new File(userPath + destDir);
      String srcPath = "";

      // mkdir creates only the last path level; the second exists check catches a failure.
      if (!outDir.exists()) outDir.mkdir();
      if (!outDir.exists())
        { serviceBox( parentFrame, sb, "cannot create data directory: " + outDir); return; }

      File [] files = null;

      try { files = outDir.listFiles( new ExtFilter() ); }
      catch (Exception x) {
        serviceBox( parentFrame, sb, "dirlist exception: " + x.getMessage() ); }

      sb += " outDir=" + outDir + " has " + files.length + " files";
      // Even one existing file skips the whole copy, so files already in the directory are not
      // overwritten.
      if (files.length > 0) return;  // not empty, don't copy
      // get full names of files in jarfile in the requested directory
      ArrayList<String> names = getDataJarFileList(srcDir, null);

      URL url = null;
      for (String name : names) {
        url = null;
        // A malformed URL ends the whole copy, not just this entry.
        try { url = new URL( dataPath + name); sb += " url:" + url + " "; }
        catch (MalformedURLException mue) { sb += " " + name + " " + mue.getMessage(); return; }

        InputStream inStr = null;
        try { inStr = url.openStream(); }
        catch (IOException x) { sb += x.getMessage();  }

        // An unopenable source is skipped; no stream needs closing because the try that closes it
        // has not begun.
        if (inStr == null) { sb += " inStr=null "; continue; }

        sb += " inStr=ok ";
        try {
          // create corresponding name for file in empty outdir for write
          srcPath = userPath + name.replaceFirst(srcDir.toString(),destDir.toString());
          sb += " outStr:" + srcPath;
          OutputStream outStr = new FileOutputStream( srcPath );
        sb += " outStr=ok ";

        try {
          byte[] buf = new byte[ 4*1024 ];
          int b;
          int totalbyte = 0;
          // read returns the count of bytes it filled, up to 4096, and -1 at end of stream; only
          // that many bytes are written each pass.
          while ((b = inStr.read( buf)) != -1 )
            { outStr.write( buf, 0, b ); totalbyte += b; }
          sb += "(" + totalbyte + " bytes read) ";
        } catch (IOException x) {
          sb += x.getMessage();
          serviceBox( parentFrame, "initDoc()",
             name + " exception: " + x.getMessage());
        } finally { try { outStr.close(); } catch (IOException x) { sb += x.getMessage(); }}
      } catch (FileNotFoundException fnf)
          { sb += fnf.getMessage(); serviceBox( parentFrame, "initDoc()",
                  name + " exception: " + fnf.getMessage()); }
          finally { try { inStr.close(); } catch (IOException x) { sb += x.getMessage(); }}
        }
      } finally {
        trace("end " + sb);
      }
  }

  public static String getUserPath() { return userPath; }

  public static void setTraceToFile( boolean v ) { traceToFile = v; }

  /**
   * Prints only when traceIsOn is true. When traceToFile is also set and file access is on, each
   * message is appended on a new line of trace.txt under rootDataPath.
   */
  public static void trace(String msg) {
    if (traceIsOn) {
      System.out.println(msg);
      if (fileSystemAccess) {
        if (traceToFile)
          writeToFile( rootDataPath + traceFileName, msg, true, true); }
    }
  }

  /**
   * If the folder resolves to a file: URL, this returns the plain names of every entry in that
   * directory without filtering. Otherwise it reads the resource as a jar stream and returns full
   * entry names that start with the folder prefix and pass ext. d is dereferenced when building s,
   * so it must not be null.
   */
  public static ArrayList<String> getDataJarFileList( Dir d, ExtFilter ext ) {
    ArrayList<String> names = new ArrayList<String>();
    String sb = "getJarFileList() " + ((d==null) ? "nullDir" : d.toString())
                                                   + " " +
                ((ext==null) ? "nullExt" : ext.exts) + " ... ";
    trace("start " + sb);

    // Both choices give the same string after init, because dataPath equals rootDataPath.
    String s = inJar ? dataPath + d.toString()
                     : rootDataPath + d.toString();
    URL url = BwServices.class.getResource(s);
    trace("   dir=" + s + " " + ((url == null) ? "null url" : url.toString()));
    // A file: URL means the folder is a real directory on disk, which can be listed directly.
    if (url != null && "file".equals(url.getProtocol())) { // find files in classpath dir
      try {
        File dir = new File(url.toURI());
        for (File f : dir.listFiles())
          names.add(f.getName());
      } catch (URISyntaxException e) {
         trace(e.toString());
      }
      trace("  returning list of " + names.size() + " names");
      return(names);
    }

    InputStream is = null;
    JarInputStream jis = null;
   try {
     is = parentFrame.getClass().getClassLoader().getResourceAsStream( s);
     // A missing resource gives an empty list rather than null.
     if (is == null) { trace(" null inputStream"); return names; }
     jis = new JarInputStream( is);
     trace(sb + " " + ((is == null) ? "is=null " : "is ok ")
              + " " + ((jis == null) ? "jis=null " : "jis ok "));

    JarEntry e;
    while ((e = jis.getNextJarEntry()) != null) {
      String fileName = e.getName();
      // Jar entry names are full paths, so the folder string works as a prefix test; e.g.
      // "std/x.bgt" passes for STD.
      if ((d != null) && !fileName.startsWith(d.toString()))
        { trace("  fileName " + fileName + " failed.  d=" + d.toString()); continue; }
      // The filter is asked with a null directory because jar entries have no File parent.
      if ((ext != null) && !ext.accept( null,fileName)) continue;
      names.add(fileName);
      trace("  fileName " + fileName + " succeeded.  d=" + d.toString());
    }
    trace("  jarEntry == null");
    jis.close();
    is.close();
     } catch (IOException ioe) { trace(sb + ioe.getMessage()); }

  sb += " " + Integer.toString( names.size()) + " Files: ";
  for (String fn : names) sb += fn + "... ";
    trace("getJarFileList() Files: " + sb);

  return names;
  }


  /**
   * @return directory File or null if unable to determine
   */
  public static File getDirectory( Dir dirType ) {
    if (!fileSystemAccess) return null;

    File dir = null;
    String s;
    // for read-only directories use the GBGE dir,
    // for writeable use userPath dir
    if (   dirType.equals(Dir.STD)
        || dirType.equals(Dir.USER)
        || dirType.equals(Dir.DOC))
      s = userPath;
    else
      s = rootDataPath;

    s += dirType.toString();
    dir = new File( s);
    if (!dir.exists()) dir.mkdir();
    if (!dir.exists()) return null;
    return dir;
  }

  /**
   * get the actual root dir or the user dir as per boolean
   */
  static File getDirectory( Dir dirType, boolean useUserDir ) {
    if (!fileSystemAccess) return null;

    File dir = null;
    String s;

    if (useUserDir) s = userPath;
    else s = dataPath;

    s += dirType.toString();
    dir = new File( s);
    trace("getDirectory() for " + s);
    if (!dir.exists()) dir.mkdir();
    if (!dir.exists()) return null;
    return dir;
  }

  /**
   * @return  the list of named files in the indicated directory
   */
  public static File [] getUserFileList( Dir dirType, ExtFilter ext  ) {
    if (!fileSystemAccess) return null;

    File [] files = null;
    File dir = getDirectory( dirType );
    if (dir == null)
      serviceBox( parentFrame, "BwServices.getFileList()",
          "dir failure: " + dirType.toString() + ", " + ext.exts);
    else {
      try { files = dir.listFiles( ext ); }
      catch (Exception x) {
        serviceBox( parentFrame,
            "getFileList()", "exception " + x.getMessage());
      }
    }
    return files;
  }

  /**
   * USER, DOC, CARDS and GRAPHICS are placed under userPath and the rest under rootDataPath, which
   * splits the types differently from getDirectory. Nothing is checked or created here.
   */
  public static File getFile( Dir dirType, String fname ) {
    if (dirType.equals(Dir.USER) || dirType.equals(Dir.DOC)
        || dirType.equals(Dir.CARDS) || dirType.equals(Dir.GRAPHICS))
      return new File( userPath + dirType.toString() + fname);
    else
      return new File( rootDataPath + dirType.toString() + fname);
  }

  public static boolean deleteFile( Dir dirType, String fname ) {
    return getFile( dirType, fname).delete();
  }

  /**
   * The extension is appended as given: ("game", ".bwg") names "game.bwg".
   */
  public static boolean deleteFile( Dir dirType, String fname, String extension ) {
    return getFile( dirType, fname + extension).delete();
  }

  /**
   * @param dirType  dir type
   * @param name  file name
   * @return true if a file with that type and name exists
   */
  public static boolean fileExists( Dir dirType, String name ) {
    File f = getFile( dirType, name);
    return f.exists();
  }

  /**
   * @param dirType  dir type
   * @param name  file name
   * @return true if the specified fname can be used to open a file
   */
  public static boolean isValidFileName( Dir dirType, String name ) {
    if (BwServices.fileExists( dirType, name))
      return true;
    File f = BwServices.getFile( dirType, name);

    boolean fOk = true;
    try {
      if (f.createNewFile())
        f.delete();
    } catch (IOException e) { fOk = false; }
    return fOk;
  }

public static Image getImage( Dir dirType, String name) {
    if (!fileSystemAccess) return null;
    Image i = null; String m = null;

    String serviceBoxMsg = rootDataPath + dirType.toString() + name;
    File f = getFile( dirType, name);
    // The resource is looked up through the frame's class; when it is not found, the image is read
    // from the File built by getFile.
    URL url = parentFrame.getClass().getResource( serviceBoxMsg);

    try {
      // m and serviceBoxMsg start out equal; any text appended later makes them differ, which the
      // check below treats as a problem to report.
      if (url == null)
        { m = serviceBoxMsg = "getImage(" + f + " as file) "; i = ImageIO.read(f); }
      else
        { m = serviceBoxMsg = "getImage(" + url.toString() + " as url) "; i = ImageIO.read(url); }

      // ImageIO.read returns null when no installed reader understands the data.
      if (i == null) serviceBoxMsg += "NULL image ";
      else if (i.getHeight(parentFrame) < 1) serviceBoxMsg += "invalid image";
    }
    catch (SecurityException se) { serviceBoxMsg += se.getMessage(); }
    catch (IOException ie) { serviceBoxMsg += ie.getMessage(); }

    // Unchanged text means the image loaded with a usable height, so no message is shown.
    if (!serviceBoxMsg.equals(m)) {
        serviceBoxMsg += "\n rootDataPath=" + rootDataPath
                      + "\n file=" + f
                      + ((url != null) ? "\n url=" + url.toString() : "");
        serviceBox(parentFrame, "getImage()", serviceBoxMsg);
    }

    return i;
  }

  /**
   * get the image file then scale it
   * @param dirType
   * @param name
   * @param percent
   * @return the scaled image
   */
  public static Image getImageScaled( Dir dirType, String name, float percent) {
    Image image = getImage( dirType, name);

    // Factors within about one percent of 1, such as 0.995, return the original image unscaled.
    if ((percent > 0.99) && (percent < 1.01))
      return image;  // x1 multiplier, no resize
    return scaleImage( image, percent);
  }

  /**
   * Waits for the image to load fully, because getWidth and getHeight return -1 until the size is
   * known. It then scales by duplicating or dropping pixels. Example: 200x100 at 0.5 gives 100x50,
   * and the int cast truncates, so 0.333 of 100 gives 33. Returns null for a null image or if the
   * wait is interrupted.
   */
  public static Image scaleImage( Image image, double percent) {
    Image bi = null;
    if (image == null) return null;

    MediaTracker media = new MediaTracker( parentFrame);
    media.addImage( image, 0);
    try { media.waitForID( 0); } catch (InterruptedException e) { return null; }

    int width = (int) (image.getWidth( parentFrame) * percent);
    int height = (int) (image.getHeight( parentFrame) * percent);

    ImageFilter replicate = new ReplicateScaleFilter(width,height);
    ImageProducer prod = new FilteredImageSource(
                                  image.getSource(), replicate);
    bi = parentFrame.createImage( prod);
    return bi;
  }

  public static ArrayList<ImageIcon>  scaleImageArray(
      ArrayList<ImageIcon> in, double percent)
  {
    ArrayList<ImageIcon> scaled = new ArrayList<ImageIcon>();
    for (ImageIcon i : in) {

    }
    return scaled;
  }

  /**
   * copyData(null) allocates a new raster holding a copy of the pixels; the color model and its
   * alpha-premultiplied flag are reused for the copy.
   */
  public BufferedImage imageCopy(BufferedImage bi)
  {
    ColorModel cm = bi.getColorModel();
    boolean isAlphaPremult = cm.isAlphaPremultiplied();
    WritableRaster raster = bi.copyData(null);
    return new BufferedImage(cm, raster, isAlphaPremult, null);
  }
  /**
   * Copies by serializing into memory and reading back, so every object in the graph must be
   * Serializable. Any failure prints the stack trace and returns null.
   */
  public static Object deepCopy(Object oldObj) {
    ObjectOutputStream oos = null;
    ObjectInputStream ois = null;
    try {
      ByteArrayOutputStream bos =
      new ByteArrayOutputStream();
      oos = new ObjectOutputStream(bos);
      // serialize and pass the object
      oos.writeObject(oldObj);
      oos.flush();
      ByteArrayInputStream bin =
      new ByteArrayInputStream(bos.toByteArray());
      ois = new ObjectInputStream(bin);
      // return the new object
      return ois.readObject();
    } catch(Exception e) {
      e.printStackTrace();
    return null;
    }
  }

  /**
   * @return the parentFrame
   */
  public static JFrame getParentFrame() {
    return parentFrame;
  }

  /**
   * Always traces the message. With a non-null frame it shows the shared green text pane and
   * appends a separator line with the title followed by the message. With a null frame it opens a
   * modal information dialog instead.
   */
  public static void serviceBox(JFrame f, String title,String msg ) {
    trace("sb(" + title + "): " + msg);
    if (f != null) {
      if (messagePane == null) {
        messageText = new JTextArea( 20,80);
        messageText.setLineWrap(true);
        messageText.setBackground( Color.GREEN);
        messagePane = new JScrollPane( messageText,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        messagePane.setSize( messagePane.getPreferredSize());
        messagePane.setBackground( Color.GREEN.brighter());
        messagePane.setBounds(50, 50, 650, 550);
        // The pane is added to the stored parentFrame, not to f.
        parentFrame.getContentPane().add( messagePane);
        messageText.append( "GSOD:");
      }
      if (!messagePane.isVisible()) messagePane.setVisible( true);
      // A null or empty message only makes the pane visible and adds no text.
      if ((msg== null) || msg.isEmpty()) return;
      messageText.append( "\n----------------------------------------" + title);
      messageText.append( "\n" + msg);
    }
    else
      JOptionPane.showMessageDialog(f, msg, title,
          JOptionPane.INFORMATION_MESSAGE, null);
  }

  /**
   * Only hides the pane; the text already appended is kept for the next time it is shown.
   */
  public static void clearServiceBox() {
    if (messagePane != null) messagePane.setVisible( false);
  }

  /**
   * Returns false when file access is off or any write fails. writeBytes writes only the low byte
   * of each char, so characters above 255 are not kept intact.
   */
  public static boolean writeToFile(
      String fileName, String dataLine, boolean isAppendMode, boolean isNewline)
  {
    if (!fileSystemAccess) return false;

    // The platform line separator is placed before the text, so each appended line starts on a
    // fresh line.
    if (isNewline) dataLine = (String.format( "%n") + dataLine);
    DataOutputStream out = null;
    try {
      if (isAppendMode) {
        out = new DataOutputStream( new FileOutputStream( fileName, true));
      } else {
        out = new DataOutputStream( new FileOutputStream( new File( fileName)));
      }
      out.writeBytes( dataLine);
      out.close();
      return true;
    } catch (FileNotFoundException e) { return false;
    } catch (IOException e) { return false; }
  }

  /**
   * Stretches the whole source to exactly width by height into a new ARGB image; aspect ratio is
   * not preserved.
   */
  public static BufferedImage resize( BufferedImage image, int width, int height ) {
      BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics2D = bi.createGraphics();
      graphics2D.drawImage(image, 0, 0,width,height, null);
      graphics2D.dispose();
      return bi;
  }

  /**
   * parse jar file for files
   * @param jar
   * @param packageName
   * @return list of files
   * @throws Exception
   */
  private static List getClassesFromJARFile( String jar, String packageName)
      throws Exception {
    // Walks every entry of the jar file and passes each one to extractClassFromJar. A failure to
    // open the jar is rethrown as an Exception that keeps the cause.
    List classes = new List();
    JarInputStream jarFile = null;
    try {
      jarFile = new JarInputStream(new FileInputStream(jar));
      JarEntry jarEntry = null;
      do {
        try {
          jarEntry = jarFile.getNextJarEntry();
        }
        catch (IOException ioe) {
          serviceBox(parentFrame, "", "Unable to get next jar entry from jar file '"
              + jar + "'" + ioe);
        }
        if (jarEntry != null) {
          extractClassFromJar(jar, packageName, classes, jarEntry);
        }
      } while (jarEntry != null);
      closeJarFile(jarFile);
    }
    catch (IOException ioe) {
      throw new Exception("Unable to get Jar input stream from '"
          + jar + "'", ioe);
    }
    finally {
      closeJarFile(jarFile);
    }
    return classes;
  }

  private static void extractClassFromJar(
      String jar, String packageName, List classes, JarEntry jarEntry)
  throws Error
{
  // Entry names use slashes; e.g. "pkg/Foo.class" loses its suffix to become "pkg/Foo" before the
  // package prefix test.
  String className = jarEntry.getName();
  if (className.endsWith(".class"))
  {
    className = className.substring(0, className.length() - ".class".length());
    if (className.startsWith(packageName))
    {
    }
  }
}

/**
 * Accepts null, and reports close failures through serviceBox instead of throwing.
 */
private static void closeJarFile(JarInputStream jarFile) {
  if (jarFile != null) {
    try {
      jarFile.close();
    }
    catch (IOException ioe) {
      serviceBox(parentFrame, "closeJarFile()", "" + ioe);
    }
  }
}

}// class
