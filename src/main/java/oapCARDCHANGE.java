/*
 * Runs a card game on a mobile phone. The player plays cards from a five-card hand onto a top
 * card, and a card can be played when it matches the top card's suit or rank. All game state is
 * held in static fields. The MIDlet, its nested canvas and a timer task all read and change those
 * same fields. A timer ticks every 200 ms and moves CardTime through the deal, refill, round-clear
 * and game-over phases, then repaints the screen. Key presses play cards through PushKeyCard or
 * move between screens chosen by ModeForm. Scores are saved as five string records in the
 * "CHRecord" store, read back when the player leaves the title screen, and can be posted over HTTP
 * by rank.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Handles the soft-key commands for both the canvas and the name form. Each screen change replaces
 * softCommand1 and softCommand2 with new Command objects, so comparisons always test against the
 * commands of the current screen.
 */
public class oapCARDCHANGE extends MIDlet implements CommandListener
{
	public Command softCommand1;
	public Command softCommand2;
	public Command softCommand3;
	public Command softCommand4;
	public Command softCommand5;
	public Command softCommand6;
	public MidpCanvas midpCanvas;
	
	static Form form;
	static Form form2;
	static TextField text1, text2;
	
	static int t,t2,t3,x1,y1;
	/**
	 * tx and ty hold offsets of one pixel up, right, down and left, followed by a zero offset.
	 * Text drawn with these offsets gets an outline: the first four passes are black and the last
	 * pass is white.
	 */
	static int tx[] = {0,1,0,-1,0};
	static int ty[] = {-1,0,1,0,0};
	static String t_string;
	static int softkey;
	static int FontBold = 1;
	static int FontChange = 2;
	static int FontChangeTemp = 0;
	
	static int PanelMode;
	static int ModeForm = 0; // 0=Title,1=Main,2...Menu
	/**
	 * The paint loops run from 0 to FontBoldON, shifting one pixel on each pass. At 0 each string
	 * is drawn once, and at 1 it is drawn twice to look bold.
	 */
	static int FontBoldON = 0;
	/**
	 * gy is set to 2 by the canvas and is added to every text row before the row is doubled to
	 * pixels.
	 */
	static int gx,gy = 0;
	static int nettime,netok;
	static String netrank;
	static String PlayerName = "名前なし";
	/**
	 * CardNow counts the cards played in the current run. It is not reset when a 52-card round is
	 * cleared, only on a restart after game over.
	 */
	static int CardNow;
	static int CardMax = 0;
	/**
	 * CardTime is the phase counter. 0 to 15 is dealing and 16 waits for input. 20 to 22 is the
	 * refill delay, 30 to 41 shows the clear banner, and 50 to 53 is game over.
	 */
	static int CardTime;
	static int CardKaisuu = 0;
	/**
	 * CardGoukeiNum adds CardNow at each game over, and CardKaisuu counts the games. Together they
	 * give the average shown on the statistics screen.
	 */
	static int CardGoukeiNum = 0;
	/**
	 * listx is the selected hand slot, 0 to 4, which is CardTable index listx+1. listy is the
	 * highlighted menu row, 0 to 4.
	 */
	static int listx,listy;
	static int Page;
	static int PlayerRndNum;

	/**
	 * CardNextM and CardNextN hold the suit and rank of the card CardNext last drew. CardNextIndex
	 * is the hand slot that the timer refills with that card.
	 */
	static int CardNextM;
	static int CardNextN;
	static int CardNextIndex;
	/**
	 * Index 0 holds the top card and indexes 1 to 5 hold the hand. A suit value of 0 to 3 is a
	 * real card, and 4 marks an empty slot, which is drawn as a card back.
	 */
	static int CardTableM[] = new int[6];
	static int CardTableN[] = new int[6];
	/**
	 * CardTableOK[i] is 1 when hand slot i may be played on the top card. Index 0 is never set.
	 */
	static int CardTableOK[] = new int[6];

	// 1=remaining, 2=dealt, 0=played
	static int CardNokori[][] = new int[4][13];

	static String DebugM;
	static int GameStart;

	static Random Rnd;

	/**
	 * Runs on its own thread, started from commandAction. It posts the player name, the best count
	 * and the player number as a form-encoded body, then reads the whole reply into netrank. The
	 * paint code shows netrank as a rank when netok is 1.
	 */
	public void rank()
	{
		String url = "http://ranking.example/cgi-bin/cardchange/ranking.cgi";
		HttpConnection conn = null;
		OutputStream dos = null;
		InputStream dis = null;
		ByteArrayOutputStream baos = null;
		try
		{
			// コネクションを開く
			conn = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
			// メソッド
			conn.setRequestMethod(HttpConnection.POST);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			dos = conn.openOutputStream();
			String str = "mode=xyz&gametitle="+PlayerName+"&uriage="+CardMax+"&playerrnd="+PlayerRndNum;
			// ストリームに書き込み
			dos.write(str.getBytes());
			// 出力ストリームクローズ
			dos.close();

			// ストリームを開く
			dis = conn.openInputStream();
			// ByteArrayOutputStreamを生成
			baos = new ByteArrayOutputStream();
			// Reads the reply one byte at a time until read returns -1 at the end of the stream.
			byte[] buf = new byte[1];

			// 受け取ったデータをByteArrayOutputStreamに書き込み
			while (dis.read(buf) >= 0)
			{
				baos.write(buf);
			}
			netok = 1;
			netrank = baos.toString();
			// A reply of ten or more characters is treated as a server error. netok goes back to
			// 0, but nettime still becomes 2, so the ranking screen draws no result line.
			if(netrank.length() >= 10)
			{
				Alert alert2 = new Alert("メッセージ");
				alert2.setString("ｴﾗｰでした。少ししてから再実行して下さい。");
				Display.getDisplay(this).setCurrent(alert2);
				netok = 0;
			}
			// nettime is 0 before sending, 1 while sending and 2 when done. netok tells paint
			// whether netrank holds a rank.
			nettime = 2;
			baos.close();
			dis.close();
			conn.close();
			// softkey 1 is picked up and cleared by the next timer tick, which repaints the
			// screen.
			softkey = 1;
		}
		catch (IOException ie){
			// nettime 0 brings back the "press send" prompt so the player can try again.
			netok = 0;
			nettime = 0;
			try{ if(dos != null) dos.close(); }catch(IOException x){}
			try{ if(dis != null) dis.close(); }catch(IOException x){}
			try{ if(conn != null) conn.close(); }catch(IOException x){}
			Alert alert2 = new Alert("メッセージ");
			alert2.setString("ｴﾗｰでした。少ししてから再実行して下さい。");
			Display.getDisplay(this).setCurrent(alert2);
		}
	}

	/**
	 * Draws a raised panel at a fixed size. It has a light fill and light border, gray lines on
	 * the bottom and right edges as a shadow, and a coloured title strip along the top.
	 */
	public void CommonWindowG(Graphics g)
	{
		g.setColor(231,228,220);
		g.fillRect(10,10,111,115);
		g.setColor(235,235,235);
		g.drawRect(10,10,111,115);
		g.setColor(128,128,128);
		g.drawLine(10,125,121,125);
		g.drawLine(121,10,121,125);
		g.setColor(255,160,121);
		g.fillRect(11,11,110,14);
	}

	/**
	 * Gathers every card still in state 1 into two parallel arrays and picks one of them at
	 * random. The chosen card is marked as dealt (state 2), and the method returns 1. For example,
	 * with 3 cards left, Index is 3, nextInt % 3 gives -2 to 2, and abs gives slots 0 to 2.
	 */
	public int CardNext()
	{
		int CardTable[] = new int[52];
		int CardTable2[] = new int[52];
		int Index = 0;
		int TempNext;

		for(int m=0;m<=3;m++)
		{
			for(int n=0;n<=12;n++)
			{
				if(CardNokori[m][n] == 1)
				{
					CardTable[Index] = m;
					CardTable2[Index] = n;
					Index++;
				}
			}
		}
		// When no cards remain it returns 0 and leaves CardNextM and CardNextN as they were.
		if(Index == 0) return 0;
		TempNext = Math.abs(Rnd.nextInt() % Index);
		CardNextM = CardTable[TempNext];
		CardNextN = CardTable2[TempNext];
		CardNokori[CardNextM][CardNextN] = 2;

		return 1;
	}
	
	/**
	 * Recomputes the playable flags for hand slots 1 to 5 against the top card in slot 0.
	 */
	public void CardOKCheck()
	{
		for(int i=1;i<=5;i++)
		{
			CardTableOK[i] = 0;
		}
		// An empty top slot (4) accepts anything, so every slot is flagged. PushKeyCard separately
		// refuses slots that are themselves empty.
		if(CardTableM[0] == 4)
		{
			for(int i=1;i<=5;i++)
			{
				CardTableOK[i] = 1;
			}
		}
		else
		{
			for(int i=1;i<=5;i++)
			{
				if(CardTableM[i] <= 3)
				{
					// A card is playable on a match of suit (M) or rank (N). For example, with the
					// top card at suit 2 rank 7, both suit 2 rank 0 and suit 0 rank 7 are flagged.
					if(CardTableM[0] == CardTableM[i] || CardTableN[0] == CardTableN[i]) 
					{
						CardTableOK[i] = 1;
					}
				}
			}
		}
	}
	
	/**
	 * Acts only when CardTime is 16 and the selected slot holds a playable card. The card moves to
	 * the top, it is marked as played (0), and its slot becomes empty. Then either the round
	 * clears, a new card is drawn for the refill, or the game ends if nothing drawn or held can be
	 * played. At CardTime 53, after the game-over banner, any play key resets the table instead.
	 */
	public void PushKeyCard()
	{
		if(CardTime == 16 && CardTableM[listx+1] <= 3 && CardTableOK[listx+1] == 1)
		{
			int TempSum = 0;
			try{
				CardTableM[0] = CardTableM[listx+1];
				CardTableN[0] = CardTableN[listx+1];
				CardNextIndex = listx+1;
				CardNokori[CardTableM[listx+1]][CardTableN[listx+1]] = 0;
				CardTableM[listx+1] = 4;

				CardNow++;
				// CardMax follows CardNow on every play, so the best count survives game over and
				// restarts.
				if(CardNow > CardMax) CardMax = CardNow;
			}
			catch(ArrayIndexOutOfBoundsException e)	{System.err.println("えらーです1");System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());}
			catch(Exception e) {}
			
			try{
			CardOKCheck();
			
    		// Counts the cards in state 0. A total of 52 means every card has been played and the
    		// round is cleared.
    		TempSum = 0;
    		for(int m=0;m<=3;m++)
    		{
    			for(int n=0;n<=12;n++)
    			{
    				if(CardNokori[m][n] == 0) TempSum++;
    			}
    		}
			}
			catch(ArrayIndexOutOfBoundsException e)	{System.err.println("えらーです2");System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());}
			catch(Exception e) {}
			
			try{
			if(TempSum == 52)
			{
				CardTime = 30;					// 52Level Clear
			}
			else if(CardNext() == 1) CardTime = 20;
			else
			{
				// No card is left to draw, so the game continues only if a hand card matches the
				// new top card. CardOKCheck above has already refreshed the flags.
				int OKSum = 0;
				for(int n=1;n<=5;n++)
				{
					if(CardTableOK[n] == 1) OKSum++;
				}
				if(OKSum == 0)
				{
					// 終了ルーチン
					CardTime = 50;
					CardKaisuu++;
					CardGoukeiNum += CardNow;
					// Saving deletes the store and rebuilds it with five records in a fixed order:
					// name, best, games, total and player number. keyPressed reads them back by
					// record ID in that same order.
					String recordName = "CHRecord";
	
					int index = 0;
					String[] arrayString = new String[10];
					arrayString[index++] = PlayerName;
					arrayString[index++] = Integer.toString(CardMax);
					arrayString[index++] = Integer.toString(CardKaisuu);
					arrayString[index++] = Integer.toString(CardGoukeiNum);
					arrayString[index++] = Integer.toString(PlayerRndNum);
	
					RecordStore recorder = null;
	
					try{
						// If the store is missing, the delete fails and only prints a stack trace,
						// and the open below creates the store.
						RecordStore.deleteRecordStore(recordName);
					}catch (RecordStoreException e){e.printStackTrace();}
	
					try{
						recorder = RecordStore.openRecordStore(recordName, true);
						for(int n = 0; n <= index-1; n++){
							byte[] data = arrayString[n].getBytes();      // いったんbyte[]に
							recorder.addRecord(data, 0, data.length);     // レコード追加
						}
						recorder.closeRecordStore();
					}catch (RecordStoreException e){e.printStackTrace();}
				}
				else CardTime = 16;
			}
			}
			catch(ArrayIndexOutOfBoundsException e)	{System.err.println("えらーです3");System.err.println("Caught ArrayIndexOutOfBoundsException: " + e.getMessage());}
			catch(Exception e) {}
			
		}
		else if(CardTime == 53)
		{
			// Restart clears the table and the current run. CardMax, CardKaisuu and CardGoukeiNum
			// are kept, and CardTime 0 makes the timer deal a new hand.
			CardNow = 0;
			CardTime = 0;
			for(t=0;t<=5;t++)
			{
				CardTableM[t] = 4;
			}
			for(y1=0;y1<=3;y1++)
			{
				for(x1=0;x1<=12;x1++)
				{
					CardNokori[y1][x1] = 1;
				}
			}
		}
	}

	protected void startApp()
	{
		newsetup();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unc)
	{
	}

  public oapCARDCHANGE()
  {
    // Rnd is created before the canvas, because the canvas starts the timer that later calls
    // CardNext.
    Rnd = new Random();
    midpCanvas = new MidpCanvas(this);
    midpCanvas.setCommandListener(this);
		Display.getDisplay(this).setCurrent(midpCanvas);
  }

	/**
	 * Builds the name-entry form each time it is shown. The form is prefilled with the current
	 * name and limited to 18 characters, and its back and confirm commands come back to
	 * commandAction.
	 */
	public void displayAction(int MODE)
	{
		softCommand3 = new Command("戻る", Command.OK, 1);
		softCommand4 = new Command("決定", Command.OK, 2);
		form = new Form("登録名前変更");
		form.append(new StringItem("名前を入力して下さい",""));
		text1 = new TextField("", PlayerName, 18, TextField.ANY);
		form.append(text1);
		form.setCommandListener(this);
		form.addCommand(softCommand3);
		form.addCommand(softCommand4);
		Display.getDisplay(this).setCurrent(form);
	}

	public void commandAction(Command c, Displayable d)
	{
		if (d==form)
		{
			if(c==softCommand3)
			{
					Display.getDisplay(this).setCurrent(midpCanvas);
			}
			if(c==softCommand4)
			{
				{
					if(text1.getString().length() < 1)
					{
						Alert alert2 = new Alert("メッセージ");
						alert2.setString("名前を入力して下さい");
						Display.getDisplay(this).setCurrent(alert2);
					}
					else if(Font.getDefaultFont().stringWidth(text1.getString()) / Font.getDefaultFont().stringWidth("a") > 18)
					{
						Alert alert2 = new Alert("メッセージ");
						alert2.setString("名前は全角９文字以内にしてください");
						Display.getDisplay(this).setCurrent(alert2);
					}
					else
					{
						// The new name is saved at once, using the same five-record layout as a
						// game over.
						PlayerName = text1.getString();
	
						String recordName = "CHRecord";
	
						int index = 0;
						String[] arrayString = new String[10];
						arrayString[index++] = PlayerName;
						arrayString[index++] = Integer.toString(CardMax);
						arrayString[index++] = Integer.toString(CardKaisuu);
						arrayString[index++] = Integer.toString(CardGoukeiNum);
						arrayString[index++] = Integer.toString(PlayerRndNum);
	
						RecordStore recorder = null;
	
						try{
							RecordStore.deleteRecordStore(recordName);
						}catch (RecordStoreException e){e.printStackTrace();}
	
						try{
							recorder = RecordStore.openRecordStore(recordName, true);
							for(int n = 0; n <= index-1; n++){
								byte[] data = arrayString[n].getBytes();      // いったんbyte[]に
								recorder.addRecord(data, 0, data.length);     // レコード追加
							}
							recorder.closeRecordStore();
						}catch (RecordStoreException e){e.printStackTrace();}
						Display.getDisplay(this).setCurrent(midpCanvas);
					}
				}
			}
		}
		else if (d==midpCanvas)
		{
			// These are separate if statements, not else-if. A branch that changes ModeForm has
			// already replaced softCommand1, so c no longer equals it and the next branch does not
			// also fire.
			if(ModeForm == 1 && c==softCommand1)
			{
				listy = 0;
				ModeForm = 2;
				midpCanvas.removeCommand(softCommand2);
				midpCanvas.removeCommand(softCommand1);
				softCommand1 = new Command("戻る", Command.OK, 1);
				midpCanvas.addCommand(softCommand1);
				softCommand2 = new Command("", Command.OK, 2);
				midpCanvas.addCommand(softCommand2);
			}

			if(ModeForm == 2 && c==softCommand1)
			{
				ModeForm = 1;
				midpCanvas.removeCommand(softCommand2);
				midpCanvas.removeCommand(softCommand1);
				softCommand1 = new Command("ﾒﾆｭｰ", Command.OK, 1);
				midpCanvas.addCommand(softCommand1);
				softCommand2 = new Command("", Command.OK, 2);
				midpCanvas.addCommand(softCommand2);
			}
			if(ModeForm == 3 && c==softCommand1)
			{
				ModeForm = 2;
				midpCanvas.removeCommand(softCommand2);
				midpCanvas.removeCommand(softCommand1);
				softCommand1 = new Command("戻る", Command.OK, 1);
				midpCanvas.addCommand(softCommand1);
				softCommand2 = new Command("", Command.OK, 2);
				midpCanvas.addCommand(softCommand2);
			}
			if(ModeForm == 4)
			{
				if(c==softCommand1)
				{
						ModeForm = 2;
						midpCanvas.removeCommand(softCommand2);
						midpCanvas.removeCommand(softCommand1);
						softCommand1 = new Command("戻る", Command.OK, 1);
						midpCanvas.addCommand(softCommand1);
						softCommand2 = new Command("", Command.OK, 2);
						midpCanvas.addCommand(softCommand2);
				}
				else if(c==softCommand2)
				{
					// home page
					try{
						// platformRequest returning true means the request can run only after the
						// MIDlet exits, so the app ends itself.
						if(platformRequest("http://homepage.example/")) notifyDestroyed();
						Thread.sleep(2000);
					}catch(Exception x){}
				}
			}
			if((ModeForm == 5 || ModeForm == 6) && c==softCommand1)
			{
				ModeForm = 2;
				midpCanvas.removeCommand(softCommand2);
				midpCanvas.removeCommand(softCommand1);
				softCommand1 = new Command("戻る", Command.OK, 1);
				midpCanvas.addCommand(softCommand1);
				softCommand2 = new Command("", Command.OK, 2);
				midpCanvas.addCommand(softCommand2);
			}
			if(ModeForm == 7)
			{
				if(c==softCommand1)
				{
					ModeForm = 2;
					midpCanvas.removeCommand(softCommand2);
					midpCanvas.removeCommand(softCommand1);
					softCommand1 = new Command("戻る", Command.OK, 1);
					midpCanvas.addCommand(softCommand1);
					softCommand2 = new Command("", Command.OK, 2);
					midpCanvas.addCommand(softCommand2);
				}
				else if(c==softCommand2)
				{
					// The timer clears softkey 2 on its next tick and repaints the screen.
					nettime = 1;
					softkey = 2;
					// The send runs on a thread of its own, so the screen shows 通信中 meanwhile.
					new Thread(){ public void run(){ rank(); } }.start();
				}
			}
		}
	}

	public void newsetup()
	{
	}

  /**
   * Draws every screen into a 240 by 240 area centred on the display and routes keys by ModeForm.
   * Most game layout numbers are half-scale and are doubled when drawn.
   */
  public static class MidpCanvas extends Canvas implements Runnable
  {
    Image offImage;
    Graphics offGraphics;
    int nScreenWidth, nScreenHeight;
    private Thread thread;
    Font font;
    int sKeystate;
    int marginTop, marginLeft;
    private final oapCARDCHANGE owner;
    Image imgMain;
    Image imgSitaya;
    Image imgOK;
    Image imgTitle;
    Image[] imgCardMark = new Image[4];
    Image[] imgCardNumB = new Image[13];
    Image[] imgCardNumG = new Image[13];
    Image[] imgCardNumR = new Image[13];
    Image imgCardUra;

    public MidpCanvas(oapCARDCHANGE midlet)
    {
      owner = midlet;
      font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE);
      
      sKeystate = 0;
      marginTop = 0;
      marginLeft = 0;
      
			Timer timer = new Timer();
			// The first run is immediate and then every 200 ms. The timer does nothing to the game
			// until ModeForm becomes 1.
			timer.schedule(new TimerGameTask(this), 0, 200);

			// Starts with every slot empty and all 52 cards in state 1, the same reset that
			// PushKeyCard uses on restart.
			for(t=0;t<=5;t++)
			{
				CardTableM[t] = 4;
			}
			for(y1=0;y1<=3;y1++)
			{
				for(x1=0;x1<=12;x1++)
				{
					CardNokori[y1][x1] = 1;
				}
			}

			gy = 2;
			
			nScreenWidth = getWidth();
			nScreenHeight = getHeight();
			
			offImage = Image.createImage(nScreenWidth,nScreenHeight);
			offGraphics = offImage.getGraphics();

			try
			{
				imgTitle = Image.createImage("/title.png");
				imgMain = Image.createImage("/main.png");
				imgCardUra = Image.createImage("/card.png");
				imgSitaya = Image.createImage("/sitaya.png");
				imgOK = Image.createImage("/ok.png");
				// Suit images are m1 to m4, and rank images g, b and r are 1 to 13. Array index k
				// loads file k+1.
				for(t=0;t<=3;t++)
				{
					imgCardMark[t] = Image.createImage("/m"+(t+1)+".png");
				}
				for(t=0;t<=12;t++)
				{
					imgCardNumG[t] = Image.createImage("/g"+(t+1)+".png");
					imgCardNumB[t] = Image.createImage("/b"+(t+1)+".png");
					imgCardNumR[t] = Image.createImage("/r"+(t+1)+".png");
				}
			}
			catch(Exception e)
			{
			}
			
			thread = new Thread(this);
      thread.start();
    }

    public void run()
    {
    }

    protected void paint(Graphics g)
    {
    	try
    	{
			int k;
			Thread.sleep(1);

			// Cancels any existing translation, then centres the 240-pixel area. For example, on a
			// screen 320 high, the top offset is 160-120 = 40.
			g.translate(-g.getTranslateX()+getWidth()/2-120, -g.getTranslateY()+getHeight()/2-120);

			g.setColor(255,255,255);
			g.setFont(font);

			g.setColor(0,0,0);

			if(ModeForm == 0)
			{
				g.drawImage(imgTitle, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			else if(ModeForm >= 1)
			{
				g.drawImage(imgMain, 0, 0, Graphics.LEFT | Graphics.TOP);
				// The cursor sits under the selected slot at (11+23*listx)*2. For example, listx 2
				// gives x = 114.
				g.drawImage(imgSitaya, (11+23*listx) * 2, 72 * 2, Graphics.LEFT | Graphics.TOP);
			
			
				// CardTable Paint
				
				for(t=0;t<=5;t++)
				{
					int x = 0;
					int y = 0;
					// Slot 0, the top card, is drawn at half-scale (6,34). The hand slots are
					// spaced 23 apart on row 81.
					if(t == 0)
					{
						x = 6;
						y = 34;
					}
					else
					{
						x = 6 + 23 * (t - 1);
						y = 81;
					}
					if(CardTableM[t] <= 3)
					{
						g.drawImage(imgCardMark[CardTableM[t]],(x+3)*2,(y+11)*2, Graphics.LEFT | Graphics.TOP);
						// Suits 0 and 2 use the black rank images, and suits 1 and 3 use the red
						// ones.
						if(CardTableM[t] == 0 || CardTableM[t] == 2)
						{
							g.drawImage(imgCardNumB[CardTableN[t]],x*2,y*2, Graphics.LEFT | Graphics.TOP);
						}
						else
						{
							g.drawImage(imgCardNumR[CardTableN[t]],x*2,y*2, Graphics.LEFT | Graphics.TOP);
						}
					}
					else
					{
						g.drawImage(imgCardUra,(x-2)*2,(y-3)*2, Graphics.LEFT | Graphics.TOP);
					}
				}
				for(t=0;t<=FontBoldON;t++)
				{
					g.drawString(CardNow + "", (33+t-font.stringWidth(CardNow + "")/2) * 2,(16+gy) * 2, Graphics.BOTTOM | Graphics.LEFT);
					g.drawString(CardMax + "", (99+t-font.stringWidth(CardMax + "")/2) * 2,(16+gy) * 2, Graphics.BOTTOM | Graphics.LEFT);
				}
				
				g.setColor(0,0,255);
				// Draws a 4 by 13 board of played cards, with one row per suit. Each run of played
				// cards in a row is merged into one blue bar, and k counts the length of the run.
				for(y1=0;y1<=3;y1++)
				{
					k = 0;
					for(x1=0;x1<=12;x1++)
					{
						if(CardNokori[y1][x1] == 0)
						{
							k++;
						}
						else
						{
							if(k > 0)
							{
								// Ranks at indexes 1 to 3 played, with index 4 not, end at x1=4
								// with k=3. The bar starts at 40+24-18 = 46 half-units, which is
								// column 1, and is 36 px wide.
								g.fillRect((40+x1*6-k*6)*2,(25+y1*9)*2,6*k*2,16);
								k = 0;
							}
						}
					}
					// After the loop x1 is 13, so a run reaching the last column is closed here.
					if(k > 0)
					{
						g.fillRect((40+x1*6-k*6)*2,(25+y1*9)*2,6*k*2,16);
					}
				}
				
						// Marks each hand card on the board in green at its own suit and rank
						// cell.
						for(t=1;t<=5;t++)
						{
							if(CardTableM[t] <= 3)
							{
								g.drawImage(imgCardNumG[CardTableN[t]],(40+CardTableN[t]*6)*2,(25+CardTableM[t]*9)*2, Graphics.LEFT | Graphics.TOP);
							}
						}
				
				for(t=1;t<=5;t++)
				{
					if(CardTableOK[t] == 1)
					{
						g.drawImage(imgOK,(9+23*(t-1)) * 2, 107 * 2,Graphics.LEFT | Graphics.TOP);
					}
				}
			
				// Shown while CardTime is 30 to 40, before the timer starts the next round at 41.
				if(CardTime >= 30 && CardTime <= 40)
				{
					for(t=0;t<=4;t++)
					{
						if(t <= 3) g.setColor(0,0,0);
						else g.setColor(255,255,255);
						
						g.drawString("Congratulations!", 120+tx[t] - font.stringWidth("Congratulations!")/2, (58+ty[t]+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("Try Next Stage!", 120+tx[t] - font.stringWidth("Try Next Stage!")/2, (58+ty[t]+15+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("Congratulations!", 120 + 1+tx[t] - font.stringWidth("Congratulations!")/2, (58+ty[t]+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("Try Next Stage!", 120 + 1+tx[t] - font.stringWidth("Try Next Stage!")/2, (58+ty[t]+15+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
					}
				}

				if(CardTime >= 50 && CardTime <= 53)
				{
					for(t=0;t<=4;t++)
					{
						if(t <= 3) g.setColor(0,0,0);
						else g.setColor(255,255,255);

						g.drawString("GAME OVER", 120-font.stringWidth("GAME OVER")/2+tx[t], (66+gy)*2+ty[t], Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("GAME OVER", 120-font.stringWidth("GAME OVER")/2+1+tx[t], (66+gy)*2+ty[t], Graphics.BOTTOM|Graphics.LEFT);
					}
				}
    		
				// Modes 2 and above draw a menu panel over the game table.
				if(ModeForm >= 2)
				{
					g.setColor(231,228,220);
					g.fillRect(20,20,198,198);
					g.setColor(235,235,235);
					g.drawRect(20,20,198,198);
					g.setColor(128,128,128);
					g.drawLine(20,218,218,218);
					g.drawLine(218,20,218,218);
					g.setColor(255,160,121);
					g.fillRect(22,22,196,28);

					if(ModeForm == 2)
					{
						g.setColor(175,175,255);
						// The highlight moves 15 half-units per row. For example, listy 1 puts it
						// at y = 86.
						g.fillRect(66,(28+15*listy)*2,108,28);
						g.setColor(0,0,0);
						g.drawString("ﾒﾆｭｰ", 96,(24+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						// The label order matches listy 0 to 4 as handled by keyPressed: how to
						// play, statistics, ranking, about, quit.
						g.drawString("遊び方", 84,(41+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("統計ﾃﾞｰﾀ", 66,(56+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("Netﾗﾝｷﾝｸﾞ", 66,(71+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("About...", 72,(86+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("ｱﾌﾟﾘ終了", 72,(101+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
					}
					else if(ModeForm == 3)
					{
						g.setColor(0,0,0);
						g.drawString("About", 90,(24+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						for(t=0;t<=FontBoldON;t++)
						{
							g.drawString("CARD CHANGE   ", 42+t,(48+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						}
						g.drawString("      Ver1.01", 42,(63+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("ｻﾝﾌﾟﾙ(c)2004", 42,(78+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.setColor(175,175,255);
						g.fillRect(66,162,108,28);
						g.setColor(0,0,0);
						g.drawString("HPへ行く", 72,(93+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
					}
					else if(ModeForm == 4)
					{
						g.setColor(0,0,0);
						g.drawString("ﾎｰﾑﾍﾟｰｼﾞへ", 60,(24+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("接続ﾎﾞﾀﾝを押すと", 24,(41+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("ｹﾞｰﾑを終了しｻﾝﾌﾟﾙ", 24,(56+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("のHPへ行き新情", 24,(71+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("報やNetﾗﾝｷﾝｸﾞを", 24,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("見る事ができます", 24,(101+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
					}
					else if(ModeForm == 5)
					{
						g.setColor(0,0,0);
						g.drawString("遊び方", 84,(24+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("同じﾏｰｸか数字のｶ", 24,(41+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("ｰﾄﾞを出します。", 24,(56+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("52枚全て出すと次", 24,(71+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("の周がはじまりま", 24,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("す。", 24,(101+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
					}
					else if(ModeForm == 6)
					{
						int AVSum;
						String AVstr = "";
						String AVstr2 = "";
						// average x10, shown with one decimal place
						AVSum = 0;
						// AVSum is ten times the average. For example, a total of 57 over 4 games
						// gives 570/4 = 142, shown as "14.2", and 7 is shown as "0.7". Values of
						// 10000 or more match no branch and leave AVstr2 empty.
						if(CardKaisuu != 0 && CardGoukeiNum != 0) AVSum = CardGoukeiNum * 10 / CardKaisuu;
						if(AVSum == 0) AVstr2 = "0";
						else if(AVSum < 10) AVstr2 = "0" + "." + AVSum;
						else if(AVSum < 100)
						{
							AVstr = AVSum + "";
							AVstr2 = AVstr.substring(0,1) + "." + AVstr.substring(1,2);
						}
						else if(AVSum < 1000)
						{
							AVstr = AVSum + "";
							AVstr2 = AVstr.substring(0,2) + "." + AVstr.substring(2,3);
						}
						else if(AVSum < 10000)
						{
							AVstr = AVSum + "";
							AVstr2 = AVstr.substring(0,3) + "." + AVstr.substring(3,4);
						}
						
						
						g.setColor(0,0,0);
						g.drawString("統計ﾃﾞｰﾀ", 72,(24+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("最高枚数", 32,(56+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("ｹﾞｰﾑ回数", 32,(71+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("平均枚数", 32,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString(CardMax + "枚", 208 - font.stringWidth(CardMax + "枚"),(56+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString(CardKaisuu + "回", 208 - font.stringWidth(CardKaisuu + "回"),(71+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.drawString(AVstr2 + "枚", 208 - font.stringWidth(AVstr2 + "枚"),(86+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
					}
					else if(ModeForm == 7)
					{
						g.setColor(0,0,0);
						g.drawString("Netﾗﾝｷﾝｸﾞ", 66,(24+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString(PlayerName, 120 - font.stringWidth(PlayerName)/2,(41+gy)*2,Graphics.BOTTOM|Graphics.LEFT);
						g.setColor(175,175,255);
						g.fillRect(72,86,96,28);
						g.setColor(0,0,0);
						g.drawString("名前変更", 72,(56+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						g.drawString("最大枚数"+CardMax+"枚", 120 - font.stringWidth("最大枚数"+CardMax+"枚")/2,(71+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						if(nettime == 0)
						{
							g.drawString("送信ﾎﾞﾀﾝ", 72,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
							g.drawString("を押して下さい", 36,(101+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						}
						else if(nettime == 1)
						{
							g.drawString("通信中", 84,(94+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
						}
						else if(nettime == 2)
						{
							if(netok == 0)
							{
							}
							else
							{
								// A reply of "-1" means the score is outside the ranking.
								if(netrank.equals("-1"))
								{
									g.drawString("ランク圏外です", 24,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
									g.drawString("HPで詳く見れます", 24,(101+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
								}
								else
								{
									g.drawString("ﾗﾝｸｷﾝｸﾞ"+netrank+"位です", (60 - font.stringWidth("ﾗﾝｸｷﾝｸﾞ"+netrank+"位です")/2)*2,(86+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
									g.drawString("HPで詳く見れます", 24,(101+gy)*2, Graphics.BOTTOM|Graphics.LEFT);
								}
							}
						}
					}
				}
			}
    	}
		catch(ArrayIndexOutOfBoundsException e)	{}
		catch(Exception e)
		{
		}

    }

    /**
     * On the title screen, FIRE loads the saved records. Because the game-mode check below is a
     * separate if, the same FIRE then reaches PushKeyCard, which does nothing at CardTime 0.
     */
    public void keyPressed(int keyCode)
    {
    	if(keyCode == 0) return;
        int action = getGameAction(keyCode);

			if(ModeForm == 0)
			{
				if(action == Canvas.FIRE)
				{
					String recordName = "CHRecord";

					int index = 0;
					String[] arrayString = new String[10];
					RecordStore recordStore = null;
					try{
						// Opening without create throws when no store exists, so no record is read
						// and arrayString[0] stays null.
						recordStore = RecordStore.openRecordStore(recordName, false);
						for(int n=0; n<recordStore.getNumRecords(); n++)
						{  
							// Record IDs are read as 1 to n. Each save rebuilds the store from
							// empty, so its records are added in this order.
							int recordId = n + 1;
							byte[] data = recordStore.getRecord(recordId); 
							// レコード取得
							String str = new String(data);                 // byte[]をStringに
							arrayString[n] = str;
						}  
						recordStore.closeRecordStore();
						PlayerName = arrayString[index++];
						CardMax = Integer.valueOf(arrayString[index++]).intValue();
						CardKaisuu = Integer.valueOf(arrayString[index++]).intValue();
						CardGoukeiNum = Integer.valueOf(arrayString[index++]).intValue();
						PlayerRndNum = Integer.valueOf(arrayString[index++]).intValue();
					}catch (RecordStoreException e){e.printStackTrace();}
					
					// On the first run no record was read, so a new random player number is drawn,
					// from 0 to 499999. The records keep it from then on.
					if(arrayString[0] == null)
					{
						PlayerName = "名前なし";
						PlayerRndNum = Math.abs(Rnd.nextInt() % 500000);
					}
				
					owner.softCommand1 = new Command("ﾒﾆｭｰ", Command.OK, 1);
					owner.midpCanvas.addCommand(owner.softCommand1);
					owner.softCommand2 = new Command("", Command.OK, 2);
					owner.midpCanvas.addCommand(owner.softCommand2);
					ModeForm = 1;
				}
			}
			
			if(ModeForm == 1)
			{
    			// Left and right wrap listx around 0 to 4. They do nothing once the game is over
    			// (CardTime 50 or more).
    			if(action == Canvas.RIGHT)
    			{
    				if(ModeForm == 1 && CardTime < 50)
    				{
    					listx++;
    					if(listx > 4) listx = 0;
    				}
    			}
    			// A handset may give key 4 the game action LEFT; here key 4 plays card 4.
    			else if(action == Canvas.LEFT && keyCode != Canvas.KEY_NUM4)
    			{
    				if(ModeForm == 1 && CardTime < 50)
    				{
    					listx--;
    					if(listx < 0) listx = 4;
    				}
    			}
    			else if(keyCode == Canvas.KEY_NUM1)
    			{
    				listx = 0;
    				owner.PushKeyCard();
    			}
    			else if(keyCode == Canvas.KEY_NUM2)
    			{
    				listx = 1;
    				owner.PushKeyCard();
    			}
    			else if(keyCode == Canvas.KEY_NUM3)
    			{
    				listx = 2;
    				owner.PushKeyCard();
    			}
    			else if(keyCode == Canvas.KEY_NUM4)
    			{
    				listx = 3;
    				owner.PushKeyCard();
    			}
    			else if(keyCode == Canvas.KEY_NUM5)
    			{
    				listx = 4;
    				owner.PushKeyCard();
    			}
    			else if(action == Canvas.FIRE)
    			{
    				owner.PushKeyCard();
    			}
				repaint();
			}
			else if(ModeForm == 2)
			{
    			// The menu cursor wraps around the five rows 0 to 4.
    			if(action == Canvas.UP)
    			{
    				listy--;
    				if(listy < 0) listy = 4;
    			}
    			else if(action == Canvas.DOWN)
    			{
    				listy++;
    				if(listy > 4) listy = 0;
    			}
    			else if(action == Canvas.FIRE)
    			{
    				if(listy == 0)
    				{
    					// 遊び方
    					Page = 0;
    					ModeForm = 5;
    				}
    				else if(listy == 1)
    				{
    					// 統計データ
    					ModeForm = 6;
    				}
    				else if(listy == 2)
    				{
    					// 名前変更/送信
						nettime = 0;
						owner.midpCanvas.removeCommand(owner.softCommand2);
						owner.midpCanvas.removeCommand(owner.softCommand1);
						owner.softCommand1 = new Command("戻る", Command.OK, 1);
						owner.midpCanvas.addCommand(owner.softCommand1);
						owner.softCommand2 = new Command("送信", Command.OK, 2);
						owner.midpCanvas.addCommand(owner.softCommand2);
						ModeForm = 7;
					}
					else if(listy == 3)
					{
						// about
						ModeForm = 3;
					}
					else if(listy == 4)
					{
						// 終了
						owner.destroyApp(true);
						owner.notifyDestroyed();
					}
				}
				repaint();
			}
			else if(ModeForm == 3)
			{
				// FIRE on the about screen opens the homepage screen, which gets a 接続 soft key.
				if(action == Canvas.FIRE)
				{
					owner.midpCanvas.removeCommand(owner.softCommand2);
					owner.midpCanvas.removeCommand(owner.softCommand1);
					owner.softCommand1 = new Command("戻る", Command.OK, 1);
					owner.midpCanvas.addCommand(owner.softCommand1);
					owner.softCommand2 = new Command("接続", Command.OK, 2);
					owner.midpCanvas.addCommand(owner.softCommand2);
					ModeForm = 4;
				}
				repaint();
			}
			else if(ModeForm == 7)
			{
				// FIRE on the ranking screen opens the name form.
				if(action == Canvas.FIRE)
				{
					owner.displayAction(0);
				}
				repaint();
			}
		else
		{
			repaint();
		}
    }

    protected void keyReleased(int keyCode)
    {
    }

    /**
     * Drives the game clock. Each tick in game mode advances CardTime through its phases and then
     * repaints the canvas.
     */
    public static class TimerGameTask extends TimerTask
    {
    	private final MidpCanvas canvas;
    	TimerGameTask(MidpCanvas canvas)
    	{
    		this.canvas = canvas;
    	}
		public void run()
		{
			// Loop counters of the timer's own, apart from the static ones that paint and the keys use.
			int t, x1, y1;
			if(ModeForm == 1)
			{
				// Counts up from 0 and stops at 16. Slot 0 is reset to 4 before each deal, so
				// CardOKCheck at tick 15 flags every slot and the first play may be any card.
				if(CardTime >= 0 && CardTime <= 15) CardTime++;
				// Deals one card every third tick, 3, 6, 9, 12 and 15, into slots 1 to 5 in turn.
				if(CardTime == 3)
				{
					canvas.owner.CardNext();
					CardTableM[1] = CardNextM;
					CardTableN[1] = CardNextN;
				}
				if(CardTime == 6)
				{
					canvas.owner.CardNext();
					CardTableM[2] = CardNextM;
					CardTableN[2] = CardNextN;
				}
				if(CardTime == 9)
				{
					canvas.owner.CardNext();
					CardTableM[3] = CardNextM;
					CardTableN[3] = CardNextN;
				}
				if(CardTime == 12)
				{
					canvas.owner.CardNext();
					CardTableM[4] = CardNextM;
					CardTableN[4] = CardNextN;
				}
				if(CardTime == 15)
				{
					canvas.owner.CardNext();
					CardTableM[5] = CardNextM;
					CardTableN[5] = CardNextN;
					canvas.owner.CardOKCheck();
				}
				// Moves from 20 to 22 over two ticks, about 400 ms. At 22 the drawn card fills the
				// slot just played and input resumes at 16.
				if(CardTime >= 20 && CardTime <= 21) CardTime++;
				if(CardTime == 22)
				{
					CardTime = 16;
					CardTableM[CardNextIndex] = CardNextM;
					CardTableN[CardNextIndex] = CardNextN;
					canvas.owner.CardOKCheck();
					
					int TempSum = 0;
					for(t=1;t<=5;t++)
					{
						if(CardTableOK[t] == 1) TempSum++;
					}
					// If no refilled hand card matches the new top card, the game is over and is
					// saved the same way PushKeyCard saves it.
					if(TempSum == 0)
					{
						// 終了ルーチン
						CardTime = 50;
						CardKaisuu++;
						CardGoukeiNum += CardNow;
						String recordName = "CHRecord";
	
						int index = 0;
						String[] arrayString = new String[10];
						arrayString[index++] = PlayerName;
						arrayString[index++] = Integer.toString(CardMax);
						arrayString[index++] = Integer.toString(CardKaisuu);
						arrayString[index++] = Integer.toString(CardGoukeiNum);
						arrayString[index++] = Integer.toString(PlayerRndNum);
	
						RecordStore recorder = null;
	
						try{
							RecordStore.deleteRecordStore(recordName);
						}catch (RecordStoreException e){e.printStackTrace();}
	
						try{
							recorder = RecordStore.openRecordStore(recordName, true);
							for(int n = 0; n <= index-1; n++){
								byte[] data = arrayString[n].getBytes();      // いったんbyte[]に
								recorder.addRecord(data, 0, data.length);     // レコード追加
							}
							recorder.closeRecordStore();
						}catch (RecordStoreException e){e.printStackTrace();}
					}
				}
				// Runs from 30 to 41 in 11 ticks. At 41 the round restarts with every card back in
				// state 1 and an empty top, while CardNow keeps counting.
				if(CardTime >= 30 && CardTime <= 41) CardTime++;
				if(CardTime == 41)
				{
					CardTime = 0;
					CardTableM[0] = 4;
					for(y1=0;y1<=3;y1++)
					{
						for(x1=0;x1<=12;x1++)
						{
							CardNokori[y1][x1] = 1;
						}
					}
				}
				// Reaches 53 after three ticks and stays there until a key press lets PushKeyCard
				// restart the game.
				if(CardTime >= 50 && CardTime <= 52) CardTime++;
			}
			// softkey is cleared whenever it was set, and every branch repaints the canvas.
			if(softkey == 1)
			{
				softkey = 0;
				canvas.repaint();
			}
			else if(softkey == 2)
			{
				softkey = 0;
				canvas.repaint();
			}
			else
			{
				canvas.repaint();
			}
		}
    }
  }
}
