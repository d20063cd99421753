/*
 * Shows four styles in a fixed two-column grid, marks the one passed in the "style" extra, and
 * keeps exactly one selected as the user taps. Save returns the chosen item's id under
 * "selectStyle" with result code 103. Back closes the screen without setting a result.
 * selectedIndex and the items' isSelected flags are kept in step by onItemSelected.
 */
package com.fenvovo.jpgfgvg.leprgh

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.common.loadAd
import app.common.utils.StatusBarUtils
import app.model.permission.model.StyleGridAdapter
import app.model.permission.model.StyleItem
import app.widget.recycler.adapter.base.QuickAdapter
import com.jalrovia.main.base.BaseActivity2
import com.xy.memo.ramble.R

class StylePickerActivity : BaseActivity2() {
    var gridAdapter: StyleGridAdapter? = null
    /**
     * Starts at the item of the "style" extra (the first when none matches), so saving without a
     * tap returns the style shown as selected.
     */
    var selectedIndex: Int = 0

    /**
     * Built in initView; reading it earlier throws, since it is lateinit.
     */
    lateinit var styleList: ArrayList<StyleItem>

    override fun getLayoutId(): Int {
        return 2131427361
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtils.setPaddingTop(this, findViewById<RelativeLayout>(R.id.rl_style_top))
        StatusBarUtils.setStatusBar(this)


        val selectedstyle = intent.getIntExtra("style", 0)
        styleList = arrayListOf(
            StyleItem(
                1,
                2131492942,
                selectedstyle == 1
            ), StyleItem(
                2,
                2131492943,
                selectedstyle == 2
            ), StyleItem(
                3,
                2131492944,
                selectedstyle == 3
            ), StyleItem(
                4,
                2131492945,
                selectedstyle == 4
            )

        )
        // indexOfFirst gives -1 when no id matches, so maxOf turns it into 0. For example, style=3
        // gives index 2, while style=0 gives -1 and then 0.
        selectedIndex = maxOf(styleList.indexOfFirst { it.isSelected }, 0)

        // Vertical scrolling is turned off, so all four items must fit on screen.
        val layoutManager = object : GridLayoutManager(this, 2, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        findViewById<RecyclerView>(R.id.rcv_style).setLayoutManager(layoutManager)

        gridAdapter = StyleGridAdapter()
        findViewById<RecyclerView>(R.id.rcv_style).setAdapter(gridAdapter)
        gridAdapter?.setItems(styleList)

        gridAdapter?.setOnItemClickListener { adapter, view, position ->
            this.onItemSelected(
                adapter, view, position
            )
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(View.OnClickListener { view: View? ->
            this.onBackClicked(
                view
            )
        })

        findViewById<TextView>(R.id.tv_save).setOnClickListener(View.OnClickListener { view: View? ->
            this.onSaveClicked(
                view
            )
        })
    }

    override fun loadBannerAd() {
        // Places the banner in the fl_acc container.
        loadAd(this, findViewById<FrameLayout>(R.id.fl_acc), 1)
    }


    /**
     * position indexes styleList directly; the adapter and view arguments are not read.
     */
    fun onItemSelected(adapter: QuickAdapter<*, *>, view: View, position: Int) {
        selectedIndex = position

        for (item in styleList) {
            item.isSelected = false
        }

        // All flags were just cleared, so this toggle always sets true; tapping the selected item
        // again keeps it selected.
        styleList.get(position).isSelected = !styleList.get(position).isSelected

        // Refreshes everything, because both the old and the new item change.
        gridAdapter?.notifyDataSetChanged()
    }

    fun onSaveClicked(view: View?) {
        val returnIntent = Intent()
        // Returns the item's id, not its index: index 0 gives id 1.
        returnIntent.putExtra("selectStyle", styleList.get(selectedIndex).id)
        this.setResult(103, returnIntent)
        this.finish()
    }

    fun onBackClicked(view: View?) {
        // With no setResult call, the caller gets the default canceled result.
        this.finish()
    }

}
