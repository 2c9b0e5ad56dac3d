/*
 * Builds and holds the reader SDK's object graph for one Android Context, using Dagger's runtime
 * classes. The nested Factory null-checks the context and calls the private constructor, which
 * runs initialize to assign every provider field; after that, each public accessor or inject
 * method pulls objects through those providers. Most bindings are a SwitchingProvider keyed by an
 * integer id whose get() builds one type, wrapped in DoubleCheck so the first get() builds the
 * object and later calls return that cached object for the component's life. Types with no
 * provider field, such as BluetoothHelper or NetworkUtils, are built again by a private method on
 * every request. Nothing beyond the provider wrappers exists until the first accessor or inject
 * call.
 */
package com.fenvevo.merchant.reader.di.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.analytics.monitoring.PythiaMonitoringLogger;
import com.fenvevo.base.analytics.observability.FirebaseWrapper;
import com.fenvevo.base.common.affiliate.AffiliateHelper;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.config.LoginStateProvider;
import com.fenvevo.base.common.config.model.DeviceInformation;
import com.fenvevo.base.common.di.HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory;
import com.fenvevo.base.common.di.HiltBaseCommonModule_Companion_ProvideContextFactory;
import com.fenvevo.base.common.di.HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.base.common.location.LocationManager;
import com.fenvevo.base.common.location.LocationServicesHealthTracker;
import com.fenvevo.base.common.permission.AppPermissionSettings;
import com.fenvevo.base.common.permission.PermissionDialogHelper;
import com.fenvevo.base.common.permission.PermissionManager;
import com.fenvevo.base.common.permission.PermissionPreferenceStorage;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.base.common.storage.PreferenceStorageBuilder;
import com.fenvevo.base.common.token.AccessTokenChecker;
import com.fenvevo.base.common.token.ExpiredTokenHandler;
import com.fenvevo.base.common.util.OSUtils;
import com.fenvevo.base.common.util.UrlUtils;
import com.fenvevo.base.common.util.WebUtil;
import com.fenvevo.base.network.di.HiltBaseNetworkModule_Companion_ProvideOkHttpClientFactory;
import com.fenvevo.base.network.helper.BypassSSLHelper;
import com.fenvevo.identity.auth.manager.AuthManager;
import com.fenvevo.identity.auth.token.TokenProvider;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.ReaderModuleCoreState_MembersInjector;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.api.ReaderAffiliateHelper;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptFeatureFlag;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity_MembersInjector;
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsViewModel;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal;
import com.fenvevo.merchant.reader.autoreceipt.StopAutoReceiptsNotificationModal_MembersInjector;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner;
import com.fenvevo.merchant.reader.bluetooth.SumUpBtSmartScanner_MembersInjector;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController;
import com.fenvevo.merchant.reader.controllers.CardReaderFirmwareUpdateController;
import com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController;
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController;
import com.fenvevo.merchant.reader.controllers.EmvCardReaderController;
import com.fenvevo.merchant.reader.controllers.FirmwareDownloadController;
import com.fenvevo.merchant.reader.controllers.PaymentController;
import com.fenvevo.merchant.reader.controllers.UsbDiscoveryController;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory;
import com.fenvevo.merchant.reader.di.dagger.modules.DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory;
import com.fenvevo.merchant.reader.di.hilt.HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderTileHelper;
import com.fenvevo.merchant.reader.helpers.EndpointResolver;
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag;
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.identitylib.authlogin.IdentityAuthLoginToggle;
import com.fenvevo.merchant.reader.identitylib.authlogin.LoginViewModel;
import com.fenvevo.merchant.reader.identitylib.authlogin.RegisterSsoFeatureFlag;
import com.fenvevo.merchant.reader.identitylib.helpers.AccessTokenHelper;
import com.fenvevo.merchant.reader.identitylib.helpers.ExpiredTokenCallback;
import com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider;
import com.fenvevo.merchant.reader.identitylib.helpers.UserLoginStateProvider;
import com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.managers.PaxStoneMigrationPreferencesManager;
import com.fenvevo.merchant.reader.identitylib.models.IdentityModel;
import com.fenvevo.merchant.reader.identitylib.observability.LoginFlowTracker;
import com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking;
import com.fenvevo.merchant.reader.identitylib.stub.StubAuthManager;
import com.fenvevo.merchant.reader.identitylib.stub.StubIdentityObservabilityLogger;
import com.fenvevo.merchant.reader.identitylib.stub.StubLoginFlowTracker;
import com.fenvevo.merchant.reader.identitylib.stub.StubMigrationRepository;
import com.fenvevo.merchant.reader.identitylib.stub.StubTokenProvider;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.LoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginActivity_MembersInjector;
import com.fenvevo.merchant.reader.identitylib.ui.activities.ssologin.SSOLoginViewModel;
import com.fenvevo.merchant.reader.identitylib.util.Utils;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcHttpReaderClient;
import com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcReaderClient;
import com.fenvevo.merchant.reader.jsonRpcUtilities.jsonEnvelope_MembersInjector;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.AffiliateModel;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLogger;
import com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLoggerStub;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.monitoring.reader.stub.ReaderObservabilityAdapterStub;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction;
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction_MembersInjector;
import com.fenvevo.merchant.reader.network.rpcReaderManager;
import com.fenvevo.merchant.reader.network.rpcReaderManager_Factory;
import com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase;
import com.fenvevo.merchant.reader.platform.NotificationPermissionSDK;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_Factory;
import com.fenvevo.merchant.reader.presenter.CardReaderPresenter_MembersInjector;
import com.fenvevo.merchant.reader.presenter.ReceiptPresenter;
import com.fenvevo.merchant.reader.tracking.ReaderCheckoutTracking;
import com.fenvevo.merchant.reader.tracking.stub.AnalyticsTrackerStub;
import com.fenvevo.merchant.reader.tracking.stub.FirebaseWrapperStub;
import com.fenvevo.merchant.reader.tracking.stub.OtelOkhttpFactoryStub;
import com.fenvevo.merchant.reader.tracking.stub.PythiaMonitoringLoggerStub;
import com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub;
import com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub_Factory;
import com.fenvevo.merchant.reader.troubleshooting.BtTroubleshootingPresenter;
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity;
import com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetHomeFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetHomeFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingActivity;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingActivity_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.BtTroubleshootingFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.PinPlusBtToggleFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.PinPlusBtToggleFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment;
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothSetupInstructionsUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtConnectionFailureUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtResetOptionUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderNotFoundUiModelUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderSelectionIconUseCase;
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetTroubleshootedReaderArrayByCountryUseCase;
import com.fenvevo.merchant.reader.ui.CardIconUpdater;
import com.fenvevo.merchant.reader.ui.CardIconUpdater_MembersInjector;
import com.fenvevo.merchant.reader.ui.FeatureSettingsUpdateHandler;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPageActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPageActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPaymentAPIDrivenPageActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderPaymentAPIDrivenPageActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.CardReaderSetupActivity;
import com.fenvevo.merchant.reader.ui.activities.CardReaderSetupActivity_MembersInjector;
import com.fenvevo.merchant.reader.ui.activities.PaymentSettingsActivity;
import com.fenvevo.merchant.reader.ui.adapters.ListSelectionAdapter;
import com.fenvevo.merchant.reader.ui.adapters.ListSelectionAdapter_ViewHolder_MembersInjector;
import com.fenvevo.merchant.reader.ui.adapters.PaymentSettingAdapter;
import com.fenvevo.merchant.reader.ui.adapters.PaymentSettingAdapter_MembersInjector;
import com.fenvevo.merchant.reader.ui.animations.CheckoutAnimationController;
import com.fenvevo.merchant.reader.ui.fragments.ApplicationSelectionFragment;
import com.fenvevo.merchant.reader.ui.fragments.ApplicationSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment;
import com.fenvevo.merchant.reader.ui.fragments.CardReaderPaymentFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.ListSelectionFragment;
import com.fenvevo.merchant.reader.ui.fragments.ListSelectionFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.ManualEntryFragment;
import com.fenvevo.merchant.reader.ui.fragments.ManualEntryFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PaymentSettingsFragment;
import com.fenvevo.merchant.reader.ui.fragments.PaymentSettingsFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBluetoothDiscoveryFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBluetoothDiscoveryFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBtMoreHelpFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusBtMoreHelpFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusErrorFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusErrorFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadFailedFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadFailedFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadOngoingFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusFirmwareUploadOngoingFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusOverlayPageFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusOverlayPageFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusSelectBtSmartDiscoveryFragment;
import com.fenvevo.merchant.reader.ui.fragments.PinPlusSelectBtSmartDiscoveryFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.ReadCardFragment;
import com.fenvevo.merchant.reader.ui.fragments.ReadCardFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.SignatureFragment;
import com.fenvevo.merchant.reader.ui.fragments.SignatureFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.TxFailedFragment;
import com.fenvevo.merchant.reader.ui.fragments.TxFailedFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.fragments.TxSuccessFragment;
import com.fenvevo.merchant.reader.ui.fragments.TxSuccessFragment_MembersInjector;
import com.fenvevo.merchant.reader.ui.mapper.CardReaderTileMapper;
import com.fenvevo.merchant.reader.ui.mapper.MerchantActivationCodeMapper;
import com.fenvevo.merchant.reader.ui.mapper.ToggleHeaderMapper;
import com.fenvevo.merchant.reader.ui.views.ClearableAutoCompleteTextView;
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase;
import com.fenvevo.merchant.reader.usecase.GetCardReaderPageIconUseCase;
import com.fenvevo.merchant.reader.usecase.GetCardReaderSetupActivityIntentUseCase;
import com.fenvevo.merchant.reader.usecase.GetMobileDeviceTypeUseCase;
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase;
import com.fenvevo.merchant.reader.usecase.ToggleBluetoothUseCase;
import com.fenvevo.merchant.reader.util.LogoutReaderUtils;
import com.fenvevo.merchant.reader.util.NetworkUtils;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;
import com.fenvevo.merchant.reader.viewmodels.CardReaderPageViewModel;
import com.fenvevo.migration.MigrationTrialHelper;
import com.fenvevo.migration.MigrationTrialRepository;
import com.fenvevo.receipts.core.ReceiptsService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements ReaderSDKSingletonComponent. Callers can only get an instance through
 * factory().create(context), because both this constructor and the Factory constructor are
 * private. Each instance owns its own set of cached singletons, so two components built from the
 * same context share no objects.
 */
public final class DaggerReaderSDKSingletonComponent implements ReaderSDKSingletonComponent {
  /**
   * Cached AffiliateModel for id 4. Its first get() builds a fresh ReaderOSUtils over the cached
   * ReaderConfigurationModel; after that the same model is handed to every screen, helper and
   * controller that asks for it.
   */
  private Provider<AffiliateModel> affiliateModelProvider;

  /**
   * Uncached id 11 source. In this file it is read only through bindAnalyticsProvider, which
   * caches it, so the whole graph shares one Analytics object.
   */
  private Provider<AnalyticsTrackerStub> analyticsTrackerStubProvider;

  /**
   * Uncached id 1 source. It is reached only through bindConfigProvider, so every ConfigProvider
   * consumer sees a single AppConfigProvider built over the cached BuildConfiguration.
   */
  private Provider<AppConfigProvider> appConfigProvider;

  /**
   * Cached id 48 flag, built from the shared RemoteConfig and IdentityModel. receiptPresenter() is
   * its only reader, so every ReceiptPresenter built by this component sees the same flag object.
   */
  private Provider<AutoReceiptFeatureFlag> autoReceiptFeatureFlagProvider;

  /**
   * Caching view of readerAffiliateHelperProvider, typed as AffiliateHelper; it backs
   * affiliateHelper(). The private readerAffiliateHelper() method builds separate
   * ReaderAffiliateHelper objects for injected activities and fragments, so those are never this
   * instance.
   */
  private Provider<AffiliateHelper> bindAffiliateHelperProvider;

  /**
   * Shared Analytics object. Every Analytics consumer in this file reads this field and never
   * analyticsTrackerStubProvider directly, which keeps the single-instance rule.
   */
  private Provider<Analytics> bindAnalyticsProvider;

  /**
   * Cached AuthManager over id 7. IdentityModel, LoginIntentProvider, LogoutReaderUtils,
   * LoginActivity and the SSO view model factory all receive this one object.
   */
  private Provider<AuthManager> bindAuthManagerProvider;

  /**
   * The most widely read provider: a single AppConfigProvider typed as ConfigProvider. It feeds
   * feature flags, the OkHttp setup, location, permissions and many screens. The raw cast exists
   * because the source is typed Provider<AppConfigProvider> while this field is
   * Provider<ConfigProvider>.
   */
  private Provider<ConfigProvider> bindConfigProvider;

  private Provider<FirebaseWrapper> bindFirebaseWrapperProvider;

  /**
   * Cached JsonRpcLogger over id 13. Its only consumer is the JSON-RPC HTTP client built in case
   * 10.
   */
  private Provider<JsonRpcLogger> bindJsonRpcLoggerStubProvider;

  /**
   * Single JsonRpcReaderClient backed by JsonRpcHttpReaderClient (id 10). Only the
   * rpcReaderManager construction in case 8 reads it, so the HTTP client is built at most once,
   * the first time rpcReaderManager is needed.
   */
  private Provider<JsonRpcReaderClient> bindJsonRpcReaderClientProvider;

  /**
   * Cached LoginFlowTracker over id 30, shared by LoginActivity and the SSO login view model
   * factory.
   */
  private Provider<LoginFlowTracker> bindLoginFlowTrackerProvider;

  /**
   * Cached MigrationTrialRepository over id 34. Each migrationTrialHelper() call wraps this same
   * repository in a new helper.
   */
  private Provider<MigrationTrialRepository> bindMigrationTrialRepositoryProvider;

  /**
   * PermissionManager (id 25), cached and exposed as PermissionUtils. ReaderCoreManager and
   * several login, setup, payment and receipt screens share this one object.
   */
  private Provider<PermissionUtils> bindPermissionUtilsProvider;

  /**
   * Cached monitoring logger over id 47. Only the card reader presenter receives it, both as a
   * constructor argument and as an injected field.
   */
  private Provider<PythiaMonitoringLogger> bindPythiaMonitoringLoggerProvider;

  /**
   * Shared ReaderObservabilityAdapterApi over id 12. It reaches the JSON-RPC client,
   * ReaderCoreManager, CardReaderHelper, the controllers and many fragments, all as the same
   * object.
   */
  private Provider<ReaderObservabilityAdapterApi> bindReaderObservabilityAdapterStubProvider;

  /**
   * Cached RemoteConfig over id 6. The feature-flag classes, AccessTokenHelper, ReaderCoreManager
   * and the login screens read it.
   */
  private Provider<RemoteConfig> bindRemoteConfigProvider;

  /**
   * Cached TokenProvider. rpcReaderManager receives this Provider object itself rather than a
   * resolved token provider, so it calls get() whenever it chooses. The receipt service, by
   * contrast, receives get() at build time; both paths end at the same cached object.
   */
  private Provider<TokenProvider> bindTokenProvider;

  /**
   * Cached id 41 helper, built with no arguments. The setup activity, the reset-option and toggle
   * fragments and the Bluetooth smart scanner all receive this same instance.
   */
  private Provider<BluetoothStateChangeHelper> bluetoothStateChangeHelperProvider;

  /**
   * Cached id 35 model. Every BtTroubleshootingPresenter built by btTroubleshootingPresenter()
   * shares this one model, even though each injection site gets its own presenter.
   */
  private Provider<BtTroubleshootingModel> btTroubleshootingModelProvider;

  /**
   * Cached id 32 use case, built over the shared OkHttpClient; LoginActivity and the SSO view
   * model factory receive the same instance.
   */
  private Provider<CancelConsentUnauthenticatedUseCase> cancelConsentUnauthenticatedUseCaseProvider;

  /**
   * Cached id 43 controller. The setup controller (case 42) and the card reader presenter both
   * hold this one discovery controller.
   */
  private Provider<CardReaderBTSmartDiscoveryController> cardReaderBTSmartDiscoveryControllerProvider;

  /**
   * Cached id 23 helper. Its first build creates a fresh USB identifier, which pulls the cached
   * Context and UsbManager and a new FeatureUtils.
   */
  private Provider<CardReaderHelper> cardReaderHelperProvider;

  private Provider<CardReaderMetricsHelper> cardReaderMetricsHelperProvider;

  /**
   * Cached id 38 controller. It is built over the shared PaymentController and rpcReaderManager,
   * and it keeps the uncached receipt-service Provider.
   */
  private Provider<CardReaderPaymentFlowController> cardReaderPaymentFlowControllerProvider;

  /**
   * Cached id 42 controller, shared by CardReaderSetupActivity and the select-smart-discovery
   * fragment.
   */
  private Provider<CardReaderSetupController> cardReaderSetupControllerProvider;

  private Provider<EmvCardReaderController> emvCardReaderControllerProvider;

  /**
   * Cached id 37 resolver. Every NetworkUtils built by networkUtils() is handed this same
   * resolver, so they all resolve endpoints through one object.
   */
  private Provider<EndpointResolver> endpointResolverProvider;

  /**
   * The one EventBusWrapper (id 18) around the one EventBus (id 19). Nearly every screen and
   * controller receives this same object, so posting and subscribing all go through a single bus
   * per component.
   */
  private Provider<EventBusWrapper> eventBusWrapperProvider;

  private Provider<FirebaseWrapperStub> firebaseWrapperStubProvider;

  private Provider<IdentityModel> identityModelProvider;

  private Provider<IdentityPreferencesManager> identityPreferencesManagerProvider;

  /**
   * Uncached id 10 source, read only through bindJsonRpcReaderClientProvider.
   */
  private Provider<JsonRpcHttpReaderClient> jsonRpcHttpReaderClientProvider;

  private Provider<JsonRpcLoggerStub> jsonRpcLoggerStubProvider;

  private Provider<LocationServicesHealthTracker> locationServicesHealthTrackerProvider;

  /**
   * Cached id 16 LoginIntentProvider. It is built from a fresh IdentityAuthLoginToggle, the cached
   * AuthManager and the cached AffiliateModel.
   */
  private Provider<LoginIntentProvider> loginIntentProvider;

  private Provider<PaymentController> paymentControllerProvider;

  private Provider<PermissionDialogHelper> permissionDialogHelperProvider;

  private Provider<PermissionManager> permissionManagerProvider;

  /**
   * Cached id 2 BuildConfiguration. Its only reader is the AppConfigProvider build in case 1.
   */
  private Provider<BuildConfiguration> provideBuildConfigurationProvider;

  /**
   * Cached Context from the base module's provideContext, which is given the raw context field.
   * Some bindings use this provider and others use the raw field directly; see sharedPreferences()
   * and cases 15 and 24.
   */
  private Provider<Context> provideContextProvider;

  private Provider<DeviceInformation> provideDeviceInformationProvider;

  private Provider<EventBus> provideEventBusProvider;

  private Provider<ImageLoader> provideImageLoaderProvider;

  private Provider<LocationManager> provideLocationManagerProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Not wrapped in DoubleCheck, so each get() runs case 40 again and returns a new
   * ReceiptsService. CardReaderPaymentFlowController holds this Provider, so every get() it makes
   * builds a new service.
   */
  private Provider<ReceiptsService> provideReceiptServiceProvider;

  private Provider<UsbManager> provideUsbManagerProvider;

  private Provider<PythiaMonitoringLoggerStub> pythiaMonitoringLoggerStubProvider;

  private Provider<ReaderAffiliateHelper> readerAffiliateHelperProvider;

  private Provider<ReaderConfigurationModel> readerConfigurationModelProvider;

  private Provider<ReaderCoreManager> readerCoreManagerProvider;

  private Provider<ReaderObservabilityAdapterStub> readerObservabilityAdapterStubProvider;

  private Provider<ReaderPreferencesManager> readerPreferencesManagerProvider;

  private Provider<ReaderQualityIndicatorEventHandler> readerQualityIndicatorEventHandlerProvider;

  private Provider<RegisterSerialNumberTracking> registerSerialNumberTrackingProvider;

  private Provider<RemoteConfigurationStub> remoteConfigurationStubProvider;

  /**
   * Cached id 8 manager. AccessTokenHelper, the firmware, payment and EMV controllers, the logout
   * utilities and several screens all use this one instance.
   */
  private Provider<rpcReaderManager> rpcReaderManagerProvider;

  private Provider<StubAuthManager> stubAuthManagerProvider;

  private Provider<StubLoginFlowTracker> stubLoginFlowTrackerProvider;

  private Provider<StubMigrationRepository> stubMigrationRepositoryProvider;

  private Provider<StubTokenProvider> stubTokenProvider;

  private Provider<TipOnCardReaderHelper> tipOnCardReaderHelperProvider;

  /**
   * Self-reference handed to every SwitchingProvider, so that its get() can reach this component's
   * fields and private builder methods.
   */
  private final DaggerReaderSDKSingletonComponent readerSDKSingletonComponent = this;

  /**
   * Context passed to create(). It is read directly by sharedPreferences(), deviceUuidFactory()
   * and cases 15, 21 and 24, without going through provideContextProvider.
   */
  private final Context context;

  /**
   * Private so that Factory.create, which null-checks the context, is the only way in. The context
   * is stored first, then initialize assigns every provider; no object is built during
   * construction.
   */
  private DaggerReaderSDKSingletonComponent(Context contextParam) {
    this.context = contextParam;
    initialize(contextParam);
  }

  /**
   * Returns a new stateless Factory each call. Each component it creates keeps its own singletons,
   * so calling create twice yields two independent graphs.
   */
  public static ReaderSDKSingletonComponent.Factory factory() {
    return new DaggerReaderSDKSingletonComponent.Factory();
  }

  /**
   * Assigns every provider field; SwitchingProvider.get() reads sibling fields only when called,
   * so nothing is built here. Each raw SwitchingProvider is assigned on the line before the
   * DoubleCheck wrapper that captures it. The wrap step reads the field's current value, so
   * swapping those two lines would hand null to DoubleCheck.provider. The unchecked suppression
   * covers the raw Provider casts used to retype AppConfigProvider as ConfigProvider and similar
   * pairs.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Context contextParam) {
    // Id 2. The ids are only case selectors in SwitchingProvider.get(); they need not follow
    // assignment order, but each must match the type its case builds.
    this.provideBuildConfigurationProvider = DoubleCheck.provider(new SwitchingProvider<BuildConfiguration>(readerSDKSingletonComponent, 2));
    this.appConfigProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 1);
    // Caching wrapper over the raw id 1 source. The raw cast bridges Provider<AppConfigProvider>
    // to Provider<ConfigProvider>, since both names refer to the same object.
    this.bindConfigProvider = DoubleCheck.provider((Provider) appConfigProvider);
    // Id 3: IdentityPreferencesManager over sharedPreferences(), built once on first use.
    this.identityPreferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider<IdentityPreferencesManager>(readerSDKSingletonComponent, 3));
    this.readerConfigurationModelProvider = DoubleCheck.provider(new SwitchingProvider<ReaderConfigurationModel>(readerSDKSingletonComponent, 5));
    // Id 4, assigned after readerConfigurationModelProvider (id 5) because building AffiliateModel
    // goes through readerOSUtils(), which reads that model.
    this.affiliateModelProvider = DoubleCheck.provider(new SwitchingProvider<AffiliateModel>(readerSDKSingletonComponent, 4));
    this.remoteConfigurationStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 6);
    // RemoteConfig wrapper over the id 6 source. Feature flags and login screens read it through
    // this field.
    this.bindRemoteConfigProvider = DoubleCheck.provider((Provider) remoteConfigurationStubProvider);
    this.stubAuthManagerProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 7);
    // AuthManager wrapper over the id 7 source; IdentityModel's build in case 0 reads it.
    this.bindAuthManagerProvider = DoubleCheck.provider((Provider) stubAuthManagerProvider);
    // Id 0: IdentityModel. Its build reads bindAuthManagerProvider and
    // identityPreferencesManagerProvider, which are both assigned above.
    this.identityModelProvider = DoubleCheck.provider(new SwitchingProvider<IdentityModel>(readerSDKSingletonComponent, 0));
    this.stubTokenProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 9);
    // TokenProvider wrapper over the id 9 source. It is handed as a Provider to rpcReaderManager
    // and resolved with get() for the receipt service.
    this.bindTokenProvider = DoubleCheck.provider((Provider) stubTokenProvider);
    this.analyticsTrackerStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 11);
    // Analytics wrapper over the id 11 source; Analytics is the most widely shared tracker type in
    // the graph.
    this.bindAnalyticsProvider = DoubleCheck.provider((Provider) analyticsTrackerStubProvider);
    this.readerObservabilityAdapterStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 12);
    // Observability wrapper over the id 12 source, typed as ReaderObservabilityAdapterApi.
    this.bindReaderObservabilityAdapterStubProvider = DoubleCheck.provider((Provider) readerObservabilityAdapterStubProvider);
    this.jsonRpcLoggerStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 13);
    this.bindJsonRpcLoggerStubProvider = DoubleCheck.provider((Provider) jsonRpcLoggerStubProvider);
    // Id 14: the single OkHttpClient. It is built through bypassSSLHelper(), which builds a new
    // FeatureUtils and therefore calls sharedPreferences().
    this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(readerSDKSingletonComponent, 14));
    // Id 15: DeviceInformation. Its build reads the raw context and the cached IdentityModel, so a
    // first JSON-RPC client build can trigger the IdentityModel build as well.
    this.provideDeviceInformationProvider = DoubleCheck.provider(new SwitchingProvider<DeviceInformation>(readerSDKSingletonComponent, 15));
    this.jsonRpcHttpReaderClientProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 10);
    // Wrapper over the id 10 source, typed as JsonRpcReaderClient and read only by case 8.
    this.bindJsonRpcReaderClientProvider = DoubleCheck.provider((Provider) jsonRpcHttpReaderClientProvider);
    this.loginIntentProvider = DoubleCheck.provider(new SwitchingProvider<LoginIntentProvider>(readerSDKSingletonComponent, 16));
    // Id 8: rpcReaderManager. Its first build pulls the JSON-RPC client and LoginIntentProvider,
    // so those are assigned on the lines above.
    this.rpcReaderManagerProvider = DoubleCheck.provider(new SwitchingProvider<rpcReaderManager>(readerSDKSingletonComponent, 8));
    this.readerAffiliateHelperProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 17);
    // AffiliateHelper wrapper over the id 17 source; affiliateHelper() reads it.
    this.bindAffiliateHelperProvider = DoubleCheck.provider((Provider) readerAffiliateHelperProvider);
    this.provideEventBusProvider = DoubleCheck.provider(new SwitchingProvider<EventBus>(readerSDKSingletonComponent, 19));
    // Id 18 wraps the EventBus from id 19, which is assigned just above. Both are cached, so a
    // single bus sits under the single wrapper.
    this.eventBusWrapperProvider = DoubleCheck.provider(new SwitchingProvider<EventBusWrapper>(readerSDKSingletonComponent, 18));
    // Id 21: the module-provided Context, cached so every provider-based consumer sees one object.
    this.provideContextProvider = DoubleCheck.provider(new SwitchingProvider<Context>(readerSDKSingletonComponent, 21));
    this.readerPreferencesManagerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderPreferencesManager>(readerSDKSingletonComponent, 22));
    this.provideUsbManagerProvider = DoubleCheck.provider(new SwitchingProvider<UsbManager>(readerSDKSingletonComponent, 24));
    // Id 23: CardReaderHelper, assigned after provideUsbManagerProvider (id 24) because its USB
    // identifier reads that field.
    this.cardReaderHelperProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderHelper>(readerSDKSingletonComponent, 23));
    this.permissionDialogHelperProvider = DoubleCheck.provider(new SwitchingProvider<PermissionDialogHelper>(readerSDKSingletonComponent, 26));
    this.permissionManagerProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 25);
    // PermissionUtils wrapper over PermissionManager (id 25). Its build reads
    // permissionDialogHelperProvider (id 26), which is assigned on the line above.
    this.bindPermissionUtilsProvider = DoubleCheck.provider((Provider) permissionManagerProvider);
    this.tipOnCardReaderHelperProvider = DoubleCheck.provider(new SwitchingProvider<TipOnCardReaderHelper>(readerSDKSingletonComponent, 27));
    // Id 20: ReaderCoreManager. It is assigned after every field its twelve constructor arguments
    // read, including permissions and the tip helper.
    this.readerCoreManagerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderCoreManager>(readerSDKSingletonComponent, 20));
    this.locationServicesHealthTrackerProvider = DoubleCheck.provider(new SwitchingProvider<LocationServicesHealthTracker>(readerSDKSingletonComponent, 29));
    // Id 28: LocationManager, built from the cached Context, the location health tracker (id 29)
    // and ConfigProvider.
    this.provideLocationManagerProvider = DoubleCheck.provider(new SwitchingProvider<LocationManager>(readerSDKSingletonComponent, 28));
    this.stubLoginFlowTrackerProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 30);
    this.bindLoginFlowTrackerProvider = DoubleCheck.provider((Provider) stubLoginFlowTrackerProvider);
    // Id 31: serial number tracking over the shared Analytics and IdentityPreferencesManager.
    this.registerSerialNumberTrackingProvider = DoubleCheck.provider(new SwitchingProvider<RegisterSerialNumberTracking>(readerSDKSingletonComponent, 31));
    this.cancelConsentUnauthenticatedUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<CancelConsentUnauthenticatedUseCase>(readerSDKSingletonComponent, 32));
    this.firebaseWrapperStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 33);
    // Wrapper over the id 33 source; loginViewModelFactory() and the SSO view model factory read
    // it.
    this.bindFirebaseWrapperProvider = DoubleCheck.provider((Provider) firebaseWrapperStubProvider);
    this.stubMigrationRepositoryProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 34);
    // MigrationTrialRepository wrapper over the id 34 source.
    this.bindMigrationTrialRepositoryProvider = DoubleCheck.provider((Provider) stubMigrationRepositoryProvider);
    this.btTroubleshootingModelProvider = DoubleCheck.provider(new SwitchingProvider<BtTroubleshootingModel>(readerSDKSingletonComponent, 35));
    this.readerQualityIndicatorEventHandlerProvider = DoubleCheck.provider(new SwitchingProvider<ReaderQualityIndicatorEventHandler>(readerSDKSingletonComponent, 36));
    this.endpointResolverProvider = DoubleCheck.provider(new SwitchingProvider<EndpointResolver>(readerSDKSingletonComponent, 37));
    // Id 39: PaymentController, assigned before id 38 because the payment flow controller's build
    // reads it.
    this.paymentControllerProvider = DoubleCheck.provider(new SwitchingProvider<PaymentController>(readerSDKSingletonComponent, 39));
    // Id 40, left uncached: every get() makes a new ReceiptsService. See
    // provideReceiptServiceProvider.
    this.provideReceiptServiceProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 40);
    this.cardReaderPaymentFlowControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderPaymentFlowController>(readerSDKSingletonComponent, 38));
    this.bluetoothStateChangeHelperProvider = DoubleCheck.provider(new SwitchingProvider<BluetoothStateChangeHelper>(readerSDKSingletonComponent, 41));
    this.cardReaderBTSmartDiscoveryControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderBTSmartDiscoveryController>(readerSDKSingletonComponent, 43));
    // Id 42: setup controller, assigned after the discovery controller (id 43), which case 42
    // reads.
    this.cardReaderSetupControllerProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderSetupController>(readerSDKSingletonComponent, 42));
    this.cardReaderMetricsHelperProvider = DoubleCheck.provider(new SwitchingProvider<CardReaderMetricsHelper>(readerSDKSingletonComponent, 44));
    // Id 45: the image loader, built over the shared OkHttpClient, so image requests use that same
    // client.
    this.provideImageLoaderProvider = DoubleCheck.provider(new SwitchingProvider<ImageLoader>(readerSDKSingletonComponent, 45));
    // Id 46: EmvCardReaderController over the shared PaymentController, rpcReaderManager and
    // quality indicator handler.
    this.emvCardReaderControllerProvider = DoubleCheck.provider(new SwitchingProvider<EmvCardReaderController>(readerSDKSingletonComponent, 46));
    this.pythiaMonitoringLoggerStubProvider = new SwitchingProvider<>(readerSDKSingletonComponent, 47);
    this.bindPythiaMonitoringLoggerProvider = DoubleCheck.provider((Provider) pythiaMonitoringLoggerStubProvider);
    // Id 48, the last binding; a new binding would take the next unused id, 49, and needs its own
    // case in SwitchingProvider.get().
    this.autoReceiptFeatureFlagProvider = DoubleCheck.provider(new SwitchingProvider<AutoReceiptFeatureFlag>(readerSDKSingletonComponent, 48));
  }

  /**
   * Builds a new AccessTokenHelper on every call, unlike the cached getters below. Its
   * RemoteConfig, IdentityPreferencesManager and rpcReaderManager are shared singletons, while its
   * IdentityAuthLoginToggle and observability logger are new each time.
   */
  @Override
  public AccessTokenChecker accessTokenChecker() {
    return accessTokenHelper();
  }

  /**
   * Returns the cached ReaderAffiliateHelper (id 17) typed as AffiliateHelper; repeated calls
   * return the same object.
   */
  @Override
  public AffiliateHelper affiliateHelper() {
    return bindAffiliateHelperProvider.get();
  }

  /**
   * Same cached AppConfigProvider that is injected into every screen. For example, two calls
   * return one object, unlike accessTokenChecker(), where two calls return two helpers.
   */
  @Override
  public ConfigProvider configProvider() {
    return bindConfigProvider.get();
  }

  /**
   * Returns a new ExpiredTokenCallback per call; each one wraps the same cached
   * LoginIntentProvider.
   */
  @Override
  public ExpiredTokenHandler expiredTokenHandler() {
    return expiredTokenCallback();
  }

  /**
   * The first call builds AffiliateModel through case 4, which creates a ReaderOSUtils over the
   * cached ReaderConfigurationModel. Later calls return that same model.
   */
  @Override
  public AffiliateModel getAffiliateModel() {
    return affiliateModelProvider.get();
  }

  /**
   * Returns the wrapper rather than the raw EventBus. In this file the underlying EventBus (id 19)
   * is read only by case 18.
   */
  @Override
  public EventBusWrapper getEventBus() {
    return eventBusWrapperProvider.get();
  }

  /**
   * First-call trace: DoubleCheck runs case 0, which builds an IdentityAuthLoginToggle from
   * ConfigProvider, IdentityPreferencesManager, AffiliateModel and a new RegisterSsoFeatureFlag.
   * It then adds the cached AuthManager, the same preferences manager and a DeviceUuidFactory over
   * the raw context. Later calls skip all of this.
   */
  @Override
  public IdentityModel getIdentityModel() {
    return identityModelProvider.get();
  }

  /**
   * Cached id 3 manager. It is built over sharedPreferences(), which is called with the raw
   * context.
   */
  @Override
  public IdentityPreferencesManager getIdentityPreferencesManager() {
    return identityPreferencesManagerProvider.get();
  }

  @Override
  public LoginIntentProvider getLoginIntentProvider() {
    return loginIntentProvider.get();
  }

  /**
   * First-call trace: case 20 pulls the cached Context and ReaderPreferencesManager, a new
   * BluetoothHelper, Analytics, and CardReaderHelper, which builds a USB identifier over the
   * UsbManager. It also pulls AffiliateModel, the observability adapter, PermissionUtils,
   * RemoteConfig, ConfigProvider, TipOnCardReaderHelper and the event bus wrapper. Later calls
   * return the cached manager.
   */
  @Override
  public ReaderCoreManager getReaderCoreManager() {
    return readerCoreManagerProvider.get();
  }

  /**
   * Cached id 22 manager, built over sharedPreferences() and the cached Context.
   */
  @Override
  public ReaderPreferencesManager getReaderPreferencesManager() {
    return readerPreferencesManagerProvider.get();
  }

  /**
   * Sets the shared ConfigProvider and ReaderCoreManager on the state object, plus a
   * LogoutReaderUtils built fresh for this injection.
   */
  @Override
  public void inject(ReaderModuleCoreState readerModuleCoreState) {
    injectReaderModuleCoreState(readerModuleCoreState);
  }

  /**
   * Returns a new UserLoginStateProvider per call; each one reads the same cached IdentityModel.
   */
  @Override
  public LoginStateProvider loginStateProvider() {
    return userLoginStateProvider();
  }

  /**
   * Cached OkHttpClient (id 14). The JSON-RPC client, receipt service, image loader, NetworkUtils
   * and the consent use case all reuse this same client.
   */
  @Override
  public OkHttpClient okHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void inject(SSOLoginActivity ssoLoginActivity) {
    injectSSOLoginActivity(ssoLoginActivity);
  }

  /**
   * An rpcAction is filled through the jsonEnvelope injector first and then through its own
   * injector; see injectrpcAction.
   */
  @Override
  public void inject(rpcAction action) {
    injectrpcAction(action);
  }

  @Override
  public void inject(AutoReceiptSettingsActivity autoReceiptSettingsActivity) {
    injectAutoReceiptSettingsActivity(autoReceiptSettingsActivity);
  }

  @Override
  public void inject(BtTroubleshootingActivity btTroubleshootingActivity) {
    injectBtTroubleshootingActivity(btTroubleshootingActivity);
  }

  @Override
  public void inject(CardReaderPageActivity cardReaderPageActivity) {
    injectCardReaderPageActivity(cardReaderPageActivity);
  }

  @Override
  public void inject(CardReaderPaymentAPIDrivenPageActivity cardReaderPaymentAPIDrivenPageActivity) {
    injectCardReaderPaymentAPIDrivenPageActivity(cardReaderPaymentAPIDrivenPageActivity);
  }

  @Override
  public void inject(CardReaderPaymentFragment cardReaderPaymentFragment) {
    injectCardReaderPaymentFragment(cardReaderPaymentFragment);
  }

  @Override
  public void inject(ApplicationSelectionFragment applicationSelectionFragment) {
    injectApplicationSelectionFragment(applicationSelectionFragment);
  }

  @Override
  public void inject(CardReaderSetupActivity cardReaderSetupActivity) {
    injectCardReaderSetupActivity(cardReaderSetupActivity);
  }

  @Override
  public void inject(ListSelectionFragment listSelectionFragment) {
    injectListSelectionFragment(listSelectionFragment);
  }

  @Override
  public void inject(ManualEntryFragment manualEntryFragment) {
    injectManualEntryFragment(manualEntryFragment);
  }

  @Override
  public void inject(PaymentSettingsFragment paymentSettingsFragment) {
    injectPaymentSettingsFragment(paymentSettingsFragment);
  }

  @Override
  public void inject(PinPlusBtMoreHelpFragment pinPlusBtMoreHelpFragment) {
    injectPinPlusBtMoreHelpFragment(pinPlusBtMoreHelpFragment);
  }

  @Override
  public void inject(PinPlusBtToggleFragment pinPlusBtToggleFragment) {
    injectPinPlusBtToggleFragment(pinPlusBtToggleFragment);
  }

  @Override
  public void inject(PinPlusErrorFragment pinPlusErrorFragment) {
    injectPinPlusErrorFragment(pinPlusErrorFragment);
  }

  @Override
  public void inject(PinPlusFirmwareUploadFailedFragment pinPlusFirmwareUploadFailedFragment) {
    injectPinPlusFirmwareUploadFailedFragment(pinPlusFirmwareUploadFailedFragment);
  }

  @Override
  public void inject(PinPlusFirmwareUploadOngoingFragment pinPlusFirmwareUploadOngoingFragment) {
    injectPinPlusFirmwareUploadOngoingFragment(pinPlusFirmwareUploadOngoingFragment);
  }

  @Override
  public void inject(PinPlusOverlayPageFragment pinPlusOverlayPageFragment) {
    injectPinPlusOverlayPageFragment(pinPlusOverlayPageFragment);
  }

  @Override
  public void inject(PinPlusSelectBtSmartDiscoveryFragment pinPlusSelectBtSmartDiscoveryFragment) {
    injectPinPlusSelectBtSmartDiscoveryFragment(pinPlusSelectBtSmartDiscoveryFragment);
  }

  @Override
  public void inject(PinPlusBluetoothDiscoveryFragment pinPlusBluetoothDiscoveryFragment) {
    injectPinPlusBluetoothDiscoveryFragment(pinPlusBluetoothDiscoveryFragment);
  }

  @Override
  public void inject(ReadCardFragment readCardFragment) {
    injectReadCardFragment(readCardFragment);
  }

  @Override
  public void inject(StopAutoReceiptsNotificationModal stopAutoReceiptsNotificationModal) {
    injectStopAutoReceiptsNotificationModal(stopAutoReceiptsNotificationModal);
  }

  @Override
  public void inject(SumUpBtSmartScanner sumUpBtSmartScanner) {
    injectSumUpBtSmartScanner(sumUpBtSmartScanner);
  }

  @Override
  public void inject(TxFailedFragment txFailedFragment) {
    injectTxFailedFragment(txFailedFragment);
  }

  @Override
  public void inject(TxSuccessFragment txSuccessFragment) {
    injectTxSuccessFragment(txSuccessFragment);
  }

  @Override
  public void inject(BtTroubleshootingFragment btTroubleshootingFragment) {
    injectBtTroubleshootingFragment(btTroubleshootingFragment);
  }

  @Override
  public void inject(BtResetHomeFragment btResetHomeFragment) {
    injectBtResetHomeFragment(btResetHomeFragment);
  }

  @Override
  public void inject(CardIconUpdater cardIconUpdater) {
    injectCardIconUpdater(cardIconUpdater);
  }

  /**
   * Fills a list row's image loader; the row receives the same cached loader as the adapters and
   * fragments.
   */
  @Override
  public void inject(ListSelectionAdapter.ViewHolder viewHolder) {
    injectViewHolder(viewHolder);
  }

  @Override
  public void inject(PaymentSettingAdapter paymentSettingAdapter) {
    injectPaymentSettingAdapter(paymentSettingAdapter);
  }

  @Override
  public void inject(SignatureFragment signatureFragment) {
    injectSignatureFragment(signatureFragment);
  }

  @Override
  public void inject(BluetoothResetInstructionsFragment bluetoothResetInstructionsFragment) {
    injectBluetoothResetInstructionsFragment(bluetoothResetInstructionsFragment);
  }

  @Override
  public void inject(BluetoothSetupInstructionsFragment bluetoothSetupInstructionsFragment) {
    injectBluetoothSetupInstructionsFragment(bluetoothSetupInstructionsFragment);
  }

  @Override
  public void inject(BtConnectionFailureFragment btConnectionFailureFragment) {
    injectBtConnectionFailureFragment(btConnectionFailureFragment);
  }

  @Override
  public void inject(BtResetOptionFragment btResetOptionFragment) {
    injectBtResetOptionFragment(btResetOptionFragment);
  }

  @Override
  public void inject(ReaderNotFoundFragment readerNotFoundFragment) {
    injectReaderNotFoundFragment(readerNotFoundFragment);
  }

  @Override
  public void inject(ReaderSelectionFragment readerSelectionFragment) {
    injectReaderSelectionFragment(readerSelectionFragment);
  }

  /**
   * This component sets no members on the instance; the call returns without touching it.
   */
  @Override
  public void inject(SoloUsbIdentifier soloUsbIdentifier) {
  }

  /**
   * No members are set here either. TxFailed and TxSuccess fragments get their ReceiptPresenter
   * through receiptPresenter(), which builds it by constructor.
   */
  @Override
  public void inject(ReceiptPresenter receiptPresenter) {
  }

  @Override
  public void inject(ReaderTroubleshootingActivity readerTroubleshootingActivity) {
  }

  @Override
  public void inject(PaymentSettingsActivity paymentSettingsActivity) {
  }

  @Override
  public void inject(ListSelectionAdapter listSelectionAdapter) {
  }

  @Override
  public void inject(CheckoutAnimationController checkoutAnimationController) {
  }

  @Override
  public void inject(ClearableAutoCompleteTextView clearableAutoCompleteTextView) {
  }

  /**
   * Fresh per call, so each caller of accessTokenChecker() gets a helper with its own
   * IdentityAuthLoginToggle and its own new observability logger.
   */
  private AccessTokenHelper accessTokenHelper() {
    return new AccessTokenHelper(bindRemoteConfigProvider.get(), identityPreferencesManagerProvider.get(), new StubIdentityObservabilityLogger(), identityAuthLoginToggle(), rpcReaderManagerProvider.get());
  }

  /**
   * New factory per activity injection. The Analytics, IdentityModel and event bus wrapper it
   * carries are the shared singletons.
   */
  private AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory autoReceiptsViewModelFactory() {
    return new AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory(bindAnalyticsProvider.get(), identityModelProvider.get(), eventBusWrapperProvider.get());
  }

  /**
   * Unscoped: each call makes a new BluetoothHelper. ReaderCoreManager, the setup and discovery
   * controllers, the card reader presenter and several fragments call it, so each of them holds
   * its own helper over the same Context and ConfigProvider.
   */
  private BluetoothHelper bluetoothHelper() {
    return new BluetoothHelper(provideContextProvider.get(), bindConfigProvider.get());
  }

  /**
   * Built fresh per call, so the activity and each fragment get separate presenters. All of them
   * share the cached BtTroubleshootingModel, reader helpers, analytics and event bus.
   */
  private BtTroubleshootingPresenter btTroubleshootingPresenter() {
    return new BtTroubleshootingPresenter(readerConfigurationModelProvider.get(), readerPreferencesManagerProvider.get(), cardReaderHelperProvider.get(), bindAnalyticsProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), btTroubleshootingModelProvider.get(), eventBusWrapperProvider.get());
  }

  /**
   * Read only by case 14, and that result is cached, so in practice this helper and its
   * FeatureUtils are built once per component.
   */
  private BypassSSLHelper bypassSSLHelper() {
    return new BypassSSLHelper(bindConfigProvider.get(), featureUtils());
  }

  /**
   * Fresh per call. Each controller gets its own NetworkUtils, plus a FirmwareDownloadController
   * holding a second, separate NetworkUtils; both share the cached EndpointResolver and
   * OkHttpClient.
   */
  private CardReaderFirmwareUpdateController cardReaderFirmwareUpdateController() {
    return new CardReaderFirmwareUpdateController(readerQualityIndicatorEventHandlerProvider.get(), cardReaderHelperProvider.get(), readerCoreManagerProvider.get(), rpcReaderManagerProvider.get(), networkUtils(), firmwareDownloadController(), eventBusWrapperProvider.get());
  }

  /**
   * Worked count: this factory ends up with three CardReaderTileHelper objects, one each inside
   * cardReaderTileMapper() and toggleHeaderMapper() and one passed directly. Each of those builds
   * its own firmware update controller.
   */
  private CardReaderPageViewModel.CardReaderPageViewModelFactory cardReaderPageViewModelFactory() {
    return new CardReaderPageViewModel.CardReaderPageViewModelFactory(readerConfigurationModelProvider.get(), cardReaderTileMapper(), merchantActivationCodeMapper(), toggleHeaderMapper(), readerCoreManagerProvider.get(), cardReaderTileHelper());
  }

  /**
   * Builds the presenter through its constructor with 23 arguments, then runs the field injector
   * over it. Unscoped helpers, such as bluetoothHelper() and cardReaderFirmwareUpdateController(),
   * are built again for the field pass, so a field and the matching constructor argument are
   * separate objects. Cached singletons are the same object in both.
   */
  private CardReaderPresenter cardReaderPresenter() {
    return injectCardReaderPresenter(CardReaderPresenter_Factory.newInstance(bluetoothHelper(), cardReaderBTSmartDiscoveryControllerProvider.get(), emvCardReaderControllerProvider.get(), cardReaderPaymentFlowControllerProvider.get(), paymentControllerProvider.get(), readerCoreManagerProvider.get(), cardReaderFirmwareUpdateController(), readerPreferencesManagerProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), bindAnalyticsProvider.get(), cardReaderMetricsHelperProvider.get(), readerCheckoutTracking(), cardReaderHelperProvider.get(), provideLocationManagerProvider.get(), bindConfigProvider.get(), tipOnCardReaderHelperProvider.get(), readerQualityIndicatorEventHandlerProvider.get(), bindPythiaMonitoringLoggerProvider.get(), identityModelProvider.get(), usbDiscoveryController(), eventBusWrapperProvider.get(), new GetNextTroubleshootingStepUseCase(), soloUsbIdentifier()));
  }

  /**
   * Fresh per call, with a new BluetoothHelper, a new firmware update controller and a new icon
   * use case. Its core manager, IdentityModel, reader helper and preferences are shared.
   */
  private CardReaderTileHelper cardReaderTileHelper() {
    return new CardReaderTileHelper(readerCoreManagerProvider.get(), bluetoothHelper(), identityModelProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get(), cardReaderFirmwareUpdateController(), new GetCardReaderPageIconUseCase(), getReaderMarketingNameUseCase());
  }

  /**
   * Fresh mapper per call. It builds its own CardReaderTileHelper over the cached Context and
   * ReaderPreferencesManager.
   */
  private CardReaderTileMapper cardReaderTileMapper() {
    return new CardReaderTileMapper(provideContextProvider.get(), cardReaderTileHelper(), readerPreferencesManagerProvider.get());
  }

  /**
   * Uses the raw context and is called only from case 0; because that result is cached, it runs
   * once per component.
   */
  private Utils.DeviceUuidFactory deviceUuidFactory() {
    return new Utils.DeviceUuidFactory(context);
  }

  /**
   * New callback per call; each wraps the cached LoginIntentProvider that also drives login
   * screens.
   */
  private ExpiredTokenCallback expiredTokenCallback() {
    return new ExpiredTokenCallback(loginIntentProvider.get());
  }

  /**
   * New manager per call, over a fresh sharedPreferences() result.
   */
  private FeatureFlagPreferenceManager featureFlagPreferenceManager() {
    return new FeatureFlagPreferenceManager(sharedPreferences());
  }

  private FeatureFlagProvider featureFlagProvider() {
    return new FeatureFlagProvider(bindConfigProvider.get());
  }

  /**
   * Built fresh per CardReaderPageActivity injection, over the cached configuration model and
   * rpcReaderManager.
   */
  private FeatureSettingsUpdateHandler featureSettingsUpdateHandler() {
    return new FeatureSettingsUpdateHandler(readerConfigurationModelProvider.get(), rpcReaderManagerProvider.get());
  }

  /**
   * Combines a new preference-backed flag manager with a new config-backed flag provider. It is
   * called from bypassSSLHelper() and from every USB identifier build.
   */
  private FeatureUtils featureUtils() {
    return new FeatureUtils(featureFlagPreferenceManager(), featureFlagProvider());
  }

  /**
   * Its NetworkUtils is separate from the one the enclosing firmware update controller receives.
   */
  private FirmwareDownloadController firmwareDownloadController() {
    return new FirmwareDownloadController(networkUtils());
  }

  /**
   * Fresh per fragment injection. It reads the shared IdentityModel to pick a support URL by
   * country.
   */
  private GetBaseSupportUrlByCountryUseCase getBaseSupportUrlByCountryUseCase() {
    return new GetBaseSupportUrlByCountryUseCase(identityModelProvider.get());
  }

  /**
   * Fresh per call, with its own USB identifier. It is used by the card reader page activity, the
   * payment settings fragment and the read-card fragment.
   */
  private GetCardReaderSetupActivityIntentUseCase getCardReaderSetupActivityIntentUseCase() {
    return new GetCardReaderSetupActivityIntentUseCase(soloUsbIdentifier(), readerPreferencesManagerProvider.get());
  }

  private GetMobileDeviceTypeUseCase getMobileDeviceTypeUseCase() {
    return new GetMobileDeviceTypeUseCase(bindConfigProvider.get());
  }

  /**
   * Called from many troubleshooting fragments and from every CardReaderTileHelper. Each call
   * makes a new use case over the same IdentityModel.
   */
  private GetReaderMarketingNameUseCase getReaderMarketingNameUseCase() {
    return new GetReaderMarketingNameUseCase(identityModelProvider.get());
  }

  private GetTroubleshootedReaderArrayByCountryUseCase getTroubleshootedReaderArrayByCountryUseCase() {
    return new GetTroubleshootedReaderArrayByCountryUseCase(identityModelProvider.get());
  }

  /**
   * Fresh per call, and each call also builds a new RegisterSsoFeatureFlag. It is used by
   * IdentityModel, rpcReaderManager, LoginIntentProvider, the receipt service, logout utilities,
   * AccessTokenHelper and some screens, so those never share a toggle object.
   */
  private IdentityAuthLoginToggle identityAuthLoginToggle() {
    return new IdentityAuthLoginToggle(bindConfigProvider.get(), identityPreferencesManagerProvider.get(), affiliateModelProvider.get(), registerSsoFeatureFlag());
  }

  /**
   * Runs the CardReaderPaymentFragment injector on the same instance first, filling its inherited
   * affiliate, config and event bus fields, then the fragment's own event bus field. Both event
   * bus fields receive the same wrapper.
   */
  private ApplicationSelectionFragment injectApplicationSelectionFragment(
      ApplicationSelectionFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    ApplicationSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Only the view model factory is set, and it is built new for each activity instance.
   */
  private AutoReceiptSettingsActivity injectAutoReceiptSettingsActivity(
      AutoReceiptSettingsActivity instance) {
    AutoReceiptSettingsActivity_MembersInjector.injectViewModelFactory(instance, autoReceiptsViewModelFactory());
    return instance;
  }

  /**
   * webUtil() builds a WebUtil over a new UrlUtils over a new OSUtils, so each injection gets its
   * own chain. The fragment's configuration field is filled from the shared ConfigProvider.
   */
  private BluetoothResetInstructionsFragment injectBluetoothResetInstructionsFragment(
      BluetoothResetInstructionsFragment instance) {
    BluetoothResetInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
    BluetoothResetInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, bindConfigProvider.get());
    BluetoothResetInstructionsFragment_MembersInjector.injectGetBluetoothResetInstructionsUiModelUseCase(instance, new GetBluetoothResetInstructionsUiModelUseCase());
    BluetoothResetInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
    BluetoothResetInstructionsFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
    return instance;
  }

  /**
   * Same web and support-URL setup as the reset instructions screen, but without the
   * marketing-name use case.
   */
  private BluetoothSetupInstructionsFragment injectBluetoothSetupInstructionsFragment(
      BluetoothSetupInstructionsFragment instance) {
    BluetoothSetupInstructionsFragment_MembersInjector.injectWebUtil(instance, webUtil());
    BluetoothSetupInstructionsFragment_MembersInjector.injectAppConfigProvider(instance, bindConfigProvider.get());
    BluetoothSetupInstructionsFragment_MembersInjector.injectGetBluetoothSetupInstructionsUiModelUseCase(instance, new GetBluetoothSetupInstructionsUiModelUseCase());
    BluetoothSetupInstructionsFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
    return instance;
  }

  /**
   * Gets the same web, support-URL and marketing-name set as the reset screen, plus a mobile
   * device type use case over ConfigProvider.
   */
  private BtConnectionFailureFragment injectBtConnectionFailureFragment(
      BtConnectionFailureFragment instance) {
    BtConnectionFailureFragment_MembersInjector.injectWebUtil(instance, webUtil());
    BtConnectionFailureFragment_MembersInjector.injectConfigProvider(instance, bindConfigProvider.get());
    BtConnectionFailureFragment_MembersInjector.injectGetBtConnectionFailureUiModelUseCase(instance, new GetBtConnectionFailureUiModelUseCase());
    BtConnectionFailureFragment_MembersInjector.injectGetBaseSupportUrlByCountryUseCase(instance, getBaseSupportUrlByCountryUseCase());
    BtConnectionFailureFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
    BtConnectionFailureFragment_MembersInjector.injectGetMobileDeviceTypeUseCase(instance, getMobileDeviceTypeUseCase());
    return instance;
  }

  /**
   * Runs the BtTroubleshootingFragment injector first for the inherited preferences, presenter and
   * observability fields, then sets this fragment's configuration model and OS utilities.
   */
  private BtResetHomeFragment injectBtResetHomeFragment(BtResetHomeFragment instance) {
    BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    BtResetHomeFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    BtResetHomeFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
    return instance;
  }

  /**
   * Two separate BluetoothHelper objects reach this fragment: one inside toggleBluetoothUseCase()
   * and one set directly. The state-change helper is the cached shared one.
   */
  private BtResetOptionFragment injectBtResetOptionFragment(BtResetOptionFragment instance) {
    BtResetOptionFragment_MembersInjector.injectGetBtResetOptionUiModelUseCase(instance, new GetBtResetOptionUiModelUseCase());
    BtResetOptionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
    BtResetOptionFragment_MembersInjector.injectToggleBluetoothUseCase(instance, toggleBluetoothUseCase());
    BtResetOptionFragment_MembersInjector.injectBluetoothHelper(instance, bluetoothHelper());
    BtResetOptionFragment_MembersInjector.injectBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
    return instance;
  }

  /**
   * The activity's presenter is fresh, so its fragments' presenters are distinct objects that
   * share the same cached troubleshooting model.
   */
  private BtTroubleshootingActivity injectBtTroubleshootingActivity(
      BtTroubleshootingActivity instance) {
    BtTroubleshootingActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    BtTroubleshootingActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Fills the three fields that the reset-home and toggle fragments also receive through this same
   * injector.
   */
  private BtTroubleshootingFragment injectBtTroubleshootingFragment(
      BtTroubleshootingFragment instance) {
    BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    return instance;
  }

  private CardIconUpdater injectCardIconUpdater(CardIconUpdater instance) {
    CardIconUpdater_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    return instance;
  }

  /**
   * Gets the cached configuration model, PermissionUtils and event bus, plus a new view model
   * factory, settings handler and setup-intent use case for each injection.
   */
  private CardReaderPageActivity injectCardReaderPageActivity(CardReaderPageActivity instance) {
    CardReaderPageActivity_MembersInjector.injectReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    CardReaderPageActivity_MembersInjector.injectViewModelFactory(instance, cardReaderPageViewModelFactory());
    CardReaderPageActivity_MembersInjector.injectFeatureSettingsHandler(instance, featureSettingsUpdateHandler());
    CardReaderPageActivity_MembersInjector.injectGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
    CardReaderPageActivity_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
    CardReaderPageActivity_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Sets eleven fields. The affiliate helper comes from readerAffiliateHelper(), a new object per
   * injection, not the cached AffiliateHelper returned by affiliateHelper().
   */
  private CardReaderPaymentAPIDrivenPageActivity injectCardReaderPaymentAPIDrivenPageActivity(
      CardReaderPaymentAPIDrivenPageActivity instance) {
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMCardReaderPaymentFlowController(instance, cardReaderPaymentFlowControllerProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMTipOnCardReaderHelper(instance, tipOnCardReaderHelperProvider.get());
    CardReaderPaymentAPIDrivenPageActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Fills only the three base fields that every payment-flow fragment subtype also receives first.
   */
  private CardReaderPaymentFragment injectCardReaderPaymentFragment(
      CardReaderPaymentFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Sets 23 fields. It includes a RemoteConfig that the constructor does not take, and it omits
   * the troubleshooting-step use case that the constructor does take. Calling it after the
   * constructor overwrites nothing cached, but unscoped fields get new objects.
   */
  private CardReaderPresenter injectCardReaderPresenter(CardReaderPresenter instance) {
    CardReaderPresenter_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
    CardReaderPresenter_MembersInjector.injectMCardReaderBTSmartDiscoveryController(instance, cardReaderBTSmartDiscoveryControllerProvider.get());
    CardReaderPresenter_MembersInjector.injectMEmvCardReaderController(instance, emvCardReaderControllerProvider.get());
    CardReaderPresenter_MembersInjector.injectMCardReaderPaymentFlowController(instance, cardReaderPaymentFlowControllerProvider.get());
    CardReaderPresenter_MembersInjector.injectMPaymentController(instance, paymentControllerProvider.get());
    CardReaderPresenter_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
    CardReaderPresenter_MembersInjector.injectMCardReaderFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
    CardReaderPresenter_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    CardReaderPresenter_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    CardReaderPresenter_MembersInjector.injectMRemoteConfig(instance, bindRemoteConfigProvider.get());
    CardReaderPresenter_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
    CardReaderPresenter_MembersInjector.injectMCardReaderMetricsHelper(instance, cardReaderMetricsHelperProvider.get());
    CardReaderPresenter_MembersInjector.injectMReaderCheckoutTracking(instance, readerCheckoutTracking());
    CardReaderPresenter_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
    CardReaderPresenter_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
    CardReaderPresenter_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPresenter_MembersInjector.injectMTipOnCardReaderHelper(instance, tipOnCardReaderHelperProvider.get());
    CardReaderPresenter_MembersInjector.injectMReaderQualityIndicatorEventHandler(instance, readerQualityIndicatorEventHandlerProvider.get());
    CardReaderPresenter_MembersInjector.injectMPythiaMonitoringLogger(instance, bindPythiaMonitoringLoggerProvider.get());
    CardReaderPresenter_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
    CardReaderPresenter_MembersInjector.injectMUsbDiscoveryController(instance, usbDiscoveryController());
    CardReaderPresenter_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
    CardReaderPresenter_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Sets sixteen fields. The setup controller is the cached id 42 instance shared with the
   * discovery fragment, while the firmware update controller, troubleshooting presenter and USB
   * identifier are new for this activity.
   */
  private CardReaderSetupActivity injectCardReaderSetupActivity(
      CardReaderSetupActivity instance) {
    CardReaderSetupActivity_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
    CardReaderSetupActivity_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMSetupController(instance, cardReaderSetupControllerProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMPinPlusFirmwareUpdateController(instance, cardReaderFirmwareUpdateController());
    CardReaderSetupActivity_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMCardReaderMetricsHelper(instance, cardReaderMetricsHelperProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    CardReaderSetupActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMSoloUsbIdentifier(instance, soloUsbIdentifier());
    CardReaderSetupActivity_MembersInjector.injectMReaderOSUtils(instance, readerOSUtils());
    CardReaderSetupActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    CardReaderSetupActivity_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    return instance;
  }

  /**
   * Base payment-fragment fields first, then its own observability, location and event bus fields.
   * The event bus field is filled twice with the same wrapper.
   */
  private ListSelectionFragment injectListSelectionFragment(ListSelectionFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    ListSelectionFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    ListSelectionFragment_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
    ListSelectionFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Sets 23 fields. The affiliate helper, URL utilities, login toggle, login view model factory
   * and migration preferences manager are new per injection; everything else is a cached singleton
   * shared with other screens.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    LoginActivity_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
    LoginActivity_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    LoginActivity_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
    LoginActivity_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
    LoginActivity_MembersInjector.injectMIdentityObservabilityLogger(instance, new StubIdentityObservabilityLogger());
    LoginActivity_MembersInjector.injectMIdentityPreferencesManager(instance, identityPreferencesManagerProvider.get());
    LoginActivity_MembersInjector.injectMPaxStoneMigrationPreferencesManager(instance, paxStoneMigrationPreferencesManager());
    LoginActivity_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    LoginActivity_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
    LoginActivity_MembersInjector.injectMRemoteConfiguration(instance, bindRemoteConfigProvider.get());
    LoginActivity_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
    LoginActivity_MembersInjector.injectMUrlUtils(instance, urlUtils());
    LoginActivity_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
    LoginActivity_MembersInjector.injectMAuthManager(instance, bindAuthManagerProvider.get());
    LoginActivity_MembersInjector.injectMLoginFlowTracker(instance, bindLoginFlowTrackerProvider.get());
    LoginActivity_MembersInjector.injectMRegisterSerialNumberTracking(instance, registerSerialNumberTrackingProvider.get());
    LoginActivity_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    LoginActivity_MembersInjector.injectMCancelConsentUnauthenticatedUseCase(instance, cancelConsentUnauthenticatedUseCaseProvider.get());
    LoginActivity_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
    LoginActivity_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    LoginActivity_MembersInjector.injectMLoginIntentProvider(instance, loginIntentProvider.get());
    LoginActivity_MembersInjector.injectMLoginViewModelFactory(instance, loginViewModelFactory());
    LoginActivity_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Base payment-fragment fields, then the shared PaymentController and event bus wrapper.
   */
  private ManualEntryFragment injectManualEntryFragment(ManualEntryFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    ManualEntryFragment_MembersInjector.injectMPaymentController(instance, paymentControllerProvider.get());
    ManualEntryFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  private PaymentSettingAdapter injectPaymentSettingAdapter(PaymentSettingAdapter instance) {
    PaymentSettingAdapter_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    return instance;
  }

  /**
   * Receives the shared configuration model, preferences, core manager, config and
   * rpcReaderManager, plus a new setup-intent use case with its own USB identifier.
   */
  private PaymentSettingsFragment injectPaymentSettingsFragment(PaymentSettingsFragment instance) {
    PaymentSettingsFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    PaymentSettingsFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    PaymentSettingsFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
    PaymentSettingsFragment_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
    PaymentSettingsFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    PaymentSettingsFragment_MembersInjector.injectMRpcReaderManager(instance, rpcReaderManagerProvider.get());
    return instance;
  }

  private PinPlusBluetoothDiscoveryFragment injectPinPlusBluetoothDiscoveryFragment(
      PinPlusBluetoothDiscoveryFragment instance) {
    PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  private PinPlusBtMoreHelpFragment injectPinPlusBtMoreHelpFragment(
      PinPlusBtMoreHelpFragment instance) {
    PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    PinPlusBtMoreHelpFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    PinPlusBtMoreHelpFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
    return instance;
  }

  /**
   * BtTroubleshootingFragment injector first, then its own fields: a new BluetoothHelper with the
   * shared state-change helper and configuration model.
   */
  private PinPlusBtToggleFragment injectPinPlusBtToggleFragment(PinPlusBtToggleFragment instance) {
    BtTroubleshootingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    BtTroubleshootingFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    BtTroubleshootingFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    PinPlusBtToggleFragment_MembersInjector.injectMBluetoothHelper(instance, bluetoothHelper());
    PinPlusBtToggleFragment_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
    PinPlusBtToggleFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    return instance;
  }

  private PinPlusErrorFragment injectPinPlusErrorFragment(PinPlusErrorFragment instance) {
    PinPlusErrorFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    PinPlusErrorFragment_MembersInjector.injectMOSUtilsReader(instance, readerOSUtils());
    return instance;
  }

  /**
   * Only the shared ReaderPreferencesManager is set.
   */
  private PinPlusFirmwareUploadFailedFragment injectPinPlusFirmwareUploadFailedFragment(
      PinPlusFirmwareUploadFailedFragment instance) {
    PinPlusFirmwareUploadFailedFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    return instance;
  }

  private PinPlusFirmwareUploadOngoingFragment injectPinPlusFirmwareUploadOngoingFragment(
      PinPlusFirmwareUploadOngoingFragment instance) {
    PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    PinPlusFirmwareUploadOngoingFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  private PinPlusOverlayPageFragment injectPinPlusOverlayPageFragment(
      PinPlusOverlayPageFragment instance) {
    PinPlusOverlayPageFragment_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    PinPlusOverlayPageFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * The discovery fragment injector runs first for the inherited event bus field, then the cached
   * setup controller is set. That controller is the same one CardReaderSetupActivity holds.
   */
  private PinPlusSelectBtSmartDiscoveryFragment injectPinPlusSelectBtSmartDiscoveryFragment(
      PinPlusSelectBtSmartDiscoveryFragment instance) {
    PinPlusBluetoothDiscoveryFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    PinPlusSelectBtSmartDiscoveryFragment_MembersInjector.injectMSetupController(instance, cardReaderSetupControllerProvider.get());
    return instance;
  }

  /**
   * The heaviest injection here: besides thirteen fields it builds a full CardReaderPresenter,
   * with its own firmware controller, USB discovery, checkout tracking and helpers, plus a new
   * troubleshooting presenter. Each new fragment instance repeats all of that.
   */
  private ReadCardFragment injectReadCardFragment(ReadCardFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    ReadCardFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    ReadCardFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    ReadCardFragment_MembersInjector.injectMReaderAffiliateHelper(instance, readerAffiliateHelper());
    ReadCardFragment_MembersInjector.injectMReaderPreferencesManager(instance, readerPreferencesManagerProvider.get());
    ReadCardFragment_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
    ReadCardFragment_MembersInjector.injectMGetCardReaderSetupActivityIntentUseCase(instance, getCardReaderSetupActivityIntentUseCase());
    ReadCardFragment_MembersInjector.injectMBtTroubleshootingPresenter(instance, btTroubleshootingPresenter());
    ReadCardFragment_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
    ReadCardFragment_MembersInjector.injectMCardReaderPresenter(instance, cardReaderPresenter());
    ReadCardFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * LogoutReaderUtils is built new per injection, over eight dependencies that are mostly shared
   * singletons.
   */
  private ReaderModuleCoreState injectReaderModuleCoreState(ReaderModuleCoreState instance) {
    ReaderModuleCoreState_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    ReaderModuleCoreState_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
    ReaderModuleCoreState_MembersInjector.injectMLogoutReaderUtilsProvider(instance, logoutReaderUtils());
    return instance;
  }

  /**
   * Both use cases are new per injection; the marketing name one reads the shared IdentityModel.
   */
  private ReaderNotFoundFragment injectReaderNotFoundFragment(ReaderNotFoundFragment instance) {
    ReaderNotFoundFragment_MembersInjector.injectGetReaderNotFoundUiModelUseCase(instance, new GetReaderNotFoundUiModelUseCase());
    ReaderNotFoundFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
    return instance;
  }

  private ReaderSelectionFragment injectReaderSelectionFragment(ReaderSelectionFragment instance) {
    ReaderSelectionFragment_MembersInjector.injectGetReaderSelectionIconUseCase(instance, new GetReaderSelectionIconUseCase());
    ReaderSelectionFragment_MembersInjector.injectGetReaderMarketingNameUseCase(instance, getReaderMarketingNameUseCase());
    // The troubleshot reader list depends on the country held by the shared IdentityModel; it is
    // built fresh here.
    ReaderSelectionFragment_MembersInjector.injectGetTroubleshootedReaderArrayByCountryUseCase(instance, getTroubleshootedReaderArrayByCountryUseCase());
    return instance;
  }

  /**
   * The view model factory and affiliate helper are new per activity; location, permissions, login
   * intents and the event bus are shared.
   */
  private SSOLoginActivity injectSSOLoginActivity(SSOLoginActivity instance) {
    SSOLoginActivity_MembersInjector.injectLocationManager(instance, provideLocationManagerProvider.get());
    SSOLoginActivity_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
    SSOLoginActivity_MembersInjector.injectViewModelFactory(instance, sSOLoginViewModelFactory());
    SSOLoginActivity_MembersInjector.injectLoginIntentProvider(instance, loginIntentProvider.get());
    SSOLoginActivity_MembersInjector.injectReaderAffiliateHelper(instance, readerAffiliateHelper());
    SSOLoginActivity_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Base payment-fragment fields first; the affiliate model and config are not set again by the
   * fragment's own injector.
   */
  private SignatureFragment injectSignatureFragment(SignatureFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    SignatureFragment_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
    SignatureFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    SignatureFragment_MembersInjector.injectMReaderConfigurationModel(instance, readerConfigurationModelProvider.get());
    SignatureFragment_MembersInjector.injectMPaymentController(instance, paymentControllerProvider.get());
    SignatureFragment_MembersInjector.injectMCardReaderHelper(instance, cardReaderHelperProvider.get());
    SignatureFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Both values are cached singletons, so every modal instance shares them.
   */
  private StopAutoReceiptsNotificationModal injectStopAutoReceiptsNotificationModal(
      StopAutoReceiptsNotificationModal instance) {
    StopAutoReceiptsNotificationModal_MembersInjector.injectAnalytics(instance, bindAnalyticsProvider.get());
    StopAutoReceiptsNotificationModal_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    return instance;
  }

  /**
   * Sets three shared singletons on the Bluetooth smart scanner: the state-change helper,
   * observability adapter and Analytics.
   */
  private SumUpBtSmartScanner injectSumUpBtSmartScanner(SumUpBtSmartScanner instance) {
    SumUpBtSmartScanner_MembersInjector.injectMBluetoothStateChangeHelper(instance, bluetoothStateChangeHelperProvider.get());
    SumUpBtSmartScanner_MembersInjector.injectMObservabilityAdapter(instance, bindReaderObservabilityAdapterStubProvider.get());
    SumUpBtSmartScanner_MembersInjector.injectMAnalyticsTracker(instance, bindAnalyticsProvider.get());
    return instance;
  }

  /**
   * Sets eleven fields. The affiliate model, config and event bus reach both the base and the
   * subclass fields as the same objects; the receipt presenter and login toggle are new per
   * injection.
   */
  private TxFailedFragment injectTxFailedFragment(TxFailedFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    TxFailedFragment_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    TxFailedFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    TxFailedFragment_MembersInjector.injectMIdentityAuthLoginToggle(instance, identityAuthLoginToggle());
    TxFailedFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    TxFailedFragment_MembersInjector.injectMLoginIntentProvider(instance, loginIntentProvider.get());
    TxFailedFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    TxFailedFragment_MembersInjector.injectMReceiptPresenter(instance, receiptPresenter());
    TxFailedFragment_MembersInjector.injectMPermissionUtils(instance, bindPermissionUtilsProvider.get());
    return instance;
  }

  /**
   * Base fields, then seven of its own, including a new ReceiptPresenter that shares the cached
   * auto-receipt flag.
   */
  private TxSuccessFragment injectTxSuccessFragment(TxSuccessFragment instance) {
    CardReaderPaymentFragment_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMConfigProvider(instance, bindConfigProvider.get());
    CardReaderPaymentFragment_MembersInjector.injectMEventBusWrapper(instance, eventBusWrapperProvider.get());
    TxSuccessFragment_MembersInjector.injectImageLoader(instance, provideImageLoaderProvider.get());
    TxSuccessFragment_MembersInjector.injectAffiliateModel(instance, affiliateModelProvider.get());
    TxSuccessFragment_MembersInjector.injectPermissionUtils(instance, bindPermissionUtilsProvider.get());
    TxSuccessFragment_MembersInjector.injectAnalytics(instance, bindAnalyticsProvider.get());
    TxSuccessFragment_MembersInjector.injectConfigProvider(instance, bindConfigProvider.get());
    TxSuccessFragment_MembersInjector.injectEventBusWrapper(instance, eventBusWrapperProvider.get());
    TxSuccessFragment_MembersInjector.injectReceiptPresenter(instance, receiptPresenter());
    return instance;
  }

  private ListSelectionAdapter.ViewHolder injectViewHolder(ListSelectionAdapter.ViewHolder instance) {
    ListSelectionAdapter_ViewHolder_MembersInjector.injectMImageLoader(instance, provideImageLoaderProvider.get());
    return instance;
  }

  /**
   * The jsonEnvelope injector is applied first, treating the action as a jsonEnvelope for the
   * identity, affiliate and core manager fields, then rpcAction's own location manager is set.
   */
  private rpcAction injectrpcAction(rpcAction instance) {
    jsonEnvelope_MembersInjector.injectMIdentityModel(instance, identityModelProvider.get());
    jsonEnvelope_MembersInjector.injectMAffiliateModel(instance, affiliateModelProvider.get());
    jsonEnvelope_MembersInjector.injectMReaderCoreManager(instance, readerCoreManagerProvider.get());
    rpcAction_MembersInjector.injectMLocationManager(instance, provideLocationManagerProvider.get());
    return instance;
  }

  /**
   * New factory per LoginActivity injection, carrying the cached wrapper from id 33.
   */
  private LoginViewModel.Factory loginViewModelFactory() {
    return new LoginViewModel.Factory(bindFirebaseWrapperProvider.get());
  }

  /**
   * Eight arguments: the identity, preference, auth, affiliate, RPC and core singletons, plus a
   * fresh IdentityAuthLoginToggle.
   */
  private LogoutReaderUtils logoutReaderUtils() {
    return new LogoutReaderUtils(identityModelProvider.get(), identityAuthLoginToggle(), readerPreferencesManagerProvider.get(), identityPreferencesManagerProvider.get(), bindAuthManagerProvider.get(), affiliateModelProvider.get(), rpcReaderManagerProvider.get(), readerCoreManagerProvider.get());
  }

  private MerchantActivationCodeMapper merchantActivationCodeMapper() {
    return new MerchantActivationCodeMapper(provideContextProvider.get(), readerPreferencesManagerProvider.get());
  }

  /**
   * New per call. EndpointResolver, PaymentController and EmvCardReaderController each capture
   * their own flag object when first built.
   */
  private MergedCheckoutFeatureFlag mergedCheckoutFeatureFlag() {
    return new MergedCheckoutFeatureFlag(cardReaderHelperProvider.get(), bindRemoteConfigProvider.get(), bindConfigProvider.get());
  }

  /**
   * Fresh helper over the cached repository; it is read only by the SSO view model factory.
   */
  private MigrationTrialHelper migrationTrialHelper() {
    return new MigrationTrialHelper(bindMigrationTrialRepositoryProvider.get());
  }

  /**
   * New per call, but every instance shares the cached EndpointResolver and OkHttpClient.
   */
  private NetworkUtils networkUtils() {
    return new NetworkUtils(endpointResolverProvider.get(), provideOkHttpClientProvider.get());
  }

  /**
   * New per call; it feeds UrlUtils, which feeds WebUtil.
   */
  private OSUtils oSUtils() {
    return new OSUtils(provideContextProvider.get(), bindConfigProvider.get());
  }

  /**
   * New preferences manager per call, over sharedPreferences() and the shared IdentityModel. It is
   * used by LoginActivity and the SSO view model factory.
   */
  private PaxStoneMigrationPreferencesManager paxStoneMigrationPreferencesManager() {
    return new PaxStoneMigrationPreferencesManager(sharedPreferences(), identityModelProvider.get());
  }

  /**
   * Called only from case 25, so it is built once per component, when PermissionManager is first
   * needed.
   */
  private PermissionPreferenceStorage permissionPreferenceStorage() {
    return new PermissionPreferenceStorage(preferenceStorageBuilder());
  }

  /**
   * Uses the cached Context rather than the raw context field.
   */
  private PreferenceStorageBuilder preferenceStorageBuilder() {
    return new PreferenceStorageBuilder(provideContextProvider.get());
  }

  /**
   * Same constructor arguments as case 17, but returns a separate object on each call.
   */
  private ReaderAffiliateHelper readerAffiliateHelper() {
    return new ReaderAffiliateHelper(bindConfigProvider.get(), affiliateModelProvider.get());
  }

  /**
   * New per call, over seven shared singletons; the presenter builds it once for its constructor
   * and again for its field.
   */
  private ReaderCheckoutTracking readerCheckoutTracking() {
    return new ReaderCheckoutTracking(bindAnalyticsProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), bindConfigProvider.get(), identityModelProvider.get(), readerCoreManagerProvider.get(), cardReaderHelperProvider.get(), readerPreferencesManagerProvider.get());
  }

  /**
   * New per call over the cached configuration model. AffiliateModel uses it once; troubleshooting
   * and setup screens and USB discovery each get their own.
   */
  private ReaderOSUtils readerOSUtils() {
    return new ReaderOSUtils(readerConfigurationModelProvider.get());
  }

  /**
   * Fresh presenter per receipt fragment, over seven shared singletons, including the cached
   * auto-receipt flag.
   */
  private ReceiptPresenter receiptPresenter() {
    return new ReceiptPresenter(affiliateModelProvider.get(), identityModelProvider.get(), bindReaderObservabilityAdapterStubProvider.get(), autoReceiptFeatureFlagProvider.get(), bindAnalyticsProvider.get(), bindConfigProvider.get(), eventBusWrapperProvider.get());
  }

  /**
   * Built new with every IdentityAuthLoginToggle, over ConfigProvider and RemoteConfig.
   */
  private RegisterSsoFeatureFlag registerSsoFeatureFlag() {
    return new RegisterSsoFeatureFlag(bindConfigProvider.get(), bindRemoteConfigProvider.get());
  }

  /**
   * Seventeen arguments. The observability logger, migration preferences manager and migration
   * trial helper are new per call; the rest are cached singletons.
   */
  private SSOLoginViewModel.Factory sSOLoginViewModelFactory() {
    return new SSOLoginViewModel.Factory(bindAnalyticsProvider.get(), new StubIdentityObservabilityLogger(), identityPreferencesManagerProvider.get(), paxStoneMigrationPreferencesManager(), readerConfigurationModelProvider.get(), identityModelProvider.get(), bindRemoteConfigProvider.get(), bindLoginFlowTrackerProvider.get(), bindAuthManagerProvider.get(), cancelConsentUnauthenticatedUseCaseProvider.get(), migrationTrialHelper(), rpcReaderManagerProvider.get(), readerPreferencesManagerProvider.get(), bindFirebaseWrapperProvider.get(), affiliateModelProvider.get(), bindConfigProvider.get(), eventBusWrapperProvider.get());
  }

  /**
   * Calls the base module's static factory with the raw context each time; this component keeps no
   * reference to the result.
   */
  private SharedPreferences sharedPreferences() {
    return HiltBaseCommonModule_Companion_ProvideSharedPreferencesFactory.provideSharedPreferences(context);
  }

  /**
   * New per call, with a new FeatureUtils. CardReaderHelper, USB discovery, the presenter, the
   * setup activity and the setup-intent use case each hold a separate identifier over the same
   * Context and UsbManager.
   */
  private SoloUsbIdentifier soloUsbIdentifier() {
    return new SoloUsbIdentifier(provideContextProvider.get(), provideUsbManagerProvider.get(), featureUtils());
  }

  private ToggleBluetoothUseCase toggleBluetoothUseCase() {
    // Wraps a new BluetoothHelper, distinct from any other helper the caller receives.
    return new ToggleBluetoothUseCase(bluetoothHelper());
  }

  private ToggleHeaderMapper toggleHeaderMapper() {
    // Builds its own CardReaderTileHelper, separate from the one in cardReaderTileMapper().
    return new ToggleHeaderMapper(provideContextProvider.get(), cardReaderTileHelper(), readerConfigurationModelProvider.get());
  }

  private UrlUtils urlUtils() {
    return new UrlUtils(oSUtils());
  }

  private UsbDiscoveryController usbDiscoveryController() {
    // New per call, with its own ReaderOSUtils and USB identifier and the shared event bus
    // wrapper.
    return new UsbDiscoveryController(eventBusWrapperProvider.get(), readerOSUtils(), soloUsbIdentifier());
  }

  private UserLoginStateProvider userLoginStateProvider() {
    // Reads login state through the shared IdentityModel, so every instance reports the same
    // state.
    return new UserLoginStateProvider(identityModelProvider.get());
  }

  private WebUtil webUtil() {
    // Each call builds the full WebUtil, UrlUtils and OSUtils chain again.
    return new WebUtil(urlUtils());
  }

  /**
   * A single Provider class serves all 49 bindings: the id set in initialize selects a case in
   * get(). It keeps no cache of its own; caching comes only from a DoubleCheck wrapper placed
   * around it.
   */
  public static final class SwitchingProvider<T> implements Provider<T> {
    private final DaggerReaderSDKSingletonComponent readerSDKSingletonComponent;

    /**
     * Fixed at construction. It must match a case label, or get() throws AssertionError.
     */
    private final int id;

    public SwitchingProvider(DaggerReaderSDKSingletonComponent readerSDKSingletonComponent,
        int id) {
      this.readerSDKSingletonComponent = readerSDKSingletonComponent;
      this.id = id;
    }

    /**
     * The cast to T is unchecked under erasure, so a wrong id would not fail here but where the
     * caller uses the value as its declared type. Dependencies are read through the component at
     * call time, which lets initialize assign fields in any order.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      switch (id) {
        case 0: // com.fenvevo.merchant.reader.identitylib.models.IdentityModel
        // Its IdentityAuthLoginToggle and DeviceUuidFactory are built fresh, but since this case
        // is wrapped in DoubleCheck they are created once per component.
        return (T) new IdentityModel(readerSDKSingletonComponent.identityAuthLoginToggle(), readerSDKSingletonComponent.bindAuthManagerProvider.get(), readerSDKSingletonComponent.identityPreferencesManagerProvider.get(), readerSDKSingletonComponent.deviceUuidFactory());

        case 1: // com.fenvevo.base.common.config.AppConfigProvider
        // Reads the cached BuildConfiguration, so AppConfigProvider and any later readers agree on
        // the same build values.
        return (T) new AppConfigProvider(readerSDKSingletonComponent.provideBuildConfigurationProvider.get());

        case 2: // com.fenvevo.base.common.config.BuildConfiguration
        // Comes from a module factory that takes no arguments; its result is cached by the id 2
        // wrapper.
        return (T) DaggerSDKSingletonModule_Companion_ProvideBuildConfigurationFactory.provideBuildConfiguration();

        case 3: // com.fenvevo.merchant.reader.identitylib.managers.IdentityPreferencesManager
        // Built over sharedPreferences() with the raw context.
        return (T) new IdentityPreferencesManager(readerSDKSingletonComponent.sharedPreferences());

        case 4: // com.fenvevo.merchant.reader.models.AffiliateModel
        // Builds ReaderOSUtils, which pulls the cached ReaderConfigurationModel and builds it
        // first if needed.
        return (T) new AffiliateModel(readerSDKSingletonComponent.readerOSUtils());

        case 5: // com.fenvevo.merchant.reader.models.ReaderConfigurationModel
        return (T) new ReaderConfigurationModel();

        case 6: // com.fenvevo.merchant.reader.tracking.stub.RemoteConfigurationStub
        return (T) RemoteConfigurationStub_Factory.newInstance();

        case 7: // com.fenvevo.merchant.reader.identitylib.stub.StubAuthManager
        return (T) new StubAuthManager();

        case 8: // com.fenvevo.merchant.reader.network.rpcReaderManager
        // Passes bindTokenProvider as a Provider, not an instance, while the other arguments are
        // resolved now. Building this can chain into cases 10, 14, 15, 16 and 0 if they have not
        // run yet.
        return (T) rpcReaderManager_Factory.newInstance(readerSDKSingletonComponent.identityAuthLoginToggle(), readerSDKSingletonComponent.identityModelProvider.get(), readerSDKSingletonComponent.bindTokenProvider, readerSDKSingletonComponent.bindJsonRpcReaderClientProvider.get(), readerSDKSingletonComponent.loginIntentProvider.get());

        case 9: // com.fenvevo.merchant.reader.identitylib.stub.StubTokenProvider
        return (T) new StubTokenProvider();

        case 10: // com.fenvevo.merchant.reader.jsonRpcUtilities.JsonRpcHttpReaderClient
        // Five resolved dependencies, including the cached OkHttpClient and DeviceInformation;
        // building DeviceInformation may first build IdentityModel.
        return (T) new JsonRpcHttpReaderClient(readerSDKSingletonComponent.bindAnalyticsProvider.get(), readerSDKSingletonComponent.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponent.bindJsonRpcLoggerStubProvider.get(), readerSDKSingletonComponent.provideOkHttpClientProvider.get(), readerSDKSingletonComponent.provideDeviceInformationProvider.get());

        case 11: // com.fenvevo.merchant.reader.tracking.stub.AnalyticsTrackerStub
        return (T) new AnalyticsTrackerStub();

        case 12: // com.fenvevo.merchant.reader.monitoring.reader.stub.ReaderObservabilityAdapterStub
        return (T) new ReaderObservabilityAdapterStub();

        case 13: // com.fenvevo.merchant.reader.monitoring.cube.JsonRpcLoggerStub
        return (T) new JsonRpcLoggerStub();

        case 14: // okhttp3.OkHttpClient
        // Combines a BypassSSLHelper, a new OkHttp factory object and ConfigProvider through the
        // base network module; the client built here is then cached for the component.
        return (T) HiltBaseNetworkModule_Companion_ProvideOkHttpClientFactory.provideOkHttpClient(readerSDKSingletonComponent.bypassSSLHelper(), new OtelOkhttpFactoryStub(), readerSDKSingletonComponent.bindConfigProvider.get());

        case 15: // com.fenvevo.base.common.config.model.DeviceInformation
        // Reads the raw context field, not provideContextProvider, together with the shared
        // IdentityModel.
        return (T) HiltReaderMobileDeviceModule_Companion_ProvideDeviceInformationFactory.provideDeviceInformation(readerSDKSingletonComponent.context, readerSDKSingletonComponent.identityModelProvider.get());

        case 16: // com.fenvevo.merchant.reader.identitylib.helpers.LoginIntentProvider
        // The login toggle is built fresh here; AuthManager and AffiliateModel are the cached
        // ones.
        return (T) new LoginIntentProvider(readerSDKSingletonComponent.identityAuthLoginToggle(), readerSDKSingletonComponent.bindAuthManagerProvider.get(), readerSDKSingletonComponent.affiliateModelProvider.get());

        case 17: // com.fenvevo.merchant.reader.api.ReaderAffiliateHelper
        // Same arguments as the private readerAffiliateHelper(), but this result is cached behind
        // the AffiliateHelper wrapper.
        return (T) new ReaderAffiliateHelper(readerSDKSingletonComponent.bindConfigProvider.get(), readerSDKSingletonComponent.affiliateModelProvider.get());

        case 18: // com.fenvevo.base.common.eventbus.EventBusWrapper
        // Wraps the cached EventBus; both are single per component.
        return (T) new EventBusWrapper(readerSDKSingletonComponent.provideEventBusProvider.get());

        case 19: // org.greenrobot.eventbus.EventBus
        return (T) HiltBaseCommonEventBusModule_Companion_ProvideEventBusFactory.provideEventBus();

        case 20: // com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
        // Twelve arguments, resolved in the order shown. A first build can trigger cases 21, 22,
        // 23, 24, 25, 26, 27 and the id 11, 12 and 6 sources.
        return (T) new ReaderCoreManager(readerSDKSingletonComponent.provideContextProvider.get(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.bluetoothHelper(), readerSDKSingletonComponent.bindAnalyticsProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.affiliateModelProvider.get(), readerSDKSingletonComponent.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponent.bindPermissionUtilsProvider.get(), readerSDKSingletonComponent.bindRemoteConfigProvider.get(), readerSDKSingletonComponent.bindConfigProvider.get(), readerSDKSingletonComponent.tipOnCardReaderHelperProvider.get(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 21: // android.content.Context
        // Passes the raw context to the base module; the result is what every provider-based
        // Context consumer sees.
        return (T) HiltBaseCommonModule_Companion_ProvideContextFactory.provideContext(readerSDKSingletonComponent.context);

        case 22: // com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
        // Uses a fresh sharedPreferences() call with the cached Context.
        return (T) new ReaderPreferencesManager(readerSDKSingletonComponent.sharedPreferences(), readerSDKSingletonComponent.provideContextProvider.get());

        case 23: // com.fenvevo.merchant.reader.helpers.CardReaderHelper
        // Builds a USB identifier, which reads cases 21 and 24 and a new FeatureUtils.
        return (T) new CardReaderHelper(readerSDKSingletonComponent.soloUsbIdentifier(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.bindReaderObservabilityAdapterStubProvider.get());

        case 24: // android.hardware.usb.UsbManager
        // Uses the raw context field.
        return (T) HiltReaderDependenciesSingletonModule_Companion_ProvideUsbManagerFactory.provideUsbManager(readerSDKSingletonComponent.context);

        case 25: // com.fenvevo.base.common.permission.PermissionManager
        // Three of its five arguments are new objects: the preference storage,
        // AppPermissionSettings and NotificationPermissionSDK. The dialog helper and
        // ConfigProvider are cached.
        return (T) new PermissionManager(readerSDKSingletonComponent.permissionDialogHelperProvider.get(), readerSDKSingletonComponent.permissionPreferenceStorage(), new AppPermissionSettings(), readerSDKSingletonComponent.bindConfigProvider.get(), new NotificationPermissionSDK());

        case 26: // com.fenvevo.base.common.permission.PermissionDialogHelper
        return (T) new PermissionDialogHelper();

        case 27: // com.fenvevo.merchant.reader.TipOnCardReaderHelper
        // Reads the shared preferences manager and IdentityModel; the result is shared by
        // ReaderCoreManager, the presenter and the API-driven payment activity.
        return (T) new TipOnCardReaderHelper(readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.identityModelProvider.get());

        case 28: // com.fenvevo.base.common.location.LocationManager
        // Built by a module factory from the cached Context, the health tracker and
        // ConfigProvider.
        return (T) HiltReaderDependenciesSingletonModule_Companion_ProvideLocationManagerFactory.provideLocationManager(readerSDKSingletonComponent.provideContextProvider.get(), readerSDKSingletonComponent.locationServicesHealthTrackerProvider.get(), readerSDKSingletonComponent.bindConfigProvider.get());

        case 29: // com.fenvevo.base.common.location.LocationServicesHealthTracker
        return (T) new LocationServicesHealthTracker(readerSDKSingletonComponent.bindAnalyticsProvider.get());

        case 30: // com.fenvevo.merchant.reader.identitylib.stub.StubLoginFlowTracker
        return (T) new StubLoginFlowTracker();

        case 31: // com.fenvevo.merchant.reader.identitylib.observability.RegisterSerialNumberTracking
        // Shares the Analytics and IdentityPreferencesManager singletons.
        return (T) new RegisterSerialNumberTracking(readerSDKSingletonComponent.bindAnalyticsProvider.get(), readerSDKSingletonComponent.identityPreferencesManagerProvider.get());

        case 32: // com.fenvevo.merchant.reader.paymentinitiation.CancelConsentUnauthenticatedUseCase
        // Uses the shared OkHttpClient.
        return (T) new CancelConsentUnauthenticatedUseCase(readerSDKSingletonComponent.provideOkHttpClientProvider.get());

        case 33: // com.fenvevo.merchant.reader.tracking.stub.FirebaseWrapperStub
        return (T) new FirebaseWrapperStub();

        case 34: // com.fenvevo.merchant.reader.identitylib.stub.StubMigrationRepository
        return (T) new StubMigrationRepository();

        case 35: // com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel
        return (T) new BtTroubleshootingModel();

        case 36: // com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler
        // Four shared singletons; the firmware, setup and EMV controllers and the presenter all
        // read this same handler.
        return (T) new ReaderQualityIndicatorEventHandler(readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 37: // com.fenvevo.merchant.reader.helpers.EndpointResolver
        // The merged checkout flag is built fresh here, once, because this case is cached.
        return (T) new EndpointResolver(readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.mergedCheckoutFeatureFlag());

        case 38: // com.fenvevo.merchant.reader.controllers.CardReaderPaymentFlowController
        // Receives the uncached receipt-service Provider, so each get() it makes builds a new
        // ReceiptsService; its NetworkUtils is new.
        return (T) new CardReaderPaymentFlowController(readerSDKSingletonComponent.paymentControllerProvider.get(), readerSDKSingletonComponent.provideReceiptServiceProvider, readerSDKSingletonComponent.rpcReaderManagerProvider.get(), readerSDKSingletonComponent.networkUtils(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 39: // com.fenvevo.merchant.reader.controllers.PaymentController
        // Seven arguments, including a new NetworkUtils and a new merged checkout flag, each built
        // once because this case is cached.
        return (T) new PaymentController(readerSDKSingletonComponent.readerConfigurationModelProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.rpcReaderManagerProvider.get(), readerSDKSingletonComponent.networkUtils(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.mergedCheckoutFeatureFlag(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 40: // com.fenvevo.receipts.core.ReceiptsService
        // Resolves the token provider now, unlike case 8, and builds a new login toggle. It runs
        // again on every get() because the id 40 provider is not wrapped.
        return (T) HiltReaderReceiptModule_Companion_ProvideReceiptServiceFactory.provideReceiptService(readerSDKSingletonComponent.identityModelProvider.get(), readerSDKSingletonComponent.bindTokenProvider.get(), readerSDKSingletonComponent.identityAuthLoginToggle(), readerSDKSingletonComponent.provideDeviceInformationProvider.get(), readerSDKSingletonComponent.provideOkHttpClientProvider.get());

        case 41: // com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper
        return (T) new BluetoothStateChangeHelper();

        case 42: // com.fenvevo.merchant.reader.controllers.CardReaderSetupController
        // Fourteen arguments; the BluetoothHelper, USB discovery controller, troubleshooting-step
        // use case and USB identifier are new, and the rest are cached.
        return (T) new CardReaderSetupController(readerSDKSingletonComponent.bluetoothHelper(), readerSDKSingletonComponent.readerCoreManagerProvider.get(), readerSDKSingletonComponent.readerConfigurationModelProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.readerQualityIndicatorEventHandlerProvider.get(), readerSDKSingletonComponent.provideLocationManagerProvider.get(), readerSDKSingletonComponent.usbDiscoveryController(), readerSDKSingletonComponent.bindAnalyticsProvider.get(), readerSDKSingletonComponent.bindReaderObservabilityAdapterStubProvider.get(), readerSDKSingletonComponent.cardReaderBTSmartDiscoveryControllerProvider.get(), new GetNextTroubleshootingStepUseCase(), readerSDKSingletonComponent.eventBusWrapperProvider.get(), readerSDKSingletonComponent.soloUsbIdentifier());

        case 43: // com.fenvevo.merchant.reader.controllers.CardReaderBTSmartDiscoveryController
        // A new BluetoothHelper, with the cached core manager, analytics, affiliate model, reader
        // helper and event bus.
        return (T) new CardReaderBTSmartDiscoveryController(readerSDKSingletonComponent.bluetoothHelper(), readerSDKSingletonComponent.readerCoreManagerProvider.get(), readerSDKSingletonComponent.bindAnalyticsProvider.get(), readerSDKSingletonComponent.affiliateModelProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 44: // com.fenvevo.merchant.reader.helpers.CardReaderMetricsHelper
        return (T) new CardReaderMetricsHelper();

        case 45: // com.nostra13.universalimageloader.core.ImageLoader
        // The image loader is built with the shared OkHttpClient and the cached Context.
        return (T) DaggerSDKSingletonModule_Companion_ProvideImageLoaderFactory.provideImageLoader(readerSDKSingletonComponent.provideContextProvider.get(), readerSDKSingletonComponent.provideOkHttpClientProvider.get());

        case 46: // com.fenvevo.merchant.reader.controllers.EmvCardReaderController
        // Eight arguments, including a merged checkout flag built once for this cached controller.
        return (T) new EmvCardReaderController(readerSDKSingletonComponent.paymentControllerProvider.get(), readerSDKSingletonComponent.readerConfigurationModelProvider.get(), readerSDKSingletonComponent.readerPreferencesManagerProvider.get(), readerSDKSingletonComponent.readerQualityIndicatorEventHandlerProvider.get(), readerSDKSingletonComponent.cardReaderHelperProvider.get(), readerSDKSingletonComponent.rpcReaderManagerProvider.get(), readerSDKSingletonComponent.mergedCheckoutFeatureFlag(), readerSDKSingletonComponent.eventBusWrapperProvider.get());

        case 47: // com.fenvevo.merchant.reader.tracking.stub.PythiaMonitoringLoggerStub
        return (T) new PythiaMonitoringLoggerStub();

        case 48: // com.fenvevo.merchant.reader.autoreceipt.AutoReceiptFeatureFlag
        // Reads the shared RemoteConfig and IdentityModel.
        return (T) new AutoReceiptFeatureFlag(readerSDKSingletonComponent.bindRemoteConfigProvider.get(), readerSDKSingletonComponent.identityModelProvider.get());

        // Reached only if a field is wired with an id that has no case; the id is carried in the
        // error.
        default: throw new AssertionError(id);
      }
    }
  }

  /**
   * Has no state; factory() is the only way to obtain one.
   */
  public static final class Factory implements ReaderSDKSingletonComponent.Factory {
    private Factory() {
    }

    /**
     * Rejects a null context with an exception before building anything, then returns a new
     * component whose singletons are separate from any other component's.
     */
    @Override
    public ReaderSDKSingletonComponent create(Context context) {
      Preconditions.checkNotNull(context);
      return new DaggerReaderSDKSingletonComponent(context);
    }
  }
}
