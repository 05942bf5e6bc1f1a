/*
 * Each test places items, lets frames run with no further input, and reads the heights of their
 * first bodies.
 */
package zenlenia.items;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import zenlenia.managedobjects.Item;

/**
 * Items that act on their own once played: a ball, a balloon, a spring.
 */
public class SimpleItemsTest extends ItemTestBase {

	@Test
	public void aBallFallsAndBounces() {
		sandbox();
		Item ball = add("Ball", 0, 3);
		float last = y(ball);
		boolean rose = false;
		for (int f = 0; f < 240; f++) {
			frames(1);
			// A rise of more than a millimetre counts as a bounce only while the previous height
			// was below 1 m. Rises higher up do not count.
			if (y(ball) > last + 0.001f && last < 1) {
				rose = true;
			}
			last = y(ball);
		}
		assertTrue("the ball came back up off the ground", rose);
	}

	@Test
	public void aBalloonRises() {
		sandbox();
		Item balloon = add("Balloon", 0, 1);
		frames(120);
		assertTrue("rose: " + y(balloon), y(balloon) > 2);
	}

	@Test
	public void aSpringHoldsItsLoadUp() {
		sandbox();
		// the second plate (topBody) hangs body_offset below the first; the spring pushes them apart
		Item spring = add("Spring", 0, 0.4f);
		Spring brain = (Spring) spring.brain;
		Item crate = add("Crate", 0, 1.2f);
		frames(240);
		// Positive while topBody sits below the first body. For example, 0.4 m against 0.1 m gives
		// a gap of 0.3 m.
		float gap = spring.physics.bodies.get(0).getPosition().y - brain.topBody.getPosition().y;
		assertTrue("the plates stay apart under the crate: " + gap, gap > 0.2f);
		assertTrue("the crate rests on the upper plate: " + y(crate), y(crate) > 0.7f);
	}
}
