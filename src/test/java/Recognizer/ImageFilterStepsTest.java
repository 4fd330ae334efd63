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

    @Test
    public void morphFilterTakesTheLargestValueAtPercentile100() {
        ImageContent image = image(5, 5);
        for (int x = 0; x < 5; x++)
            for (int y = 0; y < 5; y++)
                image.data[x][y] = x * 5 + y;
        RS_BkgRemover_MorphFilter step = new RS_BkgRemover_MorphFilter();
        int percentile = RS_BkgRemover_MorphFilter.MEDIAN_PERCENTILE;
        RS_BkgRemover_MorphFilter.MEDIAN_PERCENTILE = 100;
        try {
            step.setInputContent(image);
            step.run();
        } finally {
            RS_BkgRemover_MorphFilter.MEDIAN_PERCENTILE = percentile;
        }
        // the largest opened value in the window of (2,2) is that of (3,3)
        assertEquals(step.openedImage1[3][3], step.backgroundImage[2][2], 0);
    }
}
