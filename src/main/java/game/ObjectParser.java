/*
 * Turns a "Player,x,y" object line into a SkatePlayer, stores it in StageScreen.player and adds it
 * to the scene; other lines are ignored.
 */
package game;

import unnamed.CommandHandler;
import unnamed.Scene;
import unnamed.SkatePlayer;

public final class ObjectParser extends CommandHandler {

	public void onCommand(final Scene s, final String parts[], final int lineNumber) {
		if(parts[0].equals("Player")) {
			((StageScreen)s).player = SkatePlayer.create(s, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), 1, lineNumber);
			s.addItem(((StageScreen)s).player);	
		}
	}



}
