/*
 * Shows the reader-not-found screen inside the reader troubleshooting flow. The caller and reader
 * come from the fragment arguments set by newInstance. Dagger injects the use cases in onCreate,
 * and the view model is then built lazily from them and started in onViewCreated. The uiState
 * observer fills in the texts, image, header style and button visibility. A help event replaces
 * this screen with the Bluetooth setup instructions. The connect and new-setup buttons end the
 * activity with RESULT_OK and an extra that tells the two outcomes apart.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.extensions.extraNotNull
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.designlib.circuitui.models.SumUpHeaderBarStyle
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentReaderNotFoundBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderNotFoundUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import javax.inject.Inject

class ReaderNotFoundFragment(
) : Fragment(R.layout.sumup_fragment_reader_not_found) {

    /**
     * Both values are read from the argument keys written in newInstance, and they are required to
     * be present.
     */
    private val troubleshootingCaller: TroubleshootingCaller by extraNotNull(ARG_CALLER)

    private val troubleshootedReader: TroubleshootedReader by extraNotNull(ARG_TROUBLESHOOTED_READER)

    private val binding by viewBinding(SumupFragmentReaderNotFoundBinding::bind)

    @Inject
    lateinit var getReaderNotFoundUiModelUseCase: GetReaderNotFoundUiModelUseCase

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    /**
     * The view model is lazy so that its factory receives the use cases only after injection has
     * set them. ViewModelProvider gives back the same instance for this fragment as long as it
     * stays alive.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            owner = this,
            factory = ReaderNotFoundViewModel.Factory(
                getReaderNotFoundUiModelUseCase = getReaderNotFoundUiModelUseCase,
                getReaderMarketingNameUseCase = getReaderMarketingNameUseCase,
            )
        ).get(ReaderNotFoundViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before anything reads the lateinit use cases. The view model is first
        // read in onViewCreated, which comes later, so the factory always sees set fields.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation with the same arguments, including when the view is
        // rebuilt while the view model is kept.
        viewModel.init(
            reader = troubleshootedReader,
            caller = troubleshootingCaller,
        )

        initListeners()
        initObservers()
    }

    private fun initListeners() {
        with(binding.headerBar) {
            // All three header icons go through the back dispatcher, so any registered back
            // callbacks still run.
            binding.navigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            binding.chevronNavigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            binding.homeNavigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        binding.btnConnect.setOnClickListener {
            // This returns the troubleshot reader to the caller. The new-setup path also returns
            // RESULT_OK, so the caller tells the two apart by which extra is present.
            val result = Intent().apply {
                putExtra("EXTRA_TROUBLESHOOTED_READER", troubleshootedReader)
            }
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
        }

        binding.tvHelp.setOnClickListener {
            viewModel.onHelpClicked(troubleshootedReader)
        }

        binding.btnNewSetup.setOnClickListener {
            val result = Intent().apply {
                putExtra("EXTRA_NEW_SETUP_REQUIRED", true)
            }
            requireActivity().setResult(Activity.RESULT_OK, result)
            requireActivity().finish()
        }
    }

    private fun initObservers() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            handleUiState(uiState)
        }

        viewModel.helpRequestEvent.observe(viewLifecycleOwner) { event ->
            val reader: TroubleshootedReader? = event.getContentIfNotHandled()
            if (reader != null) {
                showConnectionHelpScreen(event.peekContent())
            }
        }
    }

    private fun handleUiState(uiState: ReaderNotFoundUiState) {
        // The title is formatted with the reader name, and the description with both the name and
        // the serial number.
        binding.tvTitle.text = requireContext().getString(uiState.readerNotFound.title, uiState.readerName)
        binding.tvDescription.text = requireContext().getString(uiState.readerNotFound.description, uiState.readerName, uiState.readerSerialNumber)
        binding.btnConnect.text = requireContext().getString(uiState.readerNotFound.primaryBtnText)
        binding.ivIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                uiState.readerNotFound.readerImg
            )
        )

        // Screens that allow going back get the navigational header, and all others get the
        // closable one.
        binding.headerBar.setStyle(if (uiState.readerNotFound.canNavigateBack) SumUpHeaderBarStyle.Navigational else SumUpHeaderBarStyle.Closable )

        // The current help text is wrapped so that it is underlined and bold from index 0 to its
        // end.
        val content = SpannableString(binding.tvHelp.text)
        content.setSpan(
            UnderlineSpan(),
            0,
            binding.tvHelp.text.length,
            0,
        )
        content.setSpan(StyleSpan(Typeface.BOLD), 0, binding.tvHelp.text.length, 0)
        binding.tvHelp.text = content
        // isInvisible keeps the help link's layout space when it is hidden, while the new-setup
        // button is removed from the layout with GONE.
        binding.tvHelp.isInvisible = !uiState.readerNotFound.isHelpCtaVisible
        binding.btnNewSetup.isVisible = uiState.readerNotFound.isNewSetupBtnVisible
    }

    /**
     * This assumes the host is ReaderTroubleshootingActivity. The instructions screen is added to
     * the back stack, so pressing back returns here.
     */
    private fun showConnectionHelpScreen(readerTroubleshootedReader: TroubleshootedReader) {
        (requireActivity() as ReaderTroubleshootingActivity).showFragment(
            fragment = BluetoothSetupInstructionsFragment.newInstance(
                troubleshootedReader = readerTroubleshootedReader
            ),
            addToBackStack = true,
        )
    }

    companion object {
        private const val ARG_CALLER = "CALLER_ARG"
        private const val ARG_TROUBLESHOOTED_READER = "TROUBLESHOOTED_READER_ARG"

        /**
         * Both values are stored as Serializable under the keys that the delegated properties
         * read.
         */
        fun newInstance(
            caller: TroubleshootingCaller,
            troubleshootedReader: TroubleshootedReader,
        ): ReaderNotFoundFragment {
            return ReaderNotFoundFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CALLER, caller)
                    putSerializable(ARG_TROUBLESHOOTED_READER, troubleshootedReader)
                }
            }
        }
    }

}
