/*
 * Robolectric tests of the photo flow: tiles on MainActivity's ll_two tab, permission requests,
 * PhotoPickerActivity's grid of a camera cell plus MediaStore images, and the editor each picker
 * type opens. Before each test PhotoMediaStore is registered as the media authority, so the rows
 * image() inserts through the content resolver are what the picker queries; image() also writes a
 * real JPEG unless told not to. Clicks and taps idle the main looper one second afterwards so
 * posted work and dialogs settle. answer() returns a result to the pending permission request, and
 * opened() pops one started intent per call, so each check consumes what it reads.
 */
package com.xy.memo.ramble

import android.Manifest.permission.*
import android.app.Activity
import android.content.*
import android.database.*
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media.DATA
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import app.feature.common.ui.dialog.AgeSelectDialog
import com.fenvovo.jpgfgvg.csdpfgh.gsdpfg.WheelView
import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.jalrovia.main.MainActivity
import com.syneno.app.ui.effect.*
import com.syneno.app.ui.picker.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.io.path.createTempDirectory

/** MediaStore's images: file paths in the order they were inserted. */
class PhotoMediaStore : ContentProvider() {
    /**
     * Grows by one entry per insert, duplicates included, and never shrinks: delete and update
     * change nothing and report 0 rows.
     */
    private val rows = mutableListOf<String>()
    override fun onCreate() = true
    /**
     * Ignores projection, selection, arguments and sort order and always returns every row in a
     * single DATA column, so any filtering or newest-first order the picker shows is its own work.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf(DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
    /**
     * Returns the URI it was given, not a row URI; the ContentValues must be non-null or !!
     * throws.
     */
    override fun insert(u: Uri, v: ContentValues?) = u.also { rows += v!!.getAsString(DATA) }
    override fun getType(u: Uri) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PhotoEffectsTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both storage permissions in the order the app requests them; assertArrayEquals checks that
     * order too.
     */
    private val storage = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    /**
     * JUnit makes a new instance per test, so each test gets its own temp folder.
     */
    private val dir = createTempDirectory("photos").toFile()
    @Before
    fun mediaStore() {
        // MediaStore URIs use the authority media, so resolver calls on EXTERNAL_CONTENT_URI reach
        // a fresh PhotoMediaStore; this must run before any image() insert.
        Robolectric.setupContentProvider(PhotoMediaStore::class.java, "media")
    }

    /**
     * Advances the paused main looper's clock one second and runs what falls due, so tasks posted
     * with a short delay run too; longer delays stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    /**
     * Writes a 2x2 JPEG to the file, replacing any content, and returns its path, so the file both
     * exists and decodes.
     */
    private fun jpg(file: File) = file.also { ImageIO.write(BufferedImage(2, 2, 1), "jpg", it) }.path

    /**
     * Inserts a MediaStore row for dir/name whatever its extension; with exists = false no file is
     * written, so the row points at nothing. Returns the path the picker should report.
     */
    private fun image(name: String, exists: Boolean = true) = File(dir, name).also {
        if (exists) jpg(it)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(DATA, it.path) })
    }.path

    /**
     * The one-second idle lets the image list the picker posts while starting reach the adapter
     * before any cell is read.
     */
    private fun picker(type: Int) = Robolectric.buildActivity(PhotoPickerActivity::class.java,
        Intent(app, PhotoPickerActivity::class.java).putExtra("type", type)).setup().get().also { idle() }

    private fun cloudTab() = Robolectric.buildActivity(MainActivity::class.java).setup().get().apply { click(R.id.ll_two) }

    /**
     * Idles after the click so handlers, dialogs and permission requests it posts are in place
     * before the next check.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * The !! throws when the position has no laid-out view holder, so tests only reach cells near
     * the top of the grid.
     */
    private fun PhotoPickerActivity.cell(i: Int) = findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(i)!!.itemView

    private fun PhotoPickerActivity.tap(i: Int) = cell(i).performClick().also { idle() }

    /**
     * Taps position 1, the first image after the camera cell at 0, then confirm; returns the
     * picker for chaining and needs at least one listed image.
     */
    private fun PhotoPickerActivity.next() = apply { tap(1); click(R.id.tv_sure) }

    /**
     * Checked image positions from 1 up to itemCount - 1; the camera cell at 0 is never counted.
     */
    private fun PhotoPickerActivity.checked() =
        (1 until imageAdapter!!.itemCount).filter { cell(it).findViewById<View>(R.id.tv_check).isSelected }

    /** Answers the system's permission screen; gives the permissions it was asked. */
    private fun Activity.answer(grant: Boolean): Array<String> {
        // requestPermissions starts the platform's permission screen, so the request shows up as
        // the next started activity carrying the asked names; it must be answered before opened()
        // would pop it.
        val screen = shadowOf(this).nextStartedActivity
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        val asked = screen.getStringArrayExtra(names)!!
        // One result per asked name, 0 for granted or -1 for denied, all the same, so a test
        // cannot grant one storage permission and refuse the other.
        shadowOf(this).receiveResult(screen, Activity.RESULT_OK, Intent().putExtra(names, asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(asked.size) { if (grant) 0 else -1 }))
        idle()
        return asked
    }

    /**
     * Pops the next started intent, or null if there is none; a second call sees the one after.
     */
    private fun Activity.opened() = shadowOf(this).nextStartedActivity

    /**
     * The !! throws for an intent without an explicit component, which is why the settings intent
     * is checked by its action instead.
     */
    private fun Intent.opens(activity: Class<*>) = assertEquals(activity.name, component!!.className)

    /**
     * Reads from the last dialog shown, so the dialog a test means must be the latest one.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id)

    @Test
    fun cloudTilesOpenThePickerOfTheirTypeAndReportOpensFeedback() {
        shadowOf(app).grantPermissions(CAMERA)
        val main = cloudTab()
        main.click(R.id.tv_report)
        main.opened().apply { opens(FeedbackActivity::class.java); assertEquals("投诉举报", getStringExtra("title")) }
        // With CAMERA and both storage permissions granted, each tile opens the picker at once, so
        // the next started intent is the picker and not a permission screen.
        shadowOf(app).grantPermissions(*storage)
        // Each tile paired with the type extra it must put on the picker intent.
        for ((tile, type) in listOf(R.id.ll_carme_rxtx to 13, R.id.ll_carme_bbfx to 8, R.id.ll_carme_nlbh to 4, R.id.ll_carme_rxkt to 6)) {
            main.click(tile)
            main.opened().apply { opens(PhotoPickerActivity::class.java); assertEquals(type, getIntExtra("type", 0)) }
        }
    }

    @Test
    fun cloudTileAsksCameraThenStorageAndARefusalOpensNothing() {
        val main = cloudTab()
        main.click(R.id.ll_carme_bbfx)
        // A fresh tap asks for CAMERA alone first; refusing it starts nothing.
        assertArrayEquals(arrayOf(CAMERA), main.answer(false))
        assertNull(main.opened())
        main.click(R.id.ll_carme_bbfx)
        // Once CAMERA is granted, the two storage permissions follow in one request, and refusing
        // them also starts nothing.
        main.answer(true)
        assertArrayEquals(storage, main.answer(false))
        assertNull(main.opened())
        main.click(R.id.ll_carme_bbfx)
        // The third tap goes through both requests again; only with both granted does the picker
        // open, with type 8.
        main.answer(true)
        main.answer(true)
        assertEquals(8, main.opened().getIntExtra("type", 0))
    }

    @Test
    fun pickerShowsCameraThenExistingImagesLastFirstAndSelectsOneAtATime() {
        // Storage is granted up front, so the picker lists images without a request.
        shadowOf(app).grantPermissions(*storage)
        val a = image("a.jpg")
        image("notes.txt")
        val b = image("b.PNG")
        image("gone.jpg", exists = false)
        val c = image("c.jpeg")
        val p = picker(8)
        // Position 0 is the camera cell with an empty url, then the existing images newest insert
        // first: notes.txt and the row without a file are dropped, while upper-case .PNG and .jpeg
        // are kept (every file holds JPEG bytes).
        assertEquals(listOf("", c, b, a), p.imageAdapter!!.data.map { it.url })
        assertEquals(R.id.container_camera, p.cell(0).id)
        p.click(R.id.tv_sure)
        // Confirming with nothing selected only shows a toast.
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        // Selection is single: tapping 3 after 2 moves the check, leaving a, the image at position
        // 3, as the only selected path.
        p.tap(2)
        p.tap(3)
        assertEquals(listOf(3), p.checked())
        assertEquals(listOf(a), p.selectedPaths)
        // Tapping the checked image again clears the selection.
        p.tap(3)
        assertEquals(listOf<Int>(), p.checked())
        assertEquals(listOf<String>(), p.selectedPaths)
        p.tap(2)
        p.click(R.id.tv_sure)
        // The chosen path travels as imageUri together with the picker's type, and the picker
        // finishes once the editor is started.
        p.opened().apply { opens(TypeEightEditActivity::class.java); assertEquals(8, getIntExtra("type", 0)); assertEquals(b, getStringExtra("imageUri")) }
        assertTrue(p.isFinishing)
    }

    @Test
    fun nextAsksStorageThenOpensTheEditorOfEachType() {
        image("a.jpg")
        // Storage is not granted, so confirming asks for both storage permissions; after a refusal
        // nothing opens.
        val first = picker(1).next()
        assertArrayEquals(storage, first.answer(false))
        assertNull(first.opened())
        // Confirming again repeats the request, and granting it opens the editor of type 1.
        first.click(R.id.tv_sure)
        first.answer(true)
        first.opened().opens(TypeOneEditActivity::class.java)
        // With storage granted beforehand, each type opens its editor without a request; type 6
        // and the age type 4 share PhotoEditActivity.
        shadowOf(app).grantPermissions(*storage)
        for ((type, editor) in listOf(6 to PhotoEditActivity::class.java, 5 to TypeFiveEditActivity::class.java,
            10 to TypeTenEditActivity::class.java, 13 to TypeThirteenEditActivity::class.java)) {
            picker(type).next().opened().opens(editor)
        }
    }

    @Test
    fun ageTypeOpensTheEditorWithTheAgeChosenOnTheWheel() {
        shadowOf(app).grantPermissions(*storage)
        val a = image("a.jpg")
        // For type 4, confirming shows an AgeSelectDialog instead of opening an editor.
        val p = picker(4).next()
        val dialog = ShadowDialog.getLatestDialog() as AgeSelectDialog
        val wheel = dialog.findViewById<WheelView>(R.id.scroll_age_select_age)
        // The wheel offers two values, so indexes 0 and 1 are the only choices.
        assertArrayEquals(arrayOf("5", "70"), wheel.displayedValues)
        // Cancel closes the dialog and opens nothing.
        dialogButton(R.id.tv_age_select_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertNull(p.opened())
        p.click(R.id.tv_sure)
        wheel.value = 1
        // The change listener is called by hand, as a scroll would call it, so the dialog records
        // index 1.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, 0, 1)
        dialogButton(R.id.tv_age_select_sure).performClick()
        assertFalse(dialog.isShowing)
        p.opened().apply {
            opens(PhotoEditActivity::class.java)
            // target_age carries the displayed number: index 1 gives 70, not 1.
            assertEquals(70, getIntExtra("target_age", 0)); assertEquals(4, getIntExtra("type", 0)); assertEquals(a, getStringExtra("imageUri"))
        }
        // A new dialog confirmed untouched gives the first value, 5.
        val untouched = picker(4).next()
        dialogButton(R.id.tv_age_select_sure).performClick()
        assertEquals(5, untouched.opened().getIntExtra("target_age", 0))
        val chosen = picker(4).next()
        (ShadowDialog.getLatestDialog() as AgeSelectDialog).selectAge(1)
        dialogButton(R.id.tv_age_select_sure).performClick()
        assertEquals(70, chosen.opened().getIntExtra("target_age", 0))
    }

    @Test
    fun cameraTileExplainsAsksStorageAndSendsARefusalToSettings() {
        val p = picker(8)
        // Without storage, tapping the camera cell shows an explaining dialog before any request.
        p.tap(0)
        assertEquals("去授权", dialogButton(R.id.tv_confirm).text)
        dialogButton(R.id.tv_confirm).performClick()
        // Its confirm asks for both storage permissions; here they are refused.
        assertArrayEquals(storage, p.answer(false))
        // After a refusal the same button gets a new label, and clicking it opens this package's
        // app details settings screen instead of asking again.
        assertEquals("去设置", dialogButton(R.id.tv_confirm).text)
        dialogButton(R.id.tv_confirm).performClick()
        p.opened().apply {
            assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", action); assertEquals(Uri.parse("package:" + app.packageName), data)
        }
        // A later tap starts over: the explaining dialog, the request and, once granted,
        // TakePhotoActivity.
        p.tap(0)
        dialogButton(R.id.tv_confirm).performClick()
        p.answer(true)
        p.opened().opens(TakePhotoActivity::class.java)
    }

    @Test
    fun photoTakenWithTheCameraComesBackSelected() {
        shadowOf(app).grantPermissions(*storage)
        image("a.jpg")
        val p = picker(8)
        p.tap(0)
        // Kept so the camera's result can be returned to the picker for this very request.
        val take = p.opened().apply { opens(TakePhotoActivity::class.java) }
        // Built from the picker's intent, so it runs with the extras the picker set.
        val camera = Robolectric.buildActivity(TakePhotoActivity::class.java, take).setup().get()
        val capture = shadowOf(camera).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The capture intent names its output by a URI; the photo is written under Pictures in the
        // app's external files folder with that URI's last path segment, the path
        // TakePhotoActivity must then return.
        val photo = jpg(File(camera.getExternalFilesDir(null), "Pictures/" + capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment))
        // An OK result with an empty intent, as a camera that wrote to EXTRA_OUTPUT gives.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent())
        assertTrue(camera.isFinishing && shadowOf(camera).resultCode == Activity.RESULT_OK)
        assertEquals(photo, shadowOf(camera).resultIntent.getStringExtra("imageUri"))
        // The two activities run in separate controllers, so the camera's result intent is handed
        // to the picker by hand.
        shadowOf(p).receiveResult(take, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        idle()
        // The new photo becomes the selection and sits at position 1, just after the camera cell,
        // with its cell checked.
        assertEquals(listOf(photo), p.selectedPaths)
        assertEquals(photo, p.imageAdapter!!.data[1].url)
        assertEquals(listOf(1), p.checked())
    }

    @Test
    fun editorShowsThePhotoItIsGiven() {
        val editor = Robolectric.buildActivity(TypeEightEditActivity::class.java,
            Intent(app, TypeEightEditActivity::class.java).putExtra("imageUri", jpg(File(dir, "a.jpg")))).setup().get()
        // Each try advances the clock one second and waits 50 ms of real time, up to 100 tries,
        // until the ImageView has a drawable, since loading may finish off the main thread.
        idleUntil { idle(); editor.findViewById<ImageView>(R.id.iv_photo).drawable != null }
    }
}
