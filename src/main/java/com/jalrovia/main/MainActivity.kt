/*
 * Hosts four tab pages in one frame container and switches between them with hide/show
 * transactions, keeping each page's fragment alive after it is first created. initView first
 * adopts any fragments the fragment manager already holds, then shows the first tab and binds the
 * four tab bars. Each tab handler resets every bar to its idle look, hides all known fragments,
 * adds or shows its own page, and marks its bar selected. The selected flag on each bar is the
 * record of which tab is current. Views are looked up through a per-id cache, and two back presses
 * within two seconds close the activity.
 */
package com.jalrovia.main

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.jalrovia.memo.notebook.NotebookFragment
import app.feedback.ui.fragment.cloud.CloudFragment
import com.jalrovia.main.base.BaseActivity2
import com.umeng.analytics.MobclickAgent
import com.xy.memo.ramble.R
import mainapp.settings.page.click.SettingsFragment
import com.fenvovo.jpgfgvg.ThirdTabFragment
import app.base.util.SpUtils

 class MainActivity : BaseActivity2() {

    /**
     * Time of the last back press that showed the toast; starting at 0 means the first press
     * always shows it.
     */
    private  var lastBackPressTime = 0L
    private val handler = Handler()
    /**
     * Each tab fragment stays null until its tab is first opened or initView finds one already
     * attached; once set it is reused, so the page keeps its state across tab switches.
     */
    private var firstTabFragment: NotebookFragment? = null
    private var secondTabFragment: CloudFragment? = null
    private var thirdTabFragment: ThirdTabFragment? = null
    private var fourthTabFragment: SettingsFragment? = null
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 10,000 ms shows the toast and stores that time; a press at 11,500 ms
        // (gap 1,500) finishes the activity, while one at 12,500 ms (gap 2,500) shows the toast
        // again and restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun getLayoutId(): Int {
        return 2131427406
    }

    override fun initData() {}

    override fun initView(savedInstanceState: Bundle?) {

        // 记录首次启动时间（秒）
        if (SpUtils.getLong("first_time") == 0L) {
            // Integer division keeps whole seconds, so 5,432 ms gives 5; the value is written only
            // while the stored value reads 0, so later launches keep the first value.
            SpUtils.putLong("first_time", System.currentTimeMillis() / 1000)
        }

        // Fragments the fragment manager restored (after a rotation, say) stay the tabs' own.
        supportFragmentManager.fragments.forEach {
            // Matching by type links each attached fragment back to its tab field, so tab switches
            // hide and show it instead of adding a second copy.
            when (it) {
                is NotebookFragment -> firstTabFragment = it
                is CloudFragment -> secondTabFragment = it
                is ThirdTabFragment -> thirdTabFragment = it
                is SettingsFragment -> fourthTabFragment = it
            }
        }

        // 初始化默认显示的 Fragment
        if (firstTabFragment == null) {
            // Created here but not yet added; showFirstTab adds it and relies on this field being
            // non-null.
            firstTabFragment = NotebookFragment()
        }

        // 默认显示第一个Tab
        showFirstTab()

        // 设置Tab点击监听
        findViewCached<LinearLayout>(R.id.ll_one)!!.setOnClickListener {
            onOneTabClick(it)
        }
        findViewCached<LinearLayout>(R.id.ll_two)!!.setOnClickListener {
            onTwoTabClick(it)
        }
        findViewCached<LinearLayout>(R.id.ll_three)!!.setOnClickListener {
            onThreeTabClick(it)
        }
        findViewCached<LinearLayout>(R.id.ll_four)!!.setOnClickListener {
            onFourTabClick(it)
        }
    }

     fun onOneTabClick(view: View) {
        val ll_one = findViewCached<LinearLayout>(R.id.ll_one)!!
        // Clicking the tab already shown returns early, so no transaction or analytics event is
        // issued.
        if (ll_one.isSelected) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        // Hiding runs before a new fragment is created, so only earlier pages are hidden; for an
        // existing page, the later show in the same transaction wins.
        hideFragments(ft)
        // Every bar goes back to its idle colour and icon before this tab's selected look is
        // applied below.
        resetTabs()

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        // All four tab handlers log this same event key.
        MobclickAgent.onEvent(this, "qlzq")
        if (firstTabFragment == null) {
            firstTabFragment = NotebookFragment()
            ft.add(R.id.frame_container, firstTabFragment!!)
        } else {
            ft.show(firstTabFragment!!)
        }

        findViewCached<TextView>(R.id.tv_one)!!.setTextColor(
            resources.getColor(2131034159)
        )
        findViewCached<ImageView>(R.id.iv_one)!!.setImageResource(2131492893)
        findViewCached<LinearLayout>(R.id.ll_one)!!.isSelected = true
        // The fragment container changes only at this commit, while the tab bar's look was already
        // updated directly.
        ft.commit()
    }

     /**
      * Same steps as onOneTabClick, except the status bar switches to dark text; the third and
      * fourth handlers follow this pattern.
      */
     fun onTwoTabClick(view: View) {
        val ll_two = findViewCached<LinearLayout>(R.id.ll_two)!!
        if (ll_two.isSelected) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        MobclickAgent.onEvent(this, "qlzq")
        if (secondTabFragment == null) {
            secondTabFragment = CloudFragment()
            ft.add(R.id.frame_container, secondTabFragment!!)
        } else {
            ft.show(secondTabFragment!!)
        }

        findViewCached<TextView>(R.id.tv_two)!!.setTextColor(
            resources.getColor(2131034159)
        )
        findViewCached<ImageView>(R.id.iv_two)!!.setImageResource(2131492920)
        findViewCached<LinearLayout>(R.id.ll_two)!!.isSelected = true
        ft.commit()
    }

     fun onThreeTabClick(view: View) {
        val ll_three = findViewCached<LinearLayout>(R.id.ll_three)!!
        if (ll_three.isSelected) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        MobclickAgent.onEvent(this, "qlzq")
        if (thirdTabFragment == null) {
            thirdTabFragment = ThirdTabFragment()
            ft.add(R.id.frame_container, thirdTabFragment!!)
        } else {
            ft.show(thirdTabFragment!!)
        }

        findViewCached<TextView>(R.id.tv_three)!!.setTextColor(
            resources.getColor(2131034159)
        )
        findViewCached<ImageView>(R.id.iv_three)!!.setImageResource(2131492895)
        findViewCached<LinearLayout>(R.id.ll_three)!!.isSelected = true
        ft.commit()
    }

     fun onFourTabClick(view: View) {
        val ll_four = findViewCached<LinearLayout>(R.id.ll_four)!!
        if (ll_four.isSelected) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        hideFragments(ft)
        resetTabs()

        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        MobclickAgent.onEvent(this, "qlzq")
        if (fourthTabFragment == null) {
            fourthTabFragment = SettingsFragment()
            ft.add(R.id.frame_container, fourthTabFragment!!)
        } else {
            ft.show(fourthTabFragment!!)
        }

        findViewCached<TextView>(R.id.tv_four)!!.setTextColor(
            resources.getColor(2131034159)
        )
        findViewCached<ImageView>(R.id.iv_four)!!.setImageResource(2131492918)
        findViewCached<LinearLayout>(R.id.ll_four)!!.isSelected = true
        ft.commit()
    }

    fun showFirstTab() {
        // 设置沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()

        val ft = supportFragmentManager.beginTransaction()
        // A restored first tab is already in the container: the other tabs are hidden and it shows.
        if (firstTabFragment!!.isAdded) {
            hideFragments(ft)
            ft.show(firstTabFragment!!)
        } else {
            // On a fresh start no other tab fragment has been created yet, so nothing needs
            // hiding.
            ft.add(R.id.frame_container, firstTabFragment!!)
        }
        ft.commit()

        // 设置第一个Tab为选中状态
        findViewCached<LinearLayout>(R.id.ll_one)!!.isSelected = true
        findViewCached<TextView>(R.id.tv_one)!!.setTextColor(
            resources.getColor(2131034159)
        )
        findViewCached<ImageView>(R.id.iv_one)!!.setImageResource(2131492893)
    }

    /**
     * The colours and icons set here are the idle counterparts of those that the tab handlers and
     * showFirstTab apply to a selected tab.
     */
    fun resetTabs() {
        // 重置所有Tab状态
        findViewCached<LinearLayout>(R.id.ll_one)!!.isSelected = false
        findViewCached<LinearLayout>(R.id.ll_two)!!.isSelected = false
        findViewCached<LinearLayout>(R.id.ll_three)!!.isSelected = false
        findViewCached<LinearLayout>(R.id.ll_four)!!.isSelected = false

        // 重置文字颜色
        findViewCached<TextView>(R.id.tv_one)!!.setTextColor(
            resources.getColor(2131034180)
        )
        findViewCached<TextView>(R.id.tv_two)!!.setTextColor(
            resources.getColor(2131034180)
        )
        findViewCached<TextView>(R.id.tv_three)!!.setTextColor(
            resources.getColor(2131034180)
        )
        findViewCached<TextView>(R.id.tv_four)!!.setTextColor(
            resources.getColor(2131034180)
        )

        // 重置图标
        findViewCached<ImageView>(R.id.iv_one)!!.setImageResource(2131492892)
        findViewCached<ImageView>(R.id.iv_two)!!.setImageResource(2131492919)
        findViewCached<ImageView>(R.id.iv_three)!!.setImageResource(2131492894)
        findViewCached<ImageView>(R.id.iv_four)!!.setImageResource(2131492917)
    }

    /**
     * Adds a hide for each fragment created so far and skips null tabs; the caller must commit the
     * transaction.
     */
    fun hideFragments(ft: FragmentTransaction) {
        firstTabFragment?.let { ft.hide(it) }
        secondTabFragment?.let { ft.hide(it) }
        thirdTabFragment?.let { ft.hide(it) }
        fourthTabFragment?.let { ft.hide(it) }
    }

    /**
     * Holds views by id for the activity's lifetime after the first successful lookup.
     */
    private val viewCache = mutableMapOf<Int, View>()

    fun <T : View> findViewCached(id: Int): T? {
        // When the view is missing, the whole function returns null without caching, so the next
        // call searches again; a found view is cast unchecked, so each id must always be requested
        // as the same view type.
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(id) { findViewById<T>(id) ?: return null } as T
    }

}
