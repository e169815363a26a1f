package com.xinlan.imageeditlibrary.editimage;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selnolin.lensunc.AppTestBase;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.fragment.CustomFragment_ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.task.StickerTask_ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.StickerViewCopy;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The two xinlan pieces no screen uses, each made and run as its code reads.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyStickerJobsTest extends AppTestBase {

    @Test
    public void stickerViewCopyIsMadeDrawnAndTouchedWithNoStickerChosen() {
        MainActivity main = launch(MainActivity.class);
        StickerViewCopy board = new StickerViewCopy(main);
        ((ViewGroup) main.findViewById(R.id.fl_content)).addView(board);
        settle();
        // the four handle icons are drawn at 50 x 50; the board's canvas draws on the delete icon
        assertEquals(50, board.canvas.getWidth());
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        // a press, drag and lift with no sticker chosen go to its gesture detectors and select nothing
        long t = SystemClock.uptimeMillis();
        assertTrue(board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0)));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 90, 70, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 90, 70, 0));
        settle();
        assertNull(board.getSelectedChildImage());
        // With no sticker added there is no index 0 to select.
        assertEquals(-1, board.setSelectedIndex(0));
    }

    @Test
    public void stickerTaskDrawsOnACopyOfThePictureAndHandsItBack() throws Exception {
        loggedInAs("1");
        MainActivity main = launch(MainActivity.class);
        // The editor fragment is looked for after tab 3 is opened; if several match, the loop
        // keeps the last one.
        main.setTabSelection(3, false, false);
        settle();
        CustomFragment_ImageViewTouch editor = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomFragment_ImageViewTouch) editor = (CustomFragment_ImageViewTouch) f;
        }
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        final Matrix[] drawnWith = new Matrix[1];
        final Bitmap[] result = new Bitmap[1];
        // The task gets an immutable copy, so it can only draw by making its own mutable copy,
        // which the asserts below rely on.
        new StickerTask_ImageViewTouch(editor) {
            @Override
            public void handleImage(Canvas canvas, Matrix matrix) {
                drawnWith[0] = matrix;
                canvas.drawRect(0, 0, 10, 10, new android.graphics.Paint());
            }

            @Override
            public void onPostResult(Bitmap bitmap) {
                result[0] = bitmap;
            }
        }.execute(picture.copy(Bitmap.Config.ARGB_8888, false));
        // The task shows a progress dialog while it works; that dialog must be closed again once
        // the result is handed back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This allows up to 200 rounds of 20 ms, about 4 seconds, and settles each time so results
        // posted to the main looper are delivered.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(20);
            settle();
        }
        // the sticker is drawn on a mutable copy of the same size, through the identity (the
        // inverse of an all-zero matrix is taken as the identity)
        assertTrue(drawnWith[0].isIdentity());
        assertEquals(40, result[0].getWidth());
        // A default Paint fills in opaque black, so (2,2) inside the 10 by 10 square is black and
        // (20,20) outside it keeps the blue.
        assertEquals(Color.BLACK, result[0].getPixel(2, 2));
        assertEquals(Color.BLUE, result[0].getPixel(20, 20));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a save started while the editor is detached shows no dialog and still hands its result back
        main.getSupportFragmentManager().beginTransaction().detach(editor).commitNow();
        final Bitmap[] late = new Bitmap[1];
        new StickerTask_ImageViewTouch(editor) {
            @Override
            public void handleImage(Canvas canvas, Matrix matrix) {
            }

            @Override
            public void onPostResult(Bitmap bitmap) {
                late[0] = bitmap;
            }
        }.execute(picture);
        for (int i = 0; i < 200 && late[0] == null; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(40, late[0].getWidth());
    }
}
