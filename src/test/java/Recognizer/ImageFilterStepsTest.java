package Recognizer;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Image filter steps of the recognizer run on a small image.
 */
public class ImageFilterStepsTest {

    private static ImageContent image(int sizeX, int sizeY) {
        ImageContent image = new ImageContent();
        image.data = new double[sizeX][sizeY];
        return image;
    }

    @Test
    public void sobelDetectorKeepsTheEdgeOfABlock() {
        ImageContent image = image(20, 20);
        for (int x = 10; x < 20; x++)
            for (int y = 5; y < 10; y++)
                image.data[x][y] = 1000;
        RS_SobelDetector step = new RS_SobelDetector();
        step.setInputContent(image);
        step.run();
        // the left edge of the block is above the 1200 threshold
        assertEquals(1000, image.data[10][7], 0);
    }
}
