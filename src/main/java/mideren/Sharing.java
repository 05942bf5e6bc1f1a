package mideren;

/**
 * Receives a contraption shared to the app as text and loads it.
 */
public class Sharing {

    GameWorld world;

    public Sharing(GameWorld world) {
        this.world = world;
    }

    public void receive(String text) {
        world.loadText(text);
    }
}
