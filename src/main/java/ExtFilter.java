import java.io.File;
import java.io.FilenameFilter;

//********
//* This class is just a file name extension filter.
//* It gets extensions in it's constructor and 
//* accepts only files with those extensions.
//********
public class ExtFilter implements FilenameFilter {
	String[]  exts;

	ExtFilter(String... strings) {
		// Copied, so later changes to the caller's array don't alter the filter.
		exts = strings.clone();
		}
	
	public boolean accept(File dir, String name) {
		// With no extensions every name is accepted. Matching is a case-sensitive suffix test.
		if( exts.length==0 ) return true;
		for( String s : exts )
			if( name.endsWith(s) ) return true;

		return false;
		}
}
