/*
 * Prints the fixed version string "1.0.8" to standard output.
 */
package air.com.mfs.fgcs;

public class GetVersionCode {
	public static void main( String[] args ){
           System.out.println("1.0.8");
    }
   
}
