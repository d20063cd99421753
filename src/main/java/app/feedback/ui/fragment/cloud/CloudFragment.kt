/*
 * Wires this screen's buttons once its view exists: it pads the top bar below the status bar, then
 * attaches single-click handlers. Four entries each pass through checkPermissions and then
 * storagePermissions before openDetail starts PhotoPickerActivity with an integer "type" extra.
 * The report entry needs only checkPermissions and opens FeedbackActivity with a "title" extra.
 * All wiring happens in initData, which calls requireView, so it only works after the fragment's
 * view is created.
 */
package app.feedback.ui.fragment.cloud

import android.content.Intent
import app.common.permission.checkPermissions
import app.common.permission.storagePermissions
import app.feedback.ui.base.BaseFragment
import app.common.utils.ClickUtils
import app.common.utils.StatusBarUtils
import com.syneno.app.ui.picker.PhotoPickerActivity
import com.fenvovo.jpgfgvg.feedback.FeedbackActivity
import com.xy.memo.ramble.R

class CloudFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        // layout resource id of this fragment
        return 2131427390
    }

    override fun initView() {

    }

    override fun initData() {
        // requireActivity and requireView throw if the fragment is detached or its view is gone.
        StatusBarUtils.setPaddingTop(requireActivity(), requireView().findViewById(R.id.rl_cloud_top))
        StatusBarUtils.setStatusBar(requireActivity())
        ClickUtils.setOnSingleClickListener(requireView().findViewById(R.id.ll_carme_rxtx)) {
            // openDetail runs only when both nested callbacks fire, outer check first; if either
            // never invokes its lambda, nothing opens.
            checkPermissions(requireActivity()) {
                storagePermissions(requireActivity()) {
                    openDetail(13)
                }
            }
        }
        ClickUtils.setOnSingleClickListener(requireView().findViewById(R.id.ll_carme_bbfx)) {
            checkPermissions(requireActivity()) {
                storagePermissions(requireActivity()) {
                    openDetail(8)
                }
            }
        }
        ClickUtils.setOnSingleClickListener(requireView().findViewById(R.id.ll_carme_nlbh)) {
            checkPermissions(requireActivity()) {
                storagePermissions(requireActivity()) {
                    openDetail(4)
                }
            }
        }
        ClickUtils.setOnSingleClickListener(requireView().findViewById(R.id.ll_carme_rxkt)) {
            checkPermissions(requireActivity()) {
                storagePermissions(requireActivity()) {
                    openDetail(6)
                }
            }
        }
        // Unlike the four entries above, this one skips storagePermissions.
        ClickUtils.setOnSingleClickListener(requireView().findViewById(R.id.tv_report)) {
            checkPermissions(requireActivity()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        FeedbackActivity::class.java
                    ).putExtra("title", "投诉举报")
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The picker receives type unchanged; the call sites above pass 13, 8, 4 and 6, one per entry.
     */
    fun openDetail(type: Int) {
        startActivity(
            Intent(
                requireActivity(),
                PhotoPickerActivity::class.java
            ).putExtra("type", type)
        )
    }
}
