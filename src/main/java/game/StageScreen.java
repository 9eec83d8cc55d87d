/*
 * Runs one stage of the skating game as a Scene. loadStage reads the stage's object file and
 * builds the map and the player, and handleInput forwards input to that player. drawScreen draws
 * the map and, in phases 7 and 9, scores a finished stage or shows the final total. Stages run
 * from 1 to 8: after scoring, a lower stage advances with phase 3, and stage 8 leads to phase 9,
 * which resets points, stage and phase.
 */
package game;

import bbs.framework.starter.BBSStarter;

import javax.microedition.lcdui.Graphics;

import unnamed.CommandHandler;
import unnamed.InputEvent;
import unnamed.Panel;
import unnamed.ResourceUtil;
import unnamed.Scene;
import unnamed.Screen;
import unnamed.SkatePlayer;
import unnamed.TileMap;
import unnamed.Widget;

public final class StageScreen extends Scene {

	public Widget player;
	public int speed = 1, scale = 1;
	
	
	private char[] digits = new char[3];

	public StageScreen(final BBSStarter midlet) {
		super(midlet);
	}
	
	protected CommandHandler createHandler() {
		return new ObjectParser();
	}
	
	public Screen createMenuScreen() {
		return new MenuScreen(this);
	}
	
	public Panel createPanel() {
		return new StageHandler(this);
	}

	public String[] getFontNames() {
		return new String[] 
			   {
				 "badaboombbswhite",//0
				 "badaboombbsred",//1
				 "badaboombbsblack",//2
				 "badaboombbsredS",//3
				 };
	}


	public void loadStage() {
		
		// Screens shorter than 176 pixels use scale 2.
		if(screenHeight<176)
			scale = 2;
		else 
			scale = 1;
		
		tileMap = new TileMap();
		byte objectFile[] = ResourceUtil.readBytes(this, "objects/stage" + stage + ".lev");
		
		String lines[] = ResourceUtil.split(new String(objectFile), "\r\n");
		String objects[][] = new String[lines.length][];
		for(int i=0;i<lines.length;++i)
		{
			objects[i] = ResourceUtil.split(lines[i], ",");
		}
		// Equals the number of panel.refresh calls below: one after the tile map, one per object
		// line, one after commitItems and five after the preloads.
		panel.itemTotal = objects.length + 7;
		tileMap.load(this, stage, 6, 0, 0, 4, false);
		panel.refresh(this);
		for(int i=0;i<objects.length;++i) {
			handler.onCommand(this, objects[i], i);
			panel.refresh(this);
		}
		commitItems();
		panel.refresh(this);
		preload("_crash");
		panel.refresh(this);
		preload("_jump");
		panel.refresh(this);
		preload("_skateboardjump");
		panel.refresh(this);
		preload("_skatejump");
		panel.refresh(this);
		preload("_grind");
		panel.refresh(this);
	}


	public void drawScreen(final Graphics g) 
	{
		//Draw tiled bg
		tileMap.draw(this, g);

		if(phase == 7)
		{	
			((SkatePlayer)player).startTime = 0;		
			// The bonus steps down every five units of timeLeft: timeLeft 30 rates GOOD and adds
			// 30 + 30 = 60 points, and 19 or less adds nothing.
			if(SkatePlayer.timeLeft > 34)
			{
				drawText(g, screenWidth/2, screenHeight/2, "PERFECT!", null, 1, 1);
				points += SkatePlayer.timeLeft+50;
			}

			else 
			{
				if(SkatePlayer.timeLeft > 29)
				{
					drawText(g, screenWidth/2, screenHeight/2, "GOOD", null, 1, 1);
					points += SkatePlayer.timeLeft+30;
				}else{ 
				if(SkatePlayer.timeLeft > 24)
				{
					drawText(g, screenWidth/2, screenHeight/2, "AVERAGE", null, 1, 1);
					points += SkatePlayer.timeLeft+20;
				}else
				{
				if(SkatePlayer.timeLeft > 19)
				{
					drawText(g, screenWidth/2, screenHeight/2, "BAD", null, 1, 1);	
					points += SkatePlayer.timeLeft+10;
				}else
				{
					if(SkatePlayer.timeLeft <= 19)
						drawText(g, screenWidth/2, screenHeight/2, "TERRIBLE", null, 1, 1);				
				}
				}
				}
			}

			flushGraphics();
			// Drawing blocks here for three seconds so the rating stays on screen before the next
			// stage or the end screen.
			sleep(3000);
			if(stage == 8)
				phase = 9;
			
			if(stage < 8)
			{
				++stage;
				phase = 3;
			}		
		}
		
		if(phase == 9)
		{
			if(points > 800)
				g.drawImage(loadImage("menu/end.png"), screenWidth/2, screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
			drawText(g, screenWidth/2, screenHeight/2, "COMPLETE", null, 1, 1);
			drawText(g, screenWidth/2, (screenHeight*3)/5, "TOTAL POINTS:" + points, null, 2, 1);
			flushGraphics();
			points = 0;
			sleep(5000);
			stage = 1;
			phase = 1;
		}
	}


	public void handleInput(final InputEvent e, final int timeBetweenCallsMs) 
	{
		 player.onInput(this, e);
	}

	public char[] formatDigits(int i)
	{
		// Fills the shared three-char buffer with the hundreds, tens and ones digits and puts '\0'
		// in leading places, so 42 gives {'\0','4','2'}. Larger values show only their last three
		// digits, and each call overwrites the previous result.
		int h = i%1000/100, d = i%100/10, o = i %10;
		digits[2] = (char)(48+o);

		if(i >= 10)
			digits[1] = (char)(48+d);
		else
			digits[1] = '\0';

		if(i >= 100)
			digits[0] = (char)(48+h);
		else
			digits[0] = '\0';

		return digits;
	}
}
