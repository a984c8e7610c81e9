// Example only: does an applet host's part for BwApplet (constructs it and calls init()), as no applet host runs on Java 17.
public class AppletHost {
	public static void main(String[] args) {
		new BwApplet().init();
	}
}
