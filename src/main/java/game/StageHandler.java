/*
 * Loading panel built on its host with a fixed 2; reset and completion do nothing.
 */
package game;

import unnamed.GameHost;
import unnamed.LoadingPanel;

public final class StageHandler extends LoadingPanel {

	public StageHandler(final GameHost midlet) {
		super(midlet, 2);
	}
	
	public void reset() {
		
	}
	
	public void complete(final GameHost g) {
		
	}

}
