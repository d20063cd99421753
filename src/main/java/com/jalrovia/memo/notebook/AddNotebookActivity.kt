/*
 * Edits the Notebook read from the notebook extra. Cover and style choices change that notebook
 * and redraw the two previews, and save writes it through NotebookHelper. The list to notify sits
 * in a static field set by launch, so launch is how this screen is meant to open.
 */
package com.jalrovia.memo.notebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.common.utils.StatusBarUtils
import app.memo.notebook.list.NotebookAdapter
import app.memo.notebook.list.NotebookHelper
import app.memo.notebook.list.NotebookView
import app.memo.notebook.list.Notebook
import app.ui.dialog.picture.PictureDialog
import app.ui.dialog.picture.PictureItem
import com.fenvovo.jpgfgvg.leprgh.StylePickerActivity
import com.jalrovia.main.base.BaseActivity2
import com.xy.memo.ramble.R

/**
 * Edits a notebook, new or stored: its title, its cover (PictureDialog) and its style
 * (StylePickerActivity). Save stores it and tells the list that opened this screen.
 */
class AddNotebookActivity : BaseActivity2() {

    private lateinit var notebook: Notebook

    override fun getLayoutId() = R.layout.activity_add_notebook

    override fun initView(savedInstanceState: Bundle?) {
        // The cast throws if the extra is missing, so the screen must be started with a notebook.
        notebook = intent.getSerializableExtra("notebook") as Notebook
        StatusBarUtils.setPaddingTop(this, findViewById(R.id.rl_add_top))
        StatusBarUtils.setStatusBar(this)
        // An id of 0 marks a notebook never saved, as NotebookHelper.save also treats it.
        findViewById<TextView>(R.id.tv_title).text = if (notebook.id == 0L) "新建笔记本" else "编辑笔记本"
        findViewById<EditText>(R.id.et_title).setText(notebook.title)
        showChoices()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_cover).setOnClickListener { pickPicture() }
        findViewById<View>(R.id.iv_style).setOnClickListener {
            val intent = Intent(this, StylePickerActivity::class.java).putExtra("style", notebook.style)
            startActivityForResult(intent, REQUEST_STYLE)
        }
        findViewById<View>(R.id.tv_save).setOnClickListener { save() }
    }

    private fun showChoices() {
        findViewById<ImageView>(R.id.iv_cover).setImageResource(notebook.picture)
        findViewById<ImageView>(R.id.iv_style).setImageResource(NotebookAdapter.styleImage(notebook.style))
    }

    private fun pickPicture() {
        val dialog = PictureDialog.newInstance(this)
        dialog.pickListener = object : PictureDialog.OnPickListener {
            override fun onPick(item: PictureItem) {
                notebook.picture = item.id
                showChoices()
                dialog.dismiss()
            }
        }
        dialog.showDialog(supportFragmentManager, "picture")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 103 counts; if the selectStyle extra is missing, the current style
        // stays.
        if (requestCode == REQUEST_STYLE && resultCode == 103 && data != null) {
            notebook.style = data.getIntExtra("selectStyle", notebook.style)
            showChoices()
        }
    }

    private fun save() {
        // The title is trimmed, so a title of only spaces is saved empty.
        notebook.title = findViewById<EditText>(R.id.et_title).text.toString().trim()
        // save fills in a new notebook's id, so a later save of this notebook updates its row.
        NotebookHelper.save(notebook)
        // notebookView stays set after finish, still holding the last list passed to launch.
        notebookView?.onStatusChanged("add")
        finish()
    }

    companion object {
        private const val REQUEST_STYLE = 1

        /** The list to tell of a save; one editor is open at a time. */
        private var notebookView: NotebookView? = null

        fun launch(activity: Activity, notebook: Notebook, view: NotebookView) {
            // Set before starting, so a second launch replaces the list that an editor already
            // open would tell.
            notebookView = view
            activity.startActivity(Intent(activity, AddNotebookActivity::class.java).putExtra("notebook", notebook))
        }
    }
}
