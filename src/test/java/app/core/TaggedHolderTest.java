package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TaggedHolderTest {

    @Test
    public void matrixTurnsThenShiftsAPoint() {
        TaggedHolder matrix = new TaggedHolder(4);
        matrix.rotateZ(1, 0);
        // The shift comes after the turn, so it is not turned: (-3 + 10, 2 + 20) = (7, 22).
        matrix.translate(10, 20);
        // (2, 3, 5) turned a quarter to (-3, 2, 5), then shifted in x and y only
        assertEquals(7, matrix.mapX(2, 3, 5), 1e-6);
        assertEquals(22, matrix.mapY(2, 3, 5), 1e-6);
        assertEquals(5, matrix.mapZ(2, 3, 5), 1e-6);
    }
}
