/*
 * Tests TimeService against pages that WebStandIn serves from a temporary folder: mainswitch.php,
 * details.php, switch.php and icon.png. fetch() starts the service, waits until its timer has
 * finished the first run, then reads every row of EmpDetails back through DBhelper and decodes
 * each stored icon. The tests pin down the rules: a row is stored only when mainswitch reads "on"
 * and details splits on @ into three parts, a missing switch.php leaves install empty, and a wide
 * icon is stored scaled down.
 */
package com.minemex.networkspeedmeter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {

	@Rule
	public TemporaryFolder web = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Width of the last decoded icon, set by fetch() and checked by storesALargeIconScaledDown.
	 */
	private int iconWidth;

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void page(String name, String body) throws Exception {
		Files.write(new File(web.getRoot(), name).toPath(), body.getBytes());
	}

	/** Serves the content pages, starts the service as Android does and returns the stored rows once the first run is done. */
	private List<String[]> fetch() throws Exception {
		// A test that writes its own icon.png keeps it; the others get the launcher icon.
		if (!new File(web.getRoot(), "icon.png").exists()) {
			Files.copy(Paths.get("src/main/res/drawable/ic_launcher.png"), web.getRoot().toPath().resolve("icon.png"));
		}
		server = WebStandIn.serve(web.getRoot());
		TimeService service = Robolectric.buildService(TimeService.class).create().get();
		CountDownLatch done = new CountDownLatch(1);
		// the timer runs its tasks one after another: this one runs once the first fetch is over
		ReflectionHelpers.<Timer>getField(service, "mTimer").schedule(new TimerTask() {
			@Override
			public void run() {
				done.countDown();
			}
		}, 0);
		// Gives up after 20 seconds; a timeout means the marker task never ran.
		assertTrue("the timer stopped", done.await(20, TimeUnit.SECONDS));

		List<String[]> rows = new ArrayList<>();
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT icon, details1, details2, details3, install FROM EmpDetails", null);
		while (cursor.moveToNext()) {
			byte[] icon = cursor.getBlob(0);
			// Decoding checks that each blob is a readable image; a null here fails the test.
			Bitmap stored = BitmapFactory.decodeByteArray(icon, 0, icon.length);
			assertNotNull(stored);
			iconWidth = stored.getWidth();
			// Columns 1 to 4 are details1, details2, details3 and install.
			rows.add(new String[] { cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4) });
		}
		db.close();
		return rows;
	}

	@Test
	public void storesThePromotedApp() throws Exception {
		page("mainswitch.php", "on");
		page("details.php", "A@B@C");
		page("switch.php", "1");
		List<String[]> rows = fetch();
		assertEquals(1, rows.size());
		assertArrayEquals(new String[] { "A", "B", "C", "1" }, rows.get(0));
	}

	@Test
	public void storesALargeIconScaledDown() throws Exception {
		page("mainswitch.php", "on");
		page("details.php", "A@B@C");
		try (OutputStream icon = new FileOutputStream(new File(web.getRoot(), "icon.png"))) {
			Bitmap.createBitmap(600, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
		}
		assertEquals(1, fetch().size());
		// An icon 600 pixels wide is stored 300 pixels wide.
		assertEquals(300, iconWidth);
	}

	@Test
	public void mainSwitchOffStoresNothing() throws Exception {
		page("mainswitch.php", "off");
		page("details.php", "A@B@C");
		assertEquals(0, fetch().size());
	}

	@Test
	public void noInstallSwitchStoresEmpty() throws Exception {
		page("mainswitch.php", "on");
		page("details.php", "A@B@C");
		// With no switch.php the server answers 404, yet the row is still stored, with an empty
		// install.
		assertArrayEquals(new String[] { "A", "B", "C", "" }, fetch().get(0));
	}

	@Test
	public void shortDetailsStoreNothing() throws Exception {
		page("mainswitch.php", "on");
		// "A@B" splits into only two parts, so no row is stored.
		page("details.php", "A@B");
		assertEquals(0, fetch().size());
	}
}
