/*
 * Shows a Compose screen for the secret feature inside a fragment, driven by SecretViewModel. When
 * the view is created, it starts collecting the view model's result flow and shows a toast for
 * success or error. It then builds a ComposeView that renders SecretScreen with the same flow as
 * state and with callbacks into the view model. The companion adds the fragment to a container and
 * the back stack, which lets close pop it.
 */
package cz.pelraren.shared.main.secret

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.appcompattheme.AppCompatTheme
import cz.pelraren.shared.ToastUtils
import cz.pelraren.shared.whenNotEmpty
import cz.pelraren.shared.main.secret.ui.SecretScreen
import cz.pelraren.shared.repo.Result
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint(Fragment::class)
class SecretFragment : Hilt_SecretFragment() {

    internal val vm by viewModels<SecretViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The collector runs in the fragment's lifecycleScope, so it outlives the ComposeView and
        // stops only when the fragment is destroyed.
        lifecycleScope.launch {
            vm.result.collect { response ->
                when(response?.status) {
                    Result.Status.SUCCESS -> ToastUtils.notifyShort(requireContext(), "Success")
                    Result.Status.ERROR -> response.message.whenNotEmpty { ToastUtils.notifyShort(requireContext(), "Error: $it") }
                    else -> Unit
                }
            }
        }
        return ComposeView(requireContext()).apply {
            setContent {
                AppCompatTheme {
                    SecretScreen(
                        result = vm.result.collectAsState(),
                        expireTrial = vm::expireTrial,
                        send = { vm.send(context = context, saveInExternalStorage = it) },
                        cancel = { vm.cancel() },
                        close = { parentFragmentManager.popBackStack() },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Adds rather than replaces, so views underneath stay in the container; the tag and
         * back-stack name are both the simple class name.
         */
        fun newInstance(fragmentManager: FragmentManager, containerViewId: Int) {
            fragmentManager.beginTransaction().apply {
                add(containerViewId, SecretFragment(), SecretFragment::class.java.simpleName)
                addToBackStack(SecretFragment::class.java.simpleName)
                commit()
            }
        }
    }

}
