/*
 * Shows device images from MediaStore in a four-column grid behind a leading camera tile, lets the
 * user keep one photo selected, and sends its path to an edit screen chosen by the "type" extra.
 * loadImages refills gridItems, the list the ImageAdapter also holds. Item clicks either go
 * through a storage-permission check to TakePhotoActivity or replace the single selection kept in
 * checkedStates and selectedPaths. onActivityResult registers the captured photo, preselects
 * position 1 and reloads the grid one second later. The next button runs navigateNext, which needs
 * a non-empty selectedPaths; when notifyOnExit is set, an EventBus string event is posted on
 * camera taps and on leaving for an editor.
 */
package com.syneno.app.ui.picker

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.permission.ensurePermissions
import app.common.permission.checkPermissions
import app.ads.common.loadAd
import app.common.permission.storagePermissions
import app.dialog.permission.PermissionDialog
import app.common.utils.ClickUtils
import app.common.utils.StatusBarUtils
import core.common.util.ToastUtils
import app.permissions.core.PermissionRequester
import app.ui.gallery.photo.adapter.ImageAdapter
import app.ui.gallery.photo.adapter.ImageItem
import app.feature.common.ui.dialog.AgeSelectDialog
import app.widget.adapter.base.recycler.listener.SpanSizeLookup
import com.jalrovia.main.base.BaseActivity2
import com.syneno.app.ui.effect.PhotoEditActivity
import com.syneno.app.ui.effect.TypeEightEditActivity
import com.syneno.app.ui.effect.TypeFiveEditActivity
import com.syneno.app.ui.effect.TypeOneEditActivity
import com.syneno.app.ui.effect.TypeTenEditActivity
import com.syneno.app.ui.effect.TypeThirteenEditActivity
import com.xy.memo.ramble.R
import java.io.File
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class PhotoPickerActivity : BaseActivity2() {
    /**
     * Request code for TakePhotoActivity; onActivityResult acts only on results with this code, so
     * the settings request 1000 passes through to super alone.
     */
    private val requestCodeImage = 1
    /**
     * Replaced in initData by the "type" extra (default 1); it picks the editor in navigateNext
     * and switches to the two-step selection for 7 in onActivityResult.
     */
    var pickType: Int = 1

    /**
     * The adapter is built on this list, and loadImages clears and refills it in place, so changes
     * show only after a notify call.
     */
    private val gridItems: MutableList<ImageItem> = ArrayList<ImageItem>()

    /**
     * Keyed by adapter position; the click handler keeps at most one entry.
     */
    var checkedStates: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Only the pickType 7 camera branch adds to this list; navigateNext does not read it.
     */
    val selectedUrls: MutableList<String> = ArrayList()
    val selectedPaths: MutableList<String> = ArrayList()

    var imageAdapter: ImageAdapter? = null

    override fun getLayoutId(): Int = 2131427493

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        // 下一步按钮
        val nextBtn = findViewById<TextView>(R.id.tv_sure)
        // navigateNext runs only from inside the ensurePermissions callback.
        ClickUtils.setOnSingleClickListener(nextBtn, object : ClickUtils.OnSingleClickListener {
            override fun onSingleClick() {
                ensurePermissions {
                    navigateNext()
                }
            }
        })

    }

    override fun initData() {
        StatusBarUtils.setPaddingTop(this@PhotoPickerActivity, findViewById<LinearLayout>(R.id.rl))
        StatusBarUtils.setStatusBar(this@PhotoPickerActivity)
        loadAd(this, findViewById<FrameLayout>(R.id.fl_container), 1)

        pickType = intent.getIntExtra("type", 1)
        intent.getStringExtra("again")
        // Stored through setCameraToGallery into notifyOnExit, which gates every EventBus post
        // here.
        val isCameraToGallery = intent.getBooleanExtra("isCameraToGallery", false)
        setCameraToGallery(isCameraToGallery)


        // RecyclerView 初始化
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        // With no animator, notifyItemChanged and full refreshes redraw items without the default
        // change animation.
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        imageAdapter = ImageAdapter(this, gridItems, pickType)
        findViewById<RecyclerView>(R.id.rv).adapter = imageAdapter
        // The adapter is already attached, so the notifyDataSetChanged inside loadImages reaches
        // it even though the span lookup and click listener are set afterwards.
        loadImages(this)

        imageAdapter!!.spanSizeLookup =
            object : SpanSizeLookup {
                override fun getSpanSize(
                    gridLayoutManager: GridLayoutManager,
                    viewType: Int,
                    position: Int
                ): Int {
                    // viewType 2 fills 3 of the 4 spans and every other type 1, so for example a
                    // type 2 item followed by a type 1 item fills one row exactly (3 + 1 = 4).
                    return if (viewType == 1) {
                        1
                    } else if (viewType == 2) {
                        3
                    } else {
                        1
                    }
                }
            }

        // Branches on the clicked child view id; item is read before the branch but only the
        // choose branch uses it.
        imageAdapter!!.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as ImageItem
            when (view.id) {
                R.id.container_camera -> {
                    // 点击拍照
                    if (notifyOnExit) EventBus.getDefault().post("111")
                    checkPermissionsThenOpen()
                }

                R.id.container_choose -> {
                    // Tapping the selected position clears everything. Tapping another clears and
                    // then selects it, so selecting 3 and then tapping 5 leaves checkedStates =
                    // {5: true} and selectedPaths holding only item 5's url.
                    if (checkedStates.containsKey(position)) {
                        // 再次点击则取消选中
                        checkedStates.clear()
                        imageAdapter!!.clearChecked()
                        selectedPaths.clear()
                        // Only this position was checked, so redrawing it alone removes the last
                        // check mark.
                        adapter.notifyItemChanged(position) // 重绘当前项
                    } else {
                        // 只保留当前点击的项
                        checkedStates.clear()
                        imageAdapter!!.clearChecked()
                        selectedPaths.clear()

                        // 选中当前项
                        checkedStates[position] = true
                        selectedPaths.add(item.url)
                        imageAdapter!!.setChecked(position, true)

                        // The previously checked index is not kept anywhere, so there is no single
                        // position to refresh.
                        adapter.notifyDataSetChanged() // 全量刷新，保证只有当前项是选中状态
                    }
                }
            }
        }
    }

    /**
     * Created once and reused; navigateNext replaces its listener on every call.
     */
    private var ageDialog: AgeSelectDialog? = null
    private var notifyOnExit = false

    fun setCameraToGallery(value: Boolean) {
        this.notifyOnExit = value
    }

    /**
     * Silences the lint warning about the ignored return value of subscribe below.
     */
    @SuppressLint("CheckResult")
    private fun checkPermissionsThenOpen() {
        // Opens the camera only when every permission in storagePermissions is already granted.
        // Otherwise PermissionDialog(this, 2) is shown first, and the system request runs only
        // after the user confirms.
        if (checkPermissions(*storagePermissions)) {
            openCamera()
        } else {
            // 弹出申请弹窗
            val dialog = PermissionDialog(this, 2)
            dialog.setOnConfirm(object : PermissionDialog.ClickAction {
                override fun onClick() {
                    // A grant opens the camera; a denial moves on to the settings dialog instead
                    // of asking again.
                    PermissionRequester(this@PhotoPickerActivity)
                        .request(*storagePermissions)
                        .subscribe { granted ->
                            if (granted.granted) {
                                // 申请成功，打开相机
                                openCamera()
                            } else {
                                // 继续弹出弹窗提醒
                                showPermissionSettings()
                            }
                        }
                }
            })

            dialog.show()

        }
    }

    /**
     * Builds a new PermissionDialog(this, 1) on each call; its confirm opens this app's details
     * page in system settings. onActivityResult ignores request 1000, so coming back from settings
     * does not retry the camera.
     */
    private fun showPermissionSettings() {
        settingsDialog = PermissionDialog(this, 1)
        settingsDialog!!.setOnConfirm(object : PermissionDialog.ClickAction {
            override fun onClick() {
                // 打开应用设置页面
                val intent = Intent().apply {
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    data = Uri.fromParts("package", packageName, null)
                }
                startActivityForResult(intent, 1000)
            }
        })

        settingsDialog!!.show()
    }

    private var settingsDialog: PermissionDialog? = null


    /**
     * The "isTake" flag goes to TakePhotoActivity, and its result returns under requestCodeImage.
     */
    private fun openCamera() {
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("isTake", true)
        startActivityForResult(intent, requestCodeImage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the camera request that carries a non-null "imageUri" extra
        // changes any state.
        if (requestCode == requestCodeImage && resultCode == RESULT_OK) {
            if (data != null) {
                val imageUri = data.getStringExtra("imageUri")

                if (imageUri != null) {
                    // The MediaStore insert is skipped on OPPO and XIAOMI devices at API 29 (Q) or
                    // higher, where only the broadcast below runs. Elsewhere a row is inserted
                    // with DATA set to the path and a jpeg MIME type, and any exception is
                    // swallowed so the scan and selection still happen.
                    if (!(Build.MANUFACTURER.uppercase(Locale.getDefault()) == "OPPO" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && !(Build.MANUFACTURER.uppercase(
                            Locale.getDefault()
                        ) == "XIAOMI" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    ) {
                        try {
                            val values = ContentValues()
                            values.put(MediaStore.Images.ImageColumns.DATA, imageUri)
                            values.put(
                                MediaStore.Images.ImageColumns.MIME_TYPE,
                                "image/jpeg"
                            )
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                            )
                        } catch (_: Exception) {
                        }
                    }
                    // 通知图库更新
                    sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://$imageUri")
                        )
                    )
                    // 刷新 grid item
                    Handler().postDelayed({ loadImages(this@PhotoPickerActivity) }, 1000)
                    imageAdapter!!.clearChecked()
                    checkedStates.clear()
                    selectedUrls.clear()
                    selectedPaths.clear()

                    // Index 0 is the ImageItem(4) tile that loadImages always puts first, so 1 is
                    // the first listed image.
                    val position = 1
                    checkedStates.put(position, true)
                    // For type 7 the label becomes "下一步1/2" through string concatenation, and the
                    // path goes only to selectedUrls. navigateNext has no branch for 7; other
                    // types fill selectedPaths, which navigateNext reads.
                    if (pickType == 7) {
                        selectedUrls.add(imageUri)
                        imageAdapter!!.setFirstStepChecked(position, true)
                        findViewById<TextView>(R.id.tv_sure).setText("下一步" + 1 + "/2")
                    } else {
                        selectedPaths.add(imageUri)
                        imageAdapter!!.setChecked(position, true)
                        findViewById<TextView>(R.id.tv_sure).setText("下一步")
                    }
                    imageAdapter?.notifyItemChanged(position)
                }
            }
        }
    }


    /**
     * Returns null and leaves only the camera tile when the query gives no cursor or no rows.
     * Otherwise it keeps existing files with a jpg, png, jpeg or bmp extension, in any case, adds
     * them in reversed query order and returns them. The callers shown ignore the return value.
     */
    fun loadImages(context: Context): MutableList<String>? {
        gridItems.clear()
        gridItems.add(ImageItem(4))

        val images: MutableList<String> = ArrayList<String>()
        val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val resolver = context.getContentResolver()


        // Asks for all columns with no filter and the provider's default order.
        val cursor = resolver.query(imageUri, null, null, null, null)

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                val path =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // Takes the text after the last dot, so "B.JPG" gives "JPG", which is accepted
                // after lowercasing. A path with no dot makes lastIndexOf return -1, so the whole
                // path is compared.
                val picType: String = path.substring(path.lastIndexOf(".") + 1, path.length)
                if (picType.lowercase(Locale.getDefault()) == "jpg" || picType.lowercase(
                        Locale.getDefault()
                    ) == "png" || picType.lowercase(Locale.getDefault()) == "jpeg" || picType.lowercase(
                        Locale.getDefault()
                    ) == "bmp"
                ) {
                    val imageFile = File(path)
                    if (imageFile.exists()) {
                        images.add(path)
                    }
                }
            }
            cursor.close()
            images.reversed().forEach {
                val item = ImageItem(it, 1)
                gridItems.add(item)
            }

            // initData sets imageAdapter before the first call, and the delayed reload runs later
            // still.
            imageAdapter?.notifyDataSetChanged()
            return images
        }

        cursor?.close()
        return null
    }

    /**
     * Reads only selectedPaths[0]. Types 1, 2/3/6/11/12, 5/9, 8, 10 and 13 each start their
     * editor, finish and post the exit event when notifyOnExit is set. Type 4 first asks for an
     * age, and any other type, such as 7, does nothing.
     */
    private fun navigateNext() {
        if (selectedPaths.size > 0) {
            when (pickType) {
                1 -> {
                    val intent = Intent(this, TypeOneEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }

                2, 3, 6, 11, 12 -> {
                    val intent = Intent(this, PhotoEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }

                5, 9 -> {
                    val intent = Intent(this, TypeFiveEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }
                8 -> {
                    val intent = Intent(this, TypeEightEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }
                10 -> {
                    val intent = Intent(this, TypeTenEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }
                13 -> {
                    val intent = Intent(this, TypeThirteenEditActivity::class.java)
                    intent.putExtra("type", pickType)
                    intent.putExtra("imageUri", selectedPaths[0])
                    startActivity(intent)
                    finish()
                    if (notifyOnExit) EventBus.getDefault().post("111")
                }
                // The age branch posts no EventBus event; the path is read when an age is chosen,
                // not when the button is tapped.
                4 -> {
                    if (this.ageDialog == null) {
                        this.ageDialog = AgeSelectDialog(this)
                    }
                    this.ageDialog!!.listener = object : AgeSelectDialog.OnAgeSelectListener {
                        override fun onAgeSelect(age: Int) {
                            val ageintent = Intent(
                                this@PhotoPickerActivity,
                                PhotoEditActivity::class.java
                            )
                            ageintent.putExtra("type", pickType)
                            ageintent.putExtra("imageUri", selectedPaths[0])
                            ageintent.putExtra("target_age", age)
                            startActivity(ageintent)
                            finish()
                        }
                    }
                    this.ageDialog!!.show()
                }

                else -> {}
            }
        } else {
            // Shown when no photo is selected, including after a deselecting second tap.
            ToastUtils.show("未选择照片")
        }
    }
}
