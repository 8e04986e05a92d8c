/*
 * Builds, in one constructor, the object graph that serves a single ad request, combining app-wide
 * sources from an AppComponent with per-request modules and extras. Fields are assigned in
 * dependency order, so every constructor argument refers to a field or local set earlier, and many
 * sources are wrapped with CachingSources.cached and shared by several consumers. Related sources
 * are gathered into SourceSet and SourceMap collections (pipeline stages, command handlers,
 * signals, renderers, transports, listeners). Those collections feed routers and processors, which
 * are finally combined into the AdPipelineFactory source. The overriding accessors obtain the
 * dispatcher, pipeline and signal store from these sources, return settings and request parameters
 * from the modules, and hand this component to new sub-components.
 */
package app.ads;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Graph of sources for one ad request. Every source is created once in the constructor.
 */
public final class AdComponent extends AdComponentBase {

    /**
     * Holds the same reference as this; it is wrapped by FixedSource.of for the custom, RTB,
     * native and first-party renderer factories and passed to each AdSubComponent made by
     * createSubComponent.
     */
    public final AdComponent self = this;
    /**
     * App-wide component whose named sources (context, clock, executor, logger, flags, HTTP client
     * and many more) are read throughout the constructor; it is also handed on to every
     * AdSubComponent.
     */
    public final AppComponent appContext;

    /**
     * Per-request configuration module; settings() returns its settings field directly, and most
     * factories built after the pipeline take it as their first argument.
     */
    public final AdConfigModule config;

    /**
     * Per-request ad information; requestParams() reads its requestParams field, and InfoSource,
     * the WebViewFactory behind webView, RequestIdFactory, AppInfoReader, AdInfoReader,
     * AdInfoSnapshot and AdInfoListener are each built from it.
     */
    public final AdInfoModule appInfo;

    /**
     * Created first because most signal, renderer, ping and transport factories below take it as
     * an argument; reordering it later would pass them null.
     */
    public InfoSource infoSource;

    /**
     * Sole member of infoValueSet, and also passed directly to signalsFactory, pageRenderer,
     * clickSignal, omidSignal and webViewSignal.
     */
    public InfoValueFactory infoValueFactory;

    /**
     * Backs signalStore(), which casts whatever obtain() returns to SignalStore; the same source
     * is shared by pageRenderer, signalGatherer, viewSettings, renderingProcessor,
     * networkTransport and transportProcessor.
     */
    public InstanceSource signalsProvider;

    /**
     * Must be assigned before signalsFactory, requestId, ping, timedRendererListener and
     * requestVideo, since each takes it as a constructor argument.
     */
    public InstanceSource rendererProvider;

    public InstanceSource signalsFactory;

    /**
     * Built from the app instance, context and clock plus the info and signal sources above, then
     * passed as the first argument of AdPipelineFactory.
     */
    public PageRenderer pageRenderer;

    public ContextWrapper contextWrapper;

    public InstanceBridgeFactory infoBridge;

    /**
     * Cached system time source read by eventRouter, timeDelegate and timedRendererListener, and
     * also handed to adRequestProcessor.
     */
    public InstanceSource timeSource;
    public InstanceSource eventRouter;
    public InstanceSource signalsStageSource;
    public InstanceSource rendererStageSource;

    /**
     * Maps PipelineStage.SIGNALS and PipelineStage.RENDERER to their stage sources, kept in that
     * insertion order.
     */
    public SourceMap stageMap;

    /**
     * Combines eventRouter with stageMap; it reaches adListenerSet only through backgroundRouter,
     * which is added there with addAll rather than add.
     */
    public StageRouter stageRouter;
    public InstanceSource backgroundRouter;

    /**
     * Two fixed listener instances, consumed by signalCollector together with signalsFactory and
     * the app ad request source.
     */
    public SourceSet setupListeners;
    public InstanceSource signalCollector;

    public SourceSet clockListeners;
    public InstanceSource timeDelegate;
    public InstanceSource timedListener;
    public InstanceSource signalDispatcher;
    public InstanceSource eventBus;

    public AdListenerFactory adListenerFactory;
    public InstanceSource formatSource;

    /**
     * First link of a chain: MeasurementConfig feeds MeasurementClient, which feeds
     * MeasurementReporter, which feeds MeasurementListener, and scheduledMeasurementListener wraps
     * that listener with the shared source. measurementClient is reused later by
     * measurementRequestHandler, so it must exist before that handler.
     */
    public MeasurementConfig measurementConfig;
    public MeasurementClient measurementClient;
    public MeasurementReporter measurementReporter;
    public MeasurementListener measurementListener;
    public InstanceSource scheduledMeasurementListener;

    /**
     * Mixes two single sources with two sources added through addAll; ListenerSet wraps this set,
     * and listenerRegistry wraps that ListenerSet.
     */
    public SourceSet adListenerSet;

    public ListenerSet listenerSet;
    /**
     * One of the most widely shared sources: webViewBridge, adRequestProcessor, the third-party,
     * RTB and rewarded renderer chains, renderingProcessor, loggerDispatcher, transportProcessor
     * and AdPipelineFactory all take it.
     */
    public InstanceSource listenerRegistry;

    public SettingFactory measurementNpaSetting;
    public InspectorDataFactory inspectorServerData;

    /**
     * Two command names mapped to their setting factories; commandRouter combines this map with
     * settingCommands and is then passed to AdPipelineFactory.
     */
    public SourceMap measurementCommands;
    public InstanceSource webView;
    public RendererFactory cookieSetting;
    public BrowserSettingFactory renderInBrowserSetting;
    public InstanceSource contentUrlOptOut;
    public ConsentFactory contentVerticalOptOut;
    public MeasurementConsentFactory measurementConsentConfig;
    public providers.GestureFactory inspectorGesture;
    public TestModeFactory testMode;
    public InstanceSource privacyConsent;
    public TopicsClient topicsClient;
    public TopicsFactory topicsObservation;
    /**
     * Nine command names mapped to factories built just before it, all added through one
     * SourceMapBuilder sized for nine entries.
     */
    public SourceMap settingCommands;
    public CommandRouter commandRouter;

    public NetworkStateMonitor networkStateMonitor;
    public InstanceSource requestId;
    /**
     * Depends on timeoutModule, the app ad request and timeout sources, networkStateMonitor and
     * requestId, so those must exist first; rendererSelector, recursiveRenderer, rendererResolver
     * and renderingProcessor all read it.
     */
    public InstanceSource requestTimeout;
    public InstanceSource backgroundTask;
    public BackgroundSignal backgroundSignal;
    public FixedSource requestExtrasSource;
    public InstanceSource eventHandler;
    public InstanceSource scheduledEventHandler;
    public InstanceSource composerBridge;
    public InstanceSource storageTask;
    public InstanceSource composerStorageTask;

    public ListenerAdapterFactory listenerAdapter;

    public providers.ConfigValueFactory configValue;

    public InstanceSource ping;
    public PingListenerFactory pingListener;
    public WebViewClientFactory webViewClient;
    public InstanceSource webViewConfig;
    public InstanceSource webViewBridge;
    public ConsentFactory sharedConsent;
    public BannerSignalFactory bannerSignal;

    public InstanceSource requestStateFactory;

    /**
     * Cached request state layered on requestStateFactory; read by requestStateReader and
     * layoutSignal, and near the end of the constructor by stateObserver, stateListener,
     * requestDispatcher, requestListener, requestWebView and requestHandlerSource.
     */
    public InstanceSource requestState;

    public RequestStateReader requestStateReader;

    public LayoutSignal layoutSignal;

    public NativeSignal nativeSignal;

    public RequestSignalFactory requestSignal;

    /**
     * Single-element set holding infoValueFactory; infoSignal and infoValueAggregator are each
     * built from it.
     */
    public SourceSet infoValueSet;

    public InfoSignalFactory infoSignal;
    public PermissionSignal permissionSignal;
    public WebViewConfigFactory sharedWebViewConfig;
    public SignalAggregatorFactory infoValueAggregator;

    public AppInfoReader appInfoReader;

    public DelegateFactory appInfoDelegate;
    public ContextSignalFactory contextSignal;
    public PingFactory webViewPing;
    public SettingFactory requestExtrasSetting;

    public ClockSignal clockSignal;
    public SharedSignalFactory sharedContextSignal;

    public InstanceSource viewTracker;
    public TrackedViewFactory trackedView;
    public MediationSignal mediationSignal;
    public ContextTaskFactory contextTask;
    public ConsentFactory sharedConsentCheck;
    public ListenerAdapterFactory locationListenerAdapter;
    public DelegateFactory sharedDelegate;
    public TopicsFactory browserTopics;
    public WebViewBridgeFactory identifierBridge;

    public InstanceSource packageConsent;
    public ClickSignal clickSignal;

    public ContextReader contextReader;

    public FixedSource renderExtrasSource;
    public InstanceBridgeFactory renderExtrasBridge;

    public final ListenerFactory timedRendererListener;

    public final OmidSignalFactory omidSignal;

    public final InspectorSignalFactory inspectorSignal;

    public final WebViewSignal webViewSignal;
    public final SharedSignalFactory sharedInfoSignal;

    public final IdentifierSignalFactory identifierSignal;
    public final RendererPairFactory touchSignal;
    public final SettingFactory contextSetting;
    public final ClockTaskFactory clockTask;
    public final SharedTaskFactory sharedTask;
    public final FlagsSignal flagsSignal;
    /**
     * Assembled from one addAll and thirty-seven add calls; SignalGatherer combines it with
     * signalsProvider and the app context and config sources.
     */
    public final SourceSet signalSet;

    public final SignalGatherer signalGatherer;

    public final InstanceSource requestVideo;
    public final InstanceSource requestVideoSignals;
    public final SourceSet requestVideoSet;
    public final InstanceSource collectorSet;
    /**
     * Takes eleven collaborators, including signalGatherer and collectorSet, and is itself used by
     * measurementRequestHandler and AdPipelineFactory.
     */
    public final AdRequestProcessor adRequestProcessor;
    public final MeasurementRequestHandler measurementRequestHandler;
    public final InstanceSource requestHandler;
    public final InstanceSource requestHandlerDispatcher;
    public final SourceSet dispatcherListeners;
    public final InstanceSource eventDispatcherSource;
    public final AdInfoReader adInfoReader;
    public final InstanceSource viewTrackerDefaults;
    /**
     * Read by both rendererResolver and renderingProcessor, so one selector instance serves
     * resolution and processing.
     */
    public final InstanceSource rendererSelector;

    public final FixedSource selfInstance;
    public final CustomRendererFactory customRenderer;
    public final RendererChain thirdPartyChain;
    public final RtbRendererFactory rtbRenderer;
    public final RendererChain rtbChain;
    public final RendererPairFactory thirdPartyRenderer;
    public final NativeRendererFactory nativeRenderer;
    public final PackageRendererFactory packageRenderer;
    public final RtbRendererChainFactory rtbRewardedRenderer;
    public final InstanceSource viewSettings;
    public final DelegateFactory extensionDelegate;
    public final InstanceSource firstPartyLoader;
    public final FirstPartyRendererFactory firstPartyRenderer;
    public final AdInfoSnapshot adInfoSnapshot;
    public final ConfigReader configReader;
    public final RecursiveRendererFactory recursiveRenderer;
    /**
     * Four renderer names mapped to their factories; rendererAggregator wraps this map and feeds
     * both rendererResolver and renderingProcessor.
     */
    public final SourceMap rendererMap;
    public final InstanceSource rendererAggregator;
    public final RendererResolver rendererResolver;
    public final RenderingProcessor renderingProcessor;
    public final StateObserverFactory stateObserver;
    public final InstanceSource eventRequestHandler;
    public final SourceSet observerSet;
    public final InstanceSource observers;
    public final FixedSource emptyInstance;
    public final NetworkContext networkContext;
    public final OfflineStore offlineStore;
    /**
     * Shared by offlineProcessor and, through offlineWebViewBridge, by networkTransport, so
     * offline queuing uses one queue instance for both paths.
     */
    public final OfflineRequestQueue offlineRequestQueue;
    public final OfflineProcessor offlineProcessor;
    public final WebViewReader webViewReader;
    public final OfflineWebViewBridge offlineWebViewBridge;
    public final NetworkTransportFactory networkTransport;

    public final PlainSourceMap transportMap;
    public final StateListenerFactory stateListener;
    public final InstanceSource eventStateObserver;
    public final InstanceSource httpSignal;
    public final InstanceSource signalModuleSource;
    public final InstanceSource composerTask;
    public final EventBusListener eventBusListener;
    public final SettingFactory configSetting;

    public final ContextSignalFactory pingSignal;
    public final LocationContext locationContext;
    public final InstanceSource locationSignal;
    public final SourceSet transportListeners;
    public final TransportListenerSet transportListenerSet;

    /**
     * Pairs the single-entry transportMap with transportListenerSet and is passed to
     * AdPipelineFactory.
     */
    public final TransportRouter transportRouter;
    public final LoggerContext loggerContext;

    public final LoggerClient loggerClient;
    public final LoggerDispatcher loggerDispatcher;
    public final LoggerStore loggerStore;

    public final DatabaseStore databaseStore;
    public final StoreRouter storeRouter;
    public final TransportProcessor transportProcessor;
    public final InstanceSource adPipelineSource;
    public final ViewTrackerFactory eventViewTracker;
    public final OptOutFactory configOptOut;
    public final DispatcherFactory requestDispatcher;
    public final AdListenerBridge adListenerBridge;
    public final ConfigListenerFactory configListener;

    public final InstanceSource defaultListenerSource;
    public final DefaultListenerFactory defaultListener;
    public final AdInfoListener adInfoListener;
    public final RequestListenerFactory requestListener;
    public final InstanceSource eventInspectorSignal;
    public final EventBusObserver eventBusObserver;
    public final ConfigTaskFactory configTask;
    public final ConfigEventFactory configEvent;

    public final WebViewFactory requestWebView;
    public final InstanceSource eventTrackedView;
    public final PingFactory listenerPing;
    public final providers.GestureFactory configGesture;
    public final TestModeFactory configTestMode;
    public final ConfigSignalFactory configSignal;
    public final ConfigStateFactory configState;
    public final InstanceSource requestHandlerSource;
    public final InstanceSource videoTopics;
    public final InstanceSource eventStateListener;
    public final InstanceSource composerState;
    public final ListenerRegistryFactory listenerRegistryBridge;
    public final ConfigObserverFactory configObserver;

    public final ConfigValueReaderFactory configValueReader;
    public final InstanceSource trackedRequestHandler;
    public final InfoSignalFactory infoSignalBridge;
    public final RendererFactory configRenderer;
    public final SourceSet configListenerSet;
    public final InstanceSource configListeners;
    public final ConsentFactory configConsent;
    public final EmptyListener emptyListener;

    public final providers.ConfigHandlerFactory configHandler;
    public final ConfigBridgeFactory configBridge;

    public final SourceSet configBridgeSet;
    public final InstanceSource configBridgeDelegate;
    public final ConfigReporterFactory configReporter;
    public final ConfigMonitorFactory configMonitor;

    /**
     * Steps run strictly top to bottom: a field read before its assignment line is still null, so
     * a new source must be placed after every source it takes. Every SourceSetBuilder here gets
     * two counts equal to the add and addAll calls that follow it; for example the signal builder
     * receives 37 and 1, then one addAll and thirty-seven adds. Each MapSizing.capacityFor
     * argument likewise equals the puts into that map: 2, 2, 4 and 1.
     */
    public AdComponent(AppComponent appContext, RequestModule requestModule, modules.EventModule eventModule, SignalModule signalModule, modules.ListenerModule listenerModule, AdConfigModule config, AdInfoModule appInfo, settings.TimeoutModule timeoutModule, RequestExtras requestExtras, RenderExtras renderExtras) {
        this.appContext = appContext;
        this.appInfo = appInfo;
        this.config = config;
        this.infoSource = new InfoSource(appInfo);
        this.infoValueFactory = new InfoValueFactory(infoSource, 1);
        this.signalsProvider = CachingSources.cached(new SignalsFactory(appContext.httpClientSource, 2));
        this.rendererProvider = CachingSources.cached(new RendererFactory(infoSource, 4));
        this.signalsFactory = CachingSources.cached(new SignalsComposerFactory(appContext.threadSource, appContext.executorSource, infoSource, rendererProvider, infoValueFactory, 0));
        // One shared source read into a local here and reused as an argument by many factories
        // below, from backgroundRouter through the trailing tracked-view and inspector factories.
        SharedSource shared = common.SharedSources.primary;
        this.pageRenderer = new PageRenderer(appContext.appInstance, appContext.contextSource, appContext.clockSource, infoSource, infoValueFactory, signalsProvider, signalsFactory);
        this.contextWrapper = new ContextWrapper(appContext.contextSource);
        this.infoBridge = new InstanceBridgeFactory(infoSource, 1);
        this.timeSource = CachingSources.cached(TimeSources.system);
        this.eventRouter = CachingSources.cached(new EventRouterFactory(appContext.contextSource, contextWrapper, appContext.clockSource, infoBridge, timeSource));
        this.signalsStageSource = CachingSources.cached(BaseSources.signals);
        this.rendererStageSource = CachingSources.cached(defaults.RendererSources.standard);
        int mapMarker = SourceMap.marker;
        // LinkedHashMap keeps insertion order, so SIGNALS precedes RENDERER when the map is
        // iterated.
        AbstractMap stages = new LinkedHashMap<>(MapSizing.capacityFor(2));
        // Throws NullPointerException with the message provider if the stage source is missing,
        // before anything is put into the map; the measurement and renderer entries are checked
        // the same way.
        Objects.requireNonNull(signalsStageSource, "provider");
        stages.put(PipelineStage.SIGNALS, signalsStageSource);
        Objects.requireNonNull(rendererStageSource, "provider");
        stages.put(PipelineStage.RENDERER, rendererStageSource);
        this.stageMap = new SourceMap(stages);
        this.stageRouter = new StageRouter(eventRouter, stageMap);
        // Wraps stageRouter with the shared source; it is later added to adListenerSet with
        // addAll.
        this.backgroundRouter = CachingSources.cached(new BackgroundTaskFactory(shared, stageRouter, 2));
        int setMarker = SourceSet.marker;
        SourceSetBuilder setupBuilder = new SourceSetBuilder(2, 0);
        setupBuilder.add(modules.CoreListeners.instance);
        setupBuilder.add(extras.ExtraListeners.instance);
        this.setupListeners = setupBuilder.build();
        this.signalCollector = CachingSources.cached(new SignalCollectorFactory(signalsFactory, setupListeners, appContext.adRequestSource, 0));
        SourceSetBuilder clockBuilder = new SourceSetBuilder(1, 0);
        clockBuilder.add(ClockListeners.instance);
        this.clockListeners = clockBuilder.build();
        this.timeDelegate = CachingSources.cached(new DelegateFactory(timeSource, 2));
        this.timedListener = CachingSources.cached(new ListenerFactory(clockListeners, timeDelegate, 2));
        // Combines signalCollector, the shared source and timedListener, so signalCollector,
        // clockListeners, timeDelegate and timedListener must all be assigned before this line.
        this.signalDispatcher = CachingSources.cached(new DispatchFactory(signalCollector, shared, timedListener, 3));
        this.eventBus = CachingSources.cached(new EventBusFactory(appContext.eventBusSource, appContext.appInstance, 1));
        this.adListenerFactory = new AdListenerFactory(listenerModule, eventBus);
        this.formatSource = CachingSources.cached(BaseSources.formats);
        this.measurementConfig = new MeasurementConfig(appContext.contextSource);
        this.measurementClient = new MeasurementClient(measurementConfig, appContext.tokenSource);
        this.measurementReporter = new MeasurementReporter(measurementClient, appContext.flagsSource);
        this.measurementListener = new MeasurementListener(formatSource, measurementReporter);
        this.scheduledMeasurementListener = CachingSources.cached(new ScheduledListenerFactory(measurementListener, shared, 4));
        // Counts 2 and 2 match the two add calls (signalDispatcher, scheduledMeasurementListener)
        // and the two addAll calls (backgroundRouter, adListenerFactory).
        SourceSetBuilder adListenerBuilder = new SourceSetBuilder(2, 2);
        adListenerBuilder.addAll(backgroundRouter);
        adListenerBuilder.add(signalDispatcher);
        adListenerBuilder.addAll(adListenerFactory);
        adListenerBuilder.add(scheduledMeasurementListener);
        this.adListenerSet = adListenerBuilder.build();
        this.listenerSet = new ListenerSet(adListenerSet);
        this.listenerRegistry = CachingSources.cached(new ListenerRegistryFactory(appContext.loggerSource, listenerSet));
        this.measurementNpaSetting = new SettingFactory(appContext.measurementSettingSource, 0);
        this.inspectorServerData = new InspectorDataFactory(appContext.inspectorSource, 0);
        // Measurement commands keyed by setAppMeasurementNPA and setInspectorServerData, each
        // value null-checked before insertion.
        AbstractMap measurementEntries = new LinkedHashMap<>(MapSizing.capacityFor(2));
        Objects.requireNonNull(measurementNpaSetting, "provider");
        measurementEntries.put("setAppMeasurementNPA", measurementNpaSetting);
        Objects.requireNonNull(inspectorServerData, "provider");
        measurementEntries.put("setInspectorServerData", inspectorServerData);
        this.measurementCommands = new SourceMap(measurementEntries);
        this.webView = CachingSources.cached(new WebViewFactory(appInfo, appContext.contextSource, 1));
        this.cookieSetting = new RendererFactory(webView, 1);
        this.renderInBrowserSetting = new BrowserSettingFactory(appContext.browserSettingSource, 0);
        this.contentUrlOptOut = CachingSources.cached(new OptOutFactory(appContext.flagsSource, 0));
        this.contentVerticalOptOut = new ConsentFactory(appContext.flagsSource, 0);
        this.measurementConsentConfig = new MeasurementConsentFactory(appContext.contextSource, 0);
        this.inspectorGesture = new providers.GestureFactory(appContext.inspectorSource, 3);
        this.testMode = new TestModeFactory(appContext.inspectorSource, 1);
        // Unlike most sources in this constructor, this one goes through LazySources.lazy rather
        // than CachingSources.cached.
        this.privacyConsent = LazySources.lazy(modules.PrivacyConsentSources.instance);
        this.topicsClient = new TopicsClient(appContext.contextSource);
        this.topicsObservation = new TopicsFactory(topicsClient, 0);
        // The key strings are the names under which commandRouter receives these factories; the
        // nine puts match the builder size of nine.
        SourceMapBuilder settingBuilder = new SourceMapBuilder(9);
        settingBuilder.put("setCookie", cookieSetting);
        settingBuilder.put("setRenderInBrowser", renderInBrowserSetting);
        settingBuilder.put("contentUrlOptedOutSetting", contentUrlOptOut);
        settingBuilder.put("contentVerticalOptedOutSetting", contentVerticalOptOut);
        settingBuilder.put("setAppMeasurementConsentConfig", measurementConsentConfig);
        settingBuilder.put("setInspectorGesture", inspectorGesture);
        settingBuilder.put("setTestMode", testMode);
        settingBuilder.put("setPrivacyPreservingApiConsent", privacyConsent);
        settingBuilder.put("invokeGetTopicsApiWithRecordObservation", topicsObservation);
        this.settingCommands = settingBuilder.build();
        this.commandRouter = new CommandRouter(measurementCommands, settingCommands);
        this.networkStateMonitor = new NetworkStateMonitor(appContext.networkStateSource, appContext.sessionSource, appContext.configSource, appContext.storageSource);
        this.requestId = CachingSources.cached(new RequestIdFactory(appInfo, rendererProvider, 0));
        // Built after networkStateMonitor and requestId because both are constructor arguments
        // here.
        this.requestTimeout = CachingSources.cached(new RequestTimeoutFactory(timeoutModule, appContext.adRequestSource, networkStateMonitor, requestId, appContext.timeoutSource, 1));
        this.backgroundTask = CachingSources.cached(new BackgroundTaskFactory(appContext.contextSource, appContext.executorSource, 5));
        this.backgroundSignal = new BackgroundSignal(backgroundTask);
        // FixedSource.ofNullable is given the requestExtras argument as passed and the result is
        // cast to FixedSource; eventHandler and requestExtrasSetting are both built from this
        // field.
        this.requestExtrasSource = (FixedSource) FixedSource.ofNullable(requestExtras);
        this.eventHandler = CachingSources.cached(new EventHandlerFactory(eventRouter, requestExtrasSource, 1));
        this.scheduledEventHandler = CachingSources.cached(new ScheduledListenerFactory(eventHandler, shared, 3));
        this.composerBridge = CachingSources.cached(new ComposerBridge(signalsFactory, appContext.threadSource));
        this.storageTask = CachingSources.cached(new StorageTaskFactory(timeDelegate, appContext.storageSource, appContext.executorSource, 2));
        // Uses a different StorageTaskFactory constructor than the line above, taking
        // composerBridge, the shared source and storageTask, so both must be set first.
        this.composerStorageTask = CachingSources.cached(new StorageTaskFactory(composerBridge, shared, storageTask, 1));
        this.listenerAdapter = new ListenerAdapterFactory(listenerModule, eventBus);
        this.configValue = new providers.ConfigValueFactory(config, 3);
        this.ping = CachingSources.cached(new PingFactory(appContext.inspectorSource, infoSource, rendererProvider, 2));
        this.pingListener = new PingListenerFactory(ping, shared, 3);
        this.webViewClient = new WebViewClientFactory(webView);
        this.webViewConfig = CachingSources.cached(new WebViewConfigFactory(webView, webViewClient, 0));
        // Pairs listenerRegistry with webView; it is handed to adRequestProcessor along with
        // webViewClient and webViewConfig.
        this.webViewBridge = CachingSources.cached(new WebViewBridgeFactory(listenerRegistry, webView, 5));
        this.sharedConsent = new ConsentFactory(shared, 2);
        this.bannerSignal = new BannerSignalFactory(sharedConsent, appContext.loggerSource, 1);
        this.requestStateFactory = CachingSources.cached(new RequestStateFactory(appContext.adRequestSource, appContext.executorSource, infoSource, 0));
        // Layers a cache over requestStateFactory using the app ad request source;
        // requestStateReader and many later factories read this field.
        this.requestState = CachingSources.cached(new RequestStateCache(appContext.adRequestSource, requestStateFactory, 1));
        this.requestStateReader = new RequestStateReader(requestState);
        // Takes eight collaborators, including requestStateReader, requestState, backgroundTask
        // and signalsFactory, all assigned above.
        this.layoutSignal = new LayoutSignal(appContext.contextSource, requestStateReader, appContext.layoutSource, requestState, backgroundTask, infoSource, signalsFactory, appContext.videoSource);
        this.nativeSignal = new NativeSignal(appContext.nativeSource, infoSource, appContext.contextSource, appContext.identifierSource);
        this.requestSignal = new RequestSignalFactory(appContext.adRequestSource, infoSource, 2);
        SourceSetBuilder infoValueBuilder = new SourceSetBuilder(1, 0);
        infoValueBuilder.add(infoValueFactory);
        this.infoValueSet = infoValueBuilder.build();
        this.infoSignal = new InfoSignalFactory(shared, appContext.contextSource, infoValueSet, 3);
        this.permissionSignal = new PermissionSignal(appContext.packageSource, appContext.userAgentSource, appContext.permissionSource);
        this.sharedWebViewConfig = new WebViewConfigFactory(webView, shared, 1);
        this.infoValueAggregator = new SignalAggregatorFactory(infoValueSet, 2);
        this.appInfoReader = new AppInfoReader(appInfo);
        this.appInfoDelegate = new DelegateFactory(appInfoReader, 4);
        this.contextSignal = new ContextSignalFactory(appContext.contextSource, 4);
        this.webViewPing = new PingFactory(webViewClient, webViewConfig, appContext.contextSource, 3);
        this.requestExtrasSetting = new SettingFactory(requestExtrasSource, 2);
        this.clockSignal = new ClockSignal(infoSource, appContext.clockSource, appContext.executorSource);
        this.sharedContextSignal = new SharedSignalFactory(shared, appContext.contextSource, 3);
        this.viewTracker = CachingSources.cached(new ViewTrackerFactory(appContext.viewSource, appContext.contextSource, shared, 0));
        this.trackedView = new TrackedViewFactory(viewTracker, shared, 5);
        this.mediationSignal = new MediationSignal(appContext.contextSource, appContext.clockSource, appContext.mediationSource);
        this.contextTask = new ContextTaskFactory(shared, appContext.contextSource, 2);
        this.sharedConsentCheck = new ConsentFactory(shared, 3);
        this.locationListenerAdapter = new ListenerAdapterFactory(appContext.locationSource, shared, appContext.contextSource, 1);
        this.sharedDelegate = new DelegateFactory(shared, 3);
        this.browserTopics = new TopicsFactory(appContext.browserSettingSource, 3);
        this.identifierBridge = new WebViewBridgeFactory(shared, appContext.identifierSource, 6);
        this.packageConsent = CachingSources.cached(new MeasurementConsentFactory(appContext.packageSource, 2));
        // Depends on packageConsent built just before it, plus webView, infoSource and
        // infoValueFactory.
        this.clickSignal = new ClickSignal(appContext.loggerSource, infoValueFactory, appContext.clickSource, webView, infoSource, packageConsent, appContext.packageSource, appContext.activitySource);
        this.contextReader = new ContextReader(appContext.contextSource);
        // The same ofNullable result is kept twice: cast to FixedSource for the field and passed
        // uncast to InstanceBridgeFactory.
        SourceFactory renderExtrasFactory = FixedSource.ofNullable(renderExtras);
        this.renderExtrasSource = (FixedSource) renderExtrasFactory;
        this.renderExtrasBridge = new InstanceBridgeFactory(renderExtrasFactory, 2);
        this.timedRendererListener = new ListenerFactory(timeSource, rendererProvider, 3);
        this.omidSignal = new OmidSignalFactory(shared, appContext.omidSource, infoSource, infoValueFactory, 1);
        this.inspectorSignal = new InspectorSignalFactory(shared, appContext.inspectorSource, 1);
        this.webViewSignal = new WebViewSignal(appContext.loggerSource, infoValueFactory, webView, infoSource, appContext.appInstance);
        this.sharedInfoSignal = new SharedSignalFactory(shared, infoSource, 4);
        this.identifierSignal = new IdentifierSignalFactory(appContext.contextSource, appContext.identifierSource, appContext.loggerSource, 1);
        this.touchSignal = new RendererPairFactory(shared, infoSource, appContext.touchSource, 1);
        this.contextSetting = new SettingFactory(appContext.contextSource, 1);
        this.clockTask = new ClockTaskFactory(appContext.contextSource, shared, infoSource, appContext.clockSource, 1);
        this.sharedTask = new SharedTaskFactory(shared, 2);
        this.flagsSignal = new FlagsSignal(appContext.flagsSource, appContext.contextSource, appContext.loggerSource, topicsClient, infoSource);
        // Counts 37 and 1 match the thirty-seven add calls and the single addAll of bannerSignal;
        // two of the adds are app sources (nativeSource, bannerSource) rather than fields of this
        // component.
        SourceSetBuilder signalBuilder = new SourceSetBuilder(37, 1);
        signalBuilder.addAll(bannerSignal);
        signalBuilder.add(layoutSignal);
        signalBuilder.add(nativeSignal);
        signalBuilder.add(requestSignal);
        signalBuilder.add(infoSignal);
        signalBuilder.add(permissionSignal);
        signalBuilder.add(sharedWebViewConfig);
        signalBuilder.add(infoValueAggregator);
        signalBuilder.add(appInfoDelegate);
        signalBuilder.add(contextSignal);
        signalBuilder.add(webViewPing);
        signalBuilder.add(requestExtrasSetting);
        signalBuilder.add(clockSignal);
        signalBuilder.add(sharedContextSignal);
        signalBuilder.add(trackedView);
        signalBuilder.add(mediationSignal);
        signalBuilder.add(appContext.nativeSource);
        signalBuilder.add(contextTask);
        signalBuilder.add(appContext.bannerSource);
        signalBuilder.add(sharedConsentCheck);
        signalBuilder.add(locationListenerAdapter);
        signalBuilder.add(sharedDelegate);
        signalBuilder.add(browserTopics);
        signalBuilder.add(identifierBridge);
        signalBuilder.add(clickSignal);
        signalBuilder.add(contextReader);
        signalBuilder.add(renderExtrasBridge);
        signalBuilder.add(timedRendererListener);
        signalBuilder.add(omidSignal);
        signalBuilder.add(inspectorSignal);
        signalBuilder.add(webViewSignal);
        signalBuilder.add(sharedInfoSignal);
        signalBuilder.add(identifierSignal);
        signalBuilder.add(touchSignal);
        signalBuilder.add(contextSetting);
        signalBuilder.add(clockTask);
        signalBuilder.add(sharedTask);
        signalBuilder.add(flagsSignal);
        this.signalSet = signalBuilder.build();
        // Collects the signal set using signalsProvider and the app context and config sources,
        // then goes to adRequestProcessor.
        this.signalGatherer = new SignalGatherer(appContext.contextSource, signalSet, signalsProvider, appContext.configSource);
        this.requestVideo = CachingSources.cached(new RequestVideoFactory(appContext.adRequestSource, appContext.videoSource, infoSource, rendererProvider, 0));
        // Chain for video request signals: requestVideo feeds this SignalsFactory, which is added
        // with addAll to a set sized 0 and 1, which CollectorSetFactory wraps as collectorSet.
        this.requestVideoSignals = CachingSources.cached(new SignalsFactory(requestVideo, 0));
        SourceSetBuilder videoBuilder = new SourceSetBuilder(0, 1);
        videoBuilder.addAll(requestVideoSignals);
        this.requestVideoSet = videoBuilder.build();
        this.collectorSet = CachingSources.cached(new CollectorSetFactory(requestVideoSet));
        this.adRequestProcessor = new AdRequestProcessor(listenerRegistry, appContext.clockSource, webViewClient, contextWrapper, webViewConfig, webViewBridge, appContext.flagsSource, timeSource, signalGatherer, infoSource, collectorSet);
        this.measurementRequestHandler = new MeasurementRequestHandler(appContext.contextSource, adRequestProcessor, formatSource, measurementClient, appContext.flagsSource);
        this.requestHandler = CachingSources.cached(new RequestHandlerFactory(measurementRequestHandler, appContext.flagsSource, 3));
        this.requestHandlerDispatcher = CachingSources.cached(new RequestHandlerDispatcherFactory(requestHandler, shared, 1));
        // Counts 5 and 2 match the five add calls and the addAll calls for listenerAdapter and
        // configValue; the result becomes eventDispatcherSource.
        SourceSetBuilder dispatcherBuilder = new SourceSetBuilder(5, 2);
        dispatcherBuilder.add(backgroundSignal);
        dispatcherBuilder.add(scheduledEventHandler);
        dispatcherBuilder.add(composerStorageTask);
        dispatcherBuilder.addAll(listenerAdapter);
        dispatcherBuilder.addAll(configValue);
        dispatcherBuilder.add(pingListener);
        dispatcherBuilder.add(requestHandlerDispatcher);
        this.dispatcherListeners = dispatcherBuilder.build();
        // eventDispatcher() casts whatever this source's obtain() returns to EventDispatcher.
        this.eventDispatcherSource = CachingSources.cached(new DispatcherFactory(config, dispatcherListeners, 1));
        this.adInfoReader = new AdInfoReader(appInfo);
        this.viewTrackerDefaults = CachingSources.cached(ViewTrackerSources.instance);
        this.rendererSelector = CachingSources.cached(new RendererSelectorFactory(requestTimeout, appContext.clockSource, requestStateReader, appContext.layoutSource, webView, adInfoReader, viewTrackerDefaults, appContext.adRequestSource, appContext.viewSource));
        // The object wrapped here is still under construction, so any field assigned after this
        // point is still null if a renderer reads it through this source before the constructor
        // returns.
        SourceFactory selfFactory = FixedSource.of(self);
        this.selfInstance = (FixedSource) selfFactory;
        this.customRenderer = new CustomRendererFactory(webView, appContext.rendererOptionsSource, selfFactory, 2);
        // Third-party chain built from the listener registry, the app adapter and custom event
        // sources, and customRenderer.
        this.thirdPartyChain = new RendererChain(listenerRegistry, appContext.adapterSource, appContext.customEventSource, customRenderer);
        this.rtbRenderer = new RtbRendererFactory(webView, appContext.rendererOptionsSource, selfFactory, 1);
        // Built like the chain above but with the app RTB adapter source and rtbRenderer.
        this.rtbChain = new RendererChain(listenerRegistry, appContext.adapterSource, appContext.rtbAdapterSource, rtbRenderer);
        // Pairs the third-party and RTB chains with infoSource; stored in the renderer map under
        // ThirdPartyRenderer.
        this.thirdPartyRenderer = new RendererPairFactory(thirdPartyChain, rtbChain, infoSource, 0);
        this.nativeRenderer = new NativeRendererFactory(webView, selfFactory);
        this.packageRenderer = new PackageRendererFactory(packageConsent, appContext.packageSource);
        // Combines the native and package renderers with the registry and adapter source; stored
        // under RtbRendererRewarded.
        this.rtbRewardedRenderer = new RtbRendererChainFactory(listenerRegistry, appContext.adapterSource, nativeRenderer, packageRenderer, 1);
        this.viewSettings = CachingSources.cached(new ViewSettingsFactory(appContext.contextSource, appContext.loggerSource, appContext.viewSettingsSource, signalsProvider, 0));
        this.extensionDelegate = new DelegateFactory(appContext.extensionSource, 0);
        this.firstPartyLoader = CachingSources.cached(new FirstPartyLoaderFactory(webView, appContext.viewSource, viewSettings, appContext.clockSource, appContext.gestureSource, eventRouter, extensionDelegate, appContext.webViewFactorySource));
        // Depends on firstPartyLoader, which in turn needs viewSettings and extensionDelegate, so
        // those three must be built in this order first.
        this.firstPartyRenderer = new FirstPartyRendererFactory(webView, appContext.clockSource, infoSource, appContext.rendererOptionsSource, selfFactory, firstPartyLoader, appContext.webViewFactorySource, 1);
        this.adInfoSnapshot = new AdInfoSnapshot(appInfo);
        this.configReader = new ConfigReader(config);
        // Takes requestTimeout and requestId plus readers over appInfo and config; stored under
        // RecursiveRenderer.
        this.recursiveRenderer = new RecursiveRendererFactory(appContext.appInstance, adInfoSnapshot, configReader, adInfoReader, requestTimeout, requestId);
        // Four entries in the order ThirdPartyRenderer, RtbRendererRewarded, FirstPartyRenderer,
        // RecursiveRenderer, preserved by LinkedHashMap.
        AbstractMap rendererEntries = new LinkedHashMap<>(MapSizing.capacityFor(4));
        Objects.requireNonNull(thirdPartyRenderer, "provider");
        rendererEntries.put("ThirdPartyRenderer", thirdPartyRenderer);
        Objects.requireNonNull(rtbRewardedRenderer, "provider");
        rendererEntries.put("RtbRendererRewarded", rtbRewardedRenderer);
        Objects.requireNonNull(firstPartyRenderer, "provider");
        rendererEntries.put("FirstPartyRenderer", firstPartyRenderer);
        Objects.requireNonNull(recursiveRenderer, "provider");
        rendererEntries.put("RecursiveRenderer", recursiveRenderer);
        this.rendererMap = new SourceMap(rendererEntries);
        this.rendererAggregator = CachingSources.cached(new SignalAggregatorFactory(rendererMap, 0));
        this.rendererResolver = new RendererResolver(appContext.loggerSource, rendererAggregator, requestTimeout, rendererSelector);
        // Takes eleven collaborators, among them eventDispatcherSource, rendererSelector,
        // rendererAggregator and rendererResolver, so all must be built before this line.
        this.renderingProcessor = new RenderingProcessor(appContext.contextSource, listenerRegistry, requestTimeout, eventDispatcherSource, rendererSelector, appContext.timeoutSource, rendererAggregator, appContext.loggerSource, requestId, signalsProvider, rendererResolver);
        this.stateObserver = new StateObserverFactory(requestState);
        this.eventRequestHandler = CachingSources.cached(new RequestHandlerFactory(eventHandler, shared, 1));
        // Two observers, request state and event request handler; ObserverSetFactory wraps the set
        // as observers for AdPipelineFactory.
        SourceSetBuilder observerBuilder = new SourceSetBuilder(2, 0);
        observerBuilder.add(stateObserver);
        observerBuilder.add(eventRequestHandler);
        this.observerSet = observerBuilder.build();
        this.observers = CachingSources.cached(new ObserverSetFactory(observerSet, 0));
        // Wraps a null value through ofNullable and is passed to AdPipelineFactory beside
        // observers.
        this.emptyInstance = (FixedSource) FixedSource.ofNullable(null);
        this.networkContext = new NetworkContext(appContext.contextSource);
        // Shared by offlineRequestQueue and later by databaseStore, so both work against the same
        // offline store.
        this.offlineStore = new OfflineStore(appContext.offlineSource);
        this.offlineRequestQueue = new OfflineRequestQueue(appContext.contextSource, appContext.preferencesSource, offlineStore, appContext.offlineQueueSource, appContext.httpClientSource);
        this.offlineProcessor = new OfflineProcessor(networkContext, offlineRequestQueue, appContext.httpClientSource, appContext.contextSource, appContext.clockSource);
        this.webViewReader = new WebViewReader(webView);
        this.offlineWebViewBridge = new OfflineWebViewBridge(webViewReader, offlineRequestQueue);
        this.networkTransport = new NetworkTransportFactory(appContext.contextSource, infoSource, offlineWebViewBridge, shared, appContext.loggerSource, formatSource, signalsProvider, 0);

        // Single Network entry; unlike the other maps it is wrapped in PlainSourceMap and its
        // value is put without a requireNonNull check.
        AbstractMap transportEntries = new LinkedHashMap<>(MapSizing.capacityFor(1));
        transportEntries.put("Network", networkTransport);
        this.transportMap = new PlainSourceMap(transportEntries);
        this.stateListener = new StateListenerFactory(requestState);
        this.eventStateObserver = CachingSources.cached(new StateObserverFactory(eventHandler, shared));
        this.httpSignal = CachingSources.cached(new HttpSignalFactory(appContext.contextSource, infoSource, appContext.clockSource, appContext.flagsSource, appContext.userAgentSource, appContext.httpClientSource));
        this.signalModuleSource = CachingSources.cached(new SignalModuleFactory(signalModule, httpSignal, 1));
        this.composerTask = CachingSources.cached(new ComposerTaskFactory(composerBridge, shared, storageTask, 0));
        this.eventBusListener = new EventBusListener(eventBus);
        this.configSetting = new SettingFactory(config, 3);
        this.pingSignal = new ContextSignalFactory(ping, 2);
        this.locationContext = new LocationContext(appContext.contextSource, appContext.locationSource);
        this.locationSignal = CachingSources.cached(new ContextSignalFactory(locationContext, 3));
        // Counts 6 and 2 match the six add calls and the addAll calls for eventBusListener and
        // configSetting.
        SourceSetBuilder transportBuilder = new SourceSetBuilder(6, 2);
        transportBuilder.add(stateListener);
        transportBuilder.add(eventStateObserver);
        transportBuilder.add(signalModuleSource);
        transportBuilder.add(composerTask);
        transportBuilder.addAll(eventBusListener);
        transportBuilder.addAll(configSetting);
        transportBuilder.add(pingSignal);
        transportBuilder.add(locationSignal);
        this.transportListeners = transportBuilder.build();
        this.transportListenerSet = new TransportListenerSet(transportListeners);
        this.transportRouter = new TransportRouter(transportMap, transportListenerSet);
        this.loggerContext = new LoggerContext(appContext.contextSource, appContext.loggerSource);
        this.loggerClient = new LoggerClient(loggerContext);
        this.loggerDispatcher = new LoggerDispatcher(loggerClient, listenerRegistry);
        this.loggerStore = new LoggerStore(appContext.contextSource, appContext.loggerSource);
        this.databaseStore = new DatabaseStore(appContext.contextSource, appContext.databaseSource, appContext.databaseHelperSource, offlineStore);
        // Pairs the logger store with the database store; transportProcessor receives it together
        // with transportListenerSet.
        this.storeRouter = new StoreRouter(loggerStore, databaseStore);
        this.transportProcessor = new TransportProcessor(transportListenerSet, storeRouter, listenerRegistry, infoSource, appContext.clockSource, appContext.httpClientSource, signalsProvider, appContext.contextSource);
        // Takes thirteen collaborators, so it is built only after the page renderer, command
        // router, rendering, offline, request, transport and logging parts all exist; adPipeline()
        // casts its obtain() result.
        this.adPipelineSource = CachingSources.cached(new AdPipelineFactory(pageRenderer, infoSource, listenerRegistry, commandRouter, renderingProcessor, observers, emptyInstance, offlineProcessor, adRequestProcessor, transportRouter, requestId, loggerDispatcher, transportProcessor));
        // Nothing built from here on is passed to any source created above, so these lines can be
        // reordered among themselves as long as defaultListenerSource precedes defaultListener and
        // each set precedes its wrapper.
        this.eventViewTracker = new ViewTrackerFactory(listenerModule, eventBus);
        this.configOptOut = new OptOutFactory(config, 2);
        this.requestDispatcher = new DispatcherFactory(requestModule, requestState, 0);
        this.adListenerBridge = new AdListenerBridge(listenerModule, eventBus);
        this.configListener = new ConfigListenerFactory(config, 0);
        this.defaultListenerSource = CachingSources.cached(modules.ListenerModule.defaultSource);
        this.defaultListener = new DefaultListenerFactory(defaultListenerSource, 1);
        this.adInfoListener = new AdInfoListener(appInfo);
        this.requestListener = new RequestListenerFactory(requestModule, requestState, 0);
        this.eventInspectorSignal = CachingSources.cached(new InspectorSignalFactory(eventHandler, shared, 0));
        this.eventBusObserver = new EventBusObserver(eventBus);
        this.configTask = new ConfigTaskFactory(config, 1);
        this.configEvent = new ConfigEventFactory(config, 0);
        this.requestWebView = new WebViewFactory(requestModule, requestState, 0);
        this.eventTrackedView = CachingSources.cached(new TrackedViewFactory(eventHandler, shared, 3));
        this.listenerPing = new PingFactory(listenerModule, eventBus);
        this.configGesture = new providers.GestureFactory(config, 4);
        this.configTestMode = new TestModeFactory(config, 2);
        this.configSignal = new ConfigSignalFactory(config, 0);
        this.configState = new ConfigStateFactory(config, 3);
        this.requestHandlerSource = CachingSources.cached(new RequestHandlerFactory(requestModule, requestState));
        this.videoTopics = CachingSources.cached(new TopicsFactory(requestVideo, 1));
        this.eventStateListener = CachingSources.cached(new StateListenerFactory(eventHandler, 1));
        this.composerState = CachingSources.cached(new ComposerStateFactory(composerBridge, storageTask));
        this.listenerRegistryBridge = new ListenerRegistryFactory(listenerModule, eventBus, 1);
        this.configObserver = new ConfigObserverFactory(config, 0);
        this.configValueReader = new ConfigValueReaderFactory(config, 3);
        this.trackedRequestHandler = CachingSources.cached(new TrackedViewFactory(requestHandler, shared, 4));
        this.infoSignalBridge = new InfoSignalFactory(listenerModule, eventBus);
        this.configRenderer = new RendererFactory(config, 6);
        // Counts 0 and 2 match the two addAll calls; configListeners wraps the resulting set.
        SourceSetBuilder configListenerBuilder = new SourceSetBuilder(0, 2);
        configListenerBuilder.addAll(infoSignalBridge);
        configListenerBuilder.addAll(configRenderer);
        this.configListenerSet = configListenerBuilder.build();
        this.configListeners = CachingSources.cached(new RendererFactory(configListenerSet, 3));
        this.configConsent = new ConsentFactory(config, 5);
        this.emptyListener = new EmptyListener();
        this.configHandler = new providers.ConfigHandlerFactory(config, 2);
        this.configBridge = new ConfigBridgeFactory(config, 1);
        // Counts 0 and 1 match the single addAll; configBridgeDelegate wraps the resulting set.
        SourceSetBuilder configBridgeBuilder = new SourceSetBuilder(0, 1);
        configBridgeBuilder.addAll(configBridge);
        this.configBridgeSet = configBridgeBuilder.build();
        this.configBridgeDelegate = CachingSources.cached(new DelegateFactory(configBridgeSet, 1));
        this.configReporter = new ConfigReporterFactory(config, 0);
        this.configMonitor = new ConfigMonitorFactory(config, 0);
    }

    @Override
    public final EventDispatcher eventDispatcher() {
        // Calls obtain on the source at each call and casts the result; a value of another type
        // fails with ClassCastException.
        return ((EventDispatcher) this.eventDispatcherSource.obtain());
    }

    @Override
    public final AdPipeline adPipeline() {
        return ((AdPipeline) this.adPipelineSource.obtain());
    }

    @Override
    public final SubComponent createSubComponent(SubComponentModule module, SubComponentOptions options) {
        // Passes the app component and this component, through self, so the sub-component can
        // reach both graphs.
        return new AdSubComponent(appContext, this.self, module, options);
    }

    @Override
    public final AdSettings settings() {
        // Reads the field from the config module on each call rather than through a source.
        return this.config.settings;
    }

    @Override
    public final SignalStore signalStore() {
        // Reads the signalsProvider field at call time and casts what it obtains to SignalStore.
        return ((SignalStore) signalsProvider.obtain());
    }

    @Override
    public final RequestParams requestParams() {
        // Read from the appInfo module on each call, so the value is not captured during
        // construction.
        RequestParams params = this.appInfo.requestParams;
        NullChecks.require(params);
        return params;
    }
}
