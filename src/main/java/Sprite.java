/*
 * Animates a game object by stepping through the frames of an action held in a FrameTable and
 * drawing it relative to a camera. setLevel() attaches the table and resolves the animation for
 * type. start() then picks the action for a direction and caches its frame duration and count,
 * which update() uses to advance currentFrame each tick. getHitBox() and the size getters read
 * boxes for the current frame. A negative state stops both update() and paint().
 */
import javax.microedition.lcdui.Graphics;

public class Sprite implements Controller, Owner {

    FrameTable frames;
    protected int animId;
    protected int actionId;
    /**
     * One array is reused by every getHitBox() call, so a returned box is overwritten by the next
     * call.
     */
    protected int[] hitBox;
    private int pendingFrame;
    public int posX;
    public int posY;
    public int spawnX;
    public int offsetX;
    public int offsetY;
    public short frameRate;
    public byte state;
    public byte flags;
    public byte mode;
    public short ticks;
    public short frameDuration;
    public int frameCount;
    public short currentFrame;
    public int direction;
    public short type;
    public boolean finished;
    public byte layer;
    public int lastX;
    public int lastY;
    public short timer;
    public byte hitFlags;
    public byte attackFlags;
    public int boxWidth;
    public int boxHeight;
    public boolean active;
    public boolean dead;

    public Sprite(short type) {
        this.type = type;
        this.ticks = 0;
        this.currentFrame = 0;
        this.finished = false;
        this.flags = 0;
        this.mode = 0;
        this.state = 0;
        this.timer = 0;
        this.hitBox = new int[4];
    }

    public void release() {
        this.frames = null;
        this.hitBox = null;
    }

    public void setLevel(FrameTable frames) {
        this.frames = frames;
        // Type -1 keeps the table but resolves no animation and leaves the position as it is.
        if (type == -1) {
            return;
        }
        this.animId = frames.findAnimation(type);
        resetPosition();
    }

    public void start(int direction) {
        this.direction = direction;
        this.ticks = 0;
        this.currentFrame = 0;
        this.actionId = this.frames.getAction(this.animId, this.direction);
        this.frameDuration = this.frames.getFrameDuration(this.animId, this.actionId);
        this.frameCount = this.frames.getFrameCount(this.animId, this.actionId);
    }

    public int[] getHitBox(int boxIndex) {
        this.hitBox[0] = (this.posX + this.frames.getBoxX(this.animId, this.actionId, this.currentFrame, boxIndex));
        this.hitBox[1] = (this.posY + this.frames.getBoxY(this.animId, this.actionId, this.currentFrame, boxIndex));
        this.hitBox[2] = this.frames.getBoxWidth(this.animId, this.actionId, this.currentFrame, boxIndex);
        this.hitBox[3] = this.frames.getBoxHeight(this.animId, this.actionId, this.currentFrame, boxIndex);
        // A box with zero width or height is moved to its midpoint on the other axis; width 0 and
        // height 10 adds 5 to y.
        if ((this.hitBox[2] == 0) || (this.hitBox[3] == 0)) {
            this.hitBox[0] += (this.hitBox[2] >> 1);
            this.hitBox[1] += (this.hitBox[3] >> 1);
        }
        return this.hitBox;
    }

    public int getWidth() {
        return this.frames.getBoxWidth(this.animId, this.actionId, this.currentFrame, 0);
    }

    public int getHeight() {
        return this.frames.getBoxHeight(this.animId, this.actionId, this.currentFrame, 0);
    }

    public void paint(Graphics g, int cameraX, int cameraY) {
        if (this.state < 0) {
            return;
        }
        this.frames.paintFrame(g, this.posX - cameraX, this.posY - cameraY, this.animId, this.actionId, this.currentFrame);
    }

    public void setType(short spriteType) {
        this.type = spriteType;
        this.active = false;
        this.dead = false;
        if (this.frames != null) {
            this.animId = this.frames.findAnimation(spriteType);
            // Direction, ticks and the current frame are kept; only the animation, action and
            // timing are reloaded.
            this.actionId = this.frames.getAction(this.animId, this.direction);
            this.frameDuration = this.frames.getFrameDuration(this.animId, this.actionId);
            this.frameCount = this.frames.getFrameCount(this.animId, this.actionId);
        }
    }

    public void resetPosition() {
        this.posX = 0;
        this.posY = 0;
    }

    public void update() {
        if (this.state < 0) {
            return;
        }
        if (this.state == 0) {
            this.finished = false;
        }
        this.ticks++;
        // frameDuration must be non-zero, or the division throws. With a duration of 3 and 4
        // frames, ticks 3 to 5 show frame 1, and tick 12 reaches frame 4, which ends the pass.
        this.currentFrame = (byte) (this.ticks / this.frameDuration);
        if (this.currentFrame >= this.frameCount) {
            // These types play once and then fall back to the first action
            if ((this.type == 81) || (this.type == 82) || (this.type == Controller.ONE_SHOT_TYPES[1])) {
                this.state = 0;
                start(0);
                this.finished = false;
            } else {
                // Other types loop back to frame 0.
                this.ticks = 0;
                this.currentFrame = 0;
            }
        }
    }
}
