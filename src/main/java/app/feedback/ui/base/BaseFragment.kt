/*
 * Base for tab pages: it inflates the subclass's layout without attaching it, runs one-time setup
 * once the view exists, and calls a refresh hook on every resume.
 */
package app.feedback.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A page built from one layout: initView and initData run once its view exists, and onRefresh
 * each time it resumes.
 */
abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        // onRefresh also runs on the first resume, after initView and initData, so it can rely on
        // what they set up.
        onRefresh()
    }

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun initData() {}

    open fun onRefresh() {}
}
