/*
 * Seeds the phone's new-image folder with three small images over two days and opens them through
 * the Album tab, so the gallery receives the list the tab built. One gallery activity is then
 * driven through a swipe, share, filter and delete in that order. Each step after the swipe works
 * on the image it left showing, files[2]. Every started activity is taken from Robolectric's
 * record and built by hand from its intent.
 */
package com.lanbetro.tv.Carcam.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.lanbetro.common.Carcam.R;
import com.lanbetro.tv.Carcam.ServiceHost;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.album.activity_gpuimage_filter_len;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * A tapped album image opens the gallery on that image; a swipe moves on, Share hands the
 * image out through the FileProvider, Filter opens the filter screen where a filter applies, and
 * Delete removes the shown image.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryOpensOnTheTappedImageSwipesSharesFiltersAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File[] files = new File[3];
        // Two images fall on 14 Dec and one on 13 Dec; the A prefix still dates by its digits, so
        // the gallery order is 10:15, 09:00, then the 13th.
        String[] names = {"20261214_101500.JPG", "20261214_090000.JPG", "A20261213_080000.JPG"};
        for (int i = 0; i < 3; i++) {
            files[i] = new File(Constant.z_constant.Image_New_sd_path, names[i]);
            files[i].getParentFile().mkdirs();
            // Each file's third byte is its index, so shared bytes can be matched to exactly one
            // file.
            Files.write(files[i].toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i, (byte) 0xFF, (byte) 0xD9});
        }
        ServiceHost.deliver();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabRl3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView days = main.findViewById(R.id.lv_localImage);
        // Both day rows must be laid out, not just counted, because the grid is read from row 0's
        // view.
        ServiceHost.waitFor("two days", () -> days.getAdapter().getCount() == 2 && days.getChildCount() == 2);
        GridView today = days.getChildAt(0).findViewById(R.id.gv_local_images);
        // Position 1 in today's grid is the 09:00 image, and the gallery must open on pager item
        // 1, so separators do not become pages.
        today.performItemClick(today.getChildAt(1), 1, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        activity_album_gallery gallery = Robolectric.buildActivity(activity_album_gallery.class, opened).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewpager_gallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.beginFakeDrag();
        // A leftward drag of 70% of the width must move the pager to the next item, index 2, once
        // the looper runs.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());

        gallery.findViewById(R.id.rl_show_share).performClick();
        // Share starts a chooser, so the real send intent is the one in its EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // An authority of package name plus .provider shows the image went out through the app's
        // FileProvider rather than as a bare file path.
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Left open: closing a provider's stream needs java.io opened to Robolectric on this JVM.
        InputStream shared = app.getContentResolver().openInputStream(uri);
        // The stream must return files[2]'s exact bytes, tying the share to the image on screen.
        assertArrayEquals(Files.readAllBytes(files[2].toPath()), shared.readAllBytes());

        gallery.findViewById(R.id.filterbtn).performClick();
        Intent filterIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(files[2].getPath(), filterIntent.getStringExtra("path"));
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0; it is set before the filter screen is built.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        activity_gpuimage_filter_len filter = Robolectric.buildActivity(activity_gpuimage_filter_len.class, filterIntent).setup().get();
        GridView filters = filter.findViewById(R.id.filters);
        // Item 2 of the filter grid must apply the grayscale filter.
        filters.performItemClick(filters.getChildAt(2), 2, 0);
        assertTrue(((GPUImageView) filter.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageGrayscaleFilter);

        // Trash only shows the bar; the first child of the bar's first child is the button that
        // deletes.
        gallery.findViewById(R.id.rl_show_trash).performClick();
        ViewGroup bar = gallery.findViewById(R.id.ll_delete_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        assertFalse(files[2].exists());
        assertFalse(new AlbumMatchingDataHelper(app).ImageExistOnDatabase(files[2].getPath()));
        // Index 0 holds because this is the only media-store delete in the test.
        assertEquals(files[2].getPath(), shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getSelectionArgs()[0]);
        // Removing the last page leaves two items, and the pager falls back to index 1, the
        // previous image.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
