/*
 * Drives the player's skater through a side-scrolling stage. onInput turns up, down, left, right
 * and action into a speed level and an animation choice. handleEvent then reacts to the tiles
 * under the skater, plays out the remaining repeats of the current sequence, moves x by the speed
 * level and scrolls the map. Sprite 0 is the skater and sprite 1 a shadow held at targetY, the
 * remembered ground height that jumps fall back to. framesLeft, set from changeAnim and lowered as
 * steps complete, decides when handleEvent picks a follow-up sequence. A static countdown starts
 * on the first up press, and paintItem draws it next to the stage number.
 */
package unnamed;

import game.MenuScreen;
import game.StageScreen;
import javax.microedition.lcdui.Graphics;

public final class SkatePlayer extends Widget {
	
	/**
	 * Forward pixels per update at scale 1, or 0.7 of that at scale 2. Holding up raises it from 1
	 * to 4, and the next up press clamps 4 back to 3. Sequence 7 lowers it, and sequence 6 sets it
	 * to -1, which moves the skater backwards.
	 */
	private int speedLevel = 0;
    /**
     * Ground height for landing and for the shadow. It is refreshed from y only on ground
     * sequences, frozen during jumps and pushed 25 px below the skater while grinding.
     */
    private int targetY = 0;
    /**
     * Counts held-up updates; each time it reaches holdLimit, speedLevel rises by one.
     */
    private int frameCounter = 0;
    private int stepTenths = 0;
    private int holdLimit = 30;
    private int riseSpeed = 2;
    /**
     * Time of the last ramp or rail trigger. For boostCooldown units of scene.time after it, those
     * triggers are ignored and the skater blinks.
     */
    private long lastBoostTime = 0;
    private int boostCooldown = 3000;
    /**
     * Because it is static, the value set by create is shared by every instance and read without
     * one.
     */
    public static int timeLeft = 70;
    /**
     * Stays zero until the first up press, and the countdown only runs once it is set.
     */
    public long startTime = 0;
    private char[] timeDigits = new char[3];
    private char[] timeText = new char[8];
    private char[] stageText = new char[7];
	
    private SkatePlayer(AnimatedSprite[] sprites, int params, int lineNumber) {
        super(sprites, params, lineNumber);
        
        layer = 1;
        
        // animation sequences of the player sprite
        sprites[0].addSequence(new int[]{0}, 30, false);
        sprites[0].addSequence(new int[]{1,2,3,4,5,6,7}, 240, false);
        sprites[0].addSequence(new int[]{1,8,8,8,8,8,8,8,8,8,8,8,8,8,8, 1,2,3,4,5,6,7}, 120, false);
        sprites[0].addSequence(new int[]{1,1,1, 9,9,9,9,9,9, 1,1, 8}, 60, false);
        sprites[0].addSequence(new int[]{1, 11,11}, 120, false);
        sprites[0].addSequence(new int[]{11, 12,13,14,15,15,15,15}, 120, false);
        sprites[0].addSequence(new int[]{1, 10,10,10,10}, 240, false);
        sprites[0].addSequence(new int[]{1,2,3,4,5,6,7}, 240, false);
        sprites[0].addSequence(new int[]{1,2,3,4,5,6,7}, 240, false);
        sprites[0].addSequence(new int[]{8, 8}, 30, false);
        sprites[0].addSequence(new int[]{8}, 30, false);
        sprites[0].addSequence(new int[]{10,10,10}, 30, true);
        
        // Shows sequence 1 from its start before any update runs.
        sprites[0].step(1, 0, 0, true);
        
        sprites[1].addSequence(new int[]{0}, 30, true);    // shadow
        sprites[1].step(1, 0, 0, true);
    }

    /**
     * Stages with scale 2 get 150 seconds and others 70. handleEvent recomputes the same base from
     * scale, so both places must agree.
     */
    public static Widget create(GameHost host, int x, int y, int s, int lineNumber) {
    	if (((StageScreen)host).scale == 2)
    		timeLeft = 150;
    	else
    		timeLeft = 70;
        return new SkatePlayer(new AnimatedSprite[] {
                new AnimatedSprite(host, "sprites/Player" + MenuScreen.characterIndex + ".sif", 0, 100, 0, x, y, 0),
                new AnimatedSprite(host, "sprites/shadow.sif", 0, 0, 0, x, y, 0)                               
        }, 1, lineNumber);
    }

    public final void onInput(Scene scene, InputEvent input) {
        // input is ignored during particular animations
        if (sprites[0].anim != 6 && sprites[0].anim != 4 && sprites[0].anim != 5 && sprites[0].anim != 11 && 
        		sprites[0].anim != 10 && (sprites[0].anim != 12 || speedLevel < 2)) {
            
            // Sequence 12 blocks input only at speedLevel 2 or more. With up held alone from rest,
            // the first update gives level 1, the 30th gives 2, and every 30 more add one up to 4;
            // the next press resets 4 to 3.
            if (input.up && input.left == false && input.right == false) {
                // holding up raises the level step by step
                if (speedLevel <= 3) {
                    if (startTime == 0)
            			startTime = scene.time;
                	frameCounter += 1;
                    if (speedLevel == 0) {
                        speedLevel = 1;
                    } else if (frameCounter == this.holdLimit) {
                        speedLevel += 1;
                        frameCounter = 0;
                    }
                } else { // past max level
                    this.speedLevel = 3;
                }
                // One repeat of sequence 2. When it ends, handleEvent switches to rolling sequence
                // 3 while speedLevel is nonzero.
                framesLeft = 1;
                sprites[0].changeAnim(2, 1);
            }
            
            // Down overrides an up in the same event. Each completed step of sequence 7 lowers
            // speedLevel by one.
            if (input.down && this.speedLevel > 0) {
				framesLeft = 1;
				sprites[0].changeAnim(7, 1);
            }
			
            // go left 
            if (input.left) { 
 		       // Left and right choose sequences 8 and 9, which shift y up or down 2 px within
 		       // bounds. Right is applied last, so it wins when both are held.
 		       framesLeft = 1;
 		       sprites[0].changeAnim(8, 1);
            }
            
            // go right
           if (input.right) {
 		       framesLeft = 1;
 		       sprites[0].changeAnim(9, 1);
           }
        }
        
        // This sits outside the gate, so up revives a stopped or reversed skater even while the
        // direction keys are locked.
        if (input.up && this.speedLevel <= 0) {
            this.speedLevel = 1;
        }
        
        // action
        if (input.action) {
			// Only ground sequences 2, 3, 8 and 9 can start a jump. targetY freezes at the
			// take-off height so the fall knows where to land.
			if (sprites[0].anim == 3 || sprites[0].anim == 8 || sprites[0].anim == 9 ||
	        	sprites[0].anim == 2) {
				targetY = sprites[0].y;
	            framesLeft = sprites[0].changeAnim(4, 1);
	        }
        }
    }
    
    /**
     * Runs once per update in a fixed order: the end check, shadow and timer, then tile triggers.
     * Later triggers override earlier animation choices. After that come playback, blinking,
     * horizontal motion and scrolling.
     */
    public final void handleEvent(Scene scene, int ticks) {
        // Passing the stage end, for example x above 3200 at speed 2, sets phase 7. Every sound
        // call below is skipped in that phase.
        if (sprites[0].x > 6400/((StageScreen) scene).speed)
        	scene.phase = 7;
        
        // remember ground level for the shadow
        if ((sprites[0].anim == 3 && framesLeft < 20) || sprites[0].anim == 8 || sprites[0].anim == 9 || sprites[0].anim == 2) {
        	targetY = sprites[0].y;
        }
        // The shadow follows the skater's x but stays at targetY, so it separates from the skater
        // during jumps.
        sprites[1].x = sprites[0].x;
        sprites[1].y = targetY;
        
        // update time
        if (this.startTime != 0 && timeLeft > 0) {
        	// Recomputed from elapsed time, not decremented. For example, at scale 1 an elapsed
        	// 12500 gives 70 - 12 = 58. Updates stop once it reaches 0.
        	if (((StageScreen) scene).scale == 2)
        		timeLeft = 150 - (int)(scene.time-this.startTime)/1000;
        	else
        		timeLeft = 70 - (int)(scene.time-this.startTime)/1000;
        	
        }
        
        // ramp J-2
        if (scene.time - lastBoostTime > boostCooldown && (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 193 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 205 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 161 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 177) && Math.abs(sprites[0].y - targetY) < 10) {
        	// Fires only within 10 px of ground and after the cooldown. The new timestamp restarts
        	// both the cooldown and the blink.
        	framesLeft = sprites[0].changeAnim(6, 1);
        	lastBoostTime = scene.time;
        }
        // ramp J-2 collision
        if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 195 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 207 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 163 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 179) {
        	// Near ground, sequence 5 is requested again on every update spent on these tiles.
        	// Each completed step of it adds 200 points.
        	if (Math.abs(sprites[0].y - targetY) < 10)
        		framesLeft = sprites[0].changeAnim(5, 1);
        }
        
        // rail 194
        if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 194 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 206 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 162 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 178) {
        	// rail 194 collision
        	if (Math.abs((this.targetY-(sprites[0].y-10))) < 32 && sprites[0].anim != 12) {
        		// A skater more than 10 px above ground arrives airborne, so y-10 snaps down to a
        		// multiple of 32/speed. For example, at speed 2 with y 75: (65/16)*16 + 10 = 74,
        		// and grinding starts.
        		if ((this.targetY-sprites[0].y) > 10) {
        			int tempY = (sprites[0].y - 10)/(32/((StageScreen)scene).speed);
        			sprites[0].y = tempY*(32/((StageScreen)scene).speed) + 10;
        			framesLeft = sprites[0].changeAnim(12, 1);
        		} else if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 194 ||
                		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 206 ||
                		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 162 ||
                		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 178) {
        			if (sprites[0].anim == 12) {
        				framesLeft = sprites[0].changeAnim(12, 1);
        			} else if (scene.time - lastBoostTime > boostCooldown) {
        				// A rail reached at ground level starts sequence 6 instead, limited by the
        				// cooldown.
        				lastBoostTime = scene.time;
        				framesLeft = sprites[0].changeAnim(6, 1);
        			}
        		}
        	}
        	
        	// rail 194 grinding
        	if (sprites[0].anim == 12 && (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 194 ||
        			scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 206 ||
        			scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 162 ||
        			scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 178)) {
        		// While grinding, the shadow sits 25 px below the skater and speed is kept at
        		// least 1 so the grind keeps moving.
        		this.targetY = sprites[0].y + 25;
        		if (speedLevel <= 0)
    				speedLevel = 1;
        		framesLeft = sprites[0].changeAnim(12, 1);
        	}
        }
        
        // rail vertical 196
        if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 196 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 208 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 164 ||
        		scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) == 180) {
        	// rail 196 collision
        	sprites[1].visible = false;
        	
        	// Vertical rail tiles hide the shadow and force climbing sequence 10. Each completed
        	// step of it lifts y by speedLevel.
        	framesLeft = sprites[0].changeAnim(10, 1);
        	
        	if (Math.abs(sprites[0].y - targetY) < 5 && sprites[0].anim != 10 && sprites[0].anim != 4 && sprites[0].anim != 12) {
        		this.targetY = sprites[0].y + 5;
        	}
        }
        
        // ramp J-1
        if (scene.time - lastBoostTime > boostCooldown && (scene.tileMap.getTile(sprites[0].x, targetY-10) == 165 ||
        		scene.tileMap.getTile(sprites[0].x, targetY-10) == 181)) {
        	// Tests the tile at ground height (targetY-10) rather than at the skater, so these
        	// ramps can fire mid-jump.
        	framesLeft = sprites[0].changeAnim(6, 1);
        	lastBoostTime = scene.time;
        }
        
        // play the frames left of the animation
        if (framesLeft > 0) {
            // Each time step reports true, one framesLeft is used up. At zero, the else branch
            // chooses what follows.
            switch (sprites[0].anim) {
	            case 2:
	                if (sprites[0].step(2, 0, ticks, true)) {
	                    if (framesLeft == 1 && scene.phase != 7)
	                    	scene.playSound("_skatejump");
	                    framesLeft -= 1;
	                }
	                break;
	                
	            case 3:
	                // Passes only half the ticks to this sequence.
	                if (sprites[0].step(3, 0, ticks/2, true)) {
	                    if (framesLeft == 5 && scene.phase != 7)
	                    	scene.playSound("_skatejump");
	                    framesLeft -= 1;
	                }
	                break;
	                
	            case 4: // rising jump
	                // Rises riseSpeed px on every update, whether or not a step completes. The
	                // fall back to targetY happens through sequence 11.
	                sprites[0].y -= riseSpeed;

	                if (sprites[0].step(4, 0, ticks, true)) {
	                	if (framesLeft == 10 && scene.phase != 7){
	                        scene.playSound("_jump");
	                	}
	                    framesLeft -= 1;
	                }
	                break;
	            
	            case 5:
	                if (sprites[0].step(5, 0, ticks, false)) {
	                    framesLeft -= 1;
	                    scene.addPoints(200);
	                }
	                break;
	                
	            case 6: // crash
	            	// Eases down 1 px per update toward targetY. Each completed step adds 300
	            	// points and sets speedLevel to -1, so the skater drifts backwards until the
	            	// sequence ends.
	            	if (sprites[0].y < targetY)
	            		sprites[0].y += 1;
	                if (sprites[0].step(6, 0, ticks, false)) {
	                	if (framesLeft == 8 && scene.phase != 7)
	                		scene.playSound("_crash");
	                    scene.addPoints(300);
	                    this.speedLevel = -1;
	                    framesLeft -= 1;
	                }
	                break;
	                
	            case 7:
	                if (sprites[0].step(7, 0, ticks, false)) {
	                    // Drops one level per completed step, stopping at 0 when the level started
	                    // positive.
	                    if (this.speedLevel != 0) {
	                        this.speedLevel -= 1;
	                    } else {
	                        this.speedLevel = 0;
	                    }
	                    framesLeft -= 1;
	                }
	                break;
	                
	            // The bounds scale with speed: at speed 2, y moves between about 200 and 240.
	            // Moves are 2 px, so y can pass a bound by 1.
	            case 8:
	                // move up until the upper bound
	            	if (sprites[0].y > 400/((StageScreen) scene).speed)
	            		sprites[0].y -= 2;
	                if (sprites[0].step(8, 0, ticks, true)) {
	                    framesLeft -= 1;
	                }
	                break;
	                
	            case 9:
	                // move down until the lower bound
	            	if (sprites[0].y < 480/((StageScreen) scene).speed)
	            		sprites[0].y += 2;
	                if (sprites[0].step(9, 0, ticks, true)) {
	                    framesLeft -= 1;
	                }
	                break;
	            
	            case 10:
	            	sprites[1].visible = false;
	                if (sprites[0].step(10, 0, ticks, false)) {
	                	sprites[0].y = sprites[0].y - this.speedLevel;
	                    framesLeft -= 1;
	                }
	                break;
	                
	            case 11:
	            	// Unlike the other cases, this uses one framesLeft every update rather than
	            	// per completed step.
	            	sprites[0].step(11, 0, ticks, false);
	            	if (sprites[0].y < this.targetY) {
	            		sprites[0].y += 2;
	            	} 
            		framesLeft -= 1;
	            	break;
	            	
	            case 12: // rail
	                if (sprites[0].step(12, 0, ticks, true)) {
	                	if (scene.phase != 7)
	                		scene.playSound("_grind");
	                    framesLeft -= 1;
	                }
	                if (this.speedLevel <= 0)
	    	    		this.speedLevel = 1;
	                break;
	        }
        } else {
            // Non-ground sequences pick a follow-up here. Ground sequences go idle at speed 0 or
            // roll on with sequence 3.
            if (sprites[0].anim != 1 && sprites[0].anim != 2 && sprites[0].anim != 7 && sprites[0].anim != 8 && sprites[0].anim != 9 && sprites[0].anim != 3) {
                // A finished jump becomes falling sequence 11. At scale 2 the first fall update
                // drops 4 px (2*scale).
                if (sprites[0].anim == 4) {
                	framesLeft = sprites[0].changeAnim(11, 1);
                	if (sprites[0].y < targetY) {
                		sprites[0].y += 2*((StageScreen)scene).scale;
                	} else if (this.speedLevel == 0) {
                    	this.frameCounter = 0;
                    	sprites[0].step(1, 0, 0, false);
                    } else {
                    	sprites[0].step(3, 0, 0, true);
                    }
                } else if (sprites[0].anim == 12) {
                	// Here only tile 194 keeps a finished grind going, not the other three rail
                	// ids checked above.
                	if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) != 194) {
                		framesLeft = sprites[0].changeAnim(11, 1);
                    	if (sprites[0].y < targetY) {
                    		sprites[0].y += 2;
                    	} else if (this.speedLevel == 0) {
                        	this.frameCounter = 0;
                        	sprites[0].step(1, 0, 0, false);
                        } else {
                        	sprites[0].step(3, 0, 0, true);
                        }
                		if (speedLevel <= 0)
		    	    		this.speedLevel = 1;
                	}
                } else if (sprites[0].anim == 5 || sprites[0].anim == 6) {
                    // After sequences 5 and 6 the skater stops, and both speed and the hold
                    // counter reset.
                    this.speedLevel = 0;
                    this.frameCounter = 0;
                    sprites[0].step(1, 0, 0, true);
                } else if (sprites[0].anim == 10) {
                	// Leaving the vertical rail (any tile id other than 196) shows the shadow
                	// again and launches a jump.
                	if (scene.tileMap.getTile(sprites[0].x, sprites[0].y-10) != 196) {
                		sprites[1].visible = true;
                		framesLeft = sprites[0].changeAnim(4, 1);
                	} else {
                		framesLeft = sprites[0].changeAnim(10, 1);
                	}
                } else if (sprites[0].anim == 11) {
                	if (sprites[0].y < targetY)
                		sprites[0].y += 2;
                	else if (this.speedLevel == 0) {
                    	this.frameCounter = 0;
                    	sprites[0].step(1, 0, 0, false);
                    } else {
                    	sprites[0].step(3, 0, 0, true);
                    }
                }
            } else {
                if (this.speedLevel == 0) {
                    this.frameCounter = 0;
                    sprites[0].step(1, 0, 0, true);
                } else {
                    framesLeft = sprites[0].changeAnim(3, 1);
                }
            }    
        }
        
	    // blink during the cooldown
	    if (scene.time - lastBoostTime <= boostCooldown)
	    	sprites[0].visible = (ticks/300) % 2 == 0;
	    else
	    	sprites[0].visible = true;

        if (((StageScreen) scene).scale == 2) {
        	// keep the tenths that the 7/10 speed leaves over
        	stepTenths += this.speedLevel*7;
        	// Scale 2 moves 0.7 px per level and carries the leftover tenths. For example, level 3
        	// adds 21 tenths, moves 2 px and keeps 1, so ten updates move 21 px.
        	sprites[0].x += stepTenths/10;
        	stepTenths %= 10;
        } else
        	sprites[0].x += this.speedLevel;

        // scroll the map to follow the player
        scene.tileMap.offsetAt(sprites[0].x+scene.screenWidth/2, sprites[0].y, scene.time);
    }
    
    public final boolean paintItem(Scene scene, Graphics g, int order) {
        if (order == 0) {
            // formatDigits must return at least three chars. Both labels are rebuilt in the same
            // arrays on every frame.
            this.timeDigits = ((StageScreen)scene).formatDigits(this.timeLeft);
            this.timeText[0] = 'T';
            this.timeText[1] = 'I';
            this.timeText[2] = 'M';
            this.timeText[3] = 'E';
            this.timeText[4] = ':';
            this.timeText[5] = this.timeDigits[0];
            this.timeText[6] = this.timeDigits[1];
            this.timeText[7] = this.timeDigits[2];
            
            this.stageText[0] = 'S';
            this.stageText[1] = 'T';
            this.stageText[2] = 'A';
            this.stageText[3] = 'G';
            this.stageText[4] = 'E';
            this.stageText[5] = ':';
            // This yields a single character, so stages 0 to 9 appear as digits.
            this.stageText[6] = (char) ('0' + scene.stage);
            
            scene.drawText(g, scene.screenWidth-5, 0, null, this.timeText, 3, 8);
            scene.drawText(g, 0, 0, null, this.stageText, 3, 4);
            
            // After the labels, the base class paints at order 1 and then order 0. Calls with
            // other orders draw nothing, and true is returned for every order.
            super.paintItem(scene, g, 1);
            super.paintItem(scene, g, 0);
        }
        return true;
    }
}
