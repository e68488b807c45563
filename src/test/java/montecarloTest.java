/*
 * Starts one montecarlo through AppletViewer and waits for its loader thread. Each test then
 * writes board fields (ba, di, te, tenum, maisuu) on the event thread, drives the applet with
 * dispatched mouse and action events, and checks fields or pixels of imgbf. NAME_ASCENDING runs j1
 * to j8 and then the k_ tests. All tests share one applet and its static settings (stck, mvck,
 * tmfl, msgfl), so a test sees the flags an earlier one left set. Dialog helpers dispatch the
 * setbt action with invokeLater and use aita, which stays true until that dispatch returns, to
 * wait for its handler.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

//スタンドインの窓で起動した montecarlo を、マウスとボタンで動かすテスト（j1 が最初に走る）
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class montecarloTest {

	static montecarlo mc;
	/**
	 * volatile because the event thread clears it while the test thread polls it.
	 */
	static volatile boolean aita;	//設定ダイアログを開いている間 true

	@BeforeClass
	public static void kido() throws Exception {
		mc = (montecarlo) AppletViewer.kido().ap;
		mc.th.join();	//ローダーが配り終えるまで待つ
	}

	static void haichi(int b[][], int... tefuda) throws Exception {	//箱と手札を決めた配置にする
		// Runs on the event thread, where the dispatched mouse events are also handled, so no
		// handler sees a half-written board.
		EventQueue.invokeAndWait(() -> {
			// n starts at the hand size and adds each nonzero box, so maisuu counts every card in
			// play; haichi(new int[3][5],1) gives 1.
			int n = tefuda.length;
			for(int i=0;i<3;i++)
				for(int j=0;j<5;j++) {
					mc.ba[i][j] = b[i][j];
					// Clearing di matters because a stored direction limits later moves
					// (k_movecheck: 2 allows only sideways moves).
					mc.di[i][j] = 0;
					if(b[i][j] > 0) n++;
				}
			// te must be at least as long as tefuda, or arraycopy throws.
			System.arraycopy(tefuda,0,mc.te,0,tefuda.length);
			mc.tenum = tefuda.length;
			mc.maisuu = n;
			// Clears any selection left by an earlier test.
			mc.tefl = 0;
			mc.fstfl = false;
			mc.playgame(mc.gbf);
		});
	}

	/**
	 * The +10 lands inside the card rather than on its edge; column 2 gives zx+bax+2*(w+cdw)+10.
	 */
	static int px(int j) { return mc.zx + mc.bax + (mc.w+mc.cdw)*j + 10; }	//箱の列 j の画面位置
	static int py(int i) { return mc.zy + mc.bay + (mc.h+mc.cdh)*i + 10; }

	static void mouse(int id, int x, int y) throws Exception {
		// invokeAndWait makes the handler finish before the next event or assertion.
		EventQueue.invokeAndWait(() -> mc.dispatchEvent(new MouseEvent(mc,id,0,0,x,y,1,false)));
	}

	/**
	 * A drag is one DRAGGED step straight to the target, with the release at the same point.
	 */
	static void drag(int x1, int y1, int x2, int y2) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED,x1,y1);
		mouse(MouseEvent.MOUSE_DRAGGED,x2,y2);
		mouse(MouseEvent.MOUSE_RELEASED,x2,y2);
	}

	static void kurikku(int x, int y) throws Exception {	//画面位置でクリック
		mouse(MouseEvent.MOUSE_PRESSED,x,y);
		mouse(MouseEvent.MOUSE_RELEASED,x,y);
	}

	static void click(int j, int i) throws Exception { kurikku(px(j),py(i)); }	//箱の j 列 i 行
	static void clickte() throws Exception { kurikku(mc.zx+mc.tex+10,mc.zy+mc.tey+10); }

	/**
	 * imgbf coordinates have no zx/zy offset, unlike mouse positions; the alpha is masked off so
	 * colors compare as 0xRRGGBB.
	 */
	static int iro(int x, int y) { return ((BufferedImage) mc.imgbf).getRGB(x,y) & 0xffffff; }

	static void oshi(Component c) throws Exception {	//ボタンを押す
		EventQueue.invokeAndWait(() -> c.dispatchEvent(new ActionEvent(c,ActionEvent.ACTION_PERFORMED,"")));
	}

	static SetMnt hiraku() throws Exception {	//設定ボタンでダイアログを開く
		// Set before queuing, so matsu cannot see false before the handler has even run.
		aita = true;
		// invokeLater keeps the test thread free to find the dialog while the handler has not
		// returned.
		EventQueue.invokeLater(() -> {
			mc.setbt.dispatchEvent(new ActionEvent(mc.setbt,ActionEvent.ACTION_PERFORMED,""));
			aita = false;
		});
		// Polls for up to 100 × 50 ms, about 5 seconds.
		for(int i=0;i<100;i++) {
			for(Window w : Window.getWindows())
				if(w instanceof SetMnt && w.isShowing()) return (SetMnt) w;
			Thread.sleep(50);
		}
		throw new AssertionError("設定ダイアログが出ない");
	}

	static Component buhin(SetMnt d, String label) {	//ラベルでボタンかチェックボックスを探す
		for(Component c : d.getComponents())
			if(c instanceof Button && ((Button) c).getLabel().equals(label) || c instanceof Checkbox && ((Checkbox) c).getLabel().equals(label))
				return c;
		throw new AssertionError(label);
	}

	static void tojiru(SetMnt d, String label) throws Exception {	//ダイアログのボタンで閉じて、後の処理を待つ
		oshi(buhin(d,label));
		matsu();
	}

	static void matsu() throws Exception {	//設定ボタンの処理が終わるまで待つ
		for(int i=0;aita && i<100;i++) Thread.sleep(50);
		assertFalse(aita);
	}

	/**
	 * Sets the state directly; no item event is fired.
	 */
	static void erabu(SetMnt d, String label) { ((Checkbox) buhin(d,label)).setState(true); }
	static boolean erabareta(SetMnt d, String label) { return ((Checkbox) buhin(d,label)).getState(); }

	static int kazu() {
		int n = 0;
		for(int b[] : mc.ba) for(int k : b) if(k > 0) n++;
		return n;
	}

	/**
	 * 1 and 14 count as the same number (see k_fnschk), but here they sit at (0,0) and (2,3),
	 * which are not neighbours.
	 */
	static final int tsumi[][] = {{1,2,3,4,5},{6,7,8,9,10},{11,12,13,14,15}};	//空きもペアもない

	static boolean aka() {	//「これ以上 除けません。」の赤い字があるか
		// Scans an 80 by 45 pixel band from cdh+50 to cdh+95 below the hand card, looking for pure
		// red.
		for(int x=mc.tex;x<mc.tex+80;x++)
			for(int y=mc.tey+mc.cdh+50;y<mc.tey+mc.cdh+95;y++)
				if(iro(x,y) == 0xff0000) return true;
		return false;
	}

	static void hyouji(String ima, String tsugi) throws Exception {	//終了判定表示を ima から tsugi に変えて実行し、詰んだ配置にする
		SetMnt d = hiraku();
		assertTrue(erabareta(d,ima));
		erabu(d,tsugi);
		tojiru(d,"実　　　行");
		// Laid after the dialog closes, because executing settings redeals (j8 sees maisuu back at
		// 52).
		haichi(tsumi);
	}

	@Test
	public void j1_kido() {
		assertEquals(71,montecarlo.cdw);
		assertEquals(96,montecarlo.cdh);
		assertEquals(4,montecarlo.backmax);
		for(int k=1;k<=52;k++) assertNotNull(mc.cardimg[k]);
		assertNotNull(mc.darkimg[52]);
		assertEquals(15,kazu());
		// 15 box cards plus 37 in hand make the 52 in maisuu.
		assertEquals(37,mc.tenum);
		assertEquals(52,mc.maisuu);
		assertTrue(mc.fnschk());
		assertEquals(0xffffff,iro(mc.bax+10,mc.bay+10));	//箱のカード
		assertNotEquals(0x008000,iro(mc.tex+10,mc.tey+10));	//手札の裏面
	}

	@Test
	public void j2_kaishi() throws Exception {
		haichi(tsumi);
		click(0,0);
		// trybt is expected to restore a full deal and drop the selection made by click(0,0).
		oshi(mc.trybt);
		assertEquals(52,mc.maisuu);
		assertEquals(15,kazu());
		assertEquals(37,mc.tenum);
		assertFalse(mc.fstfl);
	}

	@Test
	public void j3_pair() throws Exception {
		// With stck false, only up, down, left and right neighbours pair; 1 at (0,0) and 14 at
		// (1,1) are diagonal.
		montecarlo.stck = false;
		haichi(new int[][] {{1,2,3,4,5},{6,14,8,9,10},{11,12,13,16,18}});
		click(0,0);
		assertTrue(mc.fstfl);
		assertEquals(0x7f7f7f,iro(mc.bax+10,mc.bay+10));	//選んだカードは暗い
		click(1,1);	//斜めは上下左右では取れない
		assertFalse(mc.fstfl);
		assertEquals(15,kazu());
		click(2,0);
		click(2,0);	//もう一度で選択解除
		assertFalse(mc.fstfl);
		click(2,0);
		click(3,2);	//同じ数字でも隣でない
		click(3,2);
		click(3,1);	//違う数字
		assertFalse(mc.fstfl);
		assertEquals(15,kazu());
		montecarlo.stck = true;
		click(0,0);
		click(1,1);
		// Removing the diagonal pair leaves 15 − 2 = 13 with no hand.
		assertEquals(13,mc.maisuu);
		assertEquals(0,mc.ba[0][0]);
		assertEquals(0,mc.ba[1][1]);
	}

	@Test
	public void j4_idou() throws Exception {
		montecarlo.mvck = 2;
		haichi(new int[][] {{0,2,3,4,5},{0,7,8,9,10},{11,12,13,16,18}});
		click(1,0);
		click(0,0);
		assertEquals(2,mc.ba[0][0]);
		assertEquals(0,mc.ba[0][1]);
		drag(px(1),py(1),px(0),py(1));
		assertEquals(7,mc.ba[1][0]);
		assertEquals(0,mc.ba[1][1]);
	}

	@Test
	public void j5_tefuda() throws Exception {
		montecarlo.tmfl = false;
		// The hand is used from its end: 50, then 40, then with tmfl on 30 and 20 fill the
		// remaining empty boxes in row order.
		haichi(new int[][] {{0,0,3,4,5},{0,0,8,9,10},{11,12,13,16,18}},20,30,40,50);
		clickte();
		assertEquals(1,mc.tefl);
		clickte();
		assertEquals(2,mc.tefl);
		assertEquals(0x7f7f7f,iro(mc.tex+10,mc.tey+10));	//選んだ手札は暗い
		click(0,0);
		assertEquals(50,mc.ba[0][0]);
		assertEquals(3,mc.tenum);
		clickte();
		drag(mc.zx+mc.tex+10,mc.zy+mc.tey+10,px(1),py(0));
		assertEquals(40,mc.ba[0][1]);
		montecarlo.tmfl = true;
		mc.di[1][0] = 2;	//横に動いたカードが除かれた場所
		clickte();
		assertEquals(30,mc.ba[1][0]);
		assertEquals(0,mc.di[1][0]);	//手札から置いたカードに向きはない
		assertEquals(20,mc.ba[1][1]);
		assertEquals(0,mc.tenum);
	}

	@Test
	public void j6_tsumi() throws Exception {	//終了判定表示は設定の実行で切り替わる
		// With the display off, fnschk is expected to report true even on the stuck layout.
		hyouji("表示する","表示しない");
		assertTrue(mc.fnschk());
		assertFalse(aka());
		hyouji("表示しない","表示する");
		assertFalse(mc.fnschk());
		assertTrue(aka());
	}

	@Test
	public void j7_kachi() throws Exception {
		// Only 7 and 20 remain, side by side; they are the same number, so one pair empties the
		// game.
		int b[][] = new int[3][5];
		b[2][3] = 7;
		b[2][4] = 20;
		haichi(b);
		click(3,2);
		click(4,2);
		assertEquals(0,mc.maisuu);
		// mtnum advances outside the click handler, so the test polls for up to 5 seconds.
		for(int i=0;i<100 && mc.mtnum < 17;i++) Thread.sleep(50);
		assertEquals(17,mc.mtnum);	//CONGRATULATION! の15文字を出し終えた
	}

	@Test
	public void j8_settei() throws Exception {
		SetMnt d = hiraku();
		assertEquals(1,montecarlo.backnum);
		oshi(buhin(d,"戻　る"));
		// From backnum 1, two presses go to 0 and then wrap to the last back; the forward press
		// wraps back to 0.
		oshi(buhin(d,"戻　る"));	//0 から最後の裏面へ
		oshi(buhin(d,"進　む"));	//最後から 0 へ
		erabu(d,"上下左右");
		erabu(d,"縦移動");
		erabu(d,"自　動");
		// maisuu becomes 1, so the 52 after executing shows a redeal.
		haichi(new int[3][5],1);
		tojiru(d,"実　　　行");
		assertEquals(0,montecarlo.backnum);
		assertFalse(montecarlo.stck);
		assertEquals(0,montecarlo.mvck);
		assertTrue(montecarlo.tmfl);
		assertEquals(52,mc.maisuu);	//配り直し
		d = hiraku();
		assertTrue(erabareta(d,"上下左右"));
		oshi(buhin(d,"進　む"));
		erabu(d,"横移動");
		// Cancel and closing the window (next dialog) both discard changes, so backnum and mvck
		// stay 0.
		tojiru(d,"キャンセル");
		SetMnt d2 = hiraku();
		oshi(buhin(d2,"進　む"));
		EventQueue.invokeAndWait(() -> d2.dispatchEvent(new WindowEvent(d2,WindowEvent.WINDOW_CLOSING)));	//窓を閉じる
		matsu();
		assertEquals(0,montecarlo.backnum);
		assertEquals(0,montecarlo.mvck);
		haichi(new int[3][5],1);
		// Defaults restore backnum 1, stck, mvck 2, tmfl off and msgfl on, and also redeal.
		tojiru(hiraku(),"既定値");
		assertEquals(1,montecarlo.backnum);
		assertTrue(montecarlo.stck);
		assertEquals(2,montecarlo.mvck);
		assertFalse(montecarlo.tmfl);
		assertTrue(montecarlo.msgfl);
		assertEquals(52,mc.maisuu);
	}

	@Test
	public void k_fnschk() throws Exception {	//ペアか空きがあれば続けられる
		// msgfl on makes fnschk report the stuck layout as false (see j6).
		montecarlo.msgfl = true;
		haichi(tsumi);
		assertFalse(mc.fnschk());
		mc.ba[1][1] = 14;	//1 の斜め下
		montecarlo.stck = true;
		assertTrue(mc.fnschk());
		montecarlo.stck = false;
		assertFalse(mc.fnschk());
		mc.ba[1][0] = 27;	//1 の下
		assertTrue(mc.fnschk());
		// An empty box alone also lets play continue.
		mc.ba[1][0] = 0;
		mc.ba[1][1] = 7;
		assertTrue(mc.fnschk());
	}

	@Test
	public void k_movecheck() throws Exception {
		// Arguments read as from column, from row, to column, to row; the empty boxes are (0,0),
		// (0,2) and (1,4).
		haichi(new int[][] {{0,2,0,4,5},{7,8,9,10,0},{11,12,13,16,18}});
		montecarlo.mvck = 0;	//縦のみ
		assertFalse(mc.movecheck(1,0,0,0));
		assertTrue(mc.movecheck(0,1,0,0));
		montecarlo.mvck = 1;	//横のみ
		assertFalse(mc.movecheck(0,1,0,0));
		assertTrue(mc.movecheck(1,0,2,0));
		montecarlo.mvck = 2;	//どちらも
		assertTrue(mc.movecheck(3,0,2,0));
		assertTrue(mc.movecheck(4,2,4,1));
		// The 4 in column 3 blocks 5 from sliding to column 2.
		assertFalse(mc.movecheck(4,0,2,0));	//間にカードがある
		mc.di[1][2] = 2;	//横に動いたカードは横だけ
		assertFalse(mc.movecheck(2,1,2,0));
		mc.di[1][2] = 1;
		assertTrue(mc.movecheck(2,1,2,0));
	}

	@Test
	public void k_darkfilter() {
		int p = new DarkFilter().filterRGB(0,0,0x80c0a060);
		assertEquals(0x80,p >>> 24);
		// For 0x80c0a060 the channels become 0x60, 0x50 and 0x30, and the alpha stays 0x80.
		assertTrue((p & 0xff) < 0x60 && (p >> 8 & 0xff) < 0xa0 && (p >> 16 & 0xff) < 0xc0);
	}
}
