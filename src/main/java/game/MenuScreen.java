/*
 * Builds the title, main, options and character-selection menus on Menu, with `current` choosing
 * which one is drawn and handled. handleSelect, drawMenu and leaveMenu share musicPlayer and
 * musicStream. A non-null musicStream means looping MIDI is playing, and wherever game.musicOn
 * disagrees with it the code either starts music or stops it and clears both fields. The chosen
 * character is kept in the static characterIndex and read when the character screen is drawn.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.GameHost;
import unnamed.InputEvent;
import unnamed.Menu;
import unnamed.ResourceUtil;

public final class MenuScreen extends Menu {

	private String[] characterNames = 
		{
			"Jack",
			"Claire",
			"Nick",
			"Diane",
			"Bob"
		};
	
	/**
	 * Ranges from 1 to 5; it indexes characterNames one lower and names the char_N.png image
	 * directly.
	 */
	public static int characterIndex = 1;
	
	private Player musicPlayer;
	private InputStream musicStream;
	
	/**
	 * Vertical pixel distance between drawn items; lowered to 15 on screens narrower than 300
	 * pixels.
	 */
	private int itemSpacing = 35;
	

	public MenuScreen(final GameHost game) {
		super(game);
		if(game.screenWidth<300)
		itemSpacing = 15;
	}


		public void handleInput(final GameHost game, final InputEvent e, final int timeBetweenCallsMs) {
			super.handleInput(game, e, timeBetweenCallsMs);
			
			// Left and right only act on the character level (current 4) and wrap around: left
			// from 1 gives 5, right from 5 gives 1.
			if(e.left && current == 4){
				if(characterIndex > 1)
					characterIndex -= 1;
				else if (characterIndex == 1)
					characterIndex = 5;
			}
			
			if(e.right && current == 4){
				if(characterIndex < 5)
					characterIndex += 1;
				else
					characterIndex = 1;
			}
		}
		
		public String[][] getMenuItems() {
			return new String[][] { new String[]{ }, new String[]{ "START", "OPTIONS", "MORE GAMES", "QUIT" }, new String[]{ "SOUNDS OFF", "MUSIC OFF", "VIBRA OFF", "BACK" }, new String[]{ } };
		}
		
		
		/**
		 * On an IOException or MediaException musicStream stays null, so the next draw or toggle
		 * with music on tries again. Loop count 100 replays the tune up to 100 times.
		 */
		private void startMusic()
		{
			try{
				InputStream stream = getClass().getResourceAsStream("/res/sounds/paten.mid");
				musicPlayer = Manager.createPlayer(stream, "audio/midi");
				musicStream = stream;
				musicPlayer.setLoopCount(100);
				musicPlayer.start();
			} catch (IOException e) {	
			} catch (MediaException e) {}		
		}
		
		public void handleSelect(final GameHost game, final int selected) {
			// Dispatches on the menu level first; on the title level (1) any selection runs
			// switchTo(1), navigate(2, 1), switchTo(2).
			switch(current) {
			case 1:
				game.switchTo(1);
				navigate(2, 1);
				game.switchTo(2);
				break;
			case 2:
				switch(selected) {
				case 1:
					navigate(4, 2);
					break;
				case 2:
					navigate(3, 1);
					break;
				case 3:
					ResourceUtil.openUrl(game.midlet, "http://publisher.example/?partner=PARTNER_ID");
					break;
				case 4:
					navigate(-1, 2);
					if(game.musicOn && musicStream == null)
					{
						startMusic();
					}
					else if(!game.musicOn && musicStream != null)
					{
						try {
							musicPlayer.stop();
							musicStream = null;
							musicPlayer = null;
						} catch (MediaException e) {
						}
						System.gc();
					}
					break;
				}
				break;
			case 3:
				switch(selected) {
				case 1:
					game.soundsOn = ! game.soundsOn;
					break;
				case 2:
					game.musicOn = ! game.musicOn;
					if(game.musicOn && musicStream == null)
						startMusic();
					else if(!game.musicOn && musicStream != null)
					{
						try {
							musicPlayer.stop();
							musicStream = null;
							musicPlayer = null;
							System.gc();
						} catch (MediaException e) {
						}
					}
					break;
				case 3:
					game.vibraOn = ! game.vibraOn;
					break;
				case 4:
					navigate(2, 1);
					break;
				}
				
				// After every options selection the labels are rewritten, so row 2 of items (the
				// row drawn when current is 3) matches the three toggles.
				if(game.soundsOn)
					items[2][0] = "SOUNDS ON";
				else
					items[2][0] = "SOUNDS OFF";
				
				if(game.musicOn)
					items[2][1] = "MUSIC ON";
				else
					items[2][1] = "MUSIC OFF";
				
				if(game.vibraOn)
					items[2][2] = "VIBRA ON";
				else
					items[2][2] = "VIBRA OFF";
				break;
			// The character level ignores which item was chosen; any selection brings music in
			// line with musicOn and then calls navigate(0, 2).
			case 4:
				//if there is no stream
				if(game.musicOn && musicStream == null)
				{
					startMusic();
				}
				else if(!game.musicOn && musicStream != null)
				{
					try {
						musicPlayer.stop();
						musicStream = null;
						musicPlayer = null;
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				characterNames[characterIndex-1] = null;
				game.flushGraphics();
				navigate(0, 2);
				break;
			}
		}	
		
		public void leaveMenu(final GameHost game) {
			// Music is stopped here only while musicOn is set; phase 3 is set in either case.
			if(game.musicOn && musicPlayer != null)
				try{
					musicPlayer.stop();
					musicStream = null;
					musicPlayer = null;
					System.gc();
				}
				catch(MediaException e)
				{
					
				}
			game.phase = 3;
		}
		
		public void drawMenu(final GameHost game, final Graphics g) {
			if(current == 1)
				g.setColor(255, 255, 255);
			else
				g.setColor(0, 0, 0);
			g.fillRect(0, 0, game.screenWidth, game.screenHeight);
			
			
			//draw logo on startup
			if(current == 1)
				g.drawImage(game.loadImage("menu/jarbull.png"), game.screenWidth / 2 + offsetX, game.screenHeight / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
			else if(current == 4)
			{

				// Drawing also starts music, so it begins as soon as this level is shown, before
				// any selection.
				if(game.musicOn && musicStream == null)
				{
					startMusic();
				}
				
				g.drawImage(game.loadImage("menu/bg.png"), game.screenWidth / 2 + offsetX, game.screenHeight / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(game.loadImage("menu/char_" + MenuScreen.characterIndex + ".png"), game.screenWidth / 2 + offsetX, game.screenHeight / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
				game.drawText(g, (game.screenWidth << 1) / 5, 0, characterNames[characterIndex-1], null, 1, 16);
			}
			else
			{				
				if(game.musicOn && musicStream == null)
				{
					startMusic();
				}
				else if(!game.musicOn && musicStream != null)
				{
					try {
						musicPlayer.stop();
						musicStream = null;
						musicPlayer = null;
						System.gc();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				g.drawImage(game.loadImage("menu/menu.png"), game.screenWidth / 2 + offsetX, game.screenHeight / 2 - offsetY, Graphics.HCENTER | Graphics.VCENTER);
				// Items are stacked up from the bottom: with screenHeight 320, four items and
				// spacing 35, the first starts at 320 - 140 = 180, shifted by offsetY.
				drawItems(game, g, /* X */ -offsetX, /* Y */ game.screenHeight - items[current - 1].length * itemSpacing + offsetY, 4, itemSpacing, 1, 2, 0);
			}
		}

}
