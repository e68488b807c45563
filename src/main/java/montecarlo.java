/*
 * Runs a patience game as an AWT applet: 15 cards are dealt into a 3x5 grid and 37 stay face-down
 * in a hand pile, and the player removes adjacent cards of equal rank, slides grid cards into
 * empty cells and fills gaps from the hand. init builds three off-screen buffers and starts
 * loading two image sheets; run waits for them, cardini slices them and computes the layout,
 * restart deals, and playgame draws. The mouse press, drag and release handlers share hit-test
 * state (prspl, chox, choy, distx, disty) and the selection flags, change ba, di and te, then
 * redraw into gbf. paint copies gbf onto imgfix and then onto the screen, and the static settings
 * fields are read again after the settings dialog returns.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

public class montecarlo extends Applet implements ActionListener,MouseListener,MouseMotionListener,Runnable {

	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1..52, where (n-1)/13 is the row in the sheet and (n-1)%13+1 is the
	 * rank; empty cells hold 0 and are drawn as outlines instead.
	 */
	Image cardimg[] = new Image[54];    //カードイメージ
	Image darkimg[] = new Image[54];    //カードを暗くして、選択の証明にする
	/**
	 * Slices of the back sheet, one per card back; backmax counts them and is capped at 13 to fit
	 * this array.
	 */
	static Image backimg[] = new Image[13];   //カードの裏面イメージ

	/**
	 * gfix draws the whole applet frame into imgfix, gbf draws the play area, and gdr holds the
	 * background that is reused while a card is dragged.
	 */
	Graphics gfix,gbf,gdr;
	Image imgfix,imgbf,imgdr;

	static int backnum;   //使うカードの裏面の番号
	static int backmax;

	static boolean chngfl;   //設定で、変更があると、trueになる..リセットがかかる

	static boolean stck;   //斜めに隣り合うカードも取れるかどうか
	static int mvck;   //動かす選択、縦、横、どちらもの選択：0：縦のみ、1：横のみ、2：どちらも

	static boolean tmfl;     //手札をクリックすると、空いた場所を全部埋める

	static boolean msgfl;  //これ以上除けないメッセージを出すかどうか

	Thread th = null;

	static int cdw,cdh;   //幅、高さ

	/**
	 * w and h are the gaps between cards; bax..baymax bound the grid; tex, tey are the top-left
	 * corner of the hand pile, all in play-area coordinates.
	 */
	int w,h,bax,bay,baxmax,baymax,tex,tey;  //間隔、箱と手札の位置と範囲
	/**
	 * Card numbers indexed as [row][column], with 0 meaning an empty cell.
	 */
	int ba[][] = new int[3][5];
	/**
	 * Hand stack; the top card is te[tenum-1] and cards are taken from the end.
	 */
	int te[] = new int[52];	//手札
	/**
	 * Direction lock per cell: 0 free, 1 last moved vertically, 2 last moved horizontally;
	 * movecheck keeps a moved card on its axis.
	 */
	int di[][] = new int[3][5];
	int chox,choy; //選んだカードの場所、カードを選択した時に、記憶させる

	int prspl;  //押した場所：０：どこでもない、１：手、２：配置
	int tefl;	//手札カードのフラグ：０：なにもなし、１：表、２：選択（暗く表示する）
	int tate,yoko;  //縦と横は最初設定かな。

	int maisuu;		//残りのカードの枚数
	int tenum; // 手札の数、初めは減るだけ、あいて来たら入れる...

	int fstcd,fstnum;//最初に選択されたカードと，その数字を記憶、移動のため
	int fstx,fsty,scdx,scdy; //箱のカードを選択したときの基点と終点を記憶させる

	/**
	 * fstcd and scdcd hold ranks 1..13, taken as (card-1)%13+1.
	 */
	int scdcd,scdnum; //ペアになるカードの数
	boolean fstfl,scdfl;		//選んだカード、ペアのカード：選択表示

	boolean dspfl;	//ローディング表示の点滅
	boolean drgst;	//ドラッグはじめ

	Image cdimg,bkimg;   //カードと裏面のイメージ

	MediaTracker mt;	//メディアトラッカー
	/**
	 * After loading, mtnum also counts animation frames: it rises from 2 to 17 during the
	 * congratulation effect.
	 */
	int mtnum;			//メディアトラッカであってるかどうかのフラグ：０：まだしてない、１：設定中　、２：チェック済

	Button trybt,setbt;//挑戦ボタン、設定ボタン

	/**
	 * Offset from the card's corner to the pointer at press time, so a dragged card stays under
	 * the pointer.
	 */
	int distx,disty;

	/**
	 * dr1stx, dr1sty are the press point used to tell a click from a drag; drx, dry are where the
	 * dragged card is drawn.
	 */
	int dr1stx,dr1sty,drx,dry;

	/**
	 * Offsets of the play area inside the applet; mouse coordinates minus these give gbf
	 * coordinates.
	 */
	final int zx = 8;
	final int zy = 38;
	int allx,ally;   //局所座標を作る　＝＝絶対座標のXY - zx,zy　で求まる
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans = "CONGRATULATION!";
	int kanlen = getFontMetrics(f1).stringWidth(kans);

	public void init() {		//基本設定　ダブルバッファのイメージ準備

		setLayout(null);

		// The play area leaves zx on both sides, zy at the top for the buttons and 23 at the
		// bottom for footer text.
		allx = getSize().width-zx*2;
		ally = getSize().height - zy - 23;

		setBackground(new Color(208,158,0));	//茶色系

		setForeground(Color.black);

		imgfix = createImage(getSize().width,getSize().height);		//ベース作成
		gfix = imgfix.getGraphics();

		// This green is what playgame and openwait later read with getBackground() to clear gbf;
		// the brown of imgfix comes from dspset.
		setBackground(new Color(0,128,0));	//プレイ画面は緑

		setForeground(Color.black);

		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();

		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();

		// The layout is null, so the buttons sit at the fixed bounds given here.
		add(trybt = new Button("開　始"));
		trybt.setBounds(50,10,60,20);
		add(setbt = new Button("設　定"));
		setbt.setBounds(130,10,60,20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);

		addMouseListener(this);
		addMouseMotionListener(this);

		dspfl = true;
		mtnum = 0;

		chngfl = false;		//最初は変更なし、次は変更した時のみ

		backnum = 1;		//初期はここ

		tate = 3;
		yoko = 5;		//ここは、変更不可にする。

		tmfl = false;
		msgfl = true;  //初回はかく

		stck = true;
		mvck = 2;

		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(),"trump.gif");
		// Both sheets share ID 0 so run can wait for both with one checkID call.
		mt.addImage(cdimg,0);
		bkimg = getImage(getCodeBase(),"back.gif");
		mt.addImage(bkimg,0);
		dspset(gfix);	//スクリン、詳細設定
	}

	public void cardini() {	 //カード作成　カードのフィルタ(同様に、詰まったカードをそれぞれフィルタ）
		int i,j,k;
		// A fresh tracker where ID 1 groups every slice, so run can wait until all are ready.
		mt = new MediaTracker(this);
		Image dkimg = createImage(new FilteredImageSource(cdimg.getSource(),new DarkFilter()));	//暗くしたイメージ
		mt.addImage(dkimg,1);
		for(i=0;i<4;i++)
			for(j=0;j<13;j++){
				k = i*13 + j + 1;
				// Crops column j, row i of the sheet; the darkened copy is cropped the same way
				// from dkimg.
				cardimg[k] = createImage(new FilteredImageSource(cdimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				darkimg[k] = createImage(new FilteredImageSource(dkimg.getSource(),new CropImageFilter(j*cdw,i*cdh,cdw,cdh)));
				mt.addImage(cardimg[k],1);
				mt.addImage(darkimg[k],1);
			}
		for(i=0;i<backmax;i++) {
			backimg[i] = createImage(new FilteredImageSource(bkimg.getSource(),new CropImageFilter(i*cdw,0,cdw,cdh)));
			mt.addImage(backimg[i],1);
		}

		// Six card widths (hand plus five columns) and eight gaps share the width; for example
		// allx=600, cdw=70 gives w=(600-420)/8=22.
		w = (allx - cdw*(yoko+1))/(yoko+3);		//箱と枠の位置計算
		h = (ally - 40 - cdh*3)/(tate-1);
		// Centers hand plus grid: with the numbers above, tex=(600-6*92)/2=24 and
		// bax=24+70+44=138, leaving two gaps between hand and grid.
		tex = (allx - (yoko+1)*(w+cdw)) / 2;
		tey = (ally - tate*(h+cdh) + h) / 2;
		bax = tex + cdw + w*2;
		bay = tey;
		baxmax = bax + yoko*(w+cdw) - w;
		baymax = bay + tate*(h+cdh) - h;

		restart();
	 }

	public void restart() {		//設定を変えた場合に、再描画

		int i,j;

		for(i=0;i<tate;i++)		//箱は全部リセットしておく
			for(j=0;j<yoko;j++) {
				ba[i][j] = 0;
				di[i][j] = 0;
			}
		for(i=0;i<yoko;i++)
			for(j=0;j<tate;j++)
				ba[j][i] = 0;
		// All 52 cards start in play; after the 15 grid cards, tenum is 37.
		maisuu = 52;	//手札にぜんぶある状態にして、置いていく。
		tenum = maisuu - tate*yoko;
		dspfl = true;	//ローディングを出す
		chngfl = false;	//今回固まれば，変更フラグ解除
		tefl = 0;
		fstfl = false;
		scdfl = false;	//選択文字項目削除

		// Marks loading as done and resets the animation counter, so the next win starts the
		// animation again.
		mtnum = 2;
		cardset();
		// A fresh deal fills every cell, so fnschk passes only when some card has a same-rank
		// neighbour, or when msgfl is off.
		do{
			cardset();
		}while(!fnschk());	//取れるカードがある配置になるまで配り直す

	}

	public void cardset() {		//カードを並べる　ランダムな状態にする。
		int i,j,k;

		int rd[] = new int[52];
		for(i=0;i<52;i++) rd[i] = i + 1;
		// Shuffle: step i swaps rd[i] with a random entry from rd[i..51], so step 0 picks from 52
		// cards and step 50 from 2.
		for(i=0;i<51;i++) {
			j = (int)(Math.random()*(52-i));
			k = rd[j+i];
			rd[j+i] = rd[i];
			rd[i] = k;
		}
		j = 0;
		k = 0;
		// Fills the grid row by row; for example, i=7 lands in row 1, column 2.
		for(i=0;i<tate*yoko;i++) {
			ba[k][j] = rd[i];
			j++;
			if(j == yoko) {
				j = 0;
				k++;
			}
		}
		for(i=tate*yoko;i<52;i++) {
			te[i-tate*yoko] = rd[i];
		}    //残りは手札
	}


	public void paint(Graphics g) {
		// Pastes the current play area into the frame image at zx, zy, so the chrome drawn once by
		// dspset is kept.
		gfix.drawImage(imgbf,zx,zy,this);
		g.drawImage(imgfix,0,0,this);
	}

	public void update(Graphics g) {
		// Calls paint directly, skipping the default background clear of update.
		paint(g);
	}

	public void start() {
		if(th == null) {
			th = new Thread(this);
			th.start();
		}
	}

	public void stop() {
		if(th != null) {
			// Only drops the reference; run ends its own loops, and start or a win can then create
			// a new thread.
			th = null;
		}
	}

	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}

	public void run() {

		// The first run loads images; a run started by playgame after a win, with mtnum 2, plays
		// the congratulation animation.
		if(mtnum != 2){		//最初実行時は、全てのイメージが使えるようになるまで待つ。

			dspfl = true;
			// checkID with true also starts loading; the loop blinks the loading text every 500
			// ms.
			while(!mt.checkID(0,true)) {
				openwait(gbf);
				try { Thread.sleep(500); }
				catch ( InterruptedException e ){  }  //スリープ
			}

			// The card sheet is split by integer division into 13 columns and 4 rows.
			cdw = (cdimg.getWidth(this) + 1)/13;		//カード幅,高さ
			cdh = (cdimg.getHeight(this) + 1)/4;
			backmax = (bkimg.getWidth(this)+1)/cdw;   		//カードの裏面の総数
			if(backmax > 13) backmax = 13;

			mtnum = 1;
			openwait(gbf);
			cardini();
			while(!mt.checkID(1,true)) {
				openwait(gbf);
				try { Thread.sleep(500); }
				catch ( InterruptedException e ){  }  //スリープ
			}
			mtnum = 2;
			// Clears th before the first draw so later threads can be created.
			stop();
			playgame(gbf);
		} else if(mtnum == 2) {	  //おめでとうメッセージのアニメーション
			// mtnum goes 3..17, so kansei shows the first 1..15 characters of the message 150 ms
			// apart; it ends at 17, so later playgame calls draw the full text instead of
			// restarting.
			for(int i=0; i<15; i++) {
				mtnum++;
				kansei(gbf);
				try { Thread.sleep(150); }
			 	catch ( InterruptedException e ){  }  //スリープ
			}

			stop();
			return;
		}

		
	}

	public void erasewait() {
		try { Thread.sleep(200); }
		catch ( InterruptedException e ){  }  //消す前に少し待つ
	}

	public void openwait(Graphics g) {		//オープンローディング表示待ち

		g.setColor(getBackground());

		g.fillRect(0,0,allx,ally);

		g.setFont(new Font("TimesRoman", Font.BOLD, 26));

		g.setColor(new Color(255,255,0));  //黄色

		// Toggles dspfl so the text is drawn only on every other call, which makes it blink.
		if(!dspfl) dspfl = true;
		else {
			dspfl = false;

			if(mtnum == 0)		//オープニングロード状態
				g.drawString("Loading .....",(allx-130)/2,(ally-120)/2);
			else			//挑戦ーセット状態
				g.drawString("Setting .....",(allx-130)/2,(ally-120)/2);
		}

		repaint();

	}

	public void kansei(Graphics g) {		//ゲーム終了時の機能

		// Draws over the previous frame without clearing; font and color were set on gbf by
		// playgame before the thread started.
		g.drawString(kans.substring(0,mtnum-2),(allx-kanlen)/2,ally/2);

		repaint();
	}

	public void dspset(Graphics g) {		//画面全体を設定する

		g.setColor(new Color(208,158,0));  //茶色
		g.fillRect(0,0,getSize().width,getSize().height);


		g.setColor(Color.black);						

		g.drawRect(5,5,getSize().width-11,getSize().height-26);
		g.drawLine(5,zy-3,allx + 10,zy-3);

		g.setFont(new Font("TimesRoman",Font.BOLD,26));
		g.drawString("M O N T E C A R L O",allx-485,30);

		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("MONTECARLO  Ver1.2",15,ally+54);
		g.drawString("Copyright (c) 2002- Mizuki  All rights reserved",allx - 235,ally + 54);

		//枠の設定

		g.setColor(new Color(0,96,0));
		// Dark lines top and left and lighter lines bottom and right give the play area a bevel.
		g.drawLine(6,zy-2,allx + zx +1,zy-2);
		g.drawLine(6,zy-1,allx + zx,zy-1);
		g.drawLine(6,zy,6,ally+zy+1);
		g.drawLine(7,zy,7,ally+zy);

		g.setColor(new Color(0,158,0));
		g.drawLine(allx + zx + 1,zy-1,allx+zx+1,ally+zy + 1);
		g.drawLine(allx + zx,zy,allx+zx,ally+zy + 1);
		g.drawLine(8,ally+zy,allx+zx-1,ally+zy);
		g.drawLine(7,ally+zy + 1,allx+zx-1,ally+zy + 1);

	}

	public void playgame(Graphics g) {		//ゲーム用の機能　手札と箱のカードの表示を行う。
		int i,j,prx,pry;

		g.setColor(getBackground());  //バッファーの全てのエリアを消す、表面じゃないから

		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数：" + maisuu,tex,tey+cdh+40);

		g.setColor(new Color(0,158,0));  //緑の時の表示の色

		// With the hand empty only an outline is drawn; tefl picks back, face or darkened face for
		// the top card.
		if(tenum == 0)
			g.drawRect(tex,tey,cdw,cdh);
		else    		//手札の表示、暗くする所だけ違う
			switch(tefl) {
				case 0: g.drawImage(backimg[backnum],tex,tey,this);
					break;
				case 1: g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
					break;
				case 2: g.drawImage(darkimg[te[tenum-1]],tex,tey,this);
					break;
			}

		for(i=0;i<tate;i++)		//箱の描画
			for(j=0;j<yoko;j++) {
				prx = bax + (w+cdw)*j;
				pry = bay + (h+cdh)*i;
				if(ba[i][j] > 0)
					g.drawImage(cardimg[ba[i][j]],prx,pry,this);	//カードイメージ、箱
				else
					g.drawRect(prx,pry,cdw,cdh);
			}

		// While the hand card is selected, fstx and fsty point just outside ba, so that pair must
		// not be drawn.
		if(fstfl && tefl != 2) {
			prx = bax + (w+cdw)*fstx;
			pry = bay + (h+cdh)*fsty;
			g.drawImage(darkimg[ba[fsty][fstx]],prx,pry,this);    //最初のカードを忘れずに見せる
		}
		if(scdfl) {		//２枚目
			prx = bax + (w+cdw)*scdx;
			pry = bay + (h+cdh)*scdy;
			g.drawImage(darkimg[ba[scdy][scdx]],prx,pry,this);	//２枚目を暗く表示する
		}

		//動けないときのエラー表示
		if(!fnschk()) {
		 	g.setColor(Color.red);
		 	g.setFont(new Font("TimesRoman",Font.BOLD,14));
		 	g.drawString("これ以上",tex,tey+cdh+70);
		 	g.drawString("除けません。",tex,tey+cdh+90);
		}

		if(maisuu == 0) {    //終わり　おめでとう状態アニメーション
			g.setColor(Color.black);
			g.setFont(f1);

			// mtnum 2 means the animation has not yet run for this deal.
			if(mtnum == 2) {  //お祝いアニメーションを開始
				th = new Thread(this);
				th.start();
			} else
				g.drawString(kans,(allx-kanlen)/2,ally/2);
		}

		repaint();

	}

	/**
	 * Clears the drag background and redraws the count and warning; the dragimgte or dragimgba
	 * methods then add the cards.
	 */
	public void dragimg0(Graphics g) {

		g.setColor(getBackground());  //バッファーの全てのエリアを消す、表面じゃないから
		g.fillRect(0,0,allx,ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman",Font.BOLD,14));
		g.drawString("残り枚数：" + maisuu,tex,tey+cdh+40);

		if(!fnschk()) {
			g.setColor(Color.red);
			g.drawString("これ以上",tex,tey+cdh+70);
			g.drawString("除けません。",tex,tey+cdh+90);
		}
	}

	public void dragimgte(Graphics g) {		//手持ち画像セット
		g.setColor(new Color(0,158,0));  //配置の時の表現の色

		// The dragged card is the last one in the hand, so the pile is drawn as empty beneath it.
		if(tenum == 1) {
			g.drawRect(tex,tey,cdw,cdh);
		} else    		//ドラッグ中の手札の下は裏面
			g.drawImage(backimg[backnum],tex,tey,this);
		for(int i = 0;i<tate;i++)
			for(int j = 0;j<yoko;j++) {
				int prx = bax + (w+cdw)*j;
				int pry = bay + (h+cdh)*i;
				if(ba[i][j] > 0)
					g.drawImage(cardimg[ba[i][j]],prx,pry,this);	//カードイメージ、箱
				else
					g.drawRect(prx,pry,cdw,cdh);
			}
	}

	public void dragimgba(Graphics g) {		//ベース画像セット
		g.setColor(new Color(0,158,0));  //配置の時の表現の色
		if(tenum == 0)
			g.drawRect(tex,tey,cdw,cdh);
		else    		//手札の表示
			switch(tefl) {
				case 0: g.drawImage(backimg[backnum],tex,tey,this);
					break;
				case 1: g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
					break;
				case 2: g.drawImage(cardimg[te[tenum-1]],tex,tey,this);
					break;
			}
		for(int i = 0;i<tate;i++)
			for(int j = 0;j<yoko;j++) {
				int prx = bax + (w+cdw)*j;
				int pry = bay + (h+cdh)*i;
				if(ba[i][j] > 0) {
					// The cell the card is dragged from is drawn as empty.
					if(i == choy && j == chox)
						g.drawRect(prx,pry,cdw,cdh);
					else
						g.drawImage(cardimg[ba[i][j]],prx,pry,this);
				} else
					g.drawRect(prx,pry,cdw,cdh);
			}
	}

	/**
	 * Each drag step restores the cached background, then draws the moving card at drx, dry.
	 */
	public void dragamete(Graphics g) {
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[te[tenum-1]],drx,dry,this);
	}

	public void dragameba(Graphics g) {
		g.drawImage(imgdr,0,0,this);
		g.drawImage(cardimg[ba[choy][chox]],drx,dry,this);
	}

	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if(e.getSource() == setbt) {
			// After setVisible returns, chngfl tells whether the settings changed; if so, the game
			// is dealt again.
			SetMnt setei = new SetMnt(getFrame(),"設　　定　　変　　更",true);
			setei.setVisible(true);
			if(chngfl) {
				chngfl = false;
				restart();
				playgame(gbf);
			}
		} else
			return;

	}

	public void mousePressed(MouseEvent e) {	//マウスが押されたイベント

		int x = e.getX() - zx;
		int y = e.getY() - zy;
		drgst = true;	//ドラッグはじめ
		int sitenx = 0,siteny = 0;
		// Reset so that a hand press leaves 0s, which match canx and cany when the release is on
		// the hand.
		chox = 0;
		choy = 0;
		dr1stx = x;
		dr1sty = y;

		prspl = 0;
		if(x >= tex && x <= tex+cdw && y >= tey && y <= tey+cdh && tenum > 0) {  //手札
			prspl = 1;
			distx = x - tex;
			disty = y - tey;
		} else if(x >= bax && x <= baxmax && y >= bay &&  y <= baymax) {//箱
			// The search uses 1-based indexes so 0 means a miss; a press in a gap between cards
			// leaves chox at 0 and is ignored.
			for(int i=0;i<yoko;i++) {
				sitenx = bax + i*(w+cdw);
				if(x >= sitenx && x < sitenx+cdw) {
					chox = i + 1;
					break;
				}
			}
			if(chox > 0)
				for(int i=0;i<tate;i++) {
					siteny = bay + i*(cdh+h);
					if(y >= siteny && y < siteny+cdh) {
						choy = i + 1;
						break;
					}
				}

			// Only a press inside a card's rectangle counts; sitenx and siteny keep that card's
			// corner for the drag offset.
			if(chox > 0 && choy > 0) {
				chox--;
				choy--;
				prspl = 2;
				distx = x - sitenx;
				disty = y - siteny;		//あらかじめ離した位置を記憶させる。
			}
		}

	}

	public void mouseReleased(MouseEvent e)	 {	 //マウスが離されたイベント
		int x,y;
		if(prspl>0) {
			x = e.getX() - zx;
			y = e.getY() - zy;
			int rlspl = 0,canx = 0,cany = 0;
			// Unlike the press test, tenum is not checked here.
			if(x >= tex && x <= tex+cdw && y >= tey && y <= tey+cdh)
				rlspl = 1;	//手札、置く場所
			else if(x >= bax && x <= baxmax && y >= bay &&  y <= baymax) {//箱
				for(int i=0;i<yoko;i++) {
					int sitenx = bax + i*(w+cdw);
					if(x >= sitenx && x < sitenx+cdw) {
						canx = i + 1;
						break;
					}
				}
				if(canx > 0)
					for(int i=0;i<tate;i++) {
						int siteny = bay + i*(cdh+h);
						if(y >= siteny && y < siteny+cdh) {
							cany = i + 1;
							break;
						}
					}
				if(canx > 0 && cany > 0) {
					canx--;
					cany--;
					rlspl = 2;
				}
			}

			//ほとんど動いていなければクリックとして扱う
			if(Math.abs(x - dr1stx) < 7 && Math.abs(y - dr1sty) < 7 && chox == canx && choy == cany) {
				if(rlspl == 1) {   //手札のクリック
					fstfl = false;
					scdfl = false;

					// In fill mode one click moves cards from the top of the hand into empty cells
					// row by row, until the cells or the hand run out.
					if(tmfl) {  //空いた箱を手札で埋める

						for(int i=0;i<tate;i++)
							for(int j=0;j<yoko;j++)
								if(ba[i][j] == 0 && tenum > 0) {
									ba[i][j] = te[tenum-1];
									di[i][j] = 0;
									tenum--;
								}

					} else if(tefl == 0) {
						tefl = 1;
					} else if(tefl == 1){
						tefl = 2;
						fstfl = true;
						// Sets an out-of-grid position so no grid cell matches the hand selection.
						fstx = yoko;
						fsty = tate;
					} else
						tefl = 1;

				} else if(rlspl == 2) {	//箱のクリック
					int num = ba[cany][canx];

					if(!fstfl) {
						if(num > 0) {
							fstnum = num;
							fstfl = true;
							scdfl = false;
							fstcd = (num-1)%13 + 1;
							fstx = chox;
							fsty = choy;
						}
					} else if(!scdfl) { //一枚目が取れてたら、二枚目をチェック
						if(fstx == canx && fsty == cany) {
							//同じカードをもう一度選んだら選択解除
							fstfl = false;
							scdfl = false;
						} else {
							scdx = canx;
							scdy = cany;

							//空いた場所なら移動
							if(num == 0) {
								// With the hand card selected, an empty cell takes it; otherwise
								// the first grid card moves there if movecheck allows.
								if(tefl==2) {  //選択中の手札を置く
									ba[cany][canx] = te[tenum-1];
									tenum--;
									te[tenum] = 0;
									tefl = 0;
									fstfl = false;  //選択も切っておく
									di[cany][canx] = 0;
								} else if(movecheck(fstx,fsty,canx,cany)){ //箱のカードの移動
									ba[cany][canx] = fstnum;
									ba[fsty][fstx] = 0;
								}

								scdfl = false;
								fstfl = false;

							} else if(tefl == 2) {       //手持ち優先の問題
								scdfl = false;
								fstfl = false;
								tefl = 1;
							} else {

								// Both cells must lie within one step on each axis; for example
								// (1,1) and (2,2) are diagonal and pair only when stck is set.
								if(Math.abs(fstx-canx) < 2 && Math.abs(fsty-cany) < 2) { //隣り合うカードか

									if(!stck) //斜めは不可、同じ行か列ならok
									{
										if(fstx == canx || fsty == cany)
											scdfl = true;
									} else   //斜めも可
										scdfl = true;

									if(scdfl)
										scdcd = (num-1)%13 + 1;
									else
										scdcd = 0;
									// Pauses 200 ms before the pair is removed.
									erasewait();

									// A non-adjacent diagonal sets scdcd to 0, which never equals
									// a rank of 1..13.
									if(fstcd == scdcd) {
										//同じ数字のペアを除く
										maisuu -= 2;
										ba[fsty][fstx] = 0;
										ba[scdy][scdx] = 0;
									}
								}

								scdfl = false;//選択は必ず戻す
								fstfl = false;
							}
						}
					}
				}
			} else { //ドラッグ時の対応

				if(rlspl == 2) {
					switch(prspl) {
					case 1:			//手札を箱へ
						// A dragged hand card is placed only when face-up, the cell is empty and
						// fill mode is off.
						if(tefl == 1 && ba[cany][canx] == 0 && !tmfl) {
							ba[cany][canx] = te[tenum-1];
							tenum--;
							te[tenum] = 0;
							tefl = 0;
							di[cany][canx] = 0;
						} break;
					case 2:
						if(tefl==2)
							tefl = 1;
						// A grid drag moves a card only when no click selection is pending and the
						// target is empty.
						if(!fstfl && ba[cany][canx] == 0) {
							if(movecheck(chox,choy,canx,cany)) {
								ba[cany][canx] = ba[choy][chox];
								ba[choy][chox] = 0;
							}
						}break;
					default:
						break;
					}
				}

				scdfl = false;
				fstfl = false;

			}
			prspl = 0;		//プレス状態を潰してあげる。
		}
		// Every release redraws the play area, even when the press hit nothing.
		playgame(gbf);

	}

	public void mouseClicked(MouseEvent e) {	//マウスクリックイベント

	}

	public void mouseEntered(MouseEvent e) {	//マウスが領域に入ったイベント

	}

	public void mouseExited(MouseEvent e) {		//マウスが領域から出たイベント

	}

	public void mouseMoved(MouseEvent e) {		//マウスが領域内で動いたイベント
	}

	public void mouseDragged(MouseEvent e) {	//マウスがドラッグされたイベント
		int x = e.getX() - zx;
		int y = e.getY() - zy;

		// Drags are ignored while a click selection is active.
		if(prspl > 0 && !fstfl && !scdfl) {   //選択中のドラッグは無視する。
			drx = x - distx; //ドラッグ中のカードの表示位置
			dry = y - disty;
			// The background is cached in imgdr on the first drag event only; later events just
			// redraw the card over it.
			if(drgst) {
				drgst = false;	//ドラッグ開始時に背景を一度だけ描く
				dragimg0(gdr);	//バッファーには、残りカウントのみ
				switch(prspl) {
					case 1: if(tefl == 1 && !tmfl) dragimgte(gdr);
						break;  //手持ちのイメージ
					case 2: if(tefl != 2 && ba[choy][chox] > 0) dragimgba(gdr);
						break;  //箱
					default:
						break;
				}
			}
			switch(prspl) {
					case 1:
						if(tefl == 1 && !tmfl)
							dragamete(gbf);
						break;  //手札の移動
					case 2:
						if(tefl != 2 && ba[choy][chox] > 0)
							dragameba(gbf);
						break;  //箱のカードの移動
					default:
						break;

				}

				repaint();

		}

	}

	public boolean movecheck(int bx, int by, int nx, int ny) {		//箱のカードを空いた場所へ動かせるか
		boolean okfl = false;

		// Moves go only along a row or column; a diagonal target always returns false.
		if(bx == nx || by == ny) {
			if(mvck == 0) {		//縦のみ
				if(bx == nx) {
					int sa = by - ny;
					// A card last moved horizontally (di 2) cannot move vertically.
					if(Math.abs(sa)>0 && (di[by][bx] == 0 || di[by][bx] == 1)) {		//カード位置と方向がOK
						okfl = true;
						// Every cell from just past the source up to the target must be empty; for
						// example, moving from row 0 to row 2 checks rows 1 and 2.
						if(sa < 0) {
							for(int i = by + 1 ; i <= ny ; i++)
								if(ba[i][bx] > 0) {
									okfl = false; break;
								}
						} else {
							for(int i = ny ; i < by ; i++)
								if(ba[i][bx] > 0) {
									okfl = false; break;
								}
						}
						// On success the lock moves with the card; the caller then moves the card
						// in ba.
						if(okfl) {
							di[ny][nx] = 1;
							di[by][bx] = 0;
						}
					}
				}
			} else if(mvck == 1) {		//横のみ
				if(by == ny){
					int sa = bx - nx;
					if(Math.abs(sa)>0 && (di[by][bx] == 0 || di[by][bx] == 2)) {
						okfl = true;
						if(sa < 0) {
							for(int i = bx + 1 ; i <= nx ; i++)
								if(ba[by][i] > 0) {
									okfl = false; break;
								}
						} else {
							for(int i = nx ; i < bx ; i++)
								if(ba[by][i] > 0) {
									okfl = false; break;
								}
						}
						if(okfl) {
							di[ny][nx] = 2;
							di[by][bx] = 0;
						}
					}
				}
			} else {		//どちらも
				// mvck 2 tries the column rule first, then the row rule, each with its own lock
				// check.
				if(bx == nx) {
					int sa = by - ny;
					if(Math.abs(sa)>0 && (di[by][bx] == 0 || di[by][bx] == 1)) {
						okfl = true;
						if(sa < 0) {
							for(int i = by + 1 ; i <= ny ; i++)
								if(ba[i][bx] > 0) {
									okfl = false; break;
								}
						} else {
							for(int i = ny ; i < by ; i++)
								if(ba[i][bx] > 0) {
									okfl = false; break;
								}
						}
						if(okfl) {
							di[ny][nx] = 1;
							di[by][bx] = 0;
						}
					}
				} else if(by == ny) {
					int sa = bx - nx;
					if(Math.abs(sa)>0 && (di[by][bx] == 0 || di[by][bx] == 2)) {
						okfl = true;
						if(sa < 0) {
							for(int i = bx + 1 ; i <= nx ; i++)
								if(ba[by][i] > 0) {
									okfl = false; break;
								}
						} else {
							for(int i = nx ; i < bx ; i++)
								if(ba[by][i] > 0) {
									okfl = false; break;
								}
						}
						if(okfl) {
							di[ny][nx] = 2;
							di[by][bx] = 0;
						}
					}
				}
			}
		}
		return okfl;
	}

	public boolean fnschk() {	//まだ除けるカードか空いた場所があるかをチェック

		// The first four offsets are orthogonal and the last four diagonal, so chknum 4 or 8 picks
		// the set.
		int dx[] = {0,1,0,-1,1,1,-1,-1};
		int dy[] = {-1,0,1,0,-1,1,1,-1};
		int tansu,pt,chknum;
		boolean okfl = false;

		chkloop:
		for(int i=0;i<yoko;i++)
			for(int j=0;j<tate;j++) {
				int num = ba[j][i];
				// Any empty cell counts as a move still possible.
				if(num == 0) {
					okfl = true;
					break chkloop;
				}
				pt = (num-1)%13 + 1;
				if(stck)
					chknum = 8;
				else
					chknum = 4;

				for(int k=0;k<chknum;k++) {
					int x = i + dx[k];
					int y = j + dy[k];
					if(x < 0 || x >= yoko || y < 0 || y >= tate)
						continue;
					// An empty neighbour gives 0, which never matches a rank of 1..13.
					tansu = (ba[y][x] - 1)%13 + 1;
					if(pt == tansu) {
						okfl = true;
						break chkloop;
					}
				}
			}

		// With messages off or the game won this always returns true, so restart accepts the first
		// deal.
		if(!msgfl || maisuu == 0)		//メッセージ非表示か、終了時
			okfl = true;

		return okfl;
	}

	public Frame getFrame() {
		Container c = getParent();
		// Walks up the parents to the first Frame; with none, it returns null.
		while(!(c instanceof Frame)) {
			if(c == null) break;
			c = c.getParent();
		}
		return (Frame) c;
	}
}
