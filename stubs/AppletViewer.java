// アプレットのホスト（ブラウザのプラグイン／appletviewer）の代わりをするスタンドイン。
// montecarlo を 700x480 の Frame に入れ、ホストと同じく init() と start() を呼ぶだけのもの。
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer implements AppletStub,AppletContext {

	Applet ap;
	Frame fr = new Frame("MONTECARLO");
	URL codebase;	//montecarlo.class のあるフォルダか jar

	public static void main(String[] args) throws Exception {
		AppletViewer av = kido();
		av.fr.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {	//閉じたら止めて終了
				av.ap.stop();
				av.ap.destroy();
				System.exit(0);
			}
		});
	}

	static AppletViewer kido() throws Exception {		//アプレットを窓に入れて、init() と start() を呼ぶ
		AppletViewer av = new AppletViewer();
		av.codebase = new URL(montecarlo.class.getResource("montecarlo.class"),".");
		av.ap = new montecarlo();
		av.ap.setStub(av);
		av.ap.setPreferredSize(new Dimension(700,480));
		av.fr.add(av.ap);
		av.fr.setResizable(false);
		av.fr.pack();
		av.fr.setVisible(true);
		av.ap.init();
		av.ap.start();
		return av;
	}

	public boolean isActive() { return true; }
	/**
	 * The document base is the code base here; a real applet host gives the URL of the page
	 * holding the applet.
	 */
	public URL getDocumentBase() { return codebase; }
	public URL getCodeBase() { return codebase; }
	/**
	 * Every name gives null here, whereas a real host returns the value from the page's param
	 * tags.
	 */
	public String getParameter(String name) { return null; }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) { }

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { }
	public void showDocument(URL url, String target) { }
	public void showStatus(String status) { }
	public void setStream(String key, InputStream stream) { }
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
