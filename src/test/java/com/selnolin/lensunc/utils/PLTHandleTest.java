/*
 * Checks PLTHandle's static plot state. The @Before step writes a small pen plot to a temp file
 * and parses it, so each test starts from the commands in PType and the coordinates in mapX and
 * mapY. ExChangeXY, DataMirror and DataMirrorCenter rewrite those lists in place. GetPointMinMax
 * has to be called after reading or transforming before iMinX, iMaxX, iMinY, iMaxY and the two
 * lengths are checked. OutputNowPLTData writes the lists back out, so export is checked by reading
 * the file again.
 */
package com.selnolin.lensunc.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PLTHandleTest {

    private File plt;

    @Before
    public void writePlot() throws Exception {
        // The same temp file is overwritten and parsed again by the tests that need another plot.
        plt = File.createTempFile("cut", ".plt");
        // "y,x" pairs: a 2000 wide (x) by 4000 high (y) frame, entered and left with the pen up
        try (FileOutputStream out = new FileOutputStream(plt)) {
            out.write("IN;PU100,200;PD100,200;PD4100,200;PD4100,2200;PD100,2200;PU100,200".getBytes(StandardCharsets.UTF_8));
        }
        PLTHandle.ReadFiletoPoint(plt.getPath());
    }

    @Test
    public void readsSegmentsAndMeasuresBounds() {
        // There are seven commands (IN, PU, four PD, PU), one entry each and in file order. Init
        // and pen-up commands are kept, so index 2 is the first PD.
        assertEquals(7, PLTHandle.PType.size());
        assertEquals("IN", PLTHandle.PType.get(0));
        assertEquals("PD", PLTHandle.PType.get(2));
        PLTHandle.GetPointMinMax();
        assertEquals(200, PLTHandle.iMinX);
        assertEquals(2200, PLTHandle.iMaxX);
        assertEquals(100, PLTHandle.iMinY);
        assertEquals(4100, PLTHandle.iMaxY);
        // Each length is max minus min: 2200 - 200 = 2000 across and 4100 - 100 = 4000 down.
        assertEquals(2000, PLTHandle.MaxXLenght);
        assertEquals(4000, PLTHandle.MaxYLenght);
    }

    @Test
    public void boundsIgnoreALeadingPenUpMove() throws Exception {
        // Both pen-up moves go to 0,0. The asserted minimums (x 500, y 300) show they do not count
        // toward the bounds, while the drawn frame spans x 500..2500 and y 300..1300.
        Files.write(plt.toPath(), "IN;PU0,0;PD300,500;PD1300,500;PD1300,2500;PD300,2500;PD300,500;PU0,0;"
                .getBytes(StandardCharsets.UTF_8));
        PLTHandle.ReadFiletoPoint(plt.getPath());
        PLTHandle.GetPointMinMax();
        assertEquals(500, PLTHandle.iMinX);
        assertEquals(300, PLTHandle.iMinY);
        assertEquals(2000, PLTHandle.MaxXLenght);
        assertEquals(1000, PLTHandle.MaxYLenght);
    }

    @Test
    public void exchangeSwapsTheAxesOfDrawnPoints() {
        // Index 3 was PD4100,200, that is y 4100 and x 200. After the swap, x holds 4100 and y
        // holds 200, and the two lengths trade places.
        PLTHandle.ExChangeXY();
        PLTHandle.GetPointMinMax();
        assertEquals(4000, PLTHandle.MaxXLenght);
        assertEquals(2000, PLTHandle.MaxYLenght);
        assertEquals("200", PLTHandle.mapY.get(3));
        assertEquals("4100", PLTHandle.mapX.get(3));
    }

    @Test
    public void mirrorReflectsWithinZeroToMax() {
        PLTHandle.DataMirror(1, 0);
        // x 200 -> 2200 - 200, x 2200 -> 0; y untouched, pen-up points move too
        assertEquals("2000", PLTHandle.mapX.get(2));
        assertEquals("0", PLTHandle.mapX.get(4));
        assertEquals("2000", PLTHandle.mapX.get(1));
        assertEquals("100", PLTHandle.mapY.get(2));
        // Only y flips here: y 100 becomes 4100 - 100 = 4000, and x keeps the values the first
        // call gave it.
        PLTHandle.DataMirror(0, 1);
        assertEquals("4000", PLTHandle.mapY.get(2));
    }

    @Test
    public void centerMovesOntoThePlateAndExportReadsBack() throws Exception {
        PLTHandle.DataMirrorCenter(false, false, false, "200x300", false);
        // x: (8000-2000)/2 - 120 + 1.5*40 = 2940; y: (12000-800-4000)/2 - 120 + 40 = 3520
        assertEquals(String.valueOf(200 + 2940), PLTHandle.mapX.get(2));
        assertEquals(String.valueOf(100 + 3520), PLTHandle.mapY.get(2));
        File out = File.createTempFile("out", ".plt");
        // Export writes each command back as y,x, joined by semicolons with none at the end. Index
        // 1 becomes PU3620,3140, that is y 100 + 3520 and x 200 + 2940.
        PLTHandle.OutputNowPLTData(out.getPath());
        String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        assertEquals("IN;PU3620,3140;PD3620,3140;PD7620,3140;PD7620,5140;PD3620,5140;PU3620,3140", text);
        // Reading the export again shows the move kept the 2000 width and shifted the left edge
        // from 200 to 3140.
        PLTHandle.ReadFiletoPoint(out.getPath());
        PLTHandle.GetPointMinMax();
        assertEquals(2000, PLTHandle.MaxXLenght);
        assertEquals(3140, PLTHandle.iMinX);
    }

    @Test
    public void barePenUpsStayAsTheyAreThroughSwapMirrorCenterAndExport() throws Exception {
        // SP commands and a PU with no coordinates carry no point. They must pass through every
        // step and come out exactly as written.
        Files.write(plt.toPath(), "IN;SP1;PU;PD100,200;PD4100,2200;PU;SP0".getBytes(StandardCharsets.UTF_8));
        PLTHandle.ReadFiletoPoint(plt.getPath());
        PLTHandle.ExChangeXY();
        PLTHandle.DataMirror(1, 1);
        // After the swap the frame is 4000 wide and 2000 high, so the sums from the previous test
        // give x (8000 - 4000)/2 - 120 + 60 = 1940 and y (12000 - 800 - 2000)/2 - 120 + 40 = 4520.
        PLTHandle.DataMirrorCenter(false, false, false, "200x300", false);
        File out = File.createTempFile("out", ".plt");
        PLTHandle.OutputNowPLTData(out.getPath());
        // swapped: x 100..4100, y 200..2200; mirrored: (4000,2000), (0,0); moved by (1940,4520)
        assertEquals("IN;SP1;PU;PD6520,5940;PD4520,1940;PU;SP0",
                new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }
}
