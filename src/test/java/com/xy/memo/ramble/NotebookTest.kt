/*
 * Drives the notebook tab under Robolectric: creating notebooks with a cover and a style,
 * renaming, deleting after confirmation, and the style and picture pickers. Results are read from
 * the list's item views and from NotebookHelper's stored rows.
 */
package com.xy.memo.ramble

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.memo.notebook.list.DeleteDialog
import app.memo.notebook.list.NotebookHelper
import app.memo.notebook.list.Notebook
import app.model.permission.model.StyleItem
import app.ui.dialog.picture.PictureDialog
import app.ui.dialog.picture.PictureItem
import com.fenvovo.jpgfgvg.leprgh.StylePickerActivity
import com.jalrovia.main.MainActivity
import com.jalrovia.memo.notebook.AddNotebookActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotebookTest : AppTest() {

    /**
     * Advances the paused main looper's clock by ms, 600 by default, running everything that falls
     * due in that window.
     */
    private fun idle(ms: Long = 600) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Works only for positions the RecyclerView has laid out; the !! fails the test otherwise.
     */
    private fun RecyclerView.child(position: Int, viewId: Int): View =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById(viewId)

    private fun openMain(): Pair<MainActivity, RecyclerView> {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.findViewById(R.id.recycler_notebook)
    }

    /**
     * Reads the titles from the laid-out child views, so it reflects what the list shows, in
     * display order.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.item_ntbk_tv_title).text.toString()
    }

    /** Runs the editor that [main] just started: [edit] on it, then save. */
    private fun editAndSave(main: Activity, edit: (AddNotebookActivity) -> Unit = {}) {
        // Builds the editor from the intent the main screen started last, so the click that opened
        // it must come just before.
        val editor = Robolectric.buildActivity(AddNotebookActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        edit(editor)
        editor.findViewById<View>(R.id.tv_save).performClick()
        // Saving must finish the editor; the idle afterwards lets the main list refresh.
        assertTrue(editor.isFinishing)
        idle()
    }

    @Test
    fun addTwoNotebooksThenRenameOne() {
        val (main, list) = openMain()
        assertNotNull(list.getChildAt(0).findViewById<TextView>(R.id.tv_empty))
        main.findViewById<View>(R.id.iv_notebook_add).performClick()
        editAndSave(main) { editor ->
            editor.findViewById<EditText>(R.id.et_title).setText("Shopping")
            editor.findViewById<View>(R.id.iv_cover).performClick()
            idle()
            // The cover click shows a PictureDialog under the tag picture, once the idle above has
            // let the fragment be added.
            val dialog = editor.supportFragmentManager.findFragmentByTag("picture") as PictureDialog
            val pictures = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_notebook_picture)
            pictures.child(2, R.id.btn_select).performClick()
            dialog.requireView().findViewById<View>(R.id.tv_notebook_picture_save).performClick()
            editor.findViewById<View>(R.id.iv_style).performClick()
            // The style button starts StylePickerActivity for a result; the test answers with code
            // 103 and style 2, the same shape the picker returns on save.
            val styleRequest = shadowOf(editor).nextStartedActivityForResult
            assertEquals(StylePickerActivity::class.java.name, styleRequest.intent.component!!.className)
            shadowOf(editor).receiveResult(styleRequest.intent, 103, Intent().putExtra("selectStyle", 2))
        }
        idle()
        main.findViewById<View>(R.id.iv_notebook_add).performClick()
        editAndSave(main) { it.findViewById<EditText>(R.id.et_title).setText("Work") }
        assertEquals(listOf("Shopping", "Work"), titles(list))
        // The first row keeps the value of the picture picked at position 2 and style 2 from the
        // result above.
        assertEquals(listOf(2131492929, 2), NotebookHelper.queryAll()[0].let { listOf(it.picture, it.style) })

        // Tapping an item's menu icon reopens the editor filled with that notebook, and saving
        // updates the same row.
        list.child(0, R.id.item_ntbk_iv_menu).performClick()
        editAndSave(main) { editor ->
            val title = editor.findViewById<EditText>(R.id.et_title)
            assertEquals("Shopping", title.text.toString())
            title.setText("Shop")
        }
        assertEquals(listOf("Shop", "Work"), titles(list))
    }

    @Test
    fun longPressOnTheMenuDeletesAfterConfirming() {
        // Rows are saved through NotebookHelper before the screen opens, so the list starts with
        // two items.
        NotebookHelper.save(Notebook(title = "Shopping"))
        NotebookHelper.save(Notebook(title = "Work"))
        val (_, list) = openMain()
        // A long press on the menu icon, not a tap, asks for confirmation before deleting.
        list.child(1, R.id.item_ntbk_iv_menu).performLongClick()
        val dialog = ShadowDialog.getLatestDialog() as DeleteDialog
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(2, NotebookHelper.queryAll().size)
        // The dialog found earlier is clicked again, so the second long press must show that same
        // DeleteDialog.
        list.child(1, R.id.item_ntbk_iv_menu).performLongClick()
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        idle()
        assertEquals(listOf("Shopping"), titles(list))
    }

    @Test
    fun stylePickerSelectsOneStyleAndReturnsItsId() {
        // Opening with style 3 preselects position 2: a style is its position plus one.
        val intent = Intent(RuntimeEnvironment.getApplication(), StylePickerActivity::class.java).putExtra("style", 3)
        val picker = Robolectric.buildActivity(StylePickerActivity::class.java, intent).setup().get()
        idle()
        val grid = picker.findViewById<RecyclerView>(R.id.rcv_style)
        fun selected() = (0 until 4).filter { grid.child(it, R.id.btn_select).isSelected }
        assertEquals(listOf(2), selected())
        // Tapping a row selects it alone; position 1 stands for style 2.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(listOf(1), selected())
        picker.findViewById<View>(R.id.tv_save).performClick()
        // Saving returns code 103 with the chosen style in selectStyle.
        assertEquals(103, shadowOf(picker).resultCode)
        assertEquals(2, shadowOf(picker).resultIntent.getIntExtra("selectStyle", 0))

        // Saving without a change returns the style the picker was opened with.
        val untouched = Robolectric.buildActivity(StylePickerActivity::class.java, intent).setup().get()
        untouched.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(3, shadowOf(untouched).resultIntent.getIntExtra("selectStyle", 0))

        val back = Robolectric.buildActivity(StylePickerActivity::class.java, intent).setup().get()
        // Back returns RESULT_CANCELED.
        back.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun pictureDialogChecksOnePictureAtATime() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = screen.get()
        val picked = mutableListOf<Int>()
        // The listener receives the id of each confirmed picture.
        val dialog = PictureDialog.newInstance(activity)
        dialog.pickListener = object : PictureDialog.OnPickListener {
            override fun onPick(item: PictureItem) {
                picked.add(item.id)
            }
        }
        // Showing twice under the same tag must still leave only one fragment.
        repeat(2) {
            dialog.showDialog(activity.supportFragmentManager, "picture")
            idle()
        }
        assertEquals(1, activity.supportFragmentManager.fragments.size)
        val save = dialog.requireView().findViewById<TextView>(R.id.tv_notebook_picture_save)
        val grid = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_notebook_picture)
        // Saving with nothing checked shows a toast and reports no pick.
        save.performClick()
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        // Tapping the same picture twice unchecks it and disables save again.
        grid.child(1, R.id.btn_select).performClick()
        idle()
        grid.child(1, R.id.btn_select).performClick()
        idle()
        assertFalse(save.isEnabled)
        assertFalse(grid.child(1, R.id.btn_select).isSelected)
        // Checking 0 and then 3 leaves only 3 checked, one picture at a time.
        grid.child(0, R.id.btn_select).performClick()
        idle()
        grid.child(3, R.id.btn_select).performClick()
        idle()
        assertTrue(save.isEnabled)
        assertEquals(listOf(false, true), listOf(0, 3).map { grid.child(it, R.id.btn_select).isSelected })
        save.performClick()
        // Only the confirmed picture was reported, and only once.
        assertEquals(listOf(2131492924), picked)
        // The dialog survives recreation of its activity, restored by the fragment manager under
        // its tag.
        assertTrue(screen.recreate().get().supportFragmentManager.findFragmentByTag("picture") is PictureDialog)
    }
}
