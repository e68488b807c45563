/*
 * Shows a dialog where the user picks a card back image and four radio-button options. The
 * constructor reads the starting values from static fields of montecarlo. The back index is kept
 * in bango and is copied to montecarlo.backnum only when the user confirms. actionPerformed either
 * steps bango and repaints the preview, or writes settings back, sets montecarlo.chngfl and
 * disposes the dialog. paint composes the whole face in an off-screen image on every call.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SetMnt extends Dialog implements ActionListener,ItemListener {
	private static final long serialVersionUID = 1L;
	montecarlo parent;
	private CheckboxGroup stgrp,mvgrp,tmgrp;
	private Checkbox cbston,cbstof;
	private Checkbox cbmv0,cbmv1,cbmv2;
	private CheckboxGroup msgrp;
	private Checkbox msgno,msgys;
	private Checkbox cbtmon,cbtmof;
	private Button btok,btcan,btkt,btnx,btbf;
	private Dimension stdsz;
	private Graphics stgbf;
	private Image stimgbf;
	/**
	 * bango is the dialog's working copy of the back image index. picw and pich, the card size,
	 * centre the preview and its stepping buttons.
	 */
	private int bango,picw,pich;
	
	public SetMnt(Frame oya,String title,boolean modal) {
	super(oya, title, modal);
	setSize(440,340);
	setResizable(false);
	// These are copied once here, so changes to montecarlo.backnum while the dialog is open are
	// not seen.
	picw=montecarlo.cdw; pich=montecarlo.cdh; bango=montecarlo.backnum;
	setBackground(Color.lightGray);
	setForeground(Color.black);
	// With a null layout every component needs explicit setBounds, and all coordinates assume the
	// fixed 440x340 size.
	setLayout(null);
	
	stgrp=new CheckboxGroup();
	cbston=new Checkbox("上下左右斜め", stgrp,true);
	add(cbston); cbston.setBounds(150,190,90,20);
	cbstof =new Checkbox("上下左右", stgrp,false);
	add(cbstof); cbstof.setBounds(250,190,80,20);
	cbston.addItemListener(this); cbstof.addItemListener(this);

	mvgrp=new CheckboxGroup();
	cbmv0=new Checkbox("縦移動", mvgrp,true);
	add(cbmv0); cbmv0.setBounds(150,220,80,20);
	cbmv1 =new Checkbox("横移動", mvgrp,false);
	add(cbmv1); cbmv1.setBounds(250,220,80,20);
	cbmv2 =new Checkbox("縦横移動", mvgrp,false);
	add(cbmv2); cbmv2.setBounds(340,220,80,20);
	cbmv0.addItemListener(this); cbmv1.addItemListener(this);
	cbmv2.addItemListener(this);
	
	tmgrp=new CheckboxGroup();
	cbtmon=new Checkbox("自　動", tmgrp,true);
	add(cbtmon); cbtmon.setBounds(150,250,80,20);
	cbtmof =new Checkbox("手　動", tmgrp,false);
	add(cbtmof); cbtmof.setBounds(250,250,80,20);
	cbtmon.addItemListener(this); cbtmof.addItemListener(this);

	msgrp=new CheckboxGroup();
	msgno=new Checkbox("表示しない", msgrp,true);
	add(msgno); msgno.setBounds(150,280,100,20);
	msgys =new Checkbox("表示する", msgrp,false);
	add(msgys); msgys.setBounds(250,280,100,20);
	msgno.addItemListener(this); msgys.addItemListener(this);

	add(btok=new Button("実　　　行"));   btok.setBounds(320,60,80,20);
	add(btkt =new Button("既定値")); btkt.setBounds(320,95,80,20);
	add(btcan =new Button("キャンセル"));	btcan.setBounds(320,130,80,20);
	btok.addActionListener(this);  btkt.addActionListener(this);
	btcan.addActionListener(this);
	add(btnx=new Button("進　む")); 
			// The two buttons straddle the preview drawn at x=160-picw/2. With picw=70, the image
			// spans 125 to 195, the previous button sits at x=45 and the next button at x=215.
			btnx.setBounds(180+picw/2,(pich/2)+60,60,20);
	add(btbf=new Button("戻　る")); 
			btbf.setBounds(80-picw/2,(pich/2)+60,60,20);
	btnx.addActionListener(this);
	btbf.addActionListener(this);

	// Each group's constructor already checked its first box. These branches override that with
	// the current settings, and any mvck other than 0 or 1 selects the third box.
	if (montecarlo.stck) {
			cbston.setState(true);
	} else {
			cbstof.setState(true);
	}
	if (montecarlo.mvck==0) {
			cbmv0.setState(true);
	} else if (montecarlo.mvck==1) {
			cbmv1.setState(true);
	} else {
			cbmv2.setState(true);
	}
	if (montecarlo.tmfl) {
			cbtmon.setState(true);
	} else {
			cbtmof.setState(true);
	}
	if (montecarlo.msgfl) {
			msgys.setState(true);
	} else {
			msgno.setState(true);
	}
	addWindowListener(new DlDispose());
	stdsz=Toolkit.getDefaultToolkit().getScreenSize();
	// This centres the dialog using the size set at the top of the constructor.
	setLocation((stdsz.width-getSize().width)/2,
					(stdsz.height-getSize().height)/2);
	}

	/**
	 * Each call allocates a new buffer at the current size, draws the frame, separators, labels
	 * and current back image into it, then copies it to the screen in one call.
	 */
	public void paint(Graphics gg) {
		stdsz=getSize();
		stimgbf=createImage(stdsz.width,stdsz.height);
		stgbf=stimgbf.getGraphics();
		stgbf.setColor(Color.lightGray);
		stgbf.fillRect(0,0,stdsz.width,stdsz.height);
		stgbf.setColor(Color.white);
		stgbf.drawRect(6,30,stdsz.width-13,stdsz.height-60);
		
		stgbf.drawRect(25,212,396,1);
		stgbf.drawRect(25,242,396,1);
		stgbf.drawRect(25,272,396,1);
		stgbf.drawRect(25,302,396,1);

		stgbf.setColor(Color.black);
		stgbf.setFont(new Font("TimesRoman",Font.BOLD,14));
		stgbf.drawString("裏 面 選 択",160-picw/2,50);
		stgbf.setFont(new Font("TimesRoman",Font.PLAIN,13));
		stgbf.drawString("取り除き　位　置",35,205);
		stgbf.drawString("空白ヶ所への移動",35,235);
		stgbf.drawString("手札の場への移動",35,265);
		stgbf.drawString("終 了 判 定 表 示",35,295);
		// bango must stay in 0..backmax-1, since it indexes backimg.
		stgbf.drawImage(montecarlo.backimg[bango],160-picw/2,60,this);

		gg.drawImage(stimgbf,0,0,this);
	}
	/**
	 * paint is called directly, skipping the default background clear; the buffer already covers
	 * the whole area.
	 */
	public void update(Graphics gg) {
			paint(gg);
	}
	public void destroy() {
			stgbf.dispose();
	}
	public void actionPerformed(ActionEvent e) {
			boolean endfl=false;
			// OK copies every radio state and bango into montecarlo, and sets chngfl so the caller
			// can tell settings changed.
			if (e.getSource()==btok) {
					if (cbston.getState()) {
							montecarlo.stck=true;
					} else {
							montecarlo.stck=false;
					}
					if (cbmv0.getState()) {
							montecarlo.mvck=0;
					} else if (cbmv1.getState()) {
							montecarlo.mvck=1;
					} else {
							montecarlo.mvck=2;
					}
					if (cbtmon.getState()) {
							montecarlo.tmfl=true;
					} else {
							montecarlo.tmfl=false;
					}
					if (msgys.getState()) {
							montecarlo.msgfl=true;
					} else if (msgno.getState()) {
							montecarlo.msgfl=false;
					}
					montecarlo.backnum=bango;
					endfl=true; montecarlo.chngfl=true;
			} else if (e.getSource()==btkt) {
					montecarlo.stck=true;
					montecarlo.mvck=2;
					montecarlo.tmfl=false;
					endfl=true; montecarlo.chngfl=true;
					montecarlo.backnum=1;
					montecarlo.msgfl=true;
			} else if (e.getSource()==btcan) {
					endfl=true;
			} else if (e.getSource()==btnx) {
					bango=bango+1;
					// The index wraps around: with backmax=4, next from 3 gives 0, and previous
					// from 0 gives 3.
					if (bango==montecarlo.backmax) bango=0;
			} else if (e.getSource()==btbf) {
					bango=bango-1;
					if (bango<0) bango=montecarlo.backmax-1;
			}
			if (endfl) {
				setVisible(false);
				dispose();
			} else {
					// Only the preview changed, so the dialog stays open and redraws.
					repaint();
			}
	}

	public void itemStateChanged(ItemEvent e) {
	}

	class DlDispose extends WindowAdapter {
			/**
			 * Closing the window disposes the dialog without writing any settings, like cancel.
			 */
			public void windowClosing(WindowEvent e) {dispose();}
	}
}
