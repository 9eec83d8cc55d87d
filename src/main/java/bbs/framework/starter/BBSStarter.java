package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameHost;
import unnamed.Loader;

/**
* BBSStarter is the MIDlet that creates the game and passes the application state on to it<br>
*
*/
public  abstract class     BBSStarter  extends MIDlet {

    private String url;
    private GameHost game;

    public abstract GameHost getGame();
    public abstract String getUrl();
   


    /** The application is requested to pause, i.e. the game
        is paused */
    protected void pauseApp() {
        game.pause();
    }

    /** The application is requested to quit, i.e. it is
        destroyed and the MIDlet is notified */
    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    /** The application is requested to start or restart, i.e. the game
     *  is created and shown (if not yet) or resumed, depending
     *  on whether the MIDlet is started the first time or
     *  started after having paused the application.
     */
    protected void startApp() {
        // game is null only before the first start, so a start after a pause resumes the existing
        // game instead of building a new one.
        if (game == null) {
            // The URL is read once here; destroyApp opens it only when it is non-empty.
            url = getUrl();
            game = getGame();
            Display d = Display.getDisplay(this);
            d.setCurrent(game);
            game.setFullScreenMode(true);
            game.init();
        } else {
            game.resume();
        }
    }

    /** The application is requested to be destroyed, the
        game is stopped and freed for garbage collection.
        Afterwards the URL is opened if one is set */
    protected void destroyApp(boolean unconditional) {
        Loader.release();
        // The game is set to phase 10 and given 300 ms before its midlet link and this reference
        // are dropped.
        game.phase = 10;
        GameHost.sleep(300);
        game.midlet = null;
        game = null;
        System.gc();

        try {
            // Any failure of the platform request is swallowed, so shutdown finishes either way.
            if (url.length() > 0)
                platformRequest(url);
        } catch (Exception never) {
        }
    }

}
