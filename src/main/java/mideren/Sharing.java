/*
 * Keeps a reference to the game world and does nothing else.
 */
package mideren;

/**
 * The share bridge of the world. GameWorld builds it; nothing calls it yet, so it only keeps the
 * world.
 */
public class Sharing {

    GameWorld world;

    public Sharing(GameWorld world) {
        this.world = world;
    }
}
