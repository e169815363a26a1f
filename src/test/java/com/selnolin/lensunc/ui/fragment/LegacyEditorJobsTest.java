package com.selnolin.lensunc.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnolin.lensunc.R;
import com.selnolin.lensunc.event.CustomListClassEvent;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.custom.ChooseModelActivity;
import com.selnolin.lensunc.ui.activity.custom.ChoosePatternActivity;
import com.selnolin.lensunc.ui.activity.custom.PreviewActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.TestMediaStore;
import com.selnolin.lensunc.utils.BitmapAndStringUtils;
import com.selnolin.lensunc.utils.PLTHandle;
import com.selnolin.lensunc.utils.WUtils;
import com.xinlan.imageeditlibrary.picchooser.SelectPictureActivity;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.CustomViewTouch;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The two earlier editors (CustomFragment, CustomFragment2), hosted in the main screen's fragment
 * container as MainActivity hosts the DIY editor.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LegacyEditorJobsTest extends DiyJobsBase {

    private TestMediaStore gallery;

    @Before
    public void aDeviceGallery() {
        // A fresh device gallery for each test, so the album lists only the pictures that test
        // adds.
        gallery = TestMediaStore.install();
    }

    @Test
    public void firstEditorListsModelPictureTextAdjustMirrorResetPreviewAndConfirm() throws Exception {
        // Marked before the main screen starts, so the picture strip lists it.
        favourite("3", 5);
        gallery.add("Pictures/Holiday", "grey.jpg", 200, 300, Color.rgb(100, 100, 100));
        MainActivity main = mainOnTab("3", 1);
        // Zeroed before the editor is hosted. A later value above zero shows a cut file has been
        // fetched, so it is zeroed again before each step that should fetch one.
        PLTHandle.MaxXLenght = 0;
        CustomFragment editor = host(main, new CustomFragment());
        View root = editor.requireView();
        // the device's default template and its cut file; favourites in the picture strip; a
        // category lists its pictures
        ImageView template = root.findViewById(R.id.img_main);
        waitFor(() -> template.getDrawable() != null && PLTHandle.MaxXLenght > 0);
        RecyclerView pictures = root.findViewById(R.id.recyclerView_img);
        assertTrue(names(pictures).contains("Desert"));
        RecyclerView categories = root.findViewById(R.id.recyclerView_type);
        assertEquals(3, categories.getAdapter().getItemCount());
        // The second category.
        tapRow(categories, 1, R.id.rl_class);
        assertEquals("Cat", names(pictures).get(0));
        // the model chosen fetches its cut file
        PLTHandle.MaxXLenght = 0;
        chooseModel(main, root, 0);
        assertEquals("Mate 40", text(root, R.id.tv_device_model));
        waitFor(() -> PLTHandle.MaxXLenght > 0);
        // a preview with no picture opens nothing, but fetches the model's cut file for the next one
        PLTHandle.MaxXLenght = 0;
        tap(root, R.id.ll_preview);
        waitFor(() -> PLTHandle.MaxXLenght > 0);
        // Nothing is started, so there is no next activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        // a picture from the album
        tap(root, R.id.tv_select_image);
        Intent pick = shadowOf(main).getNextStartedActivity();
        SelectPictureActivity album = launch(SelectPictureActivity.class, pick);
        GridView grid = (GridView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The album's result is handed back to the main screen, as if it had returned from the
        // picker.
        shadowOf(main).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> editor.getMainBit() != null);
        // text, turned vertical, then cancelled
        tap(root, R.id.ll_upload_text);
        EditText input = root.findViewById(R.id.et_input);
        input.setText("ab\nc");
        tap(root, R.id.tv_change_text_color);
        // Each column of the lines becomes a line. "ab" and "c" give "ac" from the first letters
        // and "b" from the second letters. The short column is padded with U+3000, and each line
        // ends in a newline.
        assertEquals("ac\nb\u3000\n", input.getText().toString());
        tap(root, R.id.tv_cancel);
        assertEquals(View.GONE, root.findViewById(R.id.ll_text_type).getVisibility());
        // adjust: full brightness shows a brighter copy
        tap(root, R.id.ll_adjust);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_seekBar).getVisibility());
        ((SeekBar) root.findViewById(R.id.Brightnessseekbar)).setProgress(255);
        // Full brightness raises a grey of 100 to about 228, within 3.
        assertEquals(228, Color.red(editor.mainImage.bitmap.getPixel(5, 5)), 3);
        // half contrast on top of it, in the picture that is saved and previewed
        ((SeekBar) root.findViewById(R.id.Contrastseekbar)).setProgress(0);
        // Zero contrast applied on top halves it to about 114. This is checked in the bitmap that
        // is saved and previewed, not the one on screen.
        assertEquals(114, Color.red(editor.getMainBit().getPixel(5, 5)), 3);
        // mirror both ways
        tap(root, R.id.ll_flip_horizontal);
        tap(root, R.id.ll_flip_vertical);
        float[] m = new float[9];
        editor.mainImage.getImageMatrix().getValues(m);
        // Both flips leave negative scales on both axes.
        assertTrue(m[Matrix.MSCALE_X] < 0 && m[Matrix.MSCALE_Y] < 0);
        // a white text, then preview: the edit is saved and composited with plt.png, then shown
        // with the model's cut size and the text (without its box's red handle)
        tap(root, R.id.ll_upload_text);
        input.setText("HH");
        tap(root, R.id.tv_confirm);
        tap(root, R.id.ll_preview);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Bundle sent = shadowOf(main).getNextStartedActivity().getExtras();
        assertEquals("Mate 40", sent.getString("name"));
        assertEquals("13", sent.getString("category_id"));
        // Sent as the float's text, so a cut length of 12 goes as "12.0".
        assertEquals(String.valueOf((float) PLTHandle.MaxXLenght), sent.getString("width"));
        Bitmap shot = BitmapAndStringUtils.stringToBitmap(sent.getString("img"));
        // Only exact pixel values count, so blended edges match neither colour.
        assertTrue(has(shot, Color.WHITE) && !has(shot, Color.RED));
        File saved = new File(editor.saveFilePath);
        // The save and the compositing finish in the background.
        waitFor(() -> composited(saved));
        // confirm in the text panel saves and composites again
        assertTrue(saved.delete());
        tap(root, R.id.ll_upload_text);
        tap(root, R.id.tv_confirm);
        waitFor(() -> composited(saved));
        assertEquals("保存成功", lastToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_title).getVisibility());
        // reset drops the picture: a preview sends nothing, but fetches the cut file again
        tap(root, R.id.ll_reset);
        assertNull(editor.mainImage.bitmap);
        PLTHandle.MaxXLenght = 0;
        tap(root, R.id.ll_preview);
        waitFor(() -> PLTHandle.MaxXLenght > 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void secondEditorModelTemplateDevicePictureTextMirrorAdjustResetAndPreview() throws Exception {
        gallery.add("Pictures/Holiday", "beach.jpg", 300, 400, Color.YELLOW);
        MainActivity main = mainOnTab("3", 1);
        CustomFragment2 editor = host(main, new CustomFragment2());
        View root = editor.requireView();
        View frame = root.findViewById(R.id.img_main);
        // The frame is sized only after layout, and the steps below depend on it.
        waitFor(() -> frame.getLayoutParams().width > 0);
        // a preview needs a picture
        tap(root, R.id.ll_preview);
        assertEquals(main.getString(R.string.select_image), lastToast());
        // model, then another of its templates
        chooseModel(main, root, 0);
        assertEquals("Mate 40 full back", text(root, R.id.tv_template));
        tap(root, R.id.tv_select_image);
        ChoosePatternActivity templates = follow(main, ChoosePatternActivity.class);
        PLTHandle.MaxXLenght = 0;
        // The second template of the model, which fetches its own cut file.
        tapRow(templates.findViewById(R.id.rcl_view), 1, 0);
        assertEquals("Mate 40 camera cut", text(root, R.id.tv_template));
        waitFor(() -> PLTHandle.MaxXLenght > 0);
        // a picture from the device: picker, preview, crop
        tap(root, R.id.ll_upload_photo);
        pickAndCrop(main);
        waitFor(() -> editor.mainImage.bitmap != null);
        // the picture is fitted to the canvas height less 60dp, here enlarged
        assertEquals(editor.mainImage.getHeight() - WUtils.dp2px(main, 60), editor.mainImage.dstRect.height(), 1);
        // two texts: a new one takes the input, the earlier one keeps its text
        tap(root, R.id.ll_upload_text);
        ((EditText) root.findViewById(R.id.et_input)).setText("Hi");
        tap(root, R.id.ll_upload_text);
        ((EditText) root.findViewById(R.id.et_input)).setText("Yo");
        // The second tap adds a second text, and typing goes to it.
        assertEquals(2, editor.mTextViews.size());
        assertEquals("Hi", editor.mTextViews.get(0).mText);
        assertEquals("Yo", editor.currentStickerView.mText);
        tap(root, R.id.tv_confirm);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_title).getVisibility());
        // mirror: the picture flips and the arrow turns
        tap(root, R.id.ll_flip_horizontal);
        // The arrow at the end of the label turns with the mirror.
        assertTrue(text(root, R.id.tv_flip_horizontal).endsWith("←"));
        float[] m = new float[9];
        editor.mainImage.getImageMatrix().getValues(m);
        assertTrue(m[Matrix.MSCALE_X] < 0);
        // adjust (the first tap hides the panel that starts hidden): no saturation shows grey
        tap(root, R.id.ll_adjust);
        tap(root, R.id.ll_adjust);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_seekBar).getVisibility());
        ((SeekBar) root.findViewById(R.id.Saturationseekbar)).setProgress(0);
        int grey = editor.mainImage.bitmap.getPixel(150, 200);
        // With no saturation the yellow picture has equal red and blue, that is grey.
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals("-100", text(root, R.id.tv_saturation));
        // preview: the framed part of the canvas, the chosen template and the model's back
        tap(root, R.id.ll_preview);
        Bundle sent = follow(main, PreviewActivity.class).getIntent().getExtras();
        // no text box frame or handle (red, blue) in the picture
        Bitmap shot = BitmapAndStringUtils.stringToBitmap(sent.getString("img"));
        // Black is also excluded, so no text box frame is drawn into the picture.
        assertFalse(has(shot, Color.BLACK) || has(shot, Color.RED) || has(shot, Color.BLUE));
        assertEquals("Mate 40 camera cut", sent.getString("plt_name"));
        assertEquals("14", sent.getString("category_id"));
        assertTrue(sent.getString("phone_back_img").endsWith("phone_7.png"));
        assertTrue(Float.parseFloat(sent.getString("width")) > 12);
        // No text sticker without an id is left in the work space after the preview.
        assertEquals(0, stickers(editor.work_space));
        // the picture turned by its rotate button, then sized twice by its scale button: the buttons
        // answer where they are drawn, turned with the picture
        CustomViewTouch image = editor.mainImage;
        PointF c = new PointF(image.dstRect.centerX(), image.dstRect.centerY());
        PointF r = new PointF(image.detectRotateRect.centerX(), image.detectRotateRect.centerY());
        // The rotate handle is dragged to its own position turned 90 degrees about the picture's
        // centre.
        gesture(image, new float[][]{{r.x, r.y}}, new float[][]{{c.x - (r.y - c.y), c.y + (r.x - c.x)}});
        assertTrue(image.roatetAngle > 45);
        for (int i = 0; i < 2; i++) {
            float[] s = {image.scaleRect.centerX(), image.scaleRect.centerY()};
            Matrix turn = new Matrix();
            // The scale button's rectangle is kept unturned, so it is turned about the help box's
            // centre to find where it is drawn.
            turn.setRotate(image.roatetAngle, image.helpBox.centerX(), image.helpBox.centerY());
            turn.mapPoints(s);
            float width = image.dstRect.width();
            // Dragging the button 1.2 times as far from the centre should widen the picture by
            // more than 1.1 times, once per pass.
            gesture(image, new float[][]{s}, new float[][]{{c.x + (s[0] - c.x) * 1.2f, c.y + (s[1] - c.y) * 1.2f}});
            assertTrue(image.dstRect.width() > width * 1.1f);
        }
        // reset drops the texts and the picture, so a preview asks for a picture again
        tap(root, R.id.ll_upload_text);
        // Two texts are added so the reset has more than one to drop.
        tap(root, R.id.ll_upload_text);
        tap(root, R.id.ll_reset);
        assertTrue(editor.mTextViews.isEmpty());
        assertEquals(0, stickers(editor.work_space));
        tap(root, R.id.ll_preview);
        assertEquals(main.getString(R.string.select_image), lastToast());
    }

    @Test
    public void firstEditorPagesACategoryThenAnotherOrTheFavourites() throws Exception {
        favourite("3", 5);
        CustomFragment editor = host(mainOnTab("3", 1), new CustomFragment());
        View root = editor.requireView();
        RecyclerView pictures = root.findViewById(R.id.recyclerView_img);
        RecyclerView categories = root.findViewById(R.id.recyclerView_type);
        View refresh = root.findViewById(R.id.smart_refresh);
        // Landscape's two pages, then Animals from its first page
        tapRow(categories, 0, R.id.rl_class);
        pull(refresh, -400);
        // The first page and the next one together hold 11 pictures.
        assertEquals(11, pictures.getAdapter().getItemCount());
        tapRow(categories, 1, R.id.rl_class);
        // A new category starts again from its first page.
        assertEquals(3, pictures.getAdapter().getItemCount());
        // a category sent by event after two pages: its first page, and a refresh stays on it
        tapRow(categories, 0, R.id.rl_class);
        pull(refresh, -400);
        EventBus.getDefault().post(new CustomListClassEvent(2));
        settle();
        assertEquals(3, pictures.getAdapter().getItemCount());
        // A refresh after the event reloads the category the event chose.
        pull(refresh, 400);
        assertEquals("Cat", names(pictures).get(0));
        // my favourites after two pages of a category
        tapRow(categories, 0, R.id.rl_class);
        pull(refresh, -400);
        tap(root, R.id.tv_my_favorites);
        // Only the favourite is listed, not the pages of the category.
        assertEquals(java.util.Collections.singletonList("Desert"), names(pictures));
    }

    @Test
    public void secondEditorRefreshesCategoriesOncePagesOneChosenElsewhereAndShowsFavourites() throws Exception {
        favourite("3", 5);
        CustomFragment2 editor = host(mainOnTab("3", 1), new CustomFragment2());
        View root = editor.requireView();
        RecyclerView pictures = root.findViewById(R.id.recyclerView_img);
        View refresh = root.findViewById(R.id.smart_refresh);
        // a refresh before any category is tapped lists each category once
        pull(refresh, 400);
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.recyclerView_type)).getAdapter().getItemCount());
        // Landscape and one of its pictures handed over by another screen: its next page loads
        String sunrise = api("index/gallery_list", "id=1&page=1").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("img");
        editor.jump(sunrise, "1", "Sunrise", "1");
        settle();
        pull(refresh, -400);
        assertEquals(11, pictures.getAdapter().getItemCount());
        // my favourites
        tap(root, R.id.tv_my_favorites);
        assertEquals(java.util.Collections.singletonList("Desert"), names(pictures));
    }

    /** The text stickers added by the text button (the layout's own sticker has an id). */
    private static int stickers(ViewGroup workSpace) {
        // The layout's own sticker has an id, so it is not counted.
        int count = 0;
        for (int i = 0; i < workSpace.getChildCount(); i++) {
            View child = workSpace.getChildAt(i);
            count += child instanceof TextStickerView && child.getId() == View.NO_ID ? 1 : 0;
        }
        return count;
    }

    private static <T extends Fragment> T host(MainActivity main, T editor) {
        // commitNow creates the fragment's view at once, so requireView works right after.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, editor).commitNow();
        settle();
        return editor;
    }

    /** Change model: Huawei, Mate 40, and its template at position. */
    private static void chooseModel(MainActivity main, View root, int template) throws Exception {
        tap(root, R.id.tv_change_model);
        ChooseModelActivity models = follow(main, ChooseModelActivity.class);
        tapRow(models.findViewById(R.id.rv_type), 2, 0);
        tapRow(models.findViewById(R.id.rv_info), 1, 0);
        ChoosePatternActivity templates = follow(models, ChoosePatternActivity.class);
        tapRow(templates.findViewById(R.id.rcl_view), template, 0);
        // Both pickers close once a template is chosen.
        assertTrue(templates.isFinishing() && models.isFinishing());
        waitFor(() -> ((ImageView) root.findViewById(R.id.img_main)).getDrawable() != null);
    }

    /** The saved edit, stretched under the 360 x 720 overlay plt.png. */
    private static boolean composited(File saved) {
        // decodeFile gives null for a missing or undecodable file, so the wait simply retries.
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        return b != null && b.getWidth() == 360 && b.getHeight() == 720;
    }

    private static boolean has(Bitmap picture, int color) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return java.util.Arrays.stream(pixels).anyMatch(p -> p == color);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static java.util.List<String> names(RecyclerView strip) throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        laidOut(strip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.add(((TextView) strip.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Makes the gallery picture a favourite of uid on the stand-in, as the gallery's heart does. */
    private static void favourite(String uid, int picture) throws Exception {
        // At most two posts. The loop stops at the first answer holding "status":1 and returns
        // silently after two without it. The server property must end in a slash.
        for (int i = 0; i < 2; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("lensunc.server")
                    + "user/collect?type=1&uid=" + uid + "&source_id=" + picture).openConnection();
            c.setRequestMethod("POST");
            try (java.io.InputStream in = c.getInputStream()) {
                if (new String(in.readAllBytes(), "UTF-8").contains("\"status\":1")) {
                    return;
                }
            }
        }
    }
}
