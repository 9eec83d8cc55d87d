/*
 * Starter subclass supplying a fixed partner URL and the game screen, deferring shutdown upward.
 */
package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameHost;

public class RollerBlade extends BBSStarter {

    protected void destroyApp(boolean unc) {
        super.destroyApp(unc);
    }

    public String getUrl() {
        return "http://publisher.example/?partner=PARTNER_ID";
    }

    public GameHost getGame() {
        // Each call builds a new StageScreen.
        return new StageScreen(this);
    }


}
