package com.selnolin.lensunc.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selnolin.lensunc.R;
import com.selnolin.lensunc.common.HttpIP;
import com.selnolin.lensunc.diy.picscreator.view.ImageWrapper;
import com.selnolin.lensunc.diy.picscreator.view.PicsGestureLayout;
import com.selnolin.lensunc.ui.DiyJobsBase;
import com.selnolin.lensunc.ui.activity.ChoosePictureActivity;
import com.selnolin.lensunc.ui.activity.custom.ChooseModelActivity;
import com.selnolin.lensunc.ui.activity.custom.ChoosePatternActivity;
import com.selnolin.lensunc.ui.activity.custom.PreviewActivity;
import com.selnolin.lensunc.ui.activity.main.MainActivity;
import com.selnolin.lensunc.ui.activity.me.TestMediaStore;
import com.selnolin.lensunc.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Every test here runs on a 411 x 891 dp screen unless it overrides the qualifiers itself.
 */
@Config(qualifiers = "w411dp-h891dp")
public class EditorJobsTest extends DiyJobsBase {

    @Test
    @Config(qualifiers = "+xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDevicesModelAndDefaultTemplateSizeTheFrame() throws Exception {
        // The adapter name is what the editor shows as the device model (see the next assertion),
        // so this picks the default model and template.
        BluetoothAdapter.getDefaultAdapter().setName("SM-S901B");
        // Pictures 14 and 17 become favourites for user "1"; the favourites strip is expected to
        // hold exactly these two.
        makeFavourite("1", 14);
        makeFavourite("1", 17);
        MainActivity main = editorReady("1");
        assertEquals("SM-S901B", text(main, R.id.tv_device_model));
        assertEquals("Galaxy S22 full back", text(main, R.id.tv_template));
        // the server has not said stickers are on: no sticker tab
        assertEquals(View.GONE, main.findViewById(R.id.tv_sticker).getVisibility());
        // the favourites instead, each once
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerView_img)).getAdapter().getItemCount());
        assertLabelsShowWhole(main.findViewById(R.id.recyclerView_type), R.id.tv_class);
        // the Galaxy S22 cut file is 70.6 x 146 mm; the frame keeps that shape plus the 12 mm margin
        View frame = main.findViewById(R.id.img_main);
        // The cast truncates. For a frame 1000 px high: 1000 / 158 * 82.6 = 522.78, so the width
        // is 522.
        assertEquals((int) (frame.getHeight() / (146f + 12) * (70.6f + 12)), frame.getLayoutParams().width);
    }

    @Test
    public void aModelFromSearchOrBrandAndOneOfItsTemplates() throws Exception {
        MainActivity main = editorReady("1");
        // This is the width for the phone's default model. The wait further down needs the Mate 40
        // width to differ from it.
        int iPhoneFrame = main.findViewById(R.id.img_main).getLayoutParams().width;
        click(main, R.id.iv_change_model);
        ChooseModelActivity models = follow(main, ChooseModelActivity.class);
        // the brands slide in (Robolectric draws no animation frames, so the brand is tapped)
        RecyclerView brands = models.findViewById(R.id.rv_type);
        RecyclerView brandModels = models.findViewById(R.id.rv_info);
        assertEquals(3, brands.getAdapter().getItemCount());
        tapRow(brands, 0, 0);
        assertEquals(3, brandModels.getAdapter().getItemCount());
        // an empty keyword is refused; an unknown one shows the empty view
        click(models, R.id.img_search);
        assertEquals(models.getString(R.string.input_hide), lastToast());
        search(models, "nokia");
        assertEquals(View.VISIBLE, models.findViewById(R.id.ll_no).getVisibility());
        // "galaxy" finds both Samsung models on one page; the next page is empty
        search(models, "galaxy");
        RecyclerView results = models.findViewById(R.id.rv_info_search);
        assertEquals(2, results.getAdapter().getItemCount());
        // A negative pull is an upward pull that asks for the next page. Here that page is empty,
        // so the count stays at 2.
        pull(models.findViewById(R.id.refreshLayout), -400);
        assertEquals(2, results.getAdapter().getItemCount());
        // Newest first: "galaxy" was searched after "nokia". The refused empty keyword is not
        // stored.
        assertEquals("[\"galaxy\",\"nokia\"]", PreferencesUtils.getString(models, "HISTORY_SEARCH"));
        // the saved history runs the search again; the earlier results leave the screen
        click(models, R.id.et_search_message);
        // Row 1 is the older entry, "nokia", so the empty view comes back.
        tapRow(models.findViewById(R.id.rcl_search_history), 1, 0);
        assertEquals(View.VISIBLE, models.findViewById(R.id.ll_no).getVisibility());
        assertEquals(0, laidOut(results).getChildCount());
        // Huawei: the Nova 9's only template has no name and is refused
        tapRow(brands, 2, 0);
        assertEquals(4, brandModels.getAdapter().getItemCount());
        // Row 2 of the Huawei list is the Nova 9, whose only template has no name.
        tapRow(brandModels, 2, 0);
        ChoosePatternActivity nova = follow(models, ChoosePatternActivity.class);
        tapRow(nova.findViewById(R.id.rcl_view), 0, 0);
        assertEquals(nova.getString(R.string.content_empty), lastToast());
        assertFalse(nova.isFinishing());
        click(nova, R.id.iv_back);
        tapRow(brandModels, 1, 0);
        ChoosePatternActivity templates = follow(models, ChoosePatternActivity.class);
        RecyclerView grid = templates.findViewById(R.id.rcl_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        tapRow(grid, 1, 0);
        // Picking a template closes both the template grid and the model chooser.
        assertTrue(templates.isFinishing() && models.isFinishing());
        assertEquals("Mate 40", text(main, R.id.tv_device_model));
        assertEquals("Mate 40 camera cut", text(main, R.id.tv_template));
        View frame = main.findViewById(R.id.img_main);
        // The frame is resized later, so this waits until its width moves off the iPhone value.
        waitFor(() -> frame.getLayoutParams().width != iPhoneFrame);
        // For a 1000 px high frame: 1000 / 170.6 * 87.5 = 512.9, so the width is 512.
        assertEquals((int) (frame.getHeight() / (158.6f + 12) * (75.5f + 12)), frame.getLayoutParams().width);
        // the template button opens the templates of the model now chosen
        click(main, R.id.iv_select_image);
        assertEquals("Huawei\nMate 40", text(follow(main, ChoosePatternActivity.class), R.id.tv_model));
        // the main screen opened anew keeps the model chosen, not the phone's default
        main.finish();
        main = editorReady("1");
        assertEquals("Mate 40 camera cut", text(main, R.id.tv_template));
    }

    @Test
    public void aGalleryPictureSentToTheEditorPagesItsOwnCategory() throws Exception {
        MainActivity main = editorReady("1");
        RecyclerView strip = main.findViewById(R.id.recyclerView_img);
        // another category first, then a Landscape picture from the gallery tab
        tapRow(main.findViewById(R.id.recyclerView_type), 1, R.id.rl_class);
        // Tab index 2 is the gallery tab, the same index mainOnTab uses in the gallery tests.
        main.setTabSelection(2, false, false);
        settle();
        tapRow(main.findViewById(R.id.gallery_list), 0, 0);
        tapRow(main.findViewById(R.id.recyclerView_gallery), 0, R.id.gallery_img);
        // Landscape holds 11 pictures, so the first page shows 10 and scrolling to the end brings
        // the 11th.
        assertEquals(10, laidOut(strip).getAdapter().getItemCount());
        scrollToEnd(strip);
        assertEquals(11, strip.getAdapter().getItemCount());
        // the main screen opened anew shows the favourites, and pages through them
        main.finish();
        editorReady("1");
        // A fresh editor goes back to list type 0, the favourites. A picture sent from a gallery
        // category sets type 2 instead.
        assertEquals(0, CustomFragment_ImageViewTouch.listType);
    }

    @Test
    @Config(qualifiers = "w360dp-h891dp")
    public void aTabletsCutFileNarrowedToTheScreenKeepsItsShape() throws Exception {
        BluetoothAdapter.getDefaultAdapter().setName("iPad13,1");
        MainActivity main = editorReady("1");
        View frame = main.findViewById(R.id.img_main);
        // the iPad Air's 178.5 x 247.6 mm plus the 12 mm margin would be wider than the screen
        assertEquals((int) (main.findViewById(R.id.work_space).getWidth() * 0.8), frame.getLayoutParams().width);
        // The height follows from the capped width at 190.5 : 259.6. For example, a width of 800
        // gives 800 / 190.5 * 259.6 = 1090.2. The 1 px delta allows for rounding.
        assertEquals(frame.getLayoutParams().width / (178.5f + 12) * (247.6f + 12), frame.getLayoutParams().height, 1);
    }

    @Test
    public void stickerFavouriteAndCategoryStripsPageAndPlaceTheTappedPicture() throws Exception {
        // The sticker tab appears only when this preference is "1".
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "IS_SHOW_STICKER", "1");
        makeFavourite("101", 14);
        makeFavourite("101", 17);
        MainActivity main = editorReady("101");
        RecyclerView strip = main.findViewById(R.id.recyclerView_img);
        PicsGestureLayout canvas = canvas(main);
        // stickers first: 8 of them, scrolling to the end finds no more
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sticker).getVisibility());
        assertEquals(8, strip.getAdapter().getItemCount());
        scrollToEnd(strip);
        assertEquals(8, strip.getAdapter().getItemCount());
        ImageWrapper sticker = place(main, 0);
        assertTrue(sticker.isSticker);
        // Stickers do not show the red frame; a background picture does (asserted further down).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bg_red).getVisibility());
        // favourites: the newest first; a picture goes under the sticker and shows the red frame
        click(main, R.id.tv_my_favorites);
        assertEquals(2, strip.getAdapter().getItemCount());
        ImageWrapper picture = place(main, 0);
        assertFalse(picture.isSticker);
        assertSame(picture, canvas.getBgBitmap());
        assertEquals("Stripes", editor(main).imgName);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bg_red).getVisibility());
        // a gallery category: a page of 10, the 11th comes when the strip is scrolled to its end
        tapRow(main.findViewById(R.id.recyclerView_type), 0, R.id.rl_class);
        assertEquals(10, strip.getAdapter().getItemCount());
        scrollToEnd(strip);
        assertEquals(11, strip.getAdapter().getItemCount());
        ImageWrapper sunset = place(main, 10);
        assertSame(sunset, canvas.getBgBitmap());
        assertEquals("Sunset", editor(main).imgName);
        assertEquals("1", editor(main).category);
    }

    @Test
    public void aCroppedPhotoFromTheDeviceAndAPictureUploadedThroughTheWeb() throws Exception {
        TestMediaStore.install().add("DCIM/Camera", "me.jpg", 600, 900, Color.YELLOW);
        MainActivity main = editorReady("2");
        PicsGestureLayout canvas = canvas(main);
        click(main, R.id.ll_upload_photo);
        pickAndCrop(main);
        waitFor(() -> canvas.getBgBitmap() != null);
        // A photo from the device has no picture id, so the id is the empty string.
        assertEquals("", editor(main).imgId);
        // pictures sent through the web upload page: none yet, so the chooser shows the hint
        click(main, R.id.iv_download);
        // The chooser is launched from the intent the editor started for a result, so it sees the
        // same extras the editor sent.
        ChoosePictureActivity chooser = launch(ChoosePictureActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals(chooser.getString(R.string.scan_to_upload), lastToast());
        webUpload("2", 3);
        // The first chooser found no uploads, so a new one is launched to load the three just
        // sent.
        chooser = launch(ChoosePictureActivity.class, new Intent(main, ChoosePictureActivity.class));
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // select all, then unselect one: the delete button removes the two selected
        click(chooser, R.id.tv_title_right_all);
        tapRow(list, 0, R.id.iv_select);
        // Unselecting a single row also clears the select-all box.
        assertFalse(((android.widget.CheckBox) chooser.findViewById(R.id.tv_title_right_all)).isChecked());
        click(chooser, R.id.tv_title_right);
        assertEquals(1, list.getAdapter().getItemCount());
        // the one left goes back to the editor and onto the canvas
        ImageWrapper before = canvas.getBgBitmap();
        click(main, R.id.iv_download);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        chooser = launch(ChoosePictureActivity.class, pick);
        tapRow(chooser.findViewById(R.id.recyclerView), 0, R.id.recyclerView_img);
        assertTrue(chooser.isFinishing());
        // Robolectric does not return activity results by itself, so the chooser's result is
        // handed back to the editor here.
        shadowOf(main).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The canvas picture is compared by identity with the one shown before the pick.
        waitFor(() -> canvas.getBgBitmap() != before);
    }

    @Test
    public void theWebUploadsPageOnAfterAPageAndAfterAFailedPage() throws Exception {
        loggedInAs("3");
        webUpload("3", 31);
        ChoosePictureActivity chooser = launch(ChoosePictureActivity.class);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        View refresh = chooser.findViewById(R.id.refreshLayout);
        // pages of ten: each pull brings the next, and the one that failed comes with the pull after it
        for (int shown = 20; shown <= 30; shown += 10) {
            // The list is scrolled to its end first, so the upward pull loads more instead of
            // being ignored.
            laidOut(list).scrollBy(0, 100000);
            pull(refresh, -400);
            assertEquals(shown, list.getAdapter().getItemCount());
        }
        failing(HttpIP.IP + "offline", () -> {
            laidOut(list).scrollBy(0, 100000);
            pull(refresh, -400);
        }, "Download_From_Html");
        pull(refresh, -400);
        // The failed page is requested again by this pull and brings the 31st picture.
        assertEquals(31, list.getAdapter().getItemCount());
        // a pull down: the next layout pass shows no row that is gone, before the reply comes
        ((SmartRefreshLayout) laidOut(list).getParent()).autoRefresh();
        // Measuring and laying out by hand forces a layout pass before the refresh reply is
        // handled. At that point the list must have no rows left.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(0, list.getChildCount());
        settle();
        // After the reply, only the first page of 10 is shown.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void canvasTextColourFontUndoAndReset() throws Exception {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "IS_SHOW_STICKER", "1");
        MainActivity main = editorReady("1");
        CustomFragment_ImageViewTouch editor = editor(main);
        PicsGestureLayout canvas = canvas(main);
        View space = main.findViewById(R.id.work_space);
        // Index 1 of the sticker strip.
        ImageWrapper sticker = place(main, 1);
        // move with one finger, pinch to zoom, turn with two fingers
        PointF c = new PointF(sticker.mCenterPoint.x, sticker.mCenterPoint.y);
        gesture(space, new float[][]{{c.x, c.y}}, new float[][]{{c.x + 40, c.y + 30}});
        // Movement is allowed 12 px of slack around the 40, 30 finger move.
        assertEquals(c.x + 40, sticker.mCenterPoint.x, 12);
        assertEquals(c.y + 30, sticker.mCenterPoint.y, 12);
        c.set(sticker.mCenterPoint);
        float scale = sticker.scale;
        // The fingers go from 200 px apart to 400 px apart, a factor of 2. Only more than 1.5 is
        // required.
        gesture(space, new float[][]{{c.x, c.y}, {c.x + 200, c.y}}, new float[][]{{c.x - 100, c.y}, {c.x + 300, c.y}});
        assertTrue(sticker.scale > scale * 1.5f);
        c.set(sticker.mCenterPoint);
        // The second finger swings from the right of the first to below it, a quarter turn
        // clockwise on screen.
        gesture(space, new float[][]{{c.x, c.y}, {c.x + 150, c.y}}, new float[][]{{c.x, c.y}, {c.x, c.y + 150}});
        // This folds negative angles into 0..359, so -270 counts as 90. A 10 degree slack is
        // allowed.
        assertEquals(90, (sticker.angle % 360 + 360) % 360, 10);
        // mirror both ways
        click(main, R.id.ll_flip_horizontal);
        click(main, R.id.ll_flip_vertical);
        assertEquals(-1, sticker.isScaleH);
        assertEquals(-1, sticker.isScaleV);
        // saturation, brightness, contrast (the first tap on "adjust" opens the sliders)
        click(main, R.id.ll_adjust);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_seekBar).getVisibility());
        // contrast back at the slider's 0 draws the picture unchanged
        ((SeekBar) main.findViewById(R.id.Contrastseekbar)).setProgress(100);
        ((SeekBar) main.findViewById(R.id.Contrastseekbar)).setProgress(86);
        assertEquals(Color.rgb(220, 40, 40), drawnRed(canvas, sticker));
        ((SeekBar) main.findViewById(R.id.Saturationseekbar)).setProgress(40);
        ((SeekBar) main.findViewById(R.id.Brightnessseekbar)).setProgress(200);
        ((SeekBar) main.findViewById(R.id.Contrastseekbar)).setProgress(100);
        // Saturation shows progress minus 100, so 40 reads "-60".
        assertEquals("-60", text(main, R.id.tv_saturation));
        assertEquals("73", text(main, R.id.tv_brightness));
        // Contrast shows progress minus 86, so 100 reads "14" and 86 reads "0".
        assertEquals("14", text(main, R.id.tv_contrast));
        // delete: the handle at the picture's top left corner
        PointF lt = canvas.getVisionLTPoint(false);
        // A tap without movement on the top left handle deletes the selected picture.
        gesture(space, new float[][]{{lt.x, lt.y}}, new float[][]{{lt.x, lt.y}});
        assertNull(canvas.getSelectedChildImage());
        // text: type, colour chip, colour picker, font, vertical, duplicate, confirm
        click(main, R.id.ll_upload_text);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_text_type).getVisibility());
        EditText input = main.findViewById(R.id.et_input);
        input.setText("Hi\nYou ");
        // The trailing space typed in the box is trimmed from the sticker text.
        assertEquals("Hi\nYou", editor.currentStickerView.mText);
        tapRow(main.findViewById(R.id.list_text_color), 2, R.id.color_panel_view);
        assertEquals(editor.mPaintColors[2], editor.currentStickerView.currentTextColor);
        RecyclerView colours = main.findViewById(R.id.list_text_color);
        // The last chip opens the colour picker dialog rather than setting a colour.
        tapRow(colours, colours.getAdapter().getItemCount() - 1, R.id.color_panel_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.okColorButton).performClick();
        assertEquals(Color.RED, editor.currentStickerView.currentTextColor);
        tapRow(main.findViewById(R.id.list_text_type), 19, R.id.text_panel_view);
        assertNotNull(input.getTypeface());
        click(main, R.id.tv_change_text_color);
        // In vertical mode each column is one typed line. "Hi" and "You " give the rows H Y, i o,
        // u, then the trailing space, with U+3000 filling the short column.
        assertEquals("HY\nio\n\u3000u\n\u3000 \n", input.getText().toString());
        click(main, R.id.ll_copy);
        assertEquals(2, editor.mTextViews.size());
        assertEquals(editor.mTextViews.get(0).mText, editor.currentStickerView.mText);
        click(main, R.id.tv_confirm);
        assertEquals(View.GONE, main.findViewById(R.id.ll_text_type).getVisibility());
        // a new text keeps the earlier two; cancel closes the panel and empties the box
        click(main, R.id.ll_upload_text);
        // The stored text of a confirmed vertical sticker has no trailing pad or newline.
        assertEquals("HY\nio\n\u3000u\n\u3000", editor.mTextViews.get(0).mText);
        assertEquals(editor.mTextViews.get(0).mText, editor.mTextViews.get(1).mText);
        // a copy of the new text takes what is typed next
        click(main, R.id.ll_copy);
        input.setText("Copy");
        assertEquals("Copy", editor.currentStickerView.mText);
        click(main, R.id.tv_cancel);
        assertEquals(View.GONE, main.findViewById(R.id.ll_text_type).getVisibility());
        assertEquals("", input.getText().toString());
        // undo and redo stay hidden: nothing the editor does records a step
        assertEquals(View.INVISIBLE, main.findViewById(R.id.uodo_btn).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.redo_btn).getVisibility());
        // reset: its "no" button keeps everything, the confirming one clears texts, pictures and sliders
        place(main, 2);
        click(main, R.id.ll_reset);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On this dialog the button with id yes shows the "no" text, so tapping it keeps
        // everything.
        assertEquals(main.getString(R.string.no), ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        assertNotNull(canvas.getSelectedChildImage());
        click(main, R.id.ll_reset);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertNull(canvas.getSelectedChildImage());
        assertTrue(editor.mTextViews.isEmpty());
        // 100 is the saturation slider's neutral position, which reads "0".
        assertEquals(100, ((SeekBar) main.findViewById(R.id.Saturationseekbar)).getProgress());
        assertEquals("0", text(main, R.id.tv_brightness));
        // The drawn colour is unchanged, so the reset also reaches how a newly placed picture is
        // rendered.
        assertEquals(Color.rgb(220, 40, 40), drawnRed(canvas, place(main, 2)));
    }

    /** Paints the picture 220,40,40 and reads the colour the canvas draws at its centre. */
    private static int drawnRed(PicsGestureLayout canvas, ImageWrapper picture) {
        // eraseColor needs a mutable bitmap, so the picture is first replaced by a mutable
        // ARGB_8888 copy.
        picture.bitmap = picture.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        picture.bitmap.eraseColor(Color.rgb(220, 40, 40));
        Bitmap drawn = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(drawn));
        // The centre is truncated to whole pixels and must lie inside the canvas, or getPixel
        // throws.
        return drawn.getPixel((int) picture.mCenterPoint.x, (int) picture.mCenterPoint.y);
    }

    @Test
    public void thePreviewNeedsAModelATemplateAndAPictureAndWarnsWhenTheFrameIsNotCovered() throws Exception {
        // a phone whose model has no templates yet: no model is set
        BluetoothAdapter.getDefaultAdapter().setName("NCO-AL00");
        // Tab index 3 is opened directly. Without a model, a toast asks the user to choose one.
        MainActivity main = mainOnTab("1", 3);
        assertEquals(main.getString(R.string.choose_device_style), lastToast());
        assertEquals(main.getString(R.string.select_device), previewDialog(main));
        main.finish();
        // a model whose only template has no name
        BluetoothAdapter.getDefaultAdapter().setName("NAM-AL00");
        main = editorReady("1");
        assertEquals(main.getString(R.string.select_image), previewDialog(main));
        tapRow(main.findViewById(R.id.recyclerView_type), 1, R.id.rl_class);
        place(main, 0);
        assertEquals(main.getString(R.string.select_pattern), previewDialog(main));
        main.finish();
        // the phone's own template: a picture zoomed out inside the frame gets the reminder
        BluetoothAdapter.getDefaultAdapter().setName("iPhone14,5");
        main = editorReady("1");
        tapRow(main.findViewById(R.id.recyclerView_type), 1, R.id.rl_class);
        ImageWrapper picture = place(main, 1);
        View space = main.findViewById(R.id.work_space);
        PointF c = picture.mCenterPoint;
        // The fingers go from 200 px apart to 40 px apart, zooming out about 5 times, so the
        // picture no longer covers the frame.
        gesture(space, new float[][]{{c.x - 100, c.y}, {c.x + 100, c.y}}, new float[][]{{c.x - 20, c.y}, {c.x + 20, c.y}});
        assertEquals(main.getString(R.string.ensure_fill_stoke), previewDialog(main));
        // Closing the reminder with its first button starts no preview.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.ll_preview);
        // The other button goes on to the preview despite the reminder.
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        settle();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Dog", preview.getStringExtra("gidName"));
        assertEquals("iPhone 13 full back", preview.getStringExtra("plt_name"));
        // Width and height travel as strings holding the template's millimetre size.
        assertEquals("83.5", preview.getStringExtra("width"));
        assertEquals("158.7", preview.getStringExtra("height"));
    }

    /** "Next" stops at a dialog; its first button closes it. */
    private static String previewDialog(MainActivity main) {
        click(main, R.id.ll_preview);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        // The title is read after the dialog is dismissed; the view still holds its text.
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void search(ChooseModelActivity models, String keyword) {
        ((EditText) models.findViewById(R.id.et_search_message)).setText(keyword);
        click(models, R.id.img_search);
    }

    /** Scrolls to the end and, as a fling settles there, a step back and forth: three scroll events. */
    private static void scrollToEnd(RecyclerView strip) {
        // The large scroll is clamped at the end. The back-and-forth steps give the strip further
        // scroll events there, which triggers the next page.
        strip.scrollBy(100000, 0);
        strip.scrollBy(-1, 0);
        strip.scrollBy(1, 0);
        settle();
    }

    /** Sends n pictures through the user's web upload page. */
    private static void webUpload(String uid, int n) throws Exception {
        // The system property must be set and contain "/public/", or this throws before any
        // request.
        String base = System.getProperty("lensunc.server");
        URL page = new URL(base.substring(0, base.indexOf("/public/")) + "/upload?uid=" + uid);
        HttpURLConnection c = (HttpURLConnection) page.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            for (int i = 0; i < n; i++) {
                // Each picture is 10 px wider than the one before: 300 x 400, then 310 x 400, and
                // so on.
                android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300 + i * 10, 400, android.graphics.Bitmap.Config.ARGB_8888);
                java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
                b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
                // Each part starts with the boundary "--b0". The body ends with "--b0--" after the
                // last part.
                out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p" + i + ".jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes());
                out.write(jpg.toByteArray());
                out.write("\r\n".getBytes());
            }
            out.write("--b0--\r\n".getBytes());
        }
        // The upload page must answer 200; reading the code waits for the reply.
        assertEquals(200, c.getResponseCode());
    }
}
